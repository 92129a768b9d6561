/*
 * Records a height buffer's axis points, width and height in a map, and rebuilds them on restore.
 * The axis goes through PointStateUtil under the "axis." key prefix, together with the source
 * model reference. The restored point array is in the target model's reference; restore sets it as
 * the buffer's point list, moves each point in 3D, and then applies width and height when present.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * The codec implementation for a 2D buffer with height.
 */
public class LonLatHeightBufferCodec extends ALinShapeCodecInternal {

  protected final String prefix;

  public LonLatHeightBufferCodec( String prefix ) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    return ( aShape instanceof TLcdLonLatHeightBuffer ) ? true : false;
  }

  /**
   * The buffer itself is handed to PointStateUtil as the point list, so both directions need this
   * concrete class.
   */
  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return ( aShape instanceof TLcdLonLatHeightBuffer ) ? true : false;
  }

  @Override
  public void storeStateImpl( ILcdShape aShape, ILcdModel aSourceModel, Map map ) throws IllegalArgumentException {
    map.put( prefix + "sourceModelReference", aSourceModel.getModelReference() );
    TLcdLonLatHeightBuffer aBuffer = (TLcdLonLatHeightBuffer) aShape;
    PointStateUtil.storePointList( aBuffer, aSourceModel.getModelReference(), map, prefix + "axis." );
    map.put( prefix + "width", aBuffer.getWidth() );
    map.put( prefix + "height", aBuffer.getHeight() );
  }

  @Override
  public void restoreStateImpl( ILcdShape aShape, ILcdModel aTargetModel, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get( prefix + "sourceModelReference" );
    TLcdLonLatHeightBuffer aBuffer = (TLcdLonLatHeightBuffer) aShape;
    ILcdPoint[] target_points = PointStateUtil.restorePointList( source_ref, aTargetModel.getModelReference(), aMap, prefix + "axis." );
    // A null array leaves the axis untouched while width and height below may still change.
    if ( target_points != null ) {
      PointStateUtil.setPointList( aBuffer, target_points );
      // Addresses indices 0 to length minus 1, so setPointList must leave the buffer with at least
      // that many points. Moving with X, Y and Z keeps each point's height.
      for ( int i = 0; i < target_points.length; i++ ) {
        ILcdPoint target_point = target_points[ i ];
        aBuffer.move3DPoint( i, target_point.getX(), target_point.getY(), target_point.getZ() );
      }
    }
    // Missing width or height keys leave the current values unchanged.
    Double width = (Double) aMap.get( prefix + "width" );
    if ( width != null ) {
      aBuffer.setWidth( width );
    }
    Double height = (Double) aMap.get( prefix + "height" );
    if ( height != null ) {
      aBuffer.setHeight( height );
    }
  }
}
