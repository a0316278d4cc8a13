package com.example.seeyoufood_flutter;

import static com.example.seeyoufood_flutter.ChannelCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.NetworkPrinter;
import standin.UsbPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbPrinter.ShadowUsbManagerWithUser.class, UsbPrinter.ShadowPrinterConnection.class})
public class MainActivityPrintTest {
    private ChannelCalls channel;
    private ch.a_2 builtInPrinter;
    private int builtInLinesBefore;

    @Before
    public void startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        channel = new ChannelCalls(activity);
        builtInPrinter = ch.a_2.a(activity);
        builtInLinesBefore = builtInPrinter.getLines().size();
    }

    private List<String> builtInLinesPrinted() {
        List<String> lines = builtInPrinter.getLines();
        return new ArrayList<>(lines.subList(builtInLinesBefore, lines.size()));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static List<Object> items() {
        return new ArrayList<>(Arrays.asList(
                map("Quantita", 2, "Title", "Margherita", "Addons", new ArrayList<>(Arrays.asList(
                        map("NomeIngrediente", "Bufala", "Piumeno", "1"),
                        map("NomeIngrediente", "Basilico", "Piumeno", "0")))),
                map("Quantita", 1, "Title", "Tiramisu", "Addons", new ArrayList<>())));
    }

    @Test
    public void stampaOrdineDefaultPrintsTheTicketOnEveryListedPrinter() throws Exception {
        try (NetworkPrinter kitchen = new NetworkPrinter(0); NetworkPrinter bar = new NetworkPrinter(0)) {
            Map<String, Object> order = map("template", "Default", "ipsPrinter", "127.0.0.1|*127.0.0.1",
                    "portsPrinter", kitchen.getPort() + "|" + bar.getPort(), "IDOrdine", "1042",
                    "DataOraOrdineIT", "16/12/2026 13:05", "giornoOrdine", "", "Surname", "Rossi", "Name", "Mario",
                    "ExtraData1", "", "ExtraData2", "", "ExtraData3", "", "typeOrdine", "DELIVERY", "typePrinter", "",
                    "Phone", "3331234567", "Indirizzo", "Via Roma 1", "PuntoConsegna", "Scala B", "TipoPagamento", "Carta",
                    "richiediFattura", "0", "OraDisable", "19:40", "TestoStampa", "", "TempoConsegna", "20:00",
                    "PrezzoTotale", "24.50", "CreditoUtilizzato", "", "PrezzoExtra", "2.00", "Note", "", "CodiceCoupon", "",
                    "TestoCoupon", "", "Resources", items());
            assertEquals(Collections.singletonList("success:STAMPATO:Default"), channel.call("stampaOrdine", order).get());
            String ticket = kitchen.nextJob(10000);
            assertTrue(ticket, ticket.contains("Rossi Mario\nVia Roma 1 Scala B - 3331234567\nPag. e consegna: Carta\n"
                    + "Ora preparazione: 19:40\nOra Consegna: 20:00\n========================\n"
                    + "2x Margherita\n  + Bufala\n  - Basilico\n1x Tiramisu\n========================\nTotale: 24.50 "));
            assertTrue(ticket, ticket.endsWith("[cut]\n"));
            assertEquals(ticket, bar.nextJob(10000));
        }
    }

    @Test
    public void stampaOrdineOtherTemplatePrintsOnTheBuiltInPrinter() {
        Map<String, Object> order = map("template", "H10S", "IDOrdine", "1043", "DataOraOrdineIT", "16/12/2026 13:06",
                "TipoPagamento", "Contanti", "Pagato", "0", "giornoOrdine", "Oggi", "OraPickup", "13:30", "Note", "",
                "CodiceCoupon", "SCONTO5", "PrezzoInteroCoupon", "30.00", "PrezzoTotale", "26.50", "PrezzoExtra", "2.00",
                "Resources", items());
        assertEquals(Collections.singletonList("success:STAMPATO:H10S"), channel.call("stampaOrdine", order).get());
        List<String> printed = builtInLinesPrinted();
        assertEquals(Arrays.asList("[centre 80] 1043", "[centre 40 bold] DA PAGARE", "[centre 40 bold] RITIRO: Oggi 13:30",
                "[left 40] 2x Margherita", "[left 25] • Bufala", "[left 25] • Basilico", "[left 40] 1x Tiramisu",
                "[left 30 bold] SCONTO: 5.50 €", "[left 40 bold] TOTALE: 24.50 €"),
                printed.stream().filter(l -> !l.contains("====") && !l.contains("ORDINE") && !l.contains("[centre 25]"))
                        .collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void testPrintByTemplate() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(0)) {
            assertEquals(Collections.singletonList("success:OKKK"), channel.call("testPrint", map("template", "H10S")).get());
            assertEquals(Arrays.asList("HO STAMPATOOOOOO", "CICCIO PASTICCIO", "ciccio2"),
                    builtInLinesPrinted().stream().map(l -> l.substring(l.indexOf("] ") + 2)).collect(java.util.stream.Collectors.toList()));

            assertEquals(Collections.singletonList("success:TEMPLATE NON SUPPORTATO"), channel.call("testPrint",
                    map("template", "Default", "ip", "127.0.0.1", "port", String.valueOf(printer.getPort()))).get());
            String ticket = "Ordine N. 1023\nMario Rossi\nOrario: 20.00 - 20.30\nNote: carne ben cotta\n\n\n\n[cut]\n";
            assertEquals(ticket + ticket, printer.nextJob(10000));

            assertEquals(Collections.singletonList("success:TEMPLATE NON SUPPORTATO"), channel.call("testPrint", map("template", "Star")).get());
            assertNull(printer.nextJob(500));
        }
    }

    private static Map<String, Object> kioskLabel(String orderId, String name, String status, String total) {
        return map("ordineId", orderId, "note", name, "status", status, "typeOrdineKiosk", "Da asporto",
                "totaleDaPagare", total, "lblORDINEETICHETTA", "ORDER ", "lblTOTAL", "TOTAL", "lblNOMEETICHETTA", "Name:",
                "lblKIOSKPRINTISTRUZIONIFINALI", "Thank you", "lblKIOSKPRINTISTRUZIONIFINALIPAGAINCASSA", "Please pay at the till",
                "pietanze", "[{\"quantita\":\"2\",\"nome\":\"Margherita\",\"variazioni\":[{\"nome\":\"Bufala\",\"prezzo\":\"1.5\"},"
                        + "{\"nome\":\"Basilico\",\"prezzo\":\"\"}]},{\"quantita\":\"1\",\"nome\":\"Acqua\",\"variazioni\":[]}]");
    }

    @Test
    public void printerKioskPrintsTheLabelOnTheUsbPrinterOncePermitted() throws Exception {
        UsbPrinter.attach();
        assertEquals(Collections.singletonList("success:Esito:"),
                channel.call("PRINTERKIOSK", kioskLabel("10457", "Giulia", "PAGAINCASSA", "€12,50")).get());
        String[] label = new String[1];
        waitFor(() -> label[0] != null || (label[0] = pollUsbJob()) != null);
        assertTrue(label[0], label[0].startsWith("\nORDER 457\nDa asporto\n"));
        assertTrue(label[0], label[0].contains("Name:  Giulia\n"));
        assertTrue(label[0], label[0].contains("2x  Margherita\n"));
        assertTrue(label[0], label[0].contains("+ Bufala(+1.50)"));
        assertTrue(label[0], label[0].contains("\n+ Basilico\n"));
        assertTrue(label[0], label[0].contains("EUR12,50\nPlease pay at the till\n"));
        // each answer releases its receiver, so a second label prints once
        channel.call("PRINTERKIOSK", kioskLabel("10458", "Marco", "PAGATO", "€9,00"));
        label[0] = null;
        waitFor(() -> label[0] != null || (label[0] = pollUsbJob()) != null);
        assertTrue(label[0], label[0].startsWith("\nORDER 458\n"));
        assertNull(UsbPrinter.nextJob(500));
    }

    private static String pollUsbJob() {
        try {
            return UsbPrinter.nextJob(0);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void printerReteKioskPrintsTheLabelOverTcp() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(0)) {
            Map<String, Object> label = kioskLabel("58", "Luca", "PAGATO", "£8.00");
            label.put("ipRete", "127.0.0.1");
            label.put("portRete", String.valueOf(printer.getPort()));
            assertEquals(Collections.singletonList("success:Esito:"), channel.call("PRINTERRETEKIOSK", label).get());
            String printed = printer.nextJob(15000);
            assertTrue(printed, printed.startsWith("\nORDER 58\n"));
            assertTrue(printed, printed.contains("Name:  Luca\n"));
            assertTrue(printed, printed.contains("GBP8.00\nThank you\n"));
        }
    }
}
