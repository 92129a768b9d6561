package com.luciad.format.geojson;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import java.util.Set;

/**
 * Implementation of both ILcdModelDescriptor and ILcdDataModelDescriptor.
 *
 */
public class TLcdGeoJsonModelDescriptor implements ILcdDataModelDescriptor, ILcdModelDescriptor {

  private ILcdDataModelDescriptor dataModelDescriptor;
  private ILcdModelDescriptor modelDescriptor;

  /**
   * Both descriptors are stored as given without checks; each getter below dereferences one of
   * them.
   */
  public TLcdGeoJsonModelDescriptor(ILcdDataModelDescriptor dataModelDescriptor, ILcdModelDescriptor modelDescriptor) {
    this.dataModelDescriptor = dataModelDescriptor;
    this.modelDescriptor = modelDescriptor;
  }

  /**
   * Returns the data model.
   *
   * @return the data model.
   */
  public TLcdDataModel getDataModel() {
    // The data model part of the interface is answered by dataModelDescriptor.
    return dataModelDescriptor.getDataModel();
  }

  /**
   * Returns the model element types.
   *
   * @return the model element types.
   */
  public Set<TLcdDataType> getModelElementTypes() {
    return dataModelDescriptor.getModelElementTypes();
  }

  /**
   * Returns the model types.
   *
   * @return the model types.
   */
  public Set<TLcdDataType> getModelTypes() {
    return dataModelDescriptor.getModelTypes();
  }

  // implements ILcdModelDescriptor

  /**
   * Returns the type name.
   *
   * @return the type name.
   */
  public String getTypeName() {
    // The plain model descriptor part is answered by modelDescriptor. The decoder builds both
    // halves with the same source name and type name.
    return modelDescriptor.getTypeName();
  }

  /**
   * Returns the display name.
   *
   * @return the display name.
   */
  public String getDisplayName() {
    return modelDescriptor.getDisplayName();
  }

  /**
   * Returns the source name.
   *
   * @return the source name.
   */
  public String getSourceName() {
    return modelDescriptor.getSourceName();
  }

}
