package com.luciad.internal.lucy.addons.drawing.shape;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Base class for shape codecs that only handle selected shapes. Storing or restoring the state of a shape
 * that this codec cannot handle is rejected before the actual implementation is called.
 */
public abstract class ALinShapeCodecInternal extends ALcyShapeCodec {

  /**
   * Returns whether this codec can encode the state of the given shape.
   * @param aShape the shape to be encoded.
   * @return <code>true</code> if encoding is possible, <code>false</code> otherwise.
   */
  public abstract boolean canStore( ILcdShape aShape );

  /**
   * Returns whether this codec can decode the state of the given shape.
   * @param aShape the shape to be decoded.
   * @return <code>true</code> if decoding is possible, <code>false</code> otherwise.
   */
  public abstract boolean canRestore( ILcdShape aShape );

  /**
   * Final so that every store first passes the canStore check; subclasses put their encoding in
   * storeStateImpl, which is only reached for shapes this codec accepts.
   */
  @Override
  public final void storeState( ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT ) {
    // The message is built before the check runs, so toString of this codec and of the shape is
    // called even when the shape is accepted.
    TLinCheck.checkTrue( canStore( aShape ), "This shape codec [" + this + "] cannot encode the state of the given shape [" + aShape + "]" );
    storeStateImpl( aShape, aSourceModel, aMapSFCT );
  }

  /**
   * Final for the same reason as storeState: restoreStateImpl only sees shapes for which
   * canRestore returned true.
   */
  @Override
  public final void restoreState( ILcdShape aShape, ILcdModel aTargetModel, Map aMap ) throws TLcdOutOfBoundsException {
    TLinCheck.checkTrue( canRestore( aShape ), "This shape codec [" + this + "] cannot decode the state of the given shape [" + aShape + "]" );
    restoreStateImpl( aShape, aTargetModel, aMap );
  }

  public abstract void storeStateImpl( ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT ) throws IllegalArgumentException;

  public abstract void restoreStateImpl( ILcdShape aShape, ILcdModel aTargetModel, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException;
}
