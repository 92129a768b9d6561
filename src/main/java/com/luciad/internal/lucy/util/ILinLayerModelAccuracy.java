package com.luciad.internal.lucy.util;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Interface to create accuracy objects for layer model objects
 */
public interface ILinLayerModelAccuracy {
    /**
     * Check if the accuracy object can be created by this handler.
     *
     * @param aLayer  the layer
     * @param aView   the view
     * @return <code>true</code> in case this handler is able to create / calculate an accuracy object
     */
    boolean canHandle(ILcdLayer aLayer, ILcdView aView);

    /**
     * Return the pixel density, i.e. the number of pixel per area size unit. The density can be highly dependent on the current zoom level
     * (paint level).
     *
     * @param aLayer  the layer
     * @param aView   the view
     * @param aObject the object to request the density for
     * @param aLevel  the paint level
     * @return the pixel density
     */
    double getPixelDensity(ILcdLayer aLayer, ILcdView aView, Object aObject, int aLevel);

    /**
     * Get the number of levels at which points are generated to paint the object.
     *
     * @param aLayer  the layer
     * @param aView   the view
     * @param aObject the object
     * @return the number of levels at which points are generated to paint the object.
     */
    int getNumberOfLevels(ILcdLayer aLayer, ILcdView aView, Object aObject);

    /**
     * Can be used to check if the given model object is valid or not.
     *
     * @param aLayer  the layer
     * @param aView   the view
     * @param aObject the object
     * @return <code>true</code> if the given object is valid, otherwise <code>false</code>
     */
    boolean isValidModelObject(ILcdLayer aLayer, ILcdView aView, Object aObject);

    /**
     * The returned bounds are the bound at which the density of the points is calculated. This is almost the same
     * as {@link com.luciad.view.ILcdViewBoundsProvider#providePreferredDestinationBounds(ILcdView, Object, ILcdGXYContext, int)}, except that it
     * could be that the given object is not valid, in that case, this method must return null
     *
     * @param aLayer  the layer
     * @param aView   the view
     * @param aObject the object
     * @return the bounds (in world reference) or <code>null</code> in case the given object is not valid
     */
    ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aObject);

    /**
     * The returned bounds are the bound at which the density of the points is calculated. This is almost the same
     * as {@link com.luciad.view.ILcdViewBoundsProvider#providePreferredDestinationBounds(ILcdView, Object, ILcdGXYContext, int)}, but with the given aLevel.
     * The given object must be valid, so this method return always a valid bounds
     *
     * @param aLayer  the layer
     * @param aView   the view
     * @param aObject the object
     * @param aLevel  the paint level
     * @return the valid ILcdBounds
     */
    ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aObject, int aLevel);
}
