package com.luciad.internal.lucy.addons.vpf;

import java.io.FileNotFoundException;

/**
 * VPF library that opens its models through a ModelCache.
 */

class CachedVpfLibrary extends com.luciad.format.vpf.l {

  /**
   * Shared with other libraries, so models opened here may be the same instances they see.
   */
  private ModelCache modelCache;

  /**
   * Creates a new library reading its properties from the specified file.
   *
   * @param aVipFile  the specification file
   * @param modelCache the store that will be used to create VPFModels
   * @throws FileNotFoundException if the file cannot be found
   * @throws com.luciad.util.ao if there is a problem parsing a file
   */
  public CachedVpfLibrary(String aVipFile, ModelCache modelCache) throws FileNotFoundException, com.luciad.util.ao {
    super(aVipFile);
    this.modelCache = modelCache;
  }

  /**
   * Overrides model opening so every call for the same normalized path returns one shared instance
   * instead of a new one.
   */
  public com.luciad.format.vpf.j openModel(String aVIPath) throws com.luciad.util.ao, FileNotFoundException {
    return modelCache.getOrCreateModel(aVIPath);
  }

}
