package com.luciad.shape.shape2D;

import com.luciad.shape.Polyline2D;

/**
 * A mutable polyline: a list of vertex points, connected by segments.
 */

public interface MutablePolyline2D extends Polyline2D, ILcd2DEditableShape, MutablePointSequence2D {

}
