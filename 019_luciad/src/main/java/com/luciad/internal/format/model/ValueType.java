/*
 * Marker for types that a TypeDecl can hold as its kind.
 */
package com.luciad.internal.format.model;

public interface ValueType extends TypeRef {}
