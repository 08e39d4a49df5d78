/*
 * Sets a field by name on a wrapped object. It searches from the object's own class up through
 * each superclass and makes the first declared match accessible. set returns the wrapper so calls
 * can chain.
 */
package com.alsavo.base.reflect;

import java.lang.reflect.Field;

/**
 * Sets fields of an object by name, its superclasses' private ones included.
 */
public class DDReflect {
    private final Object mTarget;

    private DDReflect(Object target) {
        mTarget = target;
    }

    public static DDReflect on(Object target) {
        return new DDReflect(target);
    }

    public DDReflect set(String name, Object value) {
        for (Class<?> c = mTarget.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(mTarget, value);
                return this;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class in the chain, Object included, declares the name.
        throw new IllegalArgumentException("no field " + name + " in " + mTarget.getClass());
    }
}
