/*
 * Lists three link types, each with a numeric string id and a display label; neither field is read
 * within the enum.
 */
package app.terminal;

public enum ConnectionType {
    BLUETOOTH("1", "BLUETOOTH"),
    USB("2", "USB"),
    TCP_IP("3", "TCP IP");

    private String id;
    private String label;

    ConnectionType(String id, String label) {
        this.id = id;
        this.label = label;
    }

}
