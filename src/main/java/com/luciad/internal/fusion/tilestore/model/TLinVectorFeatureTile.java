package com.luciad.internal.fusion.tilestore.model;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.core.vector.ELinGeometryType;
import com.luciad.internal.fusion.core.vector.ELinLogicalFont;
import com.luciad.internal.fusion.core.vector.TLinEdge;
import com.luciad.internal.fusion.core.vector.TLinFace;
import com.luciad.internal.fusion.core.vector.TLinFaceRing;
import com.luciad.internal.fusion.core.vector.TLinFeatureElementId;
import com.luciad.internal.fusion.core.vector.TLinPointGeometry;
import com.luciad.internal.fusion.core.vector.TLinTextGeometry;
import com.luciad.internal.fusion.core.vector.TLinVectorDataAdapter;
import com.luciad.internal.fusion.core.vector.TLinVectorUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class TLinVectorFeatureTile {

  //tile information
  private final TLfnTileCoordinates coordinates;
  private final TLinTileGrid tileGrid;
  private TLinVectorDataAdapter adapter;

  //loaded feature data
  private final Map<String, FeatureData> fFeatures = new HashMap<String, FeatureData>();
  private boolean featuresLoaded = false;
  private boolean attributesLoaded = false;
  private boolean geometryLoaded = false;

  private final boolean trackFeatureIds;
  private final boolean lowMemoryFootprint;

  public TLinVectorFeatureTile(TLinVectorDataAdapter aVectorDataAdapter) {
    // Defaults: feature ids are not tracked and the low memory footprint is used.
    this(aVectorDataAdapter, false, true);
  }

  /**
   * Creates a new TLinVectorFeatureTile
   * @param aVectorDataAdapter the adapter for this tile
   * @param aTrackFeatureIds true if the feature id and element index for the different geometries are to be tracked
   * @param aLowMemoryFootprint true if the memory footprint of the geometries should be reduced
   */
  public TLinVectorFeatureTile(TLinVectorDataAdapter aVectorDataAdapter, boolean aTrackFeatureIds, boolean aLowMemoryFootprint) {
    coordinates = aVectorDataAdapter.getCoordinates();
    tileGrid = aVectorDataAdapter.getTileGrid();
    adapter = aVectorDataAdapter;
    trackFeatureIds = aTrackFeatureIds;
    lowMemoryFootprint = aLowMemoryFootprint;
  }

  /**
   * Creates an empty TLfnVectorFeatureTile for the given coordinates, this is used as a placeholder to represent empty tiles.
   * @param aCoordinates the tile coordinates
   * @param aTileGrid the tile grid
   */
  public TLinVectorFeatureTile(TLfnTileCoordinates aCoordinates, TLinTileGrid aTileGrid) {
    coordinates = aCoordinates;
    tileGrid = aTileGrid;
    adapter = null;
    trackFeatureIds = false;
    lowMemoryFootprint = true;

    // All passes are marked as loaded because a placeholder has a null adapter. The load methods
    // then return early and never touch the adapter, and the placeholder reports no features.
    featuresLoaded = true;
    attributesLoaded = true;
    geometryLoaded = true;
  }

  /**
   * Returns the vector adapter used to initialize this feature tile
   * @return the vector adapter
   */
  public TLinVectorDataAdapter getAdapter() {
    return adapter;
  }

  /**
   * Returns the tile grid for this tile
   * @return the tile grid
   */
  public TLinTileGrid getTileGrid() {
    return tileGrid;
  }

  /**
   * Returns the coordinates of this tile
   * @return the tile coordinates
   */
  public TLfnTileCoordinates getCoordinates() {
    return coordinates;
  }

  /**
   * Loads the feature data (overlapping-ness, conversion level, anchor tile and elements) in one pass over the backing data.
   */
  private synchronized void loadFeatures() {
    if (featuresLoaded) {
      return;
    }
    // The flag is set before the adapter is iterated, so a nested or repeated call on the same
    // thread returns immediately instead of loading twice. The method is synchronized, so other
    // threads wait until loading finishes.
    featuresLoaded = true;
    adapter.getFeatures(new TLinVectorDataAdapter.FeatureHandler() {
      @Override
      public void feature(String aFeatureId, int aConversionLevel, TLfnTileCoordinates aAnchorTile, int aElementIndex,
                          ELinGeometryType aGeometryType, String aInterpolation) {
        FeatureData feature = fFeatures.get(aFeatureId);
        if (feature == null) {
          feature = new FeatureData(aFeatureId, aConversionLevel, aAnchorTile, true);
          fFeatures.put(aFeatureId, feature);
        }
        ElementData elementData;
        switch (aGeometryType) {
        case NODE: {
          elementData = new PointElementData(aElementIndex);
          break;
        }
        case EDGE: {
          elementData = new EdgeElementData(aElementIndex, aInterpolation);
          break;
        }
        case FACE: {
          elementData = new FaceElementData(aElementIndex, aInterpolation);
          break;
        }
        case TEXT: {
          elementData = new TextElementData(aElementIndex);
          break;
        }
        default:
          throw new IllegalStateException("Unknown geometry type " + aGeometryType);
        }
        feature.addElement(elementData);
      }
    });
    //freeze the element lists of the features
    for (FeatureData featureData : fFeatures.values()) {
      featureData.trimToSize();
    }
    // When all three passes are done, the full adapter is swapped for an anchor-only one. Any
    // later adapter use, such as getGeometryLinks, goes through the anchor-only adapter.
    if (featuresLoaded && attributesLoaded && geometryLoaded) {
      adapter = adapter.asAnchorOnlyAdapter();
    }
  }

  /**
   * Loads the attribute data for the first time.
   */
  private synchronized void initializeAttributes() {
    //the features are loaded first, see loadFeatures
    if (attributesLoaded) {
      return;
    }
    attributesLoaded = true;
    // Features must be loaded first so that overlapping features already exist in fFeatures with
    // overlapping = true. Only features absent from the map are created here with overlapping =
    // false.
    loadFeatures();
    adapter.getAnchoredFeatures(new TLinVectorDataAdapter.AnchoredFeatureHandler() {
      private FeatureData currentFeature;

      @Override
      public boolean feature(int aAnchoredFeatureLink, String aFeatureId, ILcdBounds aBounds,
                             int aConversionLevel, int aAnchorTileLevel, long aAnchorTileRow, long aAnchorTileColumn, TLcdDataType aDataType, int aElementCount) {
        currentFeature = fFeatures.get(aFeatureId);
        if (currentFeature == null) {
          //a feature anchored in this tile that does not overlap it
          currentFeature = new FeatureData(aFeatureId, aConversionLevel, TLinTileCoordinatesUtil.getInstance(aAnchorTileLevel, aAnchorTileRow, aAnchorTileColumn), false);
          // Trimmed right away because the feature pass has already run and will add no elements
          // to this feature. This makes getElements return an empty array rather than null.
          currentFeature.trimToSize();
          fFeatures.put(aFeatureId, currentFeature);
        }
        // Attributes and bounds are set for every anchored feature, overlapping or not. Features
        // that are not anchored here keep null attributes and null bounds.
        currentFeature.anchoredFeatureLink = aAnchoredFeatureLink;
        currentFeature.attributes = new FeatureAttributes(aDataType);
        currentFeature.fBounds = aBounds;
        return true;
      }

      @Override
      public void attribute(String aProperty, Object aValue) {
        currentFeature.attributes.setValue(aProperty, aValue);
      }

      @Override
      public void featureElement(int aElementIndex, ELinGeometryType aGeometryType, String aInterpolation, int aGeometryLink) {
      }
    });
    if (featuresLoaded && attributesLoaded && geometryLoaded) {
      adapter = adapter.asAnchorOnlyAdapter();
    }
  }

  /**
   * Loads the geometries in one pass over the backing data.
   */
  private synchronized void loadGeometry() {
    if (geometryLoaded) {
      return;
    }
    geometryLoaded = true;
    // Geometry is attached to the ElementData objects created by loadFeatures, so that pass must
    // run first. getElement also needs the element arrays that loadFeatures freezes.
    loadFeatures();
    //delegate the iteration over the backing data to the adapter
    //use the handler to create the individual elements
    adapter.getPointNodes(trackFeatureIds, new TLinVectorDataAdapter.NodeHandler() {
      private String featureId;
      private int fElementIndex;

      @Override
      public void point(String aFeatureId, int aElementIndex, int aAnchorTileLevel,
                        long aAnchorTileRow, long aAnchorTileColumn) {
        // Remembers the feature and element reported by point, so the node callbacks that follow
        // can find their PointElementData.
        featureId = aFeatureId;
        fElementIndex = aElementIndex;
      }

      @Override
      public void node(double aX, double aY, double aZ, String[] aFeatureIds, int[] aElementIndices) {
        FeatureData feature = fFeatures.get(featureId);
        PointElementData element = (PointElementData) feature.getElement(fElementIndex);
        element.add(new TLinPointGeometry(new TLinFeatureElementId(featureId, fElementIndex), aX, aY, aZ, tileGrid.getGeoReference()));
      }
    });
    adapter.getLineEdges(trackFeatureIds, new TLinVectorDataAdapter.EdgeHandler() {
      private TLinEdge.Builder edgeBuilder = null;
      private int nodeCount;
      private int nodeIndex;
      private EdgeElementData edgeElement;

      @Override
      public boolean edge(String aFeatureId, int aElementIndex, int aRingIndex, int aEdgeIndex, int aEdgeCount, int aNodeCount) {
        FeatureData feature = fFeatures.get(aFeatureId);
        edgeElement = (EdgeElementData) feature.getElement(aElementIndex);
        edgeBuilder = TLinEdge.newBuilder(trackFeatureIds, tileGrid.getGeoReference(),
                                          edgeElement.getInterpolation(), aEdgeIndex, aEdgeCount, aNodeCount,
                                          !lowMemoryFootprint, lowMemoryFootprint);
        nodeCount = aNodeCount;
        nodeIndex = 0;
        return true;
      }

      @Override
      public void edgeNode(int aId, double aX, double aY, double aZ, String[] aFeatureIds, int[] aElementIndices) {
        edgeBuilder.addPoint(aId, aX, aY, aZ, TLinFeatureElementId.asFeatureElementIds(aFeatureIds, aElementIndices));
        nodeIndex++;
        // Each edge is reported as an edge header followed by exactly aNodeCount nodes. The edge
        // is built and stored only when the last node arrives.
        if (nodeIndex == nodeCount) {
          edgeElement.add(edgeBuilder.build());
        }
      }
    });
    adapter.getAreaFaces(trackFeatureIds, new TLinVectorDataAdapter.FaceHandler() {
      private TLinFace currentFace;
      private TLinFaceRing.Builder exteriorRingBuilder;
      private TLinFaceRing.Builder interiorRingBuilder;
      private int fNodeCount;
      private int fNodeIndex;
      private FaceElementData faceElement;

      @Override
      public boolean face(String aFeatureId, int aElementIndex, int aTileFaceId, int aRingCount) {
        FeatureData feature = fFeatures.get(aFeatureId);
        faceElement = (FaceElementData) feature.getElement(aElementIndex);
        currentFace = new TLinFace();
        if (aRingCount == 0) {
          throw new IllegalArgumentException("Face without rings");
        }
        return true;
      }

      @Override
      public void ring(int aRingIndex, int aEdgeCount, int aTotalNodeCount) {
        if (aEdgeCount == 0) {
          throw new IllegalArgumentException("Ring without edges");
        }
        if (aRingIndex == 0) {
          //exterior ring
          exteriorRingBuilder = TLinFaceRing.newBuilder(trackFeatureIds, tileGrid.getGeoReference(),
                                                        faceElement.getInterpolation(), aEdgeCount,
                                                        //we will not send the nodes duplicated at the start and end of edges
                                                        aTotalNodeCount - aEdgeCount, !lowMemoryFootprint, lowMemoryFootprint);
        } else {
          //interior ring
          interiorRingBuilder = TLinFaceRing.newBuilder(trackFeatureIds, tileGrid.getGeoReference(),
                                                        faceElement.getInterpolation(), aEdgeCount,
                                                        //we will not send the nodes duplicated at the start and end of edges
                                                        aTotalNodeCount - aEdgeCount, !lowMemoryFootprint, lowMemoryFootprint);
        }
      }

      @Override
      public void endRing() {
        // Ring index 0 fills exteriorRingBuilder and later rings fill interiorRingBuilder. Only
        // one builder is non-null at a time, and endRing clears it, so the next ring starts clean.
        if (exteriorRingBuilder != null) {
          currentFace.setExteriorRing(exteriorRingBuilder.build());
          exteriorRingBuilder = null;
        } else if (interiorRingBuilder != null) {
          currentFace.getInteriorRings().add(interiorRingBuilder.build());
          interiorRingBuilder = null;
        }
      }

      @Override
      public void endFace() {
        // The face is stored only after all of its rings are complete.
        faceElement.add(currentFace);
        currentFace = null;
      }

      @Override
      public void edge(int aOutlineRingIndex, int aOutlineEdgeIndex, int aOutlineEdgeIndexCount, int aNodeCount) {
        if (aNodeCount == 0) {
          throw new IllegalArgumentException("Edge without nodes");
        }
        if (exteriorRingBuilder != null) {
          exteriorRingBuilder.newEdge(aOutlineRingIndex, aOutlineEdgeIndex, aOutlineEdgeIndexCount);
        } else {
          interiorRingBuilder.newEdge(aOutlineRingIndex, aOutlineEdgeIndex, aOutlineEdgeIndexCount);
        }
        fNodeCount = aNodeCount;
        // Starts at -1 so that the first edgeNode increments it to 0.
        fNodeIndex = -1;
      }

      @Override
      public void internalEdge(int aNodeCount) {
        // Internal edges have no outline ring, so -1 is passed for all of the outline indices.
        edge(-1, -1, -1, aNodeCount);
      }

      @Override
      public void edgeNode(int aId, double aX, double aY, double aZ, String[] aFeatureIds, int[] aElementIndices) {
        fNodeIndex++;
        // The node at index aNodeCount - 1 (the last one) is skipped. For example, with 4 nodes,
        // indices 0, 1 and 2 are added and 3 is dropped. This matches the count reserved in ring.
        if (fNodeIndex != fNodeCount - 1) {
          //don't add duplicate point
          if (exteriorRingBuilder != null) {
            exteriorRingBuilder.addPoint(aX, aY, aZ, coordinates, aId, TLinFeatureElementId.asFeatureElementIds(aFeatureIds, aElementIndices));
          } else {
            interiorRingBuilder.addPoint(aX, aY, aZ, coordinates, aId, TLinFeatureElementId.asFeatureElementIds(aFeatureIds, aElementIndices));
          }
        }
      }
    });

    adapter.getTexts(new TLinVectorDataAdapter.TextHandler() {
      private String featureId;
      private int fElementIndex;

      @Override
      public void text(String aFeatureId, int aElementIndex,
                       int aAnchorTileLevel, long aAnchorTileRow, long aAnchorTileColumn) {
        featureId = aFeatureId;
        fElementIndex = aElementIndex;
        // A text header alone already creates the geometry, so an element always gets one
        // TLinTextGeometry even if no textNode callbacks follow.
        getOrCreateTextGeometry();
      }

      @Override
      public void textNode(String aFeatureId, int aElementIndex,
                         int aAnchorTileLevel, long aAnchorTileRow, long aAnchorTileColumn,
                         String aText,
                         int aHorizontalAlignment, int aVerticalAlignment,
                         int aGeometryAnchorTileLevel, long aGeometryAnchorTileRow, long aGeometryAnchorTileColumn,
                         String aFont, ELinLogicalFont aLogicalFont, double aCharacterWidth, double aCharacterHeight, double aKerning) {
        featureId = aFeatureId;
        fElementIndex = aElementIndex;
        getOrCreateTextGeometry().initializeText(aText, aHorizontalAlignment, aVerticalAlignment,
                                                 TLfnTileCoordinates.getInstance(aGeometryAnchorTileLevel, aGeometryAnchorTileRow, aGeometryAnchorTileColumn),
                                                 aFont, aLogicalFont, aCharacterWidth, aCharacterHeight, aKerning);
      }

      @Override
      public void textNode(String aFeatureId, int aElementIndex,
                           int aAnchorTileLevel, long aAnchorTileRow, long aAnchorTileColumn,
                           double aX, double aY, double aZ) {
        featureId = aFeatureId;
        fElementIndex = aElementIndex;
        getOrCreateTextGeometry().initializeGeometry(aX, aY, aZ);
      }

      private TLinTextGeometry getOrCreateTextGeometry() {
        FeatureData feature = fFeatures.get(featureId);
        // Because creation goes through this method, a TextElementData holds at most one geometry.
        // This relies on items still being present, so it must run before trimToSize.
        TLinTextGeometry geometry = ((TextElementData) feature.getElement(fElementIndex)).getText();
        if (geometry == null) {
          geometry = new TLinTextGeometry(new TLinFeatureElementId(featureId, fElementIndex));
          feature.getElement(fElementIndex).add(geometry);
        }
        return geometry;
      }

    });

    //freeze the geometry lists of the elements
    for (FeatureData featureData : fFeatures.values()) {
      for (ElementData elementData : featureData.getElements()) {
        elementData.trimToSize();
      }
    }
    if (featuresLoaded && attributesLoaded && geometryLoaded) {
      adapter = adapter.asAnchorOnlyAdapter();
    }
  }

  /**
   * Iterates over all features that overlap this tile.
   * @param aHandler the handler where all features in this tile will be delegated to
   */
  public void getOverlappingFeatures(FeatureHandler aHandler) {
    // Only features that carry the overlapping flag are reported. Anchored-only features added by
    // initializeAttributes are skipped. Bounds are null unless initializeAttributes has also run.
    loadFeatures();
    ArrayList<FeatureData> features;
    synchronized (this) {
      features = new ArrayList<FeatureData>(fFeatures.values());
    }
    for (FeatureData feature : features) {
      if (feature.overlapping) {
        aHandler.feature(feature.featureId, feature.fBounds, feature.conversionLevel, feature.anchorTile);
      }
    }
  }

  /**
   * Returns the bounds of the feature with the given id in this tile, or <code>null</code> if the feature does not exist.
   * @param aId the feature id
   * @return <code>null</code> in case the feature does not exist, the bounds otherwise
   */
  public ILcdBounds getBounds(String aId) {
    //loads the features and the attributes of this tile if they are not loaded yet
    initializeAttributes();

    FeatureData feature = fFeatures.get(aId);
    return feature != null ? feature.fBounds : null;
  }

  /**
   * Returns the attributes of the feature with the given id in this tile, or <code>null</code> if the feature does not exist or if the
   * feature does not have any attributes.
   * @param aId the feature id
   * @return <code>null</code> in case the feature or the attributes do not exist, the attributes otherwise
   */
  public FeatureAttributes getAttributes(String aId) {
    //loads the features and the attributes of this tile if they are not loaded yet
    initializeAttributes();
    FeatureData feature = fFeatures.get(aId);
    return feature != null ? feature.attributes : null;
  }

  /**
   * Checks if the feature actually has attributes. If the feature does not have any attributes, this method will return <code>false</code>.
   * @param aId the feature id
   * @return the feature has attributes iff <code>true</code> is returned
   */
  public boolean hasAttributes(String aId) {
    return getAttributes(aId) != null;
  }

  /**
   * Passes the attributes for the feature with the given id in this tile to the handler, or <code>null</code> if there are none.
   * @param aId the feature id
   * @param aHandler this handler will be called with the attributes for this feature
   */
  private void handleAttributes(String aId, AttributesHandler aHandler) {
    //loads the features and the attributes of this tile if they are not loaded yet
    initializeAttributes();
    FeatureData feature = fFeatures.get(aId);
    //call the handler even when the feature is unknown
    aHandler.attributes(feature != null ? feature.attributes : null);
  }

  /**
   * Returns the geometry for the feature with the given id.
   * The geometry objects will be provided in the conversion level of the feature.
   * @param aId the feature id
   * @param aHandler the handler where the the geometry for the feature will be added to
   */
  public void getGeometry(String aId, GeometryHandler aHandler) {
    //load all geometries if they are not loaded yet
    loadGeometry();
    //send the geometry for a feature.
    FeatureData feature = fFeatures.get(aId);
    // An unknown id produces no handler calls at all, not even geometry(int).
    if (feature == null) {
      return;//unknown feature
    }

    aHandler.geometry(feature.conversionLevel);
    for (ElementData element : feature.getElements()) {
      switch (element.getGeometryType()) {
      case NODE: {
        for (TLinPointGeometry point : ((PointElementData) element).getTypedElements()) {
          aHandler.point(element.getElementIndex(), point);
        }
        break;
      }
      case EDGE: {
        for (TLinEdge edge : ((EdgeElementData) element).getTypedElements()) {
          aHandler.edge(element.getElementIndex(), element.getInterpolation(), edge);
        }
        break;
      }
      case FACE: {
        // Face ids are numbered from 0 within each face element, in the order the faces were read.
        int faceId = 0;
        for (TLinFace face : ((FaceElementData) element).getTypedElements()) {
          aHandler.face(element.getElementIndex(), element.getInterpolation(), face, faceId++);
        }
        break;
      }
      case TEXT: {
        for (TLinTextGeometry text : ((TextElementData) element).getTypedElements()) {
          aHandler.text(element.getElementIndex(), text);
        }
        break;
      }
      }
    }
  }

  /**
   * Combines the get features, attributes and geometry methods into one.
   * @param aFeatureHandler the handler to call for each feature of this tile
   * @param aAttributesHandler the handler to call for each set of attributes
   * @param aGeometryHandler the handler to call for each geometry
   */
  public void getFeatures(FeatureHandler aFeatureHandler, AttributesHandler aAttributesHandler, GeometryHandler aGeometryHandler) {
    // All three passes run before iteration, so every feature has its bounds, attributes and
    // frozen geometry. Features anchored here that do not overlap the tile are included as well.
    loadFeatures();
    initializeAttributes();
    loadGeometry();
    for (FeatureData feature : fFeatures.values()) {
      aFeatureHandler.feature(feature.featureId, feature.fBounds, feature.conversionLevel, feature.anchorTile);
      handleAttributes(feature.featureId, aAttributesHandler);
      getGeometry(feature.featureId, aGeometryHandler);
    }
  }

  /**
   * Returns all necessary geometry links for this tile.
   * @param aHandler the handler where all source tiles will be delegated to
   */
  public void getGeometryLinks(GeometryLinksHandler aHandler) {
    initializeAttributes();
    for (FeatureData feature : fFeatures.values()) {
      if (feature.attributes != null) {
        adapter.getElements(feature.anchoredFeatureLink, new NecessaryTileHandler(aHandler, feature.featureId));
      }
    }
  }

  /**
   * Returns the geometry links for the feature with the given id.
   * @param aFeatureId the feature id
   * @param aHandler the handler where all source tiles will be delegated to
   */
  public void getGeometryLinks(String aFeatureId, GeometryLinksHandler aHandler) {
    initializeAttributes();
    FeatureData feature = fFeatures.get(aFeatureId);
    // The feature must be known in this tile. An absent id leaves feature null.
    adapter.getElements(feature.anchoredFeatureLink, new NecessaryTileHandler(aHandler, feature.featureId));
  }

  /**
   * Reports the tiles that are needed for the geometries of a feature to a GeometryLinksHandler.
   */
  private class NecessaryTileHandler implements TLinVectorDataAdapter.AnchoredFeatureElementHandler, TLinVectorDataAdapter.AreaHandler, TLinVectorDataAdapter.PointHandler, TLinVectorDataAdapter.PolylineHandler {
    private final GeometryLinksHandler handler;
    private final String featureId;

    private NecessaryTileHandler(GeometryLinksHandler aHandler, String aFeatureId) {
      handler = aHandler;
      featureId = aFeatureId;
    }

    @Override
    public void featureElement(int aElementIndex, ELinGeometryType aGeometryType, int aGeometryLink) {
      if (aGeometryType == ELinGeometryType.FACE) {
        // The AtomicReference is used as a mutable holder that the anonymous handler can update.
        final AtomicReference<ILcd2DEditableBounds> bounds = new AtomicReference<ILcd2DEditableBounds>();
        adapter.getAnchoredArea(aGeometryLink, new TLinVectorDataAdapter.AreaHandler() {
          @Override
          public void edge(TLfnTileCoordinates aTile, int aEdgeIndex, int aEdgeCount) {
            handler.necessaryTile(featureId, aTile);
            if (bounds.get() == null) {
              bounds.set(TLinEarthTileSetUtil.create2DBounds(tileGrid.getGeoReference()));
              // The bounds start at the start corner of the first edge tile and grow to include
              // the start corner of each further tile. Every tile at this tile's level that
              // overlaps those bounds is then reported as necessary too, in addition to the edge
              // tiles themselves.
              bounds.get().move2D(tileGrid.getStartX(aTile.getLevel(), aTile.getColumn()), tileGrid.getStartY(aTile.getLevel(), aTile.getRow()));
            } else {
              bounds.get().setToIncludePoint2D(tileGrid.getStartX(aTile.getLevel(), aTile.getColumn()),
                                               tileGrid.getStartY(aTile.getLevel(), aTile.getRow()));
            }
          }

          @Override
          public void ring(int aRingIndex, int aTotalEdgeCount) {}
        });
        if (bounds.get() != null) {
          // Uses this tile's level rather than the level of the edge tiles.
          for (TLfnTileCoordinates tile : TLinVectorUtil.getOverlappingTiles(coordinates.getLevel(), tileGrid, bounds.get())) {
            handler.necessaryTile(featureId, tile);
          }
        }
      } else if (aGeometryType == ELinGeometryType.EDGE) {
        adapter.getAnchoredPolyline(aGeometryLink, this);
      } else if (aGeometryType == ELinGeometryType.NODE) {
        adapter.getAnchoredPoint(aGeometryLink, this);
      } else if (aGeometryType == ELinGeometryType.TEXT) {
        adapter.getAnchoredText(aGeometryLink, this);
      } else {
        throw new IllegalStateException("Unknown geometry type " + aGeometryType);
      }
    }

    @Override
    public void ring(int aRingIndex, int aTotalEdgeCount) {
      //not needed for this method
    }

    @Override
    public void edge(TLfnTileCoordinates aTile, int aEdgeIndex, int aEdgeCount) {
      handler.necessaryTile(featureId, aTile);
    }

    @Override
    public void point(TLfnTileCoordinates aTile) {
      handler.necessaryTile(featureId, aTile);
    }

  }

  @Override
  public String toString() {
    return "TLfnVectorFeatureTile for " + getCoordinates();
  }

  /**
   * Returns true when the given object represents the same tile as this
   * @param aOther the object to compare, only another TLinVectorFeatureTile is supported
   * @return true when the given object represents the same tile
   */
  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) {
      return true;
    }
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }
    TLinVectorFeatureTile that = (TLinVectorFeatureTile) aOther;
    if (!coordinates.equals(that.coordinates)) {
      return false;
    }
    if (!tileGrid.equals(that.tileGrid)) {
      return false;
    }
    //the adapter is needed for the geometry
    if (adapter != null ? !adapter.equals(that.adapter) : that.adapter != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The adapter is left out of the hash. Objects that are equal always share coordinates and
    // grid, so they still get equal hashes.
    int result = coordinates.hashCode();
    result = 31 * result + tileGrid.hashCode();
    //the adapter is disregarded
    return result;
  }

  /**
   * An empty implementation of the geometry handler, to subclass when only some of the methods are of interest.
   */
  public static class GeometryAdapter implements GeometryHandler {

    public GeometryAdapter() {
      //NOP
    }

    @Override
    public void geometry(int aConversionLevel) {
      //NOP
    }

    @Override
    public void point(int aElementIndex, TLinPointGeometry aPointFeature) {
      //NOP
    }

    @Override
    public void edge(int aElementIndex, String aInterpolation, TLinEdge aEdge) {
      //NOP
    }

    @Override
    public void face(int aElementIndex, String aInterpolation, TLinFace aFace, int aFaceId) {
      //NOP
    }

    @Override
    public void text(int aElementIndex, TLinTextGeometry aTextFeature) {
      //NOP
    }

  }

  public interface GeometryHandler {
    /**
     * Indicates that the geometries of a feature will be delivered at the given conversion level
     * @param aConversionLevel the conversion level of this feature
     */
    void geometry(int aConversionLevel);

    /**
     * Handler for PointFeature geometries
     * @param aElementIndex the element index of this point
     * @param aPointFeature the point geometry
     */
    void point(int aElementIndex, TLinPointGeometry aPointFeature);

    /**
     * Handler for PolylineFeature geometries
     * @param aElementIndex the element index of this polyline
     * @param aInterpolation the interpolation of this polyline
     * @param aEdge the edge geometry
     */
    void edge(int aElementIndex, String aInterpolation, TLinEdge aEdge);

    /**
     * Handler for PolygonFeature geometries
     * @param aElementIndex the element index of this polygon
     * @param aInterpolation the interpolation of this polygon
     * @param aFace an area face outline with possible holes in it
     * @param aFaceId the identifier of the face within the area
     */
    void face(int aElementIndex, String aInterpolation, TLinFace aFace, int aFaceId);

    /**
     * Handler for TextFeature geometries
     * @param aElementIndex the element index
     * @param aTextFeature the text geometry
     */
    void text(int aElementIndex, TLinTextGeometry aTextFeature);

  }

  public interface FeatureHandler {
    /**
     * Handles the features for this tile.
     * @param aFeatureId the feature id
     * @param aBounds the bounds of the geometry of the feature
     * @param aConversionLevel the conversion level of this feature
     * @param aAnchorTile the anchor tile coordinates of this feature
     */
    void feature(String aFeatureId, ILcdBounds aBounds, int aConversionLevel, TLfnTileCoordinates aAnchorTile);

  }

  public interface AttributesHandler {
    /**
     * Handles the attributes for the given features, if a feature has no attributes, the attributes argument is null.
     * @param aAttributes the feature attributes
     */
    void attributes(FeatureAttributes aAttributes);
  }

  public interface GeometryLinksHandler {
    /**
     * Indicates that the given tile is needed to completely gather the information of the given feature or its geometries.
     * @param aId the feature id for which the tile is necessary
     * @param aTile a tile for which the information is absolutely necessary
     */
    void necessaryTile(String aId, TLfnTileCoordinates aTile);
  }

  /**
   * Class for holding all necessary information to render a feature
   */
  private static class FeatureData {
    private static final Comparator<ElementData> indexComparator = new Comparator<ElementData>() {
      public int compareByIndex(ElementData left, ElementData right) {
        // Orders elements by ascending element index. Both addElement and getElement depend on
        // this ordering for their binary searches.
        return left.fElementIndex - right.fElementIndex;
      }

      @Override
      public int compare(ElementData left, ElementData right) {
        return compareByIndex(left, right);
      }
    };
    private static final ElementData[] EMPTY_ELEMENTS = new ElementData[0];

    private final String featureId;
    private final int conversionLevel;
    private final TLfnTileCoordinates anchorTile;
    private final boolean overlapping;
    private int anchoredFeatureLink;
    private FeatureAttributes attributes;

    //index and geometry
    private ArrayList<ElementData> elementList = new ArrayList<ElementData>();
    private ElementData[] elements;

    private ILcdBounds fBounds;

    public FeatureData(String aFeatureId, int aConversionLevel, TLfnTileCoordinates aAnchorTile, boolean aOverlapping) {
      this.featureId = aFeatureId;
      this.conversionLevel = aConversionLevel;
      this.anchorTile = aAnchorTile;
      this.overlapping = aOverlapping;
    }

    public void addElement(ElementData aElementData) {
      // Collections.binarySearch returns -(insertionPoint) - 1 when the index is absent, so ~
      // turns it back into the insertion point. This keeps elementList sorted by element index no
      // matter what order the adapter reports elements in. For example, with indexes [0, 2],
      // adding 1 gives a search result of -2, and ~(-2) = 1, so it is inserted between them.
      int index = ~Collections.binarySearch(elementList, aElementData, indexComparator);
      elementList.add(index, aElementData);
    }

    public ElementData getElement(int aElementIndex) {
      // This only works after trimToSize has filled elements. The probe is a throwaway
      // PointElementData because indexComparator compares only the element index, so the element
      // type of the probe does not matter. Returns null when no element has that index.
      int index = Arrays.binarySearch(elements, new PointElementData(aElementIndex), indexComparator);
      return (index >= 0) ? elements[index] : null;
    }

    public ElementData[] getElements() {
      // Callers must not modify the returned array. After trimToSize every feature with no
      // elements shares the same EMPTY_ELEMENTS instance.
      return elements;
    }

    public void trimToSize() {
      if (elementList != null) {
        // Freezes the element list into an array and drops the list. Further addElement calls are
        // not possible after this, so all elements must be added before trimToSize.
        elements = elementList.isEmpty() ? EMPTY_ELEMENTS : elementList.toArray(new ElementData[elementList.size()]);
        elementList = null;
      }
    }
  }

  /**
   * Base class for holding all necessary information to render a geometry element
   */
  private static abstract class ElementData<T> {
    private final int fElementIndex;
    private final String fInterpolation;
    protected ArrayList<T> items = new ArrayList<T>(1);//optimized for size 1
    private T[] typedElements;

    protected ElementData(int aElementIndex, String aInterpolation) {
      this.fElementIndex = aElementIndex;
      this.fInterpolation = aInterpolation;
    }
    
    public boolean add(T e) {
      return items.add(e);
    }

    public T[] getTypedElements() {
      return typedElements;
    }

    public int getElementIndex() {
      return fElementIndex;
    }

    public String getInterpolation() {
      return fInterpolation;
    }

    public abstract ELinGeometryType getGeometryType();

    protected abstract T[] newArray(int length);

    @SuppressWarnings("unchecked")
    public void trimToSize() {
      //use the faster toArray with parameter argument
      typedElements = items.toArray(newArray(items.size()));
      items = null;
    }

  }

  private static class PointElementData extends ElementData<TLinPointGeometry> {

    public PointElementData(int aElementIndex) {
      // Points carry no interpolation of their own, so a fixed "linear" is stored.
      super(aElementIndex, "linear");
    }

    @Override
    public ELinGeometryType getGeometryType() {
      return ELinGeometryType.NODE;
    }

    protected TLinPointGeometry[] newPointArray(int aLength) {
      return new TLinPointGeometry[aLength];
    }

    @Override
    protected TLinPointGeometry[] newArray(int length) {
      return newPointArray(length);
    }

  }

  private static class EdgeElementData extends ElementData<TLinEdge> {
    /**
     * Creates a new element data object
     * @param aElementIndex the element index of this polyline
     * @param aInterpolation the interpolation of this polyline
     */
    public EdgeElementData(int aElementIndex, String aInterpolation) {
      super(aElementIndex, aInterpolation);
    }

    @Override
    public ELinGeometryType getGeometryType() {
      return ELinGeometryType.EDGE;
    }

    protected TLinEdge[] newEdgeArray(int aLength) {
      return new TLinEdge[aLength];
    }

    @Override
    protected TLinEdge[] newArray(int length) {
      return newEdgeArray(length);
    }

  }

  private static class FaceElementData extends ElementData<TLinFace> {
    public FaceElementData(int aElementIndex, String aInterpolation) {
      super(aElementIndex, aInterpolation);
    }

    @Override
    public ELinGeometryType getGeometryType() {
      return ELinGeometryType.FACE;
    }

    protected TLinFace[] newFaceArray(int aLength) {
      return new TLinFace[aLength];
    }

    @Override
    protected TLinFace[] newArray(int length) {
      return newFaceArray(length);
    }

  }

  private static class TextElementData extends ElementData<TLinTextGeometry> {

    public TextElementData(int aElementIndex) {
      super(aElementIndex, "linear");
    }

    public TLinTextGeometry getText() {
      // Returns the single text geometry, or null if none has been added yet. Only valid before
      // trimToSize.
      return items.size() > 0 ? items.get(0) : null;
    }

    @Override
    public ELinGeometryType getGeometryType() {
      return ELinGeometryType.TEXT;
    }

    protected TLinTextGeometry[] newTextArray(int aLength) {
      return new TLinTextGeometry[aLength];
    }

    @Override
    protected TLinTextGeometry[] newArray(int length) {
      return newTextArray(length);
    }

  }
}
