/*
 * Recognises tile-store locations. A path or URI ending in tile-store.xml is reduced to its parent
 * directory. A file URI is accepted only if its directory holds a tile-store.xml, and an http or
 * https URL is accepted unless it names a service other than lts. includes just checks whether
 * toTileStoreUri returns a URI.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.lucy.model.ALcyFileTypeDescriptor;

import java.io.File;
import java.net.URI;

class TileStoreFileTypeDescriptor extends ALcyFileTypeDescriptor {

  @Override
  public boolean includes(String aPathOrUri) {
    return toTileStoreUri(aPathOrUri) != null;
  }

  @Override
  public String getDisplayName() {
    return "LuciadFusion Tile Stores (tile-store.xml)";
  }

  @Override
  public String getDefaultExtension() {
    return null;
  }

  static URI toTileStoreUri(String aPathOrUri) {
    URI validUri = null;
    try {
      URI uri;
      // A URI string such as file:/data/store/tile-store.xml is parsed as a URI. A plain path such
      // as /data/store/tile-store.xml has no scheme, so new File(URI) throws and it is read as a
      // file path instead. Both cases yield the directory URI.
      if (aPathOrUri.endsWith("tile-store.xml")) {
        try {
          uri = new File(new URI(aPathOrUri)).getParentFile().toURI();
        } catch (Exception e) {
          uri = new File(aPathOrUri).getParentFile().toURI();
        }
      } else {
        uri = new URI(aPathOrUri);
      }

      String scheme = uri.getScheme();
      if ("file".equals(scheme)) {
        if (new File(new File(uri), "tile-store.xml").exists()) {
          validUri = uri;
        }
      } else if ("http".equals(scheme) || "https".equals(scheme)) {
        final String url = aPathOrUri.toLowerCase();
        // Matching is done on the lower-cased input, so ...?SERVICE=LTS is accepted and
        // ...?service=wms is rejected.
        if (url.contains("service=")) {
          //assume LuciadFusion base service URL
          if (url.contains("service=lts")) {
            validUri = uri;
          }
        } else {
          //assume remote single tile store URL
          validUri = uri;
        }
      }

    } catch (Exception ignored) {
    }
    // Any parse or file error, and any scheme other than file, http or https, leaves null, so
    // includes returns false instead of throwing.
    return validUri;
  }

}
