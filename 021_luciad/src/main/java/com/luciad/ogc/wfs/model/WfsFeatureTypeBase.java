/*
 * Raw property access for one feature-type entry, using the twelve declared properties of
 * featureTypeType taken by index. WfsFeatureType builds its convenience API on these accessors. It
 * treats the first element of the title and abstract lists as the single title and abstract,
 * toggles the bounding box through the package-private setter, and merges the extents into one
 * bounds object. List-valued properties have no setters, so callers add and remove through the
 * list a getter returns.
 */
package com.luciad.ogc.wfs.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.model.FeatureTypeList;
import com.luciad.internal.ogc.wfs.common.model.LocalizedString;
import com.luciad.internal.ogc.wfs.common.model.LocalizedText;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.ogc.common.model.BoundingBox;
import com.luciad.ogc.common.model.Keyword;

import java.util.List;

import javax.xml.namespace.QName;

abstract class WfsFeatureTypeBase extends TLcdDataObject {
  /**
   * Indices 0 to 11 must follow the declaration order of featureTypeType. A shifted index binds a
   * getter to another property, which shows up as a ClassCastException or a wrong value.
   */
  TLcdDataProperty nameProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(0);
  TLcdDataProperty titleListProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(1);
  TLcdDataProperty abstractListProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(2);
  TLcdDataProperty keywordsProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(3);
  TLcdDataProperty srsProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(4);
  TLcdDataProperty outputFormatsProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(5);
  TLcdDataProperty boundingBoxProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(6);
  TLcdDataProperty operationsProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(7);
  TLcdDataProperty timesProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(8);
  TLcdDataProperty extentsProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(9);
  TLcdDataProperty onlineResourcesProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(10);
  TLcdDataProperty featureSourceProperty = (TLcdDataProperty) SchemaTypes.featureTypeType.getDeclaredProperties().get(11);

  public WfsFeatureTypeBase() {
    this(SchemaTypes.featureTypeType);
  }

  public WfsFeatureTypeBase(TLcdDataType type) {
    super(type);
  }

  public QName getName() {
    return (QName) getValue(nameProperty);
  }

  public void setName(QName name) {
    setValue(nameProperty, name);
  }

  /**
   * Package-private because outside code goes through getTitle and setTitle, which read and write
   * only the first localized entry, creating it when the list is empty.
   */
  List<LocalizedString> getTitles() {
    return (List<LocalizedString>) getValue(titleListProperty);
  }

  List<LocalizedText> getAbstracts() {
    return (List<LocalizedText>) getValue(abstractListProperty);
  }

  public List<Keyword> getKeywords() {
    return (List<Keyword>) getValue(keywordsProperty);
  }

  public String getSrs() {
    return (String) getValue(srsProperty);
  }

  public void setSrs(String srs) {
    setValue(srsProperty, srs);
  }

  public List<String> getOutputFormats() {
    return (List<String>) getValue(outputFormatsProperty);
  }

  /**
   * A null value means there is no bounding box. hasBoundingBox tests exactly that, and
   * setHasBoundingBox fills the slot with a fresh featureTypeNoCRSType instance only when it is
   * empty.
   */
  ILcdDataObject getBoundingBox() {
    return (ILcdDataObject) getValue(boundingBoxProperty);
  }

  void setBoundingBox(ILcdDataObject boundingBox) {
    setValue(boundingBoxProperty, boundingBox);
  }

  public WfsOperationSet getOperations() {
    return (WfsOperationSet) getValue(operationsProperty);
  }

  public void setOperations(WfsOperationSet operations) {
    setValue(operationsProperty, operations);
  }

  public WfsStringValues getTimeValues() {
    return (WfsStringValues) getValue(timesProperty);
  }

  public void setTimeValues(WfsStringValues timeValues) {
    setValue(timesProperty, timeValues);
  }

  /**
   * getBounds keeps only the extents whose lower and upper corners both have at least two non-NaN
   * coordinates. If none qualify, it returns null.
   */
  public List<BoundingBox> getExtents() {
    return (List<BoundingBox>) getValue(extentsProperty);
  }

  public List<WfsOnlineResource> getOnlineResources() {
    return (List<WfsOnlineResource>) getValue(onlineResourcesProperty);
  }

  /**
   * Package-private accessor for a FeatureTypeList value; this class offers no public counterpart.
   */
  FeatureTypeList getFeatureSource() {
    return (FeatureTypeList) getValue(featureSourceProperty);
  }

  void setFeatureSource(FeatureTypeList featureSource) {
    setValue(featureSourceProperty, featureSource);
  }
}
