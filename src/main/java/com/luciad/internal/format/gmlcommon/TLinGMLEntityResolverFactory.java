/*
 * Registers two GML namespaces against schema paths relative to this class, once, when the class
 * is initialized. initialize() has an empty body: calling it only forces that class loading, so a
 * caller must call it before any lookup that depends on these entries.
 */
package com.luciad.internal.format.gmlcommon;

import com.luciad.internal.format.xml.TLinXMLEntityRepository;

/**
 * Registers the bundled GML 3.1.1 and 3.2.1 schemas with the XML entity repository, so that schemas importing them
 * resolve without going online.
 */
public class TLinGMLEntityResolverFactory {

  static {
    registerEntity("http://www.opengis.net/gml", "net/opengis/gml/3.1.1/base/gml.xsd");
    registerEntity("http://www.opengis.net/gml/3.2", "net/opengis/gml/3.2.1/gml.xsd");
  }

  /**
   * Calling it only makes sure the static registration above has run.
   */
  public static void initialize() {
    // The registration happens in the static block.
  }

  private static void registerEntity(String aEntity, String aLocation) {
    TLinXMLEntityRepository.resolveAndRegisterPublicId(aEntity, aLocation, TLinGMLEntityResolverFactory.class);
  }

  private TLinGMLEntityResolverFactory() {
  }
}
