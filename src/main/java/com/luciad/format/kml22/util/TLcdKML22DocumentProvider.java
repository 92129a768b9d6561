/*
 * Wraps one cache keyed by source name, whose loader decodes the named source with the model
 * decoder and casts the result to a KML document. Status queries, blocking retrieval, background
 * requests with a listener, explicit puts and clearing all go to that same cache, so a document
 * put by one caller is the one the others get.
 */
package com.luciad.format.kml22.util;

import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;

import java.io.IOException;

/**
 * Reads and caches the KML documents that network links and style URLs refer to.
 */
public class TLcdKML22DocumentProvider {

  private final ResourceCache<TLcdKML22Kml> fCache;

  TLcdKML22DocumentProvider(TLcdKML22ModelDecoder aDecoder) {
    // The loader casts the decoded model to a KML document, so the decoder must yield one for
    // every source name that is asked for.
    fCache = new ResourceCache<>(aSourceName -> (TLcdKML22Kml) aDecoder.decode(aSourceName));
  }

  public ELcdKML22ResourceStatus getDocumentStatus(String aSourceName) {
    return fCache.getStatus(aSourceName);
  }

  /**
   * @return the document, read now unless it is cached
   */
  public TLcdKML22Kml retrieveDocument(String aSourceName) throws IOException {
    try {
      return fCache.retrieve(aSourceName);
    } catch (IOException | RuntimeException e) {
      // IOExceptions and runtime exceptions from the cache pass through as they are.
      throw e;
    } catch (Exception e) {
      // Any other checked exception from the cache is wrapped in an IOException, which keeps the
      // throws clause down to IOException.
      throw new IOException(e);
    }
  }

  /**
   * Reads the document in the background unless it is cached; the listener is told once it is read.
   *
   * @return the cached document, or null when it is not read yet
   */
  public TLcdKML22Kml retrieveDocument(String aSourceName, ILcdKML22ResourceListener aListener) {
    return fCache.request(aSourceName, aListener);
  }

  /**
   * Keeps a document just read, so the styles it shares are found without reading it again.
   */
  public void putDocument(String aSourceName, TLcdKML22Kml aKml) {
    fCache.put(aSourceName, aKml);
  }

  /**
   * Drops all documents, so they are read again when next asked for.
   */
  public void clearDocumentCache() {
    fCache.clear();
  }
}
