/*
 * Runs one card-payment exchange with a networked terminal over TCP and turns its replies into
 * readable text. startTransaction formats the amount and padded ids into one framed request that
 * ends with an XOR checksum. runTransaction then opens the socket on a background thread and
 * returns at once. The worker may send a receipt-enable frame, then sends the request, waits for
 * ACK or NAK, reads one result frame and maps its fixed-position fields into a pipe-separated
 * result string, acknowledges it, and may collect receipt frames into receiptBuffer. Callers poll
 * getStatus, getResult and getReceiptBuffer, and the worker writes the final status code only
 * after it closes the socket.
 */
package pos.terminal;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the state of one transaction at a time. The setters and startTransaction fill the
 * connection and id fields, and the background task reads them and writes result, receiptBuffer
 * and status. Starting another transaction while one runs reuses these same fields.
 */
public class TerminalClient {

    /**
     * amountCents is the eight-digit amount from formatAmount. flag equal to "1" turns on the
     * receipt-enable frame and receipt capture. request is the full framed command with its
     * checksum. result holds "LABEL: value|" text and receiptBuffer holds receipt text joined from
     * terminal frames; both start empty.
     */
    private String amountCents, flag, operatorId, shopId, request, result = "", receiptBuffer = "";
    /**
     * checksum holds only the latest computeChecksum result, so each caller must append it right
     * after computing and before building another frame. commandCode chooses which branch of the
     * result parser applies.
     */
    private char checksum=0x00, commandCode=0x00;
    /**
     * Status codes as set in this class: 0 before any start, 1 pending, 2 finished without a
     * recorded error, 3 write failure, 4 read failure or a reply too short for its fields, 5 NAK
     * from the terminal, 7 connection failure, 9 terminal reported a non-"00" outcome.
     */
    private Integer port, status = 0;
    private String host;
    private Socket socket;


    /**
     * Turns an amount that uses a comma as decimal separator into cents, left-padded to eight
     * digits. Example "12,5": the comma is at index 2, which is length-2, giving "12"+"5"+"0" =
     * "1250", stored as "00001250". "7" becomes "700", then "00000700". With three or more digits
     * after the comma no branch matches and the comma stays in the string.
     */
    private void formatAmount(String amount) {
        //Create string Amount
        int virgola = amount.indexOf(",");
        if (virgola == -1) {
            // intero
            amount = amount + "00";
        } else {
            if (virgola == (amount.length() - 1)) {
                // virgola senza decimali
                amount = amount.substring(0, virgola) + "00";
            } else if (virgola == (amount.length() - 2)) {
                // 1 decimale
                amount = amount.substring(0, virgola) + amount.substring(virgola + 1) + "0";
            } else if (virgola == (amount.length() - 3)) {
                // 2 decimali
                amount = amount.substring(0, virgola) + amount.substring(virgola + 1);
            }
        }
        // The pad is the tail of eight zeros of length 8 minus the digit count, so the result is
        // exactly eight characters; a value longer than eight makes substring throw
        // StringIndexOutOfBoundsException.
        amountCents = "00000000".substring(amount.length()) + amount;
    }

    /**
     * XORs 0x7F with every character of the frame, start and end bytes included, and leaves the
     * result in the checksum field for the caller to append.
     */
    private void computeChecksum(String Buffer) {
        checksum = (char) 0x7F;
        for (int i = 0; i < Buffer.length(); i++) {
            // With only ASCII characters in the frame the value stays within 0x00..0x7F, so it is
            // sent as a single byte.
            checksum ^= Buffer.charAt(i);
        }
    }

    /**
     * Left-pads both ids to eight characters with zeros in the same way as formatAmount. An empty
     * id becomes "00000000", and an id longer than eight characters makes substring throw.
     */
    private void padIdentifiers(String shopId, String operatorId) {
        //Pad Identifiers
        if (shopId.length() > 0) {
            this.shopId = "00000000".substring(shopId.length()) + shopId;
        } else {
            this.shopId = "00000000";
        }
        if (operatorId.length() > 0) {
            this.operatorId = "00000000".substring(operatorId.length()) + operatorId;
        } else {
            this.operatorId = "00000000";
        }
    }

    /**
     * Runs the whole exchange on a new single-thread executor so the caller is not blocked:
     * connect, optional receipt-enable handshake, command and its ACK, result frame, final ACK and
     * receipt frames, then close. Each phase runs only while socketResult is still true, so the
     * first failure skips the rest and keeps only its error code.
     */
    private void runTransaction() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // connessione al terminale
                Boolean socketResult = true;
                OutputStream out = null;
                InputStream in = null;
                // This local status shadows the field. getStatus sees no change until the field is
                // written after the socket is closed, so meanwhile it reads whatever
                // startTransaction stored.
                Integer status = 1, connCounter = 0;
                try {
                    InetSocketAddress socketAddress = new InetSocketAddress(host, port);
                    socket = new Socket();
                    // Makes up to five connect attempts with a one-second timeout each. A connect
                    // that fails throws IOException, which leaves the loop and is handled below
                    // with status 7.
                    while (connCounter < 5) {
                        socket.connect(socketAddress, 1000);
                        if (socket.isConnected()) {
                            //ini socket ok
                            out = socket.getOutputStream();
                            in = socket.getInputStream();
                            break;
                        } else {
                            socketResult = false;
                            status = 7;
                            connCounter++;
                        }
                    }

                } catch (IOException e) {
                    // After a connection failure, socketResult false skips every later phase, but
                    // the cleanup at the end still runs.
                    e.printStackTrace();
                    socketResult = false;
                    status = 7;
                }
                //messaggio attiva scontrino
                if (socketResult && flag.equals("1")) {
                    String tString, bufferOut;
                    boolean exit;  //variabile di controllo uscita loop while lettura messaggio
                    // Frame layout: start byte, 8-character shop id, "0E1", end byte, followed by
                    // the checksum from computeChecksum as one extra character.
                    bufferOut = (char) 0x02 + shopId + "0E1" + (char) 0x03;
                    computeChecksum(bufferOut);
                    bufferOut = bufferOut + checksum;
                    try {
                        // send attiva scontrino
                        socket.setSoTimeout(100000);
                        out.write(bufferOut.getBytes());
                        Log.d("mio","Inviato Attiva Scontrino");
                    } catch (UnknownHostException e) {
                        socketResult = false;
                        status = 3;
                        e.printStackTrace();
                        Log.d("mio","Errore Socket");

                    } catch (IOException e) {
                        socketResult = false;
                        status = 3;
                        e.printStackTrace();
                        Log.d("mio","Errore Socket");

                    }
                    if (socketResult) {
                        try {
                            // lettura ACK/NAK
                            tString = "";
                            exit = true;
                            while (exit) {
                                int read = in.read();
                                // End of stream means the terminal closed the connection. The
                                // thrown IOException lands in the handler below with status 4.
                                if (read == -1) throw new IOException("Connessione chiusa dal terminale");
                                if (read != -1) {
                                    char Chiare = (char) read;
                                    if (Chiare == 0x03) {
                                        // lettura del carattere di checksum
                                        read = in.read();
                                        // If nothing arrived before the end byte, charAt(0) throws
                                        // IndexOutOfBoundsException, also mapped to status 4. If
                                        // the first byte is neither ACK nor NAK, the loop keeps
                                        // reading with tString unchanged.
                                        char acknak = tString.charAt(0);
                                        if (acknak == 0x06) {
                                            exit = false;
                                            Log.d("mio","ACK Attiva Scontrino");

                                        } else {
                                            if (acknak == 0x15) {
                                                status = 5;
                                                socketResult = false;
                                                exit = socketResult;
                                                Log.d("mio","NAK Attiva Scontrino");


                                            }
                                        }
                                    } else {
                                        tString = tString + Chiare;
                                    }
                                }

                            }
                        } catch (UnknownHostException e) {
                            socketResult = false;
                            status = 4;
                            e.printStackTrace();
                            Log.d("mio","Errore Socket");

                        } catch (IOException e) {
                            socketResult = false;
                            status = 4;
                            e.printStackTrace();
                            Log.d("mio","Errore Socket");

                        } catch (IndexOutOfBoundsException e) {
                            socketResult = false;
                            status = 4;
                            e.printStackTrace();
                        }
                    }
                }
                // invio comando
                if (socketResult) {
                    try {
                        // The timeout is set again so it applies here even when the receipt-enable
                        // step was skipped.
                        socket.setSoTimeout(100000);
                        out.write(request.getBytes());
                        Log.d("mio","Inviato Comando "+commandCode);
                    } catch (UnknownHostException e) {
                        socketResult = false;
                        status = 3;
                        e.printStackTrace();
                    } catch (IOException e) {
                        socketResult = false;
                        status = 3;
                        e.printStackTrace();
                    }
                    if (socketResult) {
                        try {
                            // Same ACK/NAK collection as the receipt-enable handshake, with its
                            // own local buffer. A NAK sets status 5 and clears socketResult, so no
                            // result frame is read.
                            String tString = "";
                            boolean exit = true;
                            while (exit) {
                                int read = in.read();
                                if (read == -1) throw new IOException("Connessione chiusa dal terminale");
                                if (read != -1) {
                                    char Chiare = (char) read;
                                    if (Chiare == 0x03) {
                                        read = in.read();
                                        char acknak = tString.charAt(0);
                                        if (acknak == 0x06) {
                                            exit = false;
                                            Log.d("mio","ACK Comando");

                                        } else {
                                            if (acknak == 0x15) {
                                                status = 5;
                                                exit = false;
                                                socketResult = exit;
                                                Log.d("mio","NAK Comando");
                                            }
                                        }
                                    } else {
                                        tString = tString + Chiare;
                                    }
                                }
                            }

                        } catch (UnknownHostException e) {
                            socketResult = false;
                            status = 4;
                            e.printStackTrace();

                        } catch (IOException e) {
                            socketResult = false;
                            status = 4;
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException e) {
                            socketResult = false;
                            status = 4;
                            e.printStackTrace();
                        }
                    }

                }
                // lettura responso
                if (socketResult) {
                    try {
                        char read;
                        boolean exit = true;
                        String bufferIn = "";
                        while (exit) {
                            int intRead = in.read();
                            if (intRead == -1) throw new IOException("Connessione chiusa dal terminale");
                            if (intRead != -1) {
                                read = (char) intRead;
                                if (read == 0x03) {
                                    // lettura del carattere di checksum
                                    in.read();
                                    Log.d("mio","Lenght: " + Integer.toString(bufferIn.length()) + " BufferIn: " + bufferIn.substring(1));
                                    if (bufferIn.length() > 0) {
                                        // Dropping the first character removes the start byte.
                                        // Positions 0-7 are then the shop id, 8 is '0' and 9 is
                                        // the operation letter, matching the request layout built
                                        // in startTransaction.
                                        bufferIn = bufferIn.substring(1);
                                        char oper = bufferIn.charAt(9);
                                        if (oper == 'E') {
                                            // esito della transazione
                                            if ((commandCode == 'P') || (commandCode == 'M') || (commandCode == 'X') || (commandCode == 'H')) {
                                                String cardType;
                                                // Only '1', '2' and '3' map to labels; any other
                                                // character gives an empty card type.
                                                switch (bufferIn.charAt(47)) {
                                                    case '1':
                                                        cardType = "Carta Bancomat";
                                                        break;
                                                    case '2':
                                                        cardType = "Carta di Credito";
                                                        break;
                                                    case '3':
                                                        cardType = "Altra Carta";
                                                        break;
                                                    default:
                                                        cardType = "";
                                                }
                                                String acquirerID = bufferIn.substring(48, 59);
                                                String stan = bufferIn.substring(59, 65);
                                                String operationNumber = bufferIn.substring(65, 71);
                                                String actionCode = "";
                                                if (commandCode == 'X') {
                                                    actionCode = bufferIn.substring(71, 74);
                                                }
                                                String codiceEsito = bufferIn.substring(10, 12);
                                                // "00" is success. In that case PAN is at 12-30,
                                                // entry mode at 31-33, authorization code at 34-39
                                                // and date-time at 40-46.
                                                if (codiceEsito.equals("00")) {
                                                    String pan = bufferIn.substring(12, 31);
                                                    String tipo = bufferIn.substring(31, 34);
                                                    // Unknown entry-mode codes match no branch and are
                                                    // shown as received.
                                                    if (tipo.equals("ICC")) {
                                                        tipo = "Carta CHIP";
                                                    } else if (tipo.equals("MAG")) {
                                                        tipo = "Carta banda magnetica";
                                                    } else if (tipo.equals("MAN")) {
                                                        tipo = "Manuale";
                                                    } else if (tipo.equals("CLS")) {
                                                        tipo = "Cless Magstripe";
                                                    } else if (tipo.equals("CLI")) {
                                                        tipo = "Cless CHIP";
                                                    }
                                                    String codiceAutorizzazione = bufferIn.substring(34, 40);
                                                    // data giuliana (gggg) seguita dall'ora (hhmm)
                                                    String dateTime = bufferIn.substring(40, 47);
                                                    // The seven characters split into three for the day
                                                    // of year and four for hhmm, so "1430" becomes
                                                    // "14:30".
                                                    String time = dateTime.substring(dateTime.length()-4);
                                                    time = time.substring(0,2) +  ':'  + time.substring(2,4);
                                                    String forDate = dateTime.substring(0, dateTime.length()-4);
                                                    // The reply carries no year, so the current calendar
                                                    // year is put in front and "yyyyD" parses year plus
                                                    // day of year. A non-numeric day throws
                                                    // ParseException.
                                                    forDate = Calendar.getInstance().get(Calendar.YEAR) + forDate;
                                                    SimpleDateFormat format = new SimpleDateFormat("yyyyD");
                                                    Date parsedDate = format.parse(forDate);
                                                    SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
                                                    String date = format2.format(parsedDate);

                                                    // Only X adds the ACTION CODE field to the result
                                                    // text.
                                                    if (commandCode == 'X') {
                                                        result = ("ESITO: ok" + "|DATA: " + date + "|ORA: " + time + "|" + "PAN: " + pan + "|TIPO TRANSAZIONE: " + tipo + "|TIPO CARTA: " + cardType + "|ID ACQUIRER: " + acquirerID + "|STAN: " + stan + "|NUMERO OPERAZIONE: " + operationNumber + "|CODICE AUTORIZZAZIONE: " + codiceAutorizzazione + "|ACTION CODE: " + actionCode + "|");
                                                    } else {
                                                        result = ("ESITO: ok" + "|DATA: " + date + "|ORA: " + time + "|" + "PAN: " + pan + "|TIPO TRANSAZIONE: " + tipo + "|TIPO CARTA: " + cardType + "|ID ACQUIRER: " + acquirerID + "|STAN: " + stan + "|NUMERO OPERAZIONE: " + operationNumber + "|CODICE AUTORIZZAZIONE: " + codiceAutorizzazione + "|");
                                                    }
                                                } else {
                                                    // Any non-"00" outcome produces an error text and
                                                    // status 9. socketResult stays true, so the final
                                                    // ACK is still sent.
                                                    String descErrore;
                                                    // il comando H non distingue la carta non presente
                                                    if (codiceEsito.equals("05") && commandCode != 'H') {
                                                        descErrore = "CARTA NON PRESENTE";
                                                    } else if (codiceEsito.equals("09")) {
                                                        descErrore = "TAG da GT non previsto";
                                                    } else {
                                                        descErrore = bufferIn.substring(12, 36);
                                                    }
                                                    if (commandCode == 'X') {
                                                        result = ("ESITO: Errore - " + descErrore + "|TIPO CARTA: " + cardType + "|ID ACQUIRER: " + acquirerID + "|STAN: " + stan + "|NUMERO OPERAZIONE: " + operationNumber + "|ACTION CODE: " + actionCode + "|");
                                                    } else {
                                                        result = ("ESITO: Errore - " + descErrore + "|TIPO CARTA: " + cardType + "|ID ACQUIRER: " + acquirerID + "|STAN: " + stan + "|NUMERO OPERAZIONE: " + operationNumber + "|");
                                                    }
                                                    status = 9;
                                                }
                                            } else if (commandCode == 'S') {
                                                // carta fisica
                                                String cardType;
                                                switch (bufferIn.charAt(47)) {
                                                    case '1':
                                                        cardType = "Carta Bancomat";
                                                        break;
                                                    case '2':
                                                        cardType = "Carta di Credito";
                                                        break;
                                                    case '3':
                                                        cardType = "Altra Carta";
                                                        break;
                                                    default:
                                                        cardType = "";
                                                }
                                                String acquirerID = bufferIn.substring(48, 59);
                                                String stan = bufferIn.substring(59, 65);
                                                String operationNumber = bufferIn.substring(65, 71);
                                                String actionCode = bufferIn.substring(71, 74);
                                                String codiceEsito = bufferIn.substring(10, 12);
                                                if ((codiceEsito.equals("00"))) {
                                                    String pan = (bufferIn.substring(12, 31));
                                                    String tipo = bufferIn.substring(31, 34);
                                                    if (tipo.equals("ICC")) {
                                                        tipo = "Carta CHIP";
                                                    } else if (tipo.equals("MAG")) {
                                                        tipo = "Carta banda magnetica";
                                                    } else if (tipo.equals("MAN")) {
                                                        tipo = "Manuale";
                                                    } else if (tipo.equals("CLS")) {
                                                        tipo = "Cless Magstripe";
                                                    } else if (tipo.equals("CLI")) {
                                                        tipo = "Cless CHIP";
                                                    }
                                                    String dateTime = bufferIn.substring(40, 47);
                                                    String time = dateTime.substring(dateTime.length()-4);
                                                    time = time.substring(0,2) +  ':' + time.substring(2,4);
                                                    String forDate = dateTime.substring(0, dateTime.length()-4);
                                                    forDate = Calendar.getInstance().get(Calendar.YEAR) + forDate;
                                                    SimpleDateFormat format7 = new SimpleDateFormat("yyyyD");
                                                    Date date7 = format7.parse(forDate);
                                                    SimpleDateFormat format8 = new SimpleDateFormat("dd/MM/yyyy");
                                                    String date = format8.format(date7);

                                                    result = ("ESITO: ok" + "|DATA: " + date + "|ORA: " + time + "|" + "PAN: " + pan + "|TIPO TRANSAZIONE: " + tipo + "|TIPO CARTA: " + cardType + "|ID ACQUIRER: " + acquirerID + "|STAN: " + stan + "|NUMERO OPERAZIONE: " + operationNumber + "|ACTION CODE: " + actionCode + "|");
                                                } else {
                                                    String descErrore;
                                                    if (codiceEsito.equals("09")) {
                                                        descErrore = "TAG da GT non previsto";
                                                    } else {
                                                        descErrore = bufferIn.substring(12, 36);
                                                    }
                                                    result = ("ESITO: Errore - " + descErrore + "|TIPO CARTA: " + cardType + "|ID ACQUIRER: " + acquirerID + "|STAN: " + stan + "|NUMERO OPERAZIONE: " + operationNumber+"|ACTION CODE: " + actionCode + "|");
                                                    status = 9;
                                                }
                                            }
                                        } else if (oper == 's' && commandCode == 's') {
                                            // stato del terminale
                                            String data = bufferIn.substring(20, 22) + '/' + bufferIn.substring(22, 24) + '/' + '2' + '0' + bufferIn.substring(24, 26);
                                            String tempo = bufferIn.substring(26, 28) + ':' + bufferIn.substring(28, 30);
                                            String descStato;
                                            // read is reused here to hold a char. Digits '0' to
                                            // '5' map to descriptions, and any other character
                                            // gives an empty text.
                                            read = bufferIn.charAt(30);
                                            if (read == '0') {
                                                descStato = "Terminale non configurato";
                                            } else if (read == '1') {
                                                descStato = "Terminale configurato / NO DLL";
                                            } else if (read == '2') {
                                                descStato = "Terminale operativo (dopo DLL)";
                                            } else if (read == '3') {
                                                descStato = "Terminale disallineato (eseguire riavvio manuale)";
                                            } else if (read == '4') {
                                                descStato = "Chiavi KMPB e/o KPOS corrotte (eseguire primo DLL)";
                                            } else if (read == '5') {
                                                descStato = "E stato sollecitato un telecaricamento SW";
                                            } else {
                                                descStato = "";
                                            }
                                            String descRelease;
                                            if (bufferIn.length() > 31) {
                                                descRelease = bufferIn.substring(31);
                                            } else {
                                                descRelease = "";
                                            }
                                            result = "DATA: " + data + "|" + "ORA: " + tempo + "|" + "STATO: " + descStato + "|" + "RELEASE: " + descRelease + "|";
                                        } else if (oper == 'C' && commandCode == 'C') {
                                            // For C, success reports two 16-digit totals in cents
                                            // at 12-27 and 28-43. An error trims the description
                                            // at 12-30 and adds the action code at 31-33.
                                            String codiceEsito = bufferIn.substring(10, 12);
                                            if (codiceEsito.equals("00")) {
                                                String tot_POS = bufferIn.substring(12, 28);
                                                String tot_Host = bufferIn.substring(28, 44);
                                                result = "ESITO: ok" + "|" + "TOTALE IN CENTESIMI POS: " + tot_POS + "|" + "TOTALE IN CENTESIMI DA HOST: " + tot_Host + "|";
                                            } else {
                                                String descErrore;
                                                if (codiceEsito.equals("09")) {
                                                    descErrore = "TAG da GT non previsto";
                                                } else {
                                                    descErrore = bufferIn.substring(12, 31).trim();
                                                }
                                                String actionCode = bufferIn.substring(31, 34);
                                                result = "ESITO: Errore - " + descErrore + "|" + "ACTIONCODE: " + actionCode + "|";
                                                status = 9;
                                            }
                                        } else if (oper == 'T' && commandCode == 'T') {
                                            // T follows the C layout but reports only the POS
                                            // total, and its error text carries no action code.
                                            String codiceEsito = bufferIn.substring(10, 12);
                                            if (codiceEsito.equals("00")) {
                                                String tot_POS = bufferIn.substring(12, 28);
                                                result = "ESITO: ok" + "|" + "TOTALE IN CENTESIMI POS: " + tot_POS + "|";
                                            } else {
                                                String descErrore;
                                                if (codiceEsito.equals("09")) {
                                                    descErrore = "TAG da GT non previsto";
                                                } else {
                                                    descErrore = bufferIn.substring(12, 31).trim();
                                                }
                                                result = "ESITO: Errore - " + descErrore + "|";
                                                status = 9;
                                            }
                                        } else if (oper == 'A' && commandCode == 'A') {
                                            // For A, every field is read at fixed places whatever
                                            // the outcome. Date-time sits at 51-57, after the
                                            // acquirer id at 40-50, and only a non-"00" outcome
                                            // sets status 9.
                                            String codiceEsito = bufferIn.substring(10, 12);
                                            String descErrore,pan;
                                            if (codiceEsito.equals("00")) {
                                                descErrore = "ok";
                                            } else {

                                                if (codiceEsito.equals("09")) {
                                                    descErrore = "Errore - TAG da GT non previsto";
                                                } else {
                                                    descErrore = "Errore";
                                                }
                                            }
                                            pan = bufferIn.substring(12, 31);
                                            String tipo = bufferIn.substring(31, 34);
                                            if (tipo.equals("ICC")) {
                                                tipo = "Carta CHIP";
                                            } else {
                                                if (tipo.equals("MAG")) {
                                                    tipo = "Carta banda magnetica";
                                                } else {
                                                    if (tipo.equals("MAN")) {
                                                        tipo = "Manuale";
                                                    } else {
                                                        if (tipo.equals("CLS")) {
                                                            tipo = "Cless Magstripe";
                                                        } else {
                                                            if (tipo.equals("CLI")) {
                                                                tipo = "Cless CHIP";
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            String codiceAutorizzazione = bufferIn.substring(34, 40);
                                            String idAcquirer = bufferIn.substring(40, 51);
                                            String data = bufferIn.substring(51, 58);// data giuliana (gggg) seguita dall'ora (hhmm)
                                            String ora = data.substring(data.length() - 4);
                                            ora = ora.substring(0, 2) + ':' + ora.substring(2, 4);
                                            data = data.substring(0, data.length() - 4);
                                            data = Calendar.getInstance().get(Calendar.YEAR) + data;
                                            SimpleDateFormat format = new SimpleDateFormat("yyyyD");
                                            Date date = format.parse(data);
                                            SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
                                            String output = format2.format(date);
                                            result = ("ESITO: " + descErrore + "|DATA: " + output + "|" + "ORA: " + ora + "|" + "PAN: " + pan + "|" + "TIPO: " + tipo + "|" + "AUTORIZZAZIONE: " + codiceAutorizzazione + "|" + "ID ACQUIRER: " + idAcquirer + "|");
                                            if (!codiceEsito.equals("00")) {
                                                status = 9;
                                            }
                                        }
                                    }
                                    // The phase ends after the first end byte whether or not
                                    // bufferIn held data; with an empty buffer, result stays
                                    // empty.
                                    exit = false;
                                } else if (read == 0x04) {
                                    // 0x04 restarts the frame, so only characters after the last
                                    // such byte are parsed.
                                    bufferIn = "";
                                } else {
                                    bufferIn = bufferIn + read;
                                }
                            }
                        }
                    } catch (UnknownHostException e) {
                        socketResult = false;
                        status = 4;
                        e.printStackTrace();
                    } catch (IOException e) {
                        socketResult = false;
                        status = 4;
                        e.printStackTrace();
                    } catch (ParseException e) {
                        socketResult = false;
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        socketResult = false;
                        status = 4;
                        e.printStackTrace();
                    }
                }
                // chiusura transazione + scontrino
                if (socketResult) {
                    try {
                        byte[] bytes;
                        // These bytes follow the same checksum rule as computeChecksum: 0x7F ^
                        // 0x06 ^ 0x03 = 0x7A.
                        char[] ack = {0x06, 0x03, 0x7A};
                        String tmp = new String(ack);
                        bytes = tmp.getBytes();
                        out.write(bytes);
                        Log.d("mio","Inviato ACK Comando al terminale");

                        // Receipt frames are collected only when the receipt was enabled and no
                        // error code was recorded.
                        if (flag.equals("1") && status==1) {
                            String bufferIn;
                            boolean exit = true;
                            char Chiare;
                            int read;
                            boolean Esc8858Start=false;

                            // Each outer pass reads one frame. At its end byte, after the checksum
                            // byte is read, the first 11 characters (start byte, 8-character shop
                            // id and two header characters) are dropped and the rest is appended
                            // to receiptBuffer, then an ACK is sent.
                            while (exit) {
                                bufferIn = "";
                                while (true) {
                                    //lettura buffer scontrino
                                    read = in.read();
                                    if (read == -1) throw new IOException("Connessione chiusa dal terminale");
                                    if (read != -1) {
                                        Chiare = (char) read;
                                        if (Chiare == 0x03) {
                                            read = in.read();
                                            Log.d("mio","Scontrino-Lenght: " + Integer.toString(bufferIn.length()) + " BufferIn: " + bufferIn.substring(1));
                                            // An end byte with nothing collected before it does
                                            // not end the frame, and reading continues in the same
                                            // inner loop.
                                            if (bufferIn.length() > 0) {
                                                bufferIn = bufferIn.substring(11);
                                                receiptBuffer = receiptBuffer + bufferIn;
                                                out.write(new String(new char[]{0x06, 0x03, 0x7A}).getBytes());
                                                Log.d("mio","Inviato ACK buffer Scontrino al terminale");
                                                // Esc8858Start stays true once a 0x1B byte has
                                                // appeared in any frame, so collection stops after
                                                // acknowledging the frame that contained it.
                                                if (Esc8858Start) { exit = false;}
                                                break; // si passa al buffer successivo
                                            }
                                        } else if (Chiare == 0x04) {
                                            // As in the result phase, 0x04 throws away the
                                            // characters collected so far for this frame.
                                            bufferIn = "";
                                        } else {
                                            bufferIn = bufferIn + Chiare;
                                            if (Chiare==0x1B) {Esc8858Start=true;}
                                        }

                                    }
                                }
                            }
                        }
                    } catch (UnknownHostException e) {
                        // Failures during the ACK or receipt phase set status 4 but keep the
                        // result text already parsed and any receipt text gathered so far.
                        status = 4;
                        e.printStackTrace();
                    } catch (IOException e) {
                        status = 4;
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        status = 4;
                        e.printStackTrace();
                    }
                }


                // Cleanup runs on every path. When the connection never opened, out and in are
                // null, and the resulting NullPointerException is caught and logged here.
                try {
                    socket.close();
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A value of 1 here means no phase recorded an error, so it becomes 2; error codes
                // pass through unchanged.
                if (status==1) {status=2;}
                // The field is written only here, as the worker's last step, which is when pollers
                // see the outcome.
                TerminalClient.this.status=status;
            }
        });
        // The executor is shut down right after its single task is handed over. runTransaction
        // returns without waiting, and results arrive later through the fields.
        executor.shutdownNow();
    }

    /**
     * Clears result and receiptBuffer, stores the connection settings, formats the amount and ids,
     * and builds the command frame before starting the worker. It does not set status, so a caller
     * using it directly sees the previous value until the worker finishes.
     */
    public void startTransaction (String newHost, Integer newPort, String Shop, String Operator, String Amount, String Type) {
        result = "";
        receiptBuffer="";
        host = newHost;
        port = newPort;
        flag = Type;
        formatAmount(Amount);
        padIdentifiers(Shop,Operator);

        StringBuilder builder = new StringBuilder();
        for ( int y = 0; y < 128; y++ ) {
            builder.append(" ");
        }
        String Libero=builder.toString();
        // Frame: start byte, shop id (8), "0P", operator id (8), "00000", amount in cents (8), 128
        // spaces, eight zeros, end byte. The checksum character computed over all of these is
        // appended next.
        String bufferOut = (char) 0x02 + shopId + "0P" + this.operatorId + "00000" + amountCents + Libero + "00000000" + (char) 0x03;
        computeChecksum(bufferOut);
        request = bufferOut + checksum;
        // 'P' routes the reply to the 'E' payment branch of the result parser.
        commandCode = 'P';
        runTransaction();
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * Stored as given; startTransaction pads it to eight characters before it goes into a frame.
     */
    public void setTerminalId(String terminalId) {
        shopId = terminalId;
    }

    /**
     * Stored as given and padded to eight characters by startTransaction, like the terminal id.
     */
    public void setCashRegisterId(String cashRegisterId) {
        operatorId = cashRegisterId;
    }

    /**
     * Starts the payment with the host, port and ids set above. The status reads 1 (pending) until
     * the transaction ends.
     */
    public void startTransaction(String amount, String type) throws InterruptedException {
        // Set on the caller's thread, so getStatus reads pending as soon as this call returns,
        // before the worker has connected.
        status = 1;
        startTransaction(host, port, shopId, operatorId, amount, type);
    }

    /**
     * Empty until the worker parses a result frame, and still empty if a failure came before
     * parsing.
     */
    public String getResult() {
        return result;
    }

    /**
     * Filled only when the type was "1" and the result recorded no error code.
     */
    public String getReceiptBuffer() {
        return receiptBuffer;
    }

    /**
     * Returns 0 before any start, 1 while pending after the two-argument start, then 2 or an error
     * code once the worker ends.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Sets the field to 1, the pending value. It does not touch the socket, and the worker
     * overwrites the field when it ends.
     */
    public void cancel() {
        status=1;
    }

}
