// Stands in for ksoap2's HttpTransportSE: posts the envelope with HttpURLConnection and parses the answer into it.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the serialized envelope with HttpURLConnection and parses any answer body, error bodies
 * included, back into the envelope; unlike ksoap2, no timeout or proxy can be set here.
 */
public class HttpTransportSE {
    private final String url;
    /** Set by callers; this stand-in keeps no request or answer dumps. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(request, "UTF-8");
        envelope.write(xml);
        xml.flush();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            try (OutputStream out = conn.getOutputStream()) {
                request.writeTo(out);
            }
            int code = conn.getResponseCode();
            InputStream answer = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (answer == null) throw new IOException("HTTP " + code);
            try (InputStream in = answer) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, null);
                envelope.parse(parser);
            } catch (XmlPullParserException e) {
                if (code >= 300) throw new IOException("HTTP " + code, e);
                throw e;
            }
        } finally {
            conn.disconnect();
        }
    }
}
