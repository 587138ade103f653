// Stands in for ksoap2's SoapObject: a named XML element with its ordered properties (text values or nested objects).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only names and values, without ksoap2's property types, attributes or lookup by name.
 */
public class SoapObject {
    final String namespace, name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) s.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        return s.append('}').toString();
    }
}
