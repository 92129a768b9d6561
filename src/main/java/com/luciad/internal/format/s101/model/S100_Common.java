/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.luciad.internal.format.s101.model;

public class S100_Common {
}
