package com.luciad.lucy.map;

import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * This class is a collection of various utility methods to use in the Lucy Java API.
 */
public final class TLcyGenericMapUtil {

  /**
   * All view navigation goes through this navigator; this class only checks the environment and
   * delegates.
   */
  private final MapViewNavigator navigator;

  public TLcyGenericMapUtil(ILcyLucyEnv aLucyEnv) {
    // Fails at construction rather than at the first navigation call when the Lucy environment is
    // missing.
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");
    navigator = new MapViewNavigator(aLucyEnv);
  }

  /**
   * Centers a view on the given objects.
   */
  public void centerOnObjects(ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    // With no domain objects there may be no bounds to center on, which is reported through
    // TLcdNoBoundsException.
    navigator.centerOnObjects(aView, aLayer, aDomainObjects);
  }

  /**
   * Fits a view on the given objects.
   */
  public void fitOnObjects(ILcdView aView, ILcdLayer aLayer, Object... aDomainObjects) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    navigator.fitOnObjects(aView, aLayer, aDomainObjects);
  }

  /**
   * Centers a view on the given bounds.
   */
  public void centerOnBounds(ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference) throws TLcdOutOfBoundsException {
    // The bounds are interpreted in aReference, which may differ from the view's reference;
    // TLcdOutOfBoundsException signals they cannot be mapped.
    navigator.centerOnBounds(aView, aBounds, aReference);
  }

  /**
   * Fits a view on the given bounds.
   */
  public void fitOnBounds(ILcdView aView, ILcdBounds aBounds, ILcdGeoReference aReference) throws TLcdOutOfBoundsException {
    navigator.fitOnBounds(aView, aBounds, aReference);
  }
}
