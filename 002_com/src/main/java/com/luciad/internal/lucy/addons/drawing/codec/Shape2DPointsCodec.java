/*
 * Saves and restores the first two points of a ParallelSegment through a properties map. The model
 * reference is stored once, under keyPrefix plus "sourceModelReference". Each point gets its own
 * sub-prefix, "firstPoint." or "secondPoint.", so both can share one map without their keys
 * colliding. On restore, each point is converted from the stored reference to the target model's
 * reference and applied independently.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ParallelSegment;
import com.luciad.internal.lucy.addons.drawing.state.ShapeCodec;
import com.luciad.internal.samples.common.reference.ModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Store and restore the two 2D points of a shape.
 */
public class Shape2DPointsCodec extends ShapeCodec {

  protected final String keyPrefix;

  /**
   * Create the codec.
   *
   * @param keyPrefix a prefix for the key in the properties map
   */
  public Shape2DPointsCodec( String keyPrefix ) {
    this.keyPrefix = keyPrefix;
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    return aShape instanceof ParallelSegment;
  }

  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return aShape instanceof ParallelSegment;
  }

  @Override
  public void storeState( ILcdShape aShape, ILcdModel aModelContext, Map aMap ) throws IllegalArgumentException {
    aMap.put( keyPrefix + "sourceModelReference", aModelContext.getModelReference() );
    ParallelSegment shape2DPoints = ( ParallelSegment ) aShape;
    // With keyPrefix "seg.", ModelReferenceUtil receives "seg.firstPoint." here and
    // "seg.secondPoint." on the next line as the prefixes for each point's keys.
    ModelReferenceUtil.storePoint( aModelContext.getModelReference(), shape2DPoints.getPoint( 0 ), aMap, keyPrefix + "firstPoint." );
    ModelReferenceUtil.storePoint( aModelContext.getModelReference(), shape2DPoints.getPoint( 1 ), aMap, keyPrefix + "secondPoint." );
  }

  @Override
  public void restoreState( ILcdShape aShape, ILcdModel aModelContext, Map aMap ) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference sourceModelReference = ( ILcdModelReference ) aMap.get( keyPrefix + "sourceModelReference" );
    ParallelSegment shape2DPoints = ( ParallelSegment ) aShape;

    ILcdPoint point = ModelReferenceUtil.restorePoint(
        aMap,
        keyPrefix + "firstPoint.",
        sourceModelReference,
        aModelContext.getModelReference()
    );
    // When the first point can't be restored it is skipped, but the second is still tried.
    if ( point != null ) {
      // Only x and y are applied, so any z of the restored point is dropped.
      shape2DPoints.move2DPoint( 0, point.getX(), point.getY() );
    }

    point = ModelReferenceUtil.restorePoint(
        aMap,
        keyPrefix + "secondPoint.",
        sourceModelReference,
        aModelContext.getModelReference()
    );
    if ( point != null ) {
      shape2DPoints.move2DPoint( 1, point.getX(), point.getY() );
    }
  }
}
