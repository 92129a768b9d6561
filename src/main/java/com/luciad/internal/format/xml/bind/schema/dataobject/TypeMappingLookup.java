/*
 * Finds the data type for a schema type identifier by asking the type mapping annotation of a data
 * model first, then each model from its getDependencies in order, returning the first non-null
 * match.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;

public class TypeMappingLookup {

  public static TLcdDataType findType(TLcdDataModel aDataModel, TLcdXMLSchemaTypeIdentifier aTypeId) {
    TLcdDataType result = findTypeIn(aDataModel, aTypeId);
    if (result != null) {
      return result;
    }
    for (TLcdDataModel dataModel : aDataModel.getDependencies()) {
      result = findTypeIn(dataModel, aTypeId);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  private static TLcdDataType findTypeIn(TLcdDataModel aDataModel, TLcdXMLSchemaTypeIdentifier aTypeId) {
    // Models without a type mapping annotation are skipped by returning null, so the search moves
    // on to the next model.
    TLcdXMLSchemaTypeMappingAnnotation annotation = aDataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class);
    if (annotation != null) {
      return annotation.getSchemaTypeMapping().getType(aTypeId);
    }
    return null;
  }

}
