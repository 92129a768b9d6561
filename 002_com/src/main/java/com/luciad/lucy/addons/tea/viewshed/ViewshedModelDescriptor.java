/*
 * Ties a model to the viewshed data model, returning the shared static type set for both element
 * types and model types. Only code inside this class can call the private constructor.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.util.Set;

class ViewshedModelDescriptor extends com.luciad.model.TLcdModelDescriptor implements com.luciad.model.ILcdDataModelDescriptor {

  private ViewshedModelDescriptor(String aModelDescriptor, String aTypeName, String aVersion) {
    super(aModelDescriptor, aTypeName, aVersion);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return ViewshedDataModels.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // The shared mutable static set is returned directly, so any change a caller makes shows up in
    // every descriptor and in ViewshedDataModels.
    return ViewshedDataModels.modelTypes;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return ViewshedDataModels.modelTypes;
  }
}
