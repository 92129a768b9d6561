package com.luciad.internal.fusion.core.xml;

import com.luciad.format.xml.util.TLcdXMLEntityResolver;
import com.luciad.internal.format.gmlcommon.TLinGMLEntityResolverFactory;
import com.luciad.internal.format.metadata.TLinMetadataEntityResolverFactory;
import com.luciad.internal.format.xml.TLinXMLEntityRepository;
import com.luciad.internal.format.xml.TLinXMLEntityResolverFactory;
import com.luciad.internal.ogc.filter.TLinOGCEntityResolverFactory;
import com.luciad.internal.ogc.sld.xml.TLinSLDEntityResolverFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Utility class to initialize XML schemas and entity resolver for LTS files.
 */
public class TLinLTSEntityResolverFactory {

  /**
   * The static block below runs once, on first use of this class, and registers every resource
   * before any resolver is created.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinLTSEntityResolverFactory.class.getName());

  static {
    // Order matters: the XML base schemas go first, then GML, OGC filter, SLD and metadata, so
    // later schemas can resolve the ones they import.
    sLogger.debug("Registering LTS entity resources");
    // first load all required schemas
    TLinXMLEntityResolverFactory.initialize();
    // next load GML entity resources
    TLinGMLEntityResolverFactory.initialize();
    // next load OGC filter entity resources
    TLinOGCEntityResolverFactory.initialize();
    // next load SLD entity resources
    TLinSLDEntityResolverFactory.initialize();
    // next load Metadata entity resources
    TLinMetadataEntityResolverFactory.initialize();

    // Each LTS namespace version maps to its own bundled schema, resolved relative to this class;
    // adding a version needs a new line here.
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.0"), "fusion/lts/1.0.0/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.1"), "fusion/lts/1.0.1/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.2"), "fusion/lts/1.0.2/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.3"), "fusion/lts/1.0.3/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.4"), "fusion/lts/1.0.4/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.5"), "fusion/lts/1.0.5/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.6"), "fusion/lts/1.0.6/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.7"), "fusion/lts/1.0.7/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.8"), "fusion/lts/1.0.8/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.0.9"), "fusion/lts/1.0.9/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.1.0"), "fusion/lts/1.1.0/LuciadTileService.xsd");
    registerPublicId(TLinXMLUtil.getLTSNamespaceForVersion("1.1.1"), "fusion/lts/1.1.1/LuciadTileService.xsd");
  }

  /**
   * Does nothing itself; calling it ensures the static registration above has run.
   */
  public static void initialize() {
  }

  /**
   * Creates an entity resolver for an LTS file with the most common LTS namespaces already registered.
   *
   * @return An entity resolver for LTS with the most common LTS namespaces already registered.
   */
  public static TLcdXMLEntityResolver createEntityResolver() {
    // A plain resolver suffices because the static block has already registered the LTS ids before
    // this method can run.
    return new TLcdXMLEntityResolver();
  }

  private static void registerPublicId(String aEntity, String aLocation) {
    TLinXMLEntityRepository.resolveAndRegisterPublicId(aEntity, aLocation, TLinLTSEntityResolverFactory.class);
  }

  private static void registerSystemId(String aEntity, String aLocation) {
    TLinXMLEntityRepository.resolveAndRegisterSystemId(aEntity, aLocation, TLinLTSEntityResolverFactory.class);
  }
}
