package com.luciad.format.mif;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.model.ModelTypeSets;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.FeatureModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TypeAware;

import java.util.List;
import java.util.Set;

/**
 * This class describes a MIF model.
 * The format name is "MIF".
 */
public class MifModelDescriptor extends FeatureModelDescriptor implements DataModelDescriptor, ILcdModelDescriptor, ILcdFeaturedDescriptor, TypeAware {

  /**
   * Format name for MIF model descriptors is "MIF".
   */
  public static final String FORMAT_NAME = "MIF";


  /**
   * Type code for a column shape.
   */
  public static final short COLUMN_SHAPE = 0;
  /**
   * Type code for a point shape.
   */
  public static final short POINT_SHAPE = 1;
  /**
   * Type code for a polyline shape.
   */
  public static final short POLYLINE_SHAPE = 2;
  /**
   * Type code for an arc shape.
   */
  public static final short ARC_SHAPE = 3;
  /**
   * Type code for a region shape.
   */
  public static final short REGION_SHAPE = 4;
  /**
   * Type code for a rectangle shape.
   */
  public static final short RECT_SHAPE = 5;
  /**
   * Type code for a rounded rectangle shape.
   */
  public static final short ROUNDED_RECT_SHAPE = 6;
  /**
   * Type code for an ellipse shape.
   */
  public static final short ELLIPSE_SHAPE = 7;
  /**
   * Type code for a multipoint shape.
   */
  public static final short MULTIPOINT_SHAPE = 8;
  /**
   * Type code for a text shape.
   */
  public static final short TEXT_SHAPE = 9;
  /**
   * Type code for a collection shape.
   */
  public static final short COLLECTION_SHAPE = 10;


  /**
   * getPropertyTypes, getTypeCodes and getColumnTypes all return this same array, so changes made
   * through any of them are seen by the others.
   */
  private short[] propertyTypes;
  private TLcdDataType dataType;
  /**
   * This stays null until setInstanceClasses is called. getCount, getTypeAt and supports treat
   * null as a model with no shapes.
   */
  private Class[] instanceClasses;

  /**
   * Creates a new MIF model descriptor.
   *
   * @param typeName      The name for the model of the MIF file.
   * @param source        the source string of the MIF file. Can be used by an instance of this descriptor's model
   *                      to refer to the original MIF file.
   * @param propertyTypes the types of the properties that describe the named features of the MIF file.
   * @param propertyNames the names of the properties that describe the named features of the MIF file.
   * @deprecated Use {@link #MifModelDescriptor(String, String, short[], TLcdDataType)} instead,
   *             to preserve the property names for possible re-export
   */
  @Deprecated
  public MifModelDescriptor(String typeName, String source, short[] propertyTypes, String[] propertyNames) {
    // The deprecated constructors leave dataType null, so the data model and type sets fall back
    // to UNKNOWN_TYPE.
    super(typeName, FORMAT_NAME, source, propertyNames);
    this.propertyTypes = propertyTypes;
  }

  /**
   * Creates a new MIF model descriptor.
   *
   * @param typeName        The name for the model of the MIF file.
   * @param source          the source string of the MIF file. Can be used by an instance of this descriptor's model
   *                        to refer to the original MIF file.
   * @param propertyTypes   the types of the properties that describe the named features of the MIF file.
   * @param propertyNames   the names of the properties that describe the named features of the MIF file.
   * @param propertyClasses the instance classes of these properties.
   * @deprecated Use {@link #MifModelDescriptor(String, String, short[], TLcdDataType)} instead,
   *             to preserve the property names for possible re-export
   */
  @Deprecated
  public MifModelDescriptor(String typeName, String source, short[] propertyTypes, String[] propertyNames, Class[] propertyClasses) {
    super(typeName, FORMAT_NAME, source, propertyNames, propertyClasses);
    this.propertyTypes = propertyTypes;
  }

  /**
   * Creates a new MIF model descriptor.
   *
   * @param typeName      The name for the model of the MIF file.
   * @param source        the source string of the MIF file. Can be used by an instance of this descriptor's model
   *                      to refer to the original MIF file.
   * @param propertyTypes the types of the properties that describe the named features of the MIF file.
   * @param dataType      a Data Type with the given property names.
   */
  public MifModelDescriptor(String typeName, String source, short[] propertyTypes, TLcdDataType dataType) {
    // Static helpers are used because the instance cannot be used before super returns. Both
    // arrays follow the property order of dataType, so index i in each refers to the same
    // property.
    super(typeName, FORMAT_NAME, source, getPropertyNames(dataType), getPropertyClasses(dataType));
    this.propertyTypes = propertyTypes;
    this.dataType = dataType;
  }

  private static Class[] getPropertyClasses(TLcdDataType dataType) {
    // A null dataType throws a NullPointerException here, before any field is set.
    List properties = dataType.getProperties();
    Class[] propertyClasses = new Class[properties.size()];
    for (int i = 0; i < properties.size(); i++) {
      propertyClasses[i] = ((TLcdDataProperty) properties.get(i)).getType().getInstanceClass();
    }
    return propertyClasses;
  }

  private static String[] getPropertyNames(TLcdDataType dataType) {
    List properties = dataType.getProperties();
    String[] propertyNames = new String[properties.size()];
    for (int i = 0; i < properties.size(); i++) {
      propertyNames[i] = ((TLcdDataProperty) properties.get(i)).getName();
    }
    return propertyNames;
  }

  /**
   * Returns the types of the properties that describe the named features of the MIF file.
   *
   * @return the types of the properties that describe the named features.
   */
  public short[] getPropertyTypes() {
    return propertyTypes;
  }

  /**
   * Returns the types of each attribute
   * (as defined by {@link com.luciad.shape.NamedFeatureDataObject NamedFeatureDataObject}),
   * in this MIF model.
   * The type is one of the listed below
   * values describing the corresponding
   * MIF shape.
   *
   * @return the type of each attribute.
   *
   * @see #COLUMN_SHAPE
   * @see #POINT_SHAPE
   * @see #POLYLINE_SHAPE
   * @see #ARC_SHAPE
   * @see #REGION_SHAPE
   * @see #RECT_SHAPE
   * @see #ROUNDED_RECT_SHAPE
   * @see #ELLIPSE_SHAPE
   * @see #MULTIPOINT_SHAPE
   * @see #TEXT_SHAPE
   * @see #COLLECTION_SHAPE
   */
  public short[] getTypeCodes() {
    return propertyTypes;
  }


  /**
   * Returns the types of each attribute
   * (as defined by {@link com.luciad.shape.NamedFeatureDataObject NamedFeatureDataObject}),
   * in this MIF model.
   *
   * @return the type of each attribute.
   */
  public short[] getColumnTypes() {
    return propertyTypes;
  }


  /**
   * Returns the number of shapes in this model.
   *
   * @return the number of shapes in this model.
   */
  @Override
  public int getCount() {
    // Zero shapes are reported until instance classes have been set.
    if (instanceClasses == null) {
      return 0;
    }
    return instanceClasses.length;
  }

  /**
   * Returns the type of the shape at the given position in the MIF file.
   *
   * @param pIndex the index of the shape for which the type is requested.
   *
   * @return the type of the shape at the given position in the MIF file.
   */
  @Override
  public Class getTypeAt(int pIndex) {
    if (instanceClasses == null) {
      return null;
    }
    // Once set, an index outside 0 to getCount()-1 throws ArrayIndexOutOfBoundsException.
    return instanceClasses[pIndex];
  }

  /**
   * The array is kept as given, so later changes by the caller affect getCount, getTypeAt and
   * supports.
   */
  void setInstanceClasses(Class[] pInstanceClasses) {
    instanceClasses = pInstanceClasses;
  }

  /**
   * Returns <code>true</code> when the type passed in is one of the
   * shape types present in this MIF file.
   *
   * @param pType the type whose presence is requested.
   *
   * @return whether the type is contained in the MIF file.
   */
  @Override
  public boolean supports(Class pType) {
    if (pType == null) {
      return false;
    }
    if (instanceClasses == null) {
      return false;
    }

    boolean content = false;
    int i = 0;
    // The loop stops at the first match. Class.equals is identity, so a subclass of a listed class
    // does not count.
    while ((i < instanceClasses.length) && !content) {

      content = instanceClasses[i].equals(pType);
      i++;
    }
    return content;
  }

  @Override
  public TLcdDataModel getDataModel() {
    // Without a data type, the data model of UNKNOWN_TYPE is returned instead of null.
    return dataType == null ? TLcdUnknownDataTypes.UNKNOWN_TYPE.getDataModel() : dataType.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // The fallback is the same as in getDataModel, so callers never get null here.
    return dataType == null ? ModelTypeSets.singletonTypeSet(TLcdUnknownDataTypes.UNKNOWN_TYPE) : ModelTypeSets.singletonTypeSet(dataType);
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // Model types are derived from the same type that getModelElementTypes reports.
    return dataType == null ? ModelTypeSets.getModelTypes(TLcdUnknownDataTypes.UNKNOWN_TYPE) : ModelTypeSets.getModelTypes(dataType);
  }

}
