/*
 * Reads the schema mapping annotation of the GML 3.1 data model. The annotation supplies the
 * mapping library used here and the decoder and encoder libraries used by the two sibling classes.
 * The class also lists where the GML 3.1 schema is bundled. All three libraries reach the data
 * model through getDataModel, so the first use of any of them builds it.
 */
package com.luciad.format.gml31.xml;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.gml31.model.TLcdGML31DataTypes;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * Configures a schema-based mapping for GML 3.1: the GML 3.1.1 schema (the resource
 * net/opengis/gml/3.1.1/base/gml.xsd) is loaded into the mapping, with its types bound to the data
 * types of a data model built from that schema. The data model is {@link TLcdGML31DataTypes}'.
 */
public class TLcdGML31MappingLibrary implements ILcdXMLSchemaBasedMappingLibrary {

  public static final String NAMESPACE_URI = "http://www.opengis.net/gml";

  /**
   * Returns the schema locations of the GML 3.1 namespace, by namespace URI, so that schemas which
   * import GML 3.1 resolve it locally.
   */
  public static Map<String, String> getSchemaReferences() {
    // A new map is made on each call, holding exactly one entry from the GML namespace to the
    // bundled schema location. Callers may change it without affecting later calls.
    Map<String, String> result = new HashMap<>();
    result.put(NAMESPACE_URI, TLinCachingEntityResolver.getResourceAsURL(TLcdGML31DataTypes.SCHEMA_RESOURCE));
    return result;
  }

  /**
   * The GML 3.1 data model, which {@link TLcdGML31DataTypes} builds from the GML 3.1.1 schema.
   */
  static TLcdDataModel getDataModel() {
    return TLcdGML31DataTypes.getDataModel();
  }

  static TLcdXMLSchemaMappingAnnotation getMappingAnnotation() {
    return getDataModel().getAnnotation(TLcdXMLSchemaMappingAnnotation.class);
  }

  @Override
  public void configureMapping(TLcdXMLSchemaBasedMapping aSchemaBasedMapping) {
    // The mapping is configured entirely by the library that the built data model carries in its
    // annotation; this class adds nothing of its own.
    getMappingAnnotation().getMappingLibrary().configureMapping(aSchemaBasedMapping);
  }
}
