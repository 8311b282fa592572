package com.brivadex.xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns an XML document into JSON: an element with child elements becomes an object, siblings
 * of one name become an array, and an element without child elements becomes its text. So one
 * {@code <Result>} gives an object and several give an array.
 */
public class XmlConverter {

    public static class XmlParser {
        private final String xml;
        private JSONObject json;

        public XmlParser(String xml) {
            this.xml = xml;
        }

        /**
         * Must run before toJsonObject, which returns null until then.
         */
        public XmlParser convert() throws Exception {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
            json = new JSONObject();
            // The root's name becomes the only top-level key: <R><A>1</A></R> gives
            // {"R":{"A":"1"}}.
            json.put(root.getTagName(), toValue(root));
            return this;
        }

        public JSONObject toJsonObject() {
            return json;
        }

        private static Object toValue(Element element) throws JSONException {
            JSONObject object = new JSONObject();
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                // Text, comments and CDATA nodes are skipped here. Attributes are never child
                // nodes, so they do not appear in the output.
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String name = node.getNodeName();
                Object value = toValue((Element) node);
                // toValue returns only objects or strings, so an array found here was built by
                // this loop.
                Object existing = object.opt(name);
                if (existing == null) {
                    object.put(name, value);
                } else if (existing instanceof JSONArray) {
                    ((JSONArray) existing).put(value);
                } else {
                    // A second sibling of one name turns the value into an array, and later ones
                    // are appended in document order.
                    object.put(name, new JSONArray().put(existing).put(value));
                }
            }
            // An element with no child elements becomes its full text, or "" when it has none.
            // Text mixed in beside child elements is dropped. Values stay strings, never numbers.
            return object.length() == 0 ? element.getTextContent() : object;
        }
    }
}
