package com.luciad.internal.format.s52;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.transformation.TLcdGeocentric2Grid;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdTopocentric2Grid;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.TLcdGXYPen;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

/**
 * Class offering diverse functionality when projected maps are required.
 */
public class TLinS52MapSupport {

  /**
   * Calculates the best class to use for converting coordinates, based on
   * the model reference.
   *
   * @param aModelReference  the reference of a layer to be converted
   * @return the class of the best suited transformation to convert coordinates to grid-based display coordinates,
   *         or <code>null</code> if the reference type is not supported.
   */
  public static Class getModelXYWorldTransformationClass(ILcdModelReference aModelReference) {
    // The checks run in this order, and the first matching type wins if a reference implements
    // more than one of these interfaces. Any other reference type yields null, so callers must
    // handle that.
    return aModelReference instanceof ILcdGeodeticReference
           ? TLcdGeodetic2Grid.class
           : (aModelReference instanceof ILcdGridReference
              ? TLcdGrid2Grid.class
              : (aModelReference instanceof ILcdTopocentricReference
                 ? TLcdTopocentric2Grid.class
                 : (aModelReference instanceof ILcdGeocentricReference
                    ? TLcdGeocentric2Grid.class
                    : (aModelReference instanceof TLcdCartesianReference
                       ? TLcdModelXYWorldTransformation.class
                       : null))));
  }

  /**
   * Creates a pen that can be used to display models with the specified model reference.
   *
   * @param aModelReference       the model reference of the model to be painted
   * @param aStraightMode the straight line mode for painters that operate in a geodetic or grid reference.
   *                      For the other painters, this parameter has no effect.
   * @return a pen that can display the specified model.
   */
  public static ALcdGXYPen createPen(ILcdModelReference aModelReference, boolean aStraightMode) {
    // Topocentric, geocentric and all other references, including XY references, get a plain
    // TLcdGXYPen. Unlike getModelXYWorldTransformationClass, this never returns null.
    ALcdGXYPen pen = aModelReference instanceof ILcdGeodeticReference
                     ? new TLcdGeodeticPen()
                     : (aModelReference instanceof ILcdGridReference
                        ? new TLcdGridPen()
                        : (aModelReference instanceof ILcdTopocentricReference
                           ? new TLcdGXYPen()
                           : (aModelReference instanceof ILcdGeocentricReference
                              ? new TLcdGXYPen()
                              : new TLcdGXYPen())));

    // Only geodetic and grid pens take the straight line mode. For every other pen, aStraightMode
    // is ignored.
    if (pen instanceof TLcdGeodeticPen) {
      ((TLcdGeodeticPen) pen).setStraightLineMode(aStraightMode);
    }

    if (pen  instanceof TLcdGridPen) {
      ((TLcdGridPen) pen).setStraightLineMode(aStraightMode);
    }

    return pen;
  }

  /**
   * Creates a pen in straight line mode for the model reference of the model.
   * This is a useful method when a pen is needed to paint domain objects to a view.
   *
   * @param aModelReference   the model reference of the model containing the domain objects to be painted
   * @return a pen that can display domain objects from a model with the specified reference.
   */
  public static ALcdGXYPen createPen(ILcdModelReference aModelReference) {
    // Straight line mode is on by default.
    return createPen(aModelReference, true);
  }

}
