package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the objects it is applied on, together with the model they belong to.
 */
class ModelObjectCollector implements ILcdFunction {
  private List<Object> objects;
  private ILcdModel model;

  ModelObjectCollector() {
    objects = new ArrayList<Object>();
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // Every object is kept in the order applied, duplicates included.
    objects.add(aObject);
    return true;
  }

  public ILcdModel getModel() {
    return model;
  }

  public void setModel(ILcdModel aModel) {
    this.model = aModel;
  }

  /**
   * Returns the live list; collectModelObjects adds to it directly.
   */
  public List<Object> getObjects() {
    return objects;
  }
}
