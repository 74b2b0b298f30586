/*
 * Part of the React Native stand-in (no React Native counterpart): the value rules shared by the
 * stand-in maps, arrays, Dynamic and JS-module log. JS numbers are doubles, so every Number is
 * kept as a Double; values are rendered as JSON-like text for toString and the ReactNativeJS log.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class JsValues {

    private JsValues() {
    }

    /** A number as JS holds it (Double); every other value unchanged. */
    static Object normalize(Object value) {
        if (value instanceof Number && !(value instanceof Double)) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap || value instanceof Map) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray || value instanceof List) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Not a JS value: " + value.getClass().getName());
    }

    /** Nested ReadableMap / ReadableArray values become HashMap / ArrayList. */
    static Object toPlain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return normalize(value);
    }

    static String render(Object value) {
        StringBuilder sb = new StringBuilder();
        render(sb, value);
        return sb.toString();
    }

    private static void render(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            quote(sb, (String) value);
        } else if (value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // JS prints a whole number without a fraction: 3, not 3.0.
            if (d % 1 == 0 && Math.abs(d) < 1e15) {
                sb.append((long) d);
            } else {
                // Other numbers keep Java's own text, so 1e15 prints as 1.0E15 and 1e-7 as 1.0E-7,
                // where JS prints 1000000000000000 and 1e-7.
                sb.append(value);
            }
        } else if (value instanceof ReadableMap) {
            renderEntries(sb, ((ReadableMap) value).getEntryIterator());
        } else if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Iterator<Map.Entry<Object, Object>> it = ((Map<Object, Object>) value).entrySet().iterator();
            renderEntries(sb, it);
        } else if (value instanceof JavaOnlyArray) {
            renderList(sb, ((JavaOnlyArray) value).backingList());
        } else if (value instanceof ReadableArray) {
            List<Object> list = ((ReadableArray) value).toArrayList();
            renderList(sb, list == null ? new ArrayList<>() : list);
        } else if (value instanceof List) {
            renderList(sb, (List<?>) value);
        } else {
            quote(sb, value.toString());
        }
    }

    private static <K> void renderEntries(StringBuilder sb, Iterator<? extends Map.Entry<K, Object>> it) {
        sb.append('{');
        boolean first = true;
        while (it.hasNext()) {
            Map.Entry<K, Object> entry = it.next();
            if (!first) {
                sb.append(',');
            }
            first = false;
            quote(sb, String.valueOf(entry.getKey()));
            sb.append(':');
            render(sb, entry.getValue());
        }
        sb.append('}');
    }

    private static void renderList(StringBuilder sb, List<?> list) {
        sb.append('[');
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            render(sb, list.get(i));
        }
        sb.append(']');
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
