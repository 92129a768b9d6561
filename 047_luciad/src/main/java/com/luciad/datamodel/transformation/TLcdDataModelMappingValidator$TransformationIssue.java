package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;

/**
 * Base class for the reported warnings.
 */
public abstract class TLcdDataModelMappingValidator$TransformationIssue {

  /**
   * Separates items with ", " and adds no brackets. An empty collection adds nothing. Types and
   * properties are written by their names, anything else through String.valueOf.
   */
  void appendJoined(Collection<?> aCollection, StringBuilder aBuilder) {
    boolean first = true;
    for (Object object : aCollection) {
      if (first) {
        first = false;
      } else {
        aBuilder.append(", ");//NON-NLS
      }

      if (object instanceof TLcdDataType) {
        aBuilder.append(((TLcdDataType) object).getName());
      } else if (object instanceof TLcdDataProperty) {
        aBuilder.append(((TLcdDataProperty) object).getName());
      } else {
        aBuilder.append(object);
      }
    }
  }

}
