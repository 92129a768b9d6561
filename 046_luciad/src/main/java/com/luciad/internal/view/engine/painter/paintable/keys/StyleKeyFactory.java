/*
 * Selects the first TLspFillStyle from a style collection and keys layers by it. filterStyles
 * narrows the collection to that one style, and createDescriptor or wrap turns it into a LayerKey
 * whose payload is a StyleKey. accepts recognizes such keys by that payload.
 */
package com.luciad.internal.view.engine.painter.paintable.keys;

import com.luciad.internal.view.paintable.BatchResult;
import com.luciad.internal.view.paintable.ChangeDetector;
import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.StyleSelector;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;

import java.util.Collection;
import java.util.Collections;

/**
 * Keys a layer by the first TLspFillStyle in a style collection; two collections share a key when
 * their StyleKeys are equal.
 */
public class StyleKeyFactory implements StyleSelector<TLspFillStyle, TLspFillStyle> {

  @Override
  public BatchResult merge(Collection<TLspFillStyle> aNewStyles, Collection<TLspFillStyle> aExistingStyles) {
    // Passes both collections unchanged to the change detector.
    return ChangeDetector.diffStyleHandles(aNewStyles, aExistingStyles);
  }

  @Override
  public Collection<TLspFillStyle> filterStyles(Collection<ALspStyle> aCollection) {
    TLspFillStyle firstStyle = findFirstStyle(aCollection);
    // No TLspFillStyle yields null, not an empty collection.
    return firstStyle == null ? null : Collections.singleton(firstStyle);
  }

  @SuppressWarnings("ConstantConditions")
  public TLspFillStyle findFirstStyle(Collection<ALspStyle> aCollection) {
    if (aCollection == null) {
      return null;
    }

    // Returns at the first match in iteration order, so any later fill styles are ignored.
    for (ALspStyle baseStyle : aCollection) {
      if (baseStyle instanceof TLspFillStyle) {
        return (TLspFillStyle) baseStyle;
      }
    }
    return null;
  }

  @Override
  public boolean accepts(Object aType) {
    return aType instanceof LayerKey && ((LayerKey) aType).getPayload() instanceof StyleKey;
  }

  @Override
  @SuppressWarnings( { "unchecked", "ConstantConditions" })
  public LayerKey createDescriptor(Collection<TLspFillStyle> aFilteredStyles) {
    // Requires exactly one non-null style; anything else yields null.
    if (aFilteredStyles != null &&
        aFilteredStyles.size() == 1 &&
        aFilteredStyles.iterator().next() != null) {
      TLspFillStyle fillStyle = aFilteredStyles.iterator().next();
      // Uses the same 100 and StyleKey payload as wrap, but takes the z order from the collection
      // helper.
      return new LayerKey(
          TypedStyleSelector.maxZOrder(aFilteredStyles),
          100,
          new StyleKey(fillStyle)
      );
    }
    return null;
  }

  public LayerKey wrap(TLspFillStyle aFillStyle) {
    if (aFillStyle != null) {
      // Builds the key directly from one style using its own z order, and a null style gives null.
      return new LayerKey(aFillStyle.getZOrder(), 100, new StyleKey(aFillStyle));
    }
    return null;
  }
}
