/*
 * Builds a fixed table from XML namespace names to the classpath locations of bundled schema
 * files, then registers every entry with the inherited caching resolver whenever an instance is
 * constructed. The table is filled once, in the static initializer, by looking each file up
 * through this class's class loader. A file that cannot be found only produces a logged warning,
 * and its namespace stays in the table with a null location. All instances share the same
 * read-only table.
 */
package com.luciad.internal.ogc.util.xml;

import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * XML entity resolver for XML schemas used in OGC encodings. Adds several predefined local resolutions.
 */
public class TLinOGCSchemaResourcesCachingEntityResolver extends TLinCachingEntityResolver {

  /**
   * Keys are namespace names and values are resource URL strings, or null when the file was not on
   * the classpath.
   */
  private static final Map<String, String> schemaLocations;

  static {
    // Entries go into a temporary map first, and only the complete map is stored in the field.
    Map<String, String> tmp = new HashMap<String, String>();

    // GML
    tmp.put( "http://www.opengis.net/gml", getResourceLocation( "net/opengis/gml/3.1.1/base/gml.xsd" ) );
    tmp.put( "http://www.opengis.net/gmlsf",
             getResourceLocation( "net/opengis/gml/3.1.1/profiles/gmlsfProfile/1.0.0/gmlsfLevels.xsd" ) );
    tmp.put( "http://www.opengis.net/gml/3.2",
             getResourceLocation( "net/opengis/gml/3.2.1/gml.xsd" ) );

    // W3 schemas
    tmp.put( "http://www.w3.org/XML/1998/namespace", getResourceLocation( "org/w3/namespace/1998/namespace.xsd" ) );
    tmp.put( "http://www.w3.org/2001/XMLSchema",
             getResourceLocation( "org/w3/XMLSchema/2001/XMLSchema.xsd" ) );
    tmp.put( "http://www.w3.org/2001/XMLSchema-instance",
             getResourceLocation( "org/w3/XMLSchema-instance/2001/XMLSchema-instance.xsd" ) );
    tmp.put( "http://www.w3.org/2000/10/XMLSchema",
             getResourceLocation( "org/w3/XMLSchema/2000/XMLSchema.xsd" ) );
    tmp.put( "http://www.w3.org/2000/10/XMLSchema-instance",
             getResourceLocation( "org/w3/XMLSchema-instance/2000/XMLSchema-instance.xsd" ) );
    tmp.put( "http://www.w3.org/2001/SMIL20/", getResourceLocation( "org/w3/SMIL20/2001/smil20.xsd" ) );
    tmp.put( "http://www.w3.org/2001/SMIL20/Language",
             getResourceLocation( "org/w3/SMIL20/2001/smil20-language.xsd" ) );
    tmp.put( "http://www.w3.org/1999/xlink", getResourceLocation( "org/w3/xlink/1999/xlinks.xsd" ) );

    // OGC schemas
    tmp.put( "http://www.opengis.net/ogc", getResourceLocation( "net/opengis/filter/1.1.0/filter.xsd" ) );
    tmp.put( "http://www.opengis.net/sld", getResourceLocation( "net/opengis/sld/1.1.0/GetMap.xsd" ) );
    tmp.put( "http://www.opengis.net/se", getResourceLocation( "net/opengis/se/1.1.0/FeatureStyle.xsd" ) );
    tmp.put( "http://www.opengis.net/ows", getResourceLocation( "net/opengis/ows/1.0.0/owsAll.xsd" ) );

    //ISO 19139 schemas (+ TC211 schemas)
    tmp.put( "http://www.isotc211.org/2005/gco", getResourceLocation( "iso/19139/gco/gco.xsd" ) );
    tmp.put( "http://www.isotc211.org/2005/gmd", getResourceLocation( "iso/19139/gmd/gmd.xsd" ) );
    tmp.put( "http://www.isotc211.org/2005/gmx", getResourceLocation( "iso/19139/gmx/gmx.xsd" ) );
    tmp.put( "http://www.isotc211.org/2005/gsr", getResourceLocation( "iso/19139/gsr/gsr.xsd" ) );
    tmp.put( "http://www.isotc211.org/2005/gss", getResourceLocation( "iso/19139/gss/gss.xsd" ) );
    tmp.put( "http://www.isotc211.org/2005/gts", getResourceLocation( "iso/19139/gts/gts.xsd" ) );

    // The unmodifiable wrapper stops anything from adding or removing entries after class loading.
    schemaLocations = Collections.unmodifiableMap( tmp );
  }

  /**
   * Creates a new entity resolver.
   */
  public TLinOGCSchemaResourcesCachingEntityResolver() {
    // add all the locations
    for ( Map.Entry<String, String> entry : schemaLocations.entrySet() ) {
      // Entries are registered in HashMap iteration order, not in the order they were put.
      addCachedEntity( entry.getKey(), entry.getValue() );
    }
  }



  /**
   * The path is resolved from the classpath root of this class's loader, not relative to this
   * package. For example, "iso/19139/gco/gco.xsd" becomes the full URL string of that file inside
   * its jar or directory.
   */
  private static String getResourceLocation( String aLocation ) {
    URL resource = TLinOGCSchemaResourcesCachingEntityResolver.class.getClassLoader().getResource( aLocation );
    if ( resource == null ) {
      TLcdLoggerFactory
          .getLogger( TLinOGCSchemaResourcesCachingEntityResolver.class.getName() )
          .warn( "Failed to add schema location. Could not find " + aLocation +
                 " in the classpath of this class." );
      // Returning null, rather than throwing, keeps class loading going when a schema file is
      // missing.
      return null;
    }
    return resource.toString();
  }
}
