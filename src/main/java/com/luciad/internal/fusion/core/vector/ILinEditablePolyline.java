package com.luciad.internal.fusion.core.vector;

import com.luciad.shape.shape3D.ILcd3DEditablePolyline;

/**
 * Combined interface for a 2D and 3D editable polyline.
 *
 */
public interface ILinEditablePolyline extends ILinEditablePointList, ILinPolyline, ILcd3DEditablePolyline {
}
