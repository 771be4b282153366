/*
 * Reads the server's JSON replies and keeps the list of accounts saved on the device. toMap reads
 * a reply body with JSONTokener, and fromJson turns nested objects into HashMaps and arrays into
 * ArrayLists. The top level comes back as a pooled ObtainableMap, which callers give back with
 * recycle(). toObject passes such a map to convert, which fills a new instance's public fields by
 * name through convertValue and goes back into convert for nested maps. The account helpers keep
 * one comma-joined string under "accounts" in the private "sybedor_accounts" preferences:
 * attachAccountSuggestions splits it and saveAccount rewrites it.
 */
package cn.sybedor.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;

import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.model.CommonData;
import cn.sybedor.android.openapi.login.StringListAdapter;
import cn.sybedor.android.utils.IObtainable;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The accounts used before (kept in the app's preferences), and the reading of the server's JSON
 * replies: a reply body to a Map, and a Map to a model class by field name.
 */
public final class AccountPrefs {

    /**
     * Only static members are offered, so no instance is ever made.
     */
    private AccountPrefs() {
    }

    /** A reply's top-level keys; recycle() returns it to the pool. */
    static final class ObtainableMap extends HashMap<String, Object> implements IObtainable {
        private static final long serialVersionUID = 1L;
        /**
         * All threads share the pool, so every access locks on it; recycle never lets it grow past
         * 8 maps.
         */
        private static final ArrayDeque<ObtainableMap> pool = new ArrayDeque<ObtainableMap>();

        /**
         * Reuses a pooled map when there is one and makes a new one otherwise; a pooled map is
         * already empty because recycle cleared it first.
         */
        static ObtainableMap obtain() {
            synchronized (pool) {
                ObtainableMap map = pool.poll();
                return map == null ? new ObtainableMap() : map;
            }
        }

        @Override
        public void recycle() {
            // The map is cleared before it can reach the pool, so obtain never hands out an old
            // reply's keys. The contains check keeps a map recycled twice from being pooled twice,
            // where two callers could get the same instance.
            clear();
            synchronized (pool) {
                if (pool.size() < 8 && !pool.contains(this))
                    pool.push(this);
            }
        }
    }

    /**
     * The reply's JSON object as a Map (an IObtainable), or null for an empty body.
     */
    public static Map<String, Object> toMap(KscHttpResponse response) throws InterruptedException {
        String text;
        try {
            // trim makes a body of only whitespace count as empty below.
            text = response.getText().trim();
        } catch (IOException e) {
            // A read failure becomes a KscException that carries the response dump for diagnosis.
            throw KscException.newException(e, response.dump());
        }
        if (text.length() == 0)
            return null;
        try {
            // nextValue reads a single value, so a top-level array, string or number gets this far
            // and is refused just below.
            Object value = new JSONTokener(text).nextValue();
            if (!(value instanceof JSONObject))
                throw new KscException(ErrorCode.DATA_IS_NOT_JSON, text);
            ObtainableMap map = ObtainableMap.obtain();
            JSONObject obj = (JSONObject) value;
            for (Iterator<String> it = obj.keys(); it.hasNext();) {
                String key = it.next();
                // Each value goes through fromJson, so the map holds only plain Java types.
                map.put(key, fromJson(obj.get(key)));
            }
            return map;
        } catch (JSONException e) {
            throw new KscException(ErrorCode.DATA_IS_NOT_JSON, text, e);
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        // JSON null becomes Java null instead of the JSONObject.NULL sentinel; strings, numbers
        // and booleans are returned as JSONObject gives them.
        if (value == JSONObject.NULL)
            return null;
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> it = obj.keys(); it.hasNext();) {
                String key = it.next();
                map.put(key, fromJson(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++)
                list.add(fromJson(array.get(i)));
            return list;
        }
        return value;
    }

    /**
     * A new T whose public fields take the map's values of the same names (nested objects and
     * lists of them included); null for a null map.
     */
    public static <T> T toObject(KscHttpResponse response, Map<String, ?> map, Class<T> type)
            throws InterruptedException {
        if (map == null)
            return null;
        // Thread.interrupted clears the flag, and the exception then reports the interrupt in its
        // place.
        if (Thread.interrupted())
            throw new InterruptedException();
        try {
            return convert(map, type);
        } catch (RuntimeException e) {
            // Any RuntimeException from reflection or parsing, such as a NumberFormatException for
            // "abc" in an int field, becomes BAD_DATA_PARSER with the type name and either the map
            // or the response dump.
            throw new KscException(ErrorCode.BAD_DATA_PARSER,
                    type.getName() + " " + (response == null ? map : response.dump()), e);
        }
    }

    private static <T> T convert(Map<String, ?> map, Class<T> type) {
        // CommonData receives a copy of the whole map, and no fields are filled by name.
        if (type == CommonData.class)
            return type.cast(new CommonData(new HashMap<String, Object>(map)));
        try {
            // Needs an accessible no-argument constructor; otherwise the reflective exception
            // becomes an IllegalArgumentException, which toObject reports as BAD_DATA_PARSER.
            T result = type.newInstance();
            // getFields returns public fields only, inherited ones included; static fields and
            // names missing from the map are skipped, so those fields keep their defaults.
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !map.containsKey(field.getName()))
                    continue;
                Object value = map.get(field.getName());
                Object converted = convertValue(value, field.getType(), field.getGenericType());
                // A null cannot go into a primitive field, so an int field keeps 0 for a JSON null
                // while an Integer field is set to null.
                if (converted != null || !field.getType().isPrimitive())
                    field.set(result, converted);
            }
            return result;
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convertValue(Object value, Class<?> type, Type generic) {
        if (value == null)
            return null;
        // A String field takes the text of any value; the number 12 becomes "12".
        if (type == String.class)
            return String.valueOf(value);
        // A number is narrowed with intValue, so 3.7 gives 3; any other value is parsed as text,
        // and "x" throws NumberFormatException.
        if (type == int.class || type == Integer.class)
            return value instanceof Number ? ((Number) value).intValue()
                    : Integer.valueOf(String.valueOf(value));
        if (type == long.class || type == Long.class)
            return value instanceof Number ? ((Number) value).longValue()
                    : Long.valueOf(String.valueOf(value));
        // A value that is not a Boolean goes through Boolean.valueOf, so only the text "true", in
        // any letter case, gives true.
        if (type == boolean.class || type == Boolean.class)
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        // A date is read as a millisecond count, given either as a number or as numeric text.
        if (type == Date.class)
            return new Date(value instanceof Number ? ((Number) value).longValue()
                    : Long.parseLong(String.valueOf(value)));
        // The element type comes from the field's generic type, so List<FileInfo> turns each map
        // into a FileInfo. A raw list, or a type argument that is not a Class, falls back to
        // Object and keeps the elements as they are.
        if (List.class.isAssignableFrom(type) && value instanceof List) {
            Class<?> item = Object.class;
            if (generic instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (arg instanceof Class)
                    item = (Class<?>) arg;
            }
            List<Object> list = new ArrayList<Object>();
            for (Object o : (List<Object>) value)
                list.add(convertValue(o, item, item));
            return list;
        }
        // A map becomes a nested object only for a field of a concrete non-Map type; Object and
        // Map fields keep the map itself.
        if (value instanceof Map && type != Object.class && !Map.class.isAssignableFrom(type))
            return convert((Map<String, ?>) value, type);
        return value;
    }

    /**
     * Offers the accounts signed in with before in the field's drop-down, the latest first.
     */
    public static void attachAccountSuggestions(Activity activity, AutoCompleteTextView field) {
        // A missing or empty entry gives an empty suggestion list; otherwise the saved string is
        // split at commas.
        String saved = activity.getSharedPreferences("sybedor_accounts", Context.MODE_PRIVATE).getString("accounts", "");
        field.setAdapter(new StringListAdapter(activity, saved.length() == 0 ? new String[0] : saved.split(",")));
    }

    /**
     * Puts the field's account at the head of the saved list, once.
     */
    public static void saveAccount(Activity activity, AutoCompleteTextView field) {
        // Trimmed first, so " b " and "b" count as the same account.
        String account = field.getText().toString().trim();
        SharedPreferences prefs = activity.getSharedPreferences("sybedor_accounts", Context.MODE_PRIVATE);
        StringBuilder list = new StringBuilder(account);
        // The new account goes first, and every other non-empty saved entry follows in its old
        // order. A repeat sign-in therefore moves an account to the front instead of adding it
        // twice: saving "b" over "a,b,c" stores "b,a,c".
        for (String saved : prefs.getString("accounts", "").split(",")) {
            if (saved.length() > 0 && !saved.equals(account))
                list.append(',').append(saved);
        }
        // commit writes the preferences synchronously before returning.
        prefs.edit().putString("accounts", list.toString()).commit();
    }
}
