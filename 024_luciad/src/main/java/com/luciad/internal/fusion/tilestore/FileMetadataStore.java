/*
 * Keeps each metadata entry as one XML file in a single directory, named from the encoded metadata
 * name plus .xml, and converts it to and from metadata objects with MetadataDocument and
 * FusionConverters. A MetadataIndex maps names to file modification times; refreshIndex rebuilds
 * it by listing the directory when the directory's modification time has moved past what this
 * instance recorded, or when the instance is marked stale. putMetadata and deleteMetadata first
 * check for outside changes, then update the index directly and record the directory time, so this
 * instance's own writes do not force a rebuild. The store registers with ViewRegistry on
 * construction and unregisters on close.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.metadata.Metadata;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.core.options.MetadataOptions;
import com.luciad.internal.fusion.core.schema.Coverage;
import com.luciad.internal.fusion.core.util.FileNames;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.core.util.MetadataContext;
import com.luciad.internal.fusion.tilestore.document.MetadataDocument;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.util.FileSystemSettings;
import com.luciad.util.Visitor;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Map;

/**
 * Implementations of the MetadataStore interface for the filesystem.
 *
 * @param <T> type of metadata managed by this store.
 */
public class FileMetadataStore<T extends Metadata> implements MetadataStore<T> {
  private static final boolean DEBUG = false;

  private static final String FILE_EXTENSION = ".xml";

  /**
   * The result is a raw MetadataStore, so the caller decides which metadata type it holds.
   */
  public static MetadataStore create(Path aDirectory, MetadataContext aContext, Map<String, String> aProperties,
                                     MetadataOptions aOptions, MetadataWriter aWriter,
                                     MetadataReader aReader) {
    return new FileMetadataStore(aDirectory, aContext, aProperties, aOptions, aWriter, aReader);
  }

  public static MetadataStore create(Path aDirectory, FusionConfig aConfig) {
    return create(aDirectory, aConfig.getMetadataContext(), aConfig.getProperties(), aConfig.getMetadataOptions(),
                  aConfig.getMetadataWriter(), aConfig.getMetadataReader());
  }

  private final Path directory;
  private final MetadataContext context;
  private final MetadataWriter writer;
  private final MetadataReader reader;
  private final Map<String, String> properties;
  private final MetadataOptions options;

  /**
   * The index is keyed by decoded metadata name, and each value is the file's modification time in
   * milliseconds.
   */
  private final MetadataIndex index = new MetadataIndex();

  /**
   * This is the directory modification time at the last index rebuild or after this instance's
   * last write; -1 forces a rebuild on first use.
   */
  private long lastSeenModified = -1;

  /**
   * Indicates whether this instance may be outdated with respect to the filesystem, for example because a
   * different instance has performed writes.
   */
  private boolean stale = true;

  /**
   * Holds the directory modification time recorded after this instance's last write or index
   * rebuild; a newer directory time means another writer has touched the directory.
   */
  private long lastWriteTime = -1;

  private FileMetadataStore(Path aDirectory, MetadataContext aContext, Map<String, String> aProperties,
                            MetadataOptions aOptions,
                            MetadataWriter aWriter,
                            MetadataReader aReader) {
    directory = aDirectory;
    context = aContext;
    properties = aProperties;
    options = aOptions;
    writer = aWriter;
    reader = aReader;
    ViewRegistry.register(this, false);
  }

  @Override
  public long visitMetadataNames(Visitor aMetadataNames, long aFromTime) throws IOException, TileStoreException {
    refreshIndex();
    // Names are visited only when the directory changed after aFromTime, and the returned time is
    // meant to be passed back as aFromTime on the next call. For example, a first call with 0
    // visits everything and returns T; a next call with T visits nothing if nothing changed and
    // returns T again.
    if (lastSeenModified > aFromTime) {
      index.forEachFrom(aMetadataNames, aFromTime);
    }
    return lastSeenModified;
  }

  @Override
  public int getMetadataCount() throws IOException, TileStoreException {
    refreshIndex();
    return index.size();
  }

  @Override
  public T getMetadata(String aName) throws IOException, TileStoreException {
    try {
      Path path = resolvePath(aName);
      // A missing file yields null rather than an exception.
      if (!Files.exists(path)) {
        return null;
      } else {
        return readMetadata(path);
      }
    } catch (RuntimeException | ParseException e) {
      // Runtime and parse failures are both reported as IOException carrying the metadata name.
      throw new IOException("Unable to parse metadata: " + aName, e);
    }
  }

  public T readMetadata(Path aPath) throws IOException, ParseException {
    MetadataDocument<Coverage> document = new MetadataDocument<>(aPath, writer, reader);
    // A document that cannot be treated as a Coverage raises ClassCastException, which is reported
    // as an IOException naming the path.
    try {
      Coverage capabilities = document.read();
      if (capabilities == null) {
        return null;
      }
      return (T) FusionConverters.fromXmlResourceNode(capabilities, context, properties, options);
    } catch (ClassCastException e) {
      throw new IOException("The source [" + aPath + "] is not a coverage.", e);
    }
  }

  @Override
  public T putMetadata(T aMetadata) throws IOException, TileStoreException {
    // This runs before the old version is read, so that a change by another writer marks the index
    // stale.
    invalidateIfChanged();
    String name = aMetadata.getName();
    T obsoleteMetadata = getMetadata(name);
    long obsoleteRevision = obsoleteMetadata == null ? -1 : obsoleteMetadata.getVersion();
    // New names accept any version. For an existing entry the versions must match: stored 3 and
    // given 3 writes 4, while stored 3 and given 2 raises a 409 error.
    if (obsoleteMetadata != null && obsoleteRevision != aMetadata.getVersion()) {
      // 409: HTTP conflict
      throw FusionConverters.createHttpError(409,
                                             "Obsolete version used to put metadata: " + name + ",  expected: " + obsoleteRevision + " but got: " + aMetadata
                                                 .getVersion());
    }

    // The written and returned object carries the next version, which the caller must pass to its
    // next put.
    Metadata toWrite = aMetadata.toBuilder().version(aMetadata.getVersion() + 1).build();
    Files.createDirectories(directory);
    Path path = resolvePath(name);

    Coverage pojo = FusionConverters.toXmlAsset(toWrite, context, properties, options);
    MetadataDocument<Coverage> document = new MetadataDocument<>(path, writer, reader);
    document.write(pojo);
    // The index and write time are updated only after commit returns, so an exception from write
    // or commit leaves them untouched.
    document.commit();

    // Recording the directory time after this write keeps refreshIndex, in local-write tracking
    // mode, from rebuilding because of it.
    refreshWriteTime();
    long lastModified = modifiedMillis(path);
    index.put(name, lastModified);
    return (T) toWrite;
  }

  @Override
  public boolean containsMetadata(String aName) {
    // This checks the filesystem directly and does not consult the index.
    return Files.exists(resolvePath(aName));
  }

  @Override
  public boolean deleteMetadata(String aName) throws IOException {
    invalidateIfChanged();
    Path path = resolvePath(aName);

    try {
      // The index and write time change only when a file was actually removed.
      boolean deleted = FileUtil.delete(path);
      if (deleted) {
        index.remove(aName);
        refreshWriteTime();
      }
      return deleted;
    } catch (IOException e) {
      throw new IOException("Failed to delete metadata file: " + path, e);
    }
  }

  @Override
  public void close() {
    ViewRegistry.unregister(this);
  }

  private Path resolvePath(String aName) {
    // Names are encoded to form file names, and refreshIndex decodes them back when it lists the
    // directory.
    return directory.resolve(FileNames.encode(aName) + FILE_EXTENSION);
  }

  /**
   * Updates {@link #lastWriteTime} to the time of the current physical state of the filesystem. Should be called after
   * each write action.
   */
  private void refreshWriteTime() throws IOException {
    lastWriteTime = lastModified(directory);
  }

  private void invalidateIfChanged() {
    // Once stale, the instance stays stale until refreshIndex rebuilds the index.
    if (stale) {
      return;
    }
    long       currentMod = lastModified(directory);
    if (currentMod > lastWriteTime) {
      stale = true;
    }
  }

  private void refreshIndex() throws IOException {
    long currentWriteTime = lastModified(directory);
    // With local-write tracking, a rebuild happens when the directory is newer than the last
    // recorded write or the instance is stale; without it, only a directory time newer than
    // lastSeenModified triggers a rebuild.
    boolean shouldRefresh = FileSystemSettings.isTrackingLocalWrites() ?
                            currentWriteTime > lastWriteTime || stale :
                            currentWriteTime > lastSeenModified;

    if (shouldRefresh) {
      // Both times are set and stale is cleared before the listing, and the index is emptied so
      // that deleted files disappear.
      lastSeenModified = currentWriteTime;
      lastWriteTime = currentWriteTime;
      stale = false;
      index.clear();
      // A missing directory leaves the index empty.
      if (Files.exists(directory)) {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory)) {
          for (Path path : stream) {
            String fileName = path.getFileName().toString();
            // Only .xml files are indexed; the extension is stripped and the rest is decoded into
            // the metadata name.
            if (fileName.endsWith(FILE_EXTENSION)) {
              String baseName = fileName.substring(0, fileName.length() - FILE_EXTENSION.length());
              long modificationTime = modifiedMillis(path);
              String metadataName = FileNames.decode(baseName);
              index.put(metadataName, modificationTime);
            }
          }
        }
      }
    } else if (lastWriteTime > lastSeenModified) {
      // The index already holds this instance's own writes, so only the reported time moves on.
      lastSeenModified = lastWriteTime;
    }
  }

  private static long lastModified(Path aPath){
    try {
      return modifiedMillis(aPath);
    } catch (IOException e) {
      // A missing or unreadable path reads as 0. On first use with no directory, 0 exceeds the
      // initial -1, so one rebuild runs, leaves the index empty and sets lastSeenModified to 0.
      return 0;
    }
  }

  private static long modifiedMillis(Path aPath) throws IOException {
    return normalizeMillis(Files.getLastModifiedTime(aPath).toMillis());
  }

  static private long normalizeMillis(long aMillis){
    return aMillis;
  }
}
