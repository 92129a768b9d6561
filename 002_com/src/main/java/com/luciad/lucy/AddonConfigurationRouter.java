package com.luciad.lucy;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hands every <code>&lt;addonConfiguration&gt;</code> element over to a new
 * {@link AddonConfigurationHandler}.
 */
class AddonConfigurationRouter
  extends DefaultHandler {

  private final SAXParser saxParser;
  private final ConfigurationHandler outerHandler;
  private final String configName;
  private final ConfigurationContext configContext;
  private final int options;

  /**
   * Creates a new <code>AddonConfigurationRouter</code>.
   *
   * @param aSaxParser     the SAX parser used to parse the configuration
   * @param aOuterHandler  the handler that created this router
   * @param aConfigName    the name of the configuration
   * @param aConfigContext the context passed on to the addon configuration handlers
   * @param aOptions       the options passed on to the addon configuration handlers
   */
  public AddonConfigurationRouter(SAXParser aSaxParser,
    ConfigurationHandler aOuterHandler,
    String aConfigName,
    ConfigurationContext aConfigContext,
    int aOptions) {
    saxParser = aSaxParser;
    outerHandler = aOuterHandler;
    configName = aConfigName;
    configContext = aConfigContext;
    options = aOptions;
  }

  @Override
  public void startElement(String aUri, String anLName, String aTagName, Attributes anAttributes) throws SAXException {
    if ("addonConfiguration".equals(aTagName)) {
      // The comparison uses the qualified tag name, not the local name, so a prefixed element such
      // as "x:addonConfiguration" is not routed. Every other element is ignored here. This router
      // is handed to the new handler so that the handler has a reference back to it.
      AddonConfigurationHandler handler = new AddonConfigurationHandler(
        saxParser, outerHandler, this, configName, configContext, options);
      // Replacing the reader's content handler sends all following SAX events of this parse to the
      // new handler. This router receives nothing more until it is set as the content handler
      // again.
      saxParser.getXMLReader().setContentHandler(handler);
    }
  }

}
