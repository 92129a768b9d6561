package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * <p>Java class for TLinLTSOperation complex type.
 *
 */
public class TLinLTSOperation
    extends TLcdDataObject {

  /**
   * Binds to the operation type, which declares name first and the request list second.
   */
  public TLinLTSOperation() {
    this(TLinLTSDataTypes.OperationType);
  }

  public TLinLTSOperation(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the name property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getName() {
    return (String) getValue(NAME_PROPERTY);
  }

  /**
   * Sets the value of the name property.
   *
   * @param aValue allowed object is
   *               {@link String }
   */
  public void setName(String aValue) {
    setValue(NAME_PROPERTY, aValue);
  }

  /**
   * Gets the value of the httpRequest property.
   *
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present. For example, to add a new item.
   *
   * <pre>
   *    getHTTPRequest().add(newItem);
   * </pre>
   *
   *
   * Objects of the following type(s) are allowed in the list
   * {@link TLinLTSHTTPRequest }
   */
  public List<TLinLTSHTTPRequest> getHTTPRequest() {
    // Unchecked cast to a live list; modify it in place to add requests, since there is no setter.
    return (List<TLinLTSHTTPRequest>) getValue(HTTP_REQUEST_PROPERTY);
  }

  /**
   * The data property representing the {@link String name} property.
   */
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.OperationType.getDeclaredProperties().get(0);
  /**
   * The data property representing the {@link List<TLinLTSHTTPRequest> HTTPRequest} list.
   */
  public static final TLcdDataProperty HTTP_REQUEST_PROPERTY = TLinLTSDataTypes.OperationType.getDeclaredProperties().get(1);

}
