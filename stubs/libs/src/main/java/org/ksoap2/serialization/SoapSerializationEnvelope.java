// Stands in for ksoap2's SoapSerializationEnvelope: writes bodyOut as the SOAP body, reads the answer's first Body child into bodyIn.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Reads answers into plain SoapObject trees; unlike ksoap2, a fault becomes a plain IOException,
 * not a SoapFault.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** Writes the properties in the method's namespace, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public Object getResponse() {
        SoapObject body = (SoapObject) bodyIn;
        // Only the first property is returned even when there are several, while ksoap2 returns
        // them all as a Vector.
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    public void write(XmlSerializer xml) throws IOException {
        SoapObject out = (SoapObject) bodyOut;
        xml.startDocument("UTF-8", null);
        xml.setPrefix("v", ENV);
        xml.setPrefix("i", XSI);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        xml.setPrefix(dotNet ? "" : "n0", out.namespace);
        xml.startTag(out.namespace, out.name);
        for (int i = 0; i < out.names.size(); i++) {
            String ns = dotNet ? out.namespace : "";
            xml.startTag(ns, out.names.get(i));
            Object value = out.values.get(i);
            if (value == null) xml.attribute(XSI, "nil", "true");
            else xml.text(value.toString());
            xml.endTag(ns, out.names.get(i));
        }
        xml.endTag(out.namespace, out.name);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
    }

    /** Reads the answer; a SOAP fault is thrown as an IOException. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                if (parser.nextTag() != XmlPullParser.START_TAG) return;
                String ns = parser.getNamespace(), name = parser.getName();
                Object body = read(parser);
                if ("Fault".equals(name)) throw new IOException("SOAP fault: " + body);
                bodyIn = body instanceof SoapObject ? body : new SoapObject(ns, name);
                return;
            }
        }
    }

    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) object.addProperty(parser.getName(), read(parser));
            else if (parser.getEventType() == XmlPullParser.TEXT) text.append(parser.getText());
        }
        // Text-only elements come back as a String here, not as ksoap2's SoapPrimitive.
        return object.getPropertyCount() == 0 ? text.toString() : object;
    }
}
