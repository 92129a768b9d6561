/*
 * Holds a WFS feature type description as plain bean state. Scalar properties have getters and
 * setters, while list properties are final fields created empty and filled by adding to the lists
 * the getters return. Titles, abstracts and the NoCRS flag are package-private, so only this
 * package can read or change them. The setters do no validation and accept null, and nothing ties
 * defaultSRS, otherSRS and noCRS to each other.
 */
package com.luciad.ogc.wfs.common.model;

import com.luciad.internal.ogc.wfs.common.model.TLinWFSAbstract;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSTitle;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;
import com.luciad.ogc.ows.model.TLcdOWSWGS84BoundingBox;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * JavaBean representation of the WFS FeatureType data type.
 */
abstract class ALcdWFSFeatureType {

  // Properties from wfs:FeatureTypeType
  private QName name;
  /**
   * The list-valued properties are never null: the getters return these live lists.
   */
  private final List<TLinWFSTitle> titles = new ArrayList<>();
  private final List<TLinWFSAbstract> abstracts = new ArrayList<>();
  private final List<TLcdOWSKeywords> keywords = new ArrayList<>();
  private String defaultSRS;
  /**
   * SRS names beyond defaultSRS, and nothing stops a duplicate of defaultSRS from being added
   * here.
   */
  private final List<String> otherSRS = new ArrayList<>();
  /**
   * False until setNoCRS(true) is called.
   */
  private boolean noCRS;
  /**
   * Null until setOperations is called, unlike the list fields, which start empty.
   */
  private TLcdWFSOperationList operations;
  private TLcdWFSOutputFormatList outputFormats;
  private final List<TLcdOWSWGS84BoundingBox> wgs84BoundingBox = new ArrayList<>();
  private final List<TLcdWFSMetadataURL> metadataURL = new ArrayList<>();

  public QName getName() {
    return name;
  }

  public void setName(QName aValue) {
    name = aValue;
  }

  List<TLinWFSTitle> getTitles() {
    return titles;
  }

  List<TLinWFSAbstract> getAbstracts() {
    return abstracts;
  }

  public List<TLcdOWSKeywords> getKeywords() {
    return keywords;
  }

  public String getDefaultSRS() {
    return defaultSRS;
  }

  public void setDefaultSRS(String aValue) {
    defaultSRS = aValue;
  }

  public List<String> getOtherSRS() {
    return otherSRS;
  }

  /**
   * Whether the feature type has the NoCRS element, which is only reachable within the package.
   */
  boolean isNoCRS() {
    return noCRS;
  }

  void setNoCRS(boolean aValue) {
    noCRS = aValue;
  }

  public TLcdWFSOperationList getOperations() {
    return operations;
  }

  public void setOperations(TLcdWFSOperationList aValue) {
    operations = aValue;
  }

  public TLcdWFSOutputFormatList getOutputFormats() {
    return outputFormats;
  }

  public void setOutputFormats(TLcdWFSOutputFormatList aValue) {
    outputFormats = aValue;
  }

  public List<TLcdOWSWGS84BoundingBox> getWGS84BoundingBox() {
    return wgs84BoundingBox;
  }

  public List<TLcdWFSMetadataURL> getMetadataURL() {
    return metadataURL;
  }
}
