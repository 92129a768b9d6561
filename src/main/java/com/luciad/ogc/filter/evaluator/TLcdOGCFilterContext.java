/*
 * Immutable holder of three collaborators that TLcdOGCFilterEvaluator reads during evaluation;
 * each may be null, with a different effect there.
 */
package com.luciad.ogc.filter.evaluator;

import com.luciad.ogc.filter.ILcdOGCFeatureIDRetriever;
import com.luciad.reference.ILcdGeoReference;

/**
 * What a filter evaluator needs to know about the domain objects it evaluates: the reference of
 * their geometries, how their identifiers are read, and how their properties are read.
 */
public class TLcdOGCFilterContext {

  /**
   * When null, or equal to a BBOX's own reference, the evaluator uses the box as given, without
   * transforming it.
   */
  private final ILcdGeoReference fGeoReference;
  /**
   * When null, the evaluator reads ids only from ILinIdentifiable objects; other objects match no
   * resource id.
   */
  private final ILcdOGCFeatureIDRetriever fFeatureIDRetriever;
  /**
   * The evaluator calls this without a null check for every property name, so it must be set when
   * filters use property names.
   */
  private final ILcdPropertyRetrieverProvider fPropertyRetrieverProvider;

  /**
   * Creates a filter context.
   *
   * @param aGeoReference              the reference of the objects' geometries, or {@code null}.
   * @param aFeatureIDRetriever        reads the identifiers of the objects.
   * @param aPropertyRetrieverProvider reads the properties of the objects.
   */
  public TLcdOGCFilterContext(ILcdGeoReference aGeoReference,
                              ILcdOGCFeatureIDRetriever aFeatureIDRetriever,
                              ILcdPropertyRetrieverProvider aPropertyRetrieverProvider) {
    fGeoReference = aGeoReference;
    fFeatureIDRetriever = aFeatureIDRetriever;
    fPropertyRetrieverProvider = aPropertyRetrieverProvider;
  }

  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  public ILcdOGCFeatureIDRetriever getFeatureIDRetriever() {
    return fFeatureIDRetriever;
  }

  public ILcdPropertyRetrieverProvider getPropertyRetrieverProvider() {
    return fPropertyRetrieverProvider;
  }
}
