package com.luciad.lucy.addons.drawing.format;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Superclass for encoding and decoding parts of the state of an ILcdShape.
 */
public abstract class ALcyShapeCodec {


  /**
   * Stores the non-spatial attributes of the <code>aShape</code> in a Map.
   *
   * @param aShape    the shape to store the state of
   * @param aForModel the model in which the shape is stored
   * @param aState    the Map to store the state into
   *
   * @throws IllegalArgumentException when the shape cannot be stored by this codec
   */
  public abstract void storeState( ILcdShape aShape, ILcdModel aForModel, Map aState ) throws IllegalArgumentException;


  /**
   * Sets the non-spatial attributes from the <code>aState</code> to the <code>aShape</code>.
   *
   * @param aShape    the shape to restore the state in
   * @param aForModel the model in which the shape is going to be stored
   * @param aState    the Map with the state to restore
   *
   * @throws IllegalArgumentException      when the shape cannot be restored by this codec
   * @throws TLcdOutOfBoundsException when the state cannot be restored from the given Map
   */
  public abstract void restoreState( ILcdShape aShape, ILcdModel aForModel, Map aState ) throws IllegalArgumentException, TLcdOutOfBoundsException;
}
