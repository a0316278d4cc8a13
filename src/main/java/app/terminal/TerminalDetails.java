package app.terminal;

/**
 * Details of the connected terminal, as returned by SdkFacade.getTerminalInfo.
 */
public class TerminalDetails {
}
