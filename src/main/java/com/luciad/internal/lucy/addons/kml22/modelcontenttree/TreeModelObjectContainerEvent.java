/*
 * Model container event that also carries a KML tree model object. The object is set at
 * construction alongside the usual container, event ID and model, and read back through
 * getModelObject.
 */
package com.luciad.internal.lucy.addons.kml22.modelcontenttree;

import com.luciad.lucy.addons.kml22.TLcyKML22TreeModelObject;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.TLcdModelContainerEvent;

/**
 * ModelContainerEvent that also carries TLcyKML22TreeModelObject information.
 */
public class TreeModelObjectContainerEvent extends TLcdModelContainerEvent {

  private TLcyKML22TreeModelObject modelObject;

  public TreeModelObjectContainerEvent(TLcyKML22TreeModelObject aModelObject, ILcdModelContainer aModelContainer, int aID, ILcdModel aModel) {
    super(aModelContainer, aID, aModel);
    modelObject = aModelObject;
  }

  public TLcyKML22TreeModelObject getModelObject() {
    return modelObject;
  }
}
