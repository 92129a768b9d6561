/*
 * Describes contour models under the fixed type name "Contour" and links them to the shared
 * contour data model. Valued and interval contours are declared as element types, and no model
 * types are declared.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.tea.contour.ContourDataModel;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

import java.util.HashSet;
import java.util.Set;

/**
 * Describes contour models: elements are valued or interval contours.
 */
class ContourModelDescriptor extends TLcdModelDescriptor implements ILcdDataModelDescriptor {

  public ContourModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, "Contour", aDisplayName);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return ContourDataModel.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // A new set is built on each call, so a caller can change the returned set without affecting
    // later calls.
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    result.add(ContourDataModel.valuedContourType);
    result.add(ContourDataModel.intervalContourType);
    return result;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // Only element types are declared; this returns null.
    return null;
  }
}
