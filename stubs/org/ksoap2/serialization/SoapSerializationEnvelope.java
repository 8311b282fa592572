// Stand-in for ksoap2's SoapSerializationEnvelope (a SOAP client library, not served by any registry
// here): the request is a SoapObject; the response is the SoapPrimitive HttpTransportSE parsed from
// the first child of the <XResponse> element (null when there was none).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    // .NET services need no special handling in this stand-in; the flag is only kept.
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Unlike ksoap2, returns bodyIn as is rather than unwrapping its first property.
     */
    public Object getResponse() {
        return bodyIn;
    }
}
