/*
 * Mutable holder of tile set settings, served through the TileSetInfo getters. Each setter writes
 * one field, and copyFrom fills every field from another TileSetInfo, so a config can be seeded
 * from one source and then adjusted. Getters pair with fields rather than by name: getTitle
 * returns the data path, getDescription the index path, getMaxLevel and getMinLevel the root tile
 * counts in X and Y, isElevation the flag set by setAutoLoad, and isRaster the enabled-by-default
 * flag.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.util.HashSet;
import java.util.Set;

public class EarthLayerConfig implements TileSetInfo {

  private LoadMode loadMode = LoadMode.NO_LOAD_DISK;
  private String indexPath = null;
  private String dataPath = null;
  private ILcdEarthTileSetCoverage dataSource = null;
  /**
   * Once setIgnoredItems gets a non-null set, this holds the caller's own set, so getFormats and
   * that caller share one mutable set.
   */
  private Set ignoredItems = new HashSet();
  /**
   * Included and excluded items live in weak-key sets, so an entry can vanish once nothing else
   * references it. The setters copy into these instances instead of replacing them.
   */
  private WeakKeySet includedItems = new WeakKeySet();
  private WeakKeySet excludedItems = new WeakKeySet();
  private ILcdBounds fBounds = null;
  /**
   * Level count and tile size start at -1, meaning not set.
   */
  private int levelCount = -1;
  private int tileWidth = -1;
  private int tileHeight = -1;
  private int rootTilesX = 2;
  private int rootTilesY = 2;
  private ILcdGeoReference reference = new TLcdGeodeticReference();
  private String profile = "terrain";
  private boolean enabledByDefault = true;
  private boolean elevation = false;

  @Override
  public String getTitle() {
    return dataPath;
  }

  public void setDataPath(String dataPath) {
    this.dataPath = dataPath;
  }

  @Override
  public String getDescription() {
    return indexPath;
  }

  public void setIndexPath(String indexPath) {
    this.indexPath = indexPath;
  }

  @Override
  public ILcdEarthTileSetCoverage getCoverage() {
    return dataSource;
  }

  public void setDataSource(ILcdEarthTileSetCoverage dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public Set getFormats() {
    return ignoredItems;
  }

  public void setIgnoredItems(Set items) {
    // A null argument empties the current set in place. If that set came from an earlier call, the
    // earlier caller's set is emptied too.
    if (items == null) {
      ignoredItems.clear();
    } else {
      ignoredItems = items;
    }
  }

  @Override
  public LoadMode getDescriptor() {
    return loadMode;
  }

  public void setLoadMode(LoadMode mode) {
    loadMode = mode;
  }

  @Override
  public Set getLevelNames() {
    return includedItems;
  }

  public void setIncludedItems(Set items) {
    if (items == null) {
      includedItems.clear();
    } else {
      includedItems.clear();
      includedItems.addAll(items);
    }
  }

  public void setExcludedItems(Set items) {
    if (items == null) {
      excludedItems.clear();
    } else {
      excludedItems.clear();
      excludedItems.addAll(items);
    }
  }

  @Override
  public Set getTileFormats() {
    return excludedItems;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public void setBounds(ILcdBounds bounds) {
    // Stores a clone, so later changes to the argument don't reach this config. getBounds hands
    // out that clone itself.
    if (bounds != null) {
      fBounds = (ILcdBounds) bounds.clone();
    } else {
      fBounds = null;
    }
  }

  @Override
  public int getLevelCount() {
    return levelCount;
  }

  public void setLevelCount(int levelCount) {
    this.levelCount = levelCount;
  }

  @Override
  public int getTileWidth() {
    return tileWidth;
  }

  public void setTileWidth(int tileWidth) {
    this.tileWidth = tileWidth;
  }

  @Override
  public int getTileHeight() {
    return tileHeight;
  }

  public void setTileHeight(int tileHeight) {
    this.tileHeight = tileHeight;
  }

  @Override
  public ILcdGeoReference getReference() {
    return reference;
  }

  @Override
  public int getMaxLevel() {
    return rootTilesX;
  }

  @Override
  public int getMinLevel() {
    return rootTilesY;
  }

  public void setRootTilesX(int rootTilesX) {
    this.rootTilesX = rootTilesX;
  }

  public void setRootTilesY(int rootTilesY) {
    this.rootTilesY = rootTilesY;
  }

  public void setReference(ILcdGeoReference reference) {
    // Null falls back to a fresh geodetic reference, so getReference stays non-null for configs
    // built through setters.
    if (reference == null) {
      this.reference = new TLcdGeodeticReference();
    } else {
      this.reference = reference;
    }
  }

  @Override
  public String getLabel() {
    return profile;
  }

  public void setProfile(String profile) {
    // Rejects null so getLabel returns non-null after this call. copyFrom assigns the source's
    // label without this check.
    if (profile == null) throw new NullPointerException();
    this.profile = profile;
  }

  @Override
  public boolean isElevation() {
    return elevation;
  }

  public void setAutoLoad(boolean elevation) {
    this.elevation = elevation;
  }

  @Override
  public boolean isRaster() {
    return enabledByDefault;
  }

  public void setEnabledByDefault(boolean enabledByDefault) {
    this.enabledByDefault = enabledByDefault;
  }

  public void copyFrom(TileSetInfo setInfo) {
    copyFrom(setInfo, true);
  }

  /**
   * With copyExcludesIncludes false, the current included and excluded sets stay as they are and
   * only the other fields are replaced.
   */
  public void copyFrom(TileSetInfo setInfo, boolean copyExcludesIncludes) {
    if (copyExcludesIncludes) {
      setExcludedItems(setInfo.getTileFormats());
      setIncludedItems(setInfo.getLevelNames());
    }
    if (setInfo.getBounds() != null) {
      fBounds = (ILcdBounds) setInfo.getBounds().clone();
    } else {
      fBounds = null;
    }
    levelCount = setInfo.getLevelCount();
    tileWidth = setInfo.getTileWidth();
    tileHeight = setInfo.getTileHeight();
    // The root tile counts come back crosswise by name: Y from getMinLevel and X from getMaxLevel,
    // matching those getters here.
    rootTilesY = setInfo.getMinLevel();
    rootTilesX = setInfo.getMaxLevel();
    loadMode = setInfo.getDescriptor();
    dataPath = setInfo.getTitle();
    indexPath = setInfo.getDescription();
    dataSource = setInfo.getCoverage();
    // Copies the source's set into a new HashSet, so the two configs no longer share it. A null
    // from getFormats throws here, since the HashSet copy constructor rejects null.
    ignoredItems = new HashSet(setInfo.getFormats());
    reference = setInfo.getReference();
    profile = setInfo.getLabel();
    elevation = setInfo.isElevation();
    enabledByDefault = setInfo.isRaster();
  }
}
