package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPolyline;

/**
 * A mutable polyline: a list of vertex points, connected by segments.
 */

public interface MutablePolyline2D extends ILcdPolyline, ILcd2DEditableShape, MutablePointSequence2D {

}
