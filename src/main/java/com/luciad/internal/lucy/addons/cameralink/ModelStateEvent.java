package com.luciad.internal.lucy.addons.cameralink;

import com.luciad.model.ILcdModel;

/**
 * A {@code Model} state event is fired when a new model is tracked (first
 * layer with a certain {@code Model} is introduced in the layer tree) or when
 * a model is no longer tracked (last layer with a certain {@code Model}
 * is removed from the layer tree).
 * <p/>
 * The ID describes the type of event. (i.e. new {@code Model} is added or
 * a {@code Model} is removed).
 */
public class ModelStateEvent {

  private final ILcdModel model;
  private final int id;

  /**
   * The id is MODEL_ADDED or MODEL_REMOVED from LayerModelTracker. Only that package can create
   * these events.
   */
  ModelStateEvent(ILcdModel aModel, int aID) {
    model = aModel;
    id = aID;
  }

  public int getID() {
    return id;
  }

  public ILcdModel getModel() {
    return model;
  }

}
