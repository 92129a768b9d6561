package com.luciad.model;

import java.util.AbstractList;
import java.util.Enumeration;
import java.util.List;

/**
 * This interface is to be implemented by a model that can contain other models,
 * like a group model, a composite model, ... Hence a ModelContainer.
 * Most ILcdModelContainers are also an implementation of ILcdModel.
 */
public interface ILcdModelContainer
    extends ILcdModelProducerListener {

  /**
   * Retrieves the number of models within this container.
   *
   * @return the number of models within this container
   */
  public int modelCount();

  /**
   * Adds the specified model to this container.
   *
   * @param aModel the model to add to this container
   *
   * @return <code>true</code> if the model could be added to this container,
   *         <code>false</code> otherwise.
   */
  public boolean addModel(ILcdModel aModel);

  /**
   * Removes the specified model from this container.
   *
   * @param aModel the model to remove
   *
   * @return <code>true</code> if the model could be removed from this container,
   *         <code>false</code> otherwise.
   */
  public boolean removeModel(ILcdModel aModel);

  /**
   * Retrieves the model located at the specified <code>aIndex</code> within
   * this container.
   *
   * @param aIndex the index of the requested model
   *
   * @return the <code>ILcdModel</code> located at <code>aIndex</code>
   */
  public ILcdModel getModel(int aIndex);

  /**
   * Returns an enumeration of submodels within this container.
   *
   * @return an enumeration of submodels within this container.
   */
  public Enumeration models();

  /**
   * Adds the specified model container listener to this model container.
   *
   * @param aModelContainerListener the model container listener that must be added.
   */
  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener);

  /**
   * Removes the specified model container listener from this model container.
   *
   * @param aModelContainerListener the model container listener that must be removed.
   */
  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener);

  /**
   * Returns an unmodifiable list view of the underlying models.
   * @return an unmodifiable list view of the underlying models.
   */
  default List<? extends ILcdModel> getModels() {
    // A live view: size and elements are read from the container on each call, so it reflects
    // later additions and removals.
    return new AbstractList<ILcdModel>() {
      @Override
      public int size() {
        return modelCount();
      }

      @Override
      public ILcdModel get(int i) {
        return getModel(i);
      }
    };
  }
}
