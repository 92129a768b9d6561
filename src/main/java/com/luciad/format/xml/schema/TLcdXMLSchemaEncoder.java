/*
 * Writes an XML schema object to a destination through a reused TLcdXMLEncoder, which exportSchema
 * reconfigures on each call with the current output stream factory, schema locations map and a new
 * adapter provider. The nested prefix map wraps a replaceable base map and adds the prefix "xs"
 * for the XML Schema namespace and "ts" for the schema's target namespace when the base map has no
 * prefix for them. exportSchema is synchronized because it changes the encoder and the shared
 * prefix map before encoding.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLPrefixMap;
import com.luciad.format.xml.TLcdXMLEncoder;
import com.luciad.format.xml.TLcdXMLPrefixMap;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Writes XML Schemas.</p>
 */
public class TLcdXMLSchemaEncoder implements ILcdOutputStreamFactoryCapable {

  /**
   * Used only to log an encoding IOException before it is rethrown.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdXMLSchemaEncoder.class.getName());

  static final String PREFIX_MAPPING_NAME = "PrefixMapping";
  static final String XS_PREFIX = "xs";
  static final String TS_PREFIX = "ts";

  /**
   * The same encoder instance is reused for every export, so its settings always reflect the last
   * call.
   */
  private TLcdXMLEncoder encoder = new TLcdXMLEncoder();
  private SchemaPrefixMap prefixMap = new SchemaPrefixMap();
  private ILcdXMLSchemaLocationsMap schemaLocationsMap;
  /**
   * By default the destination string is opened as a file path.
   */
  private ILcdOutputStreamFactory outputStreamFactory = new ILcdOutputStreamFactory() {
    @Override
    public OutputStream createOutputStream(String aString) throws IOException {
      return new FileOutputStream(aString);
    }
  };

  public TLcdXMLSchemaEncoder() {
    // The encoder holds the wrapper, so a later setPrefixMap swaps only the base map inside it and
    // the encoder needs no rewiring.
    encoder.setPrefixMap(prefixMap);
  }

  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    // Rejecting null keeps exportSchema always able to pass a factory to the encoder.
    if (aOutputStreamFactory == null) {
      throw new NullPointerException("The given output stream factory must not be null");
    }
    outputStreamFactory = aOutputStreamFactory;
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Sets the prefix map used to resolve namespace URI names.
   */
  public void setPrefixMap(ILcdXMLPrefixMap aPrefixMap) {
    prefixMap.setPrefixMap(aPrefixMap);
  }

  /**
   * Sets the schema locations map that indexes all the available schema namespaces.
   */
  public void setSchemaLocationsMap(ILcdXMLSchemaLocationsMap aSchemaLocationsMap) {
    schemaLocationsMap = aSchemaLocationsMap;
  }

  /**
   * Returns the schema locations map of this encoder.
   */
  public ILcdXMLSchemaLocationsMap getSchemaLocationsMap() {
    return schemaLocationsMap;
  }

  /**
   * @param aSchema An XML schema object.
   * @param aDestination The name of the file to be created.
   */
  public synchronized void exportSchema(TLcdXMLSchema aSchema, String aDestination) throws IOException {
    // Must precede encoding so the wrapper can count and prefix the target namespace.
    prefixMap.setTargetNamespace(aSchema.getNameSpaceURI());
    encoder.setOutputStreamFactory(outputStreamFactory);
    encoder.setSchemaLocationsMap(schemaLocationsMap);
    // Built per export so it uses the current prefix map and schema locations map.
    SchemaAdapterProvider elementAdapterProvider = new SchemaAdapterProvider(prefixMap, schemaLocationsMap);
    encoder.setElementAdapterProvider(elementAdapterProvider);
    try {
      encoder.encodeXML(aSchema, aDestination);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      throw e;
    }
  }

  private static class SchemaPrefixMap implements ILcdXMLPrefixMap {

    private ILcdXMLPrefixMap basePrefixMap = new TLcdXMLPrefixMap();
    private String targetNamespace;
    private String defaultPrefix;

    public void setPrefixMap(ILcdXMLPrefixMap aPrefixMap) {
      if (aPrefixMap == null) {
        throw new NullPointerException();
      }
      basePrefixMap = aPrefixMap;
    }

    public void setTargetNamespace(String aTargetNamespace) {
      targetNamespace = aTargetNamespace;
    }

    @Override
    public int getNamespaceCount() {
      // Also resets defaultPrefix, which getNamespaceURI(int) reads, so the count must be fetched
      // before indexing. Example: base has 3 namespaces and lacks both extra ones: count 5,
      // defaultPrefix "xs", index 3 gives the XML Schema namespace and index 4 the target
      // namespace; if only the target is missing, count 4 and index 3 gives the target.
      int count = basePrefixMap.getNamespaceCount();
      defaultPrefix = null;
      if (basePrefixMap.getPrefix("http://www.w3.org/2001/XMLSchema") == null) {
        count++;
        defaultPrefix = XS_PREFIX;
      }
      if (basePrefixMap.getPrefix(targetNamespace) == null) {
        if (defaultPrefix == null) {
          defaultPrefix = TS_PREFIX;
        }
        count++;
      }
      return count;
    }

    @Override
    public String getNamespaceURI(int aIndex) {
      // Indexes past the base map's own namespaces refer to the one or two added namespaces.
      if (aIndex < basePrefixMap.getNamespaceCount()) {
        return basePrefixMap.getNamespaceURI(aIndex);
      } else if (aIndex == basePrefixMap.getNamespaceCount()) {
        if (XS_PREFIX.equals(defaultPrefix)) {
          return "http://www.w3.org/2001/XMLSchema";
        } else {
          return targetNamespace;
        }
      } else {
        return targetNamespace;
      }
    }

    @Override
    public String getNamespaceURI(String aPrefix) {
      String namespace = basePrefixMap.getNamespaceURI(aPrefix);
      if (namespace != null) {
        return namespace;
      }
      // Fallback used only when the base map does not know the prefix.
      if (aPrefix.equals(XS_PREFIX)) {
        return "http://www.w3.org/2001/XMLSchema";
      } else if (aPrefix.equals(TS_PREFIX)) {
        return targetNamespace;
      } else {
        return null;
      }
    }

    @Override
    public String getPrefix(String aNameSpaceURI) {
      String prefix = basePrefixMap.getPrefix(aNameSpaceURI);
      // An empty prefix is treated like a missing one, so these two namespaces still get "xs" or
      // "ts".
      if (prefix == null || "".equals(prefix)) {
        if (aNameSpaceURI.equals("http://www.w3.org/2001/XMLSchema")) {
          return XS_PREFIX;
        } else if (aNameSpaceURI.equals(targetNamespace)) {
          return TS_PREFIX;
        }
      } else {
        return prefix;
      }
      return prefix;
    }

    @Override
    public void addPrefix(String aNamespaceURI, String aPrefix) {
      // New prefixes go to the base map; the wrapper adds nothing of its own.
      basePrefixMap.addPrefix(aNamespaceURI, aPrefix);
    }
  }
}
