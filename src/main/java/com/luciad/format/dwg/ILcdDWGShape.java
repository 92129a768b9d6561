/*
 * Gives every DWG entity shape its DWG type code plus a layer and properties, between which the
 * styles fall back when picking color, weight and line type.
 */
package com.luciad.format.dwg;

import com.luciad.shape.ILcdShape;

/**
 * An entity of a DWG drawing: its DWG object type (1 text, 15 2D polyline, 17 arc, 18 circle, 19 line,
 * 27 point, 31 solid), its layer and its own drawing properties (either may be null).
 */
public interface ILcdDWGShape extends ILcdShape {

  short getDWGType();

  TLcdDWGLayer getDWGLayer();

  TLcdDWGEntityProperties getEntityProperties();
}
