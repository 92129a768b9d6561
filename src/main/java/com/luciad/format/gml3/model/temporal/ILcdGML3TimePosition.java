package com.luciad.format.gml3.model.temporal;

/**
 * A GML 3 time position (gml:TimePositionType): a moment in time.
 */
public interface ILcdGML3TimePosition {
}
