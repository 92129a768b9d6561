package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;

/**
 * This interface stores the information needed to
 * reconstruct (or more precisely approximate) a curve shape.
 */
public interface CurveShapeInfo extends ILcdShape {

  /**
   * Returns the envelope of the shape.
   *
   * @return the envelope.
   */
  public ILcdBounds getEnvelope();

  /**
   * Returns the id of the shape.
   *
   * @return The shape id.
   */
  public long getId();

  /**
   * Returns the extent of the curve.
   *
   * @return the extent.
   */
  public int getExtent();

  /**
   * Returns the version of the shape.
   */
  public int getVersion();

  /**
   * Row and column counts have no documented meaning in this interface; implementations set their
   * sense.
   */
  public int getRowCount();

  public int getColumnCount();

  /**
   * Returns the original shape used to construct the curve.
   *
   * @return the source shape.
   */
  public ILcdShape getSource();
}
