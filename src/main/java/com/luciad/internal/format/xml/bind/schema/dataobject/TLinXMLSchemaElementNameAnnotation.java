/*
 * Annotation holding a function that derives an XML element name from a name and a data type;
 * getName only applies that function.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataType;

import java.util.function.BiFunction;

public final class TLinXMLSchemaElementNameAnnotation implements ILcdAnnotation {
  private final BiFunction<String, TLcdDataType, String> nameProvider;

  public TLinXMLSchemaElementNameAnnotation(BiFunction<String, TLcdDataType, String> aProvider) {
    nameProvider = aProvider;
  }

  public TLinXMLSchemaElementNameAnnotation() {
    // Derives the element name from the type name: strips a "Type" suffix, or else appends "Element"
    nameProvider = new BiFunction() {
      // Ignores the name argument and uses only the type's name: for example RoadType gives Road,
      // and Road gives RoadElement.
      public String toElementName(String name, TLcdDataType aType) {
        String elementName = aType.getName();
        if (elementName.endsWith("Type")) {
          elementName = elementName.substring(0, elementName.length() - 4);
        } else {
          elementName += "Element";
        }
        return elementName;
      }

      @Override
      public Object apply(Object o, Object o2) {
        // Bridges the raw BiFunction to toElementName; arguments of other types fail with
        // ClassCastException.
        return toElementName((String) o, (TLcdDataType) o2);
      }
    };
  }

  public String getName(String aName, TLcdDataType aModelType) {
    return nameProvider.apply(aName, aModelType);
  }
}
