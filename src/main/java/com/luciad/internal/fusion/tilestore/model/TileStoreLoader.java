package com.luciad.internal.fusion.tilestore.model;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.util.TLcdPair;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class TileStoreLoader {

  private TileStoreLoader() {
  }

  /**
   * Opens the TileStore specified by the given source name.
   */
  public static ALfnTileStore openTileStore(String aSourceName, ALfnTileStoreProvider aTileStoreProvider) throws IOException {
    return openTileStoreWithCoverageId(aSourceName, aTileStoreProvider).getKey();
  }

  /**
   * Opens the TileStore specified in the given URI.
   * The source name can also specify a coverage id
   *
   * @return the tile store and (optionally) the coverage id
   */
  public static TLcdPair<ALfnTileStore,String> openTileStoreWithCoverageId(String aSourceName, ALfnTileStoreProvider aTileStoreProvider) throws IOException {
    ALfnTileStore tileStore = null;
    String coverageId = null;
    try {
      Path sourceFile;
      // A name that cannot be parsed as a path, or that is neither a regular file nor a directory,
      // is handled as a URI below.
      try {
        //Turn our uri/path into a file path
        sourceFile = Paths.get(aSourceName);
        //If sourceFile is a regular file, take its parent
        if (Files.isRegularFile(sourceFile)) {
          // Only a file named tile-store.xml is accepted, and its parent directory is the store.
          if (sourceFile.getFileName().toString().equals("tile-store.xml")) {
            sourceFile = sourceFile.getParent();
          } else {
            throw new IOException("No Tile Store: " + aSourceName);
          }
        } else if (!Files.isDirectory(sourceFile)) {
          sourceFile = null;
        }
      } catch (InvalidPathException e) {
        sourceFile = null;
      }

      if (sourceFile != null) {
        //We have a sourceFile path to the tile store. Invoke the service with the uri
        URI uri = sourceFile.toUri();

        // A service exception here is swallowed, so the null tileStore ends in the "No Tile Store"
        // IOException. File paths never yield a coverage id.
        try {
          tileStore = aTileStoreProvider.getTileStore(uri);
        } catch (TLfnServiceException e) {
          //goes to exception below
        }
      } else {
        //No file path, assume uri
        URI uri;
        // Without a colon, the whole name becomes the URI path; this constructor quotes illegal
        // characters instead of rejecting them.
        if (aSourceName.contains(":")) {
          uri = new URI(aSourceName);
        } else {
          uri = new URI(null, null, aSourceName, null, null);
        }
        
        // parse query of the URI
        String query = uri.getQuery();
        if (query != null) {
          TLinQueryBuilder queryBuilder = new TLinQueryBuilder(query);
          // COVERAGE_ID is matched case-insensitively and stripped from the query before the
          // provider sees the URI.
          coverageId = queryBuilder.getParameterIgnoringCase("COVERAGE_ID");

          if (coverageId != null) {
            queryBuilder.removeParameterIgnoringCase("COVERAGE_ID");
            query = queryBuilder.build();
            uri = TLinCoreUtil.newUriWithQuery(uri, query);
          }
        }
        tileStore = aTileStoreProvider.getTileStore(uri);
      }

    } catch (URISyntaxException | IllegalArgumentException | TLfnServiceException e) {
      // Syntax, argument and service errors all surface to callers as IOException.
      throw new IOException(e);
    }
    if (tileStore == null) {
      throw new IOException("No Tile Store: " + aSourceName);
    }

    return new TLcdPair<>(tileStore, coverageId);
  }

}
