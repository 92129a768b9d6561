/*
 * Describes an SHP model. The constructor fixes the type names, feature names and classes through
 * FeatureModelDescriptor, and it also sets the part types. Package code fills in the element
 * classes and the data model later through their setters. Until setElementClasses runs, no element
 * classes are reported, and until setDataModel runs, the core data types model is used.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.FeatureModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ModelElementClassDescriptor;

import java.util.Set;

/**
 * Model descriptor for the SHP data format, holding the supported part types,
 * the model element classes and a data model.
 */
public class ShpModelDescriptor extends FeatureModelDescriptor
    implements DataModelDescriptor,
               ILcdModelDescriptor,
               ILcdFeaturedDescriptor,
               ModelElementClassDescriptor {

  public static final String FORMAT_NAME = "SHP";

  /**
   * Shape type codes as used in shapefile records. The Z variants add 10 to the base code and the
   * M variants add 20, for example polyline 3, 13 and 23.
   */
  public static final int UNKNOWN_SHAPE_TYPE = -1;
  public static final int NULL_SHAPE_TYPE = 0;
  public static final int POINT_TYPE = 1;
  public static final int POLYLINE_TYPE = 3;
  public static final int POLYGON_TYPE = 5;
  public static final int MULTIPOINT_TYPE = 8;
  public static final int POINT_Z_TYPE = 11;
  public static final int POLYLINE_Z_TYPE = 13;
  public static final int POLYGON_Z_TYPE = 15;
  public static final int MULTIPOINT_Z_TYPE = 18;
  public static final int POINT_M_TYPE = 21;
  public static final int POLYLINE_M_TYPE = 23;
  public static final int POLYGON_M_TYPE = 25;
  public static final int MULTIPOINT_M_TYPE = 28;


  static final int MULTIPATCH_TYPE = 31;


  /**
   * Part type codes for the parts of a multipatch shape.
   */
  static final int TRIANGLE_STRIP_PART = 0;
  static final int TRIANGLE_FAN_PART = 1;
  static final int OUTER_RING_PART = 2;
  static final int INNER_RING_PART = 3;
  static final int FIRST_RING_PART = 4;
  static final int RING_PART = 5;

  private int[] partTypes;

  private Class[] elementClasses;
  private TLcdDataModel dataModel = TLcdCoreDataTypes.getDataModel();


  /**
   * Creates a new instance.
   * @param aPartTypes the supported part types.
   */
  public ShpModelDescriptor(String aTypeName,
                            String aShortTypeName,
                            int[] aPartTypes,
                            String[] aFeatureNames,
                            Class[] aClasses) {
    super(aTypeName,
          FORMAT_NAME,
          aShortTypeName,
          aFeatureNames,
          aClasses);
    partTypes = aPartTypes;
  }

  /**
   * Returns a list of supported part types.
   *
   * @return An int[] with all part type constants that are supported
   * for this model.
   */
  public int[] getPartTypes() {
    // Returns the stored array itself, so changes made by the caller change this descriptor.
    return partTypes;
  }

  @Override
  public int getModelElementClassCount() {
    return elementClasses == null ? 0 : elementClasses.length;
  }

  @Override
  public Class getModelElementClass(int aIndex) {
    // With no element classes set this returns null for every index; otherwise an index outside
    // the array throws ArrayIndexOutOfBoundsException.
    return elementClasses == null ? null : elementClasses[aIndex];
  }

  void setElementClasses(Class[] aElementClasses) {
    elementClasses = aElementClasses;
  }

  @Override
  public boolean containsModelElementClass(Class aClass) {
    if (aClass == null) {
      return false;
    }
    if (elementClasses == null) {
      return false;
    }
    boolean found = false;
    for (int i = 0; i < elementClasses.length && !found; i++) {
      // Matching uses equals, so only the exact class counts, not a subclass; the loop stops at
      // the first match.
      found = elementClasses[i].equals(aClass);
    }
    return found;
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  void setDataModel(TLcdDataModel aDataModel) {
    dataModel = aDataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // Both type queries read the current data model, so their results change after setDataModel.
    return dataModel.getDeclaredTypes();
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return dataModel.getTypes();
  }
}
