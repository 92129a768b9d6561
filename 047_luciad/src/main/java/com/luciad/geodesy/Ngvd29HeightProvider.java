package com.luciad.geodesy;

import com.luciad.internal.circle.NamedItem;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Height provider of type NGVD29. The realization of the model depends on the NAVD88 and the Vertcon
 * providers.
 */
class Ngvd29HeightProvider implements NamedItem {

  /**
   * Retrieves the height from the NAVD88 model.
   */
  private final NamedItem navd88Provider;
  /**
   * Vertcon model, used to determine the difference between NGVD29 and NAVD88 systems.
   */
  private final NamedItem geoidHeightProvider;
  private String name;

  /**
   * The Vertcon model is created here, and only the NAVD88 provider is passed in.
   */
  public Ngvd29HeightProvider(String name, NamedItem aNavdHeightProvider) {
    // Requires a NAVD88 vertical CRS
    this.geoidHeightProvider = new VertconNavd88Geoid();
    // Fails at construction rather than at the first height query.
    if (aNavdHeightProvider == null) {
      throw new NullPointerException("The NGVD29 height provider requires a valid NAVD88 height provider.");
    }
    navd88Provider = aNavdHeightProvider;
    this.name = name;
  }

  @Override
  public String getName() {
    return this.name;
  }

  /**
   * Returns the NAVD88 height minus the Vertcon difference, or NaN where no difference is available.
   */
  @Override
  public double heightAt(ILcdPoint aPoint) {
    // The Vertcon difference is queried first; where it is NaN, the NAVD88 provider is never
    // called.
    double height = geoidHeightProvider.heightAt(aPoint);

    if (!Double.isNaN(height)) {
      return navd88Provider.heightAt(aPoint) - height;
    }
    return Double.NaN;
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }
}
