package com.luciad.model;

import com.luciad.util.ALcdDispatchableEvent;

import java.util.EventListener;

/**
 * This event informs if a model producer is adjusting its state.
 */
public class TLcdModelProducerEvent
    extends ALcdDispatchableEvent {

  /**
   * The model producer state changed
   */
  public static final int STATE_CHANGED = 0x1;

  /**
   * The model producer state changed: a model was produced
   */
  public static final int MODEL_PRODUCED = 0x21;

  /**
   * The model producer from which a model was produced.
   */
  private ILcdModelProducer modelProducer;
  private ILcdModel model;

  private int id;

  private boolean adjusting = false;

  /**
   * Constructor for a model produced event.
   *
   * @param aSource     the model producer
   * @param aId         the id
   * @param aModel The produced model
   */
  public TLcdModelProducerEvent(ILcdModelProducer aSource, int aId, ILcdModel aModel) {
    this(aSource, aId, aModel, false);
  }

  public TLcdModelProducerEvent(ILcdModelProducer aSource,
                                int aId,
                                ILcdModel aModel,
                                boolean isAdjusting) {
    // The superclass receives the source before the null check below.
    super(aSource);
    
    this.id = aId;
    // Both the source and the model are required; null throws NullPointerException.
    if (aSource == null) {
      throw new NullPointerException("No source defined for model produced event.");
    }
    this.modelProducer = aSource;

    if (aModel == null) {
      throw new NullPointerException("No model defined for model produced event.");
    }
    this.model = aModel;
    adjusting = isAdjusting;    
  }

  public void dispatch(EventListener listener) {
    // MODEL_PRODUCED (0x21) reduces to STATE_CHANGED (0x1) in the low nibble, so both reach
    // modelProduced.
    switch (getID() & 0xf) {
    case STATE_CHANGED:
      ((ILcdModelProducerListener) listener).modelProduced(this);
    }
  }

  /**
   * Returns the id of this event.
   *
   * @return the id
   */
  public int getID() {
    return id;
  }

  public ILcdModelProducer getModelProducer() {
    return modelProducer;
  }

  public ILcdModel getModel() {
    return model;
  }

  /**
   * Indicates whether the instance of the model producer that created this model
   * is still setting up, or whether it is finished. If still setting up, other TLcdModelProducerEvents
   * might follow.
   *
   * @return true if adjustments to this model are to be expected, false otherwise.
   */
  public boolean isAdjusting() {
    return adjusting;
  }

  protected String paramString() {
    // Requires a model descriptor on the model; a null descriptor throws NullPointerException.
    return "Model " + getModel().getModelDescriptor().getDisplayName() + " produced, other events following: " + isAdjusting();
  }
}
