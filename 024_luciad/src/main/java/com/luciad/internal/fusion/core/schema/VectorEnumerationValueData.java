/*
 * One entry of an enumeration: a display name and a string value, both stored as properties whose
 * handles are resolved by index from the enumeration value type.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class VectorEnumerationValueData extends TLcdDataObject {

  public static final TLcdDataProperty displayNameProperty = LtsDataModel.vectorEnumeration.getDeclaredProperties().get(0);
  public static final TLcdDataProperty valueProperty = LtsDataModel.vectorEnumeration.getDeclaredProperties().get(1);

  public VectorEnumerationValueData() {
    this(LtsDataModel.vectorEnumeration);
  }

  public VectorEnumerationValueData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Property defining the human-readable name of this value.
   *
   * @return A string.
   */

  public String getDisplayName() {
    return (String) getValue(displayNameProperty);
  }

  public void setDisplayName(String value) {
    setValue(displayNameProperty, value);
  }

  /**
   * Property defining the value.
   *
   * @return A string.
   */

  public String getValue() {
    // getValue with the property argument resolves to the inherited one-argument method, not to
    // this no-argument one, so there is no recursion.
    return (String) getValue(valueProperty);
  }

  public void setValue(String value) {
    // Likewise this calls the inherited two-argument setValue, not the single-argument overload it
    // sits in.
    setValue(valueProperty, value);
  }
}
