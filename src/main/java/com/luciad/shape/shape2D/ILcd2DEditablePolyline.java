package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPolyline;

/**
 * <p>
 * A sequence of connected points forming a polyline.
 * </p>
 * <p>
 * The first point is followed by a sequence of edge-segments, the next
 * point after the end-point of an edge-segment is the start point of
 * the next edge-segment.
 * </p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 */
public interface ILcd2DEditablePolyline extends ILcdPolyline, ILcd2DEditablePointList, ILcd2DEditableShape {
}
