package com.luciad.internal.format.xml;

import com.luciad.format.xml.util.TLcdXMLEntityResolver;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Creates an entity resolver, with access to the system id and public id entities that are shipped with the library.
 */
public class TLinXMLEntityResolverFactory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinXMLEntityResolverFactory.class.getName());

  /**
   * Empty on purpose: calling it only triggers this class's static registration block.
   */
  public static void initialize() {

  }

  /**
   * Creates a new instance of the TLcdXMLEntityResolver
   *
   * @return a newly created TLcdXMLEntityResolver
   */
  public static TLcdXMLEntityResolver createEntityResolver() {
    return new TLcdXMLEntityResolver();
  }

  /**
   * Each construction registers the OWS entity again; the map keeps only the latest value.
   */
  public TLinXMLEntityResolverFactory() {
    // Registers the OWS schema entity.
    registerEntity("http://www.opengis.net/ows", "net/opengis/ows/1.0.0/owsAll.xsd");
  }

  /**
   * Resources are resolved against this class's loader, so they must ship on its classpath.
   */
  private static void registerEntity(String aEntity, String aLocation) {
    TLinXMLEntityRepository.resolveAndRegisterPublicId(aEntity, aLocation, TLinXMLEntityResolverFactory.class);
  }

  static {
    // Runs once at class load; missing resources are logged and stored as null, not fatal.
    sLogger.debug("Registering XML entity resources");

    // the 'xml' namespace
    registerEntity("http://www.w3.org/XML/1998/namespace", "org/w3/namespace/1998/namespace.xsd");

    // 2001 versions of schema and schema-instance
    registerEntity("http://www.w3.org/2001/XMLSchema", "org/w3/XMLSchema/2001/XMLSchema.xsd");
    registerEntity("http://www.w3.org/2001/XMLSchema-instance", "org/w3/XMLSchema-instance/2001/XMLSchema-instance.xsd");
    // 2000 versions of schema and schema-instance :
    registerEntity("http://www.w3.org/2000/10/XMLSchema", "org/w3/XMLSchema/2000/XMLSchema.xsd");
    registerEntity("http://www.w3.org/2000/10/XMLSchema-instance", "org/w3/XMLSchema-instance/2000/XMLSchema-instance.xsd");
    // SMIL
    registerEntity("http://www.w3.org/2001/SMIL20/", "org/w3/SMIL20/2001/smil20.xsd");
    registerEntity("http://www.w3.org/2001/SMIL20/Language", "org/w3/SMIL20/2001/smil20-language.xsd");

    // XLink
    registerEntity("http://www.w3.org/1999/xlink", "org/w3/xlink/1999/xlinks.xsd");
  }

}
