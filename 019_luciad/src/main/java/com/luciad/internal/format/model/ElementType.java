/*
 * Marker for types that may be elements of value containers.
 */
package com.luciad.internal.format.model;

public interface ElementType extends TypeRef {}
