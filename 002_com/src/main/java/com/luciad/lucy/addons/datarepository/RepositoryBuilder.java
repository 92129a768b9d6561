package com.luciad.lucy.addons.datarepository;

import java.io.IOException;

/**
 * Data repository tree builders should implement following interface.
 */
interface RepositoryBuilder {
  /**
   * Checks whether the model source is a directory.
   * @param sourceName The source to check.
   * @param layerSourceName The layersource.
   * @return <code>true</code> if the model source is a directory.
   */
  boolean isDirectory2( String sourceName, String layerSourceName );
  /**
   * Takes a path pointing to the data directory and constructs a tree view of the data.
   *
   * @param rootPath  Path pointing to the root repository
   * @return DataRepositoryTree  Tree structure representing the repository.
   * @throws IOException  on file error
   */
  DataRepositoryTree buildRepository(String rootPath, String layerSourceName)
      throws IOException;
}
