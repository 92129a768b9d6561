package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.internal.format.weather.Feature;
import com.luciad.internal.format.weather.FeatureHandler;
import com.luciad.internal.format.weather.aviation.ReadingContext;
import com.luciad.model.ElementModel;

/**
 * A super class for a number of specific reading handlers. It encapsulates some of the state
 * which must be kept track of, in order to be able to handle sequences of features.
 */
public abstract class ReadingHandler implements FeatureHandler {

  /**
   * A null parent is allowed; forwarding and finishing then do nothing, so features handed back
   * upward are dropped.
   */
  private ReadingHandler parent;
  private ElementModel model;
  private ReadingContext context;

  /**
   * Constructor.
   *
   * @param parent         the parent handler.
   * @param model          the model to which the read objects are ultimately added.
   * @param readingContext contains contextual information gathered by previous readers.
   */
  public ReadingHandler(ReadingHandler parent, ElementModel model, ReadingContext readingContext) {
    this.parent = parent;
    this.model = model;
    this.context = readingContext;
  }

  @Override
  public FeatureHandler getParent() {
    return parent;
  }

  /**
   * Forwards the accepted feature, for further handling by the parent handler.
   *
   * @param feature the feature to be forwarded.
   */
  protected void forwardFeature(Feature feature) {
    // Without a parent the feature is silently discarded rather than handled elsewhere.
    if (getParent() != null) {
      getParent().accept(feature);
    }
  }

  /**
   * As a result of a call to {@link #finish()}, finish the parent.
   */
  protected void finishParent() {
    if (getParent() != null) {
      getParent().finish();
    }
  }

  protected ElementModel getModel() {
    return model;
  }

  protected ReadingContext getContext() {
    return context;
  }
}
