/*
 * Builds the three providers around one decoder and exposes them. The style provider is built on
 * the same document provider this class holds, so documents read for style URLs and documents
 * fetched directly share one cache. The icon provider uses the decoder only to open image streams.
 */
package com.luciad.format.kml22.util;

import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;

/**
 * The caches of the resources of the KML documents a decoder reads: the documents themselves (for
 * network links and shared styles), the styles of features and the images of icons and overlays.
 */
public class TLcdKML22ResourceProvider {

  private final TLcdKML22DocumentProvider fDocumentProvider;
  private final TLcdKML22StyleProvider fStyleProvider;
  private final TLcdKML22IconProvider fIconProvider;

  /**
   * @param aDecoder the decoder that reads linked documents and opens the sources of images
   */
  public TLcdKML22ResourceProvider(TLcdKML22ModelDecoder aDecoder) {
    fDocumentProvider = new TLcdKML22DocumentProvider(aDecoder);
    // This has to come after the document provider is created, since that provider is passed in
    // here.
    fStyleProvider = new TLcdKML22StyleProvider(fDocumentProvider);
    fIconProvider = new TLcdKML22IconProvider(aDecoder);
  }

  public TLcdKML22DocumentProvider getDocumentProvider() {
    return fDocumentProvider;
  }

  public TLcdKML22StyleProvider getStyleProvider() {
    return fStyleProvider;
  }

  public TLcdKML22IconProvider getIconProvider() {
    return fIconProvider;
  }
}
