// Stands in for ksoap2's SoapEnvelope: the request body (bodyOut) and the answer's body (bodyIn); written as SOAP 1.1.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
    }
}
