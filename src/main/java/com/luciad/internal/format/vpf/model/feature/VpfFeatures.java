/*
 * Implements ILcdVPFFeature behaviour once, as static methods that take the feature as an
 * argument. Every lookup starts from the feature's feature class and its row entry in that class.
 * Attribute values are read from the feature class by column or through the accessor held by
 * VpfFeatureAccessorHolder. Writes are refused or passed to TLinDataObjectHelper. Equality,
 * hashing and toString also rely only on that class-and-entry pair.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.vpf.VpfFeatureAccessorHolder;
import com.luciad.shape.ILcdShapeList;

/**
 * Shared implementation of the ILcdVPFFeature methods, to which feature implementations delegate.
 */
class VpfFeatures {

  public static String getFeatureCode(ILcdVPFFeature aFeature) {
    return getFCode(aFeature);
  }

  public static String getAttributeCode(ILcdVPFFeature aFeature, int aIndex) {
    return aFeature.getVPFFeatureClass().getUserFeatureAttributeName(aIndex);
  }

  public static int getAttributeCount(ILcdVPFFeature aFeature) {
    return aFeature.getVPFFeatureClass().getUserFeatureAttributeCount();
  }

  /**
   * Resolves the code to a column index first; an unknown code (index -1) yields null instead of
   * an exception.
   */
  public static Object getAttributeValue(ILcdVPFFeature aFeature, String aAttributeCode) {
    int column_number = aFeature.getVPFFeatureClass().getFeatureAttributeIndex(aAttributeCode);
    if (column_number != -1) {
      return aFeature.getVPFFeatureClass().getFeatureAttributeValue(aFeature.getVPFFeatureClassEntry(), column_number);
    } else {
      return null;
    }
  }

  public static Object getAttributeValueAt(ILcdVPFFeature aFeature, int aIndex) {
    return aFeature.getVPFFeatureClass().getFeatureAttributeValue(aFeature.getVPFFeatureClassEntry(),
                                                                  VpfFeatureAccessorHolder.getAccessor().getAttributeCount(aFeature.getVPFFeatureClass(), aIndex));
  }

  /**
   * Reads the "f_code" attribute, returning an empty string when the column is absent or its value
   * is null.
   */
  public static String getFCode(ILcdVPFFeature aFeature) {
    String code = (String) getAttributeValue(aFeature, "f_code");
    return code != null ? code : "";
  }

  public static boolean isCanBeReferenced(ILcdVPFFeature aFeature) {
    return true;
  }

  /**
   * Ignored on purpose, so isCanBeReferenced always reports true.
   */
  public static void setCanBeReferenced(ILcdVPFFeature aFeature, boolean aCanBeReferenced) {
    // Cannot modify features
  }

  /**
   * The data type depends on how the feature was produced: a shape list gets the per-feature type,
   * any other feature the per-geometry type.
   */
  public static TLcdDataType getDataType(ILcdVPFFeature aFeature) {
    return VpfFeatureAccessorHolder.getAccessor().getDataType(aFeature.getVPFFeatureClass(),
                                                              getModelElementMode(aFeature));
  }

  /**
   * Validates the property against the feature's data type before using its index as the column
   * for the accessor.
   */
  public static Object getValue(ILcdVPFFeature aFeature, TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(aFeature, aProperty);
    return VpfFeatureAccessorHolder.getAccessor().getAttributeValue(aFeature.getVPFFeatureClass(),
                                                                   aFeature.getVPFFeatureClassEntry(),
                                                                   aProperty.getIndex());
  }

  public static Object getValueByName(ILcdVPFFeature aFeature, String aPropertyName) {
    return TLinDataObjectHelper.getValue(aFeature, aPropertyName);
  }

  public static void setValue(ILcdVPFFeature aFeature, TLcdDataProperty aProperty, Object aValue) {
    throw new UnsupportedOperationException("VPF features are not editable.");
  }

  public static void setValueByName(ILcdVPFFeature aFeature, String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(aFeature, aPropertyName, aValue);
  }

  public static boolean hasValue(ILcdVPFFeature aFeature, TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(aFeature, aProperty);
  }

  public static boolean hasValueByName(ILcdVPFFeature aFeature, String aPropertyName) {
    return TLinDataObjectHelper.hasValue(aFeature, aPropertyName);
  }

  /**
   * Counts the user feature attributes, so getFeature indexes the same attribute list.
   */
  public static int getFeatureCount(ILcdVPFFeature aFeature) {
    return aFeature.getVPFFeatureClass().getUserFeatureAttributeCount();
  }

  public static Object getFeature(ILcdVPFFeature aFeature, int aIndex) throws IndexOutOfBoundsException {
    return aFeature.getVPFFeatureClass().getUserFeatureAttributeValue(aFeature.getVPFFeatureClassEntry(), aIndex);
  }

  public static void setFeature(ILcdVPFFeature aFeature, int aIndex, Object aObject) throws IllegalArgumentException {
    throw new IllegalArgumentException("VPF features are not editable.");
  }

  public static boolean canSetFeature(ILcdVPFFeature aFeature, int aIndex) {
    return false;
  }

  /**
   * Requires the exact same runtime class, so features of different classes are never equal even
   * with the same class and entry.
   */
  public static boolean featureEquals(ILcdVPFFeature aFeature, Object o) {
    if (aFeature == o) {
      return true;
    }

    if (o == null || aFeature.getClass() != o.getClass()) {
      return false;
    }

    ILcdVPFFeature that = (ILcdVPFFeature) o;

    if (aFeature.getVPFFeatureClassEntry() != that.getVPFFeatureClassEntry()) {
      return false;
    }
    if (!aFeature.getVPFFeatureClass().equals(that.getVPFFeatureClass())) {
      return false;
    }

    return true;
  }

  /**
   * Combines the class hash and entry as 31 * h + entry: a class hash of 7 with entry 5 gives 222.
   */
  public static int featureHashCode(ILcdVPFFeature aFeature) {
    int result;
    result = aFeature.getVPFFeatureClass().hashCode();
    result = 31 * result + aFeature.getVPFFeatureClassEntry();
    return result;
  }

  /**
   * Renders the first user attribute value followed by the entry id, such as "ROAD, ID: 12". A
   * feature with no user attributes renders as an empty string.
   */
  public static String featureToString(ILcdVPFFeature aFeature) {
    if (getFeatureCount(aFeature) > 0) {
      return "" + getFeature(aFeature, 0) + ", ID: " + aFeature.getVPFFeatureClassEntry();
    }
    return "";
  }

  private static TLcdVPFModelDecoder.ModelElementMode getModelElementMode(ILcdVPFFeature aFeature) {
    return aFeature instanceof ILcdShapeList ?
           TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_FEATURE :
           TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_GEOMETRY;
  }
}
