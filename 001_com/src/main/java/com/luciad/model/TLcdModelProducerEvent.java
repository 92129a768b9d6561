/*
 * Carries a model from a model producer to its listeners, with an ID and a flag saying whether
 * more events follow. Dispatch sends IDs whose low four bits equal 1 to modelProduced.
 */
package com.luciad.model;

import com.luciad.util.ALcdDispatchableEvent;

import java.util.EventListener;

public class TLcdModelProducerEvent extends ALcdDispatchableEvent {

  private ILcdModel model;
  private int id;
  private boolean adjusting;

  public TLcdModelProducerEvent(ILcdModelProducer aSource, int aId, ILcdModel aModel) {
    // Single events default to not adjusting.
    this(aSource, aId, aModel, false);
  }

  public TLcdModelProducerEvent(ILcdModelProducer aSource, int aId, ILcdModel aModel, boolean isAdjusting) {
    super(aSource);
    id = aId;
    model = aModel;
    adjusting = isAdjusting;
  }

  @Override
  public void dispatch(EventListener aEventListener) {
    // Only the low four bits count, so an ID of 0x11 also dispatches as modelProduced, while any
    // other value reaches no listener.
    switch (getID() & 0xF) {
      case 1:
        ((ILcdModelProducerListener) aEventListener).modelProduced(this);
        break;
    }
  }

  public int getID() {
    return id;
  }

  public ILcdModel getModel() {
    return model;
  }

  public boolean isAdjusting() {
    return adjusting;
  }

  @Override
  protected String paramString() {
    return "Model " + getModel().getModelDescriptor().getDisplayName() + " produced, other events following: " + isAdjusting();
  }
}
