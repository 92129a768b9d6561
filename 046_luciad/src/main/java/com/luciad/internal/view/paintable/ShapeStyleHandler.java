/*
 * Selects text styles from style collections and judges changes between two sets of them by
 * delegating to the change detector's line style diff.
 */
package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShapeStyleHandler extends TypedStyleSelector<TLspTextStyle, TLspTextStyle> {

  public ShapeStyleHandler() {
    super(TLspTextStyle.class, 100);
  }

  @Override
  public BatchResult merge(Collection<TLspTextStyle> styleUnits, Collection<TLspTextStyle> shapeStyles) {
    // The raw casts let the text style collections pass through diffStyleUnits's line style
    // signature.
    return ChangeDetector.diffStyleUnits((Collection) styleUnits, (Collection) shapeStyles);
  }

  @Override
  public boolean accepts(Object aLayer) {
    // A key matches only when its payload is a collection whose first element is a text style; the
    // payload must be nonempty, since next() throws on an empty collection.
    if (aLayer instanceof LayerKey) {
      LayerKey key = (LayerKey) aLayer;
      Object payload = key.getPayload();
      if (payload instanceof Collection) {
        Collection styleHandles = (Collection) payload;
        return styleHandles.iterator().next() instanceof TLspTextStyle;
      }
    }
    return false;
  }

  /**
   * Returns null, not an empty list, for null input and when no TLspTextStyle is found. Matches keep
   * the input order.
   */
  public List<TLspTextStyle> filterShapeStyles(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }

    ArrayList shapeStyles = null;

    for (ALspStyle baseStyle : aStyles) {
      if (baseStyle instanceof TLspTextStyle) {
        if (shapeStyles == null) {
          shapeStyles = new ArrayList(1);
        }
        shapeStyles.add(baseStyle);
      }
    }

    return shapeStyles;
  }


  /**
   * Returns the first text style in iteration order, or null when the input is null or holds none.
   */
  public TLspTextStyle findFirstShapeStyle(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }

    for (ALspStyle baseStyle : aStyles) {
      if (baseStyle instanceof TLspTextStyle) {
        return ((TLspTextStyle) baseStyle);
      }
    }
    return null;
  }

  @Override
  public Collection filter2(Collection aStyles) {
    // Delegates to filterShapeStyles, so when nothing matches, the result is null rather than an
    // empty collection.
    return filterShapeStyles(aStyles);
  }
}
