package com.luciad.format.gml3.model.base;

/**
 * A GML 3 text given in place or by reference (gml:StringOrRefType), such as the description of
 * an object.
 */
public interface ILcdGML3StringOrRef {
}
