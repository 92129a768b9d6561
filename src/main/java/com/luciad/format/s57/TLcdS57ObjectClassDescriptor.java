package com.luciad.format.s57;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * This class contains the description of an object class, identified by a code and an acronym
 * string. The descriptor also contains an array of references to its associated attribute
 * descriptors.
 */
public class TLcdS57ObjectClassDescriptor implements ILcdFeaturedDescriptor {

  private String acronym;
  private int code;
  private TLcdS57AttributeClassDescriptor[] attributeClassDescriptors;
  private TLcdDataType dataType;

  /**
   * Creates a new S57 object class descriptor.
   *
   * @param aCode the code of this object class descriptor
   * @param aAcronym the acronym of this object class descriptor
   * @param aAttributeClassDescriptors an array of {@link TLcdS57AttributeClassDescriptor}
   * @param aDataType the data type that corresponds to the S57 object class type
   */
  public TLcdS57ObjectClassDescriptor(int aCode, String aAcronym, TLcdS57AttributeClassDescriptor[] aAttributeClassDescriptors, TLcdDataType aDataType) {
    // The feature methods read this array directly, so it must not be null. An empty array is
    // allowed.
    if (aAttributeClassDescriptors == null) {
      throw new NullPointerException();
    }
    acronym = aAcronym;
    code = aCode;
    // The array is stored as given, without a copy.
    attributeClassDescriptors = aAttributeClassDescriptors;
    // A null data type falls back to OBJECT_TYPE.
    dataType = aDataType != null ? aDataType : TLcdCoreDataTypes.OBJECT_TYPE;
  }

  /**
   * The acronym and the attribute array stay null and the code stays 0 until the setters run. The
   * decoder fills them in, and links the data type only after the data model is built.
   */
  TLcdS57ObjectClassDescriptor() {
    dataType = TLcdCoreDataTypes.OBJECT_TYPE;
  }

  /**
   * Returns the data type that corresponds to the S57 object class type
   *
   * @return the data type that corresponds to the S57 object class type
   */
  public TLcdDataType getDataType() {
    return dataType;
  }

  void setDataType(TLcdDataType aDataType) {
    dataType = aDataType;
  }

  /**
   * Returns the acronym of this object class descriptor.
   *
   * @return the acronym of this object class descriptor
   */
  public String getAcronym() {
    return acronym;
  }

  void setAcronym(String aAcronym) {
    acronym = aAcronym;
  }

  /**
   * Returns the code of this object class descriptor.
   *
   * @return the code of this object class descriptor
   */
  public int getCode() {
    return code;
  }

  void setCode(int aCode) {
    code = aCode;
  }

  /**
   * Returns the attribute class descriptor of the given index.
   *
   * @param aIndex the index of the attribute to return
   * @return the attribute class descriptor of the given index
   */
  public TLcdS57AttributeClassDescriptor getAttributeClassDescriptor(int aIndex) {
    // The index must be in [0, getAttributeClassDescriptorCount()). Otherwise an
    // ArrayIndexOutOfBoundsException is thrown.
    return attributeClassDescriptors[aIndex];
  }

  /**
   * Returns the number of attribute class descriptors.
   *
   * @return the number of attribute class descriptors
   */
  public int getAttributeClassDescriptorCount() {
    return attributeClassDescriptors.length;
  }

  void setAttributeClassDescriptors(TLcdS57AttributeClassDescriptor[] aAttributeClassDescriptors) {
    attributeClassDescriptors = aAttributeClassDescriptors;
  }

  //Implementation of the ILcdFeaturedDescriptor interface

  /**
   * {@inheritDoc}
   * <p/>
   * Attributes of the S57 attribute class descriptors are used as
   * feature descriptors.
   */
  public Class getFeatureClass(int aIndex) {
    // Each attribute descriptor's type must be non-null. This returns the Java class of that type.
    return attributeClassDescriptors[aIndex].getType().getJavaClass();
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Attributes of the S57 attribute class descriptors are used as
   * feature within a feature descriptor.
   */
  public int getFeatureCount() {
    return attributeClassDescriptors.length;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Acronyms of the S57 attribute class descriptors are used as
   * feature names within a feature descriptor.
   */
  public int getFeatureIndex(String aName) {
    // Linear scan where the first match wins. Returns -1 when no attribute has this acronym. Every
    // attribute acronym must be non-null.
    for (int i = 0; i < attributeClassDescriptors.length; ++i) {
      if (attributeClassDescriptors[i].getAcronym().equals(aName)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Acronyms of the S57 attribute class descriptors are used as
   * feature names within a feature descriptor.
   */
  public String getFeatureName(int aIndex) {
    return attributeClassDescriptors[aIndex].getAcronym();
  }


  //Miscellaneous

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdS57ObjectClassDescriptor that = (TLcdS57ObjectClassDescriptor) o;

    // Equality and hashCode depend on the code only. Two descriptors with the same code but
    // different acronyms or attributes are equal.
    return code == that.code;
  }

  @Override
  public int hashCode() {
    return code;
  }

  @Override
  public String toString() {
    return acronym;
  }
}
