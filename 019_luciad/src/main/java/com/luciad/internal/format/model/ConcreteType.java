/*
 * Marker for types usable both as element types and as value types.
 */
package com.luciad.internal.format.model;

public interface ConcreteType extends ElementType, ValueType {}
