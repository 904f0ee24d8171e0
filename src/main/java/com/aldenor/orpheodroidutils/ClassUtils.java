package com.aldenor.orpheodroidutils;

public final class ClassUtils {

    private ClassUtils() {}

    /** An instance of the named class, or null when the name is empty or not an instantiable class. */
    public static Object newInstanceFromClassName(String className) {
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            // A missing no-argument constructor, or one that throws, also gives null.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
