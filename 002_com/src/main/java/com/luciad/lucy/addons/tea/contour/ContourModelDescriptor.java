/*
 * Model descriptor of type "Contour" that returns ContourDataModel's data model and lists the
 * valued and interval contour types as its element types.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.tea.contour.ContourDataModel;
import com.luciad.model.BasicModelDescriptor;
import com.luciad.model.ModelElement;

import java.util.HashSet;
import java.util.Set;

class ContourModelDescriptor extends BasicModelDescriptor implements ModelElement {

  public ContourModelDescriptor(String aDisplayName, String aTypeName) {
    super(aDisplayName, "Contour", aTypeName);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return ContourDataModel.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // A new set is built on every call, so changes a caller makes to it do not reach the
    // descriptor.
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    result.add(ContourDataModel.valuedContourType);
    result.add(ContourDataModel.intervalContourType);
    return result;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // Returns null rather than an empty set, so callers must handle null.
    return null;
  }

}
