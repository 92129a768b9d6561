/*
 * Loading this class runs a static block once: it initializes the XML, GML, OGC filter and OWS
 * resolver factories, then registers the WFS 1.1 and 2.0 namespaces as public ids and the WFS 1.0
 * schema URLs as system ids, each mapped to a schema resource path. initialize() has an empty
 * body, so calling it only forces that loading. createWFS10EntityResolver builds a separate
 * caching resolver from the GML 2 and filter 1.0 schema locations plus the WFS 1.0 transaction
 * schema.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.gml2.model.TLcdGML2DataTypes;
import com.luciad.format.xml.util.TLcdXMLEntityResolver;
import com.luciad.internal.format.gmlcommon.TLinGMLEntityResolverFactory;
import com.luciad.internal.format.ows.xml.TLinOWSEntityResolverFactory;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.TLinXMLEntityRepository;
import com.luciad.internal.format.xml.TLinXMLEntityResolverFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeMappingAnnotationHelper;
import com.luciad.internal.ogc.filter.TLinOGCEntityResolverFactory;
import com.luciad.internal.ogc.filter.xml.TLinOGCFilter10DataTypes;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Map;

public class TLinWFSEntityResolverFactory {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinWFSEntityResolverFactory.class.getName());
  static {
    sLogger.debug("Registering WFS entity resources");
    // Initializes the other resolver factories so their entity registrations are done along with
    // the WFS ones.
    TLinXMLEntityResolverFactory.initialize();
    TLinGMLEntityResolverFactory.initialize();
    TLinOGCEntityResolverFactory.initialize();
    TLinOWSEntityResolverFactory.initialize();

    registerPublicEntity("http://www.opengis.net/wfs", "net/opengis/wfs/1.1.0/wfs.xsd");
    registerPublicEntity("http://www.opengis.net/wfs/2.0", "net/opengis/wfs/2.0.0/wfs.xsd");

    // the wfs 1.0 schemas are registered by system id

    registerSystemEntity("http://schemas.opengis.net/wfs/1.0.0/WFS-basic.xsd", "net/opengis/wfs/1.0.0/WFS-transaction.xsd");
    registerSystemEntity("http://schemas.opengis.net/wfs/1.0.0/WFS-capabilities.xsd", "net/opengis/wfs/1.0.0/WFS-capabilities.xsd");
    registerSystemEntity("http://schemas.opengis.net/wfs/1.0.0/WFS-collection.xsd", "net/opengis/wfs/1.0.0/WFS-collection.xsd");
    registerSystemEntity("http://schemas.opengis.net/wfs/1.0.0/WFS-transaction.xsd", "net/opengis/wfs/1.0.0/WFS-transaction.xsd");
    
  }
  /**
   * A call only triggers class initialization, which runs the static block at most once per class
   * loader; later calls do nothing.
   */
  public static void initialize(){    
  }
  
  /**
   * Each call returns a new resolver instance.
   */
  public static TLcdXMLEntityResolver createEntityResolver(){
    return new TLcdXMLEntityResolver();
  }

  /**
   * Creates the caching resolver for WFS 1.0 with the GML 2, filter 1.0 and WFS schemas.
   *
   * @return a cached entity resolver for the wfs.
   */
  public static TLinCachingEntityResolver createWFS10EntityResolver(){
    TLinCachingEntityResolver entityResolver = new TLinCachingEntityResolver();
    Map<String, String> locations;

    // Copies every namespace-to-location entry of the GML 2 data model into the resolver cache;
    // the filter 1.0 model is copied the same way below.
    locations = TLinXMLSchemaTypeMappingAnnotationHelper.getSchemaLocations(TLcdGML2DataTypes.getDataModel());
    for (Map.Entry<String, String> location : locations.entrySet()) {
      entityResolver.addCachedEntity(location.getKey(), location.getValue());
    }
    locations = TLinXMLSchemaTypeMappingAnnotationHelper.getSchemaLocations(TLinOGCFilter10DataTypes.getDataModelWithDirectMapping());
    for (Map.Entry<String, String> location : locations.entrySet()) {
      entityResolver.addCachedEntity(location.getKey(), location.getValue());
    }
    
    // getResource returns null when the resource is absent from the classpath, and toString then
    // throws a NullPointerException.
    entityResolver.addCachedEntity("http://www.opengis.net/wfs", TLinWFSEntityResolverFactory.class.getClassLoader().getResource("net/opengis/wfs/1.0.0/WFS-transaction.xsd").toString());
    return entityResolver;
  }

  /**
   * Here the ids are namespace URIs, while registerSystemEntity takes full schema URLs.
   */
  private static void registerPublicEntity(String aEntity, String aLocation) {
    TLinXMLEntityRepository.resolveAndRegisterPublicId(aEntity, aLocation, TLinWFSEntityResolverFactory.class);
  }
  private static void registerSystemEntity(String aEntity, String aLocation) {
    TLinXMLEntityRepository.resolveAndRegisterSystemId(aEntity, aLocation, TLinWFSEntityResolverFactory.class);
  }
}
