/*
 * Supplies descriptors for parameterized fill styles, leaving descriptor creation to the base
 * class and the comparison of old and new style collections to PathUtil. A descriptor is made only
 * for a collection holding exactly one non-null style. matches accepts any descriptor whose
 * payload is a collection whose first element is a TLspParameterizedFillStyle.
 * findParameterizedFillStyle picks that style out of a mixed style list.
 */
package com.luciad.internal.view.lightspeed.painter.shape.fill;

import com.luciad.internal.view.lightspeed.painter.shape.BaseStyleProvider;
import com.luciad.internal.view.lightspeed.painter.shape.PathUtil;
import com.luciad.internal.view.lightspeed.painter.shape.StyleProvider;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;

import java.util.Collection;
import java.util.Collections;

/**
 * Style provider for parameterized fill styles.
 */
public final class ParameterizedFillStyleProvider extends BaseStyleProvider<TLspParameterizedFillStyle, TLspParameterizedFillStyle> {

  public ParameterizedFillStyleProvider() {
    super(TLspParameterizedFillStyle.class, 100);
  }

  @Override
  public StyleProvider.StyleDifference compare(Collection<TLspParameterizedFillStyle> aOldStyles,
                             Collection<TLspParameterizedFillStyle> aNewStyles) {
    return PathUtil.compareParameterizedFillStyles(aOldStyles, aNewStyles);
  }

  @Override
  public boolean matches(Object aDescriptor) {
    if (aDescriptor instanceof StyleProvider.Descriptor) {
      Object descriptor = ((StyleProvider.Descriptor) aDescriptor).getDescriptor();
      if (descriptor instanceof Collection) {
        // Only the first element returned by the iterator is checked; the types of later elements
        // are not looked at.
        if (((Collection)descriptor).iterator().next() instanceof TLspParameterizedFillStyle) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public StyleProvider.Descriptor createDescriptor(Collection<TLspParameterizedFillStyle> aStyles) {
    // Exactly one non-null style gets a descriptor, so an input of two styles, or a singleton
    // holding null, yields null.
    if (aStyles != null && aStyles.size() == 1 && aStyles.iterator().next() != null) {
      return super.createDescriptor(aStyles);
    }
    return null;
  }

  public StyleProvider.Descriptor createDescriptorFor(TLspParameterizedFillStyle aStyle) {
    // Because createDescriptor rejects a singleton holding null, passing a null style here returns
    // null.
    return createDescriptor(Collections.singleton(aStyle));
  }

  public TLspParameterizedFillStyle findParameterizedFillStyle(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }

    // Returns the first match in the collection's iteration order, or null when no element is a
    // parameterized fill style.
    return aStyles.stream()
                  .filter(TLspParameterizedFillStyle.class::isInstance)
                  .map(TLspParameterizedFillStyle.class::cast)
                  .findFirst()
                  .orElse(null);
  }
}
