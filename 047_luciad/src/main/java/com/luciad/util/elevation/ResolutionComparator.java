/*
 * Orders objects by the log-ratio distance of their resolution from a reference scale, so halving
 * and doubling count as equally far.
 */
package com.luciad.util.elevation;

import java.util.Comparator;

abstract class ResolutionComparator implements Comparator<Object> {
  private final double referenceScale;
  final AbstractRasterElevationProvider provider;

  protected ResolutionComparator(AbstractRasterElevationProvider aProvider, double aReferenceScale) {
    provider = aProvider;
    referenceScale = aReferenceScale;
  }

  @Override
  public int compare(Object _o1, Object _o2) {
    // Example: with reference 10, resolutions 5 and 20 both give about 0.69 and compare equal,
    // while 10 gives 0 and sorts first.
    double r1 = Math.abs(Math.log(resolution(_o1) / referenceScale));
    double r2 = Math.abs(Math.log(resolution(_o2) / referenceScale));
    return Double.compare(r1, r2);
  }

  protected abstract double resolution(Object aObject);
}
