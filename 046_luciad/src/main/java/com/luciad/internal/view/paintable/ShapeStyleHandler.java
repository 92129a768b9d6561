package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TextStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShapeStyleHandler extends TypedStyleSelector<TextStyle, TextStyle> {

  public ShapeStyleHandler() {
    super(TextStyle.class, 100);
  }

  @Override
  public BatchResult merge(Collection<TextStyle> styleUnits, Collection<TextStyle> shapeStyles) {
    // Raw casts route text styles through the line-style diff.
    return ChangeDetector.diffStyleUnits((Collection) styleUnits, (Collection) shapeStyles);
  }

  @Override
  public boolean accepts(Object aLayer) {
    // The payload collection must be non-empty: next() on an empty collection throws
    // NoSuchElementException.
    if (aLayer instanceof LayerKey) {
      LayerKey key = (LayerKey) aLayer;
      Object payload = key.getPayload();
      if (payload instanceof Collection) {
        Collection styleHandles = (Collection) payload;
        return styleHandles.iterator().next() instanceof TextStyle;
      }
    }
    return false;
  }

  /**
   * Returns null, not an empty list, for null input and when no TextStyle is found. Matches keep
   * the input order.
   */
  public List<TextStyle> filterShapeStyles(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }

    ArrayList shapeStyles = null;

    for (ALspStyle baseStyle : aStyles) {
      if (baseStyle instanceof TextStyle) {
        if (shapeStyles == null) {
          // The list is created lazily, only once the first text style is found.
          shapeStyles = new ArrayList(1);
        }
        shapeStyles.add(baseStyle);
      }
    }

    return shapeStyles;
  }


  /**
   * Returns the first text style in iteration order, or null if there is none.
   */
  public TextStyle findFirstShapeStyle(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }

    for (ALspStyle baseStyle : aStyles) {
      if (baseStyle instanceof TextStyle) {
        return ((TextStyle) baseStyle);
      }
    }
    return null;
  }

  @Override
  public Collection filter2(Collection aStyles) {
    return filterShapeStyles(aStyles);
  }
}
