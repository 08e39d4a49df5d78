package com.alsavo.commons.v3.validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The default of a style field the JSON leaves out (DDComponentStyleBase.parse).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DDIntegerValidator {
    /**
     * Set by reflection only when the JSON lacks the key. It fits an int field.
     */
    int defaultValue();
}
