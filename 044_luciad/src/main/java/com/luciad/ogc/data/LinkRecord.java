/*
 * Abstract NamedElement subclass defaulting to the service-identification type that maps five
 * declared properties by position: a code name, a string list, a URI list, a title string and a
 * second string list. Scalar values have setters, while the three lists are exposed only through
 * getters.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

abstract class LinkRecord extends NamedElement {
  /**
   * Indexes 0 to 4 are tied to the service-identification declaration order, so moving a property
   * in the model shifts every accessor after it.
   */
  public static final TLcdDataProperty GEOMETRY =
      (TLcdDataProperty) OwsDataModel.serviceIdentificationType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TAGS =
      (TLcdDataProperty) OwsDataModel.serviceIdentificationType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty URIS =
      (TLcdDataProperty) OwsDataModel.serviceIdentificationType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty TITLE =
      (TLcdDataProperty) OwsDataModel.serviceIdentificationType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty NOTES =
      (TLcdDataProperty) OwsDataModel.serviceIdentificationType.getDeclaredProperties().get(4);

  public LinkRecord() {
    this(OwsDataModel.serviceIdentificationType);
  }

  public LinkRecord(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }

  public CodeName getGeometry() {
    return (CodeName) getValue(GEOMETRY);
  }

  public void setGeometry(CodeName value) {
    setValue(GEOMETRY, value);
  }

  public List<String> getTags() {
    return (List<String>) getValue(TAGS);
  }

  /**
   * Unchecked cast to a list of java.net.URI.
   */
  public List<URI> getUris() {
    return (List<URI>) getValue(URIS);
  }

  public String getTitle() {
    return (String) getValue(TITLE);
  }

  public void setTitle(String value) {
    setValue(TITLE, value);
  }

  public List<String> getNotes() {
    return (List<String>) getValue(NOTES);
  }
}
