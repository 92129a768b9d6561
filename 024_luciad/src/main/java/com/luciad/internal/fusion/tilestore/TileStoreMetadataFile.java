/*
 * Manages a tile store's descriptor in a tile-store.xml file inside a directory, and delegates
 * caching and reloading to a MetadataStore2. initialize must run first because it sets the file
 * path. It either loads the file or, when asked to create, writes a new descriptor with a random
 * id at version 0. Reads return the cached copy while it is fresh. Writes force a reload, change
 * the value or version and save, all under the store's monitor.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ResourceInfo;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.io.PathUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TileStoreMetadataFile {

  /**
   * The metadata update period in milliseconds. Specifying -1 will cause the metadata to be reloaded on every access.
   * Defaults to 1000ms.
   */
  static final int updatePeriodMillis = Integer.parseInt(System.getProperty("com.luciad.fusion.tilestore.metadata.updatePeriodMilliSeconds", "1000"));
  
  private final Path directory;
  private Path metadataPath;
  private MetadataStore2 metadataStore;

  public TileStoreMetadataFile(Path directory, FusionConfig config) {
    this.directory = directory;
    TileStoreMetadataIO metadataIO = new TileStoreMetadataIO(config);
    metadataStore = new MetadataStore2(metadataIO);
  }

  public void initialize(boolean create) throws IOException {
    Path descriptorFile = directory.resolve("tile-store.xml");
    metadataPath = PathUtil.toPath(descriptorFile.toString());

    // A missing file is an error unless create is set; in that case the directory tree is created
    // before writing.
    if (!Files.exists(metadataPath)) {
      if (!create) {
        throw new FileNotFoundException("No Tile Store metadata available: " + descriptorFile);
      }
      Files.createDirectories(directory);
      String id = UUID.randomUUID().toString();
      String name = "Example Tile Store";
      List<String> type = Collections.emptyList();
      // The version starts at 0, and each refresh call raises it by one.
      VersionedReference metadata = new VersionedReference(ResourceInfo.emptyBuilder().id(id).name(name).title(name).types(type).build(), 0);
      metadataStore.save(metadata, metadataPath);
    } else {
      metadataStore.load(metadataPath);
    }
  }

  public ResourceInfo getDescriptor() throws IOException {
    // getDescriptor and getVersion each fetch separately, so the file may be reloaded between two
    // calls.
    return metadataStore.getMetadata(metadataPath, false).getValue();
  }

  public long getVersion() throws IOException {
    return metadataStore.getMetadata(metadataPath, false).getVersion();
  }

  public void setDescriptor(ResourceInfo resourceInfo) throws IOException, TileStoreException {
    // This is the same monitor the store's synchronized methods use, so no other load or save can
    // interleave between the forced read and the save.
    synchronized (metadataStore) {
      VersionedReference metadata = metadataStore.getMetadata(metadataPath, true);
      metadata.setValue(resourceInfo);
      metadataStore.save(metadata, metadataPath);
    }
  }

  public void refresh() throws IOException {
    synchronized (metadataStore) {
      VersionedReference metadata = metadataStore.getMetadata(metadataPath, true);
      metadata.incrementVersion();
      metadataStore.save(metadata, metadataPath);
    }
  }

  @Override
  public String toString() {
    return String.valueOf(directory);
  }
}
