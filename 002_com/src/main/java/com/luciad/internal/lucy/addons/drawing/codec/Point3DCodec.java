/*
 * Saves a point shape's location into a properties map and later moves an editable point back to
 * it. storeState records the model's reference under keyPrefix plus "sourceModelReference" and
 * hands the point to ModelReferenceUtil with the same prefix. restoreState reads that reference
 * back, so ModelReferenceUtil can convert the point into the target model's reference. Store must
 * run before restore, and both must use an equal keyPrefix.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.reference.ModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.editable.EditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Store and restore 3D points.
 */
public class Point3DCodec extends ShapeCodec {

  /**
   * Prepended to every key this codec writes; for example, "start." yields
   * "start.sourceModelReference".
   */
  protected final String keyPrefix;

  /**
   * Constructor.
   *
   * @param keyPrefix a prefix for the keys used in the properties map.
   */
  public Point3DCodec( String keyPrefix ) {
    this.keyPrefix = keyPrefix;
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    // canStore accepts any point, but canRestore accepts only EditablePoint, because restoring
    // needs move3D.
    return aShape instanceof ILcdPoint;
  }

  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return aShape instanceof EditablePoint;
  }

  @Override
  public void storeState( ILcdShape aShape, ILcdModel aModelContext, Map aMap ) throws IllegalArgumentException {
    aMap.put( keyPrefix + "sourceModelReference", aModelContext.getModelReference() );
    ModelReferenceUtil.storePoint( aModelContext.getModelReference(), ( ILcdPoint ) aShape, aMap, keyPrefix );
  }

  @Override
  public void restoreState( ILcdShape aShape, ILcdModel aModelContext, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceModelReference = ( ILcdModelReference ) aMap.get( keyPrefix + "sourceModelReference" );
    ILcdPoint point = ModelReferenceUtil.restorePoint( aMap, keyPrefix, sourceModelReference, aModelContext.getModelReference() );
    EditablePoint point3D = ( EditablePoint ) aShape;
    // A null converted point leaves the shape where it was.
    if ( point != null ) {
      point3D.move3D( point );
    }
  }
}
