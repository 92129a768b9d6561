package com.luciad.format.mif;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.util.ILcdClassContentDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.List;
import java.util.Set;

/**
 * <p>Provides information about the structure and contents of a data source in MIF format (<code>.mif</code> file). The model descriptor looks at the type of geometry in the source using, for example, the POINT, LINE, etc. static constants.</p>
 *
 * <p>In addition to the MIF geometry types, there is also the secondary element type "collection".</p>
 */
public class TLcdMIFModelDescriptor extends TLcdFeaturedModelDescriptor
    implements ILcdDataModelDescriptor,
               ILcdModelDescriptor, ILcdClassContentDescriptor, ILcdFeaturedDescriptor {

  /**
   * <code>"MIF"</code>, the type name of this model descriptor.
   */
  public static final String TYPE_NAME = "MIF";

  // MIF geometry types, same values as in ILcdMIFShape
  public static final short POINT = 0;
  public static final short LINE = 1;
  public static final short PLINE = 2;
  public static final short REGION = 3;
  public static final short ARC = 4;
  public static final short TEXT = 5;
  public static final short RECT = 6;
  public static final short ROUNDRECT = 7;
  public static final short ELLIPSE = 8;
  public static final short MULTIPOINT = 9;

  /**
   * Taken from ILcdMIFShape so the two collection codes cannot drift apart.
   */
  public static final short COLLECTION = ILcdMIFShape.COLLECTION;

  private Class[] contentClasses;
  private short[] mifGeometryTypes;
  private TLcdDataType dataType;

  /**
   * Constructs a descriptor from given arguments.
   * @param aStrFileName    the file name.
   * @param aDisplayName    the display name.
   * @param aGeomTypes      a list of supported geometry types (POINT, LINE, etc.).
   * @param aAttributeNames the attribute names from MID file.
   * @param aAttributeValueClasses an array of Class instances indicating the Java-classes to be associated with the respective attribute names from the file.
   *
   * @deprecated Use {@link #TLcdMIFModelDescriptor(String, String, short[], TLcdDataType)} instead.
   */
  @Deprecated
  public TLcdMIFModelDescriptor(String aStrFileName, String aDisplayName, short[] aGeomTypes,
                                String[] aAttributeNames, Class[] aAttributeValueClasses) {

    // The geometry type array is stored by reference, so later changes to it by the caller show
    // through the getters.
    super(aStrFileName, TYPE_NAME, aDisplayName, aAttributeNames, aAttributeValueClasses);
    mifGeometryTypes = aGeomTypes;
  }

  /**
   * Constructs a descriptor from given arguments.
   * @param aStrFileName    the file name.
   * @param aDisplayName    the display name.
   * @param aGeomTypes      a list of supported geometry types (POINT, LINE, etc.).
   * @param aAttributeNames the attribute names from MID file.
   *
   * @deprecated Use {@link #TLcdMIFModelDescriptor(String, String, short[], TLcdDataType)} instead.
   */
  @Deprecated
  public TLcdMIFModelDescriptor(String aStrFileName, String aDisplayName, short[] aGeomTypes,
                                String[] aAttributeNames) {
    super(aStrFileName, TYPE_NAME, aDisplayName, aAttributeNames);
    mifGeometryTypes = aGeomTypes;
  }

  /**
   * Constructs a new MIF model descriptor given the parameters.
   * @param aSourceName    The name of the file.
   * @param aDisplayName   The display name for the model.
   * @param aGeomTypes     A list of supported geometry types.
   * @param aMIFDataType   The MIF data type.
   */
  public TLcdMIFModelDescriptor(String aSourceName,
                                String aDisplayName,
                                short[] aGeomTypes,
                                TLcdDataType aMIFDataType) {
    // Feature names and classes are derived from the data type's properties in declaration order,
    // so index i in both arrays describes the same property.
    super(aSourceName, TYPE_NAME, aDisplayName,
          getFeatureNames(aMIFDataType),
          getFeatureClasses(aMIFDataType));
    mifGeometryTypes = aGeomTypes;
    dataType = aMIFDataType;
  }

  private static Class[] getFeatureClasses(TLcdDataType aMIFDataType) {
    List<TLcdDataProperty> properties = aMIFDataType.getProperties();
    Class[] result = new Class[properties.size()];
    for (int i = 0; i < properties.size(); i++) {
      // The class reported for a property is the instance class of its type; for the MIF primitive
      // types this is the instance class of their core supertype.
      result[i] = properties.get(i).getType().getInstanceClass();
    }
    return result;
  }

  private static String[] getFeatureNames(TLcdDataType aMIFDataType) {
    List<TLcdDataProperty> properties = aMIFDataType.getProperties();
    String[] result = new String[properties.size()];
    for (int i = 0; i < properties.size(); i++) {
      result[i] = properties.get(i).getName();
    }
    return result;
  }

  /**
   * getShapeType, getShapeTypes and getMIFGeometryTypes all return the same internal array, not a
   * copy.
   */
  public short[] getShapeType() {
    return mifGeometryTypes;
  }

  /**
   * Returns the MIF geometry types.
   *
   * @return the MIF geometry types.
   */
  public short[] getShapeTypes() {
    return mifGeometryTypes;
  }

  /**
   * Returns the MIF geometry types.
   *
   * @return the MIF geometry types.
   */
  public short[] getMIFGeometryTypes() {
    return mifGeometryTypes;
  }

  /**
   * Returns the number of content classes in the element.
   * @return number of content classes.
   */
  public int getContentClassCount() {
    // Content classes are null until setContentClasses is called; the count is then 0.
    return (contentClasses == null
            ) ? 0 : contentClasses.length;
  }

  /**
   * Returns a selected content class based on the given index.
   * @param aIndex an index that selects a specific content class.
   * @return a content class.
   */
  public Class getContentClass(int aIndex) {
    // With content classes set, an index outside the array throws; before they are set, any index
    // yields null.
    return (contentClasses == null
            ) ? null : contentClasses[aIndex];
  }

  void setContentClasses(Class[] aTypes) {
    contentClasses = aTypes;
  }

  /**
   * Returns true if element contains the given class.
   * @param aClass the class to check for.
   * @return a true or false.
   */
  public boolean contentContainsClass(Class aClass) {
    if (aClass == null) {
      return false;
    }

    if (contentClasses == null) {
      return false;
    }

    boolean lFound = false;

    // Stops at the first match; a null entry in the array would throw on equals.
    for (int i = 0; i < contentClasses.length && !lFound; i++) {
      lFound = contentClasses[i].equals(aClass);
    }

    return lFound;
  }

  @Override
  public TLcdDataModel getDataModel() {
    // Descriptors made by the deprecated constructors have no data type, so the unknown type's
    // model is reported instead.
    return dataType == null ? TLcdUnknownDataTypes.UNKNOWN_TYPE.getDataModel() : dataType.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // Always a single element type: the MIF data type, or the unknown type when none was given.
    return dataType == null ? TLinDataModelDescriptorUtil.getSingletonSet(TLcdUnknownDataTypes.UNKNOWN_TYPE) : TLinDataModelDescriptorUtil.getSingletonSet(dataType);
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return dataType == null ? TLinDataModelDescriptorUtil.getModelTypes(TLcdUnknownDataTypes.UNKNOWN_TYPE) : TLinDataModelDescriptorUtil.getModelTypes(dataType);
  }

}
