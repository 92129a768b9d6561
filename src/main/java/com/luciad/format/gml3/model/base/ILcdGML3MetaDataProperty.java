package com.luciad.format.gml3.model.base;

/**
 * A GML 3 metadata property (gml:MetaDataPropertyType): metadata of an object, held in place or
 * referred to by a link.
 */
public interface ILcdGML3MetaDataProperty {
}
