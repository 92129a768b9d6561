package com.luciad.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>ModelDescriptorSet is a class that stores {@link ModelDescriptor}s, and
 * which is itself a {@link DisplayNames}.</p>
 */
public class ModelDescriptorSet extends DisplayNames {

  private static final String MODEL_SET_NAME = "ModelSet";

  /**
   * Ordered list that accepts duplicates and null. Positions follow insertion order.
   */
  private List<ILcdModelDescriptor> models = new ArrayList<ILcdModelDescriptor>();

  /**
   * Create an empty <code>ModelDescriptorSet</code>. Its name and descriptions will
   * be set to "<code>ModelSet</code>".
   */
  public ModelDescriptorSet() {
    super(MODEL_SET_NAME, MODEL_SET_NAME, MODEL_SET_NAME);
  }

  /**
   * Create a <code>ModelDescriptorSet</code> with the specified name and description.
   * @param aName the name for this <code>ModelDescriptorSet</code>.
   * @param aDescription the description for this <code>ModelDescriptorSet</code>.
   */
  public ModelDescriptorSet(String aName, String aDescription) {
    super(aName, MODEL_SET_NAME, aDescription);
  }

  /**
   * Create a ModelDescriptorSet with the specified name, description and long description.
   *
   * @param aName            the name for this ModelDescriptorSet.
   * @param aLongDescription the description for this <code>ModelDescriptorSet</code>.
   */
  public ModelDescriptorSet(String aName, String aDescription, String aLongDescription) {
    super(aName, aDescription, aLongDescription);
  }

  /**
   * Adds a childmodel at the last position to this <code>ModelDescriptorSet</code>.
   * @param aModel the model.
   */
  public void addModel(ILcdModelDescriptor aModel) {
    models.add(aModel);
  }

  /**
   * Adds a Child to this <code>ModelDescriptorSet</code> at the specified position.
   * @param aModel the model.
   * @param aIndex the index
   */
  public void addModel(ILcdModelDescriptor aModel, int aIndex) {
    // aIndex must lie in 0..size, e.g. 0..3 when three models are present; otherwise ArrayList
    // throws IndexOutOfBoundsException.
    models.add(aIndex, aModel);
  }

  /**
   * Removes the specified Model from this <code>ModelDescriptorSet</code>.
   * @param aModel the model to remove.
   */
  public void removeModel(ILcdModelDescriptor aModel) {
    // Removes only the first equal entry and does nothing when the model is absent.
    models.remove(aModel);
  }

  /**
   * Removes all of the models and afterwards the <code>ModelDescriptorSet</code> will be empty.
   */
  public void clearModels() {
    models.clear();
  }

  /**
   * Returns the number of models in this <code>ModelDescriptorSet</code>.
   * @return the number of models in this <code>ModelDescriptorSet</code>.
   */
  public int getModelCount() {
    return models.size();
  }

  /**
   * Returns the model at the specified index.
   * @param aIndex the index of the model.
   * @return the model at the specified index.
   */
  public ILcdModelDescriptor getModel(int aIndex) {
    // Throws IndexOutOfBoundsException outside 0..getModelCount()-1.
    return models.get(aIndex);
  }
}
