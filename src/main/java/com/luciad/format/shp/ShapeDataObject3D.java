/*
 * Joins ILcdDataObject and ILcd2DEditableShape; createLegacyModel uses it as the instance class
 * for non-point types.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

interface ShapeDataObject3D extends ILcdDataObject,ILcd2DEditableShape {
}
