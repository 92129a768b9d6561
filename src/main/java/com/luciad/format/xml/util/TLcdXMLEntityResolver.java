package com.luciad.format.xml.util;

import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.TLinXMLEntityRepository;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Resolves XML entities using a cache of known XSD and DTD resources.
 */
public class TLcdXMLEntityResolver implements ILcdInputStreamFactoryCapable, EntityResolver, EntityResolver2 {

  /**
   * All resolution is delegated to this cache; the constructors only fill it.
   */
  private TLinCachingEntityResolver cachingResolver = new TLinCachingEntityResolver();

  /**
   * Creates a new entity resolver using the given entries as cache, in addition to the default entries.
   * The keys represent the publicIds, the values are interpreted as the systemIds.
   *
   * @param aEntityCache a collection of entity keys and values: keys are publicIds and values are systemsIds.
   */
  public TLcdXMLEntityResolver(Map<String, String> aEntityCache) {
    // Default entries are loaded first, so caller entries with the same publicId are added after
    // them.
    this();
    for (Map.Entry<String, String> entry : aEntityCache.entrySet()) {
      cachingResolver.addCachedEntity(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Creates a new entity resolver whose cache contains the default XML <code>DTD</code>
   * and <code>schema</code> resources.
   */
  public TLcdXMLEntityResolver() {
    // Public ids map to entities, system ids to locations; the two tables are registered through
    // different calls.
    for (Map.Entry<String, String> entry : TLinXMLEntityRepository.getPublicIdEntities().entrySet()) {
      cachingResolver.addCachedEntity(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String, String> entry : TLinXMLEntityRepository.getSystemIdEntities().entrySet()) {
      cachingResolver.addCachedLocation(entry.getKey(), entry.getValue());
    }
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return cachingResolver.getInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    cachingResolver.setInputStreamFactory(aInputStreamFactory);
  }

  /**
   * Registers a mapping between a publicId and a systemId. The systemId value will later on be used to
   * lookup the XML resource (XSD or DTD).
   *
   * @param aPublicId the publicId value for the XML entity to be resolved.
   * @param aSystemId an abstract pointer to an XML resource (file path, URL, etc.)
   */
  public void registerEntity(String aPublicId, String aSystemId) {
    cachingResolver.addCachedEntity(aPublicId, aSystemId);
  }

  @Override
  public InputSource getExternalSubset(String aName, String aBaseURI) throws SAXException, IOException {
    return cachingResolver.getExternalSubset(aName, aBaseURI);
  }

  @Override
  public InputSource resolveEntity(String aName, String aPublicId, String aBaseURI, String aSystemId) throws SAXException, IOException {
    return cachingResolver.resolveEntity(aName, aPublicId, aBaseURI, aSystemId);
  }

  @Override
  public InputSource resolveEntity(String aPublicId, String aSystemId) throws SAXException, IOException {
    return cachingResolver.resolveEntity(aPublicId, aSystemId);
  }
}
