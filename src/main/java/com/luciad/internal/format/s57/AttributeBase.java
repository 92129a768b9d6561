/*
 * Base for TextValue attributes that keeps a required AttributeDefinition and takes the code from
 * it. Two instances are equal when they have the same runtime class and equal descriptors; the
 * hash uses only the code.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.AttributeDefinition;
import com.luciad.format.s57.TextValue;

/**
 * Base implementation of {@link TextValue}.
 *
 */
public abstract class AttributeBase implements TextValue {
    private AttributeDefinition descriptor;

    /**
     * Rejects null, so every instance holds a descriptor.
     */
    protected AttributeBase(AttributeDefinition aAttributeDescriptor) {
        if (aAttributeDescriptor == null)
            throw new IllegalArgumentException("Attribute class descriptor is null.");

        descriptor = aAttributeDescriptor;
    }

    /**
     * Returns schema for the attribute that describes its semantic.
     *
     * @return attribute class descriptor
     */
    public AttributeDefinition getDescriptor() {
        return descriptor;
    }

    @Override
    public int getCode() {
        return getDescriptor().getCode();
    }

    @Override
    public boolean equals(Object aObject) {
        if (this == aObject) {
            return true;
        }
        if (aObject == null) {
            return false;
        }
        // Requires the exact same runtime class, so subclasses never equal each other even with
        // the same descriptor.
        if (getClass() == aObject.getClass()) {
            AttributeBase other = (AttributeBase) aObject;
            return descriptor != null ? descriptor.equals(other.descriptor) : other.descriptor == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Code 5 gives 31 * 17 + 5 = 532.
        int result = 17;

        result = 31 * result + getCode();

        return result;
    }
}
