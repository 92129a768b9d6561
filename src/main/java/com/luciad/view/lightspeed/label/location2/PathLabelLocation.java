package com.luciad.view.lightspeed.label.location2;

import com.luciad.view.lightspeed.label.location.LabelOptions;

/**
 * <p>
 * Provides a {@link LabelOptions} object for labels on line or path locations.
 * It exposes the index of the path on which the label is located as well as the parameter on that path.
 * </p>
 */
public class PathLabelLocation extends LabelOptions {

  /**
   * -1 marks an index and parameter that were never set, as left by the no-argument constructor.
   */
  private int pathIndex = -1;
  private double pathParameter = -1;

  /**
   * Creates an empty location.
   */
  public PathLabelLocation() {
  }

  /**
   * Creates a new location.
   *
   * @param aPathIndex the index of the path.
   * @param aPathParameter the parameter on the path.
   */
  public PathLabelLocation(int aPathIndex, double aPathParameter) {
    pathIndex = aPathIndex;
    pathParameter = aPathParameter;
  }

  /**
   * Returns the path index.
   *
   * @return the index of the path.
   */
  public int getPathIndex() {
    return pathIndex;
  }

  /**
   * Sets the path index.
   *
   * @param aPathIndex the index of the path in the geometry.
   */
  public void setPathIndex(int aPathIndex) {
    pathIndex = aPathIndex;
  }

  /**
   * Returns the parameter on the path.
   *
   * @return the parameter on the path.
   */
  public double getPathParameter() {
    return pathParameter;
  }

  /**
   * Sets the path parameter.
   *
   * @param aPathParameter the location on the path
   */
  public void setPathParameter(double aPathParameter) {
    pathParameter = aPathParameter;
  }

  @Override
  public void copyFrom(LabelOptions aOptions) {
    super.copyFrom(aOptions);

    // Any other LabelOptions type is rejected, but super.copyFrom has already run by this point.
    if (!(aOptions instanceof PathLabelLocation)) {
      throw new IllegalArgumentException("Given label location should be a TLspPathLabelLocation : " + aOptions);
    }

    final PathLabelLocation lLocation = ((PathLabelLocation) aOptions);
    pathIndex = lLocation.pathIndex;
    pathParameter = lLocation.pathParameter;
  }

  public PathLabelLocation copyLocation() {
    // Calls super.copy() because copy() and clone() in this class both route here, so calling
    // copy() would recurse.
    return (PathLabelLocation) super.copy();
  }

  @Override
  public String toString() {
    return super.toString() + ", pathIndex=" + pathIndex + ", pathParameter=" + pathParameter;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    PathLabelLocation that = (PathLabelLocation) o;

    if (pathIndex != that.pathIndex) return false;
    // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0.
    if (Double.compare(that.pathParameter, pathParameter) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + pathIndex;
    long temp;
    // Both 0.0 and -0.0 hash to 0, since -0.0 != +0.0 is false. This stays consistent with equals:
    // unequal objects may share a hash.
    temp = pathParameter != +0.0d ? Double.doubleToLongBits(pathParameter) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public LabelOptions copy() {
    return copyLocation();
  }

  @Override
  public Object clone() {
    return copyLocation();
  }
}
