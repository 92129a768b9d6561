/*
 * Immutable holder that keeps the one KML resource provider given at construction and returns that
 * same instance on request, so it can be passed around as a single object.
 */
package com.luciad.internal.lucy.addons.kml22;

import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;

/**
 * The <code>ResourceProviderHolder</code> class is providing the <code>TLcdKML22ResourceProvider</code>
 * instance.
 *
 */
public class ResourceProviderHolder {

  private final TLcdKML22ResourceProvider resourceProvider;

  public ResourceProviderHolder(TLcdKML22ResourceProvider aResourceProvider) {
    this.resourceProvider = aResourceProvider;
  }

  public TLcdKML22ResourceProvider getResourceProvider() {
    return resourceProvider;
  }

}
