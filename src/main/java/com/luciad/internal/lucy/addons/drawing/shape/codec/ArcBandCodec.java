/*
 * Copies an arc band's center, start angle, arc angle and minimum and maximum radius into a map,
 * and writes them back onto an editable arc band. storeStateImpl also records the source model
 * reference, so restoreStateImpl can pass both the source and the target reference to
 * PointStateUtil when it restores the center. The two calls share nothing but the map and the
 * prefix, so they must use the same prefix for the keys to match.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * The codec implementation for an arc band.
 */
public class ArcBandCodec extends ALinShapeCodecInternal {

  /**
   * Put in front of every key, so codecs given different prefixes can write into one map without
   * overwriting each other's entries.
   */
  protected final String prefix;

  public ArcBandCodec( String prefix ) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    return ( aShape instanceof ILcdArcBand ) ? true : false;
  }

  /**
   * Restoring calls move2D and the setters, so it needs the editable 2D type, while storing only
   * reads and accepts any arc band.
   */
  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return ( aShape instanceof ILcd2DEditableArcBand ) ? true : false;
  }

  @Override
  public void storeStateImpl( ILcdShape aShape, ILcdModel aSourceModel, Map map ) throws IllegalArgumentException {
    // Kept next to the values so restore knows which reference the stored center coordinates are
    // in.
    map.put( prefix + "sourceModelReference", aSourceModel.getModelReference() );
    ILcdArcBand aArcBand = (ILcdArcBand) aShape;
    PointStateUtil.storePoint( aSourceModel.getModelReference(), aArcBand.getCenter(), map, prefix + "center." );
    map.put( prefix + "arcAngle", aArcBand.getArcAngle() );
    map.put( prefix + "startAngle", aArcBand.getStartAngle() );
    map.put( prefix + "minimumRadius", aArcBand.getMinRadius() );
    map.put( prefix + "maximumRadius", aArcBand.getMaxRadius() );
  }

  @Override
  public void restoreStateImpl( ILcdShape aShape, ILcdModel aTargetModel, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get( prefix + "sourceModelReference" );
    ILcdPoint target = PointStateUtil.restorePoint( aMap, prefix + "center.", source_ref, aTargetModel.getModelReference() );
    ILcd2DEditableArcBand aArcBand = (ILcd2DEditableArcBand) aShape;
    // Each value is optional: a missing key leaves that property of the band unchanged, and a
    // stored value that is not a Double fails the cast with ClassCastException.
    if ( target != null ) {
      aArcBand.move2D( target );
    }
    Double arc_angle = (Double) aMap.get( prefix + "arcAngle" );
    if ( arc_angle != null ) {
      aArcBand.setArcAngle( arc_angle );
    }
    Double start_angle = (Double) aMap.get( prefix + "startAngle" );
    if ( start_angle != null ) {
      aArcBand.setStartAngle( start_angle );
    }
    Double min_radius = (Double) aMap.get( prefix + "minimumRadius" );
    if ( min_radius != null ) {
      aArcBand.setMinRadius( min_radius );
    }
    Double max_radius = (Double) aMap.get( prefix + "maximumRadius" );
    if ( max_radius != null ) {
      aArcBand.setMaxRadius( max_radius );
    }
  }

}
