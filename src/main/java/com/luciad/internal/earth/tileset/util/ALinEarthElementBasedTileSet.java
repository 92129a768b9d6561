package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.model.ILcdEarthModelDecoderFactory;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Abstract tile set implementation that works with elements and a storage.
 * Uses an {@link TLcd2DBoundsIndexedModel internal bounds indexed model}.<br>
 * <p/>
 * Supports the following operations.
 * <ul>
 * <li>{@link #getFailureHandler() Setting} of callback for handling encountered exceptions.</li>
 * <li>{@link #getApplyOnInteractBorder() interact border} so that elements
 * near a tile are also selected for that tile.</li>
 * </ul>
 * <p/>
 * Keeps up a {@link ILinEarthAssetCache cache of element values}.
 */
public abstract class ALinEarthElementBasedTileSet<E extends ILcdEarthAsset> extends ALcdEarthTileSetWrapper {

  protected final ILcdLogger fLogger;

  private TLcd2DBoundsIndexedModel boundsModel;

  private final ILinEarthAssetCache<E, Object> cache;
  private final Map<Object, E> elementsByValue = new HashMap<>();

  private double applyOnInteractBorder = 0.0;

  private FailureHandler<E> failureHandler;

  protected ALinEarthElementBasedTileSet(ILcdEarthTileSet aDelegate, ILcdGeoReference aModelReference, ILinEarthAssetCache<E, Object> aCache) {
    this(aDelegate, aModelReference, aCache, TLcdLoggerFactory.getLogger(ALinEarthElementBasedTileSet.class));
  }

  /**
   * The cache removal hook keeps elementsByValue consistent: it removes the reverse mapping for
   * the evicted value, but if that value was meanwhile mapped to a different element, the mapping
   * is restored so only this key's entry is dropped. The value is then disposed regardless.
   */
  protected ALinEarthElementBasedTileSet(ILcdEarthTileSet aDelegate, ILcdGeoReference aModelReference, ILinEarthAssetCache<E, Object> aCache, ILcdLogger aLogger) {
    super(aDelegate);
    boundsModel = new TLcd2DBoundsIndexedModel();
    boundsModel.setModelReference((ILcdModelReference) aModelReference);

    cache = aCache;
    cache.setOnRemoveEntry(new ILinEarthAssetCache.EntryFunction<E, Object>() {
      @Override
      public void apply(E aKey, Object aValue) {
        E removed = elementsByValue.remove(aValue);
        // Two elements can share one value object; when the map pointed to another element, that
        // element's link is put back, so the removal does not erase another element's link.
        if (removed != null && !aKey.equals(removed)) {
          elementsByValue.put(aValue, removed);
        }
        disposeElementValue(aKey, aValue);
      }
    });

    fLogger = aLogger;
  }

  /**
   * Returns the failure handler for failures
   * while creating tiles.
   *
   * @return the failure handler
   */
  public FailureHandler<E> getFailureHandler() {
    return failureHandler;
  }

  /**
   * Sets the failure handler for failures
   * while creating tiles.
   *
   * @param aFailureHandler the failure handler
   */
  public void setFailureHandler(FailureHandler<E> aFailureHandler) {
    failureHandler = aFailureHandler;
  }

  /**
   * Returns the CRS of the elements.
   *
   * @return the CRS of the elements
   */
  public ILcdGeoReference getGeoReference() {
    return (ILcdGeoReference) boundsModel.getModelReference();
  }

  /**
   * Checks whether the given element can be added to this tile set.
   *
   * @param aElement an element
   * @return <code>true</code> if the given element can be added,
   * <code>false</code> otherwise
   */
  public boolean canAddElement(E aElement) {
    return aElement != null;
  }

  /**
   * Adds the given element to this tile set.
   *
   * @param aElement the element to add
   * @throws IllegalArgumentException if the given element cannot be added, because
   *                                  it doesn't pass the {@link #canAddElement(com.luciad.earth.metadata.ILcdEarthAsset)} test.
   */
  public void addElement(E aElement) {
    if (!canAddElement(aElement)) {
      throw new IllegalArgumentException("Not a valid element [" + aElement + "]");
    }
    boundsModel.addElement(new BoundedElement<>(aElement, getGeoReference()), 2);
  }

  /**
   * Removes the given element from this tile set.
   *
   * @param aElement the element to remove
   */
  public void removeElement(E aElement) {
    boundsModel.removeElement(new BoundedElement<>(aElement, getGeoReference()), 2);
    cache.remove(aElement);
  }

  /**
   * Returns the number of elements in this tile set.
   *
   * @return the number of elements in this tile set
   */
  public int getElementCount() {
    return boundsModel.size();
  }

  /**
   * Returns the element at the given index.
   *
   * @param aIndex an index
   * @return the element at the given index
   */
  public E getElement(int aIndex) {
    return ((BoundedElement<E>) boundsModel.elementAt(aIndex)).getElement();
  }

  /**
   * Check whether the given element has been added to this tile set.
   *
   * @param aElement an element
   * @return <code>true</code> if the given element has been added,
   * <code>false</code> otherwise
   */
  public boolean containsElement(E aElement) {
    return boundsModel.contains(new BoundedElement<>(aElement, getGeoReference()));
  }

  /**
   * Returns the scale of the border around which tiles should be regarded as an input
   * for the selection of elements.
   *
   * @return the scale of the border around which tiles should be regarded as an input
   * for the selection of elements. 0 means that only the elements that interact with
   * the bounds of the tile will be regarded.
   */
  public double getApplyOnInteractBorder() {
    return applyOnInteractBorder;
  }

  /**
   * Sets the scale of the border around which tiles should be regarded as an input
   * for the selection of elements.
   *
   * @param aApplyOnInteractBorder the scale of the border around which tiles should be regarded as an input
   *                               for the selection of elements. For example, 0.1 means that 10% of the tile's
   *                               width and 10% of the tile's height is added around the tile when doing
   *                               an interact. 0 means that only the elements that interact with
   *                               the bounds of the tile will be regarded.
   */
  public void setApplyOnInteractBorder(double aApplyOnInteractBorder) {
    applyOnInteractBorder = aApplyOnInteractBorder;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    try {
      ALcdEarthTile tile = produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aContext);
      if (tile != null) {
        aCallback.tileAvailable(tile, aContext);
      } else {
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference,
                                   aFormat, aContext, null, null);
      }
    } catch (Exception e) {
      TLinEarthTileSetUtil.reportTileOperationException(
              aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, e);
    }
  }

  @Override
  public final ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // The blacklist collects elements a failure handler chose to skip; it grows across retries so
    // each loop iteration excludes more elements.
    Set<E> blacklist = new HashSet<>();
    // Retries until a tile is produced, loading reports no tile, or handleException rethrows. Each
    // handled failure adds one element to the blacklist, so the loop ends once no new element can
    // be blacklisted.
    while (true) {
      try {
        if (!loadElements(aCoverage, aLevel, aX, aY, aContext, blacklist)) {
          return null;
        }
        return produceTileInternally(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
      } catch (Exception e) {
        // No element is passed here; only a FailedToLoadElementException carries the element,
        // which handleException unwraps. Any other exception is rethrown as an IOException and
        // ends the loop.
        handleException(null, aLevel, aX, aY, e, blacklist);
      }
    }
  }

  protected ALcdEarthTile produceTileInternally(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    return super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
  }

  /**
   * Unwraps FailedToLoadElementException recursively so the failure handler sees the original
   * cause together with the element. Without a handler or an element, the exception is always
   * rethrown as an IOException.
   */
  protected void handleException(E aElement, int aLevel, long aX, long aY, Exception aException, Set<E> aBlacklist) throws IOException {
    if (aException instanceof FailedToLoadElementException) {
      FailedToLoadElementException elementException = (FailedToLoadElementException) aException;
      handleException((E) elementException.getElement(), aLevel, aX, aY, elementException.getCause(), aBlacklist);
    } else if (failureHandler != null && aElement != null) {
      // A true result blacklists the element so the retry in produceTile skips it; false rethrows.
      if (failureHandler.handle(aElement, aLevel, aX, aY, aException)) {
        aBlacklist.add(aElement);
      } else {
        TLinEarthTileSetUtil.handleAsIOException(aException);
      }
    } else {
      TLinEarthTileSetUtil.handleAsIOException(aException);
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    try {
      // Updates and containment checks use an empty blacklist, so failures here are never retried
      // per element.
      if (!loadElements(aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aContext, Collections.<E>emptySet())) {
        aCallback.tileNotAvailable(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getTileSetCoverage(), aTile.getGeoReference(),
                                   aTile.getDataFormat(), aContext, "No data", null);
        return;
      }
    } catch (IOException e) {
      if (fLogger.isDebugEnabled()) {
        fLogger.debug("Loading element values failed", this, e);
      }
      TLinEarthTileSetUtil.reportTileOperationException(aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(),
                                                        aTile.getTileY(), aTile.getGeoReference(), aTile.getDataFormat(), aCallback, aContext, e);
      return;
    }
    super.updateTile(aTile, aMode, aCallback, aContext);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aTile, Object aContext) throws IOException {
    if (!loadElements(aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aContext, Collections.<E>emptySet())) {
      return null;
    }
    return super.updateTile(aTile, aContext);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    try {
      return loadElements(aCoverage, aLevel, aX, aY, aContext, Collections.<E>emptySet()) &&
             super.containsTile(aCoverage, aLevel, aX, aY, aContext);
    } catch (IOException e) {
      if (fLogger.isDebugEnabled()) {
        fLogger.debug("Loading element values failed", this, e);
      }
      return false;
    }
  }

  @Override
  public void dispose() {
    // The reverse map is cleared before the cache so that removal callbacks triggered by
    // cache.clear() find nothing to restore.
    elementsByValue.clear();
    cache.clear();
    super.dispose();
  }

  /**
   * Returns false when the tile should not exist. Otherwise the cache is trimmed to the selected
   * elements before they are handed to the delegate, which evicts and disposes values of elements
   * outside this tile.
   */
  private boolean loadElements(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext, Set<E> aBlacklist) throws IOException {
    SortedSet<E> elems = selectElements(aCoverage, aLevel, aTileX, aTileY, aContext, aBlacklist, true);
    if (elems == null) {
      return false;
    }
    cache.retainAll(elems);
    setElementsToDelegate(elems, aCoverage, aLevel, aTileX, aTileY, aContext);
    return true;
  }

  /**
   * Splits the tile set bounds evenly per level. For example, bounds 360 wide with 4 columns at a
   * level give tiles 90 wide, and tile x 2 starts at location x + 180.
   */
  private void getTileBoundsSFCT(int aLevel, long aTileX, long aTileY, ILcd2DEditableBounds aBoundsSFCT) {
    ILcdBounds bounds = getBounds();
    double tile_model_w = bounds.getWidth() / getTileColumnCount(aLevel);
    double tile_model_h = bounds.getHeight() / getTileRowCount(aLevel);
    double tx0 = bounds.getLocation().getX() + aTileX * tile_model_w;
    double ty0 = bounds.getLocation().getY() + aTileY * tile_model_h;
    aBoundsSFCT.move2D(tx0, ty0);
    aBoundsSFCT.setWidth(tile_model_w);
    aBoundsSFCT.setHeight(tile_model_h);
  }

  /**
   * aCheckTileBlock limits recursion to one step: sibling checks pass false and so never look at
   * their own block.
   */
  private SortedSet<E> selectElements(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext, Set<E> aBlacklist, boolean aCheckTileBlock) {
    ILcd2DEditableBounds tileBounds = getBounds().cloneAs2DEditableBounds();
    getTileBoundsSFCT(aLevel, aTileX, aTileY, tileBounds);

    ILcd2DEditableBounds applyOnInteractBounds;
    // Grows the query bounds by the border fraction on every side. For example, a 10 by 10 tile
    // with border 0.1 becomes 12 by 12, shifted by -1 in x and y.
    if (applyOnInteractBorder != 0) {
      applyOnInteractBounds = tileBounds.cloneAs2DEditableBounds();
      double width = tileBounds.getWidth();
      double height = tileBounds.getHeight();
      applyOnInteractBounds.translate2D(-applyOnInteractBorder * width, -applyOnInteractBorder * height);
      applyOnInteractBounds.setWidth(width + width * applyOnInteractBorder * 2.0);
      applyOnInteractBounds.setHeight(height + height * applyOnInteractBorder * 2.0);
    } else {
      applyOnInteractBounds = tileBounds;
    }
    // A null comparator gives natural ordering, so elements must then be Comparable or the TreeSet
    // fails on insert.
    ElementCollector<E> getElementsFunction = new ElementCollector<>(getElementComparator());
    boundsModel.applyOnInteract2DBounds(applyOnInteractBounds, true, getElementsFunction, 0, 0);
    TreeSet<E> elems = getElementsFunction.getElements();

    // Filtering receives the unexpanded tile bounds, while selection used the expanded ones.
    boolean mustProduceTile = filterElements(elems, aCoverage, aLevel, aTileX, aTileY, aContext, tileBounds);
    // Blacklisted elements are removed after filtering, so they can still affect mustProduceTile.
    elems.removeAll(aBlacklist);

    // Level 0 tiles are always produced. At deeper levels, a tile with no demanding elements is
    // still produced when any tile of its aligned 2x2 block must be, so siblings of a split parent
    // appear together. For example, tile (5, 3) belongs to the block starting at (4, 2).
    if (aLevel > 0 && !mustProduceTile) {
      // no elements were found in this tile that demand the production of a tile,
      // so skip it unless another tile of its 2x2 block must be produced
      if (!aCheckTileBlock) {
        return null;
      }
      long blockX = (aTileX / 2) * 2;
      long blockY = (aTileY / 2) * 2;
      if (selectElements(aCoverage, aLevel, blockX, blockY, aContext, aBlacklist, false) == null && selectElements(aCoverage, aLevel, blockX + 1, blockY, aContext, aBlacklist, false) == null && selectElements(aCoverage, aLevel, blockX, blockY + 1, aContext, aBlacklist, false) == null && selectElements(aCoverage, aLevel, blockX + 1, blockY + 1, aContext, aBlacklist, false) == null) {
        return null;
      }
    }

    return elems;
  }

  protected Comparator<E> getElementComparator() {
    return null;
  }

  protected boolean filterElements(SortedSet<E> aElements, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext, ILcdBounds aTileBounds) {
    return true;
  }

  protected abstract void setElementsToDelegate(SortedSet<E> aElements, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) throws IOException;

  /**
   * Values are created lazily and cached; a null result is not cached, so creation is attempted
   * again on each call. Any creation failure is wrapped with the element so produceTile can
   * blacklist it.
   */
  protected final Object getElementValue(E aElement) throws FailedToLoadElementException {
    Object elemValue = cache.get(aElement);
    if (elemValue == null) {
      try {
        elemValue = createElementValue(aElement);
      } catch (Exception e) {
        throw new FailedToLoadElementException(e, aElement);
      }
      if (elemValue != null) {
        cache.put(aElement, elemValue);
        elementsByValue.put(elemValue, aElement);
      }
    }
    return elemValue;
  }

  protected final E getElement(Object aElementValue) {
    return elementsByValue.get(aElementValue);
  }

  protected Object createElementValue(E aElement) throws IOException {
    return null;
  }

  /**
   * A given factory takes precedence over the asset's own decoder. Returns null with a warning
   * when no decoder is available.
   */
  protected ILcdModel createModel(E aAsset, ILcdEarthModelDecoderFactory aModelDecoderFactory) throws IOException {
    ILcdModel model;

    ILcdModelDecoder assetModelDecoder;
    if (aModelDecoderFactory != null) {
      assetModelDecoder = aModelDecoderFactory.createModelDecoder(aAsset.getSourceName(), null);
    } else {
      assetModelDecoder = aAsset.getModelDecoder();
    }

    if (assetModelDecoder == null) {
      fLogger.warn("Not decoding [" + aAsset.getSourceName() + "]: no model decoder");
      model = null;
    } else {
      if (fLogger.isDebugEnabled()) {
        fLogger.debug("Decoding [" + aAsset.getSourceName() + "]");
      }
      // Decoding is serialised per decoder instance, since one decoder may be shared by several
      // assets and tiles.
      synchronized (assetModelDecoder) {
        model = assetModelDecoder.decode(aAsset.getSourceName());
      }
    }
    return model;
  }

  protected void disposeElementValue(E aElement, Object aElementValue) {
  }

  private static class ElementCollector<E extends ILcdBounded> implements ILcdFunction {

    private final TreeSet<E> elements;

    public ElementCollector(Comparator<E> aComparator) {
      elements = new TreeSet<>(aComparator);
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      elements.add(((BoundedElement<E>) aObject).getElement());
      return true;
    }

    public TreeSet<E> getElements() {
      return elements;
    }
  }

  /**
   * Wraps an element for the bounds indexed model with bounds converted to the model's reference.
   * Equality and hash use only the element, so a freshly built wrapper finds the stored one in
   * remove and contains.
   */
  private static class BoundedElement<E extends ILcdBounded> implements ILcdBounded {
    private final E element;
    private final ILcdGeoReference fGeoReference;
    private final ILcdBounds fBounds;

    private BoundedElement(E aElement, ILcdGeoReference aGeoReference) {
      element = aElement;
      fGeoReference = aGeoReference;
      ILcdBounds elementBounds = element.getBounds();
      fBounds = TLinEarthTileSetUtil.getCompatible2DBounds(elementBounds, fGeoReference);
    }

    public E getElement() {
      return element;
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof BoundedElement)) return false;

      BoundedElement that = (BoundedElement) o;

      if (element != null ? !element.equals(that.element) : that.element != null) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return element != null ? element.hashCode() : 0;
    }
  }

  /**
   * Handler for failures when creating tiles.
   */
  public interface FailureHandler<E> {

    /**
     * Handles the fact that the given element failed to decode.
     * Returns <code>true</code> if handled, <code>false</code> if not handled.
     *
     * @param aElement   the element
     * @param aLevel     the tile level
     * @param aTileX     the tile x coordinate
     * @param aTileY     the tile y coordinate
     * @param aException the exception
     * @return whether the element is blacklisted from further processing of the tile
     */
    boolean handle(E aElement, int aLevel, long aTileX, long aTileY, Exception aException);

  }

  /**
   * Is thrown when an element failed to load.
   *
   * @see #getCause()
   */
  public static class FailedToLoadElementException extends IOException {
    private final Object element;

    public FailedToLoadElementException(Exception aCause, Object aElement) {
      super("Failed to load element " + aElement);
      initCause(aCause);
      element = aElement;
    }

    /**
     * The cause is always the Exception passed to the constructor, so this cast holds.
     */
    @Override
    public Exception getCause() {
      return (Exception) super.getCause();
    }

    /**
     * Returns the element that failed to load.
     *
     * @return the element that failed to load
     */
    public Object getElement() {
      return element;
    }
  }
}
