/*
 * Describes an SHP model. It stores the shape type codes, the content classes and a data model
 * that starts as the core data model and is replaced through the package-private setter. The
 * element types are the data model's declared types, while the model types are all of its types.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Set;

/**
 * <p>ILcdModelDescriptor describing SHP models of features with 2D and 3D shape geometries.</p>
 */
public class TLcdSHPModelDescriptor extends TLcdFeaturedModelDescriptor implements ILcdDataModelDescriptor,
    ILcdModelDescriptor, ILcdFeaturedDescriptor {

  private int[] shapeTypes;
  private Class[] contentClasses;
  /**
   * Stays the core data model until setDataModel is called, so the two type queries below report
   * core types before then.
   */
  private TLcdDataModel dataModel = TLcdCoreDataTypes.getDataModel();

  public TLcdSHPModelDescriptor(String aSourceName,
                                String aDisplayName,
                                int[] aShapeTypes,
                                String[] aFeatureNames,
                                Class[] aFeatureClasses) {
    // Passes the fixed type name "SHP" to the featured descriptor, along with the feature names
    // and classes.
    super(aSourceName, "SHP", aDisplayName, aFeatureNames, aFeatureClasses);
    shapeTypes = aShapeTypes;
  }

  public int[] getShapeTypes() {
    // Returns the array that the constructor stored, not a copy, so a caller that edits it changes
    // this descriptor.
    return shapeTypes;
  }

  void setContentClasses(Class[] aContentClasses) {
    contentClasses = aContentClasses;
  }

  /**
   * Returns the data model.
   */
  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Sets the data model.
   */
  void setDataModel(TLcdDataModel aDataModel) {
    dataModel = aDataModel;
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return dataModel.getDeclaredTypes();
  }

  public Set<TLcdDataType> getModelTypes() {
    return dataModel.getTypes();
  }
}
