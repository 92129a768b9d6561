/*
 * Delegates each request to the first provider in its list that supports the view, so list order
 * decides which one wins when several match, while setModelReference reaches every provider.
 */
package com.luciad.internal.lucy.addons.gridcoordinate;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdView;

import java.util.List;

/**
 * Helper class that bundles different ViewLocationProviders into one.
 */
public class CompositeViewLocationProvider implements ViewLocationProvider {

  /**
   * The list is kept as given rather than copied, so later changes to it change this composite.
   */
  private List<ViewLocationProvider> providers;

  public CompositeViewLocationProvider( List<ViewLocationProvider> aViewLocationProviders ) {
    providers = aViewLocationProviders;
  }

  public ILcdPoint getViewLocation( ILcdView aView, int aAWTPointX, int aAWTPointY ) {
    for ( ViewLocationProvider viewLocationProvider : providers ) {
      if (viewLocationProvider.supports( aView ) ) {
        return viewLocationProvider.getViewLocation( aView, aAWTPointX, aAWTPointY);
      }
    }
    // Reached when no provider supports the view, including an empty list; checking supports first
    // avoids it.
    throw new IllegalArgumentException( "Invalid view for this ILcdViewLocationProvider" );
  }

  public boolean supports( ILcdView aView ) {
    for ( ViewLocationProvider viewLocationProvider : providers ) {
      if (viewLocationProvider.supports( aView ) ) {
        return true;
      }
    }
    return false;
  }

  public void setModelReference( ILcdModelReference aModelReference ) {
    for ( ViewLocationProvider viewLocationProvider : providers ) {
      viewLocationProvider.setModelReference( aModelReference );
    }
  }
}
