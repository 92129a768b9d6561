/*
 * Builds and recognizes layer keys whose payload is a collection holding one ColorStyle. Creation
 * goes through the superclass only when the filtered collection has exactly one non-null style;
 * otherwise callers get null. merge hands both style collections to the change detector.
 * findFirstFeature picks the style to wrap out of a mixed collection.
 */
package com.luciad.internal.view.engine.painter.paintable.keys;

import com.luciad.internal.view.paintable.BatchResult;
import com.luciad.internal.view.paintable.ChangeDetector;
import com.luciad.internal.view.paintable.LayerKey;
import com.luciad.internal.view.paintable.TypedStyleSelector;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle;

import java.util.Collection;
import java.util.Collections;

/**
 * Makes layer keys for collections holding a single {@link ColorStyle}.
 */
public final class FeatureKeyFactory extends TypedStyleSelector<ColorStyle, ColorStyle> {

  public FeatureKeyFactory() {
    super(ColorStyle.class, 100);
  }

  @Override
  public BatchResult merge(Collection<ColorStyle> aHandles, Collection<ColorStyle> aHashList2) {
    return ChangeDetector.diffTextStyles(aHandles, aHashList2);
  }

  @Override
  public boolean accepts(Object aType) {
    if (aType instanceof LayerKey) {
      Object payload = ((LayerKey) aType).getPayload();
      // Only the first element is checked, so a collection that starts with a ColorStyle is
      // accepted whatever follows it.
      return payload instanceof Collection  && ((Collection) payload).iterator().next() instanceof ColorStyle;
    }
    return false;
  }

  @Override
  @SuppressWarnings( { "unchecked", "ConstantConditions" })
  public LayerKey createDescriptor(Collection<ColorStyle> aFilteredStyles) {
    // Empty collections, larger collections and collections with a null element produce no key.
    if (aFilteredStyles != null && aFilteredStyles.size() == 1 && aFilteredStyles.iterator().next() != null) {
      return super.createDescriptor(aFilteredStyles);
    }
    return null;
  }

  @SuppressWarnings( { "unchecked" })
  public LayerKey createFor(ColorStyle aFeatureStyle) {
    // Wraps the single style in a one-element collection so that it passes the size check in
    // createDescriptor.
    return createDescriptor(Collections.singleton(aFeatureStyle));
  }

  /**
   * Convenience method for finding the first {@link ColorStyle} for a given collection of styles.
   */
  @SuppressWarnings("ConstantConditions")
  public ColorStyle findFirstFeature(Collection<ALspStyle> aCollection) {
    if (aCollection == null) {
      return null;
    }

    // Returns the first ColorStyle in iteration order, or null when there is none.
    return aCollection.stream()
        .filter(ColorStyle.class::isInstance)
        .map(ColorStyle.class::cast)
        .findFirst()
        .orElse(null);
  }
}
