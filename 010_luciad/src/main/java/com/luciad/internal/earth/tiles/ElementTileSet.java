/*
 * Keeps dataset elements in a spatial model and, before a tile is produced, updated or checked,
 * selects the elements overlapping that tile and passes them to the subclass's renderElements,
 * after which the delegate tile set supplies the tile by default. Elements are stored wrapped in
 * BoundedElement and looked up with fresh wrappers that match by element equality. Values for
 * elements are created lazily by createValue and held in the supplied KeyValueStore, with
 * elementsByKey mapping values back to elements. A failure carrying an element can be forgiven by
 * the ElementErrorHandler, and produceTile then retries without that element.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.model.ModelDecoderFactory;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.SpatialModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ViewGeometry;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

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
 * Abstract tile set implementation that works with model elements.
 */
public abstract class ElementTileSet<E extends DatasetMetadata> extends DelegatingTileSet {

  protected final Logger logger;

  /**
   * Spatial index holding each element wrapped in BoundedElement, in the geo reference passed to
   * the constructor.
   */
  private SpatialModel model;

  /**
   * Maps each element to the value createValue produced for it; getElementValue adds entries,
   * removeElement and dispose remove them.
   */
  private final KeyValueStore<E, Object> elementCache;
  /**
   * Reverse of elementCache, from value to element; package-visible so ElementUpdateListener can
   * repoint a value to an updated element.
   */
  final Map<Object, E> elementsByKey;

  /**
   * Fraction of tile width and height by which the query area is widened on each side; 0 queries
   * exactly the tile.
   */
  private double margin;
  /**
   * Null by default, in which case every element failure fails the tile.
   */
  private ElementErrorHandler<E> errorHandler;

  protected ElementTileSet(TileSet delegate,
                           ILcdGeoReference modelReference,
                           KeyValueStore<E, Object> elementCache) {
    this(delegate, modelReference, elementCache, LoggerFactory.getLogger(ElementTileSet.class));
  }

  @SuppressWarnings({"OverridableMethodCallInConstructor"})
  protected ElementTileSet(TileSet delegate,
                           ILcdGeoReference modelReference,
                           KeyValueStore<E, Object> elementCache,
                           Logger logger) {
    super(delegate);
    this.elementsByKey = new HashMap<Object, E>();
    this.margin = 0;
    this.model = new SpatialModel();
    // The geo reference is cast to ILcdModelReference, so a reference that is not also a model
    // reference fails here with a ClassCastException.
    this.model.setModelReference((ILcdModelReference) modelReference);
    this.elementCache = elementCache;
    // ElementUpdateListener forwards each cache entry to onElementUpdated and only repoints
    // mappings already present in elementsByKey.
    this.elementCache.forEachEntry(new ElementUpdateListener<E>(this));
    this.logger = logger;
  }

  /**
   * Returns the current error handler for this tileset. This tileset will call the error handler when
   * an exception occurs while processing an element. If the error handler returns <code>true</code>, the
   * element will be ignored; if the error handler returns <code>false</code> or no error handler is
   * installed, the tile generation will fail.
   *
   * @return the error handler for this tileset
   */
  public ElementErrorHandler<E> getErrorHandler() {
    return errorHandler;
  }

  /**
   * Installs an error handler for this tileset. This tileset will call the error handler when
   * an exception occurs while processing an element. If the error handler returns <code>true</code>, the
   * element will be ignored; if the error handler returns <code>false</code> or no error handler is
   * installed, the tile generation will fail.
   *
   * @param errorHandler the error handler for this tileset
   */
  public void setErrorHandler(ElementErrorHandler<E> errorHandler) {
    this.errorHandler = errorHandler;
  }

  public ILcdGeoReference getModelReference() {
    return (ILcdGeoReference) model.getModelReference();
  }

  public boolean isValidElement(E element) {
    return element != null;
  }

  public void addElement(E element) {
    // Invalid elements, by default only null, are rejected before they reach the model.
    if (!isValidElement(element)) {
      throw new IllegalArgumentException("Not a valid element [" + element + "]");
    }

    model.addElement(new BoundedElement<E>(element, getModelReference()), 2);
  }

  public void removeElement(E element) {
    // A new wrapper finds the stored one because BoundedElement equality uses only the element;
    // the element's cached value is removed from elementCache as well.
    model.removeElement(new BoundedElement<E>(element, getModelReference()), 2);
    elementCache.remove(element);
  }

  public int elementCount() {
    return model.size();
  }

  public E elementAt(int index) {
    //noinspection unchecked
    return ((BoundedElement<E>) model.elementAt(index)).getElement();
  }

  public boolean containsElement(E element) {
    // Matches by element equality, not by bounds.
    return model.contains(new BoundedElement<E>(element, getModelReference()));
  }

  /**
   * Returns the margin into which elements may extend beyond the tile bounds and still be included. This is
   * a fraction of the tile's width and height.
   *
   * @return the margin into which elements may extend beyond the tile bounds
   */
  public double getMargin() {
    return margin;
  }

  /**
   * Defines the margin into which elements may extend beyond the tile bounds and still be included. This is
   * a fraction of the tile's width and height.
   * <p/>
   * The default value is 0.
   *
   * @param margin the margin into which elements may extend beyond the tile bounds
   */
  public void setMargin(double margin) {
    this.margin = margin;
  }

  @Override
  public void produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference targetGeoRef, TileDescriptor tileGrid, ExecutionMode executionMode, TileListener listener, Object hint) {
    try {
      // A null tile is reported as a failure with neither message nor exception, and any exception
      // thrown here goes to CoverageLookup.reportTileError.
      Tile tile = produceTile(coverage, level, tileX, tileY, targetGeoRef, tileGrid, hint);
      if (tile != null) {
        listener.tileReady(tile, hint);
      }
      else {
        listener.tileFailed(level, tileX, tileY, coverage, targetGeoRef, tileGrid, hint, null, null);
      }
    }
    catch (Exception e) {
      CoverageLookup.reportTileError(coverage, level, tileX, tileY, targetGeoRef, tileGrid, listener, hint, e);
    }
  }

  @Override
  public final Tile produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference targetGeoRef, TileDescriptor tileGrid, Object hint) throws IOException {
    // Elements forgiven by the error handler accumulate here across attempts and are left out of
    // every later selection for this tile.
    Set<E> ignoredElements = new HashSet<E>();

    // Repeats until a tile is built, selection gives null, or handleLoadError lets an exception
    // out; each forgiven failure adds one element to ignoredElements, so the next attempt runs
    // without it.
    while (true) {
      try {
        if (!loadElements(coverage, level, tileX, tileY, hint, ignoredElements)) {
          return null;
        }

        return loadTile(coverage, level, tileX, tileY, targetGeoRef, tileGrid, hint);
      }
      catch (Exception e) {
        // Passes null as the element, so only an ElementLoadException, which carries its own
        // element, can reach the error handler.
        handleLoadError(null, level, tileX, tileY, e, ignoredElements);
      }
    }
  }

  /**
   * By default the tile comes from the delegate; this runs only after the tile's elements have
   * been rendered.
   */
  protected Tile loadTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference targetGeoRef, TileDescriptor tileGrid, Object hint) throws IOException {
    return super.produceTile(coverage, level, tileX, tileY, targetGeoRef, tileGrid, hint);
  }

  /**
   * Unwraps an ElementLoadException into its element and original cause and recurses once. With an
   * element and an installed handler that returns true, the element is added to ignoredElements
   * and the method returns normally, which makes produceTile retry; every other case is passed to
   * CoverageLookup.rethrowAsIOException.
   */
  protected void handleLoadError(E element, int level, long tileX, long tileY, Exception e, Set<E> ignoredElements) throws IOException {
    if (e instanceof ElementLoadException) {
      ElementLoadException ele = (ElementLoadException) e;
      //noinspection unchecked
      handleLoadError((E) ele.getElement(), level, tileX, tileY, ele.getOriginalException(), ignoredElements);
    }
    else if (errorHandler != null && element != null) {
      if (errorHandler.handleError(element, level, tileX, tileY, e)) {
        ignoredElements.add(element);
      }
      else {
        CoverageLookup.rethrowAsIOException(e);
      }
    }
    else {
      CoverageLookup.rethrowAsIOException(e);
    }
  }

  @Override
  public void updateTile(Tile optionalTile, ExecutionMode executionMode, TileListener finishedCallback, Object hint) {
    try {
      // Elements are loaded with an empty ignore set and any IOException is reported directly, so
      // a failing element is never offered to the error handler here; a false result means the
      // tile was rejected and is reported as No data.
      if (!loadElements(optionalTile.getCoverage(), optionalTile.getLevel(), optionalTile.getTileX(), optionalTile.getTileY(), hint, Collections.<E>emptySet())) {
        finishedCallback.tileFailed(optionalTile.getLevel(), optionalTile.getTileX(), optionalTile.getTileY(), optionalTile.getCoverage(), optionalTile.getReference(), optionalTile.getTileGrid(), hint, "No data", null);
        return;
      }
    }
    catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Loading element values failed", this, e);
      }
      CoverageLookup.reportTileError(optionalTile.getCoverage(), optionalTile.getLevel(), optionalTile.getTileX(), optionalTile.getTileY(), optionalTile.getReference(), optionalTile.getTileGrid(), finishedCallback, hint, e);
      return;
    }

    // The delegate is asked to update the tile only after the elements have been rendered.
    super.updateTile(optionalTile, executionMode, finishedCallback, hint);
  }

  @Override
  public Tile updateTile(Tile optionalTile, Object hint) throws IOException {
    // Returns null instead of a tile when selection rejects this tile.
    if (!loadElements(optionalTile.getCoverage(), optionalTile.getLevel(), optionalTile.getTileX(), optionalTile.getTileY(), hint, Collections.<E>emptySet())) {
      return null;
    }
    return super.updateTile(optionalTile, hint);
  }

  @Override
  public boolean containsTile(TileSetCoverage coverage, int level, long tileX, long tileY, Object hint) {
    try {
      // Element selection and rendering run even when only presence is checked; the delegate is
      // asked only if elements were accepted.
      return loadElements(coverage, level, tileX, tileY, hint, Collections.<E>emptySet()) && super.containsTile(coverage, level, tileX, tileY, hint);
    }
    catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Loading element values failed", this, e);
      }
      return false;
    }
  }

  @Override
  public void dispose() {
    // Both element maps are emptied before the delegate is disposed.
    elementsByKey.clear();
    elementCache.clear();
    super.dispose();
  }

  /**
   * Selects the tile's elements as a leaf and renders them; returns false only when selection
   * gives null.
   */
  private boolean loadElements(TileSetCoverage coverage,
                               int level,
                               long tileX,
                               long tileY,
                               Object hint,
                               Set<E> ignoredElements) throws IOException {
    SortedSet<E> elements = selectElements(coverage, level, tileX, tileY, hint, ignoredElements, true);
    if (elements == null) {
      return false;
    }

    renderElements(elements, coverage, level, tileX, tileY, hint);
    return true;
  }

  // stores the bounds of the given tile in the given object
  private void getTileBoundsSFCT(int level, long tileX, long tileY, ViewGeometry sfctObject) {
    // Splits the tile set bounds evenly into the level's columns and rows; bounds starting at x 0
    // with width 360 and 4 columns give tiles 90 wide, and tileX 2 starts at x 180.
    ILcdBounds bounds = getBounds();

    double elementWidth = bounds.getWidth() / getTileColumnCount(level);
    double elementHeight = bounds.getHeight() / getTileRowCount(level);

    sfctObject.move2D(bounds.getLocation().getX() + tileX * elementWidth,
                      bounds.getLocation().getY() + tileY * elementHeight);
    sfctObject.setWidth(elementWidth);
    sfctObject.setHeight(elementHeight);
  }

  /**
   * Returns the elements overlapping the tile widened by margin, minus ignoredElements, or null
   * when acceptElements rejects the tile at a level above 0 and, for a leaf, none of the four
   * tiles of its aligned 2x2 block is accepted; at level 0 the elements are returned even when
   * rejected.
   */
  private SortedSet<E> selectElements(TileSetCoverage coverage,
                                      int level,
                                      long tileX,
                                      long tileY,
                                      Object hint,
                                      Set<E> ignoredElements,
                                      boolean isLeaf) {
    // The tile set bounds are copied only to get an editable object, which getTileBoundsSFCT then
    // overwrites with the tile's position and size.
    ViewGeometry tileBounds = getBounds().cloneAs2DEditableBounds();
    getTileBoundsSFCT(level, tileX, tileY, tileBounds);

    ViewGeometry elementBounds;
    // With tile width 10 and margin 0.1 the query area moves 1 to the left and becomes 12 wide;
    // tileBounds itself keeps the exact tile for acceptElements.
    if (margin != 0.0) {
      elementBounds = tileBounds.cloneAs2DEditableBounds();
      double width = tileBounds.getWidth();
      double height = tileBounds.getHeight();

      elementBounds.translate2D(-margin * width, -margin * height);
      elementBounds.setWidth(width + width * margin * 2.0);
      elementBounds.setHeight(height + height * margin * 2.0);
    }
    else {
      elementBounds = tileBounds;
    }

    // With the default null comparator the TreeSet uses natural ordering, so elements must then be
    // Comparable; elements the ordering ranks equal are kept once.
    ElementCollector<E> collector = new ElementCollector<E>(createComparator());
    model.applyOnInteract2DBounds(elementBounds, true, collector, 0, 0);
    TreeSet<E> elements = collector.getSorted();

    // Acceptance is judged before ignored elements are removed, so forgiven elements still count
    // towards accepting the tile.
    boolean success = acceptElements(elements, coverage, level, tileX, tileY, hint, tileBounds);
    elements.removeAll(ignoredElements);

    // Non-leaf calls check only the tile itself, so the sibling checks below do not recurse
    // further.
    if (level > 0 && !success) {
      // accept the tile if any tile of its 2x2 block is accepted
      if (!isLeaf) {
        return null;
      }

      // Rounds down to even indices to find the block's first tile; for tile (5, 3) the tiles
      // checked are (4, 2), (5, 2), (4, 3) and (5, 3), stopping at the first accepted one.
      long parentX = (tileX / 2) * 2;
      long parentY = (tileY / 2) * 2;

      SortedSet<E> controlSet;

      if (selectElements(coverage, level, parentX, parentY, hint, ignoredElements, false) == null) {
        if (selectElements(coverage, level, parentX + 1, parentY, hint, ignoredElements, false) == null) {
          if (selectElements(coverage, level, parentX, parentY + 1, hint, ignoredElements, false) == null) {
            controlSet = selectElements(coverage, level, parentX + 1, parentY + 1, hint, ignoredElements, false);
            if (controlSet == null) {
              return null;
            }
          }
        }
      }
    }

    // When a sibling is accepted, the tile keeps its own element set, even if that set is empty.
    return elements;
  }

  /**
   * Returning null makes selectElements order elements by their natural ordering.
   */
  protected Comparator<E> createComparator() {
    return null;
  }

  /**
   * The default accepts every tile, so the 2x2 block check in selectElements is reached only when
   * this returns false.
   */
  protected boolean acceptElements(SortedSet<E> elements,
                                   TileSetCoverage coverage,
                                   int level,
                                   long tileX,
                                   long tileY,
                                   Object hint,
                                   ILcdBounds tileBounds) {
    return true;
  }

  /**
   * Receives the selected elements, already without ignored ones, in comparator order; an
   * ElementLoadException thrown from here lets produceTile offer that element to the error
   * handler.
   */
  protected abstract void renderElements(SortedSet<E> elements,
                                         TileSetCoverage coverage,
                                         int level,
                                         long tileX,
                                         long tileY,
                                         Object hint) throws IOException;

  /**
   * Returns the cached value or creates and caches one; a null value is not cached, so createValue
   * runs again on the next call. Any exception from createValue is wrapped with the element so
   * handleLoadError can identify it.
   */
  protected final Object getElementValue(E element) throws ElementLoadException {

    Object value = elementCache.get(element);
    if (value == null) {
      try {
        value = createValue(element);
      }
      catch (Exception e) {
        throw new ElementLoadException(e, element);
      }
      if (value != null) {
        elementCache.put(element, value);
        elementsByKey.put(value, element);
      }
    }
    return value;
  }

  protected final E getElement(Object value) {
    return elementsByKey.get(value);
  }

  /**
   * The default creates no value, so getElementValue returns null for every element.
   */
  protected Object createValue(E element) throws IOException {
    return null;
  }

  /**
   * A decoder from the factory, built from the element's source name, takes precedence over the
   * element's own decoder; with no decoder a warning is logged and null is returned.
   */
  protected ILcdModel decodeModel(E element, ModelDecoderFactory decoderFactory) throws IOException {
    ILcdModelDecoder decoder;
    if (decoderFactory != null) {
      decoder = decoderFactory.createDecoder(element.getSourceName(), null);
    }
    else {
      decoder = element.getModelDecoder();
    }

    ILcdModel model;
    if (decoder == null) {
      logger.warn("Not decoding [" + element.getSourceName() + "]: no model decoder");
      model = null;
    }
    else {
      if (logger.isDebugEnabled()) {
        logger.debug("Decoding [" + element.getSourceName() + "]");
      }
      // Decoding holds the decoder's lock, so tiles sharing one decoder instance decode one after
      // another.
      synchronized (decoder) {
        model = decoder.decode(element.getSourceName());
      }
    }
    return model;
  }

  /**
   * Called for each cache entry visited by ElementUpdateListener; does nothing by default.
   */
  protected void onElementUpdated(E element, Object value) {

  }
}
