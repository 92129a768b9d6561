/*
 * Resolves XML entities for SAX parsers using two maps: one from public ids or namespaces to
 * locations, and one from remote system ids to local system ids. The chosen location is opened
 * through a replaceable input stream factory. The constructor stores the caller's map itself and
 * seeds it with bundled XML-namespace and XLink schema URLs when those keys are absent. The
 * four-argument resolveEntity makes the system id absolute against the base URI, then hands off to
 * the two-argument form, which does all lookups.
 */
package com.luciad.internal.format.xml;

import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * This EntityResolver resolves a system id, solely based on the entities and locations registered in it.
 */
public class TLinCachingEntityResolver implements ILcdInputStreamFactoryCapable, EntityResolver2 {

  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(TLinCachingEntityResolver.class);

  /**
   * The default composite factory opens every location, both direct file or jar ids and cached
   * fallbacks, until setInputStreamFactory replaces it.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  private final Map<String, String> cachedEntities;
  private final Map<String, String> cachedLocations;

  public TLinCachingEntityResolver() {
    this(new HashMap<String, String>());
  }

  public TLinCachingEntityResolver(
      Map<String, String> aCache) {
    cachedEntities = aCache;
    cachedLocations = new HashMap<String, String>();

    // Existing entries in the supplied map win, so a caller can override these schemas. A bundled
    // resource missing from the class path makes getResourceAsURL throw, and construction fails.
    if (!cachedEntities.containsKey("http://www.w3.org/XML/1998/namespace")) {
      cachedEntities.put("http://www.w3.org/XML/1998/namespace", getResourceAsURL("org/w3/namespace/1998/namespace.xsd"));
    }
    if (!cachedEntities.containsKey("http://www.w3.org/1999/xlink")) {
      cachedEntities.put("http://www.w3.org/1999/xlink", getResourceAsURL("org/w3/xlink/1999/xlinks.xsd"));
    }

  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public void addCachedLocation(String aSystemId, String aLocalSystemId) {
    cachedLocations.put(aSystemId, aLocalSystemId);
  }

  public void addCachedEntity(String aPublicId, String aSystemId) {
    cachedEntities.put(aPublicId, aSystemId);
  }

  public Map<String, String> getCachedEntities() {
    return cachedEntities;
  }

  public boolean containsPublicId(String aPublicId) {
    return cachedEntities.containsKey(aPublicId);
  }

  /**
   * Registers a resource URL. Resolves it against the specified location.
   *
   * @param aPublicId       the public id
   * @param aMainSystemId   the main xml location against which the schema location is resolved
   * @param aRelativeId     the (possibly relative) schema location
   */
  public void addCachedEntity(String aPublicId, String aMainSystemId, String aRelativeId) {
    // The relative id is made absolute against the main document location before it is stored. For
    // example, main "file:/d/a.xml" and relative "s.xsd" give a location under "file:/d/".
    TLinCachingEntityResolver.this.addCachedEntity(aPublicId, TLinXMLStringUtil.createAbsoluteSystemId(aMainSystemId, aRelativeId));
  }

  @Override
  public InputSource getExternalSubset(String aName, String aBaseURI) throws SAXException, IOException {
    // External subsets are never provided; parsers that ask for one get null.
    return null;
  }

  @Override
  public InputSource resolveEntity(
      String aName, String aPublicId, String aBaseURI, String aSystemId
  ) throws SAXException, IOException {
    // Only when both the base URI and the system id are present is the id absolutized; otherwise
    // the raw system id, possibly null, is passed on.
    return resolveEntity(aPublicId, (aBaseURI != null && aSystemId != null) ? TLinXMLStringUtil.createAbsoluteSystemId(aBaseURI, aSystemId) : aSystemId);
  }

  @Override
  public InputSource resolveEntity(String aPublicId, String aSystemId) throws SAXException, IOException {
    String location = null;
    //try as file first, in case this is an existing file
    InputStream is = null;
    // A file: or jar: id is opened directly first. Any exception is swallowed, so a missing file
    // falls back to the cached lookups below.
    if (aSystemId != null && (aSystemId.startsWith("file:") || aSystemId.startsWith("jar:"))) {
      logger.trace(() -> "Trying to creating input source for " + aPublicId + " with system id " + aSystemId);

      location = aSystemId;
      try {
        is = inputStreamFactory.createInputStream(location);
      } catch (Exception e) {
        //nothing
      }
    }

    //fall back to the cached locations and entities
    if (is == null) {
      location = cachedLocations.get(aSystemId);
      if (location == null) {
        location = aPublicId == null ? null : cachedEntities.get(aPublicId);
        if (location == null && aSystemId != null) {
          location = cachedEntities.get(aSystemId);
          if (location == null) {
            location = aSystemId;
          }
        }
        // This is only reached with a null location when the system id is null and the public id
        // is null or unregistered.
        if (location == null) {
          throw new IOException("Could not find schema location for namespace " + aPublicId);
        }
      }
      String finalLocation = location;
      logger.trace(() -> "Trying to creating input source for " + aPublicId + " with system id " + finalLocation);
      is = inputStreamFactory.createInputStream(location);
    }

    InputSource source = new InputSource();
    source.setPublicId(aPublicId);
    // The location is escaped before it becomes the source's system id, so the parser resolves
    // relative imports against it.
    source.setSystemId(TLinXMLStringUtil.escapeDisallowedCharacters(location));
    source.setByteStream(is);

    return source;
  }

  /**
   * Returns the specified resource as a URL string.
   */
  public static String getResourceAsURL(String aResource) {
    // The lookup uses this class's class loader, so the resource must be visible to it.
    URL url = TLinCachingEntityResolver.class.getClassLoader().getResource(aResource);
    if (url == null) {
      throw new IllegalArgumentException("Failed to find the schema resource " + aResource + ". This is probably caused by a classpath that misses one or more resource jars.");
    }
    return url.toString();
  }
}
