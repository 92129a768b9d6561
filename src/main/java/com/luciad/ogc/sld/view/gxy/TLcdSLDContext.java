/*
 * Holds what SLD painters need to evaluate rules: the filter evaluator, the property retriever
 * provider, and a filter context. The filter context is built once, in the constructor, from the
 * reference, the feature identifier retriever and that same provider. All fields are final and set
 * only there.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.filter.ILcdOGCFeatureIDRetriever;
import com.luciad.ogc.filter.evaluator.ILcdOGCFilterEvaluator;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetrieverProvider;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterContext;
import com.luciad.reference.ILcdGeoReference;

/**
 * What the painters of a feature type style need to evaluate its rules: the filter evaluator, and
 * the filter context (the reference of the features, how their identifiers and properties are
 * read).
 */
public class TLcdSLDContext {

  private final ILcdOGCFilterEvaluator fFilterEvaluator;
  private final ILcdPropertyRetrieverProvider fPropertyRetrieverProvider;
  private final TLcdOGCFilterContext fFilterContext;

  /**
   * Creates a context.
   *
   * @param aFilterEvaluator           evaluates the filters of the rules.
   * @param aGeoReference              the reference of the features' geometries, or {@code null}.
   * @param aFeatureIDRetriever        reads the identifiers of the features.
   * @param aPropertyRetrieverProvider reads the properties of the features.
   */
  public TLcdSLDContext(ILcdOGCFilterEvaluator aFilterEvaluator,
                        ILcdGeoReference aGeoReference,
                        ILcdOGCFeatureIDRetriever aFeatureIDRetriever,
                        ILcdPropertyRetrieverProvider aPropertyRetrieverProvider) {
    fFilterEvaluator = aFilterEvaluator;
    fPropertyRetrieverProvider = aPropertyRetrieverProvider;
    // The reference and identifier retriever are kept only inside this filter context.
    fFilterContext = new TLcdOGCFilterContext(aGeoReference, aFeatureIDRetriever, aPropertyRetrieverProvider);
  }

  public ILcdOGCFilterEvaluator getFilterEvaluator() {
    return fFilterEvaluator;
  }

  /**
   * Returns the context in which the filters of the rules are evaluated.
   */
  public TLcdOGCFilterContext getFilterContext() {
    return fFilterContext;
  }

  /**
   * The same provider instance that was given to the filter context, so painters and filters read
   * properties the same way.
   */
  public ILcdPropertyRetrieverProvider getPropertyRetrieverProvider() {
    return fPropertyRetrieverProvider;
  }
}
