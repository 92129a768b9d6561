package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.model.TLinLTSResourceMetadata;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.util.TLinCompositeModelReferenceCodec;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.core.util.TLinFileNameEscapeUtil;
import com.luciad.internal.fusion.tilestore.metadata.TLinXMLMetadata;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdSystemPropertiesUtil;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A generic implementation of {@link ILinMetadataStore} that stores the managed objects as XML
 * files. This implementation is built around a single operation; the {@link #readMetadata(Path)}
 * method, which is expected to read and convert these stored files into the desired domain object.
 */
public class FileMetadataStore<T extends ALfnResourceMetadata> implements ILinMetadataStore<T> {
  /**
   * When true, every timestamp is truncated to whole seconds, for example 1234567 ms becomes
   * 1234000, and refreshIndex then compares against lastKnownModified on every platform.
   */
  private static boolean roundToSeconds = false;

  private static final String XML = ".xml";

  private final Path fHomeDir;
  private final TLinCompositeModelReferenceCodec modelReferenceCodec;
  private final ILinXMLEncoder xmlEncoder;
  private final ILinXMLDecoder xmlDecoder;
  private final Map<String, String> pathPrefixes;
  private final TLinDataTypeMapperRegistry dataTypeMapperRegistry;
  /**
   * In memory index of the resource ids by modification time, used by
   * {@link #getIdsModifiedSince(ILcdFunction, long)}.
   */
  private final ModificationTimeIndex modificationIndex = new ModificationTimeIndex();
  /**
   * Modification time in milliseconds of the home folder, as read at the last rescan
   * or taken from the last write or delete done by this store.
   */
  private long lastKnownModified = -1;
  /**
   * When true, we know for sure we need to rebuild the index.
   * If false, we only know it *may* be up to date.
   */
  private boolean rescanNeeded = true;
  /**
   * Modification time in milliseconds of the home folder, as read at the last rescan
   * or after the last write or delete done by this store.
   */
  private long lastWrittenModified = -1;

  public static ILinMetadataStore create(Path aHomeDir,
                                         TLinCompositeModelReferenceCodec aModelReferenceCodec,
                                         Map<String, String> aPathPrefixes,
                                         TLinDataTypeMapperRegistry aDataTypeMapperRegistry,
                                         ILinXMLEncoder aXMLEncoder,
                                         ILinXMLDecoder aXMLDecoder) {
    return new FileMetadataStore<>(aHomeDir, aModelReferenceCodec, aPathPrefixes, aDataTypeMapperRegistry, aXMLEncoder, aXMLDecoder);
  }

  public static ILinMetadataStore create(Path aHomeDir,
                                         TLinEnvironment aEnvironment) {
    return create(aHomeDir,
                  aEnvironment.getModelReferenceCodec(),
                  aEnvironment.getPathPrefixes(),
                  aEnvironment.getDataTypeMapperRegistry(),
                  aEnvironment.getXMLEncoder(),
                  aEnvironment.getXMLDecoder());
  }

  private FileMetadataStore(Path aHomeDir,
                            TLinCompositeModelReferenceCodec aModelReferenceCodec,
                            Map<String, String> aPathPrefixes,
                            TLinDataTypeMapperRegistry aDataTypeMapperRegistry,
                            ILinXMLEncoder aXMLEncoder,
                            ILinXMLDecoder aXMLDecoder) {
    fHomeDir = aHomeDir;
    modelReferenceCodec = aModelReferenceCodec;
    pathPrefixes = aPathPrefixes;
    dataTypeMapperRegistry = aDataTypeMapperRegistry;
    xmlEncoder = aXMLEncoder;
    xmlDecoder = aXMLDecoder;
    TLinDestroyableObjectCounter.objectCreated(this, false);
  }

  @Override
  public long getIdsModifiedSince(ILcdFunction aFunction, long aSince) throws IOException, TLfnServiceException {
    refreshIndex();
    if (lastKnownModified > aSince) {
      modificationIndex.forEachModifiedSince(aFunction, aSince);
    }
    return lastKnownModified;
  }

  @Override
  public int getMetadataCount() throws IOException, TLfnServiceException {
    refreshIndex();
    return modificationIndex.size();
  }

  @Override
  public T getMetadata(String aId) throws IOException, TLfnServiceException {
    // A missing file gives null, not an error. Runtime and parse errors become an IOException
    // naming the id.
    try {
      Path metadataFile = metadataFileFor(aId);
      if (!Files.exists(metadataFile)) {
        return null;
      }

      return readMetadata(metadataFile);
    } catch (RuntimeException | ParseException e) {
      throw new IOException("Unable to parse metadata: " + aId, e);
    }
  }

  /**
   * Reads the given metadata file and converts it into the generic business object type that this store
   * is configured for.
   *
   * @param aMetadataFile the file with the given asset in it, used to create the result object.
   *
   * @return The given asset turned into the needed business object, or {@code null} if the file holds no resource.
   */
  public T readMetadata(Path aMetadataFile) throws IOException, ParseException {
    TLinXMLMetadata<TLinLTSResourceMetadata> metadata = new TLinXMLMetadata<>(
        aMetadataFile,
        xmlEncoder,
        xmlDecoder);
    try {
      TLinLTSResourceMetadata xmlResource = metadata.get();
      if (xmlResource == null) {
        return null;
      }
      // Any ClassCastException is reported as an IOException naming the file.
      return (T) TLinCoreUtil.parseResource(xmlResource, modelReferenceCodec, pathPrefixes, dataTypeMapperRegistry);
    } catch (ClassCastException e) {
      throw new IOException("The source [" + aMetadataFile + "] is not a coverage.", e);
    }
  }

  @Override
  public T putMetadata(T aMetadata) throws IOException, TLfnServiceException {
    // Checked before this store writes, because updateWrittenTimestamp would otherwise take an
    // outside change to the folder as its own and skip the rescan.
    markStaleIfChanged();
    String id = aMetadata.getId();
    ALfnResourceMetadata metadata = getMetadata(id);
    // Optimistic versioning: the caller must pass the update sequence currently stored, while a
    // new id accepts any value. Answers 409 on a mismatch.
    if (metadata != null && metadata.getUpdateSequence() != aMetadata.getUpdateSequence()) {
      String message = "Obsolete version used to put metadata: " + id + ", "
                       + " expected: " +metadata.getUpdateSequence()
                       + " but got: " + aMetadata.getUpdateSequence();
      // 409: conflict
      throw TLinCoreUtil.createServiceException(409, message);
    }
    // For example, stored 4 and passed 4 give 5, which is both written and returned, so the next
    // put must pass 5.
    aMetadata = (T) aMetadata.asBuilder().updateSequence(aMetadata.getUpdateSequence() + 1).build();

    // The home folder is created on first write.
    Files.createDirectories(fHomeDir);

    Path metadataFile = metadataFileFor(id);
    TLinLTSResourceMetadata xmlAsset = TLinCoreUtil.formatResource(aMetadata, modelReferenceCodec, pathPrefixes, dataTypeMapperRegistry);

    TLinXMLMetadata<TLinLTSResourceMetadata> xmlMetadata = new TLinXMLMetadata<>(metadataFile, xmlEncoder, xmlDecoder);
    xmlMetadata.set(xmlAsset);
    xmlMetadata.commit();
    // Recorded after the commit so that the folder change caused by this write is not seen as an
    // outside change.
    updateWrittenTimestamp();
    // The index keeps the file's own time, not the folder's.
    long lastModifiedMetadata = lastModifiedMillis(metadataFile);
    modificationIndex.put(id, lastModifiedMetadata);
    return aMetadata;
  }

  @Override
  public boolean containsId(String aId) {
    // Reads the file system directly, not the index, so it needs no refresh.
    return Files.exists(metadataFileFor(aId));
  }

  @Override
  public boolean deleteMetadata(String aId) throws IOException {
    markStaleIfChanged();
    Path metadataFile = metadataFileFor(aId);
    try {
      boolean deleted = TLinTrashManager.deleteWithFallbacks(metadataFile);
      // The index and the write time change only when a deletion is reported.
      if (deleted) {
        modificationIndex.remove(aId);
        updateWrittenTimestamp();
      }
      return deleted;
    } catch (IOException e) {
      throw new IOException("Failed to delete metadata file: " + metadataFile, e);
    }
  }

  @Override
  public void close() {
    TLinDestroyableObjectCounter.objectDestroyed(this);
  }

  private Path metadataFileFor(String aId) {
    return fHomeDir.resolve(TLinFileNameEscapeUtil.escapeFileName(aId) + XML);
  }

  private void updateWrittenTimestamp() throws IOException {
    // A missing or unreadable folder yields 0.
    lastWrittenModified = lastModifiedOrZero(fHomeDir);
  }

  /**
   * Detects whether a change is done that doesn't go via {@link #putMetadata} or {@link #deleteMetadata(String)}.
   * When the structure of the underlying folder has changed unexpectedly, make sure it's properly reloaded later.
   */
  private void markStaleIfChanged() throws IOException {
    // Once a rescan is pending, nothing more needs checking.
    if (rescanNeeded) {
      return;
    }

    long lastModifiedHomeDir = lastModifiedOrZero(fHomeDir);
    if (lastModifiedHomeDir > lastWrittenModified) {
      rescanNeeded = true;
    }
  }

  private void refreshIndex() throws IOException, TLfnServiceException {
    // Because the initial -1 values are below 0, the first call always rescans, even if the folder
    // is missing.
    long lastModified = lastModifiedOrZero(fHomeDir);

    // On Windows with millisecond timestamps, the check is against the last own write or the
    // rescan flag. Otherwise it is only against the folder time at the last rescan.
    boolean lastModifiedCheck = TLcdSystemPropertiesUtil.isWindows() && !roundToSeconds ?
                                (lastModified > lastWrittenModified || rescanNeeded) :
                                lastModified > lastKnownModified;

    if (lastModifiedCheck) {
      // The index is cleared and fully rebuilt. A missing folder leaves it empty.
      lastKnownModified = lastModified;
      lastWrittenModified = lastModified;
      rescanNeeded = false;
      modificationIndex.clear();

      if (Files.exists(fHomeDir)) {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(fHomeDir)) {
          for (Path file : stream) {
            String fileName = file.getFileName().toString();
            if (fileName.endsWith(XML)) {
              // The file name without ".xml" is unescaped back into the resource id, the reverse
              // of metadataFileFor.
              String metadataFileNamePrefix = fileName.substring(0, fileName.length() - XML.length());
              long lastModifiedMetadata = lastModifiedMillis(file);
              String resourceId = TLinFileNameEscapeUtil.unescapeFileName(metadataFileNamePrefix);
              modificationIndex.put(resourceId, lastModifiedMetadata);
            }
          }
        }
      }
    } else if (lastWrittenModified > lastKnownModified) {
      // The index already holds this store's own writes, so only the reported time moves on.
      lastKnownModified = lastWrittenModified;
    }
  }

  private static long lastModifiedOrZero(Path aPath) {
    try {
      return lastModifiedMillis(aPath);
    } catch (IOException e) {
      return 0;
    }
  }

  private static long lastModifiedMillis(Path aPath) throws IOException {
    return roundTimestamp(Files.getLastModifiedTime(aPath).toMillis());
  }

  private static long roundTimestamp(long aMillis) {
    if (roundToSeconds) {
      return 1000 * (aMillis / 1000);
    } else {
      return aMillis;
    }
  }

  /**
   * Maintains a cache of all resources and their modification time, to allow for efficient querying.
   */
  private static class ModificationTimeIndex {
    /**
     * In memory index of ids to modification time,
     * to allow checking  if an id was modified since a certain time.
     */
    private final Map<String, IndexEntry> entriesById = new HashMap<>(0);
    /**
     * Ordered by time, then by id, so entries with equal times stay distinct.
     */
    private final SortedSet<IndexEntry> entriesByTime = new TreeSet<>(new Comparator() {
      public int compareEntries(IndexEntry o1, IndexEntry o2) {
        int compare = Long.compare(o1.modifiedTime, o2.modifiedTime);
        return compare != 0 ? compare : o1.resourceId.compareTo(o2.resourceId);
      }

      @Override
      public int compare(Object o, Object o1) {
        return compareEntries((IndexEntry) o, (IndexEntry) o1);
      }
    });

    /**
     * Adds or replaces an id to the index
     *
     * @param aResourceId the id of the modified resource
     * @param aModificationDate the modification date in milliseconds count since 1970.
     */
    public synchronized void put(String aResourceId, long aModificationDate) {
      // A replaced entry must leave the time set before the new one is added, or an id would
      // appear there twice.
      IndexEntry entry = new IndexEntry(aResourceId, aModificationDate);
      IndexEntry removed = entriesById.put(aResourceId, entry);
      if (removed != null) {
        entriesByTime.remove(removed);
      }
      entriesByTime.add(entry);
    }

    /**
     * Remove an id from the index, or do nothing if it doesn't currently exist.
     * @param aResourceId the id of the resource to remove
     */
    public synchronized void remove(String aResourceId) {
      IndexEntry entry = entriesById.remove(aResourceId);
      if (entry != null) {
        entriesByTime.remove(entry);
      }
    }

    public synchronized boolean contains(String aResourceId) {
      return entriesById.containsKey(aResourceId);
    }

    /**
     * Remove all entries
     */
    public synchronized void clear() {
      entriesById.clear();
      entriesByTime.clear();
    }

    /**
     * The size of the index.
     * @return the size of the index
     */
    public synchronized int size() {
      return entriesById.size();
    }

    /**
     * Allows each element not older than a certain instant to be processed.
     * The ids passed on to the consumer may already be stale when it's executed.
     * @param aFunction The function that should be executed for each id.
     * @param aSince Only ids from this instant, or younger, will be passed on to the function.
     */
    public void forEachModifiedSince(ILcdFunction aFunction, long aSince) {
      final List<IndexEntry> tailList;
      synchronized (this) {
        // The copy is made under the lock, so aFunction runs without holding it and may see ids
        // that are already stale.
        SortedSet<IndexEntry> tailSet = entriesByTime.tailSet(new IndexEntry("", aSince));
        tailList = new ArrayList<>(tailSet);
      }
      for (IndexEntry entry : tailList) {
        long lastModified = entry.modifiedTime;
        if (lastModified < aSince) {
          continue;
        }
        // Returning false from aFunction stops the iteration.
        if (!aFunction.applyOn(entry.resourceId)) {
          break;
        }
      }
    }

    private static class IndexEntry {
      private final String resourceId;
      private final long modifiedTime;

      private IndexEntry(String aId, long aModifiedTime) {
        resourceId = aId;
        modifiedTime = aModifiedTime;
      }

      @Override
      public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;

        IndexEntry entry = (IndexEntry) aO;

        if (modifiedTime != entry.modifiedTime) return false;
        return resourceId.equals(entry.resourceId);
      }

      @Override
      public int hashCode() {
        int result = resourceId.hashCode();
        result = 31 * result + (int) (modifiedTime ^ (modifiedTime >>> 32));
        return result;
      }
    }
  }
}
