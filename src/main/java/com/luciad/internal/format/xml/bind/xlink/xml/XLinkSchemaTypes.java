/*
 * Creates the three XLink global schema types for the type, show and actuate attributes once, when
 * the class initializes. It collects them in a public set that TLinXLinkConstants.XLink.Type
 * exposes.
 */
package com.luciad.internal.format.xml.bind.xlink.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import java.util.HashSet;

public class XLinkSchemaTypes {
  public static HashSet<TLcdXMLSchemaType> SchemaTypes;
  static TLcdXMLSchemaType typeSchemaType;
  static TLcdXMLSchemaType showSchemaType;
  static TLcdXMLSchemaType actuateSchemaType;
  
  static {
    // Must run first: it creates the set that the following adds fill, which would otherwise still
    // be null.
    SchemaTypeInitializer.initialize();
    SchemaTypes.add(typeSchemaType);
    SchemaTypes.add(showSchemaType);
    SchemaTypes.add(actuateSchemaType);
  }
  
  static class SchemaTypeInitializer {
    static void initialize() {
      // Only creates the objects; the static block adds them to the set afterwards.
      SchemaTypes = new HashSet<TLcdXMLSchemaType>();

      typeSchemaType = 
        new TLcdXMLSchemaType (
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXLinkConstants.XLink.Name.typeType),
          null);
      showSchemaType = 
        new TLcdXMLSchemaType (
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXLinkConstants.XLink.Name.showType),
          null);
      actuateSchemaType = 
        new TLcdXMLSchemaType (
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXLinkConstants.XLink.Name.actuateType),
          null);
    }
  }
}
