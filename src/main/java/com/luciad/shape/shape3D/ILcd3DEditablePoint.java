package com.luciad.shape.shape3D;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * A point shape that is editable in 3 dimensions.
 */
public interface ILcd3DEditablePoint
    extends ILcd2DEditablePoint,
            ILcd3DEditableShape {
}
