/*
 * Supplies the theme-specific creation step for the resource-store behaviour inherited from
 * AbstractResourceStore. The inherited createResource hook narrows the metadata to theme metadata
 * and forwards to createThemeResource. Subclasses can override that method to build a different
 * ThemeResource; the default builds one from only the metadata and the user-data store.
 */
package com.luciad.internal.fusion.tilestore.theme;

import com.luciad.fusion.tilestore.ALfnResource;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.tilestore.ILinMetadataStore;
import com.luciad.internal.fusion.tilestore.TLinTrashManager;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.coverage.TLinFileSystemTileRepositorySamplers;
import com.luciad.internal.fusion.tilestore.resource.AbstractResourceStore;

import java.io.IOException;
import java.nio.file.Path;

public class ThemeResourceStore extends AbstractResourceStore {

  /**
   * Creates a new instance using the specified parameters.
   *
   * @param aHomeDir The home directory where this instance can store its data files.
   * @param trashManager The trash manager to use.
   * @param aMetadataStore The metadata store to use.
   * @param aOwnsMetadataStore Whether this instance owns the metadata store.
   * @param aSamplers The samplers that can be used to track instrument internal behavior.
   */
  public ThemeResourceStore(Path aHomeDir, TLinTrashManager trashManager, ILinMetadataStore aMetadataStore, boolean aOwnsMetadataStore, TLinFileSystemTileRepositorySamplers aSamplers) {
    super(aHomeDir, trashManager, aMetadataStore, aOwnsMetadataStore, aSamplers);
  }

  /**
   * Receives the resource directory and size sampler so overrides can use them. This default
   * ignores both, because a ThemeResource holds no path or sampler of its own.
   */
  protected ThemeResource createThemeResource(TLfnThemeMetadata aMetadata, Path aResourceDir, UserDataStore aUserDataStore, ILinDoubleSampler aSizeSampler) {
    return new ThemeResource(aMetadata, aUserDataStore);
  }

  @Override
  protected ALfnResource createResource(ALfnResourceMetadata metadata, Path path, UserDataStore userDataStore, ILinDoubleSampler sampler) throws IOException, TLfnServiceException {
    // Throws ClassCastException if the metadata passed in is not a TLfnThemeMetadata.
    return this.createThemeResource((TLfnThemeMetadata) metadata, path, userDataStore, sampler);
  }
}
