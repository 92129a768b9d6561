package com.luciad.internal.view.grid.cache;

import com.luciad.shape.i;
import com.luciad.util.K;
import com.luciad.view.graphics.o;

import java.awt.Graphics;

/**
 * Interface for painting the GridCache shapes on a Java2d graphics object.
 */
public interface GridPainter {

    /**
     * @return Scale range for which this painter is suitable.
     */
    K getScaleRange();

    /**
     * @return Label scale range for which this painter is suitable.
     */
    K getLabelScaleRange();

    /**
     * Set this painter to visible
     * @param aVisible Whether or not this painter is visible
     */
    void setVisible(boolean aVisible);

    /**
     * Paint the body of the shape at index
     * @param aGraphics the graphics on which to paint
     * @param aIndex the index of the shape whose body will be painted
     * @param aShapeBounds the bounds of the shape
     * @param aContext the context
     */
    void paintBody(Graphics aGraphics, int aIndex, i aShapeBounds, o aContext);

    /**
     * Paint the label of the shape at index
     * @param aGraphics the graphics on which to paint the label
     * @param aIndex the index of the shape whose label will be painted
     * @param aShapeBounds the bounds of the shape
     * @param aContext the context
     */
    void paintLabel(Graphics aGraphics, int aIndex, i aShapeBounds, o aContext);
}
