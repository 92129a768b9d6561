package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileStoreFactory;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.io.query.QueryParameters;
import com.luciad.util.Pair;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class TileStoreOpener {

  private TileStoreOpener() {
  }

  /**
   * Any COVERAGE_ID in the URL is dropped; use resolveTileStore to keep it.
   */
  public static TileStore openTileStore(String aURL, TileStoreFactory aFactory) throws IOException {
    Pair<TileStore, String> tuple = resolveTileStore(aURL, aFactory);
    return tuple.getKey();
  }

  /**
   * Resolves a tile store from the given URL.
   * <p/>
   * Format is for example:<br>
   * "file:/data/tiles/?COVERAGE_ID=coverage"
   *
   * @param aURL     - the URL
   * @param aFactory - the factory used to open the tile store
   * @return the {@link TileStore} resolved, and if found, the COVERAGE_ID.
   * @throws IOException if no tile store can be opened for the URL
   */
  public static Pair<TileStore, String> resolveTileStore(String aURL, TileStoreFactory aFactory) throws IOException {
    TileStore theTileStore = null;
    String coverageID = null;
    try {
      URI theURI;
      Path thePath = null;
      try {
        // A plain file system path is tried first: a directory is used as is, a tile-store.xml
        // file stands for its parent directory, and any other regular file is rejected.
        thePath = Paths.get(aURL);
        if (Files.isRegularFile(thePath)) {
          if (thePath.getFileName().toString().equals("tile-store.xml")) {
            thePath = thePath.getParent();
          } else {
            throw new IOException("No Tile Store: " + aURL);
          }
        } else if (!Files.isDirectory(thePath)) {
          // Not a tile store directory
          thePath = null;
        }
      } catch (InvalidPathException e) {
        // Not a path
        thePath = null;
      }

      if (thePath != null) {
        theURI = thePath.toUri();
        try {
          // A path that exists but cannot be opened as a store falls through to the null check at
          // the end.
          theTileStore = aFactory.openStore(theURI);
        } catch (TileStoreException e) {
          // the store stays null and is reported as "No Tile Store" below
        }
      } else {
        // Text without a colon is taken as a bare URI path, so characters that need quoting are
        // escaped instead of failing to parse.
        if (aURL.contains(":")) {
          theURI = new URI(aURL);
        } else {
          theURI = new URI(null, null, aURL, null, null);
        }
        String query = theURI.getQuery();
        if (query != null) {
          QueryParameters tqi = new QueryParameters(query);
          // COVERAGE_ID selects a coverage within the store and is removed from the query before
          // the factory sees the URI.
          coverageID = tqi.getParameter("COVERAGE_ID");
          if (coverageID != null) {
            tqi.removeParameter("COVERAGE_ID");
            theURI = FusionConverters.withQuery(theURI, tqi.toQueryString());
          }
        }
        theTileStore = aFactory.openStore(theURI);
      }
    } catch (URISyntaxException | IllegalArgumentException | TileStoreException e) {
      throw new IOException(e);
    }
    if (theTileStore == null) {
      throw new IOException("No Tile Store: " + aURL);
    }
    return new Pair<>(theTileStore, coverageID);
  }
}
