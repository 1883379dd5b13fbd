/*
 * Makes Gson's reading of server data lenient. create looks at the raw type Gson asks for and, for
 * numbers, booleans, collections, arrays, maps and the app's own classes, returns a wrapper around
 * the adapter Gson would otherwise use; for every other type it returns null and Gson's other
 * factories take over. The wrappers only change read, and write goes to the delegate, except for
 * BooleanAdapter, which writes the value itself. The factory only takes effect once it is
 * registered on the Gson builder.
 */
package cn.ixterix.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Lenient reading of the server's content:
 * numbers given as "" or as text that is not a number leave the field at its default,
 * booleans may come as 0/1 or "0"/"1",
 * the app's own data objects, lists and maps given as "" (and objects or maps given as an
 * empty array []) read as null.
 * Everything else is read by Gson's own adapters. Writing is unchanged.
 */
public class GsonFormatrFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // The raw type drops generic arguments, so List<Foo> and List<Bar> reach the same branch.
        Class<? super T> raw = type.getRawType();
        // Gson asks for primitive and boxed classes separately, so both are listed.
        if (raw == int.class || raw == Integer.class
                || raw == long.class || raw == Long.class
                || raw == float.class || raw == Float.class
                || raw == double.class || raw == Double.class
                || raw == short.class || raw == Short.class
                || raw == byte.class || raw == Byte.class) {
            // getDelegateAdapter(this, type) returns the adapter Gson would pick if this factory
            // were absent, so the wrapper never gets itself back and loops.
            return new NumberAdapter<>(gson.getDelegateAdapter(this, type));
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // There is no delegate here, so BooleanAdapter does both directions. The cast holds
            // because T can only be boolean or Boolean in this branch.
            return (TypeAdapter<T>) new BooleanAdapter();
        }
        // With the flag false, "" still reads as null, but an empty [] reads as an empty
        // collection or array.
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
            return new ObjectAdapter<>(gson.getDelegateAdapter(this, type), false);
        }
        // This is tested after the collection branch, so an app class that is also a Collection
        // keeps the false flag. The prefix match also covers nested classes and subpackages. Enums
        // are left out because they arrive as strings, and the object wrapper would turn each of
        // them into null.
        if (Map.class.isAssignableFrom(raw)
                || (raw.getName().startsWith("cn.ixterix.") && !raw.isEnum())) {
            return new ObjectAdapter<>(gson.getDelegateAdapter(this, type), true);
        }
        return null;
    }

    private static class NumberAdapter<T> extends TypeAdapter<T> {
        private final TypeAdapter<T> delegate;

        NumberAdapter(TypeAdapter<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            delegate.write(out, value);
        }

        @Override
        public T read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.STRING) {
                // For example " 12 " becomes "12" and reads as 12, while "abc" makes the delegate
                // throw and the result is null.
                String str = in.nextString().trim();
                if (str.isEmpty()) {
                    return null;
                }
                try {
                    // The trimmed text is given back as a JSON string, so Gson's own number
                    // parsing decides. An int field given "2.5" fails there and reads as null.
                    return delegate.fromJsonTree(new JsonPrimitive(str));
                } catch (RuntimeException e) {
                    return null;
                }
            }
            // Number tokens go straight to the delegate. An object or array token here still
            // throws.
            return delegate.read(in);
        }
    }

    private static class BooleanAdapter extends TypeAdapter<Boolean> {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // Always writes true or false, never 0 or 1, so the output can differ from the
                // input that was read.
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    // Any nonzero number counts as true, for example 2 or 0.5. Only 0 gives false.
                    return in.nextDouble() != 0;
                case STRING: {
                    String str = in.nextString().trim();
                    if (str.isEmpty()) {
                        return null;
                    }
                    // "TRUE" gives true, but "yes" or "2" give false rather than null.
                    return str.equalsIgnoreCase("true") || str.equals("1");
                }
                default:
                    // This leaves the BOOLEAN token. An object or array token makes nextBoolean
                    // throw.
                    return in.nextBoolean();
            }
        }
    }

    private static class ObjectAdapter<T> extends TypeAdapter<T> {
        private final TypeAdapter<T> delegate;
        private final boolean emptyArrayIsNull;

        ObjectAdapter(TypeAdapter<T> delegate, boolean emptyArrayIsNull) {
            this.delegate = delegate;
            this.emptyArrayIsNull = emptyArrayIsNull;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            delegate.write(out, value);
        }

        @Override
        public T read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.STRING) {
                // Any string, not only "", is skipped and gives null, so "abc" for an object field
                // also reads as null.
                in.skipValue();
                return null;
            }
            if (token == JsonToken.BEGIN_ARRAY && emptyArrayIsNull) {
                // The whole array is parsed into a tree first because the reader cannot look
                // inside an array without consuming it.
                JsonElement element = new JsonParser().parse(in);
                if (element.getAsJsonArray().size() == 0) {
                    return null;
                }
                // The reader has already consumed the array, so a non-empty one is handed to the
                // delegate from the tree.
                return delegate.fromJsonTree(element);
            }
            // A null token also goes to the delegate, which reads it as null.
            return delegate.read(in);
        }
    }
}
