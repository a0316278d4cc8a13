/*
 * Android activity hosting the Flutter UI that answers calls on the channelsyf method channel,
 * routing them to receipt printing (USB and TCP through EscPosPrinter, raw sockets through EscPos)
 * and to two card payment flows. The TerminalClient flow writes its outcome into resultLog from
 * timer threads, and Dart polls it with readPagamento. The SdkFacade flow keeps the pending
 * MethodChannel.Result in flutterResult and answers it from SDK listener callbacks. Kiosk printing
 * stores the request in printData so buildKioskReceipt can read it later from the USB permission
 * receiver or a network thread. paymentTimer, paymentStatus, resultLog and orderId are shared by
 * the UI, worker and timer threads.
 */
package com.example.seeyoufood_flutter;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.fenlalio.slavesdk.CurrencyCode;
import com.fenlalio.slavesdk.SdkFacade;
import com.fenlalio.slavesdk.TerminalInfo;
import com.rubik.citypizza.CityPizza.myshibuya.R;

import java.io.DataInputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.TrustManager;

import app.terminal.CompletionListener;
import app.terminal.ConnectionType;
import app.terminal.SelectionListener;
import app.terminal.TransactionListener;
import app.terminal.TransactionRecord;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.tcp.TcpConnection;
import com.dantsu.escposprinter.connection.usb.UsbConnection;
import com.dantsu.escposprinter.connection.usb.UsbPrintersConnections;

import org.json.JSONArray;
import org.json.JSONObject;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import okhttp3.FormBody;
import okhttp3.Request;

import pos.terminal.TerminalClient;

public class MainActivity extends io.flutter.embedding.android.FlutterActivity {

    /**
     * Client for the last startIngenicoPayment call, replaced by each such call;
     * cancelIngenicoOrder does nothing while it is still null.
     */
    TerminalClient terminal;

    /**
     * Timer that runs the payment status poll; startIngenicoPayment and startTestIngenico each
     * assign a new one, and the pollers cancel it once a final status arrives.
     */
    private Timer paymentTimer;
    /**
     * Shared with the polling tasks. 1 means still pending and keeps polling; any other status ends
     * an Ingenico payment.
     */
    private int paymentStatus = 1;

    /**
     * SDK instance from SdkFacade.getInstance(), assigned in startMyposPayment and then used by
     * registerMyposCallbacks, checkOrderStatus and sendPaymentRequest.
     */
    private SdkFacade posManager;

    /**
     * Holds the reply handle of the call whose reply comes later (a myPOS payment or a Torlatro
     * call); calls answered at once leave it alone, so a myPOS callback replies to the payment.
     */
    private MethodChannel.Result flutterResult;
    /**
     * Pattern with two fixed decimals that uses the default locale's separator symbols;
     * PaymentPollThread reads it through getPriceFormat.
     */
    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Order id of the current payment; it is appended to the OK and KO entries and sent as
     * IDOrdine in the status form built by checkOrderStatus.
     */
    private String orderId = "";
    /**
     * Last payment outcome as text starting with OK####, KO#### or ERROR####; readPagamento and
     * readPagamentoMyPos return it, startIngenicoPayment clears it, and buildKioskReceipt appends
     * a marker to it.
     */
    private String resultLog = "";

    private String printerTag = "";

    public String ticketCode = "";
    public String ticketName = "";

    /**
     * Joined with "####" as the reply to readPagamentoCashmatic.
     */
    public String cashmaticPrefix = "";
    public String cashmaticSuffix = "";

    /**
     * Set by testPagamentoMyPos and sent as IDLocation in the status form of checkOrderStatus.
     */
    private String idLocation = "";

    /**
     * Placed after the app name and an underscore to form the reference number in
     * sendPaymentRequest.
     */
    private String merchantSuffix = "";

    /**
     * Endpoint for the status request that checkOrderStatus builds.
     */
    public String urlService = "";

    /**
     * Currency symbol sent by Dart; a pound sign selects GBP in sendPaymentRequest and any other
     * value selects EUR.
     */
    public String currencyCode = "";
    /**
     * Payment amount string from testPagamentoMyPos, passed unchanged to TerminalInfo.setAmount.
     */
    public String amount = "";

    TrustManager[] trustAllManagers = new TrustManager[]{
            new javax.net.ssl.X509TrustManager() {
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                }
                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                }
                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[0];
                }
            }
    };

    // Accessors used by the payment polling helpers
    static DecimalFormat getPriceFormat() {
        // A single instance shared by all callers, including the poll thread.
        return priceFormat;
    }

    static Timer getPaymentTimer(MainActivity activity) {
        // Returns the live field, so the caller gets whichever Timer the most recent payment call
        // created.
        return activity.paymentTimer;
    }

    static int getPaymentStatus(MainActivity activity) {
        // Read by PaymentStatusPoller right after it stores the status it fetched.
        return activity.paymentStatus;
    }

    static void setPaymentStatus(MainActivity activity, int status) {
        // Called from the timer thread of PaymentStatusPoller on each poll.
        activity.paymentStatus = status;
    }

    static void setResultLog(MainActivity activity, String log) {
        // Lets the polling helpers store their OK or KO entry; readPagamento returns whatever was
        // stored last.
        activity.resultLog = log;
    }

    /**
     * Builds EscPosPrinter formatted text from the printData field, which the PRINTERKIOSK and
     * PRINTERRETEKIOSK calls set first. Each bracketed placeholder is replaced in turn with values
     * and labels from that map, and the dish lines come from the JSON text under "pietanze". On
     * the first exception it logs and returns the text built so far, with later placeholders still
     * in place; a null printData, for example, returns the raw template.
     */
    public String buildKioskReceipt(EscPosPrinter printer, String typePrinter){
        // The marker is appended to resultLog, so it appears in the next readPagamento reply; each
        // call adds it again.
        resultLog += "####GET DATA TO PRINT";
        String receptionEtichetta = "";
        try{

            // [C], [L] and [R] set alignment and <font>, <u>, <b> set style in EscPosPrinter
            // formatted text; bracketed upper-case words such as [CODICE] are placeholders filled
            // in below.
            receptionEtichetta = "[C]\n" +
                    "[C]<font size='big'>ORDINE [CODICE]</font>\n" +
                    "[C]<font size='medium'>[TIPOORDINEKIOSK]</font>\n" +
                    "[L]\n" +
                    "[C][DATAORA]\n" +
                    "[C]\n" +
                    "[C]=====================================\n" +
                    "[L]Nome: <u><font color='bg-black' size='big'>[NOTE]</font></u>\n" +
                    "[C]=====================================\n"+
                    "[ORDINE][C]" +
                    "=====================================\n"+
                    "[R]<font size='big'>TOTALE</font> :[R]<font size='big'>[TOTALEDAPAGARE]</font>\n"+
                    "[L]<font size='medium'>[DESCRIZIONIFINALI]</font>\n"+
                    "[L] \n" +
                    "[L]\n";
            receptionEtichetta =
                    "[C]\n" +
                    "[C]<font size='big'>ORDINE [CODICE]</font>\n" +
                    "[C]<font size='medium'>[TIPOORDINEKIOSK]</font>\n" +
                    "[L]\n" +
                    "[C][DATAORA]\n" +
                    "[C]\n" +
                    "[C]=====================================\n" +
                    "[L]Nome: <u><font color='bg-black' size='big'>[NOTE]</font></u>\n" +
                    "[C]=====================================\n"+
                    "[ORDINE][C]" +
                    "=====================================\n"+
                    "[R]<font size='big'>TOTALE</font> :[R]<font size='big'>[TOTALEDAPAGARE]</font>\n"+
                    "[L]<font size='medium'>[DESCRIZIONIFINALI]</font>\n"+
                    "[L] \n" +
                    "[L]\n";





            // Matches "ORDINE " with its trailing space, so only the heading word is relabelled
            // and the [ORDINE] placeholder stays intact; toString on a missing key throws and ends
            // the build early.
            receptionEtichetta = receptionEtichetta.replace("ORDINE ",printData.get("lblORDINEETICHETTA").toString());
            // Including the angle brackets limits the match to the word inside the font tag, so
            // [TOTALEDAPAGARE], which follows ">[", is left alone.
            receptionEtichetta = receptionEtichetta.replace(">TOTALE<",">"+printData.get("lblTOTAL").toString()+"<");
            receptionEtichetta = receptionEtichetta.replace("Nome:",printData.get("lblNOMEETICHETTA").toString());


            // hh is the 12-hour field and the pattern has no AM/PM marker, so 14:05:09 prints as
            // 02:05:09.
            DateFormat dateFormatSys = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ITALIAN);
            String dateStr = dateFormatSys.format(new Date());

            receptionEtichetta = receptionEtichetta.replace("[DATAORA]",dateStr);
            // Only the exact status "PAGAINCASSA" selects the pay-at-counter closing text; any
            // other status uses the general closing text.
            if(printData.get("status").toString().equals("PAGAINCASSA")){
                receptionEtichetta = receptionEtichetta.replace("[DESCRIZIONIFINALI]",printData.get("lblKIOSKPRINTISTRUZIONIFINALIPAGAINCASSA").toString());
            }else{
                receptionEtichetta = receptionEtichetta.replace("[DESCRIZIONIFINALI]",printData.get("lblKIOSKPRINTISTRUZIONIFINALI").toString());
            }


            receptionEtichetta = receptionEtichetta.replace("[TIPOORDINEKIOSK]",printData.get("typeOrdineKiosk").toString());



            // Keeps the last three characters as the ticket code, so "A1023" prints as "023"; an
            // id shorter than three characters prints whole.
            String codeTicket = printData.get("ordineId").toString();
            if(codeTicket.length()>=3){
                codeTicket = codeTicket.substring(codeTicket.length()-3);
            }
            receptionEtichetta = receptionEtichetta.replace("[CODICE]",codeTicket);
            // The leading space separates the customer name from the label that replaced "Nome:".
            receptionEtichetta = receptionEtichetta.replace("[NOTE]"," "+printData.get("note").toString());
            // Currency signs become letters, so "12,50 €" prints as "12,50 EUR" and a pound sign
            // becomes GBP.
            String TotalTicket = printData.get("totaleDaPagare").toString().replace("\u20ac", "EUR");
            TotalTicket = TotalTicket.replace("\u00a3", "GBP");
            receptionEtichetta = receptionEtichetta.replace("[TOTALEDAPAGARE]",TotalTicket);
            //Genero Pietanze
            JSONArray listresources = new JSONArray(printData.get("pietanze").toString());

            // Each dish object needs the keys quantita, nome and variazioni, where variazioni is
            // itself JSON array text; a missing key throws and stops the whole dish list.
            String ordinePietanzeStampaMobile = "";
            for(int j = 0; j < listresources.length(); j++) {
                JSONObject singoloProdotto = listresources.getJSONObject(j);

                String tagOrdineMobile = "[L]" +
                        "[QUANT] "+
                        "[NOMEPIETANZA] [VARIAZIONI]" +

                        "";

                // With quantita "2" and nome "Pizza" the line becomes "[L]2x  <b>Pizza</b>"
                // followed by a newline, and the variations come after it.
                tagOrdineMobile = tagOrdineMobile.replace("[QUANT]",singoloProdotto.getString("quantita")+"x ");
                tagOrdineMobile = tagOrdineMobile.replace("[NOMEPIETANZA]","<b>"+singoloProdotto.getString("nome")+"</b>"+"\n");
                String variazioniTag = singoloProdotto.getString("variazioni");

                //Variazioni
                JSONArray listVariazioni = new JSONArray(variazioniTag);
                // Collects one "[L]+ name" line per variation of this dish.
                String testoVariazioniFinal = "";
                for(int v = 0; v < listVariazioni.length(); v++){
                    JSONObject singoloAggiunta = listVariazioni.getJSONObject(v);
                    // An empty price or the exact string "0" prints the name alone; any other
                    // price is parsed and formatted with two decimals in the default locale, so
                    // "1.5" gives "+ Olive(+1.50)" with a dot separator.
                    if(!singoloAggiunta.getString("prezzo").equals("") && !singoloAggiunta.get("prezzo").equals("0")){
                        double a = Double.parseDouble(singoloAggiunta.getString("prezzo"));
                        String s = String.format("%.2f", a);

                        String s_valute = s;
                        s_valute = s_valute.replace("\u20ac", "EUR");
                        testoVariazioniFinal+= "[L]+ "+singoloAggiunta.getString("nome")+"(+"+s_valute+")"+"\n";
                    }else{
                        testoVariazioniFinal+= "[L]+ "+singoloAggiunta.getString("nome")+"\n";
                    }
                }
                // Adds a blank line after each dish's variations, including dishes that have none.
                testoVariazioniFinal+="\n";
                //Fine variazioni

                if(testoVariazioniFinal.equals("")){
                    tagOrdineMobile = tagOrdineMobile.replace("[VARIAZIONI]",testoVariazioniFinal+"\n");
                }else{
                    tagOrdineMobile = tagOrdineMobile.replace("[VARIAZIONI]",testoVariazioniFinal);
                }
                ordinePietanzeStampaMobile += tagOrdineMobile;
            }
            // All dish lines together replace the single [ORDINE] placeholder between the two
            // separator rules.
            receptionEtichetta = receptionEtichetta.replace("[ORDINE]",ordinePietanzeStampaMobile);

        }catch(Exception ex){
            // Errors are only logged; the caller still prints whatever text comes back.
            Log.i("APPLOG", "ERROR GET DATA TO PRINT:"+ex.getMessage());
            Log.i("APPLOG", "ERRORE PRINTER",ex);
        }
        return receptionEtichetta;
    }

    /**
     * Asks the user for permission to use the first connected USB printer; the printing happens
     * later in usbPermissionReceiver when the answer broadcast arrives. With no printer connected,
     * or no USB service, it returns at once and nothing prints.
     */
    void requestUsbPrinterPermission(Map<String, Object> printData) {
        UsbConnection usbConnection = UsbPrintersConnections.selectFirstConnected(this);
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbConnection == null || usbManager == null) {
            return;
        }

        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // For Android 12+, you must explicitly state mutability
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // Request code 0 and the fixed action are the same on every call, so each request matches
        // the same PendingIntent.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION"), flags);
        // Register the broadcast receiver
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        // Registering before requestPermission means the receiver is already listening when the
        // answer broadcast comes.
        registerReceiver(usbPermissionReceiver, filter);
        usbManager.requestPermission(usbConnection.getDevice(), permissionIntent);
    }
    /**
     * Last kiosk print request from Dart; buildKioskReceipt reads it, and printOverNetwork also
     * writes it from its worker thread.
     */
    private Map<String, Object> printData;
    /**
     * Prints the order through ch.a_2 using the map from Dart, where Resources is a list of dish
     * maps that each hold an Addons list. Returns "OKKK", or "ERROR:" plus the message from the
     * first exception; the stampaOrdine reply does not include this value.
     */
    String printOrderReceipt(Map<String, Object> printData){
        try{
            ch.a_2.a(getApplicationContext()).d(1);
            ch.a_2.a(getApplicationContext()).f(30.0f);
            ch.a_2.a(getApplicationContext()).e(true);
            ch.a_2.a(getApplicationContext()).c("ORDINE" + "\n");
            ch.a_2.a(getApplicationContext()).e(false);
            ch.a_2.a(getApplicationContext()).c("================" + "\n");


            ch.a_2.a(getApplicationContext()).f(80.0f);
            ch.a_2.a(getApplicationContext()).c( printData.get("IDOrdine")+ "\n");
            ch.a_2.a(getApplicationContext()).f(30.0f);
            ch.a_2.a(getApplicationContext()).c( "================" + "\n");

            ch.a_2.a(getApplicationContext()).f(25.0f);
            ch.a_2.a(getApplicationContext()).c( printData.get("DataOraOrdineIT") + "\n");

            ch.a_2.a(getApplicationContext()).c("Pag. e consegna"+ "\n" + printData.get("TipoPagamento")+"\n");
            ch.a_2.a(getApplicationContext()).f(40.0f);
            ch.a_2.a(getApplicationContext()).e(true);
            // Pagato must be the string "0" to print the unpaid line; a numeric 0 from Dart is not
            // equal to it.
            if(printData.get("Pagato").equals("0")){
                ch.a_2.a(getApplicationContext()).c("DA PAGARE" + "\n");
            }
            ch.a_2.a(getApplicationContext()).c( "RITIRO: " + printData.get("giornoOrdine") + ""+ " " + printData.get("OraPickup") + "\n");
            ch.a_2.a(getApplicationContext()).f(30.0f);
            ch.a_2.a(getApplicationContext()).e(false);
            ch.a_2.a(getApplicationContext()).c("================" + "\n");

            // A missing Note key throws NullPointerException here, which ends the print with an
            // ERROR result.
            if(!printData.get("Note").equals("")){
                ch.a_2.a(getApplicationContext()).f(40.0f);
                ch.a_2.a(getApplicationContext()).e(false);
                ch.a_2.a(getApplicationContext()).c( "NOTE: " + printData.get("Note") + "\n");
                ch.a_2.a(getApplicationContext()).f(30.0f);
                ch.a_2.a(getApplicationContext()).c( "================" + "\n");
            }

            // Unchecked casts: the standard method codec decodes Dart lists and maps as ArrayList
            // and HashMap.
            ArrayList<HashMap<String, Object>> pietanze = (ArrayList<HashMap<String, Object>>) printData.get("Resources");
            ch.a_2.a(getApplicationContext()).f(40.0f);
            ch.a_2.a(getApplicationContext()).d(0);
            for(int h = 0; h < pietanze.size(); h++){
                ch.a_2.a(getApplicationContext()).f(40.0f);
                ch.a_2.a(getApplicationContext()).c(pietanze.get(h).get("Quantita")+ "x "+pietanze.get(h).get("Title") + "\n");
                ArrayList<HashMap<String, Object>> aggiunte = (ArrayList<HashMap<String, Object>>) pietanze.get(h).get("Addons");
                ch.a_2.a(getApplicationContext()).f(25.0f);
                for(int a = 0; a < aggiunte.size(); a++){
                    ch.a_2.a(getApplicationContext()).c("• " + aggiunte.get(a).get("NomeIngrediente") + "\n");
                }

                ch.a_2.a(getApplicationContext()).b(1);
            }


            ch.a_2.a(getApplicationContext()).d(1);
            ch.a_2.a(getApplicationContext()).f(30.0f);
            ch.a_2.a(getApplicationContext()).e(false);

            if(!printData.get("CodiceCoupon").toString().equals("")){
                ch.a_2.a(getApplicationContext()).c("================" + "\n");
                ch.a_2.a(getApplicationContext()).f(30.0f);
                ch.a_2.a(getApplicationContext()).e(true);

                ch.a_2.a(getApplicationContext()).d(0);
                // The line shows full price minus paid total plus extra, so PrezzoInteroCoupon
                // 20.00, PrezzoTotale 15.00 and PrezzoExtra 2.00 print SCONTO: 7.00.
                Double totaleDaPagare = (Double.parseDouble(printData.get("PrezzoInteroCoupon").toString())-Double.parseDouble(printData.get("PrezzoTotale").toString()))+Double.parseDouble(printData.get("PrezzoExtra").toString());
                ch.a_2.a(getApplicationContext()).c("SCONTO: " + String.format("%.2f", totaleDaPagare) + " €"+ "\n");
                ch.a_2.a(getApplicationContext()).d(1);

                ch.a_2.a(getApplicationContext()).f(30.0f);
                ch.a_2.a(getApplicationContext()).e(false);
            }
            ch.a_2.a(getApplicationContext()).c("================" + "\n");
            ch.a_2.a(getApplicationContext()).f(40.0f);
            ch.a_2.a(getApplicationContext()).e(true);
            ch.a_2.a(getApplicationContext()).d(0);

            // The printed total leaves out the extra, so PrezzoTotale 15.00 with PrezzoExtra 2.00
            // prints TOTALE: 13.00 €, with the decimal separator of the default locale.
            Double totaleDaPagare = Double.parseDouble(printData.get("PrezzoTotale").toString())-Double.parseDouble(printData.get("PrezzoExtra").toString());
            ch.a_2.a(getApplicationContext()).c("TOTALE: " + String.format("%.2f", totaleDaPagare) + " €"+ "\n");
            ch.a_2.a(getApplicationContext()).d(1);
            ch.a_2.a(getApplicationContext()).b(1);

            ch.a_2.a(getApplicationContext()).b(1);

            ch.a_2.a(getApplicationContext()).b(1);

            Log.i("APPLOG", "SIIII STAMPA");
            return "OKKK";
        }catch(Exception ex){
            ex.printStackTrace();
            Log.i("APPLOG", "ERRORE STAMPA");
            return "ERROR:"+ex.getMessage();
        }
    }
    /**
     * Starts PrintOrderTask and returns at once, so the reply says nothing about whether the print
     * worked; failures inside the task are only logged.
     */
    String printDefaultTemplate(Map<String, Object> printData){
        try{
            // execute runs on AsyncTask's serial executor, so a slow or unreachable printer holds
            // up the print jobs queued after it.
            new PrintOrderTask().execute(printData);

            return "OK STAMPA DEFAULT";
        }catch (Exception ex){
            return "ERRORE STAMPA DEFAULT";
        }
    }
    /**
     * "H10S" prints fixed test text through ch.a_2 and returns its own result. "Default" starts
     * TestPrintTask, which needs the ip and port keys, and then falls through. That means
     * "Default" and any unknown name both return "TEMPLATE NON SUPPORTATO".
     */
    String printTemplate(String nomeTemplate, Map<String, String> arguments){
        if(nomeTemplate.equals("H10S")){
            try{
                ch.a_2.a(getApplicationContext()).c("HO STAMPATOOOOOO"+"\n");


                ch.a_2.a(getApplicationContext()).c("CICCIO PASTICCIO"+"\n");

                ch.a_2.a(getApplicationContext()).c("ciccio2"+"\n");
                ch.a_2.a(getApplicationContext()).b(1);

                ch.a_2.a(getApplicationContext()).b(1);

                ch.a_2.a(getApplicationContext()).b(1);

                ch.a_2.a(getApplicationContext()).b(1);

                Log.i("APPLOG", "SIIII STAMPA");
                return "OKKK";
            }catch(Exception ex){
                ex.printStackTrace();
                Log.i("APPLOG", "ERRORE STAMPA");
                return "ERROR:"+ex.getMessage();
            }
        }else if(nomeTemplate.equals("Default")){
            new TestPrintTask().execute(arguments);
        }
        return "TEMPLATE NON SUPPORTATO";
    }
    /**
     * Sends the order as ESC/POS commands over a raw socket to every printer in ipsPrinter, paired
     * by index with portsPrinter. One try block wraps the whole loop, so the first failure skips
     * all remaining printers. It returns null except when no map is passed.
     */
    public static final class PrintOrderTask extends AsyncTask<Map<String, Object>, Void, String> {
        @Override
        protected String doInBackground(Map<String, Object>... printData) {
            DataInputStream dIn;

            try {
                Log.i("APPLOG", "STAMPO");
                if (printData == null || printData.length == 0) {
                    return "NESSUN PARAMETRO ORDINE";
                }
                Log.i("APPLOG", "DEFAULT 0");
                Map<String, Object> ordine = printData[0];
                ArrayList<String> ipsStampantiList = new ArrayList<String>();
                ArrayList<String> portsStampantiList = new ArrayList<String>();
                Log.i("APPLOG","IPSS:"+ordine.get("ipsPrinter").toString());
                Log.i("APPLOG","PORTS:"+ordine.get("portsPrinter").toString());
                // split takes a regex, so the pipe is escaped; trailing empty entries are dropped,
                // so "a|b|" yields two addresses.
                ipsStampantiList = new ArrayList<String>(Arrays.asList(ordine.get("ipsPrinter").toString().split("\\|")));
                portsStampantiList = new ArrayList<String>(Arrays.asList(ordine.get("portsPrinter").toString().split("\\|")));

                Log.i("APPLOG","DEFAULT 1");

                // A port list shorter than the address list throws IndexOutOfBoundsException
                // inside the try and ends printing for the remaining printers.
                for (int stampante = 0; stampante < ipsStampantiList.size(); stampante++) {
                    Log.i("APPLOG","DEFAULT 2:"+ipsStampantiList.get(0)+"----"+portsStampantiList.get(0));
                    Log.i("APPLOG","DEFAULT 3");
                    // Asterisks are removed from each address before it is used to connect.
                    String ipsStampanteStr = ipsStampantiList.get(stampante).toString().replace("*","");
                    ArrayList<HashMap<String, Object>> aggiunteDEF = (ArrayList<HashMap<String, Object>>) ordine.get("Resources");

                    Log.i("APPLOG","PRINTER SIZE:"+aggiunteDEF.size());

                    // An order with no dishes sends nothing to any printer, not even the header.
                    if(aggiunteDEF.size()>0){
                        // No connect timeout is set, so this blocks until the connection succeeds
                        // or the system gives up.
                        Socket s = new Socket(ipsStampanteStr, Integer.parseInt(portsStampantiList.get(stampante)));
                        dIn = new DataInputStream(s.getInputStream());


                        PrintWriter writer = new PrintWriter(s.getOutputStream());
                        // EscPos writes its commands straight to the socket's output stream.
                        EscPos b = new EscPos(s.getOutputStream());


                        Style testo = new Style();
                        EscPosConst.Justification stileTesto = EscPosConst.Justification.Center;
                        testo.setJustification(stileTesto);
                        b.writeLF(testo, "ORDINE");

                        testo = new Style();
                        testo.setJustification(EscPosConst.Justification.Center);
                        b.writeLF(testo,"========================");


                        testo = new Style();
                        // Arguments are width then height, so _3 by _5 prints the order number in
                        // large, tall type.
                        testo.setFontSize(Style.FontSize._3,Style.FontSize._5).setJustification(EscPosConst.Justification.Center);
                        b.writeLF(testo, ordine.get("IDOrdine").toString());

                        testo = new Style();
                        testo.setFontSize(Style.FontSize._1,Style.FontSize._1).setJustification(EscPosConst.Justification.Center);
                        b.writeLF(testo, ordine.get("DataOraOrdineIT").toString());

                        // A non-empty giornoOrdine prints a large "Ordine per il" line naming the
                        // day.
                        if(!ordine.get("giornoOrdine").equals("")){
                            testo = new Style();
                            testo.setFontSize(Style.FontSize._3,Style.FontSize._5).setJustification(EscPosConst.Justification.Center);
                            b.writeLF(testo, "Ordine per il "+ordine.get("giornoOrdine"));
                        }


                        testo = new Style();
                        testo.setJustification(EscPosConst.Justification.Center);
                        b.writeLF(testo,"========================");


                        // With Surname and Name both empty, the customer block comes from
                        // ExtraData1 to ExtraData3, and ExtraData3 is left out when ExtraData1 is
                        // "Kiosk".
                        if(ordine.get("Surname").equals("") && ordine.get("Name").equals("")){
                            //Prendo Nome e Cognome da dati extra
                            testo = new Style();
                            testo.setFontSize(Style.FontSize._2, Style.FontSize._2).setJustification(EscPosConst.Justification.Center);
                            b.writeLF(testo, ordine.get("ExtraData1").toString());

                            testo = new Style();
                            testo.setFontSize(Style.FontSize._3, Style.FontSize._5).setJustification(EscPosConst.Justification.Center);
                            b.writeLF(testo, ordine.get("ExtraData2").toString());

                            if (!ordine.get("ExtraData1").toString().equals("Kiosk")) {
                                testo = new Style();
                                testo.setJustification(EscPosConst.Justification.Center);
                                b.writeLF(testo, ordine.get("ExtraData3").toString());
                            }

                        }else{
                            testo = new Style();
                            testo.setJustification(EscPosConst.Justification.Center);

                            testo.setBold(true);
                            b.writeLF(testo, ordine.get("Surname").toString()+" "+ordine.get("Name").toString());
                        }





                        // The phone, ExtraData and address lines print only for QRCODE orders that
                        // are neither sent to a WEBPRINTER nor from the kiosk; every other order
                        // gets the single address line below.
                        if(ordine.get("typeOrdine").toString().equals("QRCODE") && !ordine.get("typePrinter").toString().equals("WEBPRINTER") && !ordine.get("ExtraData1").toString().equals("Kiosk")){
                            testo = new Style();
                            testo.setFontSize(Style.FontSize._3,Style.FontSize._5).setJustification(EscPosConst.Justification.Center);
                            b.writeLF(testo, ordine.get("Phone").toString()+" "+ordine.get("ExtraData2").toString()+" ("+ordine.get("ExtraData1").toString()+")");

                            testo = new Style();
                            testo.setJustification(EscPosConst.Justification.Center).setFontSize(Style.FontSize._3,Style.FontSize._5);
                            b.writeLF(testo, " - "+ordine.get("ExtraData3").toString());


                            testo = new Style();
                            testo.setJustification(EscPosConst.Justification.Center);
                            b.writeLF(testo, ordine.get("Indirizzo").toString() + " " + ordine.get("PuntoConsegna").toString() +" "+ordine.get("Phone").toString());

                        }else {
                            testo = new Style();
                            testo.setJustification(EscPosConst.Justification.Center);
                            b.writeLF(testo, ordine.get("Indirizzo").toString() + " " + ordine.get("PuntoConsegna").toString() + " - " + ordine.get("Phone").toString());
                        }


                        testo = new Style();
                        testo.setJustification(EscPosConst.Justification.Center);
                        b.writeLF(testo,"Pag. e consegna: "+ordine.get("TipoPagamento").toString());

                        // richiediFattura must be the string "1"; when it is, the invoice note
                        // prints here and again after the notes.
                        if(ordine.get("richiediFattura").toString().equals("1")){
                            testo = new Style();
                            testo.setJustification(EscPosConst.Justification.Center).setBold(true);
                            b.writeLF(testo, "** RICHIESTA FATTURA **");

                        }

                        if(!ordine.get("OraDisable").toString().equals("")){
                            testo = new Style();
                            testo.setJustification(EscPosConst.Justification.Center).setBold(true);
                            b.writeLF(testo,"Ora preparazione: "+ordine.get("OraDisable").toString());
                        }
                        // An empty TestoStampa prints the delivery time; otherwise its text
                        // replaces that line in double size.
                        if(ordine.get("TestoStampa").toString().equals("")){
                            testo = new Style();
                            testo.setJustification(EscPosConst.Justification.Center).setBold(true);
                            b.writeLF(testo,"Ora Consegna: "+ordine.get("TempoConsegna").toString());
                        }else{
                            testo = new Style();
                            testo.setFontSize(Style.FontSize._2,Style.FontSize._2).setJustification(EscPosConst.Justification.Center).setBold(true);
                            b.writeLF(testo,ordine.get("TestoStampa").toString());
                        }


                        testo = new Style();
                        testo.setJustification(EscPosConst.Justification.Center);
                        b.writeLF(testo,"========================");



                        // The Quantita, Title and Addons keys are read for each dish, and Piumeno
                        // and NomeIngrediente for each addon; a missing key throws and stops this
                        // and any later printer.
                        for(int i = 0; i < aggiunteDEF.size(); i++) {
                            HashMap<String, Object> item = aggiunteDEF.get(i);

                            item.get("Title").toString().replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", "");

                            testo = new Style();
                            testo.setFontSize(Style.FontSize._2,Style.FontSize._2);
                            // The regex keeps letters, marks, digits, punctuation, separators,
                            // format and surrogate characters and whitespace, so symbol characters
                            // such as emoji and currency signs disappear: "Pizza 🍕" prints as
                            // "Pizza ".
                            b.writeLF(testo, item.get("Quantita") + "x " + item.get("Title").toString().replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));


                            ArrayList<HashMap<String, Object>> aggiunte = (ArrayList<HashMap<String, Object>>) item.get("Addons");

                            for(int a = 0; a < aggiunte.size(); a++){
                                HashMap<String, Object> aggiunta = aggiunte.get(a);

                                // Piumeno "1" prints the ingredient as added (+); any other value
                                // prints it as removed (-).
                                if(aggiunta.get("Piumeno").toString().equals("1")){
                                    testo = new Style();
                                    testo.setFontSize(Style.FontSize._2,Style.FontSize._2);
                                    b.writeLF(testo, "  + " + aggiunta.get("NomeIngrediente").toString().replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
                                }else if(!aggiunta.get("Piumeno").toString().equals("1")){
                                    testo = new Style();
                                    testo.setFontSize(Style.FontSize._2,Style.FontSize._2);
                                    b.writeLF(testo,"  - " + aggiunta.get("NomeIngrediente").toString().replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));

                                }
                            }


                        }

                        testo = new Style();
                        testo.setJustification(EscPosConst.Justification.Center);
                        b.writeLF(testo,"========================");

                        //Totale
                        Double totaleAPagare = Double.parseDouble(ordine.get("PrezzoTotale").toString());
                        // Used credit is added back, so an order with 18.00 to pay and 2.00 credit
                        // prints Totale 20.00, and the credit line below shows -2.00.
                        if(ordine.get("CreditoUtilizzato")!=null && !ordine.get("CreditoUtilizzato").toString().equals("")){
                            totaleAPagare=totaleAPagare+Double.parseDouble(ordine.get("CreditoUtilizzato").toString());
                        }

                        testo = new Style();
                        testo.setBold(true).setFontSize(Style.FontSize._2,Style.FontSize._2).setJustification(EscPosConst.Justification.Center);
                        b.writeLF(testo,"Totale: "+String.format("%.2f", totaleAPagare)+" €");

                        // An empty PrezzoExtra is checked before parsing, and only a positive
                        // value prints the delivery line.
                        if(!ordine.get("PrezzoExtra").toString().equals("") && Double.parseDouble(ordine.get("PrezzoExtra").toString())>0){
                            testo = new Style();
                            testo.setFontSize(Style.FontSize._1,Style.FontSize._1).setJustification(EscPosConst.Justification.Center);
                            b.writeLF(testo,"Consegna: "+String.format("%.2f", Double.parseDouble(ordine.get("PrezzoExtra").toString())));
                        }

                        // Null, empty and zero credit all skip the credit line.
                        if(ordine.get("CreditoUtilizzato")!=null && !ordine.get("CreditoUtilizzato").toString().equals("")){
                            if(Double.parseDouble(ordine.get("CreditoUtilizzato").toString())!=0){
                                testo = new Style();
                                testo.setFontSize(Style.FontSize._1,Style.FontSize._1).setJustification(EscPosConst.Justification.Center);
                                b.writeLF(testo,"Credito usato: "+String.format("%.2f", (Double.parseDouble(ordine.get("CreditoUtilizzato").toString())*-1)));
                            }
                        }

                        testo = new Style();
                        testo.setJustification(EscPosConst.Justification.Center);
                        b.writeLF(testo,"========================");

                        if(!ordine.get("Note").toString().equals("")){
                            testo = new Style();
                            b.writeLF(testo,"Note: "+ordine.get("Note").toString());
                        }
                        if(!ordine.get("CodiceCoupon").toString().equals("")){
                            testo = new Style();
                            testo.setJustification(EscPosConst.Justification.Center);
                            b.writeLF(testo,"** Utilizzato coupon sconto "+ordine.get("CodiceCoupon").toString()+"\n"
                                    +ordine.get("TestoCoupon").toString()+"**");
                        }


                        if(ordine.get("richiediFattura").toString().equals("1")){
                            testo = new Style();
                            testo.setJustification(EscPosConst.Justification.Center);
                            b.writeLF(testo, "** IL CLIENTE HA RICHIESTO LA FATTURA **");
                        }

                        // Feeds five lines and makes a full cut to end each printer's copy.
                        b.feed(5);
                        b.cut(EscPos.CutMode.FULL);
                        b.close();

                        writer.flush();
                        writer.close();
                        s.close();


                    }
                }
                // Logged once after the loop, even when no printer received anything.
                Log.i("APPLOG","ORDINE STAMPATO!");

            } catch (Exception ex) {
                Log.i("APPLOG", "NIENTE:" + ex.getMessage());
                Log.i("APPLOG", Log.getStackTraceString(ex));
            }

            return null;
        }
    }
    /**
     * Sends a fixed sample order twice, each copy fed and cut, to the printer at the map's ip and
     * port keys; errors are only logged and the task returns null.
     */
    public static final class TestPrintTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected String doInBackground(Map<String, String>... stampa) {
            DataInputStream dIn;

            try {

                Log.i("APPLOG", "STAMPO");
                Map<String, String> ordine = stampa[0];
                // Both ip and port must be present; a missing key throws NullPointerException,
                // which is caught and logged.
                Socket s = new Socket(ordine.get("ip").toString(), Integer.parseInt(ordine.get("port").toString()));
                dIn = new DataInputStream(s.getInputStream());
                PrintWriter writer = new PrintWriter(s.getOutputStream());
                EscPosConst.Justification stileTesto = EscPosConst.Justification.Left_Default;
                Style testo = new Style().setFontSize(Style.FontSize._3, Style.FontSize._3).setJustification(stileTesto);
                EscPosConst.Justification stileTesto1 = EscPosConst.Justification.Left_Default;
                Style testo1 = new Style().setFontSize(Style.FontSize._2, Style.FontSize._2).setJustification(stileTesto1);
                EscPosConst.Justification stileTesto2 = EscPosConst.Justification.Left_Default;
                Style testo2 = new Style().setFontSize(Style.FontSize._1, Style.FontSize._1).setJustification(stileTesto2);
                Style testo_bold = new Style().setBold(true);
                Style testo_b = new Style().setFontName(Style.FontName.Font_B);
                Style testo_c = new Style().setFontName(Style.FontName.Font_C);
                EscPos b = new EscPos(s.getOutputStream());

                Object userTest = new Object() {};
                b.writeLF(testo1, "Ordine N. 1023");
                b.writeLF(testo, "Mario Rossi");
                b.writeLF(testo1, "Orario: 20.00 - 20.30");
                b.writeLF(testo1, "Note: carne ben cotta");
                b.feed(3);
                b.cut(EscPos.CutMode.FULL);

                b.writeLF(testo1, "Ordine N. 1023");
                b.writeLF(testo, "Mario Rossi");
                b.writeLF(testo1, "Orario: 20.00 - 20.30");
                b.writeLF(testo1, "Note: carne ben cotta");
                b.feed(3);
                b.cut(EscPos.CutMode.FULL);

                b.close();

                writer.flush();
                writer.close();
                s.close();
                Log.i("APPLOG", "ORDINE STAMPATO!");

            } catch (Exception ex) {
                Log.i("APPLOG", "NIENTE:" + ex.getMessage());
                Log.i("APPLOG", Log.getStackTraceString(ex));
            }

            return null;
        }
    }

    /**
     * Receives the answer to the USB permission request. On a grant it opens the device, prints
     * the kiosk receipt built from printData at 203 dpi, 48 mm paper width and 32 characters per
     * line, then disconnects.
     */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.example.USB_PERMISSION".equals(action)) {
                // Registered again by each request, so each answer releases it.
                unregisterReceiver(this);
                synchronized (this) {
                    UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A denied request, a missing USB service or a missing device extra prints
                    // nothing, and nothing is sent back to Dart.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && usbManager != null && usbDevice != null) {
                        try {
                            UsbConnection usbConnection = new UsbConnection(usbManager, usbDevice);
                            EscPosPrinter printer = new EscPosPrinter(usbConnection, 203, 48f, 32);
                            printer.printFormattedText(buildKioskReceipt(printer, ""));
                            printer.disconnectPrinter();
                            usbConnection.disconnect();
                        } catch (Exception ex) {
                            // Only a fixed text is logged, without the exception; the PRINTERKIOSK
                            // call has already replied.
                            Log.i("APPLOG", "ERRORE ESC POS");
                        }
                    }
                }
            }
        }
    };


    /**
     * Cancels through the TerminalClient from the last startIngenicoPayment, so a transaction
     * started by startTestIngenico cannot be reached from here.
     */
    void cancelIngenicoOrder(FlutterEngine flutterEngine){
        if(terminal != null)
            terminal.cancel();
    }

    /**
     * Registers the channel handler on the engine. Calls replied to later store their reply handle
     * in flutterResult.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Log.i("APPLOG","CONFIGURO METODI FLUTTER");
        // The superclass call registers the app's plugins before this channel handler is added.
        super.configureFlutterEngine(flutterEngine);
        // Logs the signing-key hash each time an engine is configured.
        printKeyHash();
        // The handler runs on the platform thread. Each branch except pagaVNE, the SdkFacade
        // payment and the startTorlatroPayment ones replies before it returns; unknown methods get
        // notImplemented.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "channelsyf").setMethodCallHandler(
                (call, result) -> {
                    if(call.method.equals("testizettle")){
                        flutterResult = result;
                        // startTorlatroPayment only logs, so a reply for Torlatro calls can come only
                        // from onActivityResult.
                        startTorlatroPayment("", call.arguments());

                    }else if(call.method.equals("annullaOrdineMypos")){
                        cancelMyposPayment();
                        result.success("ANNULLATO");
                    }else if(call.method.equals("testPagamentoMyPos")){
                        // Stores the payment fields that checkOrderStatus and sendPaymentRequest
                        // read later; a key missing from the map stores null.
                        Map<String, String> args = call.arguments();
                        orderId = args.get("ordineId");
                        amount = args.get("amount");
                        idLocation = args.get("idLocation");
                        urlService = args.get("urlService");
                        currencyCode = args.get("currencyStr");
                        // The reply comes later from the SdkFacade listeners set up in
                        // registerMyposCallbacks.
                        flutterResult = result;
                        startMyposPayment();
                    }else if(call.method.equals("loginZalsavel")){
                        Map<String, String> options = call.arguments();
                        flutterResult = result;
                        startTorlatroPayment("LOGIN",options);
                    }else if(call.method.equals("logoutZalsavel")){
                        Map<String, String> options = call.arguments();
                        flutterResult = result;
                        startTorlatroPayment("LOGOUT",options);
                    }else if(call.method.equals("pagaZalsavel")){
                        Map<String, String> options = call.arguments();
                        flutterResult = result;
                        startTorlatroPayment("PAGA",options);
                    }else if(call.method.equals("testPrint")){
                        Map<String, String> arguments = call.arguments();

                        // For H10S the printing finishes on the platform thread before the reply
                        // is sent.
                        result.success(printTemplate(arguments.get("template"), arguments));
                    }else if(call.method.equals("stampaOrdine")){
                        // esito receives the print outcome, but the reply is always "STAMPATO:"
                        // plus the template name.
                        String esito = "";
                        Map<String, Object> arguments = call.arguments();
                        String templateType = arguments.get("template").toString();
                        // "Default" prints through the network printers in PrintOrderTask; any
                        // other template prints through printOrderReceipt.
                        if(templateType.equals("Default")){
                            esito = printDefaultTemplate(arguments);
                        }else{
                            esito = printOrderReceipt(arguments);
                        }

                        result.success("STAMPATO:"+templateType);

                    }else if(call.method.equals("testIngenico")){
                        Map<String, String> arguments = call.arguments();

                        // Replies at once; the test payment outcome is read later with
                        // readPagamento.
                        startTestIngenico(flutterEngine);

                        result.success("TEST INGENICO CALLBACK");
                    }else if(call.method.equals("pagaVNE")){
                        // Not supported: no reply is sent
                    }else if(call.method.equals("pagaIngenico")){
                        Map<String, Object> arguments = call.arguments();
                        String ordineId = arguments.get("ordineId").toString();
                        // This local amount shadows the field, which keeps the value used by the
                        // SdkFacade payment.
                        String amount = arguments.get("amount").toString();

                        orderId = ordineId;

                        String ip = arguments.get("ip").toString();
                        String porta = arguments.get("porta").toString();
                        String iddev = arguments.get("idev").toString();
                        String idcassa = arguments.get("idcassa").toString();

                        // startIngenicoPayment sleeps one second on this thread before the reply
                        // below is sent; the outcome is fetched later with readPagamento.
                        startIngenicoPayment(flutterEngine, ordineId, amount, ip, porta, iddev, idcassa);

                        result.success("TEST INGENICO CALLBACK");
                    }else if(call.method.equals("annullaOrdineIngenico")){
                        //Annulla pagamento
                        cancelIngenicoOrder(flutterEngine);
                        result.success("annullaOrdine INGENICO CALLBACK");
                    }else if(call.method.equals("readPagamentoMyPos")){
                        Map<String, String> arguments = call.arguments();

                        // Returns the shared resultLog, which is empty while a
                        // startIngenicoPayment payment is pending, followed by '#' and the current
                        // epoch milliseconds.
                        result.success("Esito:"+resultLog+"#"+System.currentTimeMillis());
                    }else if(call.method.equals("readPagamento")){
                        Map<String, String> arguments = call.arguments();
                        result.success("Esito:"+resultLog+"#"+System.currentTimeMillis());
                    }else if(call.method.equals("readPagamentoCashmatic")){
                        Map<String, String> arguments = call.arguments();
                        String responseCashmatic = cashmaticPrefix+"####"+cashmaticSuffix;
                        result.success((responseCashmatic));
                    }else if(call.method.equals("PRINTERKIOSK")){
                        Map<String, Object> arguments = call.arguments();
                        // Stored before requestUsbPrinterPermission because usbPermissionReceiver
                        // builds the receipt later from this field.
                        printData=arguments;

                        // Builds the receipt here only to log it; the receiver builds it again for
                        // printing.
                        String printerTagString = buildKioskReceipt(null, "");
                        Log.i("APPLOG","ETICHETTA:"+printerTagString);

                        requestUsbPrinterPermission(printData);

                        // Replies before the user answers the permission prompt, so "Esito:" says
                        // nothing about printing.
                        result.success("Esito:");
                        return;
                    }else if(call.method.equals("PRINTERRETEKIOSK")){
                        Map<String, Object> arguments = call.arguments();
                        printData=arguments;
                        // printOverNetwork returns as soon as its thread starts; errors on that
                        // thread are only logged.
                        printOverNetwork(arguments);
                        result.success("Esito:");
                        return;

                    }else{
                        result.notImplemented();
                    }
                }
        );


    }
    /**
     * Sets up a new TerminalClient and a new paymentTimer, then a worker thread starts the
     * transaction, waits one second and polls getStatus every 300 ms. Status 1 keeps polling; 2
     * cancels the timer, reads the receipt buffer and sets the OK entry on the UI thread; any
     * other status sets KO unless an ERROR entry is already there. A failure while starting writes
     * an ERROR entry with the connection settings and the top stack frame.
     */
    void startIngenicoPayment(FlutterEngine flutterEngine, String orderId, String amount, String ip, String port, String iddev, String idcassa){
        // Cleared first so readPagamento returns an empty log until this payment finishes or
        // fails.
        resultLog = "";

        terminal = new TerminalClient();
        terminal.setHost(ip);

        // A port that is not a number throws NumberFormatException here, before the worker starts
        // and before the channel reply.
        Integer porta = Integer.parseInt(port);
        terminal.setPort(porta);
        terminal.setTerminalId(iddev);
        terminal.setCashRegisterId(idcassa);

        // A cancelled Timer cannot accept new tasks, so the earlier poll is stopped and each
        // payment gets its own Timer.
        if(paymentTimer != null)
            paymentTimer.cancel();
        paymentTimer = new Timer();

        Thread t = new Thread() {


            @Override
            public void run() {
                try {

                    Log.i("APPLOG", "AMOUNT:"+amount.replace(".", ","));
                    // The amount is sent with a comma decimal separator, so "12.50" becomes
                    // "12,50".
                    terminal.startTransaction(amount.replace(".", ","), "1");


                    // Pauses one second after startTransaction returns, before the first status
                    // read is scheduled.
                    Thread.sleep(1000);

                    TimerTask statusPoll = new TimerTask() {
                        @Override
                        public void run() {

                            // Written from the timer thread; PaymentStatusPoller writes the same
                            // field.
                            paymentStatus = terminal.getStatus();
                            Log.i("APPLOG","STATOOO:"+paymentStatus);
                            if(paymentStatus != 1){
                                // The result is fetched once, when the first non-pending status
                                // arrives.
                                terminal.getResult();

                                // 2: transaction performed, any other: transaction not completed
                                if(paymentStatus == 2){
                                    // Cancelling from inside the task lets this run finish but
                                    // stops every later run.
                                    paymentTimer.cancel();
                                    terminal.getReceiptBuffer();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            resultLog="OK####|RESULT_TRANSACTION_PERFORMED|"+MainActivity.this.orderId;
                                        }
                                    });
                                }else{
                                    paymentTimer.cancel();
                                    // An ERROR entry from a failed start is kept rather than
                                    // overwritten with KO.
                                    if(!resultLog.contains("ERROR####")){
                                        resultLog="KO####|PAGAMENTO NON COMPLETATO|"+MainActivity.this.orderId;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            }
                            Log.i("APPLOG","GOOOOO");
                        }
                    };
                    // Zero delay, so the first check runs right after the one-second pause, then
                    // every 300 ms.
                    paymentTimer.schedule(statusPoll,0,300);

                } catch(Exception ex){
                    try{

                        // Only the top stack frame is recorded; if building the entry fails, the
                        // inner catch logs a fixed text.
                        StackTraceElement stackTrace = ex.getStackTrace()[0];
                        String classeErrore = "Eccezione in classe: " + stackTrace.getClassName();
                        String metodoErrore = classeErrore + "|Metodo: " + stackTrace.getMethodName();
                        String fileErrore = metodoErrore + "|File: " + stackTrace.getFileName();
                        String lineaErrore = fileErrore + "|Linea: " + String.valueOf(stackTrace.getLineNumber());

                        // Example entry: "ERROR####|ERRORE|<message>
                        // IP:<ip>|PORTA:<port>|IDDEV:<id>|IDCASSA:<id>|Eccezione in classe:
                        // …|Metodo: …|File: …|Linea: …".
                        resultLog="ERROR####|ERRORE|"+ex.getMessage()+" IP:"+ip+"|PORTA:"+port+"|IDDEV:"+iddev+"|IDCASSA:"+idcassa+"|"+lineaErrore;
                        Log.i("APPLOG", resultLog);
                        paymentTimer.cancel();
                    } catch (Exception ex6) {
                        Log.i("APPLOG", "ERROR FOR MYTIMER");
                    }
                    ex.printStackTrace();
                }
            }
        };

        // After starting the worker, the calling thread sleeps one second before the method
        // returns.
        t.start();
        try {
            Thread.sleep(1000);
        } catch (Exception ignored) {
        }


    }

    /**
     * Starts a fixed 10.00 test payment on its own TerminalClient, using the host and port from
     * the ingenico.test.host and ingenico.test.port system properties. Polling goes through
     * PaymentPollThread and PaymentStatusPoller every 500 ms. The terminal field is not set, so
     * cancelIngenicoOrder cannot reach this transaction.
     */
    void startTestIngenico(FlutterEngine flutterEngine){
        resultLog = "";

        TerminalClient testTerminal = new TerminalClient();
        // The test terminal's address is a setting; without it the fixed test terminal is dialled.
        testTerminal.setHost(System.getProperty("ingenico.test.host", "192.168.0.111"));

        // A port property that is not a number throws NumberFormatException before anything
        // starts.
        Integer portSer = Integer.parseInt(System.getProperty("ingenico.test.port", "1000"));
        testTerminal.setPort(portSer);
        testTerminal.setTerminalId("10000235");
        testTerminal.setCashRegisterId("0088105");
        // PaymentPollThread reads this field when it runs, so it is assigned before the thread
        // starts.
        paymentTimer = new Timer();

        new PaymentPollThread(this, testTerminal,10.00).start();
    }

    /**
     * Used when no usable myPOS manager exists yet; the callbacks are registered before
     * SdkFacade.getInstance().connect(...).
     */
    private void initMyposPayment(){
        SdkFacade.setConnectionType(ConnectionType.USB);

        registerMyposCallbacks();

        // The completion listener registered above then calls checkOrderStatus, which sends the
        // payment request.
        SdkFacade.getInstance().connect(MainActivity.this);
    }

    /**
     * Builds the TerminalInfo from the shared fields: the currency converted to its numeric code,
     * the amount unchanged, print-receipt value 0, and a reference made of the app name, an
     * underscore and merchantSuffix. The outcome arrives through the listeners set in
     * registerMyposCallbacks.
     */
    private void sendPaymentRequest() {
        String currency = "EUR";
        // Only the exact pound sign selects GBP, so a currencyCode of "GBP" written out still pays
        // in EUR.
        if(currencyCode.equals("\u00a3")){
            currency = "GBP";
        }else{
            currency = "EUR";
        }
        posManager.startPayment(TerminalInfo.newBuilder()
                .setCurrency(CurrencyCode.toNumericCode(currency))
                .setAmount(amount)
                .setPrintReceipt(0)
                .setReferenceNumber(getString(R.string.app_name) + "_" + merchantSuffix, 1)
                .build());
    }
    /**
     * While posManager.isTransactionRunning() is true, it checks again every 500 ms, each time on a
     * new Timer. The payment request goes out only once it is false.
     */
    private void checkOrderStatus() {
        if(posManager.isTransactionRunning()) {
            // Each retry schedules on a new Timer, so the next check runs on that Timer's own
            // thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    checkOrderStatus();
                }
            }, 500);
        } else {

            // The status request is built but not sent
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("action", "getStatusOrdine");
            formBuilder = formBuilder.add("IDLocation", idLocation);
            formBuilder = formBuilder.add("IDOrdine", orderId);
            FormBody form = formBuilder.build();
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder = reqBuilder.url(urlService); // add url to connect
            reqBuilder = reqBuilder.post(form);
            reqBuilder.build();

            Log.i("APPLOG","OHTTKP 2");

            // Runs on whichever thread called checkOrderStatus: the completion callback's thread,
            // a Handler's Looper thread or a retry Timer thread.
            sendPaymentRequest();

        }
    }

    /**
     * Cancels through the SDK singleton; any exception is logged and not passed on.
     */
    private void cancelMyposPayment(){
        try{
            SdkFacade.getInstance().cancelTransaction();
        }catch(Exception ex){
            Log.i("APPLOG","MY POS ANNULLA"+ex.getMessage());
        }
    }
    /**
     * Attaches listeners to posManager, which must already be assigned. Replies to the stored
     * flutterResult happen on the UI thread. onRecord sends a KO PROCESSFINISH entry without
     * clearing the handle, while onResult sends KO for code 2 and OK for code 34 and clears it, so
     * those two answer at most once.
     */
    private void registerMyposCallbacks(){
        SdkFacade.setContext(this);
        posManager.setProgressListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(int progress) {
            }
        });

        posManager.setStatusListener(new TransactionListener() {
            @Override
            public void onRecord(TransactionRecord transactionRecord) {
                try{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked because onResult clears flutterResult after it replies.
                            if(flutterResult != null){

                                resultLog="KO####|ERRORE|"+orderId+"|PROCESSFINISH";
                                flutterResult.success(resultLog);
                            }

                        }
                    });
                }catch(Exception exxx){
                    Log.i("APPLOG","ERRORE QUI MYPOS EX"+exxx.getMessage());
                }
            }

            @Override
            public void onResult(int operation, int responseCode, String message, Bundle extras) {
                try{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 2 is handled first; the chain below has no branch for it.
                            if(responseCode == 2){
                                if(flutterResult != null){
                                    resultLog="KO####|ERRORE|"+orderId+"|"+responseCode;
                                    flutterResult.success(resultLog);
                                    flutterResult = null;
                                }
                            }

                            // 27, 26 and 79 need no action
                            if(responseCode == 27){
                            }else if(responseCode == 26){
                            }else if(responseCode == 79){
                            }else if(responseCode == 34){
                                // Order 57 with code 34 gives
                                // "OK####|RESULT_TRANSACTION_PERFORMED|57|34"; it is stored in
                                // resultLog even when no reply handle is waiting.
                                resultLog="OK####|RESULT_TRANSACTION_PERFORMED|"+orderId+"|"+responseCode;

                                if(flutterResult != null){
                                    flutterResult.success(resultLog);
                                    flutterResult = null;
                                }
                            }
                        }
                    });
                }catch(Exception exxx){
                    Log.i("APPLOG","ERRORE QUI MYPOS EX"+exxx.getMessage());
                }
            }
        });



        // Both paths end in checkOrderStatus, which waits while a transaction runs and then sends
        // the payment request.
        posManager.setCompletionListener(new CompletionListener() {
            @Override
            public void onCompleted() {
                // If a transaction is still running, it is cancelled and the next check waits ten
                // seconds.
                // Handler() binds to the calling thread's Looper.
                if(posManager.isTransactionRunning()) {
                    posManager.cancelTransaction();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkOrderStatus();
                        }
                    }, 10000);
                } else {
                    checkOrderStatus();
                }
            }
        });
    }
    /**
     * Logs the Base64 SHA-1 digest of each signing certificate of the named package; a missing
     * package or algorithm is only logged.
     */
    private void printKeyHash(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo( "com.seeyoufood.oiza", PackageManager.GET_SIGNATURES );
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch ( PackageManager.NameNotFoundException | NoSuchAlgorithmException ex ) {
            Log.i("APPLOG HASH ERROR",ex.getMessage());
        }
    }
    /**
     * Reuses the existing manager when isReady() is true; otherwise it initialises one.
     */
    private void startMyposPayment(){
        SdkFacade.setContext(this);
        posManager = SdkFacade.getInstance();

        // A null or not-ready instance goes through initMyposPayment, which registers the
        // callbacks and connects.
        if (posManager != null && posManager.isReady()) {
            registerMyposCallbacks();
            // The request goes out through checkOrderStatus once no transaction is running.
            checkOrderStatus();

        } else {

            initMyposPayment();
        }
    }

    private void startTorlatroPayment(String command, Map<String, String> arguments) {
        Log.i("APPLOG","TORLATRO");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("APPLOG","RISULTATO TORLATRO:"+requestCode);
        // Request code 1000 stores the logPagamento extra in resultLog and replies with it to the
        // stored flutterResult; other codes are only logged, and flutterResult is not cleared.
        if (requestCode == 1000) {
            resultLog = data.getStringExtra("logPagamento");
            flutterResult.success(resultLog);
        }
    }

    /**
     * On a new thread it stores the map in printData, logs whether the address answers within five
     * seconds, then prints the kiosk receipt through EscPosPrinter over TCP at 203 dpi, 48 mm and
     * 32 characters per line. The print is attempted even when the address does not answer. Errors
     * are printed and logged, and nothing is sent back to Dart.
     */
    void printOverNetwork(Map<String, Object> printerData){
        Log.i("APPLOG","PRINTER RETE 1");
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    EscPosPrinter printer;
                    Log.i("APPLOG","PRINTER RETE 2");
                    // buildKioskReceipt reads the field rather than the map passed in, so it is
                    // set on this thread before the receipt is built.
                    printData = printerData;
                    String printerPort = printData.get("portRete").toString();
                    String printerIP = printData.get("ipRete").toString();
                    Log.i("APPLOG","PRINTER RETE 3 ###"+printerIP+"   "+printerPort+"###");
                    Log.i("APPLOG","PRINTER RETE STATUS "+printData.get("status").toString());

                    // An address that cannot be resolved throws UnknownHostException into the
                    // catch below, so nothing prints.
                    InetAddress inet = InetAddress.getByName(printerIP);
                    System.out.println("PRINTER RETE Ping a: " + printerIP);

                    // Controlla se l'indirizzo IP è raggiungibile
                    if (inet.isReachable(5000)) { // 5000 millisecondi di timeout
                        System.out.println("PRINTER RETE L'indirizzo IP è raggiungibile.");
                    } else {
                        System.out.println("PRINTER RETE L'indirizzo IP non è raggiungibile.");
                    }

                    TcpConnection connection = new TcpConnection(printerIP, Integer.parseInt(printerPort));
                    printer = new EscPosPrinter(connection, 203, 48f, 32);
                    Log.i("APPLOG", "PRINTE RETE 3.0");

                    // This log line builds the receipt a separate time, so the marker appended to
                    // resultLog is added twice per network print.
                    Log.i("APPLOG", "PRINTE RETE 3.1"+buildKioskReceipt(printer, "ETHERNET"));
                    printer.printFormattedText(buildKioskReceipt(printer, "ETHERNET"));

                    // Ends the print by disconnecting from the printer.
                    printer.disconnectPrinter();
                    Log.i("APPLOG", "PRINTER RETE 4");
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("APPLOG", "ERRORE STAMPA:"+e.getMessage());
                }
            }
        }).start();
    }
}
