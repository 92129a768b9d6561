package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This class defines a VPF entity. The VPF entity can be
 * a VPF database or a VPF library.
 * </p>
 *
 */
class TLcdVPFDatabaseEntity {
  /**
   * Fields are package-visible: subclasses read and assign them directly, e.g. TLcdVPFDatabase
   * sets fName and description after calling the constructor.
   */
  String source;
  VpfInputStreamFactory inputStreamFactory;
  TLcdVPFDatabaseEntity parent;
  /**
   * Cache of child entities keyed by library name; each entity owns its own map.
   */
  Map libraryCache = new HashMap();
  String fName;
  String description;

  /**
   * @param aSource source of VPF data
   * @param aInputStreamFactory the file input stream factory used to create input streams to access the data sources of this database
   * @param aName name of entity
   * @param aDescription description for entity
   * @param aParent the parent
   */
  public TLcdVPFDatabaseEntity(String aSource, VpfInputStreamFactory aInputStreamFactory, String aName, String aDescription,
                               TLcdVPFDatabaseEntity aParent) {
    source = aSource;
    inputStreamFactory = aInputStreamFactory;
    fName = aName;
    description = aDescription;
    parent = aParent;
  }

  /**
   * Construct a new VPF database entity.
   *
   * @param aSource the source to use for this entity
   * @param aInputStreamFactory the file input stream factory used to create input streams to access the data sources of this database
   */
  public TLcdVPFDatabaseEntity( String aSource, VpfInputStreamFactory aInputStreamFactory ) {
    // This constructor leaves name, description and parent null.
    source = aSource;
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Return the name of this entity.
   *
   * @return the name of this entity
   */
  public String getName() {
    return fName;
  }

  /**
   * Return the description of this entity.
   *
   * @return the description of this entity
   */
  public String getDescription() {
    return description;
  }

}
