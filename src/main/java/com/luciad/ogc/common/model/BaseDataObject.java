/*
 * Typed accessors over the generic TLcdDataObject value store for the property named Identifier;
 * reading casts the stored value to CodeType, so a value of another type makes getIdentifier throw
 * ClassCastException.
 */
package com.luciad.ogc.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

/**
 * A data object of an OGC capabilities document that is identified by a code: its type (or a
 * super type) declares an {@code Identifier} property of type {@link CodeType}.
 */
public class BaseDataObject extends TLcdDataObject {

  private static final String IDENTIFIER = "Identifier";

  public BaseDataObject(TLcdDataType aDataType) {
    super(aDataType);
  }

  public CodeType getIdentifier() {
    return (CodeType) getValue(IDENTIFIER);
  }

  public void setIdentifier(CodeType aIdentifier) {
    setValue(IDENTIFIER, aIdentifier);
  }
}
