/*
 * Keeps an ordered list of texture layers, exposed through ILcdLayered, in sync with the image
 * layers of a composite texture tile set. Layers are grouped into images: a run of adjacent GXY
 * layers shares one TLcdEarthGXYViewTileSet, and each non-GXY layer forms its own image over a
 * tile set coverage. `images` holds every image in layer order, and `visibleImages` holds those
 * with a visible layer, in the same order as the composite's image layers. Inserts split a GXY
 * image around a foreign layer, and removals merge GXY images that become adjacent, with
 * updateIndices renumbering after each change. Visibility changes travel through property change
 * listeners to onImageVisibilityChanged, and setTileSets must run first because it supplies the
 * composite.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.raster.TLcdEarthCompositeImageTileSet;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.earth.layer.TerrainSettings;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A model that represents a TileSet displaying terrain textures
 */
public class TerrainTextureModel extends TileSetModel implements ILcdLayered {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TerrainTextureModel.class.getName());

  /**
   * Set by setTileSets. Its image layers are kept in the same order as visibleImages, and it
   * supplies the bounds, level count and level-0 tile grid for each new GXY view tile set built by
   * createImage.
   */
  private TLcdEarthCompositeImageTileSet compositeTileSet;
  private ILcdEarthTileSetCoverage texCoverage;

  /**
   * Stays -1 until it is known. It is taken from the first GXY view tile set, then from the
   * composite (falling back to 128), or from setTerrainInfo as a power of two. It becomes the tile
   * width of GXY view tile sets created in createImage.
   */
  private int tileWidth = -1;

  /**
   * Each image sits at the position given by its visibleImageIndex, which is also its position
   * among the composite tile set's image layers.
   */
  private final List<TextureImage> visibleImages = new ArrayList<>();
  /**
   * Images in layer order. Image i covers the half-open range [layerIndexStart, layerIndexEnd),
   * and consecutive images touch, so the last image's end equals layerCount().
   */
  private final List<TextureImage> images = new ArrayList<>();

  /**
   * Must be non-null before addGxyLayer or removeLayer(ILcdLayer) runs, because both edit its
   * layer lists.
   */
  private TerrainSettings terrainInfo;
  /**
   * Read only when a new GXY view tile set is built (createImage, splitAt), so tile sets that
   * already exist keep the factor they were built with.
   */
  private int overSamplingFactor = 1;

  @Override
  public void setTileSets(ILcdEarthTileSet aGeomTp, ILcdEarthTileSetCoverage aGeomCoverage, ILcdEarthTileSet aTexTp, ILcdEarthTileSetCoverage aTexCoverage, ILcdEarthTileSet aElevationTp) {
    // All later bookkeeping adds, inserts and removes image layers on this composite, so any other
    // texture tile set is rejected before state is touched.
    if (!(aTexTp instanceof TLcdEarthCompositeImageTileSet)) {
      throw new IllegalArgumentException("not an otf texture tileset: " + aTexTp);
    }

    // Clears layers left by an earlier call through the public remove path, so each one also
    // leaves the terrainInfo lists and fires an event. With no images the loop does nothing.
    removeAllLayers();

    this.compositeTileSet = (TLcdEarthCompositeImageTileSet) aTexTp;
    this.texCoverage = aTexCoverage;

    // Running first-layer index. Each image starts at the total layer count of the images before
    // it, e.g. a GXY image with 3 layers followed by a non-GXY image places the latter at 3.
    int numLayers = 0;

    // Each existing image layer of the composite becomes one image, added to both lists with a
    // visible index equal to its image index, so all of them start out as composed.
    for (int i = 0; i < compositeTileSet.getImageLayerCount(); i++) {
      TLcdEarthCompositeImageTileSet.ImageLayer image = compositeTileSet.getImageLayer(i);
      ILcdEarthTileSet tp = image.getTileSet();
      TextureImage img;
      if (tp instanceof TLcdEarthGXYViewTileSet) {
        TLcdEarthGXYViewTileSet gxyTp = (TLcdEarthGXYViewTileSet) image.getTileSet();
        img = new GxyImage(this, gxyTp, numLayers);
        // Only the first GXY view tile set is consulted, and only when no width is known yet.
        // Passing the current -1 as the default keeps tileWidth at -1 if that tile set has no
        // raster coverage, so the fallback below still runs.
        if (tileWidth < 0) {
          tileWidth = computeTileWidth(gxyTp, tileWidth);
        }
      } else {
        // Wrapped with the three-argument constructor, so the layer starts visible, matching its
        // presence in the composite.
        img = new NonGxyImage(this,
                              new NonGxyTextureLayer(tp, image.getTileSetCoverage(), getModelReference()),
                              numLayers);
      }
      img.setImageIndex(i);
      img.setVisibleImageIndex(i);
      visibleImages.add(img);
      images.add(img);
      numLayers += img.getLayerCount();
    }

    // Widest level-0 tile among the composite's raster coverages, or 128 when none reports a
    // width.
    if (tileWidth < 0) {
      tileWidth = computeTileWidth(aTexTp, 128);
    }

    super.setTileSets(aGeomTp,
                      aGeomCoverage,
                      aTexTp, aTexCoverage,
                      aElevationTp);

    printState("initial");
  }

  public int getOverSamplingFactor() {
    return overSamplingFactor;
  }

  public void setOverSamplingFactor(int aOverSamplingFactor) {
    overSamplingFactor = aOverSamplingFactor;
  }

  public TerrainSettings getTerrainInfo() {
    return terrainInfo;
  }

  /**
   * A positive exponent overrides the computed width, e.g. exponentY 8 gives 1 << 8 = 256, and 0
   * or less keeps the current width. If this runs before setTileSets, that method skips its own
   * width computation because tileWidth is no longer negative. aTerrainInfo must not be null.
   */
  public void setTerrainInfo(TerrainSettings aTerrainInfo) {
    this.terrainInfo = aTerrainInfo;
    if (aTerrainInfo.getExponentY() > 0) {
      tileWidth = 1 << aTerrainInfo.getExponentY();
    }
  }

  /**
   * Only the superclass state changes here; no texture layer or image is removed.
   */
  public void removeElement(Object aObject, int aMode) {
    super.removeElement(aObject, aMode);
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("non-gxy texture layer removal not implemented properly");
    }
  }

  /**
   * After the superclass adds the element, looks up the tile set at the added element's position
   * and offers its texture coverages as hidden non-GXY layers.
   */
  public void addElement(Object aObject, int aMode) {
    super.addElement(aObject, aMode);
    ILcdEarthTileSet tp = getTileSet2(indexOf(aObject));
    addCoverageLayers(tp, false);
  }

  public boolean isUpdatable() {
    return false;
  }

  /**
   * Accepts a coverage only if TerrainModelFactory deems it a texture coverage, it differs from
   * the current texture coverage, no existing non-GXY layer wraps it, and the composite supports
   * it. New images go only into `images` with visible index -1, so the composite is unchanged
   * until the layer is made visible and its listener calls onImageVisibilityChanged.
   */
  private void addCoverageLayers(ILcdEarthTileSet aTileSet, boolean aVisible) {

    TerrainModelFactory terrainModelFactory = new TerrainModelFactory();

    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
      if (terrainModelFactory.isTextureCoverage(aTileSet, coverage) &&
          !coverage.equals(getTextureCoverage()) &&
          !containsCoverage(coverage) &&
          compositeTileSet.isSupported(aTileSet, coverage, null)) {

        NonGxyImage img = new NonGxyImage(this,
                                          new NonGxyTextureLayer(aTileSet, coverage, getModelReference(), aVisible),
                                          layerCount());
        img.setImageIndex(getImageCount());
        images.add(img);
      }
    }
  }

  /**
   * Compares coverages with equals over every layer. Each getTextureLayerAt call scans the images
   * again, so the cost grows with layers times images.
   */
  private boolean containsCoverage(ILcdEarthTileSetCoverage aCoverage) {
    for (int i = 0; i < layerCount(); i++) {
      TextureLayer texLayer = getTextureLayerAt(i);
      if (texLayer instanceof NonGxyTextureLayer) {
        NonGxyTextureLayer nonGxyTexlayer = (NonGxyTextureLayer) texLayer;
        if (nonGxyTexlayer.getTileSetCoverage().equals(aCoverage)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Takes the largest level-0 tile width over the raster coverages and ignores other coverage
   * kinds, e.g. raster coverages of 256 and 512 give 512. It returns the default when no raster
   * coverage reports a width.
   */
  private int computeTileWidth(ILcdEarthTileSet aTp, int aDefaultTileSize) {
    int ret = 0;
    for (int i = 0; i < aTp.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage currCoverage = aTp.getTileSetCoverage(i);
      if (currCoverage instanceof ILcdEarthRasterTileSetCoverage) {
        ret = Math.max(ret, ((ILcdEarthRasterTileSetCoverage) currCoverage).getTileWidth(0));
      }
    }
    return ret == 0 ? aDefaultTileSize : ret;
  }


  // Merge / Split logic on insert

  private void insertLayer(TextureLayer aTextureLayer, int aIndex) {
    // Null when aIndex is at or past the end, i.e. an append. The last image is then used, and
    // aIndex equals its layerIndexEnd.
    TextureImage img = findImageForLayer(aIndex);
    if (img == null) { // inserting at end
      if (getImageCount() <= 0) {
        insertImage(createImage(aTextureLayer), 0);
        return;
      } else {
        img = getImageAt(getImageCount() - 1);
      }
    }

    final int imgIndex = img.getImageIndex();
    // A GXY image accepts any GXY layer. A non-GXY image accepts only while empty, which listed
    // images never are, so a non-GXY layer always gets its own image.
    if (img.acceptsLayer(aTextureLayer)) {
      img.addLayer(aTextureLayer, aIndex - img.getLayerIndexStart());
      updateIndices();
    } else if (imgIndex > 0 && getImageAt(imgIndex - 1).getLayerIndexEnd() == aIndex && getImageAt(imgIndex - 1).acceptsLayer(aTextureLayer)) {
      TextureImage prevImg = getImageAt(imgIndex - 1);
      prevImg.addLayer(aTextureLayer, aIndex - prevImg.getLayerIndexStart());
      updateIndices();
    } else { // either a new element before a gxy-layer, or a gxy element before a non-gxy layer
      // aIndex strictly inside an image can only happen for a GXY image, since a one-layer image's
      // start is the only index it contains. Example: gxy[0,4), inserting a non-GXY layer at 2
      // splits off layers 2 and 3 as gxy[2,4), and the new image then goes before that part,
      // giving gxy[0,2), nongxy[2,3), gxy[3,5).
      if (aIndex != img.getLayerIndexStart() && aIndex != img.getLayerIndexEnd()) { // need to split in 2
        TextureImage splitImg = img.splitAt(aIndex - img.getLayerIndexStart());
        insertImage(splitImg, img.getImageIndex() + 1);
        img = splitImg; // now sure to be in one of the existing imgs
      }
      TextureImage newImg = createImage(aTextureLayer);
      // True only in the append case, where the new image goes after the last one. Otherwise
      // aIndex is the chosen image's start and the new image takes its place in front of it.
      if (aIndex == img.getLayerIndexEnd()) {
        insertImage(newImg, img.getImageIndex() + 1);
      } else {
        insertImage(newImg, img.getImageIndex());
      }
    }
  }

  /**
   * A GXY layer gets a fresh, empty view tile set matching the composite's bounds, levels and
   * level-0 grid, using tileWidth and the current oversampling. The background is white with alpha
   * 0, so pixels no GXY layer draws stay transparent. The start index 0 is replaced by
   * insertImage.
   */
  private TextureImage createImage(TextureLayer aTextureLayer) {
    if (aTextureLayer instanceof GxyTextureLayer) {
      final TLcdEarthGXYViewTileSet gxyTp = new TLcdEarthGXYViewTileSet(compositeTileSet.getBounds(),
                                                                        compositeTileSet.getLevelCount(),
                                                                        (int) compositeTileSet.getTileRowCount(0),
                                                                        (int) compositeTileSet.getTileColumnCount(0),
                                                                        tileWidth);
      gxyTp.setOverSamplingFactor(overSamplingFactor);
      gxyTp.setImageType(BufferedImage.TYPE_INT_ARGB);
      gxyTp.setBackgroundColor(new Color(255, 255, 255, 0));
      GxyImage img = new GxyImage(this, gxyTp, 0);
      img.addLayer(aTextureLayer, 0);
      return img;
    } else {
      return new NonGxyImage(this, (NonGxyTextureLayer) aTextureLayer, 0);
    }
  }


  // Merge / Split logic on remove

  private void removeLayer(int aIndex) {
    // aIndex must lie in [0, layerCount()), otherwise findImageForLayer returns null. After
    // renumbering, an emptied image is dropped, which lets its neighbours merge, e.g. removing
    // layer 2 of gxy[0,2), nongxy[2,3), gxy[3,5) leaves gxy[0,4).
    TextureImage img = findImageForLayer(aIndex);
    img.removeLayerAt(aIndex - img.getLayerIndexStart());
    updateIndices();

    if (!img.hasLayers()) {
      removeImage(img.getImageIndex());
    }
  }


  // Merge / Split logic on insert / remove

  private void mergeWithNext(int aImageIndex) {
    // Ignores -1 (the first image was removed) and the last index (it has no successor), so
    // removeImage can call it without checks.
    if (aImageIndex < 0 || aImageIndex >= getImageCount() - 1) {
      return;
    }

    final TextureImage img1 = getImageAt(aImageIndex);
    final TextureImage img2 = getImageAt(aImageIndex + 1);

    // Only two GXY images merge. img2's layers move into img1's view tile set, and removing the
    // now empty img2 calls back into this method for the same index.
    if (img1.canMergeWith(img2)) {
      img1.mergeWith(img2);
      removeImage(img2.getImageIndex());
    }
  }


  // Methods for maintaining visible and invisible texture images

  private TextureImage getVisibleImageAt(int aIndex) {
    return visibleImages.get(aIndex);
  }

  public int getVisibleImageCount() {
    return visibleImages.size();
  }

  private TextureImage getImageAt(int aIndex) {
    return images.get(aIndex);
  }

  public int getImageCount() {
    return images.size();
  }

  /**
   * Maps a model-wide layer index to an image and an offset, e.g. with images [0,3) and [3,4),
   * index 3 is layer 0 of the second image.
   */
  private TextureLayer getTextureLayerAt(int aIndex) {
    TextureImage img = findImageForLayer(aIndex);
    return img.getLayerAt(aIndex - img.getLayerIndexStart());
  }

  /**
   * Linear scan over half-open ranges, relying on layerIndexStart being current. It returns null
   * for negative indices and for indices at or past layerCount().
   */
  private TextureImage findImageForLayer(int aIndex) {
    for (int i = 0; i < getImageCount(); i++) {
      TextureImage currImage = getImageAt(i);
      if (currImage.getLayerIndexStart() <= aIndex && currImage.getLayerIndexEnd() > aIndex) {
        return currImage;
      }
    }
    return null;
  }

  /**
   * Appending to `images` is only valid at the end, so a visible image can also be appended to the
   * composite and to visibleImages with the next visible index. An image with no visible layer
   * gets -1 and stays out of the composite.
   */
  private void addImage(TextureImage aImage) {
    images.add(aImage);
    if (aImage.hasVisibleLayers()) {
      aImage.setVisibleImageIndex(getVisibleImageCount());
      compositeTileSet.addImageLayer(aImage.getTileSet(), aImage.getRasterCoverage(), null, null);
      visibleImages.add(aImage);
    } else {
      aImage.setVisibleImageIndex(-1);
    }
  }

  private void insertImage(TextureImage aImage, int aIndex) {
    // layerCount() is the right start only for an append. For a mid-list insert, addImageAt
    // recomputes every start through updateIndices.
    aImage.setLayerIndexStart(layerCount());
    aImage.setImageIndex(aIndex);
    if (aIndex == getImageCount()) {
      addImage(aImage);
    } else {
      addImageAt(aImage, aIndex);
    }
  }

  private void addImageAt(TextureImage aImage, int aIndex) {
    images.add(aIndex, aImage);
    // Renumbers before the visible insert, so image indices of later images have already shifted
    // past aIndex when findNextVisibleImage compares them.
    updateIndices();
    if (aImage.hasVisibleLayers()) {
      insertVisibleImage(aImage, aIndex);
    }
  }

  /**
   * Places the image before the first visible image at or after aIndex in image order, or last if
   * there is none, so composite order follows layer order. Example: A(visible,0), B(hidden,1),
   * C(visible,2): B becoming visible finds C at visible index 1, takes slot 1, and C becomes 2.
   * The image must not already be in visibleImages.
   */
  private void insertVisibleImage(TextureImage aImage, int aIndex) {
    TextureImage nextVisibleImage = findNextVisibleImage(aIndex);
    int cii = nextVisibleImage != null ? nextVisibleImage.getVisibleImageIndex() : getVisibleImageCount();
    aImage.setVisibleImageIndex(cii);

    compositeTileSet.insertImageLayer(aImage.getTileSet(), aImage.getRasterCoverage(), null, null,
                                      aImage.getVisibleImageIndex());
    visibleImages.add(aImage.getVisibleImageIndex(), aImage);

    updateIndices();
  }

  /**
   * Returns the first match, which is the nearest because visibleImages is kept sorted by image
   * index.
   */
  private TextureImage findNextVisibleImage(int aIndex) {
    for (int i = 0; i < getVisibleImageCount(); i++) {
      TextureImage img = getVisibleImageAt(i);
      if (img.getImageIndex() >= aIndex) {
        return img;
      }
    }
    return null;
  }

  /**
   * Decides by the stored visible index rather than hasVisibleLayers, because the image is usually
   * already empty here. It then tries merging the images that were on either side of it, now at
   * aIndex - 1 and aIndex.
   */
  private void removeImage(int aIndex) {
    TextureImage img = images.remove(aIndex);
    if (img.getVisibleImageIndex() != -1) {
      removeVisibleImage(img);
    }
    updateIndices();
    mergeWithNext(aIndex - 1);
  }

  private void removeVisibleImage(TextureImage aImg) {
    // The visible index doubles as the composite's image layer index, so one number drives both
    // removals before later entries are renumbered.
    final int ciI = aImg.getVisibleImageIndex();
    aImg.setVisibleImageIndex(-1);
    compositeTileSet.removeImageLayer(ciI);
    visibleImages.remove(ciI);
    updateIndices();
  }

  /**
   * Recomputes image indices and layer starts from list positions and sums of layer counts, then
   * visible indices from positions in visibleImages. It never changes the composite, so the lists
   * must already match it.
   */
  private void updateIndices() {
    int layerIndexStart = 0;
    for (int i = 0; i < getImageCount(); i++) {
      TextureImage currImg = getImageAt(i);
      currImg.setImageIndex(i);
      currImg.setLayerIndexStart(layerIndexStart);
      layerIndexStart += currImg.getLayerCount();
    }
    for (int i = 0; i < getVisibleImageCount(); i++) {
      TextureImage currImg = getVisibleImageAt(i);
      currImg.setVisibleImageIndex(i);
    }
  }

  /**
   * Called when a layer's visibility flips, directly for non-GXY images and by GxyImage after
   * updating its own visible list. The first visible layer brings the image into the composite,
   * the last hidden one takes it out, and otherwise only indices are refreshed before listeners
   * are told.
   */
  private void onImageVisibilityChanged(TextureImage aImage) {
    final boolean hasVisibleTexLayers = aImage.hasVisibleLayers();
    final boolean hasComposableImageIndex = aImage.getVisibleImageIndex() != -1;
    if (hasVisibleTexLayers && !hasComposableImageIndex) {
      insertVisibleImage(aImage, aImage.getImageIndex());
    } else if (!hasVisibleTexLayers && hasComposableImageIndex) {
      removeVisibleImage(aImage);
    } else {
      updateIndices();
    }
    printState("after visible change");
    fireLayeredEvent(new TLcdLayeredEvent(this, 1));
  }


  // ILcdLayered implementation

  private final List layeredListeners = new ArrayList();

  /**
   * Adding a listener that is already registered (by equals) has no effect.
   */
  public void addLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    if (!layeredListeners.contains(aILcdLayeredListener)) {
      layeredListeners.add(aILcdLayeredListener);
    }
  }

  public void removeLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    layeredListeners.remove(aILcdLayeredListener);
  }

  /**
   * Index loop over the live list, which re-reads its size each pass, so a listener added during
   * dispatch is also called.
   */
  private void fireLayeredEvent(TLcdLayeredEvent aEvent) {
    for (int i = 0; i < layeredListeners.size(); i++) {
      ((ILcdLayeredListener) layeredListeners.get(i)).layeredStateChanged(aEvent);
    }
  }

  /**
   * The end of the last image equals the total layer count, because updateIndices makes the images
   * contiguous from 0.
   */
  public int layerCount() {
    if (images.isEmpty()) {
      return 0;
    }
    return getImageAt(getImageCount() - 1).getLayerIndexEnd();
  }

  /**
   * Walks forward from 0, and hasMoreElements re-reads layerCount() on every call, so it follows
   * layers added or removed meanwhile.
   */
  public Enumeration layers() {
    return new Enumeration() {

      int index = 0;

      public boolean hasMoreElements() {
        return index < layerCount();
      }

      public Object nextElement() {
        return getLayer(index++);
      }
    };
  }

  /**
   * Starts from the count at the time of the call and walks down to 0 without re-reading it.
   */
  public Enumeration layersBackwards() {
    return new Enumeration() {

      int index = layerCount() - 1;

      public boolean hasMoreElements() {
        return index >= 0;
      }

      public Object nextElement() {
        return getLayer(index--);
      }
    };
  }

  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return getTextureLayerAt(aIndex);
  }

  /**
   * Matches either the wrapper's model or the model of the layer it wraps, and throws
   * NoSuchElementException when no layer matches.
   */
  public ILcdLayer layerOf(ILcdModel aILcdModel) throws java.util.NoSuchElementException {
    for (int i = 0; i < layerCount(); i++) {
      TextureLayer currTexLayer = getTextureLayerAt(i);
      if (currTexLayer.getModel().equals(aILcdModel) ||
          currTexLayer.getLayer().getModel().equals(aILcdModel)) {
        return currTexLayer;
      }
    }
    throw new NoSuchElementException();
  }

  /**
   * Accepts either a wrapper or the GXY layer a GxyTextureLayer wraps, e.g. passing the
   * ILcdGXYLayer given to addGxyLayer finds its position. It throws NoSuchElementException when
   * neither matches.
   */
  public int indexOf(ILcdLayer aILcdLayer) throws java.util.NoSuchElementException {
    for (int i = 0; i < layerCount(); i++) {
      TextureLayer currTexLayer = getTextureLayerAt(i);
      if (currTexLayer.equals(aILcdLayer) ||
          currTexLayer.getLayer().equals(aILcdLayer)) {
        return i;
      }
    }
    throw new NoSuchElementException();
  }

  /**
   * The wrapper starts visible and is inserted at the end, so it joins the last image if that is a
   * GXY image, or starts a new GXY image that enters the composite. The event's new index is
   * looked up after insertion.
   */
  public void addGxyLayer(ILcdGXYLayer aGXYLayer) {
    printState("before add");
    GxyTextureLayer layer = new GxyTextureLayer(aGXYLayer);
    insertLayer(layer, layerCount());
    printState("after add");
    getTerrainInfo().getTextureGXYLayers().add(aGXYLayer);
    fireLayeredEvent(new TLcdLayeredEvent(this, 3, layer, -1, indexOf(layer)));
  }

  /**
   * Captures the wrapper before removal, since removeLayer(int) detaches it. aNewIndex is applied
   * to the list after removal, e.g. moving a in a,b,c to 2 gives b,c then b,c,a. The terrainInfo
   * lists are left as they are.
   */
  public void moveLayerAt(int aNewIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    final int layerIndex = indexOf(aLayer);
    final TextureLayer texLayer = getTextureLayerAt(layerIndex); // preserve for recreation after removal
    if (layerIndex == aNewIndex) {
      return;
    }
    printState("before move");
    removeLayer(layerIndex);
    printState("after remove");
    insertLayer(texLayer, aNewIndex);
    printState("after insert");
    fireLayeredEvent(new TLcdLayeredEvent(this, 9, aLayer, layerIndex, aNewIndex));
  }

  /**
   * Resolves the index and the wrapper before removal, then removes one matching entry from
   * terrainInfo: for GXY layers the first GXY layer with an equal model, otherwise the first
   * coverage with the same name.
   */
  public void removeLayer(ILcdLayer aLayer) throws java.util.NoSuchElementException {
    printState("before remove");
    final int index = indexOf(aLayer);
    final TextureLayer texLayer = getTextureLayerAt(index);

    removeLayer(index);
    printState("after remove");

    if (texLayer instanceof GxyTextureLayer) {
      for (Iterator it = getTerrainInfo().getTextureGXYLayers().iterator(); it.hasNext(); ) {
        ILcdGXYLayer curr = (ILcdGXYLayer) it.next();
        if (curr.getModel().equals(texLayer.getModel())) {
          it.remove();
          break;
        }
      }
    } else {
      NonGxyTextureLayer nongxyTexLayer = (NonGxyTextureLayer) texLayer;
      for (Iterator it = getTerrainInfo().getTextureLayers().iterator(); it.hasNext(); ) {
        ILcdEarthTileSetCoverage curr = (ILcdEarthTileSetCoverage) it.next();
        if (curr.getName().equals(nongxyTexLayer.getTileSetCoverage().getName())) {
          it.remove();
          break;
        }
      }
    }
    fireLayeredEvent(new TLcdLayeredEvent(this, 5, aLayer, index, -1));
  }

  /**
   * Always removes index 0 through the public path, so every layer leaves the terrainInfo lists
   * and fires its own event, until layerCount() reaches 0.
   */
  public void removeAllLayers() {
    for (; layerCount() > 0; ) {
      removeLayer(getLayer(0));
    }
  }

  /**
   * Compares against the wrappers returned by layers(), not the GXY layers they wrap; indexOf
   * checks both.
   */
  public boolean containsLayer(ILcdLayer aILcdLayer) {
    Enumeration e = layers();
    while (e.hasMoreElements()) {
      if (aILcdLayer.equals(e.nextElement())) {
        return true;
      }
    }
    return false;
  }

  // Layer implementations

  /**
   * Composite image tile set layer, used to represent a non gxy layer in a {@link TerrainTextureModel}
   */
  public static class NonGxyTextureLayer extends TextureLayer {
    private final ILcdEarthTileSet tileSet;
    private final ILcdEarthTileSetCoverage tileSetCoverage;
    private final ILcdModelReference fModelReference;

    /**
     * Same as the full constructor with the layer visible.
     */
    private NonGxyTextureLayer(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aLayer, ILcdModelReference aModelReference) {
      this(aTileSet, aLayer, aModelReference, true);
    }

    /**
     * Builds its own model from the whole tile set through EarthTileSetModelFactory, with a
     * descriptor and label taken from the coverage name.
     */
    private NonGxyTextureLayer(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aLayer, ILcdModelReference aModelReference, boolean aVisible) {
      super(aVisible);
      this.tileSet = aTileSet;
      this.tileSetCoverage = aLayer;
      this.fModelReference = aModelReference;
      String layerName = aLayer.getName();

      EarthTileSetModelFactory earthTileSetModelFactory = new EarthTileSetModelFactory(layerName, false);
      setModel(earthTileSetModelFactory.createModel(aTileSet, fModelReference, new TLcdEarthModelDescriptor(layerName)));
      setLabel(layerName);
    }

    public ILcdEarthTileSet getTileSet() {
      return tileSet;
    }

    public ILcdEarthTileSetCoverage getTileSetCoverage() {
      return tileSetCoverage;
    }
  }

  /**
   * Wraps an ILcdGXYLayer, copying its model and label once at construction. The two indices give
   * its position in the owning GxyImage's layer list and visible list, and are -1 while it is in
   * neither.
   */
  public static class GxyTextureLayer extends TextureLayer {
    private final ILcdGXYLayer gxyLayer;
    private int gxyLayerIndex;
    private int visibleGxyLayerIndex;

    private GxyTextureLayer(ILcdGXYLayer aGXYLayer) {
      gxyLayer = aGXYLayer;
      setModel(gxyLayer.getModel());
      setLabel(gxyLayer.getLabel());

      setGxyLayerIndex(-1);
      setVisibleGxyLayerIndex(-1);
    }

    public ILcdGXYLayer getGXYLayer() {
      return gxyLayer;
    }

    public int getGxyLayerIndex() {
      return gxyLayerIndex;
    }

    public void setGxyLayerIndex(int aGxyLayerIndex) {
      gxyLayerIndex = aGxyLayerIndex;
    }

    public int getVisibleGxyLayerIndex() {
      return visibleGxyLayerIndex;
    }

    public void setVisibleGxyLayerIndex(int aVisibleGxyLayerIndex) {
      visibleGxyLayerIndex = aVisibleGxyLayerIndex;
    }

    /**
     * indexOf and layerOf match through this, so callers may pass the wrapped GXY layer instead of
     * the wrapper.
     */
    public ILcdLayer getLayer() {
      return getGXYLayer();
    }
  }

  /**
   * Minimal ILcdLayer whose only published change is visibility. Selection and editing always
   * answer false or do nothing.
   */
  public static class TextureLayer implements ILcdLayer {

    // just publish the vibility changes relevant here.

    public static final String VISIBLE_PROPERTY = "isVisible";

    /**
     * Created on the first listener registration, so layers nobody listens to skip firing
     * altogether.
     */
    private PropertyChangeSupport propertyChangeSupport;

    private ILcdModel model;
    private String label;
    private boolean visible;

    private ILcdIcon icon;

    private TextureLayer() {
      this(true);
    }

    private TextureLayer(boolean aVisible) {
      visible = aVisible;
    }

    public ILcdIcon getIcon() {
      return icon;
    }

    public void setIcon(ILcdIcon aIcon) {
      this.icon = aIcon;
    }

    public ILcdModel getModel() {
      return model;
    }

    public void setModel(ILcdModel aModel) {
      this.model = aModel;
    }

    public String getLabel() {
      return label;
    }

    public void setLabel(String aLabel) {
      this.label = aLabel;
    }

    public boolean isVisible() {
      return visible;
    }

    /**
     * Fires only on an actual change. The images' listeners turn this event into composite
     * updates.
     */
    public void setVisible(boolean aVisible) {
      if (visible != aVisible) {
        Boolean oldVisible = visible ? Boolean.TRUE : Boolean.FALSE;
        Boolean newVisible = aVisible ? Boolean.TRUE : Boolean.FALSE;
        this.visible = aVisible;
        if (propertyChangeSupport != null) {
          propertyChangeSupport.firePropertyChange(VISIBLE_PROPERTY, oldVisible, newVisible);
        }
      }
    }

    public boolean isSelectableSupported() {
      return false;
    }

    public boolean isSelectable() {
      return false;
    }

    public void setSelectable(boolean selectable) {
    }

    public boolean isEditableSupported() {
      return false;
    }

    public boolean isEditable() {
      return false;
    }

    public void setEditable(boolean editable) {
    }

    public void selectObject(Object object, boolean extend, int mode) {
    }

    public void fireCollectedSelectionChanges() {
    }

    public void clearSelection(int mode) {
    }

    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      if (propertyChangeSupport == null) {
        propertyChangeSupport = new PropertyChangeSupport(this);
      }
      propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
    }

    /**
     * addPropertyChangeListener must have been called first, since the support object exists only
     * from then on.
     */
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
    }

    public int getSelectionCount() {
      return 0;
    }

    public Enumeration selectedObjects() {
      return Collections.emptyEnumeration();
    }

    public boolean isSelected(Object o) {
      return false;
    }

    public void addSelectionListener(ILcdSelectionListener aILcdSelectionListener) {
    }

    public void removeSelectionListener(ILcdSelectionListener aILcdSelectionListener) {
    }

    /**
     * Returns itself; GxyTextureLayer returns the wrapped GXY layer instead.
     */
    public ILcdLayer getLayer() {
      return this;
    }
  }


  // Composite tile set layer(s) raster extensions

  private abstract static class TextureImage {

    /**
     * Used by the visibility listeners to report changes back to the owning model.
     */
    protected final TerrainTextureModel terrainModel;

    /**
     * Position in the model's `images` list, kept current by updateIndices.
     */
    private int imageIndex = -1;

    // This layer's index in the ILcdLayer view of the TerrainTextureModel
    private int layerIndexStart = -1;

    /**
     * -1 whenever the image is not among the composite's image layers.
     */
    private int visibleImageIndex = -1; // index in the list of visible layers

    protected TextureImage(TerrainTextureModel aTerrainModel, int aLayerIndexStart) {
      this.terrainModel = aTerrainModel;
      this.layerIndexStart = aLayerIndexStart;
    }

    public abstract int getLayerCount();

    public abstract TextureLayer getLayerAt(int aIndex);

    public void setImageIndex(int aIndex) {
      imageIndex = aIndex;
    }

    public int getImageIndex() {
      return imageIndex;
    }

    public int getLayerIndexStart() {
      return layerIndexStart;
    }

    public void setLayerIndexStart(int aLayerIndexStart) {
      this.layerIndexStart = aLayerIndexStart;
    }

    /**
     * Exclusive end, e.g. start 3 with 2 layers gives 5, which is the next image's start.
     */
    public int getLayerIndexEnd() {
      return getLayerIndexStart() + getLayerCount();
    }

    // Layer related methods

    public abstract boolean acceptsLayer(TextureLayer aLayer);

    // Implementations should throw an IllegalStateException if cannot add
    public abstract void addLayer(TextureLayer aLayer, int aIndex);

    /**
     * Implementations should throw an ArrayIndexOutOfBoundsException for an invalid index.
     */
    public abstract void removeLayerAt(int aIndex);

    /**
     * Valid range runs from 0 to getLayerCount() inclusive, so the count itself passes as an
     * insertion position.
     */
    public void checkLayerIndex(int aIndex) {
      if (aIndex < 0 || aIndex > getLayerCount()) {
        throw new ArrayIndexOutOfBoundsException(aIndex);
      }
    }

    public boolean hasLayers() {
      return getLayerCount() > 0;
    }

    /**
     * Only GxyImage overrides this. insertLayer splits only at an index strictly inside an image,
     * which a one-layer image never has.
     */
    public TextureImage splitAt(int aIndex) {
      throw new java.lang.UnsupportedOperationException();
    }

    public boolean canMergeWith(TextureImage aImage) {
      return false;
    }

    public void mergeWith(TextureImage aImage) {
      throw new java.lang.UnsupportedOperationException();
    }

    public abstract ILcdEarthTileSet getTileSet();

    public abstract ILcdEarthRasterTileSetCoverage getRasterCoverage();

    // Visible layer related methods
    public int getVisibleLayerCount() {
      // Counts visibility flags. Both subclasses here override it with their own bookkeeping.
      int nVisible = 0;
      for (int i = 0; i < getLayerCount(); i++) {
        nVisible += (getLayerAt(i).isVisible() ? 1 : 0);
      }
      return nVisible;
    }

    public abstract TextureLayer getVisibleLayerAt(int aIndex);

    /**
     * Decides whether the image belongs in the composite tile set.
     */
    public boolean hasVisibleLayers() {
      return getVisibleLayerCount() > 0;
    }

    public int getVisibleImageIndex() {
      return visibleImageIndex;
    }

    public void setVisibleImageIndex(int aIndex) {
      visibleImageIndex = aIndex;
    }
  }

  /**
   * Image holding at most one non-GXY layer. A null layer means empty, which happens only after
   * removeLayerAt.
   */
  private static class NonGxyImage extends TextureImage {

    private NonGxyTextureLayer layer;
    /**
     * The same instance is attached on add and detached on remove, so the detach matches.
     */
    private final PropertyChangeListener visibilityListener;

    /**
     * Registers the listener on the layer when one is present. A visibility change then calls
     * onImageVisibilityChanged with this image.
     */
    public NonGxyImage(TerrainTextureModel aTerrainModel, NonGxyTextureLayer aNonGXYTextureLayer, int aLayerIndexStart) {
      super(aTerrainModel, aLayerIndexStart);
      layer = aNonGXYTextureLayer;

      visibilityListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if (TextureLayer.VISIBLE_PROPERTY.equals(evt.getPropertyName())) {
            terrainModel.onImageVisibilityChanged(NonGxyImage.this);
          }
        }
      };
      for (int i = 0; i < getLayerCount(); i++) {
        getLayerAt(i).addPropertyChangeListener(visibilityListener);
      }
    }

    public boolean hasLayers() {
      return layer != null;
    }

    public int getLayerCount() {
      return hasLayers() ? 1 : 0;
    }

    public TextureLayer getLayerAt(int aIndex) {
      checkLayerIndex(aIndex);
      return layer;
    }

    /**
     * Only an empty image accepts, and only a non-GXY layer.
     */
    public boolean acceptsLayer(TextureLayer aTextureLayer) {
      return !hasLayers() && aTextureLayer instanceof NonGxyTextureLayer;
    }

    /**
     * Throws IllegalStateException when the layer is refused or the index is 1.
     */
    public void addLayer(TextureLayer aTextureLayer, int aIndex) {
      if (!acceptsLayer(aTextureLayer) || aIndex == 1) {
        throw new IllegalStateException();
      }
      this.layer = (NonGxyTextureLayer) aTextureLayer;
      layer.addPropertyChangeListener(visibilityListener);
    }

    /**
     * Detaching the listener means a removed layer, e.g. one that moveLayerAt reinserts, no longer
     * reports through this image.
     */
    public void removeLayerAt(int aIndex) {
      checkLayerIndex(aIndex);
      layer.removePropertyChangeListener(visibilityListener);
      this.layer = null;
    }

    public ILcdEarthTileSet getTileSet() {
      return hasLayers() ? layer.getTileSet() : null;
    }

    /**
     * The coverage must implement ILcdEarthRasterTileSetCoverage, since it is cast before being
     * handed to the composite.
     */
    public ILcdEarthRasterTileSetCoverage getRasterCoverage() {
      return hasLayers() ? (ILcdEarthRasterTileSetCoverage) layer.getTileSetCoverage() : null;
    }

    public int getVisibleLayerCount() {
      return hasLayers() && layer.isVisible() ? 1 : 0;
    }

    /**
     * Ignores the index, because the single layer is the only candidate.
     */
    public TextureLayer getVisibleLayerAt(int aIndex) {
      if (!hasVisibleLayers()) {
        throw new IllegalStateException();
      }
      return layer;
    }
  }

  /**
   * Several GXY layers rendered together by one view tile set. gxyLayers holds all of them in
   * order; visibleGxyLayers holds the visible subset in the same order, which is also the order of
   * the view tile set's own layers.
   */
  private static class GxyImage extends TextureImage {

    private final java.util.List<GxyTextureLayer> gxyLayers = new ArrayList<>();
    private final java.util.List<GxyTextureLayer> visibleGxyLayers = new ArrayList<>();

    private final TLcdEarthGXYViewTileSet gxyTileSet;

    private final PropertyChangeListener visibilityListener;

    /**
     * Adopts the layers already present in the tile set, marking all of them visible with matching
     * indices before listening to them.
     */
    public GxyImage(TerrainTextureModel aTerrainModel, TLcdEarthGXYViewTileSet aTileSet, int aLayerIndexStart) {
      super(aTerrainModel, aLayerIndexStart);
      this.gxyTileSet = aTileSet;
      for (int i = 0; i < gxyTileSet.layerCount(); i++) {
        GxyTextureLayer gxyTextureLayer = new GxyTextureLayer(gxyTileSet.getGXYLayer(i));
        gxyTextureLayer.setGxyLayerIndex(i);
        gxyTextureLayer.setVisibleGxyLayerIndex(i);
        gxyLayers.add(gxyTextureLayer);
        visibleGxyLayers.add(gxyTextureLayer);
      }
      visibilityListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          if (TextureLayer.VISIBLE_PROPERTY.equals(evt.getPropertyName())) {
            // The source is the wrapper itself, because each TextureLayer builds its
            // PropertyChangeSupport with itself as source.
            onLayerVisibilityChanged((GxyTextureLayer) evt.getSource());
          }
        }
      };
      for (int i = 0; i < getLayerCount(); i++) {
        getLayerAt(i).addPropertyChangeListener(visibilityListener);
      }

    }

    public int getLayerCount() {
      return gxyLayers.size();
    }

    public TextureLayer getLayerAt(int aIndex) {
      return gxyLayers.get(aIndex);
    }

    public int getVisibleLayerCount() {
      return visibleGxyLayers.size();
    }

    public TextureLayer getVisibleLayerAt(int aIndex) {
      return visibleGxyLayers.get(aIndex);
    }

    private GxyTextureLayer getGxyLayerAt(int aIndex) {
      return (GxyTextureLayer) getLayerAt(aIndex);
    }

    private GxyTextureLayer getVisibleGxyLayerAt(int aIndex) {
      return visibleGxyLayers.get(aIndex);
    }

    public boolean acceptsLayer(TextureLayer aTextureLayer) {
      return aTextureLayer instanceof GxyTextureLayer;
    }

    /**
     * Appending needs no renumbering: a visible layer takes the next visible index and is appended
     * to the view tile set. A mid-list insert renumbers first and then places a visible layer
     * through insertVisibleLayer. Non-GXY layers fail on the cast.
     */
    public void addLayer(TextureLayer aTextureLayer, int aIndex) {
      final GxyTextureLayer gxyTextureLayer = (GxyTextureLayer) aTextureLayer;
      gxyTextureLayer.setGxyLayerIndex(aIndex);
      if (aIndex == getLayerCount()) {
        // add to end: no update necessary
        gxyLayers.add(gxyTextureLayer);
        if (aTextureLayer.isVisible()) {
          gxyTextureLayer.setVisibleGxyLayerIndex(getVisibleLayerCount());
          visibleGxyLayers.add(gxyTextureLayer);
          gxyTileSet.addGXYLayer(gxyTextureLayer.getGXYLayer());
        } else {
          gxyTextureLayer.setVisibleGxyLayerIndex(-1);
        }
      } else {
        // update list & indices
        gxyLayers.add(aIndex, gxyTextureLayer);
        updateGxyIndices();
        if (aTextureLayer.isVisible()) {
          insertVisibleLayer(gxyTextureLayer, aIndex);
        } else {
          gxyTextureLayer.setVisibleGxyLayerIndex(-1);
        }
      }
      gxyTextureLayer.addPropertyChangeListener(visibilityListener);
    }

    /**
     * Places the layer before the first visible layer at or after aIndex. Example: a(visible),
     * b(hidden), c(visible): b becoming visible takes visible slot 1, the tile set goes from a,c,b
     * to a,b,c after the move, and c becomes 2.
     */
    private void insertVisibleLayer(GxyTextureLayer aGxyTextureLayer, int aIndex) {
      GxyTextureLayer nextVisibleTextureLayer = findNextVisibleLayer(aIndex);
      final int gxyi = nextVisibleTextureLayer != null ?
                       nextVisibleTextureLayer.getVisibleGxyLayerIndex() :
                       getVisibleLayerCount();
      aGxyTextureLayer.setVisibleGxyLayerIndex(gxyi);
      visibleGxyLayers.add(gxyi, aGxyTextureLayer);
      // The view tile set is only appended to here, then moved to position gxyi, so its order
      // keeps matching visibleGxyLayers.
      gxyTileSet.addGXYLayer(aGxyTextureLayer.getGXYLayer()); // to end, then move to right index
      gxyTileSet.moveLayerAt(gxyi, aGxyTextureLayer.getGXYLayer());
      updateGxyIndices();
    }

    private void updateGxyIndices() {
      for (int i = 0; i < getLayerCount(); i++) {
        getGxyLayerAt(i).setGxyLayerIndex(i);
      }
      for (int i = 0; i < getVisibleLayerCount(); i++) {
        getVisibleGxyLayerAt(i).setVisibleGxyLayerIndex(i);
      }
    }

    /**
     * Returns the nearest match, because visibleGxyLayers is sorted by layer index.
     */
    private GxyTextureLayer findNextVisibleLayer(int aIndex) {
      for (int i = 0; i < getVisibleLayerCount(); i++) {
        GxyTextureLayer gxyTextureLayer = getVisibleGxyLayerAt(i);
        if (gxyTextureLayer.getGxyLayerIndex() >= aIndex) {
          return gxyTextureLayer;
        }
      }
      return null;
    }

    /**
     * The removed layer is still in visibleGxyLayers during the renumbering, so its visible index
     * stays valid for removeVisibleLayer.
     */
    public void removeLayerAt(int aIndex) {
      final GxyTextureLayer textureLayer = gxyLayers.remove(aIndex);
      updateGxyIndices();
      if (textureLayer.getVisibleGxyLayerIndex() != -1) {
        removeVisibleLayer(textureLayer);
      }
      textureLayer.removePropertyChangeListener(visibilityListener);
    }

    /**
     * Removes from the view tile set by layer identity, while the visible list is cut by the
     * stored index.
     */
    private void removeVisibleLayer(GxyTextureLayer aTextureLayer) {
      final int vGxyI = aTextureLayer.getVisibleGxyLayerIndex();
      aTextureLayer.setVisibleGxyLayerIndex(-1);
      visibleGxyLayers.remove(vGxyI);
      gxyTileSet.removeLayer(aTextureLayer.getGXYLayer());
      updateGxyIndices();
    }

    /**
     * Updates this image's visible list and tile set first, then reports, so the model can tell
     * whether the image just gained its first visible layer or lost its last.
     */
    private void onLayerVisibilityChanged(GxyTextureLayer aGXYTextureLayer) {
      final boolean visible = aGXYTextureLayer.isVisible();
      final boolean hasGxyIndex = aGXYTextureLayer.getVisibleGxyLayerIndex() != -1;
      if (visible && !hasGxyIndex) {
        insertVisibleLayer(aGXYTextureLayer, aGXYTextureLayer.getGxyLayerIndex());
      } else if (!visible && hasGxyIndex) {
        removeVisibleLayer(aGXYTextureLayer);
        updateGxyIndices();
      }
      terrainModel.onImageVisibilityChanged(this);
    }

    /**
     * Moves the layers from aIndex onward into a new GXY image; aIndex must be 1 to count - 1, so
     * both parts keep layers. Example: 5 layers starting at 0, split at 2: 3 layers move and the
     * new image starts at 5 - 3 = 2. The new tile set uses this tile set's first coverage width,
     * not tileWidth.
     */
    public TextureImage splitAt(int aIndex) {
      if (aIndex <= 0 || aIndex >= getLayerCount()) {
        throw new IllegalArgumentException("split at " + aIndex);
      }
      int numToMove = getLayerCount() - aIndex;
      GxyImage newImage = new GxyImage(terrainModel,
                                       new TLcdEarthGXYViewTileSet(gxyTileSet.getBounds(),
                                                                   gxyTileSet.getLevelCount(),
                                                                   (int) gxyTileSet.getTileRowCount(0),
                                                                   (int) gxyTileSet.getTileColumnCount(0),
                                                                   getFirstRasterCoverage(gxyTileSet)
                                                                       .getTileWidth(0)),
                                       getLayerIndexEnd() - numToMove);
      newImage.gxyTileSet.setOverSamplingFactor(terrainModel.getOverSamplingFactor());
      newImage.gxyTileSet.setImageType(BufferedImage.TYPE_INT_ARGB);
      newImage.gxyTileSet.setBackgroundColor(new Color(255, 255, 255, 0));
      // Always takes position aIndex, because each removal shifts the remaining layers down.
      for (int i = 0; i < numToMove; i++) {
        GxyTextureLayer toMove = getGxyLayerAt(aIndex);
        removeLayerAt(aIndex);
        newImage.addLayer(toMove, newImage.getLayerCount());
      }
      return newImage;
    }

    public boolean canMergeWith(TextureImage aImage) {
      return aImage instanceof GxyImage;
    }

    /**
     * Moves every layer of the other image, in order, to the end of this one. Going through
     * removeLayerAt and addLayer updates both tile sets and moves the listeners, leaving the other
     * image empty.
     */
    public void mergeWith(TextureImage aImage) {
      GxyImage other = (GxyImage) aImage;
      int numToMove = other.getLayerCount();
      for (int i = 0; i < numToMove; i++) {
        GxyTextureLayer texLayer = other.getGxyLayerAt(0);
        other.removeLayerAt(0);
        this.addLayer(texLayer, getLayerCount());
      }
    }

    public ILcdEarthTileSet getTileSet() {
      return gxyTileSet;
    }

    public ILcdEarthRasterTileSetCoverage getRasterCoverage() {
      return getFirstRasterCoverage(gxyTileSet);
    }

    /**
     * Casts the first coverage of the view tile set to a raster coverage for its tile width and
     * for the composite.
     */
    public ILcdEarthRasterTileSetCoverage getFirstRasterCoverage(TLcdEarthGXYViewTileSet aTileSet) {
      return (ILcdEarthRasterTileSetCoverage) aTileSet.getTileSetCoverage(0);
    }
  }

  private void printState(String aDescr) {
  }

  /**
   * Text form of a composite image layer, e.g. "gxy (0: A, 1:B)" or "nongxy (name)". The GXY
   * branch reads layer 0, so it needs at least one layer.
   */
  private String describeImageLayer(TLcdEarthCompositeImageTileSet.ImageLayer aImage) {
    ILcdEarthTileSet tp = aImage.getTileSet();
    if (tp instanceof TLcdEarthGXYViewTileSet) {
      final TLcdEarthGXYViewTileSet gxyTp = (TLcdEarthGXYViewTileSet) tp;
      String ret =
          "gxy (0: " + gxyTp.getGXYLayer(0).getLabel();
      for (int i = 1; i < gxyTp.layerCount(); i++) {
        ret = ret + ", " + i + ":" + gxyTp.getGXYLayer(i).getLabel();
      }
      ret = ret + ")";
      return ret;
    } else {
      return "nongxy (" + aImage.getTileSetCoverage().getName() + ")";
    }
  }

  /**
   * Text form of an image, e.g. "gxy i=1 [2,4[ (0:A, 1:B) v(0:A)", where the bracket is the
   * half-open layer range and v lists visible layers. Reads layer 0, so the image must hold a
   * layer.
   */
  private String describeImage(TextureImage aImage) {
    String ret = "";
    if (aImage instanceof GxyImage) {
      ret = ret + "gxy";
    } else {
      ret = ret + "nongxy";
    }
    ret = ret + " i=" + aImage.getImageIndex();
    ret = ret + " [" + aImage.getLayerIndexStart() + "," + aImage.getLayerIndexEnd() + "[";

    ret = ret + " (0:" + aImage.getLayerAt(0).getLabel();
    for (int i = 1; i < aImage.getLayerCount(); i++) {
      ret = ret + ", " + i + ":" + aImage.getLayerAt(i).getLabel();
    }

    ret = ret + ")";

    if (aImage.hasVisibleLayers()) {
      ret = ret + " v(0:" + aImage.getVisibleLayerAt(0).getLabel();
      for (int i = 1; i < aImage.getVisibleLayerCount(); i++) {
        ret =
            ret + ", " + i + ":" + aImage.getVisibleLayerAt(i).getLabel();
      }
      ret = ret + ")";
    } else {
      ret = ret + "v()";
    }
    return ret;
  }

  /**
   * Text form of a wrapper, e.g. "v=true, gxyi=0, vgxyi=-1" for a hidden-index GXY layer, or just
   * the visibility for other layers.
   */
  private String describeTextureLayer(TextureLayer aTextureLayer) {
    String ret = "v=" + aTextureLayer.isVisible();
    if (aTextureLayer instanceof GxyTextureLayer) {
      GxyTextureLayer gxyTextureLayer = (GxyTextureLayer) aTextureLayer;
      ret = ret + ", gxyi=" + gxyTextureLayer.getGxyLayerIndex();
      ret = ret + ", vgxyi=" + gxyTextureLayer.getVisibleGxyLayerIndex();
    }
    return ret;
  }

}
