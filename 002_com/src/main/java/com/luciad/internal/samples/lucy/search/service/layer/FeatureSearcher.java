/*
 * Finds matches in model elements by formatting each feature value as text and testing it against
 * the search pattern. For each result it loops over all features and pairs each matching value
 * with its feature name from the model descriptor. It then reports the match through addResult
 * with the element's bounds and the model reference.
 */
package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.internal.samples.lucy.tableview.TableValues;
import com.luciad.model.n;
import com.luciad.shape.a_2;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.ILcdLayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdesktop.swingx.renderer.StringValue;

final class FeatureSearcher extends LayerSearchProvider {

  FeatureSearcher(com.luciad.model.ILcdModel aModel,
                  ILcdLayer aLayer,
                  com.luciad.lucy.ILcyLucyEnv aContext,
                  LayerSearchCategory aOwningSearch) {
    super(aOwningSearch, aModel, aLayer, aContext);
  }

  @Override
  protected void processResult(Pattern pattern, Object aResult) {
    if (!(aResult instanceof D)) {
      return;
    }
    // The factory only creates this searcher for models with an ILcdFeaturedDescriptor descriptor, so this cast holds.
    ILcdFeaturedDescriptor md = (ILcdFeaturedDescriptor) getModel().getModelDescriptor();
    // The formatter is built once per processed result and reused for all of that result's
    // features.
    StringValue formatter = TableValues.createCompositeStringValue(getContext(), getModel().getModelReference());
    D fi = (D) aResult;
    for (int fidx = 0; fidx < fi.getFeatureCount(); fidx++) {
      Object value = fi.getFeature(fidx);
      String namePath = md.getFeatureName(fidx);
      String text = formatter.getString(value);
      if (matchesPattern(text, pattern)) {
        // Each match gets a name path with a single entry, the feature name.
        addMatch(aResult, new String[]{namePath}, value, pattern);
      }
    }
  }

  @Override
  protected n createQuery(Pattern aLucene, int aMaxResults) {
    return com.luciad.model.ILcdModel.fMm();
  }

  private void addMatch(Object bean, String[] namePath, Object property, Pattern pattern) {
    // calculate the bounds
    com.luciad.shape.ILcdBounds bounds = a_2.fromDomainObject(bean);
    if (bounds == null) {
      // no bounds can be determined. Skip the result.
      return;
    }
    // the property matches
    addResult(bean, namePath, property, bounds, (com.luciad.reference.ILcdGeoReference) getModel().getModelReference(), pattern);
  }

  private static boolean matchesPattern(String text, Pattern p) {
    if (text == null) {
      return false;
    }
    Matcher dMatcher = p.matcher(text);
    // find() looks for the pattern anywhere in the text, so "ab" matches "cabin"; null text never
    // matches.
    return dMatcher.find();
  }

}
