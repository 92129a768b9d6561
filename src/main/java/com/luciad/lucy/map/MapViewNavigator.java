/*
 * Combines several view-fitting implementations into one. Each operation walks the list returned
 * by getList, in its order, and delegates to the first element whose canHandle accepts the view.
 * When no element accepts the view, it throws an UnsupportedOperationException, and any exception
 * from the chosen delegate propagates unchanged. canHandle answers true when at least one element
 * accepts the view.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.ViewFitting;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.List;

/**
 * A composite implementation of the {@link ViewFitting}
 * that delegates to the first registered viewFitting util
 * which supports the given view.
 */
final class MapViewNavigator extends TLcyGenericComposite<ViewFitting> implements ViewFitting {

  /**
   * Package private constructor without a Lucy environment.
   */
  MapViewNavigator() {
  }

  /**
   * Package private constructor that collects the {@link ViewFitting}
   * instances registered in the given Lucy environment.
   */
  MapViewNavigator( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv, ViewFitting.class );
  }

  @Override
  public boolean canHandle( ILcdView aView ) {
    // Stops at the first element that accepts the view; an empty list gives false.
    List<ViewFitting> list = getList();
    for ( ViewFitting util : list ) {
      if ( util.canHandle( aView ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void centerOnObjects( ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects ) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    // Only the first matching element is used; later ones are not tried, even if it throws.
    List<ViewFitting> list = getList();
    for ( ViewFitting mapNavigationUtil : list ) {
      if ( mapNavigationUtil.canHandle( aView ) ) {
        mapNavigationUtil.centerOnObjects( aView, aLayer, aDomainObjects );
        return;
      }
    }
    // Reached only when the list is empty or no element accepts the view; the call below always
    // throws.
    throwUnsupportedViewError( aView );

  }

  @Override
  public void fitOnObjects( ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects ) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    // Same first-match dispatch as centerOnObjects.
    List<ViewFitting> list = getList();
    for ( ViewFitting mapNavigationUtil : list ) {
      if ( mapNavigationUtil.canHandle( aView ) ) {
        mapNavigationUtil.fitOnObjects( aView, aLayer, aDomainObjects );
        return;
      }
    }
    throwUnsupportedViewError( aView );

  }

  @Override
  public void centerOnBounds( ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference ) throws TLcdOutOfBoundsException {
    // The bounds and their reference are passed to the delegate unchanged.
    List<ViewFitting> list = getList();
    for ( ViewFitting mapNavigationUtil : list ) {
      if ( mapNavigationUtil.canHandle( aView ) ) {
        mapNavigationUtil.centerOnBounds( aView, aBounds, aReference );
        return;
      }
    }
    throwUnsupportedViewError( aView );

  }

  @Override
  public void fitOnBounds( ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference ) throws TLcdOutOfBoundsException {
    // Same first-match dispatch as centerOnBounds.
    List<ViewFitting> list = getList();
    for ( ViewFitting mapNavigationUtil : list ) {
      if ( mapNavigationUtil.canHandle( aView ) ) {
        mapNavigationUtil.fitOnBounds( aView, aBounds, aReference );
        return;
      }
    }
    throwUnsupportedViewError( aView );
  }

  private void throwUnsupportedViewError( ILcdView aView ) {
    // The exception is unchecked, so the public methods need no extra throws clause; its message
    // includes the view's toString.
    throw new UnsupportedOperationException(
        TLcyGenericMapUtil.class.getSimpleName() + " does not support the view [" + aView + "].\n" +
        "Note that to support GXY views, this class requires the TLcyMapAddOn to be plugged in. For Lightspeed views, the TLcyLspMapAddOn is required. For GL views, the TLcyGLMapAddOn is required."
    );
  }
}
