package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.ViewFitting;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYFitGXYViewFromXYWorldBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

/**
 * This fitter only works with ILcdGXYView views.
 * It transforms domain object bounds into XY world bounds and centers/fits the view with the XY world bounds.
 */
final class GXYViewFitter implements ViewFitting {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( GXYViewFitter.class.getName() );

  private static final int viewMargin = 20;
  private static final double generatedBoundsSize = 10000.0;

  @Override
  public boolean canHandle( ILcdView aView ) {
    return aView instanceof ILcdGXYView;
  }

  /**
   * Centers the view on the specified domain objects.
   *
   * @param aView domain objects will be transformed to the XY world of this view
   * @param aLayer the layer that contains the domain objects
   * @param aDomainObjects domain objects that must be centered on
   */
  @Override
  public void centerOnObjects( ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects ) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    fitOrCenterOnObjects( aView, aLayer, Arrays.asList( aDomainObjects ), false );
  }

  /**
   * Centers and fits the view on the specified domain objects.
   *
   * @param aView domain objects will be transformed to the XY world of this view
   * @param aLayer the layer that contains the domain objects; it is made visible
   * @param aDomainObjects domain objects that must be fit on
   */
  @Override
  public void fitOnObjects( ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects ) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    aLayer.setVisible( true );
    fitOrCenterOnObjects( aView, aLayer, Arrays.asList( aDomainObjects ), true );
  }

  /**
   * Centers the view on the specified bounds.
   *
   * @param aView The view in which to center
   * @param aBounds The bounds to center on
   * @param aReference The reference of the bounds
   */
  @Override
  public void centerOnBounds( ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference ) throws TLcdOutOfBoundsException {
    // References that are not model references are silently ignored and the view is not moved.
    if ( aReference instanceof ILcdModelReference ) {
      TLcdXYBounds xyWorldBounds = toWorldBounds( ( ILcdGXYView ) aView, aBounds, (ILcdModelReference) aReference );
      if ( xyWorldBounds != null ) {
        applyWorldBounds( ( ILcdGXYView ) aView, xyWorldBounds, false );
      }
    }
  }

  /**
   * Returns null when the bounds cannot be transformed to the view's world reference; the failure
   * is only logged, so callers leave the view as it was.
   */
  private TLcdXYBounds toWorldBounds( ILcdGXYView aView, ILcdBounds aBounds, ILcdModelReference aReference ) {
    TLcdXYBounds xyWorldBounds = new TLcdXYBounds();
    TLcdDefaultModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
    transformation.setModelReference( aReference );
    transformation.setXYWorldReference( aView.getXYWorldReference() );
    try {
      transformation.modelBounds2worldSFCT( aBounds, xyWorldBounds );
      return xyWorldBounds;
    } catch ( TLcdNoBoundsException e ) {
      LOGGER.warn( e.getMessage() );
    }
    return null;
  }

  /**
   * Centers and fits the view on the specified bounds.
   *
   * @param aView The view in which to fit
   * @param aBounds The bounds to fit on
   * @param aReference The reference of the bounds
   */
  @Override
  public void fitOnBounds( ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference ) throws TLcdOutOfBoundsException {
    if ( aReference instanceof ILcdModelReference ) {
      TLcdXYBounds xyWorldBounds = toWorldBounds( ( ILcdGXYView ) aView, aBounds, (ILcdModelReference) aReference );
      if ( xyWorldBounds != null ) {
        applyWorldBounds( ( ILcdGXYView ) aView, xyWorldBounds, true );
      }
    }
  }

  private void fitOrCenterOnObjects( ILcdView aView, ILcdLayer aLayer, List<Object> aDomainObjects, boolean aFitAlso ) throws TLcdNoBoundsException, TLcdOutOfBoundsException {
    // The model read lock is held while bounds are read and transformed, so the objects cannot
    // change in between; it is released when the block exits, also on exceptions.
    try( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock( aLayer.getModel() ) ) {
      ILcdGXYView view = ( ILcdGXYView ) aView;
      // An empty object list does nothing at all: no view change and the layer's visibility is
      // left as it was.
      if ( !aDomainObjects.isEmpty() ) {
        Object object = aDomainObjects.get( 0 );
        // Each object is checked before its bounds are used, so an object without bounds stops the
        // whole call with TLcdNoBoundsException instead of failing on a null.
        ensureValidBounds( object );
        ILcd2DEditableBounds bounds = ALcdBounds.fromDomainObject( object ).cloneAs2DEditableBounds();
        for ( int i = 1; i < aDomainObjects.size(); i++ ) {
          object = aDomainObjects.get( i );
          ensureValidBounds( object );
          // The first object's bounds are cloned so the union can grow without changing the
          // object's own bounds.
          bounds.setTo2DUnion( ALcdBounds.fromDomainObject( object ) );
        }

        TLcdGXYContext context = new TLcdGXYContext( view, ( ILcdGXYLayer ) aLayer );
        TLcdXYBounds xyWorldBounds = new TLcdXYBounds();
        context.getModelXYWorldTransformation().modelBounds2worldSFCT( bounds, xyWorldBounds );

        applyWorldBounds( view, xyWorldBounds, aFitAlso );

        // The layer is made visible only after the view has been moved successfully; a
        // transformation exception leaves it unchanged.
        aLayer.setVisible( true );
      }
    }
  }

  private void applyWorldBounds( ILcdGXYView aView, TLcdXYBounds aWorldBounds, boolean aFitAlso ) {

    // bounds without extent are replaced by fixed-size bounds around the same point
    boolean generated_bounds = false;
    // Only bounds with both zero width and zero height are replaced; a zero-width but
    // nonzero-height line keeps its bounds as they are.
    if ( aWorldBounds.getWidth() == 0 && aWorldBounds.getHeight() == 0 ) {
      generated_bounds = true;
      aWorldBounds.setHeight( generatedBoundsSize );
      aWorldBounds.setWidth( generatedBoundsSize );
      // Shifting by half the generated size keeps the original point at the centre, e.g. a point
      // at (3,4) becomes bounds from (-4997,-4996) of size 10000 by 10000.
      aWorldBounds.translate2D( -( generatedBoundsSize / 2.0 ), -( generatedBoundsSize / 2.0 ) );
    }

    if ( aFitAlso ) {
      // For a single point, fitting to the generated 10000-unit box is skipped when it would make
      // the scale smaller than the current one, so fitting on a point never zooms out; the view is
      // only centred.
      if ( generated_bounds && isScaleTooLarge( aWorldBounds, aView ) ) {
        centerViewOnBounds( aWorldBounds, aView );
      } else {
        fitViewToBounds( aWorldBounds, aView );
      }
    } else {
      centerViewOnBounds( aWorldBounds, aView );
    }
  }

  private void fitViewToBounds( TLcdXYBounds aWorldBounds, ILcdGXYView aView ) {
    // leave some margin around the fitted objects within the window
    Rectangle fit_to = new Rectangle( viewMargin, viewMargin, aView.getWidth() - 2 * viewMargin, aView.getHeight() - 2 * viewMargin );
    TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds( aView, aWorldBounds, fit_to );
  }

  /**
   * Puts the centre of the bounds at the centre of the view without changing the scale.
   */
  private void centerViewOnBounds( TLcdXYBounds aWorldBounds, ILcdGXYView aView ) {
    double center_x = aWorldBounds.getLocation().getX() + ( aWorldBounds.getWidth() / 2.0 );
    double center_y = aWorldBounds.getLocation().getY() + ( aWorldBounds.getHeight() / 2.0 );
    aView.setWorldOrigin( new TLcdXYPoint( center_x, center_y ), true );
    aView.setViewOrigin( new Point( aView.getWidth() / 2, aView.getHeight() / 2 ) );
  }

  private boolean isScaleTooLarge( TLcdXYBounds aWorldBounds, ILcdGXYView aView ) {
    // Scale that would make the bounds fill the view in its tighter direction; for a 1000x500 view
    // and 10000x10000 bounds this is min(0.1, 0.05) = 0.05.
    double new_scale = Math.min( aView.getWidth() / aWorldBounds.getWidth(), aView.getHeight() / aWorldBounds.getHeight() );
    return new_scale < aView.getScale();
  }

  /**
   * Throws when the object has no bounds.
   */
  private void ensureValidBounds( Object aObject ) throws TLcdNoBoundsException {
    if ( ALcdBounds.fromDomainObject( aObject ) == null ) {
      throw new TLcdNoBoundsException(
          "Calling ALcdBounds.fromDomainObject on " + "[" + aObject + "]" +
          " does not return valid bounds." );
    }
  }
}
