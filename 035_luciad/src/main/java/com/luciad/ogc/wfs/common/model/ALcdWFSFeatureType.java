package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSAbstract;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSExtendedDescription;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTitle;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;
import com.luciad.ogc.ows.model.TLcdOWSWGS84BoundingBox;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * JavaBean representation of the WFS FeatureType data type.
 */
abstract class ALcdWFSFeatureType extends TLcdDataObject {

  // Properties from wfs:FeatureTypeType
  TLcdDataProperty NAME_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(0);
  /**
   * Indices 0 to 11 must match the declaration order in FeatureTypeType. The casts in the getters
   * fail at runtime if they drift.
   */
  TLcdDataProperty TITLES_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(1);
  TLcdDataProperty ABSTRACTS_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(2);
  TLcdDataProperty KEYWORDS_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(3);
  TLcdDataProperty DEFAULT_SRS_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(4);
  TLcdDataProperty OTHER_SRS_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(5);
  TLcdDataProperty NO_CRS_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(6);
  TLcdDataProperty OPERATIONS_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(7);
  TLcdDataProperty OUTPUT_FORMATS_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(8);
  TLcdDataProperty WGS84_BOUNDING_BOX_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(9);
  TLcdDataProperty METADATA_URL_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(10);
  TLcdDataProperty EXTENDED_DESCRIPTION_PROPERTY = SuperWFSDataTypes.FeatureTypeType.getDeclaredProperties().get(11);

  /**
   * Create a new instance of this class.
   */
  public ALcdWFSFeatureType() {
    // Defaults to FeatureTypeType. A type passed to the other constructor must still declare these
    // properties, or getValue fails.
    this(SuperWFSDataTypes.FeatureTypeType);
  }

  /**
   * Creates an instance of the given data type.
   */
  public ALcdWFSFeatureType(TLcdDataType aType) {
    super(aType);
  }

  public QName getName() {
    return (QName) getValue(NAME_PROPERTY);
  }

  public void setName(QName aValue) {
    setValue(NAME_PROPERTY, aValue);
  }

  /**
   * List-valued properties have only getters; callers change the returned list instead of setting
   * a new one.
   */
  List<TLinWFSTitle> getTitles() {
    return (List<TLinWFSTitle>) getValue(TITLES_PROPERTY);
  }

  List<TLinWFSAbstract> getAbstracts() {
    return (List<TLinWFSAbstract>) getValue(ABSTRACTS_PROPERTY);
  }

  public List<TLcdOWSKeywords> getKeywords() {
    return (List<TLcdOWSKeywords>) getValue(KEYWORDS_PROPERTY);
  }

  public String getDefaultSRS() {
    return (String) getValue(DEFAULT_SRS_PROPERTY);
  }

  public void setDefaultSRS(String aValue) {
    setValue(DEFAULT_SRS_PROPERTY, aValue);
  }

  public List<String> getOtherSRS() {
    return (List<String>) getValue(OTHER_SRS_PROPERTY);
  }

  /**
   * NoCRS is an untyped data object and is only reachable within the package.
   */
  ILcdDataObject getNoCRS() {
    return (ILcdDataObject) getValue(NO_CRS_PROPERTY);
  }

  void setNoCRS(ILcdDataObject aValue) {
    setValue(NO_CRS_PROPERTY, aValue);
  }

  public TLcdWFSOperationList getOperations() {
    return (TLcdWFSOperationList) getValue(OPERATIONS_PROPERTY);
  }

  public void setOperations(TLcdWFSOperationList aValue) {
    setValue(OPERATIONS_PROPERTY, aValue);
  }

  public TLcdWFSOutputFormatList getOutputFormats() {
    return (TLcdWFSOutputFormatList) getValue(OUTPUT_FORMATS_PROPERTY);
  }

  public void setOutputFormats(TLcdWFSOutputFormatList aValue) {
    setValue(OUTPUT_FORMATS_PROPERTY, aValue);
  }

  public List<TLcdOWSWGS84BoundingBox> getWGS84BoundingBox() {
    return (List<TLcdOWSWGS84BoundingBox>) getValue(WGS84_BOUNDING_BOX_PROPERTY);
  }

  public List<TLcdWFSMetadataURL> getMetadataURL() {
    return (List<TLcdWFSMetadataURL>) getValue(METADATA_URL_PROPERTY);
  }

  TLinWFSExtendedDescription getExtendedDescription() {
    return (TLinWFSExtendedDescription) getValue(EXTENDED_DESCRIPTION_PROPERTY);
  }

  void setExtendedDescription(TLinWFSExtendedDescription aValue) {
    setValue(EXTENDED_DESCRIPTION_PROPERTY, aValue);
  }
}
