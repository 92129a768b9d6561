package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPolypoint;

/**
 * A polypoint shape that is editable in 3 dimensions.
 */
public interface ILcd3DEditablePolypoint
    extends ILcdPolypoint,
            ILcd3DEditablePointList,
            ILcd3DEditableShape {
}
