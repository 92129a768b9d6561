package com.luciad.format.gml3.model.base;

/**
 * A GML 3 code (gml:CodeType): a term, such as the name of an object, from an optional code space.
 */
public interface ILcdGML3Code {
}
