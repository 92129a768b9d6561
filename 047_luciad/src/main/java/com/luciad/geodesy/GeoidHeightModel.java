package com.luciad.geodesy;

import com.luciad.internal.circle.NamedItem;
import com.luciad.internal.reference.AmersfoortGeodeticReference;
import com.luciad.shape.shape2D.GeodesicPoint;

import java.util.Objects;
import java.util.Optional;

/**
 * The geoid height model that uses the {@link StandardGeoid} geoid height grids
 * to lookup geoid heights.
 */
class GeoidHeightModel extends AmersfoortGeodeticReference {

  // Shared by all instances, created by the first constructor call
  private static NamedItem heightModel;

  public static GeoidHeightModel create() {
    return new GeoidHeightModel();
  }

  /**
   * Creates a new geoid height model.
   */
  public GeoidHeightModel() {
    // Only the first constructor call creates the grid; later instances reuse it.
    if (heightModel == null) {
      heightModel = new StandardGeoid();
    }
  }

  @Override
  public double getGeoidHeight(double pointx, double pointy) {
    double h = heightModel.heightAt(new GeodesicPoint(pointx, pointy));
    // Points without a grid value get a height of zero
    return Double.isNaN(h) ? 0.0 : h;
  }

  @Override
  public boolean hasGeoidHeights() {
    return true;
  }

  @Override
  public Optional<String> getGeoidName() {
    // The shared model is non-null here because any instance has run the constructor.
    return Optional.of(GeoidHeightModel.heightModel.getName());
  }

  @Override
  public boolean equals(Object o) {
    // Equality requires the exact same class, so a subclass instance is never equal to this one.
    // The rest is left to the superclass, and hashCode stays consistent with it.
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode());
  }

}
