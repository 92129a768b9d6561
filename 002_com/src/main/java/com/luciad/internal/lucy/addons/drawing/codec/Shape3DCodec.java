/*
 * Saves and restores a PointWrapper's location through a properties map. The model reference goes
 * under keyPrefix plus "sourceModelReference", and the point's values go under keyPrefix itself.
 * restoreState converts the stored point from the saved reference into the current model's
 * reference and moves the wrapper there with move3D.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.shape.PointWrapper;
import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.reference.ModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Store and restore 3D shapes.
 */
public class Shape3DCodec extends ShapeCodec {

  protected final String keyPrefix;

  /**
   * Construct the codec.
   *
   * @param keyPrefix a prefix for the key in the properties map
   */
  public Shape3DCodec( String keyPrefix ) {
    this.keyPrefix = keyPrefix;
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    // Store and restore accept the same type, so any shape this codec saved can be restored by it.
    return aShape instanceof PointWrapper;
  }

  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return aShape instanceof PointWrapper;
  }

  @Override
  public void storeState( ILcdShape aShape, ILcdModel aModelContext, Map aMap ) throws IllegalArgumentException {
    aMap.put( keyPrefix + "sourceModelReference", aModelContext.getModelReference() );
    ModelReferenceUtil.storePoint( aModelContext.getModelReference(), ( PointWrapper ) aShape, aMap, keyPrefix );
  }

  @Override
  public void restoreState( ILcdShape aShape, ILcdModel aModelContext, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceModelReference = ( ILcdModelReference ) aMap.get( keyPrefix + "sourceModelReference" );
    ILcdPoint point = ModelReferenceUtil.restorePoint( aMap, keyPrefix, sourceModelReference, aModelContext.getModelReference() );
    PointWrapper shape3D = ( PointWrapper ) aShape;
    // If restorePoint yields null, the wrapper keeps its location and no exception is raised.
    if ( point != null ) {
      shape3D.move3D( point );
    }
  }

}
