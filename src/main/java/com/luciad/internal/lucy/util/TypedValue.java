package com.luciad.internal.lucy.util;

/**
 * A <code>TypedValue</code> instance combines a value and an
 * integer code.
 */
public final class TypedValue {
    private Object value = null;
    /**
     * The default 2 is always overwritten by the constructor. With no setters, value and code are
     * fixed after construction.
     */
    private int    code  = 2;


    /**
     * Creates a new entry.
     *
     * @param _value the value to store.
     * @param _code  the code to store with the value.
     */
    public TypedValue(Object _value, int _code) {
        value = _value;
        code = _code;
    }

    /**
     * Getter of the value stored in this entry.
     *
     * @return the stored value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * @return the code stored with the value.
     */
    public int getCode() {
        return code;
    }

}
