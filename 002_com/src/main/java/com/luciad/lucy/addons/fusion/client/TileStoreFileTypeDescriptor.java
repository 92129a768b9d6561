/*
 * Recognises LuciadFusion tile store sources: matchesSource accepts a string exactly when
 * parseTileStoreUri can turn it into a tile store URI, and any exception while parsing yields
 * null.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.lucy.model.SourceDescriptor;

import java.io.File;
import java.net.URI;

/**
 * A {@code SourceDescriptor} that matches LuciadFusion tile stores.
 */
class TileStoreFileTypeDescriptor extends SourceDescriptor {
  @Override
  public boolean matchesSource(String aSource) {
    return parseTileStoreUri(aSource) != null;
  }

  @Override
  public String getDisplayName() {
    return "LuciadFusion Tile Stores (tile-store.xml)";
  }

  @Override
  public String getSourceType() {
    return null;
  }

  static URI parseTileStoreUri(String aSource) {
    URI result = null;
    try {
      URI url;
      // A source naming tile-store.xml is reduced to its folder URI, first by reading it as a file
      // URI and, if that throws, as a plain path.
      if (aSource.endsWith("tile-store.xml")) {

        // we support both URL and local file currently, so we must convert back and forth
        try {
          File file = new File(new URI(aSource));
          url = file.getParentFile().toURI();
        } catch (Exception e) {
          url = new File(aSource).getParentFile().toURI();
        }
      } else {
        url = new URI(aSource);
      }
      String protocol = url.getScheme();
      // A local folder matches only if it holds a tile-store.xml file.
      if ("file".equals(protocol)) {
        File folder = new File(url);
        if (new File(folder, "tile-store.xml").exists()) {
          result = url;
        }
      } else if ("http".equals(protocol) || "https".equals(protocol)) {
        String toLowerCase = aSource.toLowerCase();
        // HTTP sources with a service parameter must ask for service=lts, compared
        // case-insensitively; those without one are accepted unchecked.
        if (toLowerCase.contains("service=")) {
          if (toLowerCase.contains("service=lts")) {
            result = url;
          }
        } else {
          result = url;
        }
      }
    } catch (Exception ignore) {
    }
    return result;
  }
}
