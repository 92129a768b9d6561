package com.luciad.format.gml3.model.base;

/**
 * The metadata that a GML 3 metadata property holds (gml:AbstractMetaDataType).
 */
public interface ILcdGML3AbstractMetaData {
}
