/*
 * Accepts exactly what RasterFilter rejects, negating the same instanceof test on m, i and j; the
 * listener methods do nothing because the answer for an object never changes.
 */
package com.luciad.format.nitf.lightspeed;

import com.luciad.d.j;
import com.luciad.format.raster.i;
import com.luciad.format.raster.m;
import com.luciad.util.A;
import com.luciad.util.p;

/**
 * Give this filter to the vector layer, such that it will only select vector data to render
 */
class NonRasterFilter implements A {

  public void addChangeListener(p aListener) {
  }

  public void removeChangeListener(p aListener) {
  }

  public boolean accept(Object aObject) {
    return !(aObject instanceof m ||
             aObject instanceof i ||
             aObject instanceof j);
  }
}
