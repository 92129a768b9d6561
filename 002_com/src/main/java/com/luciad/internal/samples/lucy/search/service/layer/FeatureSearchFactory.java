package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.model.a.a_2;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.ILcdLayer;

/**
 * Creates searchers for models whose descriptor is an ILcdFeaturedDescriptor but not a com.luciad.model.ILcdDataModelDescriptor. Those go to
 * DataModelSearchFactory, so each model gets at most one of the two searchers.
 */
public final class FeatureSearchFactory implements LayerSearchProviderFactory {

  private final com.luciad.lucy.ILcyLucyEnv host;

  /**
   * Creates a factory using the given context.
   *
   * @param context The context that is passed to the search
   */
  public FeatureSearchFactory(com.luciad.lucy.ILcyLucyEnv context) {
    host = context;
  }

  @Override
  public LayerSearchProvider createSearchProvider(LayerSearchCategory category,
                                                  com.luciad.model.ILcdModel model,
                                                  ILcdLayer owner) {
    com.luciad.model.ILcdModel unwrappedModel = unwrapModel(model);
    if (unwrappedModel.getModelDescriptor() instanceof E
        && !(unwrappedModel.getModelDescriptor() instanceof com.luciad.model.ILcdDataModelDescriptor)) {
      return new FeatureSearcher(unwrappedModel, owner, host, category);
    }
    return null;
  }

  /**
   * Returns the original (non folding) model that is at the root of the folding model.
   *
   * @param model original model
   * @return root of the folding model.
   */
  private static com.luciad.model.ILcdModel unwrapModel(com.luciad.model.ILcdModel model) {
    // Follows nested a_2 wrappers down to the innermost model.
    if (model instanceof a_2) {
      return unwrapModel(((a_2) model).getOriginalModel());
    }
    return model;
  }

}
