package com.luciad.internal.format.weather.aviation.reading;

import com.luciad.internal.format.bufr.BufrNodeVisitor;
import com.luciad.internal.format.bufr.BufrValueTracker;
import com.luciad.internal.format.bufrview.ModelDescriptorBuilder;
import com.luciad.model.ILcdModel;

/**
 * A super class for a number of specific reading handlers. It encapsulates some of the state
 * which must be kept track of, in order to be able to handle sequences of features.
 */
public abstract class ReadingHandler implements BufrNodeVisitor {

  /**
   * A null parent is allowed; forwarding and finishing then do nothing, so features handed back
   * upward are dropped.
   */
  private ReadingHandler parent;
  private ILcdModel model;
  private ModelDescriptorBuilder context;

  /**
   * Constructor.
   *
   * @param parent         the parent handler.
   * @param model          the model to which the read objects are ultimately added.
   * @param readingContext contains contextual information gathered by previous readers.
   */
  public ReadingHandler(ReadingHandler parent, ILcdModel model, ModelDescriptorBuilder readingContext) {
    this.parent = parent;
    this.model = model;
    this.context = readingContext;
  }

  @Override
  public ReadingHandler nextHandler() {
    return parent;
  }

  /**
   * Reads the tracker's current value; a value that does not belong to this reader is handed to
   * the parent with {@link #forwardFeature(BufrValueTracker)}.
   *
   * @param tracker the tracker holding the current and earlier values of the message.
   */
  public abstract void read(BufrValueTracker tracker);

  @Override
  public void update(BufrValueTracker valueTracker) {
    read(valueTracker);
  }

  /**
   * Forwards the accepted feature, for further handling by the parent handler.
   *
   * @param feature the feature to be forwarded.
   */
  protected void forwardFeature(BufrValueTracker feature) {
    // Without a parent the feature is silently discarded rather than handled elsewhere.
    if (nextHandler() != null) {
      nextHandler().read(feature);
    }
  }

  /**
   * As a result of a call to {@link #finish()}, finish the parent.
   */
  protected void finishParent() {
    if (nextHandler() != null) {
      nextHandler().finish();
    }
  }

  protected ILcdModel getModel() {
    return model;
  }

  protected ModelDescriptorBuilder getContext() {
    return context;
  }
}
