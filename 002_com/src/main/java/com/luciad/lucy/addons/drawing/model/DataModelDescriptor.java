package com.luciad.lucy.addons.drawing.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.lucy.addons.drawing.datamodel.DataModelUtil;

import java.util.Set;

/**
 * <p>A {@link DrawingModelDescriptor} that describes its elements with a {@link com.luciad.datamodel.TLcdDataModel} and
 * {@link com.luciad.datamodel.TLcdDataType} instead of only the feature-based description of {@link DrawingModelDescriptor}.</p>
 */
public class DataModelDescriptor extends DrawingModelDescriptor implements com.luciad.model.ILcdDataModelDescriptor {
  /**
   * Starts as the unknown-types data model, so getDataModel never returns null unless setDataModel
   * is given null.
   */
  private TLcdDataModel fDataModel = TLcdUnknownDataTypes.getDataModel();

  /**
   * Creates a new DataModelDescriptor
   *
   * @param aSourceName the source name
   * @param aDisplayName the display name
   */
  @Deprecated
  public DataModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName);
  }

  /**
   * Creates a new DataModelDescriptor
   *
   * @param aSourceName the source name
   * @param aDisplayName the display name
   * @param aStyleContainer the style container
   */
  @Deprecated
  public DataModelDescriptor(String aSourceName, String aDisplayName, StyleContainer aStyleContainer) {
    super(aSourceName, aDisplayName, aStyleContainer);
  }

  /**
   * Sets the dataModel
   * @param aDataModel the dataModel
   */
  public void setDataModel(TLcdDataModel aDataModel) {
    fDataModel = aDataModel;
  }

  @Override
  public TLcdDataModel getDataModel() {
    return fDataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // Element types are every type declared in the data model; the builder declares exactly one.
    return getDataModel().getDeclaredTypes();
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // Returns null rather than an empty set; callers must check for null.
    return null;
  }

  /**
   * @return the datatype of the elements in this model descriptor
   */
  public TLcdDataType getDataType() {
    // The element type is looked up through the descriptor's data model, so it changes when
    // setDataModel is called.
    return DataModelUtil.getElementType(this);
  }
}
