/*
 * Converts between a VersionedReference holding a ResourceInfo and a TileStoreData document on
 * disk. Writing maps the id, name, description and keywords onto the document, stores the
 * reference's version as its size, and commits. Reading requires the file to exist and maps the
 * same fields back.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ResourceInfo;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.core.schema.TileStoreData;
import com.luciad.internal.fusion.tilestore.persistence.PersistentDocument;

import java.io.IOException;
import java.nio.file.Path;

/**
 * @exclude Reads and writes Tile Store metadata files.
 */
final class TileStoreMetadataIO {
  public TileStoreMetadataIO(FusionConfig aSettings) {
    this.settings = aSettings;
  }

  public void writeMetadata(VersionedReference aRef, Path aFile) throws IOException {
    // A new document is built on each call from the config's data and data-model services, so no
    // state is kept between calls.
    final PersistentDocument<TileStoreData> doc = new PersistentDocument<>(aFile, this.settings.getDataService(), this.settings.getDataModelService());
    final ResourceInfo info = aRef.getValue();
    final TileStoreData data = new TileStoreData();
    data.setId(info.getId());
    data.setName(info.getName());
    data.setSummary(info.getDescription());
    data.getTags().addAll(info.getKeywords());
    // The version is kept in the size field, and readMetadata reads it back from there.
    data.setSize(aRef.getVersion());
    doc.setValue(data);
    doc.commit();
  }

  public VersionedReference readMetadata(Path aFile) throws IOException {
    final PersistentDocument<TileStoreData> doc = new PersistentDocument<>(aFile, this.settings.getDataService(), this.settings.getDataModelService());
    // A missing file is reported as an IOException, not as a null result.
    if (!doc.isPresent()) {
      throw new IOException("Tile Store metadata does not exist: " + aFile);
    }
    final TileStoreData data = doc.getValue();
    final ResourceInfo info = ResourceInfo.emptyBuilder()
        .withId(data.getId())
        .withName(data.getName())
        .withDescription(data.getSummary())
        .withKeywords(data.getTags())
        .build();
    return new VersionedReference(info, data.getSize());
  }

  private final FusionConfig settings;
}
