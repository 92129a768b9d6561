package com.luciad.format.xml.schema;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Hashtable;

/**
 * <p>
 * This <code>ILcdXMLEditableSchemaProvider</code> locates, decodes and caches all required XML schemas. Schema descriptions
 * will be retrieved using the given urls (to XSD files) contained in a <code>ILcdXMLSchemaLocationsMap</code>.
 * You can create your own <code>ILcdXMLSchemaLocationsMap</code> or use the provided default implementation
 * <code>TLcdXMLSchemaLocationsMap</code>
 * </p>
 *
 * @see ILcdXMLSchemaLocationsMap
 * @see com.luciad.io.ILcdInputStreamFactory
 */
public class TLcdXMLSchemaProvider implements ILcdXMLEditableSchemaProvider, ILcdInputStreamFactoryCapable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdXMLSchemaProvider.class.getName());

  private TLcdXMLSchemaDecoder schemaDecoder = new TLcdXMLSchemaDecoder();
  private Hashtable schemaCache = new Hashtable();
  private ILcdXMLSchemaLocationsMap schemaLocationsMap;
  // locations that were already tried, so each one is decoded only once
  private Hashtable loadedLocations = new Hashtable();

  /**
   * Constructs a TLcdXMLSchemaProvider with an empty schema locations map.
   */
  public TLcdXMLSchemaProvider() {
    this(new TLcdXMLSchemaLocationsMap());
  }

  /**
   * Constructs a TLcdXMLSchemaProvider that recognizes the given schemas
   *
   * @param aSchemaLocationsMap the schema locations map.
   */
  public TLcdXMLSchemaProvider(ILcdXMLSchemaLocationsMap aSchemaLocationsMap) {
    if (aSchemaLocationsMap == null) {
      throw new NullPointerException("The given schema locations map must not be null.");
    }

    schemaLocationsMap = aSchemaLocationsMap;
    // Internal use of the ILcdXMLSchemaLocationsMap.
    schemaDecoder.setSchemaLocationsMap(aSchemaLocationsMap);
    // The decoder resolves referenced schemas through this provider, so they share its cache and
    // its set of tried locations.
    schemaDecoder.setSchemaProvider(this);
  }

  /**
   * Returns the associated <code>ILcdXMLSchemaLocationsMap</code>
   *
   * @return ILcdXMLSchemaLocationsMap
   */
  public ILcdXMLSchemaLocationsMap getSchemaLocationsMap() {
    return schemaLocationsMap;
  }

  /**
   * Sets the schema locations map
   *
   * @param aSchemaLocationsMap an ILcdXMLSchemaLocationsMap
   */
  public void setSchemaLocationsMap(ILcdXMLSchemaLocationsMap aSchemaLocationsMap) {
    if (aSchemaLocationsMap == null) {
      throw new NullPointerException("The given schema locations map should not be null.");
    }

    schemaLocationsMap = aSchemaLocationsMap;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    schemaDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return schemaDecoder.getInputStreamFactory();
  }

  @Override
  public synchronized TLcdXMLSchema getSchema(String aNameSpace) {
    // Locations are tried in order. Each location is decoded at most once per provider, even if
    // decoding failed, because it is marked before decoding. Since this lock is reentrant, that
    // marking also stops a schema that reaches back to itself through the decoder from being
    // decoded again.
    TLcdXMLSchema schema = (TLcdXMLSchema) schemaCache.get(aNameSpace);
    if (schema == null) {
      for (int i = 0; i < schemaLocationsMap.getLocationCount(aNameSpace); i++) {
        String location = schemaLocationsMap.getLocation(aNameSpace, i);
        if (!loadedLocations.containsKey(location)) {
          loadedLocations.put(location, location);
          try {
            schema = schemaDecoder.decodeSchema(location);
            if (schema != null) {
              // The schema is cached under the namespace it declares, which need not equal
              // aNameSpace.
              schemaCache.put(schema.getNameSpaceURI(), schema);
              return schema;
            }
          } catch (IOException e) {
          }
        }
      }
    }
    // No warning is logged for the empty namespace.
    if (schema == null && !"".equals(aNameSpace)) {
      sLogger.warn("Could not load any schema for namespace " + aNameSpace, this);
    }
    return schema;
  }

  @Override
  public boolean isSchemaAvailable(String aNameSpace) {
    // This reports configured locations without decoding them, so a later getSchema can still
    // return null.
    return schemaCache.containsKey(aNameSpace)
        || schemaLocationsMap.getLocationCount(aNameSpace) > 0;
  }

  @Override
  public void addSchema(TLcdXMLSchema aSchema) {
    // Replaces any schema already cached for the same namespace. That namespace must be non-null.
    schemaCache.put(aSchema.getNameSpaceURI(), aSchema);
  }
}
