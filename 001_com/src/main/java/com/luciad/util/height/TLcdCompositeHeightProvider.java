package com.luciad.util.height;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.List;

/**
 * Composite height provider.
 * You initialize this object with an array of height providers
 * that will be used one after another to retrieve the height for a
 * given location.
 * <p>
 * This implementation takes the union of the bounds of all height
 * providers.
 */
public class TLcdCompositeHeightProvider
    implements ILcdHeightProvider {

  private ILcdHeightProvider[] heightProviders;
  private ILcdBounds fBounds;

  /**
   * Creates a new <code>TLcdCompositeHeightProvider</code> from an array of
   * height providers.
   *
   * @param aHeightProviders The height providers to use.
   * @throws NullPointerException if aHeightProviders has null contents
   */
  public TLcdCompositeHeightProvider(ILcdHeightProvider[] aHeightProviders) {
    setHeightProviders(aHeightProviders);
  }

  /**
   * Creates a new <code>TLcdCompositeHeightProvider</code> from a list of
   * height providers.
   *
   * @param aHeightProviders The height providers to use.
   * @throws NullPointerException if aHeightProviders has null contents
   */
  public TLcdCompositeHeightProvider(List<? extends ILcdHeightProvider> aHeightProviders) {
    ILcdHeightProvider[] heightProviders = new ILcdHeightProvider[aHeightProviders.size()];
    aHeightProviders.toArray(heightProviders);
    setHeightProviders(heightProviders);
  }


  private void setHeightProviders(ILcdHeightProvider[] aHeightProviders) {
    heightProviders = aHeightProviders;
    // With no providers fBounds stays null, and every query answers NaN.
    if (aHeightProviders.length > 0) {
      // Every provider must have non-null bounds; a null one fails here with a
      // NullPointerException.
      ILcd2DEditableBounds bounds = aHeightProviders[0].getBounds().cloneAs2DEditableBounds();
      for (ILcdHeightProvider aHeightProvider : aHeightProviders) {
        bounds.setTo2DUnion(aHeightProvider.getBounds());
      }
      fBounds = bounds;
    }
  }

  /**
   * Returns a height provider based on a list of height providers.
   * This method makes sure that if there is no height provider in the given
   * list, that null is returned instead of an empty TLcdCompositeHeightProvider.
   * If there is only one height provider, it is returned as such.
   *
   * @param aHeightProviderList the list of height providers, to use. NOT NULL.
   * @return the single height provider, or a TLcdCompositeHeightProvider with the given
   *         list as its underlying array of height providers.
   */
  public static ILcdHeightProvider createCompositeHeightProvider(List<? extends ILcdHeightProvider> aHeightProviderList) {
    // Callers get null for an empty list and the lone provider unwrapped, so composites only wrap
    // two or more.
    if (aHeightProviderList.size() == 0) {
      return null;
    } else if (aHeightProviderList.size() == 1) {
      return aHeightProviderList.get(0);
    } else {
      ILcdHeightProvider[] heightProviders = new ILcdHeightProvider[aHeightProviderList.size()];
      aHeightProviderList.toArray(heightProviders);
      return new TLcdCompositeHeightProvider(heightProviders);
    }
  }

  /**
   * Retrieves the height as it is retrieved from the underlying height
   * providers that receive this call in the order of the array.
   *
   * @param aPoint The point for which you want the height
   * @return The height as it is retrieved from the first height provider
   *         in this composite that does not return <code>Double.NaN</code>
   *         from its <code>retrieveHeightAt()</code> method or
   *         <code>Double.NaN</code> when none of them returns a valid height
   */
  public double retrieveHeightAt(ILcdPoint aPoint) {

    // The union is checked first; a point inside the union may still fall in a gap between
    // providers and end up NaN.
    if (fBounds == null || !fBounds.contains2D(aPoint)) {
      //Return NaN when outside the bounds
      return Double.NaN;
    }

    // Array order is priority order: the first non-NaN height wins, so overlapping providers
    // earlier in the list take precedence.
    for (ILcdHeightProvider heightProvider : heightProviders) {
      double height = heightProvider.retrieveHeightAt(aPoint);
      if (!Double.isNaN(height)) {
        return height;
      }
    }
    return Double.NaN;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }
}
