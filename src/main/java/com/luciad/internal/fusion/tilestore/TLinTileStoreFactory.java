package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.client.TLfnLTSClient;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.ALfnTileStoreWrapper;
import com.luciad.fusion.tilestore.TLfnFileSystemTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTileStoreProvider;
import com.luciad.internal.util.TLinWeakCache;
import com.luciad.internal.view.TLinDestroyableObjectCounter;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class for opening {@link ALfnTileStore}s.
 * Produces {@link ALfnTileStore}s for file system and http(s) {@link URI}s.
 *
 */
public class TLinTileStoreFactory extends ALfnTileStoreProvider {

  /**
   * One shared wrapper per environment and location, so repeated opens reuse one underlying store.
   */
  private static final Map<Key, SharedTileStore> sharedTileStores = new TLinWeakCache();

  private final ALfnEnvironment environment;
  private final LTSClientFactory ltsClientFactory;
  private final FileSystemTileStoreFactory fileSystemTileStoreFactory;

  /**
   * Creates a new <code>TLinTileStoreFactory</code> instance with the specified environment, LTS client factory, and file system tile store factory.
   *
   * @param aEnvironment                  A tile store environment
   * @param aLTSClientFactory             A function for creating LTS clients
   * @param aFileSystemTileStoreFactory   A function for creating file system tile stores
   */
  public TLinTileStoreFactory(ALfnEnvironment aEnvironment,
                              LTSClientFactory aLTSClientFactory,
                              FileSystemTileStoreFactory aFileSystemTileStoreFactory) {
    environment = aEnvironment;
    ltsClientFactory = aLTSClientFactory;
    fileSystemTileStoreFactory = aFileSystemTileStoreFactory;
  }

  /**
   * Creates a new <code>TLinTileStoreFactory</code> instance with the specified client factory and default file system tile store factory.
   *
   * @param aClientFactory  A client factory through which LTSClients are retrieved, may be null.
   * @param aEnvironment    A tile store environment
   */
  public TLinTileStoreFactory(final TLfnClientFactory aClientFactory,
                              final ALfnEnvironment aEnvironment) {
    // With a null client factory the LTS factory yields null, and http(s) URIs then fail in
    // createTileStore with an IOException.
    this(aEnvironment, aURI -> aClientFactory == null ? null : aClientFactory.createLTSClient(aURI), aFile -> new TLfnFileSystemTileStore(aFile, false, aEnvironment));
  }

  @Override
  public ALfnTileStore getTileStore(URI aUri) throws IOException, TLfnServiceException {
    Object uriOrFile = toNormalizedURIOrCanonicalFile(aUri);
    Key key = new Key(environment, uriOrFile);
    SharedTileStore sharedTileStore;
    // The lock is the provider class, shared by every factory and by SharedTileStore.close, so
    // lookup-or-create and the final release cannot interleave.
    synchronized (TLfnTileStoreProvider.class) {
      sharedTileStore = sharedTileStores.get(key);

      if (sharedTileStore == null) {
        // The store is created while the lock is held. A new wrapper starts with a count of 1, so
        // the first caller does not call acquire. Every caller must close the returned store
        // exactly once.
        ALfnTileStore newTileStore = createTileStore(uriOrFile);
        sharedTileStore = new SharedTileStore(newTileStore, key);
        sharedTileStores.put(key, sharedTileStore);
      } else {
        sharedTileStore.acquire();
      }
    }
    return sharedTileStore;
  }

  /**
   * Takes the specified URI, and converts it to either a canonical file representation or an
   * optionally normalized URI.
   *
   * @param aURI A {@code TileStore} URI. It can point to the root directory of a {@code TileStore}
   *             directly, or the configuration file {@code tile-store.xml}, or it can be a
   *             remote location.
   * @return A canonical file object when that is equivalent to the URI, or an URI otherwise
   * @throws IOException if a filesystem exception occurs
   */
  public static Object toNormalizedURIOrCanonicalFile(URI aURI) throws IOException {
    // file URIs whose path starts with "//" are not normalized
    String scheme = aURI.getScheme();
    // File URIs whose path starts with "//" are passed on without normalizing.
    if (!"file".equals(scheme) || !aURI.getPath().startsWith("//")) {
      aURI = aURI.normalize();
    }

    scheme = aURI.getScheme();
    if (scheme == null) {
      // No scheme: treat the URI as a file path.
      Path path = Paths.get(aURI.getPath());
      Path homeDir = stripTileStoreXmlFile(path);
      // Canonical files make different spellings of the same directory yield equal keys.
      return homeDir.toFile().getCanonicalFile();
    } else if ("file".equals(scheme)) {
      Path path = Paths.get(aURI);
      Path homeDir = stripTileStoreXmlFile(path);
      return homeDir.toFile().getCanonicalFile();
    }
    return aURI;
  }

  private static Path stripTileStoreXmlFile(Path aHomeDirOrTileStoreXMLFile) {
    if ("tile-store.xml".equals(aHomeDirOrTileStoreXMLFile.getFileName().toString())) {
      return aHomeDirOrTileStoreXMLFile.getParent();
    }
    return aHomeDirOrTileStoreXMLFile;
  }

  private ALfnTileStore createTileStore(Object aURIOrFile) throws IOException, TLfnServiceException {
    if (aURIOrFile instanceof File) {
      return fileSystemTileStoreFactory.create((File) aURIOrFile);
    } else {
      URI uri = (URI) aURIOrFile;
      String scheme = uri.getScheme();
      // Only http and https are served remotely. Any other scheme that is not a file scheme gets
      // an IllegalArgumentException.
      if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
        TLfnLTSClient client = ltsClientFactory.create(uri);
        if (client == null) {
          throw new IOException("Unable to create LTS client for " + uri);
        }
        ALfnTileStore tileStore = client.getTileStore();
        if (tileStore == null) {
          throw new IOException("Unable to retrieve Tile Store from LTS client for " + uri);
        }
        return tileStore;
      } else {
        throw new IllegalArgumentException("Cannot create Tile Store for " + uri);
      }
    }
  }

  /**
   * Cache key: environment plus location of a tile store
   */
  public static class Key {
    private final ALfnEnvironment environment;
    private final Object uriOrFile;

    private Key(ALfnEnvironment aEnvironment, Object aURIOrFile) {
      environment = aEnvironment;
      uriOrFile = aURIOrFile;
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      if (aObject == null || getClass() != aObject.getClass()) {
        return false;
      }

      Key key = (Key) aObject;

      if (environment != null ? !environment.equals(key.environment) : key.environment != null) {
        return false;
      }
      return uriOrFile.equals(key.uriOrFile);
    }

    @Override
    public int hashCode() {
      int result = environment != null ? environment.hashCode() : 0;
      result = 31 * result + uriOrFile.hashCode();
      return result;
    }
  }


  private class SharedTileStore extends ALfnTileStoreWrapper {

    /**
     * Starts at 1 for the caller that created the wrapper.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);
    private final Object key;

    public SharedTileStore(ALfnTileStore aDelegate, Object aKey) {
      super(aDelegate);
      key = aKey;
      TLinDestroyableObjectCounter.objectCreated(this, true);
    }

    public void acquire() {
      refCount.incrementAndGet();
    }

    @Override
    public void close() throws IOException {
      TLinDestroyableObjectCounter.objectDestroyed(this);
      synchronized (TLfnTileStoreProvider.class) {
        // The delegate is closed and the entry dropped only when the last holder closes. This
        // happens under the same lock getTileStore uses, so a concurrent getTileStore cannot
        // acquire a store that is being closed.
        if (refCount.decrementAndGet() == 0) {
          super.close();
          sharedTileStores.remove(key);
        }
      }
    }
  }

  public interface FileSystemTileStoreFactory {
    /**
     * Create a filesystem tilestore at the specified directory.
     *
     * @param aDir the directory of the tilestore
     * @return an ALfnTileStore that allows access to the specified directory as a filesystem tilestore
     * @throws IOException if the tilestore can't be created at the specified directory
     */
    ALfnTileStore create(File aDir) throws IOException;
  }

  public interface LTSClientFactory {
    TLfnLTSClient create(URI aURI) throws IOException, TLfnServiceException;
  }

}
