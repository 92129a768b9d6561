/*
 * Annotation carrying a map of schema locations; the constructor stores the given map as is and
 * the getter returns that same instance.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;

import java.util.Map;

public class SchemaLocationsAnnotation implements ILcdAnnotation {

  private Map<String, String> schemaLocations;

  public SchemaLocationsAnnotation(Map<String, String> aSchemaLocations) {
    schemaLocations = aSchemaLocations;
  }

  public Map<String, String> getSchemaLocations() {
    return schemaLocations;
  }

}
