/*
 * Reads JSON text with org.json and builds the requested type by reflection; objects are written
 * through ObjectToJson. jsonToObject parses the text once, then convert walks the value and the
 * target type together. Scalars are coerced, arrays become Java arrays or collections, objects
 * become maps or, through toBean, beans, and untyped parts become plain maps and lists. The type
 * variables of generic beans are carried down in a map from name to type, so a
 * ResponseBean<List<X>> fills its T field as a list of X. Every checked failure surfaces as a
 * RuntimeException.
 */
package com.mitenia.json;

import com.mitenia.HttpConstant;
import com.mitenia.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Object to JSON and back. Beans are filled by field name (JSON key = field name), superclass
 * fields included; missing keys keep the bean's defaults.
 */
public class JsonConverter {

    public static String objectToJson(Object object) {
        try {
            // Runtime exceptions pass through unchanged; checked ones are wrapped, so callers need
            // no throws clause.
            return new ObjectToJson().toJson(object);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T jsonToObject(String json, TypeReference<T> typeReference) {
        if (json == null || json.trim().isEmpty()) {
            HttpUtil.throwRuntimeException(HttpConstant.EXCEPTION_MSG_JSON_EMPTY);
        }
        Type type = typeReference.getType();
        Object value;
        try {
            // nextValue reads one value, so the top level may be an object, an array or a bare
            // scalar.
            value = new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            throw new RuntimeException(HttpConstant.EXCEPTION_MSG_JSON_FORMAT_INCORRECT, e);
        }
        Class<?> raw = rawClass(type);
        // A bare scalar aimed at a scalar type is refused: "42" as Integer throws, while "42" as
        // Object passes and comes back as 42.
        if (!(value instanceof JSONObject) && !(value instanceof JSONArray)
                && raw != Object.class && JsonObjectUtil.isBaseType(raw) && !raw.isArray()) {
            HttpUtil.throwRuntimeException(HttpConstant.EXCEPTION_MSG_BASE_TYPE_DESERIALIZED);
        }
        try {
            return (T) convert(value, type, new HashMap<>());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(HttpConstant.EXCEPTION_MSG_JSON_FORMAT_INCORRECT, e);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            // A wildcard counts as its first upper bound, so ? extends Number reads as Number and
            // a bare ? as Object.
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    /**
     * @param variables the type arguments of the enclosing generic bean, by variable name
     */
    private static Object convert(Object value, Type type, Map<String, Type> variables) throws Exception {
        // An unbound type variable is read as Object, so its value comes back untyped through
        // plain.
        if (type instanceof TypeVariable) {
            Type bound = variables.get(((TypeVariable<?>) type).getName());
            type = bound == null ? Object.class : bound;
        }
        // A JSON null gives null whatever the target; toBean then leaves primitive fields at their
        // defaults.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return plain(value);
        }
        if (raw == String.class) {
            // Any value is accepted as text: 1.5 gives "1.5", and a nested object gives its JSON
            // text.
            return String.valueOf(value);
        }
        if (raw == int.class || raw == Integer.class) {
            // Numbers are truncated, not rounded, and text goes through a double parse: "3.9" and
            // 3.9 both give 3, and "1e3" gives 1000.
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString());
        }
        if (raw == long.class || raw == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(value.toString());
        }
        if (raw == double.class || raw == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        }
        if (raw == float.class || raw == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        }
        if (raw == short.class || raw == Short.class) {
            // Text for short and byte must be a whole number: "3.0" throws NumberFormatException
            // here.
            return value instanceof Number ? ((Number) value).shortValue() : Short.parseShort(value.toString());
        }
        if (raw == byte.class || raw == Byte.class) {
            return value instanceof Number ? ((Number) value).byteValue() : Byte.parseByte(value.toString());
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // Only text equal to true, in any case, gives true; "yes" or 1 gives false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        if (raw == char.class || raw == Character.class) {
            String s = value.toString();
            // Takes the first character of the text form: 65 gives '6', and an empty string gives
            // the zero character.
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (raw.isEnum()) {
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value.toString())) {
                    return constant;
                }
            }
            return null;
        }
        if (raw == JSONObject.class || raw == JSONArray.class) {
            return value;
        }
        Type[] arguments = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            if (raw.isArray()) {
                Type component = type instanceof GenericArrayType
                        ? ((GenericArrayType) type).getGenericComponentType() : raw.getComponentType();
                Object result = java.lang.reflect.Array.newInstance(rawClass(component), array.length());
                for (int i = 0; i < array.length(); i++) {
                    java.lang.reflect.Array.set(result, i, convert(array.get(i), component, variables));
                }
                return result;
            }
            // The element type is the first type argument with any bound variables replaced; a raw
            // List gives untyped elements.
            Type element = arguments.length > 0 ? resolve(arguments[0], variables) : Object.class;
            // Set types get a HashSet and other interface types an ArrayList; a concrete
            // collection class is made through its no-arg constructor instead.
            Collection<Object> collection = Set.class.isAssignableFrom(raw) ? new HashSet<>() : new ArrayList<>();
            if (!raw.isInterface() && Collection.class.isAssignableFrom(raw)) {
                collection = (Collection<Object>) raw.getDeclaredConstructor().newInstance();
            }
            for (int i = 0; i < array.length(); i++) {
                collection.add(convert(array.get(i), element, variables));
            }
            return collection;
        }
        // A scalar where an array, map or bean is expected is a format error.
        if (!(value instanceof JSONObject)) {
            throw new RuntimeException(HttpConstant.EXCEPTION_MSG_JSON_FORMAT_INCORRECT);
        }
        JSONObject object = (JSONObject) value;
        if (Map.class.isAssignableFrom(raw)) {
            Type valueType = arguments.length > 1 ? resolve(arguments[1], variables) : Object.class;
            // Interface maps keep the keys in the order org.json yields them, and values are
            // converted to the second type argument.
            Map<String, Object> map = raw.isInterface() ? new LinkedHashMap<>()
                    : (Map<String, Object>) raw.getDeclaredConstructor().newInstance();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(object.get(key), valueType, variables));
            }
            return map;
        }
        return toBean(object, raw, arguments, variables);
    }

    private static Type resolve(Type type, Map<String, Type> variables) {
        if (type instanceof TypeVariable && variables.containsKey(((TypeVariable<?>) type).getName())) {
            return variables.get(((TypeVariable<?>) type).getName());
        }
        return type;
    }

    private static Object toBean(JSONObject object, Class<?> clazz, Type[] arguments, Map<String, Type> outer) throws Exception {
        Map<String, Type> variables = new HashMap<>();
        TypeVariable<?>[] parameters = clazz.getTypeParameters();
        // Binds the bean's own type parameters to the given arguments, already resolved against
        // the enclosing bean, so T can become List<X>.
        for (int i = 0; i < parameters.length && i < arguments.length; i++) {
            variables.put(parameters[i].getName(), resolve(arguments[i], outer));
        }
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        // setAccessible lets a private no-arg constructor be used; a bean without one fails here
        // and is reported as a format error.
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        // Walks from the class up through its superclasses, so a field declared in both is set in
        // each. Variables are looked up by name, so a superclass field typed by a variable of the
        // same name takes this binding.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                String name = field.getName();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || name.startsWith("this$") || !object.has(name)) {
                    continue;
                }
                field.setAccessible(true);
                Object fieldValue = convert(object.get(name), field.getGenericType(), variables);
                // Field.set with null on a primitive field throws, so a JSON null leaves the field
                // at its default.
                if (fieldValue != null || !field.getType().isPrimitive()) {
                    field.set(bean, fieldValue);
                }
            }
        }
        return bean;
    }

    /**
     * An untyped value: objects become maps and arrays lists.
     */
    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        // Nested JSON nulls become Java null; numbers and strings stay as org.json read them.
        return value == JSONObject.NULL ? null : value;
    }
}
