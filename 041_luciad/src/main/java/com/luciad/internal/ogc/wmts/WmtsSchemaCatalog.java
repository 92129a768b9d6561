/*
 * Maps a fixed set of 16 XML namespaces to schema files found on the classpath and registers them
 * with the inherited catalog. The static block resolves every location once, when the class is
 * loaded, and stores the results in a read-only map. Each constructor call then copies all of the
 * entries into the new catalog through addSchemaLocation.
 */
package com.luciad.internal.ogc.wmts;

import com.luciad.internal.format.xml.XmlSchemaCatalog;
import com.luciad.util.logging.LoggerFactory;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WmtsSchemaCatalog extends XmlSchemaCatalog {

  /**
   * Keyed by namespace URI; each value is the resolved resource URL as text, or null when the file
   * was not found.
   */
  private static final Map<String, String> SCHEMA_LOCATIONS;


  static {
    // Paths have no leading slash because ClassLoader.getResource resolves them from the classpath
    // root.
    Map<String, String> schemaLocations = new HashMap<String, String>();
    schemaLocations.put("http://www.opengis.net/gml", resolveSchemaLocation("net/opengis/gml/3.1.1/base/gml.xsd"));
    schemaLocations.put("http://www.opengis.net/gmlsf", resolveSchemaLocation("net/opengis/gml/3.1.1/profiles/gmlsfProfile/1.0.0/gmlsfLevels.xsd"));
    schemaLocations.put("http://www.opengis.net/gml/3.2", resolveSchemaLocation("net/opengis/gml/3.2.1/gml.xsd"));
    schemaLocations.put("http://www.w3.org/XML/1998/namespace", resolveSchemaLocation("org/w3/namespace/1998/namespace.xsd"));
    schemaLocations.put("http://www.w3.org/2001/XMLSchema", resolveSchemaLocation("org/w3/XMLSchema/2001/XMLSchema.xsd"));
    schemaLocations.put("http://www.w3.org/2001/XMLSchema-instance", resolveSchemaLocation("org/w3/XMLSchema-instance/2001/XMLSchema-instance.xsd"));
    schemaLocations.put("http://www.w3.org/2000/10/XMLSchema", resolveSchemaLocation("org/w3/XMLSchema/2000/XMLSchema.xsd"));
    schemaLocations.put("http://www.w3.org/2000/10/XMLSchema-instance", resolveSchemaLocation("org/w3/XMLSchema-instance/2000/XMLSchema-instance.xsd"));
    schemaLocations.put("http://www.w3.org/2001/SMIL20/", resolveSchemaLocation("org/w3/SMIL20/2001/smil20.xsd"));
    schemaLocations.put("http://www.w3.org/2001/SMIL20/Language", resolveSchemaLocation("org/w3/SMIL20/2001/smil20-language.xsd"));
    schemaLocations.put("http://www.w3.org/1999/xlink", resolveSchemaLocation("org/w3/xlink/1999/xlinks.xsd"));
    schemaLocations.put("http://www.opengis.net/ogc", resolveSchemaLocation("net/opengis/filter/1.1.0/filter.xsd"));
    schemaLocations.put("http://www.opengis.net/ows", resolveSchemaLocation("net/opengis/ows/1.0.0/owsAll.xsd"));
    schemaLocations.put("http://www.isotc211.org/2005/gmd", resolveSchemaLocation("iso/19139/gmd/gmd.xsd"));
    schemaLocations.put("http://www.isotc211.org/2005/gco", resolveSchemaLocation("iso/19139/gco/gco.xsd"));
    schemaLocations.put("http://www.isotc211.org/2005/gts", resolveSchemaLocation("iso/19139/gts/gts.xsd"));

    // Wrapping makes put or remove on the returned map throw UnsupportedOperationException, so
    // every catalog sees the same entries.
    SCHEMA_LOCATIONS = Collections.unmodifiableMap(schemaLocations);
  }

  public static Map<String, String> getSchemaLocations() {
    return SCHEMA_LOCATIONS;
  }


  /**
   * HashMap has no defined iteration order, so the namespaces are added in no fixed order; a null
   * location from a missing file is passed on to addSchemaLocation unchanged.
   */
  public WmtsSchemaCatalog() {
    for (Map.Entry<String, String> entry : getSchemaLocations().entrySet()) {
      addSchemaLocation(entry.getKey(), entry.getValue());
    }
  }

  // Returns null when the resource is not on the classpath.
  private static String resolveSchemaLocation(String location) {
    URL url = WmtsSchemaCatalog.class.getClassLoader().getResource(location);
    if (url == null) {
      LoggerFactory.getLogger(WmtsSchemaCatalog.class.getName()).warn("Failed to add schema location. Could not find " + location + " in the classpath of this class.");
      return null;
    } else {
      // The URL text keeps its scheme, so a schema packed in a jar yields a jar: URL rather than a
      // file path.
      return url.toString();
    }
  }
}
