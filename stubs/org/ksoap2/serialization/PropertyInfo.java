// Stand-in for ksoap2's PropertyInfo (a SOAP client library, not served by any registry here): one
// named parameter of a SoapObject; its value is sent as text.
package org.ksoap2.serialization;

public class PropertyInfo {
    private String name;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    // Every value is written as its text, so the declared type is only accepted.
    public void setType(Object type) {
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
