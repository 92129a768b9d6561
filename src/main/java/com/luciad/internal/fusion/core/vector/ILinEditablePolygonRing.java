package com.luciad.internal.fusion.core.vector;

import com.luciad.shape.shape3D.ILcd3DEditablePolygon;

/**
 * Combined interface for a 2D and 3D editable polygon ring.
 *
 */
public interface ILinEditablePolygonRing extends ILinEditablePointList, ILinPolygonRing, ILcd3DEditablePolygon {
}
