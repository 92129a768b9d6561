package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;

/**
 * 3D Editable polyline Interface
 *
 * Use the helper class TLcdPolyline for the properties of this shape.
 */
public interface ILcd3DEditablePolyline extends
                                        ILcdPolyline,
                                        ILcd2DEditablePolyline,
                                        ILcd3DEditablePointList,
                                        ILcd3DEditableShape {
}
