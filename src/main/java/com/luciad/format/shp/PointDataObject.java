/*
 * Joins ILcdDataObject and ILcd2DEditablePoint; createLegacyModel uses it as the instance class
 * for point types.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

interface PointDataObject extends ILcdDataObject, ILcd2DEditablePoint {
}
