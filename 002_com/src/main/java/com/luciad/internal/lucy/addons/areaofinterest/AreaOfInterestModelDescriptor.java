/*
 * Describes area-of-interest models: the constructor hands the area property names and types to
 * the superclass, and the data-model queries are answered from the static data model that
 * AreaOfInterest builds.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdDataModelDescriptor;

import java.util.Set;

/**
 * Model descriptor for area of interest data.
 */
public class AreaOfInterestModelDescriptor extends TLcdDataModelDescriptor
        implements com.luciad.model.ILcdDataModelDescriptor {

  public AreaOfInterestModelDescriptor() {
    super("", "AreaOfInterest", com.luciad.lucy.map.TLcyAreaOfInterestLayer.TtV,
          AreaOfInterest.PROPERTY_NAMES,
          AreaOfInterest.PROPERTY_TYPES);
  }

  public TLcdDataModel getDataModel() {
    return AreaOfInterest.DATA_MODEL;
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return getDataModel().getDeclaredTypes();
  }

  /**
   * Declares no model-level types, so callers get null rather than an empty set.
   */
  public Set<TLcdDataType> getModelTypes() {
    return null;
  }

}
