/*
 * Selects ColorStyle2 styles for surface painting. It finds the first such style in a style
 * collection, wraps it in a layer key that carries its z-order, and recognises such keys by their
 * payload. When the superclass merge asks only for a visual update, it forces a full
 * rediscretization instead.
 */
package com.luciad.internal.view.drape.object3d;

import com.luciad.internal.view.paintable.BatchResult;
import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle2;

import java.util.Collection;

/**
 * Style selector for ColorStyle2 styles.
 */
public class SurfaceStyleSource extends TypedStyleSelector<ColorStyle2, ColorStyle2> {

  public SurfaceStyleSource() {
    super(ColorStyle2.class, 400);
  }

  /**
   * Returns the first ColorStyle2 in the collection's iteration order, or null when the collection
   * is null or holds none.
   */
  public ColorStyle2 findStyle(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }

    for (ALspStyle style : aStyles) {
      if (style instanceof ColorStyle2) {
        return (ColorStyle2) style;
      }
    }
    return null;
  }

  public LayerKey createKey(ColorStyle2 aStyle) {
    if (aStyle != null) {
      // Uses the same 400 as the superclass registration in the constructor.
      return new LayerKey(aStyle.getZOrder(), 400, aStyle);
    } else {
      return null;
    }
  }

  @Override
  public boolean accepts(Object o) {
    if (o instanceof LayerKey) {
      Object p = ((LayerKey) o).getPayload();
      if (p instanceof Collection && ((Collection) p).iterator().next() instanceof ColorStyle2) {
        return true;
      }
    }
    return false;
  }

  @Override
  public BatchResult merge(Collection<ColorStyle2> aCorrections, Collection<ColorStyle2> aAdditions) {
    BatchResult batchResult = super.merge(aCorrections, aAdditions);
    // Upgrade a visual update to a full rediscretization
    return BatchResult.VisualUpdateNeeded.equals(batchResult) ? BatchResult.FullRediscretizationNeeded : batchResult;
  }
}
