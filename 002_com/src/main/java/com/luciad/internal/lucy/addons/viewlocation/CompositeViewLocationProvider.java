/*
 * Delegates to a list of providers in order: the first provider that supports a view handles it,
 * so earlier entries take priority. The list is kept as passed, not copied. setModelReference is
 * forwarded to every provider, whether or not it supports any view.
 */
package com.luciad.internal.lucy.addons.viewlocation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdView;

import java.util.List;

public class CompositeViewLocationProvider implements ViewLocationProvider {

  private List<ViewLocationProvider> viewLocationProviders;

  public CompositeViewLocationProvider(List<ViewLocationProvider> aViewLocationProviders) {
    viewLocationProviders = aViewLocationProviders;
  }

  @Override
  public ILcdPoint getLocation(ILcdView aMapView, int aMouseX, int aMouseY) {
    for (ViewLocationProvider viewLocationProvider : viewLocationProviders) {
      if (viewLocationProvider.supportsView(aMapView)) {
        return viewLocationProvider.getLocation(aMapView, aMouseX, aMouseY);
      }
    }
    // Reached when no provider supports the view, including when the list is empty.
    throw new IllegalArgumentException("Invalid view for this ILcdViewLocationProvider");
  }

  @Override
  public boolean supportsView(ILcdView aMapView) {
    for (ViewLocationProvider viewLocationProvider : viewLocationProviders) {
      if (viewLocationProvider.supportsView(aMapView)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    for (ViewLocationProvider viewLocationProvider : viewLocationProviders) {
      viewLocationProvider.setModelReference(aModelReference);
    }
  }
}
