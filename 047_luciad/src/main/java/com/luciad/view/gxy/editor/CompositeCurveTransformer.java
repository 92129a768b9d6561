/*
 * A paint cache for composite curves that hands path building, edit checks and property events to
 * the CompositeCurvePainterBase given as ringOwner. On insert it stores the base entry, records an
 * array of the composite's curves on the shape under the ringOwner key, and marks each curve under
 * that same key. A lookup returns the base entry only while the shape still holds exactly those
 * curves, in the same order, and every curve still carries its mark.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.view.gxy.painter.CacheEntry;
import com.luciad.internal.view.gxy.painter.PaintCacheBase;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.Path2;
import com.luciad.util.Cache;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

/**
 * This helper class implements a cache for painted composite curve shapes.
 */
class CompositeCurveTransformer extends PaintCacheBase {

  private CompositeCurvePainterBase ringOwner;

  /**
   * Sliding caching is switched on for every instance.
   */
  public CompositeCurveTransformer( CompositeCurveElement compositeCurveElement, CompositeCurvePainterBase ringOwner ) {
    super( compositeCurveElement );
    this.ringOwner = ringOwner;
    // use a sliding cache for this painter
    setSlidingCache( true );
  }

  /**
   * SubGroupPainterImpl.clone calls this so a cloned cache works for the cloned painter and its
   * delegate.
   */
  public void reattach( CompositeCurveElement owner, CompositeCurvePainterBase ringOwner ) {
    this.ringOwner = ringOwner;
    super.setOwner( owner );
  }

  protected boolean isCacheable( Object object ) {
    return ( object instanceof Path2 );
  }

  /**
   * Turns the delegate's boolean into the int this hook returns: true gives 1, false gives 0.
   */
  protected int computeEditMode( Object object, Graphics g, int checkEditMode, ILcdGXYContext lc ) {
    return ringOwner.editCurves( (ILcdCompositeCurve) object, g, checkEditMode, lc ) ? 1 : 0;
  }

  protected void firePropertyChangeEvent( PropertyChangeEvent pce ) {
    ringOwner.firePropertyChangeEvent( pce );
  }

  public boolean isCached( Object object, ILcdGXYContext lc, int mode ) {
    // The object and each of its curves must implement Cache; an empty curve list passes allMatch.
    return object instanceof Cache && ( (ILcdCompositeCurve) object ).getCurves().stream().allMatch( c -> c instanceof Cache );
  }

  protected void insertIntoCache2( Object object, ILcdGXYContext lc, int mode, CacheEntry ce ) {
    super.insertIntoCache2( object, lc, mode, ce );

    // update cache of curves
    ILcdCompositeCurve shape = (ILcdCompositeCurve) object;
    Cache cache = (Cache) object;

    // The snapshot array lets later lookups compare curves by identity against the live list.
    ILcdCurve[] curves = shape.getCurves().toArray( new ILcdCurve[ shape.getCurves().size() ] );
    cache.insertIntoCache(
        ringOwner,
        curves );

    for ( ILcdCurve curve : curves ) {
      ( (Cache) curve ).insertIntoCache( ringOwner, "Composite cache valid" );
    }
  }

  public CacheEntry getCachedEntry( Object object, ILcdGXYContext lc, int mode ) {
    ILcdCompositeCurve shape = (ILcdCompositeCurve) object;

    CacheEntry ce;
    ce = super.getCachedEntry( object, lc, mode );
    if ( ce == null ) {
      return null;
    }

    Cache cache = (Cache) object;
    ILcdCurve[] curves = (ILcdCurve[]) cache.getCachedObject( ringOwner );
    // If the shape had 2 curves at insert and has 3 now, no entry is returned.
    if ( curves == null || curves.length != shape.getCurves().size() ) {
      return null;
    }
    for ( int i = 0; i < curves.length; i++ ) {
      final ILcdCurve curve = curves[ i ];
      // This is an identity test, so swapping in an equal but different curve object still
      // invalidates the entry.
      if ( curve != shape.getCurves().get( i ) ) {
        return null;
      }
      // check if the curve's cache is still valid
      Cache curveCache = (Cache) curve;
      // Once a curve's own mark under ringOwner is gone, the whole composite entry counts as
      // stale.
      if ( curveCache.getCachedObject( ringOwner ) == null ) {
        return null;
      }
    }
    return ce;
  }

  protected boolean applyToNode( Object object, ILcdGXYContext lc, int mode, LabelGeometry lg, boolean clonedContext ) {
    // An AreaShape is built as a closed ring, and its label geometry cache is cleared only when
    // the context was not cloned.
    boolean ring = object instanceof AreaShape;
    boolean accept = ringOwner.buildAWTPath( (ILcdCompositeCurve) object, lc, mode, lg, ring );
    if ( !clonedContext && ring ) {
      lg.clearCache();
    }
    return accept;
  }

  protected boolean applyToTarget( Object object, ILcdGXYContext lc, int mode, GXYNavigationState target, boolean clonedContext ) {
    boolean ring = object instanceof AreaShape;
    boolean accept = ringOwner.buildGeneralPath( (ILcdCompositeCurve) object, lc, mode, target, ring );
    if ( !clonedContext && ring ) {
      target.clearHistory();
    }
    return accept;
  }
}
