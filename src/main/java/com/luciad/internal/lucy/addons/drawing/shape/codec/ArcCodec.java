/*
 * Saves an arc's center, a, b, start angle, arc angle and rotation angle into a map, and restores
 * them onto an editable 2D arc. Keys are built from the constructor's prefix. storeStateImpl
 * records the source model reference, which restoreStateImpl reads back and passes with the target
 * model's reference to PointStateUtil to restore the center. Restoring moves the arc first and
 * then applies the numeric properties one by one.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * The codec implementation for an arc.
 */
public class ArcCodec extends ALinShapeCodecInternal {

  /**
   * Starts every key, so a store and a later restore only meet when both codecs were built with
   * the same prefix.
   */
  protected final String prefix;

  public ArcCodec( String prefix ) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    return ( aShape instanceof ILcdArc ) ? true : false;
  }

  /**
   * The restore path calls move2D and setters, so only editable 2D arcs qualify, while any ILcdArc
   * can be stored.
   */
  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return ( aShape instanceof ILcd2DEditableArc ) ? true : false;
  }

  @Override
  public void storeStateImpl( ILcdShape aShape, ILcdModel aSourceModel, Map map ) throws IllegalArgumentException {
    map.put( prefix + "sourceModelReference", aSourceModel.getModelReference() );
    ILcdArc aArc = (ILcdArc) aShape;
    PointStateUtil.storePoint( aSourceModel.getModelReference(), aArc.getCenter(), map, prefix + "center." );
    // Written from getA and getB and read back into setA and setB under the same keys.
    map.put( prefix + "a", aArc.getA() );
    map.put( prefix + "b", aArc.getB() );
    map.put( prefix + "arcAngle", aArc.getArcAngle() );
    map.put( prefix + "startAngle", aArc.getStartAngle() );
    map.put( prefix + "rotationAngle", aArc.getRotAngle() );
  }

  @Override
  public void restoreStateImpl( ILcdShape aShape, ILcdModel aTargetModel, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get( prefix + "sourceModelReference" );
    ILcdPoint target = PointStateUtil.restorePoint( aMap, prefix + "center.", source_ref, aTargetModel.getModelReference() );
    ILcd2DEditableArc aArc = (ILcd2DEditableArc) aShape;
    // When the center cannot be restored the arc keeps its position, yet the remaining values
    // below are still applied.
    if ( target != null ) {
      aArc.move2D( target );
    }
    // Every property is optional: a null entry leaves the arc's current value in place.
    Double a = (Double) aMap.get( prefix + "a" );
    if ( a != null ) {
      aArc.setA( a );
    }
    Double b = (Double) aMap.get( prefix + "b" );
    if ( b != null ) {
      aArc.setB( b );
    }
    Double arc_angle = (Double) aMap.get( prefix + "arcAngle" );
    if ( arc_angle != null ) {
      aArc.setArcAngle( arc_angle );
    }
    Double start_angle = (Double) aMap.get( prefix + "startAngle" );
    if ( start_angle != null ) {
      aArc.setStartAngle( start_angle );
    }
    Double rotation_angle = (Double) aMap.get( prefix + "rotationAngle" );
    if ( rotation_angle != null ) {
      aArc.setRotAngle( rotation_angle );
    }
  }
}
