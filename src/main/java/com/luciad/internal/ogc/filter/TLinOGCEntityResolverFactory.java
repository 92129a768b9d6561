/*
 * Registration happens once, in the static block, when the class is first initialized, so calling
 * initialize or createEntityResolver is enough to trigger it. Each call to createEntityResolver
 * returns a new TLcdXMLEntityResolver built with no settings of its own.
 */
package com.luciad.internal.ogc.filter;

import com.luciad.format.xml.util.TLcdXMLEntityResolver;
import com.luciad.internal.format.xml.TLinXMLEntityRepository;

/**
 * Registers the bundled OGC Filter 1.1.0 schemas with the XML entity repository, so that schemas importing them
 * resolve without going online, and creates entity resolvers that see them.
 */
public class TLinOGCEntityResolverFactory {

  static {
    // Maps the Filter namespace to the schema path bundled with the code.
    registerEntity("http://www.opengis.net/ogc", "net/opengis/filter/1.1.0/filter.xsd");
  }

  /**
   * Calling it only makes sure the static registration above has run.
   */
  public static void initialize() {
    // The registration happens in the static block.
  }

  public static TLcdXMLEntityResolver createEntityResolver() {
    return new TLcdXMLEntityResolver();
  }

  private static void registerEntity(String aEntity, String aLocation) {
    TLinXMLEntityRepository.resolveAndRegisterPublicId(aEntity, aLocation, TLinOGCEntityResolverFactory.class);
  }

  private TLinOGCEntityResolverFactory() {
  }
}
