/*
 * Marker for types that can serve as an attribute's type; it adds no methods.
 */
package com.luciad.internal.format.model;

public interface AttributeType extends TypeRef {}
