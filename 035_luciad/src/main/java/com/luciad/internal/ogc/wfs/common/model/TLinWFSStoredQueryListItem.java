package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.net.URI;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * <p>Data object for the StoredQueryListItemType complex type.</p>
 */
public class TLinWFSStoredQueryListItem extends TLcdDataObject {

  /**
   * Indices follow the declared order of StoredQueryListItemType: id, title, returnFeatureType.
   * Changing that order remaps the getters below.
   */
  TLcdDataProperty ID_PROPERTY = SuperWFSDataTypes.StoredQueryListItemType.getDeclaredProperties().get(0);
  TLcdDataProperty TITLE_PROPERTY = SuperWFSDataTypes.StoredQueryListItemType.getDeclaredProperties().get(1);
  TLcdDataProperty RETURN_FEATURE_TYPE_PROPERTY = SuperWFSDataTypes.StoredQueryListItemType.getDeclaredProperties().get(2);

  public TLinWFSStoredQueryListItem() {
    this(SuperWFSDataTypes.StoredQueryListItemType);
  }

  /**
   * Property constants come from StoredQueryListItemType, so aType is expected to be that type or
   * one derived from it.
   */
  public TLinWFSStoredQueryListItem(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the id property.
   */
  public URI getId() {
    // Null when unset; no default is applied.
    return (URI) getValue(ID_PROPERTY);
  }

  /**
   * Sets the value of the id property.
   */
  public void setId(URI aValue) {
    setValue(ID_PROPERTY, aValue);
  }

  /**
   * Gets the value of the title property.
   */
  public List<TLinWFSTitle> getTitle() {
    //noinspection unchecked
    return (List<TLinWFSTitle>) getValue(TITLE_PROPERTY);
  }

  /**
   * Gets the value of the returnFeatureType property.
   */
  public List<QName> getReturnFeatureType() {
    //noinspection unchecked
    return (List<QName>) getValue(RETURN_FEATURE_TYPE_PROPERTY);
  }
}
