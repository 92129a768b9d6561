/*
 * Registers WFS schema resources with EntityResources once, in the static initializer. That runs
 * when the class is loaded, after the XML, GML common, filter and shared initializers it relies
 * on. initialize has an empty body, so calling it only forces the class to load.
 * buildSchemaLocations builds a separate namespace-to-location map from the GML 2 and filter data
 * models plus the bundled WFS 1.0.0 transaction schema. createContext hands out a new XmlContext.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.gml2.model.Gml2DataTypes;
import com.luciad.format.xml.context.XmlContext;
import com.luciad.internal.format.gmlcommon.GmlCommonTypeInitializer;
import com.luciad.internal.format.shared.common.SharedTypeInitializer;
import com.luciad.internal.format.xml.EntityResources;
import com.luciad.internal.format.xml.SchemaLocationMap;
import com.luciad.internal.format.xml.XmlTypeInitializer;
import com.luciad.internal.format.xml.bind.schema.util.SchemaLocationUtil;
import com.luciad.internal.ogc.filter.FilterTypeInitializer;
import com.luciad.internal.ogc.filter.model.FilterDataTypes;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Map;

public class WfsTypeInitializer {
  // Collects the GML 2 and filter schema locations and maps the WFS namespace to the bundled WFS 1.0.0 transaction schema.
  public static SchemaLocationMap buildSchemaLocations() {
    SchemaLocationMap schemaLocations = new SchemaLocationMap();
    for (Map.Entry<String, String> entry : SchemaLocationUtil.getSchemaLocations(Gml2DataTypes.getDataModel()).entrySet()) {
      schemaLocations.addLocation(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String, String> entry : SchemaLocationUtil.getSchemaLocations(FilterDataTypes.getFilterDataModel()).entrySet()) {
      schemaLocations.addLocation(entry.getKey(), entry.getValue());
    }
    // ClassLoader.getResource returns null when the resource is not on the class path, so toString
    // would then throw NullPointerException.
    schemaLocations.addLocation("http://www.opengis.net/wfs", WfsTypeInitializer.class.getClassLoader().getResource("net/opengis/wfs/1.0.0/WFS-transaction.xsd").toString());
    return schemaLocations;
  }

  /**
   * Keys the bundled file by a full schema URL, used as a system id, rather than by a namespace.
   */
  private static void registerLegacySchema(String pNamespace, String pSchemaLocation) {
    EntityResources.registerSystemId(pNamespace, pSchemaLocation, WfsTypeInitializer.class);
  }

  private static void registerSchema(String pNamespace, String pSchemaLocation) {
    EntityResources.registerNamespace(pNamespace, pSchemaLocation, WfsTypeInitializer.class);
  }

  /**
   * Declared above the static block because static initializers run in textual order, so the
   * logger is set before the block uses it.
   */
  private static Logger sLogger = LoggerFactory.getLogger(WfsTypeInitializer.class.getName());

  static {
    sLogger.debug("Registering WFS entity resources");
    // Dependent initializers run first so their resources are registered before the WFS schemas
    // that build on them.
    XmlTypeInitializer.initialize();
    GmlCommonTypeInitializer.initialize();

    FilterTypeInitializer.initialize();
    SharedTypeInitializer.initialize();
    // Here the plain WFS namespace maps to the 1.1.0 schema, while buildSchemaLocations maps the
    // same namespace to the 1.0.0 transaction schema.
    registerSchema("http://www.opengis.net/wfs", "net/opengis/wfs/1.1.0/wfs.xsd");
    registerSchema("http://www.opengis.net/wfs/2.0", "net/opengis/wfs/2.0.0/wfs.xsd");
    // The WFS-basic URL resolves to the bundled transaction schema, not to a file of its own.
    registerLegacySchema("http://schemas.opengis.net/wfs/1.0.0/WFS-basic.xsd", "net/opengis/wfs/1.0.0/WFS-transaction.xsd");
    registerLegacySchema("http://schemas.opengis.net/wfs/1.0.0/WFS-capabilities.xsd", "net/opengis/wfs/1.0.0/WFS-capabilities.xsd");
    registerLegacySchema("http://schemas.opengis.net/wfs/1.0.0/WFS-collection.xsd", "net/opengis/wfs/1.0.0/WFS-collection.xsd");
    registerLegacySchema("http://schemas.opengis.net/wfs/1.0.0/WFS-transaction.xsd", "net/opengis/wfs/1.0.0/WFS-transaction.xsd");
  }

  /**
   * The body is empty on purpose, since the first call triggers the static registration once per
   * class loader.
   */
  public static void initialize() {
  }

  public static XmlContext createContext() {
    return new XmlContext();
  }
}
