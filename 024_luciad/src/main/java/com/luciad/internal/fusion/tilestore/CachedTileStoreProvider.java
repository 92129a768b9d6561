package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.client.LtsClient;
import com.luciad.fusion.client.LtsClientProvider;
import com.luciad.fusion.context.FusionContext;
import com.luciad.fusion.tilestore.FileTileStore;
import com.luciad.fusion.tilestore.ServiceException;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreRegistry;
import com.luciad.internal.util.InstanceMap;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * A {@link com.luciad.fusion.tilestore.TileStoreFactory} that keeps one shared instance per normalized
 * {@link java.net.URI} or local directory.
 */
public class CachedTileStoreProvider extends com.luciad.fusion.tilestore.TileStoreFactory {

  /**
   * All providers share this map; it is only read and written while holding the TileStoreRegistry
   * class lock.
   */
  static final Map<StoreKey, SharedTileStore> instances = new InstanceMap();

  private final FusionContext context;
  private final LtsClientFactory ltsClientFactory;
  private final FileStoreFactory fileStoreFactory;

  public CachedTileStoreProvider(FusionContext aContext, LtsClientFactory aLtsClientFactory, FileStoreFactory aFsClientFactory) {
    context = aContext;
    ltsClientFactory = aLtsClientFactory;
    fileStoreFactory = aFsClientFactory;
  }

  public CachedTileStoreProvider(final LtsClientProvider aLtsClientProvider, final FusionContext aContext) {
    // Without a client provider every remote URI yields a null client, which openStore reports as
    // an IOException.
    this(aContext, aUri -> aLtsClientProvider == null ? null : aLtsClientProvider.getClient(aUri),
         aFile -> new FileTileStore(aFile, false, aContext));
  }

  @Override
  public com.luciad.fusion.tilestore.TileStore openStore(URI aUri) throws IOException, ServiceException {
    Object key = normalizeKey(aUri);
    // The key also holds the context, so the same location opened in two contexts gives two
    // separate stores.
    StoreKey id = new StoreKey(context, key);

    SharedTileStore result;
    synchronized (TileStoreRegistry.class) {
      result = instances.get(id);
      if (result == null) {
        com.luciad.fusion.tilestore.TileStore tileStore = createTileStore(key);
        result = new SharedTileStore(this, tileStore, id);
        instances.put(id, result);
      } else {
        // An existing store is reference counted instead of being opened again.
        result.retain();
      }
    }

    return result;
  }

  private static Object normalizeKey(URI aUri) throws IOException {
    URI normalized = aUri;
    // URI.normalize() drops one of the '/' if there is more than one at the start of a path,
    // for that case we omit the normalize here
    if (!("file".equals(aUri.getScheme()) && aUri.getPath().startsWith("//"))) {
      // Normalizing makes differently spelled paths such as "a/./b" give the same key.
      normalized = normalized.normalize();
    }
    String scheme = normalized.getScheme();
    // local paths become the canonical directory file
    if (scheme == null) {
      // A URI without a scheme is read as a local path; canonical files make aliases of one
      // directory share an instance.
      return stripManifestName(Paths.get(normalized.getPath())).toFile().getCanonicalFile();
    } else if ("file".equals(scheme)) {
      return stripManifestName(Paths.get(normalized)).toFile().getCanonicalFile();
    } else {
      // for non-local URIs the URI object is the key object
      return normalized;
    }
  }

  private static Path stripManifestName(Path inputKey) {
    // A URI pointing at the manifest file maps to its directory, so both open the same store.
    if ("tile-store.xml".equals(inputKey.getFileName().toString())) {
      inputKey = inputKey.getParent();
    }
    return inputKey;
  }

  private TileStore createTileStore(Object key) throws IOException, ServiceException {
    if (key instanceof File) {
      return fileStoreFactory.create((File) key);
    } else {
      URI uri = (URI) key;
      // Check if it is a scheme we support
      String scheme = uri.getScheme();
      if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
        // For remote stores, we need a client factory.
        LtsClient clc = ltsClientFactory.create(uri);

        // If this URI cannot be handled by a client, bail now.
        if (clc == null) {
          throw new IOException("Unable to create LTS client for " + uri);
        }

        // Retrieve the tile store from the client.
        TileStore ts = clc.getTileStore();
        if (ts == null) {
          throw new IOException("Unable to retrieve Tile Store from LTS client for " + uri);
        }

        return ts;
      } else {
        // Schemes other than file, http and https, such as ftp, are rejected.
        throw new IllegalArgumentException("Cannot create Tile Store for " + uri);
      }
    }
  }

}
