/*
 * Tells which classes are plain JSON values rather than beans, maps or collections.
 */
package com.mitenia.json;

public class JsonObjectUtil {

    /**
     * Primitives, their wrappers, String and arrays of these are written to JSON as they are.
     */
    public static boolean isBaseType(Class<?> clazz) {
        // An array counts by its innermost component, so int[][] counts and an array of beans does
        // not.
        if (clazz.isArray()) {
            return isBaseType(clazz.getComponentType());
        }
        return clazz.isPrimitive() || clazz == String.class || clazz == Boolean.class
                || clazz == Character.class || Number.class.isAssignableFrom(clazz);
    }
}
