/*
 * Wraps a color lookup table so that each image first goes through DistanceUtil.convert and the
 * converted image is then given to the wrapped table.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.imaging.Image;
import com.luciad.imaging.lookup.ColorLookupTable;
import com.luciad.internal.imaging.operator.util.DistanceUtil;

/**
 * Applies a color lookup table to an image.
 */
class LookupTableFilter extends ColorLookupTable {
  ColorLookupTable delegate;

  public LookupTableFilter(ColorLookupTable aLookupTable) {
    delegate = aLookupTable;
  }

  @Override
  public Image apply(Image aImage) {
    return delegate.apply(DistanceUtil.convert(aImage));
  }
}
