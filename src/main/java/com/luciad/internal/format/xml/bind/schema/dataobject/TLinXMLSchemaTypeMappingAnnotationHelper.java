/*
 * Collects, per namespace URI, the schema location recorded in the type mapping annotations of a
 * data model and of its dependencies.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;

import java.util.HashMap;
import java.util.Map;

public class TLinXMLSchemaTypeMappingAnnotationHelper {

  public static Map<String, String> getSchemaLocations(TLcdDataModel aDataModel) {
    HashMap<String, String> result = new HashMap<String, String>();
    for (TLcdDataModel dep : aDataModel.getDependencies()) {
      putSchemaLocation(dep, result);
    }
    // Put last so that the model's own location overwrites a dependency's entry for the same
    // namespace; models lacking an annotation, namespace or location add nothing.
    putSchemaLocation(aDataModel, result);
    return result;
  }

  private static void putSchemaLocation(TLcdDataModel aDataModel, Map<String, String> result) {
    TLcdXMLSchemaTypeMappingAnnotation annotation =
        aDataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class);
    if (annotation != null) {
      if (annotation.getNamespaceURI() != null && annotation.getSchemaLocation() != null) {
        result.put(annotation.getNamespaceURI(), annotation.getSchemaLocation());
      }
    }
  }

}
