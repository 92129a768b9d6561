/*
 * Declares a public class with no fields, constructors or methods beyond Java's defaults.
 */
package com.luciad.internal.format.s101.model;

public class S100_CellDecoder {

}
