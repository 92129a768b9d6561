/*
 * Maps each ISO 19139 namespace to a bundled schema resource in the shared XML entity repository.
 * The mapping runs once, in the static initializer, when the JVM first initializes this class.
 * initialize() is empty: calling any static method forces that initialization, so callers invoke
 * it before parsing documents that import these namespaces.
 */
package com.luciad.internal.format.metadata;

import com.luciad.internal.format.xml.TLinXMLEntityRepository;

/**
 * Registers the bundled ISO 19139 metadata schemas with the XML entity repository, so that schemas importing them
 * resolve without going online.
 */
public class TLinMetadataEntityResolverFactory {

  static {
    // Each namespace URI maps to a resource path under the same bundled schema directory, so
    // supporting another namespace takes one more line here.
    registerEntity("http://www.isotc211.org/2005/gmd", "net/opengis/iso/19139/20070417/gmd/gmd.xsd");
    registerEntity("http://www.isotc211.org/2005/gco", "net/opengis/iso/19139/20070417/gco/gco.xsd");
    registerEntity("http://www.isotc211.org/2005/gmx", "net/opengis/iso/19139/20070417/gmx/gmx.xsd");
    registerEntity("http://www.isotc211.org/2005/gsr", "net/opengis/iso/19139/20070417/gsr/gsr.xsd");
    registerEntity("http://www.isotc211.org/2005/gss", "net/opengis/iso/19139/20070417/gss/gss.xsd");
    registerEntity("http://www.isotc211.org/2005/gts", "net/opengis/iso/19139/20070417/gts/gts.xsd");
  }

  /**
   * Calling it only makes sure the static registration above has run.
   */
  public static void initialize() {
    // The registration happens in the static block.
  }

  private static void registerEntity(String aEntity, String aLocation) {
    // The resource path is handed over together with this class, which the repository receives
    // with every registration.
    TLinXMLEntityRepository.resolveAndRegisterPublicId(aEntity, aLocation, TLinMetadataEntityResolverFactory.class);
  }

  private TLinMetadataEntityResolverFactory() {
  }
}
