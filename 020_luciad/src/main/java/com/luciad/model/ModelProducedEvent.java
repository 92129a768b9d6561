package com.luciad.model;

import com.luciad.util.DispatchableEvent;

import java.util.EventListener;

/**
 * <p>Event that is fired by a {@link ModelProducer} when a model is (re)produced.
 * Events that are followed by further events are tagged as adjusting; see {@link #isAdjusting()}.</p>
 */
public class ModelProducedEvent
    extends DispatchableEvent {

  private ModelProducer source;
  private ILcdModel model;
  /**
   * Only the lowest four bits of the id decide dispatch. See dispatch.
   */
  private int id;
  private boolean adjusting = false;

  /**
   * Identifies the ID range.
   */
  public static final int MODEL_PRODUCED_MASK = 0x21;
  /**
   * For all events relating to model
   */
  public final static int MODEL_PRODUCED = 1;

  /**
   * Constructs an {@link ModelProducedEvent} with the specified {@link ModelProducer}
   * source and id.
   *
   * @param aSource the ModelProducer that is the firer of this event.
   * @param aEventId the id of this event that should apply to the {@link ModelProducedListener}
   * @param aModel the model that has been produced.
   */
  public ModelProducedEvent(ModelProducer aSource, int aEventId, ILcdModel aModel) {
    this(aSource, aEventId, aModel, false);
  }

  /**
   * Constructs an {@link ModelProducedEvent} with the specified {@link ModelProducer}
   * source and id.
   *
   * @param aSource the ModelProducer that is the firer of this event.
   * @param aEventId the id of this event that should apply to the {@link ModelProducedListener}
   * @param aModel the model that has been produced
   * @param aAdjusting Whether or not there are following events to this event.
   */
  public ModelProducedEvent(ModelProducer aSource, int aEventId, ILcdModel aModel, boolean aAdjusting) {
    // The superclass constructor has to run first. The null checks come after it.
    super(aSource);
    id = aEventId;
    // A null source or model throws NullPointerException, so getModelProducer and getModel never
    // return null.
    if (aSource == null) {
      throw new NullPointerException("No source defined for model produced event.");
    }
    source = aSource;
    if (aModel == null) {
      throw new NullPointerException("No model defined for model produced event.");
    }
    model = aModel;
    adjusting = aAdjusting;
  }

  /**
   * Dispatches this event to the given listener according to the event id.
   *
   * @param aListener the listener that has to receive the event
   */
  @Override
  public void dispatch(EventListener aListener) {
    // only the lowest four bits of the id select the listener method
    switch (getID() & 0xf) {
      // Ids whose lowest four bits equal 1 reach modelProduced. For example, 0x11 & 0xf = 1 is
      // dispatched and 0x10 & 0xf = 0 is ignored. The listener must be a ModelProducedListener, or
      // the cast throws ClassCastException.
      case MODEL_PRODUCED:
        ( (ModelProducedListener) aListener).modelProduced(this);
        break;
    }
  }

  /**
   * Returns the id of the event.
   *
   * @return the id.
   */
  public int getID() {
    return id;
  }

  /**
   * Returns the model producer that fired this event.
   *
   * @return the model producer.
   */
  public ModelProducer getModelProducer() {
    return source;
  }

  /**
   * Returns the model that has been produced
   *
   * @return the produced model
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Returns whether further events follow this one.
   *
   * @return false if no further events follow.
   */
  public boolean isAdjusting() {
    return adjusting;
  }

  /**
   * Returns a string representation of this object.
   */
  @Override
  protected String paramString() {
    // Reads the display name from the model's descriptor, which the constructor guarantees to be
    // non-null.
    return "Model " + getModel().getModelDescriptor().getDisplayName() + " produced, other events following: " + isAdjusting();
  }
}
