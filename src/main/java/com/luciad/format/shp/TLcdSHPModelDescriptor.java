/*
 * Describes a model of SHP data. It passes the source name, display name and feature names and
 * classes to the featured descriptor under type name "SHP", and keeps the shape type codes,
 * content classes and data model. Content classes and the data model are set package-privately
 * after construction. Until then, content queries report 0, null or false, and the data model is
 * the core data types model.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.util.ILcdClassContentDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Set;

/**
 * Model descriptor for models containing SHP data.
 */
public class TLcdSHPModelDescriptor
    extends TLcdFeaturedModelDescriptor
    implements ILcdDataModelDescriptor, ILcdModelDescriptor, ILcdClassContentDescriptor, ILcdFeaturedDescriptor {

  public static final String TYPE_NAME = "SHP";

  /**
   * Shape type codes, matched by the switches in TLcdSHPDataTypes.
   */
  public static final int UNKNOWN_SHAPE = -1;
  public static final int NULL_SHAPE = 0;
  public static final int POINT = 1;
  public static final int POLYLINE = 3;
  public static final int POLYGON = 5;
  public static final int MULTI_POINT = 8;
  public static final int POINT_Z = 11;
  public static final int POLYLINE_Z = 13;
  public static final int POLYGON_Z = 15;
  public static final int MULTI_POINT_Z = 18;
  public static final int POINT_M = 21;
  public static final int POLYLINE_M = 23;
  public static final int POLYGON_M = 25;
  public static final int MULTI_POINT_M = 28;


  /**
   * Shape types mask used to extract the shape type code.
   */
  static final int SHAPE_TYPE_MASK = 0x01f;

  static final int CODE_0 = 0x000;
  static final int CODE_1 = 0x001;
  static final int CODE_2 = 0x002;
  static final int CODE_3 = 0x003;
  static final int CODE_4 = 0x004;
  static final int CODE_5 = 0x005;

  /**
   * The different types of SHP shapes provided in the model.
   */
  private int[] shapeTypes;
  /**
   * Null until setContentClasses is called.
   */
  private Class[] contentClasses;
  /**
   * Default used until setDataModel replaces it.
   */
  private TLcdDataModel dataModel = TLcdCoreDataTypes.getDataModel();

  public TLcdSHPModelDescriptor(String aSourceName, String aDisplayName, int[] aShapeTypes, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, TYPE_NAME, aDisplayName, aFeatureNames, aFeatureClasses);
    shapeTypes = aShapeTypes;
  }

  /**
   * Returns the shape types used in this model descriptor.
   */
  public int[] getShapeTypes() {
    // Returns the stored array itself, so changes made by a caller are seen by the descriptor.
    return shapeTypes;
  }

  public int getContentClassCount() {
    if (contentClasses == null) {
      return 0;
    }
    return contentClasses.length;
  }

  public Class getContentClass(int aIndex) {
    if (contentClasses == null) {
      return null;
    }
    // An index outside the array throws ArrayIndexOutOfBoundsException.
    return contentClasses[aIndex];
  }

  void setContentClasses(Class[] aContentClasses) {
    contentClasses = aContentClasses;
  }

  public boolean contentContainsClass(Class aClass) {
    if (aClass == null) {
      return false;
    }
    if (contentClasses == null) {
      return false;
    }

    int index = 0;
    boolean found = false;
    // Stops at the first match. Class.equals is identity, so a subclass of a listed class is not
    // found.
    while (index < contentClasses.length && !found) {
      found = contentClasses[index].equals(aClass);
      index++;
    }

    return found;
  }

  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  void setDataModel(TLcdDataModel aDataModel) {
    dataModel = aDataModel;
  }

  /**
   * Only the types declared by the data model; getModelTypes returns getTypes of the same model
   * instead.
   */
  public Set<TLcdDataType> getModelElementTypes() {
    return dataModel.getDeclaredTypes();
  }

  public Set<TLcdDataType> getModelTypes() {
    return dataModel.getTypes();
  }

}
