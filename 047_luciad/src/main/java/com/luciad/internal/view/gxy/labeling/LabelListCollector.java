package com.luciad.internal.view.gxy.labeling;

import com.luciad.util.ILcdFunction;
import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.ILcdGXYContext;

import java.util.ArrayList;
import java.util.List;

/**
 * This helper class collects labeled interactive objects into a list.
 */
class LabelListCollector implements ILcdFunction {

  /**
   * Filled in the order in which applyOn is called, across both passes.
   */
  private List<ObjectLocator> labels = new ArrayList<ObjectLocator>();
  //indicates if a selected object should be skipped. false is the default.
  private boolean skipSelected = false;
  //the context whose layer is checked for selected objects
  private ILcdGXYContext view;

  /**
   * Creates a new LabelListCollector that uses the layer of the given context.
   *
   * @param aView the context where from the layer is retrieved.
   */
  LabelListCollector(ILcdGXYContext aView) {
    view = aView;
  }

  /**
   * Collects the dataModel object if it is a 'legal' one. An object is legal only if it is not 'skipped'.
   *
   * @param aObject the object to collect
   */
  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // Every applied object must be an ObjectLocator, or this cast throws.
    ObjectLocator locator = (ObjectLocator) aObject;
    if (skipSelected && view.getGXYLayer().isSelected(locator.getDomainObject())) {
      // Returning true keeps the layer iterating; only this object is left out.
      return true; //skip selected
    }

    labels.add(locator);
    return true;
  }

  /**
   * Returns the collected handles
   */
  public List<ObjectLocator> getCollectedLabels() {
    // Returns the live list, not a copy.
    return labels;
  }

  /**
   * Indicates if selected objects should be skipped. If not, they will be collected as well.
   *
   * @param aSkipSelected a flag indicating if objects that are 'selected' should be skipped.
   */
  public void setSkipSelected(boolean aSkipSelected) {
    skipSelected = aSkipSelected;
  }

}
