package com.luciad.transformation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

import java.io.Serializable;

/**
 * A transformation that handles a conversion from one horizontal (or XY) world reference
 * to another.
 */
public interface ILcdXYWorldXYWorldTransformation extends Serializable {

  /**
   * Sets the source world reference.
   *
   * @param aSourceXYWorldReference
   */
  public void setSourceXYWorldReference( ILcdXYWorldReference aSourceXYWorldReference );

  /**
   * Sets the destination world reference.
   *
   * @param aDestXYWorldReference
   */
  public void setDestXYWorldReference( ILcdXYWorldReference aDestXYWorldReference );

  /**
   * Calculates the transformation of the bounds from the source XY world reference to the
   * destination XY world reference, associated with this transformation,
   * and stores the resulting bounds in the result parameter.
   *
   * @param aSourceWorldBounds       the source world bounds to convert, can not be null.
   * @param aDestWorldBoundsSFCT     the destination world bounds after the transformation.
   *
   * @throws TLcdOutOfBoundsException in case the transformation fails.
   */
  public void sourceWorldBounds2DestWorldSFCT( ILcdBounds aSourceWorldBounds, ILcd2DEditableBounds aDestWorldBoundsSFCT )
      throws TLcdOutOfBoundsException;
}
