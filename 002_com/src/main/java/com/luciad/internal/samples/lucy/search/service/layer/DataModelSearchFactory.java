package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.model.a.a_2;
import com.luciad.view.ILcdLayer;

/**
 * Creates searchers for models whose descriptor describes the data types of their elements.
 */
public final class DataModelSearchFactory implements LayerSearchProviderFactory {

  /**
   * Shared logger; DataModelSearcher also logs through it.
   */
  static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(DataModelSearchFactory.class);

  /**
   * Limit on the number of searched properties.
   */
  private static final int MAX_ENTRY_COUNT = 1000;

  private final com.luciad.lucy.ILcyLucyEnv host;

  public DataModelSearchFactory(com.luciad.lucy.ILcyLucyEnv context) {
    host = context;
  }

  @Override
  public LayerSearchProvider createSearchProvider(LayerSearchCategory category,
                                                  com.luciad.model.ILcdModel model,
                                                  ILcdLayer owner) {
    com.luciad.model.ILcdModel unwrappedModel = unwrapModel(model);
    // Only models whose descriptor is a com.luciad.model.ILcdDataModelDescriptor get a searcher; all others yield null.
    // FeatureSearchFactory excludes exactly these models, so the two factories never both match.
    if (unwrappedModel.getModelDescriptor() instanceof com.luciad.model.ILcdDataModelDescriptor) {
      return new DataModelSearcher(unwrappedModel, owner, host, category);
    }
    return null;
  }

  /**
   * Returns the original (non folding) model that is at the root of the folding model.
   *
   * @param aModel original model
   * @return root of the folding model.
   */
  private static com.luciad.model.ILcdModel unwrapModel(com.luciad.model.ILcdModel aModel) {
    // Recurses through nested a_2 wrappers until it reaches a model that is not an a_2.
    if (aModel instanceof a_2) {
      return unwrapModel(((a_2) aModel).getOriginalModel());
    }
    return aModel;
  }

}
