/*
 * Models a simple type that becomes an enumeration once its mutable values list is non-empty.
 * isSimpleType returns true, so the schema writer treats it through asSimpleType.
 */
package com.luciad.internal.format.schema;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple type.
 */
public class TLinXSSimpleType extends TLinXSType {

  private List<String> values = new ArrayList<String>();

  /**
   * Types built by name default their base to the schema set's anySimpleType; wrapped library
   * types take their base from the wrapped type instead.
   */
  TLinXSSimpleType(String aName, TLinXSSchema aSchema, TLcdDataType aType) {
    super(aName, aSchema, aType);
    setBaseType(getSchemaSet().getAnySimpleType());
  }

  TLinXSSimpleType(TLcdXMLSchemaType aType, TLinXSSchema aSchema) {
    super(aType, aSchema, null);
  }

  public List<String> getValues() {
    return values;
  }

  public boolean isEnumerationType() {
    return values.size() > 0;
  }

  @Override
  public boolean isSimpleType() {
    return true;
  }
}
