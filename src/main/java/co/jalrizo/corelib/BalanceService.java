package co.jalrizo.corelib;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Holds the last balance that BalanceTask read from the provider's balance server.
 */
public final class BalanceService {
    public static String balance;
    private static final BalanceService instance = new BalanceService();

    private BalanceService() {
    }

    public static BalanceService getInstance() {
        return instance;
    }

    public static Document parseDocument(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }
}
