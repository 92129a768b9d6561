package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Decodes an XML schema, together with the schemas it includes.
 * <p/>
 * In order to decode an XML schema you call a decodeSchema() method on this class. A schema
 * provider must be set on the decoder first.
 * <p/>
 * The <i>schema locations map</i> of the decoder can be retrieved through
 * {@link #getSchemaLocationsMap}. For every imported namespace, the decoder adds the
 * schema location resolved against the current schema source, as well as the schema
 * location as written in the schema, to this map.
 * @see com.luciad.format.xml.TLcdXMLDecoder
 * @see com.luciad.format.xml.schema.TLcdXMLSchema
 * @see com.luciad.format.xml.schema.ILcdXMLSchemaLocationsMap
 */
public class TLcdXMLSchemaDecoder implements ILcdInputStreamFactoryCapable {

  /**
   * Used only to warn about queued schema locations that fail to load; decoding continues.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdXMLSchemaDecoder.class.getName());

  static final String INVALID_ELEMENT_MESSAGE = "Invalid or unknown element: ";
  static final String INVALID_TYPE_MESSAGE = "Invalid or unknown type: ";

  /**
   * Compared by identity. Each is a fresh Object, so it can never equal a decoded value.
   */
  static final Object UNRESOLVED_MARKER = new Object();
  static final Object RESOLVING_MARKER = new Object();

  private TLcdXMLDecoder xmlDecoder;
  private XmlSchemaReaderRegistry elementReaderFactory;
  private TLcdXMLSchemaObjectFactory schemaProviderHolder;

  /**
   * Keyed by namespace URI. As a Hashtable, it throws NullPointerException on a null key or value,
   * so a schema without a namespace URI cannot be added.
   */
  private Hashtable schemasByNamespace;
  /**
   * pendingLocations is a FIFO queue of resolved locations. loadedLocations keeps every location
   * already tried, including failed ones, across calls.
   */
  private Vector pendingLocations, loadedLocations;
  private Vector importedNamespaceURIs;

  private ILcdXMLSchemaLocationsMap schemaLocationsMap;

  /**
   * The top is the source currently being decoded; relative schema locations resolve against its
   * directory.
   */
  private Stack sourceStack;

  /**
   * Creates a new XML schema decoder without a schema provider. A schema provider
   * must be set before decoding.
   *
   * @see #setSchemaProvider(ILcdXMLSchemaProvider)
   * @see #getSchemaLocationsMap()
   */
  public TLcdXMLSchemaDecoder() {
    xmlDecoder = new TLcdXMLDecoder();

    schemasByNamespace = new Hashtable();
    pendingLocations = new Vector();
    loadedLocations = new Vector();
    importedNamespaceURIs = new Vector();

    schemaLocationsMap = new TLcdXMLSchemaLocationsMap();

    sourceStack = new Stack();

    schemaProviderHolder = new TLcdXMLSchemaObjectFactory(this);
    // The holder must exist before the registry, which receives it.
    elementReaderFactory = new XmlSchemaReaderRegistry(this,  schemaProviderHolder);
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    xmlDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return xmlDecoder.getInputStreamFactory();
  }

  /**
   * Sets the schema provider for this decoder.
   * <p/>
   * A schema provider is required for decoding.
   *
   * @param aSchemaProvider a schema provider.
   */
  public void setSchemaProvider(ILcdXMLSchemaProvider aSchemaProvider) {
    schemaProviderHolder.setSchemaProvider(aSchemaProvider);
  }

  /**
   * Returns the schema provider for this decoder.
   *
   * @return a schema provider.
   */
  public ILcdXMLSchemaProvider getSchemaProvider() {
    return schemaProviderHolder.getSchemaProvider();
  }

  /**
   * Sets the schema locations map for this decoder.
   * <p/>
   * The schema locations map contains the schema locations associated with the imported
   * namespaces in the XML schemas.
   */
  public void setSchemaLocationsMap(ILcdXMLSchemaLocationsMap aSchemaLocationsMap) {
    // Replacing the map leaves earlier locations in the old map; new locations go only to the map
    // set at that time.
    schemaLocationsMap = aSchemaLocationsMap;
  }

  /**
   * Returns the schema locations map for this decoder.
   * <p/>
   * The schema map contains the source locations associated with the imported
   * namespaces in the XML schemas.
   *
   * @return a ILcdXMLSchemaLocationsMap.
   */
  public ILcdXMLSchemaLocationsMap getSchemaLocationsMap() {
    return schemaLocationsMap;
  }

  /**
   * Decodes the schema source. The namespace URI is ignored.
   *
   * @param aNamespaceURI not used.
   * @param aSourceName the name of the XML schema.
   *
   * @return the decoded XML schema.
   *
   * @throws java.io.IOException if the source does not point to a valid XML schema.
   */
  public TLcdXMLSchema decodeSchema(String aNamespaceURI, String aSourceName) throws IOException {
    return decodeSchema(aSourceName);
  }

  /**
   * Decodes the schema source.
   *
   * @param aSourceName the name of the XML schema.
   *
   * @return the decoded XML schema.
   *
   * @throws java.io.IOException if the source does not point to a valid XML schema.
   */
  public synchronized TLcdXMLSchema decodeSchema(String aSourceName) throws IOException {
    // Fails before any decoder state changes.
    if (schemaProviderHolder.getSchemaProvider() == null) {
      throw new NullPointerException("No schema provider available. Set a schema provider on this decoder first.");
    }

    xmlDecoder.setElementReaderProvider(elementReaderFactory);

    Hashtable registeredSchemas = (Hashtable) schemasByNamespace.clone();
    TLcdXMLSchema schema;
    boolean decoded = false;
    try {
      schema = decodeSchemaSource(aSourceName);
      decoded = true;
    } finally {
      if (!decoded) {
        // Drop what the failed source queued or registered, so the next call starts clean.
        pendingLocations.removeAllElements();
        importedNamespaceURIs.removeAllElements();
        schemasByNamespace = registeredSchemas;
        sourceStack.clear();
      }
    }

    // Decoding one location can queue more, so the size is rechecked on each pass. A failed
    // location is only logged and still moves to loadedLocations, so it is never retried and the
    // loop ends.
    while (pendingLocations.size() > 0) {
      try {
        decodeSchemaSource((String) pendingLocations.elementAt(0));
      } catch (IOException e) {
        sLogger.warn("Could not load schema location: " + e, this);
      }
      // loadedLocations is never cleared, so a location loaded in an earlier call is not queued
      // again.
      loadedLocations.addElement(pendingLocations.elementAt(0));
      pendingLocations.removeElementAt(0);
    }

    // Add the imported namespaces to the external imported namespaces
    while (importedNamespaceURIs.size() > 0) {
      schema.addImportedNamespaceURI((String) importedNamespaceURIs.elementAt(0));
      importedNamespaceURIs.removeElementAt(0);
    }

    // Remove the schema from the table of schemas being decoded
    removeSchema(schema.getNameSpaceURI());

    // Only the top-level namespace was removed from the table; schemas added while decoding queued
    // locations stay registered.
    return schema;
  }

  private TLcdXMLSchema decodeSchemaSource(String aSourceName) throws IOException {
    // Pushed before decoding so that queueSchemaLocation and registerSchemaImport, called while
    // reading, resolve against this source.
    sourceStack.push(aSourceName);
    TLcdXMLSchema schema = (TLcdXMLSchema) xmlDecoder.decodeXML(aSourceName);
    sourceStack.pop();
    return schema;
  }

  void addSchema(TLcdXMLSchema aSchema) {
    schemasByNamespace.put(aSchema.getNameSpaceURI(), aSchema);
  }

  TLcdXMLSchema getSchema(String aNameSpaceURI) {
    return (TLcdXMLSchema) schemasByNamespace.get(aNameSpaceURI);
  }

  void removeSchema(String aNameSpaceURI) {
    schemasByNamespace.remove(aNameSpaceURI);
  }

  void queueSchemaLocation(String aSourceName) {
    // Stack.peek throws EmptyStackException if this is called when no source is being decoded.
    String directory = TLcdIOUtil.getDirectoryPath((String) sourceStack.peek());
    String absolute_sourcename = getSourceName(directory, aSourceName);
    // Duplicates are checked on the resolved string: "./a.xsd" and "a.xsd" from the same directory
    // both become "<dir>/a.xsd" and are queued once.
    if (!pendingLocations.contains(absolute_sourcename) && !loadedLocations.contains(absolute_sourcename)) {
      pendingLocations.addElement(absolute_sourcename);
    }
  }

  void registerSchemaImport(String aNamespaceURI, String aSourceName) {
    String directory = TLcdIOUtil.getDirectoryPath((String) sourceStack.peek());
    String absolute_sourcename = getSourceName(directory, aSourceName);
    // Both the resolved and the as-written location are recorded, so a lookup by either form finds
    // the namespace.
    schemaLocationsMap.addSchemaLocation(aNamespaceURI, absolute_sourcename);
    schemaLocationsMap.addSchemaLocation(aNamespaceURI, aSourceName);
    // Added once per import, so the same URI can appear more than once.
    importedNamespaceURIs.addElement(aNamespaceURI);
  }

  private static String getSourceName(String aAbsoluteDirectorySourceName, String aRelativeSourceName) {
    if (!aRelativeSourceName.startsWith("http://")) {
      if (!aRelativeSourceName.startsWith("https://")) {
        if (!aRelativeSourceName.startsWith("ftp://")) {

          // Replace '\' by '/'
          aAbsoluteDirectorySourceName = aAbsoluteDirectorySourceName.replace('\\', '/');
          // Remove trailing '/' if present
          if (aAbsoluteDirectorySourceName.endsWith("/")) {
            aAbsoluteDirectorySourceName = aAbsoluteDirectorySourceName.substring(0, aAbsoluteDirectorySourceName.length() - 1);
          }

          // Replace '\' by '/'
          aRelativeSourceName = aRelativeSourceName.replace('\\', '/');
          // Normalise the leading '../' and './'
          while (aRelativeSourceName.startsWith("../") || aRelativeSourceName.startsWith("./")) {
            if (aRelativeSourceName.startsWith("../")) {
              aRelativeSourceName = aRelativeSourceName.substring(3);
              // With no '/' left, the directory becomes "."; further "../" segments keep it at
              // ".". For example, "gml" with "../../a.xsd" gives "./a.xsd".
              if (aAbsoluteDirectorySourceName.lastIndexOf('/') == -1) {
                aAbsoluteDirectorySourceName = ".";
              } else {
                aAbsoluteDirectorySourceName = aAbsoluteDirectorySourceName.substring(0, aAbsoluteDirectorySourceName.lastIndexOf('/'));
              }
            } else {
              aRelativeSourceName = aRelativeSourceName.substring(2);
            }
          }
          // Only leading "./" and "../" are removed. For example, "C:\schemas\gml\" with
          // "../xlink/x.xsd" gives "C:/schemas/xlink/x.xsd".
          return aAbsoluteDirectorySourceName + "/" + aRelativeSourceName;
        }
      }
    }
    return aRelativeSourceName;
  }

}
