package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;

import java.util.Map;

/**
 * Annotation class that holds a map of well-known values.
 */
public class TLinWellKnownValuesAnnotation implements ILcdAnnotation
{
  /**
   * The map is kept as given, not copied, so later changes by the caller show through getValues.
   */
  private final Map<String, ?> values;

  public TLinWellKnownValuesAnnotation( Map<String, ?> aValues ) {
    values = aValues;
  }

  public Map<String, ?> getValues() {
    return values;
  }
}
