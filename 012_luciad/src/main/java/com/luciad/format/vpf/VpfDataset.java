package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for VPF data sets: holds the path, input stream factory, name and description.
 */
class VpfDataset {
  /**
   * Path to the dataset.
   */
  String path;

  TLcdVPFInputStreamFactory inputStreamFactory;

  VpfDataset parent;

  /**
   * This cache maps a library name to its loaded Library. It is a plain HashMap with no
   * synchronization of its own.
   */
  Map libraryCache = new HashMap();

  String name;
  String description;

  public VpfDataset(String aPath, TLcdVPFInputStreamFactory aInputStreamFactory, String aName, String aDescription, VpfDataset aParent) {
    path = aPath;
    inputStreamFactory = aInputStreamFactory;
    name = aName;
    description = aDescription;
    parent = aParent;
  }

  /**
   * This constructor leaves the name, description and parent null.
   */
  public VpfDataset(String aPath, TLcdVPFInputStreamFactory aInputStreamFactory) {
    path = aPath;
    inputStreamFactory = aInputStreamFactory;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }
}
