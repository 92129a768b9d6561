package com.luciad.util;

/**
 * This is a mutable implementation of the {@link Association} interface.
 *
 */

public class MutableAssociation implements Association {
    public Object key;
    public Object value;
    
    public MutableAssociation() {
    }

    /**
     * Creates a MutableAssociation from another association.
     *
     * @param anAssoc an association
     */
    public MutableAssociation(Association anAssoc) {
        this(anAssoc.getKey(), anAssoc.getValue());
    }

    /**
     * Creates a MutableAssociation from a Key - Value pair
     *
     * @param aKey the key for Association
     * @param aValue the value for the Association
     */
    public MutableAssociation(Object aKey, Object aValue) {
        setKey(aKey);
        setValue(aValue);
    }
        
    
    public Object getKey() {
        return key;
    }

    @Override
    public void setKey(Object aKey) {
        key = aKey;
    }
    public Object getValue() {
        return value;
    }

    public void setValue(Object aValue) {
        value = aValue;
    }

    @Override
    public Association copy() {
        return new MutableAssociation(this);
    }

    public String toString() {
        return key +"="+value;
    }

}
