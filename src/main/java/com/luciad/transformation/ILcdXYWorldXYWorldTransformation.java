package com.luciad.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

import java.io.Serializable;

/**
 * This interface defines methods to transform a point and a bounds from a source space to a destination space, i.e. from a source
 * XY world reference to a destination XY world reference.
 */
public interface ILcdXYWorldXYWorldTransformation extends Serializable{

  /**
   * Returns the source XYWorld reference in which the inputs of
   * <code>sourceWorldPoint2DestWorldSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape2D.ILcd2DEditablePoint)</code>
   * and the sourceBounds input of
   * <code>sourceWorldBounds2DestWorldSFCT(com.luciad.shape.ILcdBounds, com.luciad.shape.shape2D.ILcd2DEditableBounds)</code>
   * are expressed.
   *
   * @return the source XYWorld reference in which the inputs of
   * <code>sourceWorldPoint2DestWorldSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape2D.ILcd2DEditablePoint)</code>
   * and the sourceBounds input of
   * <code>sourceWorldBounds2DestWorldSFCT(com.luciad.shape.ILcdBounds, com.luciad.shape.shape2D.ILcd2DEditableBounds)</code>
   * are expressed
   */
  public ILcdXYWorldReference getSourceXYWorldReference();

  /**
   * Sets the source XYWorld reference in which the inputs of
   * <code>sourceWorldPoint2DestWorldSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape2D.ILcd2DEditablePoint)</code>
   * and the sourceBounds input of
   * <code>sourceWorldBounds2DestWorldSFCT(com.luciad.shape.ILcdBounds, com.luciad.shape.shape2D.ILcd2DEditableBounds)</code>
   * are expressed.
   *
   * @param aSourceXYWorldReference the source XYWorld reference in which the inputs of
   * <code>sourceWorldPoint2DestWorldSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape2D.ILcd2DEditablePoint)</code>
   * and the sourceBounds input of
   * <code>sourceWorldBounds2DestWorldSFCT(com.luciad.shape.ILcdBounds, com.luciad.shape.shape2D.ILcd2DEditableBounds)</code>
   * are expressed
   */
  public void setSourceXYWorldReference( ILcdXYWorldReference aSourceXYWorldReference );

  /**
   * Returns the destination XYWorld reference in which the outputs of
   * <code>sourceWorldPoint2DestWorldSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape2D.ILcd2DEditablePoint)</code>
   * and the destinationBounds output of
   * <code>sourceWorldBounds2DestWorldSFCT(com.luciad.shape.ILcdBounds, com.luciad.shape.shape2D.ILcd2DEditableBounds)</code>
   * are expressed.
   *
   * @return the destination XYWorld reference in which the outputs of
   * <code>sourceWorldPoint2DestWorldSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape2D.ILcd2DEditablePoint)</code>
   * and the destinationBounds output of
   * <code>sourceWorldBounds2DestWorldSFCT(com.luciad.shape.ILcdBounds, com.luciad.shape.shape2D.ILcd2DEditableBounds)</code>
   * are expressed
   */
  public ILcdXYWorldReference getDestXYWorldReference();

  /**
   * Sets the destination XYWorld reference in which the outputs of
   * <code>sourceWorldPoint2DestWorldSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape2D.ILcd2DEditablePoint)</code>
   * and the destinationBounds output of
   * <code>sourceWorldBounds2DestWorldSFCT(com.luciad.shape.ILcdBounds, com.luciad.shape.shape2D.ILcd2DEditableBounds)</code>
   * are expressed.
   *
   * @param aDestXYWorldReference the destination XYWorld reference in which the outputs of
   * <code>sourceWorldPoint2DestWorldSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape2D.ILcd2DEditablePoint)</code>
   * and the destinationBounds output of
   * <code>sourceWorldBounds2DestWorldSFCT(com.luciad.shape.ILcdBounds, com.luciad.shape.shape2D.ILcd2DEditableBounds)</code>
   * are expressed
   */
  public void setDestXYWorldReference( ILcdXYWorldReference aDestXYWorldReference );

  /**
   * Transforms a point from the source space into the destination space.
   *
   * @param aSourcePoint a point expressed in source reference
   * @param aDestinationPointSFCT an appropriate point representing the given point expressed in destination reference
   * @throws TLcdOutOfBoundsException if the transformation failed
   *         and the given point lies outside the domain of points for which this transformation is defined.
   */
  public void sourceWorldPoint2DestWorldSFCT(ILcdPoint aSourcePoint, ILcd2DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException;

  /**
   * Transforms a bounding box from the source space into the destination space.
   * The result is an appropriate destination bounding box such that
   * all destination locations of all source locations inside <code>aSourceBounds</code> are guaranteed to be inside the resulting bounding box.
   *
   * @param aSourceBounds a bounding represented in source reference
   * @param aDestinationBoundsSFCT an appropriate bounding box represented in destination reference
   * @throws TLcdOutOfBoundsException if the transformation cannot be calculated based on the given bounds.
   */
  public void sourceWorldBounds2DestWorldSFCT(ILcdBounds aSourceBounds, ILcd2DEditableBounds aDestinationBoundsSFCT) throws TLcdOutOfBoundsException;
}
