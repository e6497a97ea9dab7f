/*
 * Reads T from the generic superclass at construction, so the type survives erasure and
 * jsonToObject can use it.
 */
package com.mitenia.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Captures the type argument of a subclass, e.g. {@code new TypeReference<ResponseBean<X>>(){}}.
 * A raw subclass captures Object.
 */
public abstract class TypeReference<T> {

    private final Type type;

    protected TypeReference() {
        Type captured = Object.class;
        Class<?> clazz = getClass();
        // Walks up past any superclass whose first argument is still a variable: with class R<X>
        // extends TypeReference<X>, new R<Foo>(){} still yields Foo, but a plain new R<Foo>()
        // yields Object.
        while (clazz != null && clazz != Object.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) {
                    captured = argument;
                    break;
                }
            }
            clazz = clazz.getSuperclass();
        }
        this.type = captured;
    }

    public Type getType() {
        return type;
    }
}
