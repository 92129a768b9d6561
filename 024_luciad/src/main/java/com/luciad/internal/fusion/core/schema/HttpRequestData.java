package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object for type <code>HttpRequestType</code>.
 */
public class HttpRequestData extends TLcdDataObject {

  //properties
  public static final TLcdDataProperty key = LtsDataModel.httpRequestType.getDeclaredProperties().get(0);
  /**
   * Indices follow httpRequestType's declared order: key first, defaultValue second.
   */
  public static final TLcdDataProperty defaultValue = LtsDataModel.httpRequestType.getDeclaredProperties().get(1);

  public HttpRequestData() {
    this(LtsDataModel.httpRequestType);
  }

  public HttpRequestData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the attribute <code>key</code>.
   *
   * @return The value of the attribute <code>key</code>.
   */
  public String getKey() {
    return (String) getValue(key);
  }

  /**
   * Sets the value of the attribute <code>key</code>
   *
   * @param key The value of the attribute <code>key</code>.
   */
  public void setKey(String key) {
    // The class name is needed because the parameter shadows the static field.
    setValue(HttpRequestData.key, key);
  }

  /**
   * Returns the value of the element <code>DefaultValue</code>.
   *
   * @return The value of the element <code>DefaultValue</code>.
   */
  public OnlineResourceData getDefaultValue() {
    // The default value is an OnlineResourceData element, not a plain string. It is null when
    // never set.
    return (OnlineResourceData) getValue(defaultValue);
  }

  /**
   * Sets the value of the element <code>DefaultValue</code>
   *
   * @param defaultValue The value of the element <code>DefaultValue</code>.
   */
  public void setDefaultValue(OnlineResourceData defaultValue) {
    setValue(HttpRequestData.defaultValue, defaultValue);
  }
}
