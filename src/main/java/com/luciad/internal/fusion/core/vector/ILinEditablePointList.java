package com.luciad.internal.fusion.core.vector;

import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;

/**
 * Combined interface for a 2D and 3D editable point list.
 *
 */
public interface ILinEditablePointList extends ILcdPointList2, ILcd3DEditablePointList {
}
