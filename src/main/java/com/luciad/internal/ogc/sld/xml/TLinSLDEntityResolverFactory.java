/*
 * The static block registers the bundled SLD schema under its namespace once per class loader,
 * when the class is first initialized. Any static call, initialize or createEntityResolver alike,
 * triggers that registration first.
 */
package com.luciad.internal.ogc.sld.xml;

import com.luciad.format.xml.util.TLcdXMLEntityResolver;
import com.luciad.internal.format.xml.TLinXMLEntityRepository;

/**
 * Registers the bundled SLD schemas with the XML entity repository, so that schemas importing them
 * resolve without going online, and creates entity resolvers that see them.
 */
public class TLinSLDEntityResolverFactory {

  static {
    registerEntity("http://www.opengis.net/sld", "net/opengis/sld/1.0.0/StyledLayerDescriptor.xsd");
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
    // This class is passed along with the bundled location, so the repository can find that
    // resource relative to it.
    TLinXMLEntityRepository.resolveAndRegisterPublicId(aEntity, aLocation, TLinSLDEntityResolverFactory.class);
  }

  private TLinSLDEntityResolverFactory() {
  }
}
