// Stand-in for ksoap2's HttpTransportSE (a SOAP client library, not served by any registry here):
// posts a SOAP 1.1 envelope built from the envelope's SoapObject with HttpURLConnection and parses
// the answer with the framework's XmlPullParser. The first element child of <XResponse> (the first
// element in soap:Body) becomes the envelope's response as a SoapPrimitive. A non-200 status or a
// soap:Fault throws IOException.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] body = buildRequest((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // Any status other than 200 throws here without the body being read. ksoap2 parses a
            // 500 answer instead, so a SOAP fault sent with that status shows up here only as the
            // status code.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                envelope.bodyIn = parseResponse(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String buildRequest(SoapObject request) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
        xml.append('<').append(request.getName())
                .append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (PropertyInfo property : request.getProperties()) {
            xml.append('<').append(property.getName()).append('>');
            if (property.getValue() != null) {
                xml.append(escape(String.valueOf(property.getValue())));
            }
            xml.append("</").append(property.getName()).append('>');
        }
        xml.append("</").append(request.getName()).append('>');
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** Returns the text of the first element inside <XResponse>, or null when it has none. */
    private static SoapPrimitive parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);

        int bodyDepth = -1;
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (bodyDepth < 0 && "Body".equals(parser.getName())) {
                    bodyDepth = parser.getDepth();
                } else if (bodyDepth >= 0 && parser.getDepth() == bodyDepth + 1) {
                    if ("Fault".equals(parser.getName())) {
                        // ksoap2 keeps a parsed SoapFault, which is an IOException, in bodyIn and
                        // throws it from getResponse. This stub throws from call, with the fault's
                        // text flattened into one message.
                        throw new IOException("SOAP fault: " + readText(parser));
                    }
                    // Only the text of the first child element is kept. ksoap2 builds the whole
                    // answer as a SoapObject tree, so a structured or multi-value result loses
                    // everything but that first text here.
                    return readFirstChild(parser);
                }
            }
            event = parser.next();
        }
        throw new XmlPullParserException("No response element in SOAP Body");
    }

    private static SoapPrimitive readFirstChild(XmlPullParser parser) throws IOException, XmlPullParserException {
        int responseDepth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == responseDepth)) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of SOAP response");
            }
            if (event == XmlPullParser.START_TAG) {
                return new SoapPrimitive(readText(parser));
            }
            event = parser.next();
        }
        return null;
    }

    /** The text content of the current element and its descendants; leaves the parser at its end tag. */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of SOAP response");
            }
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
            event = parser.next();
        }
        return text.toString();
    }
}
