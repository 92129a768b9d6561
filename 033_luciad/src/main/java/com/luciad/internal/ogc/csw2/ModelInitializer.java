/*
 * Registers the XML schema resources the CSW models need, once per class load, inside a static
 * initializer. Calling initialize() forces that to happen; the filter and metadata initializers
 * run first, then each namespace and record schema location is registered against a resource path
 * resolved relative to this class.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.xml.config.XmlConfiguration;
import com.luciad.internal.format.metadata.MetadataInitializer;
import com.luciad.internal.format.xml.TLinXMLEntityRepository;
import com.luciad.internal.ogc.filter.FilterInitializer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Registers the schema resources used by the CSW data models.
 */
public class ModelInitializer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ModelInitializer.class.getName());

  static {
    sLogger.debug("Registering CSW entity resources");

    FilterInitializer.initialize();

    MetadataInitializer.initialize();

    registerSchema("http://www.opengis.net/cat/csw/2.0.2", "net/opengis/csw/2.0.2/csw.xsd");
    registerSchema("http://www.opengis.net/cat/csw/3.0", "net/opengis/csw/3.0.0/cswAll.xsd");
    registerSchema("http://a9.com/-/spec/opensearch/1.1/", "com/a9/opensearch/opensearch.xsd");
    registerSchema("http://inspire.ec.europa.eu/schemas/common/1.0", "inspire/common/1.0/common.xsd");
    registerSchema("http://inspire.ec.europa.eu/schemas/inspire_ds/1.0", "inspire/inspire_ds/1.0/inspire_ds.xsd");

    // The record schemas are registered under their schema location URLs rather than namespaces;
    // the common and dataset resources appear in both lists, so they resolve by either identifier.
    registerRecordSchema("http://schemas.opengis.net/csw/2.0.2/record.xsd", "net/opengis/csw/2.0.2/record.xsd");
    registerRecordSchema("http://schemas.opengis.net/cat/csw/3.0/record.xsd", "net/opengis/csw/3.0.0/record.xsd");
    registerRecordSchema("http://inspire.ec.europa.eu/schemas/common/1.0/common.xsd", "inspire/common/1.0/common.xsd");
    registerRecordSchema("http://inspire.ec.europa.eu/schemas/inspire_ds/1.0/inspire_ds.xsd", "inspire/inspire_ds/1.0/inspire_ds.xsd");
  }

  /**
   * Make sure that the static initializer of this class has run.
   */
  public static void initialize() {
    // do nothing, but make sure the class is loaded, which will also initialize the class
  }

  /**
   * @return a new {@code XmlConfiguration}
   */
  public static XmlConfiguration newXmlConfig(){
    // A new configuration with nothing set on it, created on every call.
    XmlConfiguration config = new XmlConfiguration();
    return config;
  }

  /**
   * Same call as registerSchema; the two names only separate the kinds of identifier passed in.
   */
  private static void registerRecordSchema(String targetNamespace, String schemaLocation) {
    TLinXMLEntityRepository.resolveAndRegisterPublicId(targetNamespace, schemaLocation, ModelInitializer.class);
  }

  private static void registerSchema(String targetNamespace, String schemaLocation) {
    TLinXMLEntityRepository.resolveAndRegisterPublicId(targetNamespace, schemaLocation, ModelInitializer.class);
  }
}
