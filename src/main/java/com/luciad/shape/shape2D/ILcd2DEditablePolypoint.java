package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPolypoint;

/**
 * <p>
 * Representation of an editable polypoint.
 * </p>
 * <p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 * </p>
 */
public interface ILcd2DEditablePolypoint extends ILcdPolypoint, ILcd2DEditablePointList, ILcd2DEditableShape {
}
