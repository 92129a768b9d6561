package com.luciad.internal.reference;

import com.luciad.io.EndianDataInput;

import java.io.IOException;

/**
 * Functional interface for parsing data from an EndianDataInput.
 */
interface FieldParser {
  /**
   * Returns a boxed value, which callers cast to Integer, Double or String according to the field.
   */
  public Object parse(EndianDataInput i) throws IOException;
}
