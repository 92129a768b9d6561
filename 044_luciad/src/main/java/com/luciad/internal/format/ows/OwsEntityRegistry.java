/*
 * Maps the OWS 1.0 and 1.1 namespace system IDs to owsAll.xsd locations resolved against this
 * class. The mapping runs once per class loader, in the static block, after XmlSchemaEntities is
 * initialized. createXmlContext hands out an independent context on each call.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.context.XmlContext;
import com.luciad.internal.format.xml.EntityResources;
import com.luciad.internal.format.xml.XmlSchemaEntities;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class OwsEntityRegistry {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( OwsEntityRegistry.class.getName() );

  static {
    sLogger.debug( "Registering GML entity resources" );
    XmlSchemaEntities.initialize();
    registerEntity( "http://www.opengis.net/ows", "net/opengis/ows/1.0.0/owsAll.xsd" );
    registerEntity( "http://www.opengis.net/ows/1.1", "net/opengis/ows/1.1.0/owsAll.xsd" );
  }

  /**
   * The body is empty because calling it loads the class, which runs the static block. Later calls
   * do nothing.
   */
  public static void initialize() {
    // forces initialization
  }

  public static XmlContext createXmlContext() {
    // Each call returns a new XmlContext, so callers share no context state.
    return new XmlContext();
  }

  private static void registerEntity( String aSystemId, String aLocation ) {
    EntityResources.registerResource( aSystemId, aLocation, OwsEntityRegistry.class );
  }

  private static void unregisterEntity( String aSystemId, String aLocation ) {
    EntityResources.unregisterResource( aSystemId, aLocation, OwsEntityRegistry.class );
  }

}
