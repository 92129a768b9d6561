/*
 * Labels a domain object with the value of the first configured feature that yields a non-empty
 * string, falling back on the parent's toString. Feature lookup needs both a featured domain
 * object and a featured model descriptor.
 */
package com.luciad.internal.lucy.text;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.text.ParsePosition;

/**
 * Formatter using the first non-empty feature among the given feature names to format domain objects.
 * It falls back on the domain object's string representation.
 *
 * @see TLcyDomainObjectContext
 */
public class TLinFeaturedDomainObjectContextFormat extends TLinDomainObjectContextFormat {

  private String[] fFeatureNames;

  public TLinFeaturedDomainObjectContextFormat(String[] aFeatureNames) {
    // A null array becomes empty, so every object then takes the fallback.
    fFeatureNames = aFeatureNames != null ? aFeatureNames : new String[0];
  }

  @Override
  public String convertToString(TLcyDomainObjectContext aDomainObjectContext) {
    String string = null;
    // If either check fails, no feature is tried and the fallback is used.
    if (aDomainObjectContext.getDomainObject() instanceof ILcdFeatured &&
        aDomainObjectContext.getModel().getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      ILcdFeaturedDescriptor model_descriptor = (ILcdFeaturedDescriptor) aDomainObjectContext.getModel().getModelDescriptor();
      // Stops at the first non-empty text, e.g. names {"NAME", "ID"} with NAME empty and ID 7 give
      // "7".
      for (int i = 0; i < fFeatureNames.length && (string == null || string.isEmpty()); i++) {
        int index = model_descriptor.getFeatureIndex(fFeatureNames[i]);
        // -1 means the descriptor has no feature of that name, which is then skipped.
        if (index != -1) {
          Object feature = ((ILcdFeatured) aDomainObjectContext.getDomainObject()).getFeature(index);
          string = feature != null ? feature.toString() : null;
        }
      }
    }
    // Also covers a features array whose values were all null or empty.
    if (string == null || string.isEmpty()) {
      string = super.convertToString(aDomainObjectContext);
    }
    return string;
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    throw new UnsupportedOperationException("Not supported !!");
  }
}
