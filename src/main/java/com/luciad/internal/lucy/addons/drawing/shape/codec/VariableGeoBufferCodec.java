/*
 * Saves a variable buffer's axis points with one width, one height below and one height above per
 * axis point, and restores them onto a buffer of the same class. The axis goes through
 * PointStateUtil under "axis." together with the source model reference. The per-point values are
 * stored as three double arrays. On restore the axis is rebuilt in the target model's reference
 * first, and each array is then applied by index, each one only when present.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * The codec implementation for a variable buffer.
 */
public class VariableGeoBufferCodec extends ALinShapeCodecInternal {

  /**
   * Starts every key, so store and restore must use the same prefix.
   */
  protected final String prefix;

  public VariableGeoBufferCodec( String prefix ) {
    this.prefix = prefix;
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    return canHandle( aShape );
  }

  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return canHandle( aShape );
  }

  /**
   * Shared by canStore and canRestore, so any buffer that can be stored can also be restored.
   */
  private static boolean canHandle( ILcdShape aShape ) {
    return aShape instanceof TLcdLonLatHeightVariableGeoBuffer;
  }

  @Override
  public void storeStateImpl( ILcdShape aShape, ILcdModel aSourceModel, Map map ) throws IllegalArgumentException {
    map.put( prefix + "sourceModelReference", aSourceModel.getModelReference() );
    TLcdLonLatHeightVariableGeoBuffer buffer = (TLcdLonLatHeightVariableGeoBuffer) aShape;
    // The axis is the buffer's base shape, and the per-point values are read by the same indices
    // as its points.
    ILcd3DEditablePointList axis = buffer.getBaseShape();
    PointStateUtil.storePointList( axis, aSourceModel.getModelReference(), map, prefix + "axis." );
    // Each array is sized to the point count at storing time, so index i matches axis point i, and
    // an empty axis gives three empty arrays.
    double[] widths = new double[ axis.getPointCount() ];
    double[] heightsBelow = new double[ axis.getPointCount() ];
    double[] heightsAbove = new double[ axis.getPointCount() ];
    for ( int i = 0; i < axis.getPointCount(); i++ ) {
      widths[ i ] = buffer.getWidth( i );
      heightsBelow[ i ] = buffer.getHeightBelow( i );
      heightsAbove[ i ] = buffer.getHeightAbove( i );
    }
    // Stored as primitive double arrays, which restore casts back to double[].
    map.put( prefix + "widths", widths );
    map.put( prefix + "heightsBelow", heightsBelow );
    map.put( prefix + "heightsAbove", heightsAbove );
  }

  @Override
  public void restoreStateImpl( ILcdShape aShape, ILcdModel aTargetModel, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceRef = (ILcdModelReference) aMap.get( prefix + "sourceModelReference" );
    TLcdLonLatHeightVariableGeoBuffer buffer = (TLcdLonLatHeightVariableGeoBuffer) aShape;
    ILcdPoint[] target_points = PointStateUtil.restorePointList( sourceRef, aTargetModel.getModelReference(), aMap, prefix + "axis." );
    // All arrays are read before the buffer changes. They are applied after the axis, so their
    // indices refer to the restored points.
    double[] widths = (double[]) aMap.get( prefix + "widths" );
    double[] heightsBelow = (double[]) aMap.get( prefix + "heightsBelow" );
    double[] heightsAbove = (double[]) aMap.get( prefix + "heightsAbove" );
    // If the points are absent the axis stays as it is, but any stored arrays are still applied by
    // index.
    if ( target_points != null ) {
      PointStateUtil.setPointList( buffer.getBaseShape(), target_points );
      // Points are moved with X, Y and Z, so axis heights come back as well.
      for ( int i = 0; i < target_points.length; i++ ) {
        ILcdPoint target_point = target_points[ i ];
        buffer.getBaseShape().move3DPoint( i, target_point.getX(), target_point.getY(), target_point.getZ() );
      }
    }
    // Each loop runs over its own array length, so an array saved for n points sets indices 0 to
    // n-1, and each missing array leaves that property unchanged.
    if ( widths != null ) {
      for ( int i = 0; i < widths.length; i++ ) {
        buffer.setWidth( i, widths[ i ] );
      }
    }
    if ( heightsBelow != null ) {
      for ( int i = 0; i < heightsBelow.length; i++ ) {
        buffer.setHeightBelow( i, heightsBelow[ i ] );
      }
    }
    if ( heightsAbove != null ) {
      for ( int i = 0; i < heightsAbove.length; i++ ) {
        buffer.setHeightAbove( i, heightsAbove[ i ] );
      }
    }
  }
}
