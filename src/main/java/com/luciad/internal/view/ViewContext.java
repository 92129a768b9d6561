package com.luciad.internal.view;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * The interface used to collect all data relevant to a view.
 *
 */
public interface ViewContext {

  /**
   * No range is stated here. Results of the conversion methods below are written into
   * caller-supplied objects rather than returned.
   */
  double getScale();

  /**
   * Returns the minimal scale.
   *
   * @return the minimum scale.
   */
  public double getMinScale();


  /**
   * Returns the maximal scale.
   *
   * @return the maximum scale.
   */
  public double getMaxScale();

  /**
   * Returns the width of the view window.
   *
   * @return window width.
   */
  int getWidth();

  /**
   * Returns the height of the view window.
   *
   * @return window height.
   */
  int getHeight();

  /**
   * Calculates the location in world coordinates that corresponds to the given view point.
   *
   * @param aViewPoint point in view coordinates.
   * @param aResult    variable where the world point will be put in.
   */
  void placeGeometry(ILcdPoint aViewPoint, ILcd3DEditablePoint aResult);

  /**
   * Calculates the location in world coordinates that corresponds to the given view point.
   *
   * @param aViewPoint point in view coordinates.
   * @param aResult    variable where the world point will be put in.
   */
  void placeGeometryAt(ILcdPoint aViewPoint, ILcd3DEditablePoint aResult);

  /**
   * Calculates the location in world coordinates that corresponds to the given view bounds.
   *
   * @param aViewRectangle rectangle in view coordinates.
   * @param aResult        the variable where the corresponding shape will be placed in.
   */
  void placeShape(ILcdBounds aViewRectangle, EditableBounds aResult);

  /**
   * Calculates the location in world coordinates that corresponds to the given view bounds.
   *
   * @param aViewRectangle rectangle in view coordinates.
   * @param aResult        the variable where the corresponding shape will be placed in.
   */
  void placeShapeAt(ILcdBounds aViewRectangle, EditableBounds aResult);

  /**
   * Returns the source of this view.
   *
   * @return Object the source
   */
  Object getSource();

  /**
   * Converts a view point using the given model reference.
   *
   * @param aModel     The model reference.
   * @param aViewPoint The view point.
   * @param aReference The result.
   * @throws ConversionException if the point could not be converted.
   */
  void addPoint(ILcdModelReference aModel, ILcdPoint aViewPoint, ILcd3DEditablePoint aReference) throws TLcdOutOfBoundsException;

  /**
   * Converts a view point using the given model reference.
   *
   * @param aModel     The model reference.
   * @param aViewPoint The view point.
   * @param aReference The result.
   * @throws ConversionException if the point could not be converted.
   */
  void removePoint(ILcdModelReference aModel, ILcdPoint aViewPoint, ILcd3DEditablePoint aReference) throws TLcdOutOfBoundsException;

  /**
   * Converts a view shape using the given model reference.
   *
   * @param aModel     The model reference.
   * @param aViewShape The view shape.
   * @param aReference The result.
   * @throws GXYException If the shape could not be converted.
   */
  void addShape(ILcdModelReference aModel, ILcdBounds aViewShape, EditableBounds aReference) throws TLcdNoBoundsException;

  /**
   * Converts a view shape using the given model reference.
   *
   * @param aModel     The model reference.
   * @param aViewShape The view shape.
   * @param aReference The result.
   * @throws ConversionException if the shape could not be converted.
   */
  void removeShape(ILcdModelReference aModel, ILcdBounds aViewShape, EditableBounds aReference) throws TLcdOutOfBoundsException;
}
