package com.luciad.model;

import java.util.Enumeration;
import java.util.List;

/**
 * A container is also a producer listener, so it can receive produced models directly.
 */
public interface ModelContainer3 extends ModelProducerListener {


  /**
   * Gets the number of models in this container
   *
   * @return The number of models in this container
   */
  int modelCount();

  /**
   * Adds the specified model to the container.
   *
   * @param aModel A model to add
   * @return {@code true} if the model was added; {@code false} otherwise
   */
  boolean addModel(ILcdModel aModel);

  /**
   * Removes the specified model from the container.
   *
   * @param aModel A model to remove
   * @return {@code true} if the model was removed; {@code false} otherwise
   */
  boolean removeModel(ILcdModel aModel);

  /**
   * Gets a model at the specified index
   *
   * @param aIndex An index
   * @return The model at the specified index
   */
  ILcdModel getModel(int aIndex);

  /**
   * Gets an {@code Enumeration} of all models
   *
   * @return The models
   */
  Enumeration models();

  /**
   * Returns a list view backed by this container.
   *
   * @return the models of this container as a list
   */
  default List<? extends ILcdModel> asList() {
    // The returned list reads through to this container on every call, so it reflects later
    // additions and removals and is not a snapshot.
    return new ModelContainerList(this);
  }

  /**
   * Adds a {@code ModelContainerListener}
   *
   * @param aModelContainerListener A {@code ModelContainerListener}
   */
  void addModelContainerListener(ModelContainerListener aModelContainerListener);

  /**
   * Removes a {@code ModelContainerListener}
   *
   * @param aModelContainerListener A {@code ModelContainerListener}
   */
  void removeModelContainerListener(ModelContainerListener aModelContainerListener);
}
