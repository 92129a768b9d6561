package com.luciad.earth.imagetile;

import com.luciad.earth.tile2.AbstractTileSet;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.imaging.ResamplingMode;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.internal.earth.tile.UserObjectTile;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Objects;

import static com.luciad.internal.earth.support.TileErrorReporter.reportTileError;

/**
 * <p>
 * A tile set composed from one or more existing imagery tile sets. How
 * the images of the entries are combined into the output tile is
 * determined by the {@link CompositeMode}.
 * </p>
 * <p>
 * All the source tileset must have the same bounds.
 * </p>
 *
 * @see CompositeMode
 *
 */
public class CompositeTileSet extends AbstractTileSet {

  /**
   * Tiles are requested from every entry with this descriptor, and fetchTile and fetchFallbackTile
   * cast each tile's user object to BufferedImage.
   */
  static final TileDescriptor IMAGE_CLASS = new TileDescriptor(BufferedImage.class);

  // fields
  private ILcdBounds fBounds;
  /**
   * This is the only coverage of this tile set; produceTile accepts a request only when it passes
   * this same object.
   */
  private CompositeCoverage coverage;
  private int tileWidth;
  private int tileHeight;
  /**
   * The list order is the drawing order, and each entry's stored index must equal its position in
   * the list, because indexOf relies on that.
   */
  private ArrayList<CompositeEntry> entries; // elements are CompositeEntry

  // mode
  private CompositeMode mode = CompositeMode.ALL_IMAGES;

  // the output image type
  private static final int DEFAULT_IMAGE_TYPE = BufferedImage.TYPE_3BYTE_BGR;
  /**
   * A composed tile whose type differs from this value is redrawn into an image of this type
   * before it is handed out.
   */
  private int imageType = DEFAULT_IMAGE_TYPE;

  /**
   * <p>
   * Creates a geodetic CompositeTileSet without initial entries.  Entries
   * can be added with the {@link #addEntry(TileSet,FeatureCoverage,BufferedImageOp,Composite)} method.
   * <p>
   * @param bounds the bounds of the tiled area
   * @param levelCount the number of resolution levels
   * @param tileWidth the width of returned tiles, in pixels
   * @param tileHeight the height of returned tiles, in pixels
   */
  public CompositeTileSet(ILcdBounds bounds, int levelCount, int tileWidth, int tileHeight) {
    this(bounds, levelCount, tileWidth, tileHeight, new TLcdGeodeticReference());
  }

  /**
   * Creates a geodetic CompositeTileSet without initial entries.  Entries
   * can be added with the {@link #addEntry(TileSet,FeatureCoverage,BufferedImageOp,Composite)} method.
   * @param bounds the bounds of the tiled area
   * @param levelCount the number of resolution levels
   * @param rowCount the number of tiles in the base level (level 0), along the row axis
   * @param columnCount the number of tiles in the base level (level 0), along the column axis
   * @param tileWidth the width of returned tiles, in pixels
   * @param tileHeight the height of returned tiles, in pixels
   */
  public CompositeTileSet(ILcdBounds bounds, int levelCount, long rowCount, long columnCount, int tileWidth, int tileHeight) {
    this(bounds, levelCount, rowCount, columnCount, tileWidth, tileHeight, new TLcdGeodeticReference());
  }

  /**
   * Creates a CompositeTileSet without initial entries.  Entries
   * can be added with the {@link #addEntry(TileSet,FeatureCoverage,BufferedImageOp,Composite)} method.
   * @param bounds the bounds of the tiled area
   * @param levelCount the number of resolution levels
   * @param tileWidth the width of returned tiles, in pixels
   * @param tileHeight the height of returned tiles, in pixels
   * @param referenceSupport the reference support object
   */
  public CompositeTileSet(ILcdBounds bounds, int levelCount, int tileWidth, int tileHeight, ILcdGeoReference referenceSupport) {
    super(levelCount);
    initialize(bounds, referenceSupport, tileWidth, tileHeight);
  }

  /**
   * Creates a CompositeTileSet without initial entries.  Entries
   * can be added with the {@link #addEntry(TileSet,FeatureCoverage,BufferedImageOp,Composite)} method.
   * @param bounds the bounds of the tiled area
   * @param levelCount the number of resolution levels
   * @param rowCount the number of tiles in the base level (level 0), along the row axis
   * @param columnCount the number of tiles in the base level (level 0), along the column axis
   * @param tileWidth the width of returned tiles, in pixels
   * @param tileHeight the height of returned tiles, in pixels
   * @param referenceSupport the reference support object
   */
  public CompositeTileSet(ILcdBounds bounds, int levelCount, long rowCount, long columnCount, int tileWidth,
                          int tileHeight, ILcdGeoReference referenceSupport) {
    super(levelCount, rowCount, columnCount);
    initialize(bounds, referenceSupport, tileWidth, tileHeight);
  }

  /**
   * <p>CompositeTileSet constructor, with one tileset preset.</p>
   * <p>The methods <code>getTileWidth(levelCount - 1)</code> and
   * <code>getTileHeight(levelCount - 1)</code> on the specified coverage are used to determine the output tile size.</p>
   * <p>The coverage and tileset should support {@link #IMAGE_CLASS} as format. The coverage, tileset and
   * the coverage of the result, should all have the same reference.</p>
   * @param tileSet a tile set
   * @param coverage a tileset coverage
   */
  public CompositeTileSet(TileSet tileSet, FeatureCoverage coverage) {
    this(tileSet, coverage, null, null);
  }

  /**
   * <p>CompositeTileSet constructor, with one tileset preset.</p>
   * <p>The methods <code>getTileWidth(levelCount - 1)</code> and
   * <code>getTileHeight(levelCount - 1)</code> on the specified coverage are used to determine the output tile size.</p>
   * <p>The coverage and tileset should support {@link #IMAGE_CLASS} as format. The coverage, tileset and
   * the coverage of the result, should all have the same reference.</p>
   * @param tileSet a tile set
   * @param coverage a tileset coverage
   * @param filter a filter to apply to each input image, or be null.
   * @param composite the compositing rule for combining the image
   */
  public CompositeTileSet(TileSet tileSet, FeatureCoverage coverage, BufferedImageOp filter, Composite composite) {
    // The row and column counts of this set are taken from the given tile set, so that
    // isCoverageSupported compares the entry with matching grid dimensions.
    super(tileSet.getLevelCount(), tileSet.getTileRowCount(0), tileSet.getTileColumnCount(0));

    FeatureCoverage c = coverage;
    fBounds = tileSet.getBounds();
    if (c == null) {
      c = resolveCoverage(tileSet, null, filter);
    }
    // The output tile size is taken from the finest level (levelCount - 1) of the coverage.
    initialize(tileSet.getBounds(), c.getNativeGeoReference(), c.getTileWidth(tileSet.getLevelCount() - 1),
               c.getTileHeight(tileSet.getLevelCount() - 1));
    // This runs after initialize, so the entry is also checked against the geo reference of the
    // new composite coverage.
    addEntry(tileSet, c, filter, composite);
  }

  /**
   * Initializes the fields of this CompositeTileSet instance, and creates the
   * <code>CompositeCoverage</code> of this tile set.
   * @param bounds the bounds of the tiled area
   * @param referenceSupport the reference support object
   * @param tileWidth the width of returned tiles, in pixels
   * @param tileHeight the height of returned tiles, in pixels
   */
  private void initialize(ILcdBounds bounds, ILcdGeoReference referenceSupport, int tileWidth, int tileHeight) {
    fBounds = bounds;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    // The composite coverage uses the same tile size that composeTile uses for its output images.
    coverage = new CompositeCoverage(this, referenceSupport, this.tileWidth, this.tileHeight);
    entries = new ArrayList<CompositeEntry>();
  }

  // public methods

  /**
   * Returns the combine mode, which determines how
   * the collection of images of all entries in this
   * CompositeTileSet is combined to form one image.
   *
   * @return the combine mode
   * @see #setMode setMode
   */
  public CompositeMode getMode() {
    return mode;
  }

  /**
   * <p>Sets the combine mode, which determines how
   * the collection of images of all entries in this
   * CompositeTileSet is combined to form one image.</p>
   *
   * If the mode is <code>ALL_IMAGES</code>, an image is only
   * generated if all entries support the requested tile.
   * If the mode is <code>ONE_OR_MORE_IMAGES</code>,
   * an image is generated when at least one of the
   * entries supports the requested tile.
   * If the mode is <code>ONE_OR_MORE_IMAGES_WITH_FALLBACK</code>, then
   * fallback images of lower resolution levels will be used when
   * higher resolution images are not available.
   *
   * @param mode the combine mode
   * @see #getMode getMode
   */
  public void setMode(CompositeMode mode) {
    // A null mode is rejected so that the switch in composeTile always matches one of the modes.
    if (mode == null) {
      throw new NullPointerException();
    }
    this.mode = mode;
  }

  /**
   * Returns the number of image tile sets in this composite.
   *
   * @return the number of image tile sets in this composite
   */
  public int getEntryCount() {
    return entries.size();
  }

  /**
   * Returns the entry at the given index.
   * The list of entries is ordered as follows: an entry with an
   * index "<code>i</code>" is drawn after an entry with an index
   * "<code>i-1</code>"
   *
   * @param index the index
   * @return the entry at the given positive index
   */
  public CompositeEntry getEntry(int index) {
    return entries.get(index);
  }

  /**
   * Removes the entry at the given index.
   * @param index the index
   */
  public void removeEntry(int index) {
    entries.remove(index);

    // Entries after the removed one each move down one place and are renumbered. The removed entry
    // keeps its old index, which indexOf then rejects because a different object sits at that
    // position.
    for (int i = index; i < getEntryCount(); i++) {
      getEntry(i).setIndex(i);
    }

  }

  /**
   * Looks up the entry's stored index in constant time instead of searching, and returns -1 for
   * null, for an out-of-range index, or for an entry that is not at its recorded position.
   */
  public int indexOf(CompositeEntry entry) {
    if (entry == null) {
      return -1;
    }

    int i = entry.getIndex();
    if (i < 0 || i >= getEntryCount()) {
      return -1;
    }
    CompositeEntry e = getEntry(i);

    return e.equals(entry) ? i : -1;
  }

  /**
   * Returns index of the tileset / coverage in the list of
   * image tile sets. If the specified coverage is null, any coverage
   * matches.
   *
   * @param tileSet the tileset
   * @param coverage the tileset coverage
   * @return the index, or -1 if the tile set is not found
   */
  public int findIndex(TileSet tileSet, TileSetCoverage coverage) {
    // Returns the first matching entry when the same tile set was added more than once.
    for (int i = 0; i < getEntryCount(); i++) {
      CompositeEntry e = getEntry(i);
      if (e.getTileSet().equals(tileSet) && (coverage == null || e.getCoverage().equals(coverage))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the entry with the specified tile set and tile set
   * coverage, or <code>null</code> if not present. If the specified coverage is null,
   * any coverage matches.
   * @param tileSet the tile set to search for
   * @param coverage the tileset coverage
   * @return the entry, or <code>null</code> of not present
   */
  public CompositeEntry findEntry(TileSet tileSet, TileSetCoverage coverage) {
    for (int i = 0; i < getEntryCount(); i++) {
      CompositeEntry e = getEntry(i);
      if (e.getTileSet().equals(tileSet) && (coverage == null || e.getCoverage().equals(coverage))) {
        return e;
      }
    }
    return null;
  }

  /**
   * Moves the given entry to the specified index.
   *
   * @param index the new index
   * @param entry the entry to move
   */
  public void moveEntry(int index, CompositeEntry entry) {
    // The position check uses the count from before removal, so index can range from 0 to count -
    // 1. After removal, an index of count - 1 places the entry last.
    int oldIndex = indexOf(entry);
    if (oldIndex == -1) {
      throw new NoSuchElementException();
    }

    if (index < 0 || index >= getEntryCount()) {
      throw new IndexOutOfBoundsException();
    }

    CompositeEntry e = getEntry(oldIndex);
    removeEntry(oldIndex);
    insertEntry(index, e);
  }

  private void appendEntry(CompositeEntry entry) {
    entries.add(entry);
    // The new entry's index is its position, which is the last one.
    entry.setIndex(getEntryCount() - 1);
  }

  private void insertEntry(int index, CompositeEntry entry) {
    entries.add(index, entry);
    // Every entry from the insertion point on has shifted by one place, so all of them are
    // renumbered. An index equal to the count appends.
    for (int i = index; i < getEntryCount(); i++) {
      getEntry(i).setIndex(i);
    }
  }

  private void replaceEntry(int index, CompositeEntry newEntry) {
    entries.set(index, newEntry);
    // Only the new entry gets an index; the replaced entry keeps its old one.
    newEntry.setIndex(index);
  }

  /**
   * The composite builds up from the bottom (entry with lowest index).
   *
   * @param tileSet the tileset
   * @param coverage the tileset coverage
   * @param filter a filter, or <code>null</code>
   * @param composite the compositing rule for combining the image
   *        with the other images. If the specified composite is
   *        <code>null</code>, <code>AlphaComposite.SrcOver</code>
   *        is used by default.
   * @see #addEntryAt addEntryAt
   * @see #setEntryAt setEntryAt
   */
  public void addEntry(TileSet tileSet, FeatureCoverage coverage, BufferedImageOp filter, Composite composite) {
    // The new entry is drawn last, on top of all existing entries.
    appendEntry(createEntry(tileSet, coverage, filter, composite));
  }

  public void addEntryAt(TileSet tileSet, FeatureCoverage coverage, BufferedImageOp filter, Composite composite, int index) {
    insertEntry(index, createEntry(tileSet, coverage, filter, composite));
  }

  /**
   * If the specified coverage is null, the first supported coverage
   * of the tile set is used.
   */
  public void setEntryAt(TileSet tileSet, FeatureCoverage coverage, BufferedImageOp filter, Composite composite, int index) {
    replaceEntry(index, createEntry(tileSet, coverage, filter, composite));
  }

  private CompositeEntry createEntry(TileSet tileSet, FeatureCoverage coverage, BufferedImageOp filter, Composite composite) {
    // The coverage given by the caller is checked as well; a coverage found automatically has
    // already passed the same check.
    FeatureCoverage c = resolveCoverage(tileSet, coverage, filter);
    checkCoverage(tileSet, c, filter);
    return newEntry(tileSet, c, filter, composite);
  }

  private FeatureCoverage resolveCoverage(TileSet tileSet, FeatureCoverage coverage, BufferedImageOp filter) {
    FeatureCoverage c = coverage;
    if (c == null) {
      c = findCoverage(tileSet, filter, 0);
      if (c == null) {
        // A tile set with no usable image coverage cannot become an entry.
        throw new IllegalArgumentException("No supported coverage found in tileset: " + tileSet);
      }
    }
    return c;
  }

  private void checkCoverage(TileSet tileSet, FeatureCoverage coverage, BufferedImageOp filter) {
    if (!isCoverageSupported(tileSet, coverage, filter)) {
      throw new IllegalArgumentException("Tileset and/or coverage not supported: " + tileSet + ", " + coverage);
    }
  }

  private CompositeEntry newEntry(TileSet tileSet, FeatureCoverage coverage, BufferedImageOp filter, Composite composite) {
    if (composite == null) {
      // An entry always holds a non-null composite after creation.
      composite = AlphaComposite.SrcOver;
    }
    return new CompositeEntry(tileSet, coverage, composite, filter);
  }

  private FeatureCoverage findCoverage(TileSet tileSet, BufferedImageOp filter, int startIndex) {
    for (int i = startIndex; i < tileSet.getTileSetCoverageCount(); i++) {
      TileSetCoverage coverage = tileSet.getTileSetCoverage(i);
      if (isCoverageSupported(tileSet, coverage, filter)) {
        // This cast cannot fail, because isCoverageSupported accepts only FeatureCoverage
        // instances.
        return (FeatureCoverage) coverage;
      }
    }
    return null;
  }

  /**
   * The tile set must have at least this set's level count and the same bounds. The coverage must
   * be an image FeatureCoverage that provides BufferedImage tiles. Each level of this set must
   * match the entry in row and column count, and the tile size must be the same on every one of
   * those levels. With a null coverage, the first coverage that passes these rules is used.
   */
  public boolean isCoverageSupported(TileSet tileSet, TileSetCoverage coverage, BufferedImageOp filter) {
    if (tileSet.getLevelCount() < getLevelCount() || !sameBounds(tileSet.getBounds(), getBounds())) {
      return false;
    }

    TileSetCoverage c = coverage != null ? coverage : findCoverage(tileSet, filter, 0);
    if (!(c instanceof FeatureCoverage) || !tileSet.isFormatSupported(c, IMAGE_CLASS) || c.getCoverageType() != CoverageType.IMAGE) {
      return false;
    }

    FeatureCoverage f = (FeatureCoverage) c;
    int tileWidth = f.getTileWidth(0);
    int tileHeight = f.getTileHeight(0);

    // check that the number of rows / columns per level matches this tileset
    // and that the tile width/height is the same on every level
    for (int level = 0; level < getLevelCount(); level++) {
      if (tileSet.getTileRowCount(level) != getTileRowCount(level)
          || tileSet.getTileColumnCount(level) != getTileColumnCount(level)) {
        return false;
      }
      if (f.getTileWidth(level) != tileWidth || f.getTileHeight(level) != tileHeight) {
        return false;
      }
    }

    // The geo reference is compared only once the composite coverage exists.
    if (this.coverage != null) {
      if (!tileSet.isGeoReferenceSupported(f, this.coverage.getNativeGeoReference())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Bounds are compared with exact double equality, with no tolerance.
   */
  private boolean sameBounds(ILcdBounds b1, ILcdBounds b2) {
    return b1.getLocation().getX() == b2.getLocation().getX() &&
           b1.getLocation().getY() == b2.getLocation().getY() &&
           b1.getWidth() == b2.getWidth() &&
           b1.getHeight() == b2.getHeight();
  }

  /**
   * Returns the image type of the images returned by this tile set.
   * @return the image type of the images returned by this tile set
   * @see BufferedImage#getType()
   */
  public int getImageType() {
    return imageType;
  }

  /**
   * Sets the image type of the BufferedImages returned by this tile set.
   * The type must be one of the BufferedImage.TYPE_* constants.
   * @param imageType the type of the BufferedImages to create.
   * @see BufferedImage#getType()
   */
  public void setImageType(int imageType) {
    // The value is not validated here. It is used only when a composed image of another type is
    // converted.
    this.imageType = imageType;
  }

  /**
   * Returns the default image type of the images returned by this tile set.
   * @return the default <code>BufferedImage</code> type
   */
  public int getDefaultImageType() {
    return DEFAULT_IMAGE_TYPE;
  }

  /**
   * Returns the coverage of this composite tileset.
   *
   * @return the coverage of this composite tileset
   */
  public FeatureCoverage getCoverage() {
    return coverage;
  }

  // implement AbstractTileSet

  /**
   * Convenience method that creates a composite tile by composing it
   * from its source tiles.
   * @param coverage the coverage identifying the composite tile
   * @param resolutionLevel the resolution level identifying the composite
   *                        tile
   * @param row the row index identifying the composite tile
   * @param col the column index identifying the composite tile
   * @param referenceSupport the geo reference of the requested tile
   * @param format the tile descriptor passed on with the produced tile
   * @param executionMode not used; the source tiles are always produced synchronously
   * @param listener the tile listener to be called when the tile is
   *                 ready or when it's failed.
   * @param userObject a userobject to be associated with the tile
   */
  @Override
  public void produceTile(TileSetCoverage coverage, int resolutionLevel,
                          long row, long col, ILcdGeoReference referenceSupport,
                          TileDescriptor format,
                          ExecutionMode executionMode,
                          TileListener listener, Object userObject) {
    // The coverage is compared by identity, so only the object returned by getTileSetCoverage is
    // accepted.
    if (coverage != this.coverage) {
      reportTileError(coverage, resolutionLevel, row, col, referenceSupport, format, listener,
                      userObject, new IllegalArgumentException("invalid coverage: " + coverage));
      return;
    }
    if (!isGeoReferenceSupported(this.coverage, referenceSupport)) {
      reportTileError(coverage, resolutionLevel, row, col, referenceSupport, format, listener,
                      userObject,
                      new IllegalArgumentException("unsupported geo reference: " + referenceSupport));
      return;
    }

    // Failures thrown by the entries while composing are reported to the listener and are not
    // propagated.
    try {
      composeTile(coverage, resolutionLevel, row, col, referenceSupport, format, listener, userObject);
    } catch (Exception ex) {
      reportTileError(coverage, resolutionLevel, row, col, referenceSupport, format,
                      listener, userObject, ex);
    }
  }

  /**
   * Entries are fetched synchronously in list order and drawn onto one image. Whether a tile is
   * produced depends on the mode and on how many entries delivered an image.
   */
  private void composeTile(TileSetCoverage coverage, int level, long row, long col,
                           ILcdGeoReference referenceSupport, TileDescriptor descriptor,
                           TileListener listener, Object userObject)
      throws Exception {
    // number of images composited so far
    int compositeCount = 0;

    // take the bounds of the first composited tile
    ILcdBounds b = null;

    BufferedImage composite = null;
    Graphics2D cg = null;

    boolean fallback = mode == CompositeMode.ONE_OR_MORE_IMAGES_WITH_FALLBACK;

    for (int i = 0; i < getEntryCount(); i++) {
      CompositeEntry entry = getEntry(i);

      // try to fetch the tile
      ProducedTile tile = fetchTile(entry, level, row, col, referenceSupport);

      // if not available, fetch a lower resolution tile.
      if (fallback && tile == null && compositeCount > 0) {
        tile = fetchFallbackTile(entry, level, row, col, referenceSupport);
      }

      // composite if successful
      if (tile != null) {
        // for the first composite, use the bounds of this tile
        if (b == null) {
          // Fallback tiles carry no bounds, so the bounds always come from a tile at the requested
          // level.
          b = tile.bounds;
        }

        // if we use a fallback strategy and none of the previous entries
        // was composited yet, first compose the fallback tiles of those entries.
        if (fallback && i > 0 && compositeCount == 0) {
          composite = new BufferedImage(tileWidth, tileHeight,
                                        BufferedImage.TYPE_INT_ARGB);
          cg = composite.createGraphics();
          for (int j = 0; j < i; j++) {
            CompositeEntry e = getEntry(j);
            ProducedTile t = fetchFallbackTile(e, level, row, col, referenceSupport);
            if (t != null) {
              drawEntry(e, t, cg, compositeCount == 0);
              compositeCount++;
            }
          }
        }

        // The entry's image is reused without copying only when nothing has been drawn yet, its
        // size matches exactly, and no filter applies.
        if (composite == null && tile.image.getWidth() == tileWidth
            && tile.image.getHeight() == tileHeight && entry.filter == null) {
          // exact tile / no filter - use as source directly
          composite = tile.image;
        } else {
          // A null graphics means the composite is either null or a reused tile image. That image
          // is copied into a new one so that the entry's own image is never drawn on.
          if (cg == null) {
            // copy the image composed so far into a new image to draw on
            BufferedImage oldComposite = composite;
            composite = new BufferedImage(tileWidth, tileHeight, BufferedImage.TYPE_INT_ARGB);
            cg = composite.createGraphics();

            if (oldComposite != null) {
              cg.setComposite(AlphaComposite.Src);
              cg.drawImage(oldComposite, 0, 0, null);
            }
          }

          // The first image drawn replaces the transparent background instead of blending with it.
          drawEntry(entry, tile, cg, compositeCount == 0);
        }
        compositeCount++;
      } else if (mode == CompositeMode.ALL_IMAGES) {
        // In ALL_IMAGES mode, one missing entry already rules out a tile, so the remaining entries
        // are not fetched.
        break;
      }
    }

    if (cg != null) {
      cg.dispose();
    }

    boolean produced = false;
    switch (mode) {
      case ALL_IMAGES:
        // An empty composite never produces a tile in this mode.
        produced = compositeCount == getEntryCount() && getEntryCount() > 0;
        break;
      case ONE_OR_MORE_IMAGES_WITH_FALLBACK:
      case ONE_OR_MORE_IMAGES:
        produced = compositeCount > 0;
        break;
    }

    if (produced) {
      // When produced is true, at least one image has been assigned to composite.
      composite = Objects.requireNonNull(composite);
      // convert the image to the configured image type if necessary
      BufferedImage image = composite;
      // The working image is TYPE_INT_ARGB, so conversion to the default TYPE_3BYTE_BGR drops its
      // alpha. A reused entry image that already has the right type is handed out as is.
      if (image.getType() != imageType) {
        image = new BufferedImage(tileWidth, tileHeight, imageType);
        Graphics2D g2d = image.createGraphics();
        g2d.drawImage(composite, 0, 0, null);
        g2d.dispose();
      }

      listener.tileReady(
          new UserObjectTile(b, image, level, row, col, coverage, referenceSupport, descriptor),
          userObject);
    } else {
      // When the mode's condition is not met, the tile fails without an exception.
      listener.tileFailed(level, row, col, coverage, referenceSupport, descriptor, userObject, null, null);
    }
  }

  @Override
  public void dispose() {
    // The composite owns its entries' tile sets and disposes them with itself.
    for (CompositeEntry entry : entries) {
      entry.getTileSet().dispose();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    // The composite has exactly one coverage, and getTileSetCoverage ignores its index argument.
    return 1;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int i) {
    return coverage;
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage coverage, ILcdGeoReference geoReference) {
    // The native reference is accepted directly. Any other reference must be supported by every
    // entry, which is vacuously true when there are no entries.
    if (coverage.equals(this.coverage)) {
      if (ReferenceComparator.isEquivalent(
          geoReference, coverage.getNativeGeoReference())) {
        return true;
      } else {
        // check whether the projection is supported by all sub tilesets
        int s = getEntryCount();
        for (int i = 0; i < s; ++i) {
          CompositeEntry entry = getEntry(i);
          if (!entry.getTileSet().isGeoReferenceSupported(entry.getCoverage(), geoReference)) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage coverage, TileDescriptor descriptor) {
    Class format = descriptor.getType();
    // Accepts descriptor types that BufferedImage can be assigned to, such as BufferedImage itself
    // or Object.
    return coverage.equals(this.coverage) && format != null &&
           format.isAssignableFrom(BufferedImage.class);
  }

  // private methods
  private ProducedTile fetchTile(CompositeEntry entry, int level, long row,
                                 long col, ILcdGeoReference rs)
      throws Exception {
    // Returns null when the entry has no tile and no failure; a failure is rethrown as an
    // exception.
    SyncTileCallback tc = new SyncTileCallback();
    entry.tileSet.produceTile(
        entry.coverage, level, row, col, rs, IMAGE_CLASS,
        ExecutionMode.FORCE_SYNCHRONOUS, tc, null);
    if (tc.hasTile()) {
      ProducedTile pt = new ProducedTile();
      Tile tile = tc.getTile();
      pt.bounds = tile.getBounds();
      pt.image = (BufferedImage) tile.getUserObject();
      return pt;
    } else {
      tc.throwIfFailed();
    }
    return null;
  }

  // walks up the lower resolution levels until a tile is found, and takes the part covering the requested tile
  private ProducedTile fetchFallbackTile(CompositeEntry entry, int level,
                                         long row, long col, ILcdGeoReference rs)
      throws Exception {
    SyncTileCallback tc = new SyncTileCallback();

    // Each coarser level halves the grid, so the parent tile is row >> i, col >> i. For example,
    // level 5, row 13, col 6 becomes level 4 (6, 3) and then level 3 (3, 1). At level 0 the loop
    // does not run and null is returned.
    for (int i = 1; i <= level; i++) {
      ProducedTile pt = new ProducedTile();
      int minlvl = level - i;
      long minRow = row >> i;
      long minCol = col >> i;
      entry.tileSet.produceTile(
          entry.coverage, minlvl, minRow, minCol, rs, IMAGE_CLASS,
          ExecutionMode.FORCE_SYNCHRONOUS, tc, null);

      if (tc.hasTile()) {
        BufferedImage minImage = (BufferedImage) tc.getTile().getUserObject();
        // The crop keeps only the part of the coarser image that lies under the requested tile;
        // pt.bounds stays null.
        pt.image = (BufferedImage) SubimageCropper.INSTANCE.resample(
            minImage, minRow, minCol, minImage.getWidth(), minImage.getHeight(),
            i, row, col, ResamplingMode.STANDARD);
        return pt;
      } else {
        tc.throwIfFailed();
      }
    }

    return null;
  }

  /**
   * The filter writes into a new image on every call, and the result is scaled to the output tile
   * size. The first image drawn replaces the destination.
   */
  private void drawEntry(CompositeEntry entry, ProducedTile pt, Graphics2D cg, boolean first) {
    BufferedImage image = pt.image;
    if (entry.filter != null) {
      image = entry.filter.filter(pt.image, null);
    }
    // the first composited image replaces the destination
    cg.setComposite(first ? AlphaComposite.Src : entry.composite);
    cg.drawImage(image, 0, 0, tileWidth, tileHeight, null);
  }
}
