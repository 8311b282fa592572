// Stand-in for ksoap2's SoapPrimitive (a SOAP client library, not served by any registry here): the
// text of a simple SOAP answer.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String text;

    /**
     * ksoap2 also takes a namespace and name.
     */
    public SoapPrimitive(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
