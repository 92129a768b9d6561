/*
 * Builds display text for a domain object from the first configured feature whose value is
 * non-empty, trying the names in order, and otherwise falls back to the parent's toString text.
 * Parsing is not supported.
 */
package com.luciad.internal.lucy.format2;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.util.FeaturedObject;

import java.text.ParsePosition;

/**
 * A String Format that first looks for the configured feature names in the feature values of the domain object and otherwise falls back to toString.
 */
public class FeatureNameFormat extends DomainObjectFormat {

  private String[] featureNames;

  public FeatureNameFormat(String[] aFeatureNames) {
    // A null name array becomes empty, so only the toString fallback is used.
    this.featureNames = aFeatureNames != null ? aFeatureNames : new String[]{};
  }

  @Override
  public String toDomainText(TLcyDomainObjectContext aShapeListEntry) {
    String result = null;
    Object domainObject = aShapeListEntry.getDomainObject();
    // Feature lookup needs both a featured object and a feature model descriptor; otherwise the
    // fallback runs.
    if (domainObject instanceof FeaturedObject && aShapeListEntry.getModel().getModelDescriptor() instanceof FeatureModelDescriptor) {
      FeaturedObject feature = (FeaturedObject) domainObject;
      FeatureModelDescriptor modelDescriptor = (FeatureModelDescriptor) aShapeListEntry.getModel().getModelDescriptor();
      // Stops at the first non-empty value; e.g. with names {"NAME", "ID"}, an empty NAME value
      // moves on to ID.
      for (int i = 0; i < featureNames.length && (result == null || result.isEmpty()); i++) {
        int nameIndex = modelDescriptor.getFeatureIndex(featureNames[i]);
        // Names unknown to the descriptor give index -1 and are skipped.
        if (nameIndex != -1) {
          Object value = feature.getFeature(nameIndex);
          result = value != null ? value.toString() : null;
        }
      }
    }
    // Also covers a null feature value and a value whose text is empty.
    if (result == null || result.isEmpty()) {
      result = super.toDomainText(aShapeListEntry);
    }
    return result;
  }

  @Override
  public Object parseObject(String aString, ParsePosition aParsePosition) {
    throw new UnsupportedOperationException("Not supported !!");
  }

}
