package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * Provides the implementation specific logic to support different types of Earth 4D repositories in Lucy.
 */
public interface RepositoryIOUtil {

  /**
   * Returns the file type descriptors used to import/export repositories.
   * @return The repository file type descriptor
   */
  ALcyFileTypeDescriptor[] getFileTypeDescriptors();

  /**
   * The default file name for Earth repositories.
   *
   * @return the default file name for Earth repositories
   */
  String getDefaultFileName();

  /**
   * If the name contains a valid repository directory path, this
   * method normalizes the name such that it represents an existing repository directory
   * (e.g. it removes the repository config file name if present).
   *
   * @param aName a not <code>null</code> string representing a repository directory
   * @return the resolved name or <code>null</code> if aName does not represent a valid repository directory path
   */
  String resolveRepositoryDirectory(String aName);

  /**
   * Returns a path to a repository config file given a directory containing that file.
   *
   * @param aSourceName the directory containing the repository config file
   *
   * @return the path to the repository config file
   */
  String getRepositoryFilePath(String aSourceName);

  /**
   * Returns true if aSourceName contains a repository file.
   *
   * @param aSourceName the name to check
   *
   * @return true if aSourceName contains a valid repository file
   *
   * @throws IOException if there was an error reading the file.
   */
  boolean repositoryExists(String aSourceName) throws IOException;

  /**
   * Creates an Earth tile repository based on Earth tile sets
   * at the location the of the given source name and returns the created repository.
   *
   * @param aSourceName        where the definition of the repository will be written
   * @param aTileSet           a tile set (the repository will be created based on this tile set)
   * @param aTerrainReference  the terrain reference of the repository
   * @param aOverWrite         whether or not an existing repository should be overwritten or not
   * @param aAssetModel        an optional model containing Earth assets to add to the new repository
   * @return the context of the created tile repository
   * @throws IOException if the repository couldn't be created
   */
  RepositoryContext createRepository(String aSourceName, ILcdEarthTileSet aTileSet, ILcdGeoReference aTerrainReference, boolean aOverWrite, ILcdModel aAssetModel) throws IOException;

  /**
   * Opens an existing repository installed at the given file name.
   *
   * @param aSourceName   where the definition of the repository can be found.
   * @param aIsReadOnly   indicates whether the repository should be used in read only mode
   *
   * @return the context of the opened tile repository
   * @throws IOException if the repository could not be opened.
   */
  RepositoryContext openRepository(String aSourceName, boolean aIsReadOnly) throws IOException;

  /**
   * Adds the given coverage to the given repository together with a suitable codec.
   *
   * @param aRepository                   the repository to add the coverage to
   * @param aNewCoverage                  the coverage to add
   * @param aNewCoverageName              the name for the new coverage
   * @param aNewCoverageNativeReference   the native geo reference of the new coverage
   */
  void addCoverageCodec(ILcdEarthEditableTileSet aRepository, ILcdEarthTileSetCoverage aNewCoverage, String aNewCoverageName, ILcdGeoReference aNewCoverageNativeReference);

  /**
   * An Earth repository context.
   * An Earth repository context is returned when opening or creating an Earth repository.
   */
  interface RepositoryContext {

    /**
     * Returns the tile set of the Earth repository.
     *
     * @return The repository tile set.
     */
    ILcdEarthEditableTileSet getTileSet();

    /**
     * Returns the model reference of the Earth repository.
     *
     * @return The repository model reference.
     */
    ILcdModelReference getModelReference();

    /**
     * Returns the Earth asset model of the Earth repository.
     *
     * @return The repository asset model.
     */
    ILcdModel getAssetModel();

    /**
     * Returns the model descriptor of the Earth repository.
     * @return The repository model descriptor.
     */
    ILcdModelDescriptor getModelDescriptor();
  }
}
