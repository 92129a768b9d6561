package com.luciad.model;

import java.util.AbstractList;
import java.util.List;

/**
 * Interface for a container of <code>ILcdModel</code> instances.
 */
public interface ILcdModelContainer extends ILcdModelProducerListener {

  /**
   * Returns the number of models in this model container.
   *
   * @return the number of models in this model container.
   */
  public int modelCount();

  /**
   * Returns the model with the given index.
   *
   * @param aIndex index of model to retrieve.
   * @return model with the given index.
   */
  public ILcdModel getModel(int aIndex);

  /**
   * Returns an unmodifiable list view of the underlying models.
   * @return an unmodifiable list view of the underlying models.
   */
  default List<? extends ILcdModel> getModels() {
    // A live view: size and elements are read from the container on each call, so it reflects
    // later additions and removals.
    return new AbstractList<ILcdModel>() {
      public ILcdModel modelAt(int index) {
        return getModel(index);
      }

      @Override
      public int size() {
        return modelCount();
      }

      @Override
      public ILcdModel get(int i) {
        // AbstractList without set, add or remove, so mutating calls throw
        // UnsupportedOperationException.
        return modelAt(i);
      }
    };
  }
}
