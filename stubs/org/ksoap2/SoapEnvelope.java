// Stand-in for ksoap2's SoapEnvelope (a SOAP client library, not served by any registry here):
// holds the outgoing body (bodyOut) and the parsed answer (bodyIn) that HttpTransportSE fills in.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
