/*
 * Builds one map feature whose geometry is spread over several vector tiles and whose attributes
 * come from the tile that holds its anchor. Callers that stream tiles use initializeGeometry and
 * deinitializeGeometry: each replays a tile's pieces of this feature through a GeometryAdder or
 * GeometryRemover, which edits a MultileveledGeometry built with the merged factory. On first use,
 * the inherited shape-list methods instead call loadShapes, which reads the anchor-level tile,
 * follows its geometry links to each needed tile and builds its own geometry with the plain
 * factory. Both paths write the shared attributes field. A per-thread flag set through
 * setBusyInStyler makes loadShapes log a warning.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.client.view.lightspeed.TLspFusionGeometryProvider;
import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.core.vector.ILinAreaGeometry;
import com.luciad.internal.fusion.core.vector.ILinLineGeometry;
import com.luciad.internal.fusion.core.vector.TLinAreaGeometry;
import com.luciad.internal.fusion.core.vector.TLinEdge;
import com.luciad.internal.fusion.core.vector.TLinFace;
import com.luciad.internal.fusion.core.vector.TLinFeatureElementId;
import com.luciad.internal.fusion.core.vector.TLinLineGeometry;
import com.luciad.internal.fusion.core.vector.TLinMinMergedAreaGeometry;
import com.luciad.internal.fusion.core.vector.TLinMinMergedLineGeometry;
import com.luciad.internal.fusion.core.vector.TLinPointGeometry;
import com.luciad.internal.fusion.core.vector.TLinTextGeometry;
import com.luciad.internal.fusion.core.vector.TLinVectorUtil;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.mutable.MutableBoolean;

/**
 * Tiled feature whose geometry can be composed from several tiles.
 * <p/>
 * The tiles contain snippets of these {@link TLinMultileveledTiledVectorFeature features}
 * that are referred to as {@link FeatureAttributes attributes} and {@link ILinFeatureGeometry geometry}.<br/>
 * The attributes of a feature are obtained from the tile that contains its anchor.
 * The geometry on the other hand is distributed over multiple tiles.
 * <p/>
 * The {@link #getShape(TLspContext)} method returns the geometry that belongs to a given view context.
 */
public class TLinMultileveledTiledVectorFeature extends ALcdShapeList implements ILcdDataObject, ILinMultileveledTiledVectorFeature {
  /**
   * Only used by loadShapes, for the warning about loading full geometry from inside a styler.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLinMultileveledTiledVectorFeature.class.getName());

  // Set while a styler is busy on the current thread; loading the full geometry from there logs a warning.
  private static final ThreadLocal<Boolean> busyInStyler = new ThreadLocal<Boolean>() {
    @Override
    protected Boolean initialValue() {
      // Starting at FALSE means get() never returns null on a thread that never called
      // setBusyInStyler, so the equals call in loadShapes always has a receiver.
      return Boolean.FALSE;
    }
  };

  /**
   * Used only by loadLevelGeometry. It ignores the level and builds one line or area geometry per
   * element, keeping the element id.
   */
  private static final GeometryFactory plainFactory = new GeometryFactory() {
    @Override
    public ILinLineGeometry createLineGeometry(int aLevel, TLinFeatureElementId aFeatureElementId, String aInterpolation) {
      return new TLinLineGeometry(aFeatureElementId, aInterpolation);
    }

    @Override
    public ILinAreaGeometry createAreaGeometry(int aLevel, final TLinFeatureElementId aFeatureElementId, String aInterpolation, final TLinTileGrid aTileGrid) {
      return new TLinAreaGeometry(aFeatureElementId, aInterpolation, aTileGrid) {
        @Override
        public void addFace(TLfnTileCoordinates aCoordinates, int aTileFaceId, TLinFace aFace) {
          // Stores a clone of each face rather than the instance the tile passed in.
          super.addFace(aCoordinates, aTileFaceId, aFace.clone());
        }
      };
    }
  };

  /**
   * Used by initializeGeometry. It ignores the level and the element id and builds min-merged
   * geometries from the interpolation, plus the tile grid for areas.
   */
  private static final GeometryFactory mergedFactory = new GeometryFactory() {
    @Override
    public ILinLineGeometry createLineGeometry(int aLevel, TLinFeatureElementId aFeatureElementId, String aInterpolation) {
      return new TLinMinMergedLineGeometry(aInterpolation);
    }

    @Override
    public ILinAreaGeometry createAreaGeometry(int aLevel, TLinFeatureElementId aFeatureElementId, String aInterpolation, TLinTileGrid aTileGrid) {
      return new TLinMinMergedAreaGeometry(aTileGrid, aInterpolation);
    }
  };

  /**
   * Key for equals and hashCode, and the id used to look this feature up inside every tile.
   */
  private final String featureId;

  /**
   * Its level is the starting minimum level of each MultileveledGeometry, and loadLevelGeometry
   * asks for its ancestor at a given level.
   */
  private final TLfnTileCoordinates anchorTile;

  /**
   * Stays null until setBounds or initializeAttributesAndBounds runs, and getBounds throws while
   * it is null.
   */
  private ILcdBounds fBounds = null;
  private final ILinVectorTileRetriever tileRetriever;

  /**
   * Created with new String, so it is a distinct object and cannot be the same lock as an interned
   * literal used elsewhere.
   */
  private final Object dataLock = new String("DataLock");

  /**
   * Null until loadShapes fills it under dataLock, after which it is never rebuilt.
   */
  private List<ILcdShape> shapes = null;
  /**
   * Volatile because it is written by initializeAttributesAndBounds and loadLevelGeometry but read
   * by the accessors without taking dataLock.
   */
  private volatile FeatureAttributes attributes = null;

  /**
   * Initializes a tiled feature.
   *
   * @param aId          the feature's persistent identifier.
   * @param aAnchorTile  the coordinates of the tile that contains the feature's anchor.
   * @param aTileRetriever the retriever that provides the tiles of the feature.
   */
  public TLinMultileveledTiledVectorFeature(String aId, TLfnTileCoordinates aAnchorTile, ILinVectorTileRetriever aTileRetriever) {
    // Loads nothing, so bounds must be supplied later through setBounds or
    // initializeAttributesAndBounds before getBounds is called.
    super();
    featureId = aId;
    anchorTile = aAnchorTile;
    tileRetriever = aTileRetriever;
  }

  /**
   * Returns the feature's identifier.
   *
   * @return the feature's identifier.
   */
  @Override
  public String getId() {
    return featureId;
  }

  /**
   * Returns the coordinates of the tile that contains the feature's anchor.
   *
   * @return the coordinates of the tile that contains the feature's anchor.
   */
  public TLfnTileCoordinates getAnchorTile() {
    return anchorTile;
  }

  /**
   * Sets the feature's geographic extent.
   *
   * @param aBounds the feature's geographic extent.
   */
  public void setBounds(ILcdBounds aBounds) {
    this.fBounds = aBounds;
    // Keeps the focus point inherited from the shape list at the centre of the new bounds.
    setFocusPoint(TLinBoundsUtil.center(fBounds));
  }

  /**
   * Returns the feature's geographic extent.
   *
   * @return the feature's geographic extent.
   */
  @Override
  public ILcdBounds getBounds() {
    if (fBounds == null) {
      throw new IllegalStateException("Bounds are not set, but they are used");
    }
    return fBounds;
  }

  /**
   * Assigns geographic bounds and feature attributes from a particular tile to a feature
   * object if that feature has no attributes yet.
   */
  public void initializeAttributesAndBounds(TLinVectorFeatureTile aAnchorTile) {
    // Once attributes are present, later tiles are ignored. If the tile holds no attributes for
    // this id, the field stays null and a later call tries again.
    if (hasAttributes()) {
      return;
    }

    if (aAnchorTile == null) {
      return;
    }

    attributes = aAnchorTile.getAttributes(featureId);
    fBounds = aAnchorTile.getBounds(featureId);
    // Bounds and focus point are replaced together so the focus stays at the centre of the tile's
    // bounds for this feature.
    setFocusPoint(TLinBoundsUtil.center(fBounds));
  }

  /**
   * Hands this feature's attributes to a geometry built by initializeGeometry and does nothing
   * while none are known. Any other ILinFeatureGeometry implementation fails the cast below.
   */
  public void initializeAttributes(ILinFeatureGeometry aGeometry) {
    if (!hasAttributes()) {
      return;
    }

    MultileveledGeometry geometry = (MultileveledGeometry) aGeometry;
    geometry.setAttributes(attributes);
  }

  /**
   * Replays the tile's pieces of this feature through a GeometryRemover. It returns false for a
   * null geometry; otherwise it returns whether the remover changed anything.
   */
  public boolean deinitializeGeometry(ILinFeatureGeometry aGeometry, TLinVectorFeatureTile aTile) {
    MultileveledGeometry geometry = (MultileveledGeometry) aGeometry;
    if (geometry == null) {
      return false;
    }
    return removeGeometry(geometry, aTile);
  }

  /**
   * Assigns geometric information from a single data object tile to a feature object.
   *
   * @param aGeometry any previous geometry instance assigned to this feature.
   * @param aTile     the tile to extract the geometry from.
   * @param aLoadedGeometry receives whether anything was loaded from the tile. May be null.
   * @return a geometry instance for the feature.
   */
  public ILinFeatureGeometry initializeGeometry(ILinFeatureGeometry aGeometry, TLinVectorFeatureTile aTile, MutableBoolean aLoadedGeometry) {
    MultileveledGeometry geometry = (MultileveledGeometry) aGeometry;
    if (geometry == null) {
      // A first tile gets a fresh geometry whose minimum level starts at the anchor level and is
      // then lowered by each tile added.
      geometry = new MultileveledGeometry(anchorTile.getLevel());
    }
    // The merged factory is used here, whereas the lazy full-geometry load uses the plain one.
    boolean loadedGeometry = addGeometry(geometry, aTile, mergedFactory);
    if (aLoadedGeometry != null) {
      aLoadedGeometry.setValue(loadedGeometry);
    }
    return geometry;
  }

  /**
   * Returns the lowest level among the anchor and every tile added so far. Removals do not raise
   * it, because onLevelRemoved is empty.
   */
  public int getMinLevel(ILinFeatureGeometry aGeometry) {
    return ((MultileveledGeometry) aGeometry).getMinLevel();
  }

  /**
   * The tile calls back the handler for each piece of this feature it holds, and the handler
   * records whether any call edited the geometry.
   */
  private boolean removeGeometry(MultileveledGeometry aGeometry, TLinVectorFeatureTile aTile) {
    GeometryRemover handler = new GeometryRemover(aGeometry, aTile);
    aTile.getGeometry(featureId, handler);
    return handler.isChanged();
  }

  /**
   * Same callback pattern as removeGeometry, but each piece is added using the given factory.
   */
  private boolean addGeometry(MultileveledGeometry aGeometry, TLinVectorFeatureTile aTile, GeometryFactory aFeatureFactory) {
    GeometryAdder handler = new GeometryAdder(featureId, aGeometry, aTile, aFeatureFactory);
    aTile.getGeometry(featureId, handler);
    return handler.isChanged();
  }

  /**
   * Loads the shapes of this feature at the anchor tile's level, once.
   */
  private void loadShapes() {
    // The lock lets only one thread build the shapes; any thread waiting here then sees the list
    // already built and returns.
    synchronized (dataLock) {
      // The check comes before the early return, so the warning is logged on every access from a
      // styling thread, even after the shapes are loaded.
      if (busyInStyler.get().equals(Boolean.TRUE)) {
        TLinMultileveledTiledVectorFeature.LOGGER.warn("You are accessing the geometry of the most detailed level in the ILspStyler. " +
                                                       "This will trigger tile-loading of the most detailed tile and cause performance problems.\n" +
                                                       "You should be using the tile-specific geometry instead. Consult the class javadoc of TLspFusionVectorLayerBuilder for more information.");
      }
      if (shapes != null) {
        return;
      }
      // Builds a separate geometry at the anchor level through the plain factory; only its element
      // shapes are kept, in the sorted order of (conversion level, element index).
      MultileveledGeometry geometry = new MultileveledGeometry(anchorTile.getLevel());
      loadLevelGeometry(anchorTile.getLevel(), geometry);
      shapes = new ArrayList<ILcdShape>();
      for (int i = 0; i < geometry.getShapeCount(); i++) {
        ILcdShape shape = geometry.getShape(i);
        if (shape instanceof TLinAreaGeometry) {
          // An area geometry must hold exactly one fill; only that fill is kept.
          TLinAreaGeometry g = (TLinAreaGeometry) shape;
          List<? extends TLinFace> fills = g.getFills();
          if (fills.size() != 1) {
            throw new IllegalStateException("Got " + fills.size() + " fills");
          }
          shapes.add(fills.get(0));
        } else {
          shapes.add(shape);
        }
      }
    }
  }

  /**
   * Delegates to the fusion geometry provider for the shape that suits the given view context,
   * rather than the full anchor-level shapes held by this list.
   */
  public ILcdShape getShape(TLspContext aContext) {
    return (ILcdShape) TLspFusionGeometryProvider.getGeometry(this, aContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getShapeCount() {
    // Calling this can block while tiles are fetched, because it triggers loadShapes.
    loadShapes();
    return shapes.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    loadShapes();
    return shapes.get(aIndex);
  }

  /**
   * False as soon as any text shape lacks its text or its geometry; non-text shapes are not
   * checked. It loads the shapes first.
   */
  public boolean isGeometryInitialized() {
    for (int i = 0; i < this.getShapeCount(); i++) {
      ILcdShape shape = this.getShape(i);
      if (shape instanceof TLinTextGeometry) {
        TLinTextGeometry text = (TLinTextGeometry) shape;
        if (!text.hasText() || !text.hasGeometry()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns a type that describes this feature's attributes.
   *
   * @return a type that describes this feature's attributes, or <code>null</code> if there are no attributes.
   */
  @Override
  public TLcdDataType getDataType() {
    // Returns null while no attributes are known, whereas the accessors below need attributes to
    // be set and throw a NullPointerException otherwise.
    return attributes != null ? attributes.getDataType() : null;
  }

  /**
   * Returns the value of an attribute of this feature.
   *
   * @param aProperty the attribute value to retrieve.
   * @return the value of an attribute of this feature.
   */
  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return attributes.getValue(aProperty);
  }

  /**
   * Returns the value of an attribute of this feature.
   *
   * @param aPropertyName the name of the attribute value to retrieve.
   * @return the value of an attribute of this feature.
   */
  @Override
  public Object getValue(String aPropertyName) {
    return attributes.getValue(aPropertyName);
  }

  /**
   * Sets the value of an attribute of this feature.
   *
   * @param aProperty the attribute value to set.
   * @param aValue    the new attribute value.
   */
  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    attributes.setValue(aProperty, aValue);
  }

  /**
   * Sets the value of an attribute of this feature.
   *
   * @param aPropertyName the name of the attribute value to set.
   * @param aValue        the new attribute value.
   */
  @Override
  public void setValue(String aPropertyName, Object aValue) {
    attributes.setValue(aPropertyName, aValue);
  }

  /**
   * Checks if an attribute exists for this feature.
   *
   * @param aProperty the attribute to check.
   * @return <code>true</code> if the attribute exists and <code>false</code> otherwise.
   */
  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    // Looks the attribute up by the property's name rather than by the property object.
    return attributes.hasValue(aProperty.getName());
  }

  /**
   * Checks if an attribute with a given name exists for this feature.
   *
   * @param aPropertyName the name of the attribute value to check.
   * @return <code>true</code> if the attribute exists and <code>false</code> otherwise.
   */
  @Override
  public boolean hasValue(String aPropertyName) {
    return attributes.hasValue(aPropertyName);
  }

  boolean hasAttributes() {
    return attributes != null;
  }

  @Override
  public int hashCode() {
    // Two instances with the same id are equal and hash alike whatever geometry or attributes they
    // hold, matching equals below.
    return featureId.hashCode();
  }

  @Override
  public boolean equals(Object aObj) {
    if (this == aObj) {
      return true;
    }

    if (aObj == null || getClass() != aObj.getClass()) {
      return false;
    }

    TLinMultileveledTiledVectorFeature other = (TLinMultileveledTiledVectorFeature) aObj;
    return featureId.equals(other.featureId);
  }

  @Override
  public String toString() {
    return "TLfnMultileveledVectorFeature{Id='" + featureId + '\'' + '}';
  }

  private void loadLevelGeometry(int aLevel, MultileveledGeometry aGeometry) {
    // The tile holding the anchor's ancestor at the requested level supplies both the attributes
    // and the links to the geometry tiles.
    TLinVectorFeatureTile anchorTile = tileRetriever.getTile(TLinTileCoordinatesUtil.ancestorOf(this.anchorTile, aLevel));
    // Overwrites any attributes set earlier with those of this level's anchor tile.
    attributes = anchorTile.getAttributes(featureId);
    // A set, so a tile linked more than once is fetched and added only once.
    final Set<TLfnTileCoordinates> geometryTiles = new HashSet<TLfnTileCoordinates>();
    anchorTile.getGeometryLinks(featureId, new TLinVectorFeatureTile.GeometryLinksHandler() {
      @Override
      public void necessaryTile(String aFeatureId, TLfnTileCoordinates aTile) {
        geometryTiles.add(aTile);
      }
    });
    for (TLfnTileCoordinates tile : geometryTiles) {
      TLinVectorFeatureTile data = tileRetriever.getTile(tile);
      // Uses the plain factory, so each face added from these tiles is cloned.
      addGeometry(aGeometry, data, plainFactory);
    }
  }


  /**
   * Lets the same adder build either plain or min-merged line and area geometries. Points and text
   * are stored as the tile supplies them.
   */
  private static interface GeometryFactory {
    ILinLineGeometry createLineGeometry(int aLevel, TLinFeatureElementId aFeatureElementId, String aInterpolation);

    ILinAreaGeometry createAreaGeometry(int aLevel, TLinFeatureElementId aFeatureElementId, String aInterpolation, TLinTileGrid aTileGrid);

  }

  /**
   * Holds the elements of one feature in a list sorted by conversion level, then element index,
   * with a reference count per entry, so tiles can be added and removed one at a time.
   */
  private static final class MultileveledGeometry extends ALcdShapeList implements ILinFeatureGeometry {
    /**
     * The count starts at 0 and putGeometry raises it to 1. Only text elements raise it further or
     * lower it.
     */
    private static class ElementEntry {
      private final int conversionLevel;
      private final int fElementIndex;
      private final ILcdShape fGeometry;
      private int referenceCount;

      private ElementEntry(int aConversionLevel, int aElementIndex, ILcdShape aGeometry) {
        conversionLevel = aConversionLevel;
        fElementIndex = aElementIndex;
        fGeometry = aGeometry;
        referenceCount = 0;
      }

      public int incrementReference() {
        return ++referenceCount;
      }

      public int decrementReference() {
        return --referenceCount;
      }

      public int getReferenceCount() {
        return referenceCount;
      }
    }

    /**
     * Orders by conversion level first, then by element index, so (1, 5) sorts before (2, 0) and
     * (2, 0) before (2, 3). Every binary search below relies on this order.
     */
    private static final Comparator<ElementEntry> elementOrder = new Comparator() {
      public int compareEntries(ElementEntry aElement1, ElementEntry aElement2) {
        if (aElement1.conversionLevel == aElement2.conversionLevel) {
          return aElement1.fElementIndex - aElement2.fElementIndex;
        } else {
          return aElement1.conversionLevel - aElement2.conversionLevel;
        }
      }

      @Override
      public int compare(Object o, Object o1) {
        return compareEntries((ElementEntry) o, (ElementEntry) o1);
      }
    };

    /**
     * Starts with room for one entry and is trimmed after each insert, so memory grows only with
     * the element count.
     */
    private final ArrayList<ElementEntry> elements = new ArrayList<ElementEntry>(1);
    private FeatureAttributes attributes;
    private int minLevel;

    public MultileveledGeometry(int aMinLevel) {
      minLevel = aMinLevel;
    }

    @Override
    public int getShapeCount() {
      return elements.size();
    }

    @Override
    public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
      return elements.get(aIndex).fGeometry;
    }

    @Override
    public boolean isGeometryInitialized() {
      for (int i = 0; i < this.getShapeCount(); i++) {
        ILcdShape shape = this.getShape(i);
        if (shape instanceof TLinTextGeometry) {
          TLinTextGeometry text = (TLinTextGeometry) shape;
          if (!text.hasText() || !text.hasGeometry()) {
            return false;
          }
        }
      }
      return true;
    }

    @Override
    public boolean hasAttributes() {
      return attributes != null;
    }

    public void setAttributes(FeatureAttributes aAttributes) {
      attributes = aAttributes;
    }

    @Override
    public TLcdDataType getDataType() {
      return attributes.getDataType();
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
      return attributes.getValue(aProperty);
    }

    @Override
    public Object getValue(String aPropertyName) {
      return attributes.getValue(aPropertyName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void setValue(String aPropertyName, Object aValue) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasValue(TLcdDataProperty aProperty) {
      return attributes.hasValue(aProperty);
    }

    @Override
    public boolean hasValue(String aPropertyName) {
      return attributes.hasValue(aPropertyName);
    }

    public ILcdShape getElementGeometry(int aConversionLevel, int aElementIndex) {
      // Searches with a probe entry that has no geometry and returns null when the key is absent.
      int index = Collections.binarySearch(elements, new ElementEntry(aConversionLevel, aElementIndex, null), elementOrder);
      return index >= 0 ? elements.get(index).fGeometry : null;
    }

    public void putGeometry(int aConversionLevel, int aElementIndex, ILcdShape aGeometry) {
      ElementEntry element = new ElementEntry(aConversionLevel, aElementIndex, aGeometry);
      // When the key is absent, binarySearch returns minus the insertion point minus one, and the
      // complement turns that into the insertion point. With keys (0,0) and (0,2), inserting (0,1)
      // gives -2, then 1. A present key yields a negative value and the exception.
      int index = ~Collections.binarySearch(elements, element, elementOrder);
      if (index < 0) {
        throw new IllegalStateException("Add for element already present");
      }
      // A new entry starts at count 1, so one later releaseReference brings it to 0.
      element.incrementReference();
      elements.add(index, element);
      elements.trimToSize();
      // Marks the shape list as changed after every insertion or removal.
      invalidateObject();
    }

    /**
     * The key must already exist; an absent key gives a negative index and get throws. It returns
     * the new count.
     */
    public int addReference(int aConversionLevel, int aElementIndex) {
      int index = Collections.binarySearch(elements, new ElementEntry(aConversionLevel, aElementIndex, null), elementOrder);
      return elements.get(index).incrementReference();
    }

    /**
     * The key must exist, as in addReference. It returns the count after the decrement, which
     * GeometryRemover compares with 0.
     */
    public int releaseReference(int aConversionLevel, int aElementIndex) {
      int index = Collections.binarySearch(elements, new ElementEntry(aConversionLevel, aElementIndex, null), elementOrder);
      return elements.get(index).decrementReference();
    }

    public int getReferenceCountOf(int aConversionLevel, int aElementIndex) {
      int index = Collections.binarySearch(elements, new ElementEntry(aConversionLevel, aElementIndex, null), elementOrder);
      // Returns 0 for an absent key instead of failing.
      return index >= 0 ? elements.get(index).getReferenceCount() : 0;
    }

    /**
     * The key must exist; an absent key makes remove fail on the negative index.
     */
    public void removeElement(int aConversionLevel, int aElementIndex) {
      ElementEntry element = new ElementEntry(aConversionLevel, aElementIndex, null);
      int index = Collections.binarySearch(elements, element, elementOrder);
      elements.remove(index);
      invalidateObject();
    }

    @Override
    public Object clone() {
      // Copies each element shape into a new geometry with the same minimum level. Through
      // putGeometry every copied entry restarts at count 1, and attributes are not copied.
      MultileveledGeometry featureGeometry = new MultileveledGeometry(minLevel);
      for (ElementEntry element : elements) {
        featureGeometry.putGeometry(element.conversionLevel, element.fElementIndex, (ILcdShape) element.fGeometry.clone());
      }
      return featureGeometry;
    }

    public int getMinLevel() {
      return minLevel;
    }

    /**
     * Only ever lowers the level: with minLevel 5, level 7 leaves 5 and level 3 gives 3.
     */
    public void lowerMinLevel(int aLevel) {
      minLevel = Math.min(minLevel, aLevel);
    }

    /**
     * Because this does nothing, the minimum level never rises again after tiles are removed.
     */
    public void onLevelRemoved(int aLevel) {
      // Intentionally empty.
    }

    @Override
    public ILcdBounds getBounds() {
      // Recomputed from the current element shapes on each call rather than stored like the outer
      // feature's bounds.
      return TLinVectorUtil.computeShapeListBounds(this);
    }

    public ILcdPoint getFocusPoint() {
      return TLinVectorUtil.computeShapeFocusPoint(this);
    }
  }

  /**
   * Undoes what GeometryAdder added for one tile. Each element callback uses the conversion level
   * from the most recent geometry call, so the tile must announce the level before the elements
   * under it.
   */
  private static class GeometryRemover implements TLinVectorFeatureTile.GeometryHandler {
    private final MultileveledGeometry geometry;
    private final TLinVectorFeatureTile tile;
    private int conversionLevel;
    private boolean changed;

    public GeometryRemover(MultileveledGeometry aGeometry, TLinVectorFeatureTile aTile) {
      this.geometry = aGeometry;
      this.tile = aTile;
      changed = false;
    }

    public void geometry(int aConversionLevel) {
      conversionLevel = aConversionLevel;
    }

    /**
     * Point entries are removed outright, whatever their reference count, and the key must exist.
     */
    public void point(int aElementIndex, TLinPointGeometry aPointFeature) {
      geometry.removeElement(conversionLevel, aElementIndex);
      geometry.onLevelRemoved(tile.getCoordinates().getLevel());
      changed = true;
    }

    public void edge(int aElementIndex, String aInterpolation, TLinEdge aEdge) {
      // Removes only this tile's edge; the line element is dropped once no edges from any tile
      // remain. The element must exist or the call below fails on null.
      ILinLineGeometry lineFeature = (ILinLineGeometry) geometry.getElementGeometry(conversionLevel, aElementIndex);
      lineFeature.removeEdge(tile.getCoordinates(), aEdge);
      if (lineFeature.getShapeCount() == 0) {
        geometry.removeElement(conversionLevel, aElementIndex);
      }
      geometry.onLevelRemoved(tile.getCoordinates().getLevel());
      changed = true;
    }

    public void face(int aElementIndex, String aInterpolation, TLinFace aFace, int aFaceId) {
      ILinAreaGeometry areaFeature = (ILinAreaGeometry) geometry.getElementGeometry(conversionLevel, aElementIndex);
      areaFeature.removeFace(tile.getCoordinates(), aFaceId, aFace);
      // An area element survives as long as some tile still contributes a fill.
      if (areaFeature.getFills().isEmpty()) {
        geometry.removeElement(conversionLevel, aElementIndex);
      }
      geometry.onLevelRemoved(tile.getCoordinates().getLevel());
      changed = true;
    }

    /**
     * Text is shared between tiles by count, so only the release that reaches 0 removes it and
     * reports a change.
     */
    public void text(int aElementIndex, TLinTextGeometry aTextFeature) {
      if (geometry.releaseReference(conversionLevel, aElementIndex) == 0) {
        geometry.removeElement(conversionLevel, aElementIndex);
        geometry.onLevelRemoved(tile.getCoordinates().getLevel());
        changed = true;
      }
    }

    public boolean isChanged() {
      return changed;
    }
  }


  /**
   * Adds one tile's pieces of this feature. Lines and areas grow across tiles inside one element,
   * and text is counted per tile.
   */
  private static class GeometryAdder implements TLinVectorFeatureTile.GeometryHandler {
    private final String featureId;
    private final MultileveledGeometry geometry;
    private final TLinVectorFeatureTile tile;
    private final GeometryFactory factory;
    private int conversionLevel;
    private boolean changed;

    public GeometryAdder(String aId, MultileveledGeometry aGeometry, TLinVectorFeatureTile aTile,
                         GeometryFactory aFeatureFactory) {
      featureId = aId;
      this.geometry = aGeometry;
      this.tile = aTile;
      this.factory = aFeatureFactory;
    }

    public void geometry(int aConversionLevel) {
      conversionLevel = aConversionLevel;
    }

    public void point(int aElementIndex, TLinPointGeometry aPointFeature) {
      // putGeometry throws when this point element is already present, so replaying the same tile
      // twice fails on its points.
      geometry.putGeometry(conversionLevel, aElementIndex, aPointFeature);
      geometry.lowerMinLevel(tile.getCoordinates().getLevel());
      changed = true;
    }

    public void edge(int aElementIndex, String aInterpolation, TLinEdge aEdge) {
      // The first edge of an element creates its line geometry through the factory, and later
      // edges from any tile join that same object.
      ILinLineGeometry lineFeature = (ILinLineGeometry) geometry.getElementGeometry(conversionLevel, aElementIndex);
      if (lineFeature == null) {
        lineFeature = factory.createLineGeometry(tile.getCoordinates().getLevel(),
                                                 new TLinFeatureElementId(featureId, aElementIndex), aInterpolation);
        geometry.putGeometry(conversionLevel, aElementIndex, lineFeature);
      }
      lineFeature.addEdge(tile.getCoordinates(), aEdge);
      geometry.lowerMinLevel(tile.getCoordinates().getLevel());
      changed = true;
    }

    public void face(int aElementIndex, String aInterpolation, TLinFace aFace, int aFaceId) {
      ILinAreaGeometry areaFeature = (ILinAreaGeometry) geometry.getElementGeometry(conversionLevel, aElementIndex);
      if (areaFeature == null) {
        // A new area is tied to the grid of the first tile that contributes a face to it.
        areaFeature = factory.createAreaGeometry(tile.getCoordinates().getLevel(),
                                                 new TLinFeatureElementId(featureId, aElementIndex),
                                                 aInterpolation, tile.getTileGrid());
        geometry.putGeometry(conversionLevel, aElementIndex, areaFeature);
      }
      areaFeature.addFace(tile.getCoordinates(), aFaceId, aFace);
      geometry.lowerMinLevel(tile.getCoordinates().getLevel());
      changed = true;
    }

    public void text(int aElementIndex, TLinTextGeometry aTextFeature) {
      // The first tile stores its text object with count 1, and each later tile raises the count
      // and updates that stored object. Text seen in three tiles reaches 3 and is removed only
      // when the third of those tiles is removed.
      TLinTextGeometry textGeometry = (TLinTextGeometry) geometry.getElementGeometry(conversionLevel, aElementIndex);
      if (textGeometry == null) {
        geometry.putGeometry(conversionLevel, aElementIndex, aTextFeature);
      } else {
        geometry.addReference(conversionLevel, aElementIndex);
        textGeometry.update(aTextFeature);
      }
      geometry.lowerMinLevel(tile.getCoordinates().getLevel());
      changed = true;
    }

    public boolean isChanged() {
      return changed;
    }
  }

  /**
   * Applies only to the calling thread, which should set it to true before styling and back to
   * false afterwards, since the value persists on that thread.
   */
  public static void setBusyInStyler(boolean aBusyInStyler) {
    busyInStyler.set(aBusyInStyler);
  }
}
