/*
 * Stores a 3D sphere's center and radius in a map and restores them onto a sphere of the same
 * class. The center is saved with the source model reference, and on restore it is converted by
 * PointStateUtil into the target model's reference before the sphere is moved there. The radius is
 * applied afterwards, and only when present.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * The codec implementation for a sphere.
 */
public class LonLatHeightSphereCodec extends ALinShapeCodecInternal {

  /**
   * Put in front of each key, so several codecs with different prefixes can share one map.
   */
  protected final String prefix;

  public LonLatHeightSphereCodec( String prefix ) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    return ( aShape instanceof TLcdLonLatHeightSphere ) ? true : false;
  }

  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return ( aShape instanceof TLcdLonLatHeightSphere ) ? true : false;
  }

  @Override
  public void storeStateImpl( ILcdShape aShape, ILcdModel aSourceModel, Map map ) throws IllegalArgumentException {
    map.put( prefix + "sourceModelReference", aSourceModel.getModelReference() );
    TLcdLonLatHeightSphere aSphere = (TLcdLonLatHeightSphere) aShape;
    PointStateUtil.storePoint( aSourceModel.getModelReference(), aSphere.getCenter(), map, prefix + "center." );
    map.put( prefix + "radius", aSphere.getRadius() );
  }

  @Override
  public void restoreStateImpl( ILcdShape aShape, ILcdModel aTargetModel, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    TLcdLonLatHeightSphere aSphere = (TLcdLonLatHeightSphere) aShape;
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get( prefix + "sourceModelReference" );
    // A null result leaves the sphere where it is. move3D is used so the center's height is
    // carried over, not just its longitude and latitude.
    ILcdPoint center_target = PointStateUtil.restorePoint( aMap, prefix + "center.", source_ref, aTargetModel.getModelReference() );
    if ( center_target != null ) {
      aSphere.move3D( center_target );
    }
    // A missing radius keeps the current radius.
    Double radius = (Double) aMap.get( prefix + "radius" );
    if ( radius != null ) {
      aSphere.setRadius( radius );
    }
  }
}
