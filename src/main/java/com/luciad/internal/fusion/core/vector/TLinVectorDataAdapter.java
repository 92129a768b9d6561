/*
 * Stores and reads back the vector content of one tile as integer-linked tables wrapped around a
 * TLinVectorData store, so that one object serves both the side that writes a tile and the side
 * that reads it back. The write methods record feature elements with their nodes, edges and faces,
 * and record anchored features whose polylines, areas, points and texts may be built up from
 * pieces coming from several tiles. Each write returns an int link (a row in one table) that later
 * calls pass back in, and -1 marks a missing row or missing attributes. The read methods follow
 * the same links and push the data to handler interfaces in a fixed order of callbacks. The tile's
 * extent is computed once in the constructor and handed to the node table, while attribute tables
 * are keyed by coverage data type and created on first use.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableDescriptorRegistry;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.collections.ILcdIntList;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps two groups of records: feature rows (featureTable) that own nodes, edges and faces reached
 * through geometry links, and anchored-feature rows that own polylines, areas, anchored points and
 * texts described by tile pieces. Callers must not mix links from one group with methods of the
 * other.
 */
public class TLinVectorDataAdapter {

  private final TLinTileGrid tileGrid;
  /**
   * Tile extent from the grid's start and end values for this tile's level, row and column; the
   * same four values are given to the node table.
   */
  private final TLinTileGrid.Bounds bounds;
  private final TLfnTileCoordinates coordinates;
  /**
   * Taken from the tile grid, so every reference-dependent value, such as anchored-feature bounds,
   * uses the grid's geo reference.
   */
  private final ILcdGeoReference fGeoReference;
  /**
   * Backing store whose tables the wrappers below operate on; it is null in anchor-only copies.
   */
  private final TLinVectorData rawVectorData;

  /**
   * Each wrapper operates on the raw table of the same role. The read loops walk the
   * anchored-feature, face, edge-link, node-link, text, feature and node tables with indexes from
   * 0 to size(), so links into those tables are row indexes.
   */
  private final IdTable idTable;
  private final TLinTileTable tileTable;
  private final TLinFeatureTable featureTable;
  private final TLinAnchoredFeatureTable anchoredFeatureTable;
  private final TLinNodeTable nodeTable;
  private final TLinNodeLinkTable nodeLinkTable;
  private final TLinPolylineTable polylineTable;
  private final TLinEdgeTable edgeTable;
  private final TLinEdgeLinkTable edgeLinkTable;
  /**
   * Holds edges that are internal to a face; ring entries flagged as internal point here and not
   * into edgeLinkTable.
   */
  private final InternalEdgeLinkTable internalEdgeLinkTable;
  private final AreaTable areaTable;
  private final AreaRingTable areaRingTable;
  private final RingTable ringTable;
  private final FaceTable faceTable;
  private final TLinTextTable textTable;
  private final TLinFontTable fontTable;
  /**
   * Coverage data type to attribute table. It is seeded in the constructor from the raw store's
   * attribute tables and grows lazily in getAttributesTable.
   */
  private final Map<TLcdDataType, DataObjectTable> attributesTables = new HashMap<>();

  /**
   * The coverage data model; its dependencies are used to resolve raw attribute tables and stored
   * qualified type names back to data types.
   */
  private final TLcdDataModel dataModel;
  private final String dataModelPrefix;
  private final TLinDataTypeMapperRegistry dataTypeMapperRegistry;

  /**
   * Builds an empty TLinVectorData from the descriptor registry and delegates to the main
   * constructor.
   */
  public TLinVectorDataAdapter( TLfnTileCoordinates aCoordinates,
                                TLinTileGrid aTileGrid,
                                TLinTableDescriptorRegistry aTableDescriptorRegistry,
                                TLinDataTypeMapperRegistry aDataTypeMapperRegistry,
                                TLcdDataModel aCoverageDataModel,
                                String aDataModelPrefix,
                                int aMajorVersion ) {
    this( aCoordinates, aTileGrid, aDataTypeMapperRegistry, new TLinVectorData( aTableDescriptorRegistry ), aCoverageDataModel, aDataModelPrefix );
  }

  /**
   * Wraps every raw table and derives the tile extent. All wrappers must exist before the
   * attribute loop runs, because that loop reads rawVectorData and dataModel.
   */
  public TLinVectorDataAdapter( TLfnTileCoordinates aCoordinates,
                                TLinTileGrid aTileGrid,
                                TLinDataTypeMapperRegistry aDataTypeMapperRegistry,
                                TLinVectorData aRawVectorData,
                                TLcdDataModel aCoverageDataModel,
                                String aDataModelPrefix ) {
    tileGrid = aTileGrid;
    dataModel = aCoverageDataModel;
    dataModelPrefix = aDataModelPrefix;
    fGeoReference = aTileGrid.getGeoReference();
    coordinates = aCoordinates;
    idTable = new IdTable( aRawVectorData.getIdTable() );
    tileTable = new TLinTileTable( aRawVectorData.getTileTable() );
    featureTable = new TLinFeatureTable( aRawVectorData.getFeatureTable() );
    anchoredFeatureTable = new TLinAnchoredFeatureTable( aRawVectorData.getAnchoredFeatureTable() );
    // Start and end coordinates of this one tile, taken at its level: column gives X, row gives Y.
    double x0 = aTileGrid.getStartX( aCoordinates.getLevel(), aCoordinates.getColumn() );
    double y0 = aTileGrid.getStartY( aCoordinates.getLevel(), aCoordinates.getRow() );
    double x1 = aTileGrid.getEndX( aCoordinates.getLevel(), aCoordinates.getColumn() );
    double y1 = aTileGrid.getEndY( aCoordinates.getLevel(), aCoordinates.getRow() );
    // The node table is the only wrapper that receives the tile extent.
    nodeTable = new TLinNodeTable( aRawVectorData.getNodeTable(), fGeoReference, x0, y0, x1, y1 );
    nodeLinkTable = new TLinNodeLinkTable( aRawVectorData.getNodeLinkTable() );
    polylineTable = new TLinPolylineTable( aRawVectorData.getPolylineTable() );
    edgeTable = new TLinEdgeTable( aRawVectorData.getEdgeTable() );
    edgeLinkTable = new TLinEdgeLinkTable( aRawVectorData.getEdgeLinkTable() );
    internalEdgeLinkTable = new InternalEdgeLinkTable( aRawVectorData.getInternalEdgeLinkTable() );
    areaTable = new AreaTable( aRawVectorData.getAreaTable() );
    areaRingTable = new AreaRingTable( aRawVectorData.getAreaRingTable() );
    faceTable = new FaceTable( aRawVectorData.getFaceTable() );
    ringTable = new RingTable( aRawVectorData.getRingTable() );
    textTable = new TLinTextTable( aRawVectorData.getTextTable() );
    fontTable = new TLinFontTable( aRawVectorData.getFontTable() );
    rawVectorData = aRawVectorData;
    bounds = new TLinTileGrid.Bounds( x0, y0, x1, y1 );
    dataTypeMapperRegistry = aDataTypeMapperRegistry;
    // Registers the attribute tables already present in the raw store under their resolved types,
    // so that new rows of a known type go to the existing table and not to a second one.
    for ( TLinTable table : rawVectorData.getAttributesTables() ) {
      TLcdDataType dataType = rawVectorData.getDataType( table, dataModel.getDependencies() );
      attributesTables.put( dataType, new DataObjectTable( dataTypeMapperRegistry, table, dataType ) );
    }
  }

  public TLinTileGrid getTileGrid() {
    return tileGrid;
  }

  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  public TLfnTileCoordinates getCoordinates() {
    return coordinates;
  }

  public TLinTileGrid.Bounds getBounds() {
    return bounds;
  }

  /**
   * Adds one feature row for one element of a feature, linked to the id and the anchor tile. The
   * returned feature link is the handle that addNode, linkNode, addFace, linkEdge and addEdge
   * take.
   */
  public int addFeatureElement( String aId,
                                int aConversionLevel,
                                int aElementIndex,
                                ELinGeometryType aType,
                                String aInterpolation,
                                TLfnTileCoordinates aAnchorTile ) {
    // Anchoring methods use getOrAddLink, so a new id gets a link here; the pure lookup getLink is
    // used on the read side.
    int idLink = idTable.getOrAddLink( aId );
    int anchorTileLink = tileTable.addTile( aAnchorTile );

    return featureTable.addFeature( idLink, aConversionLevel, anchorTileLink, aElementIndex, aType, aInterpolation );
  }

  /**
   * Adds a new anchored-feature row of type NODE with "linear" interpolation on each call. The
   * geometry link stored is the tile link of aTile, which getAnchoredPoint later turns back into
   * tile coordinates.
   */
  public int anchorPoint( String aId,
                          int aConversionLevel,
                          TLfnTileCoordinates aAnchorTile,
                          ILcdBounds aBounds,
                          int aElementIndex,
                          ILcdDataObject aDataObject,
                          TLfnTileCoordinates aTile ) {

    int idLink = idTable.getOrAddLink( aId );
    int anchorTileLink = tileTable.addTile( aAnchorTile );

    int geometryTileLink = tileTable.addTile( aTile );
    // The data object's type is mapped to its coverage type first, so the stored qualified name
    // and the attribute table both refer to the coverage type.
    TLcdDataType covDataType = getCoverageDataType( aDataObject.getDataType() );
    String dataType = getQualifiedDataTypeName( covDataType );
    // The result is -1 when the coverage type declares no properties; no attribute row is written
    // then.
    int attributesLink = addAttributes( covDataType, idLink, aDataObject );
    return anchoredFeatureTable.addAnchoredFeature( idLink, aConversionLevel, anchorTileLink, aBounds, aElementIndex, ELinGeometryType.NODE, "linear", geometryTileLink, dataType, attributesLink );
  }

  /**
   * Convenience form that unpacks the point's x, y and z.
   */
  public int addNode( ILcdPoint aNode, int aFeatureLink ) {
    return addNode( aNode.getX(), aNode.getY(), aNode.getZ(), aFeatureLink );
  }

  /**
   * The node-link row ties a feature to a node, and that row is then added as the feature's
   * geometry link. getPointNodes reports only nodes that were linked this way, not every node
   * added.
   */
  public void linkNode( int aFeatureLink,
                        int aNodeLink ) {
    int nodeLinkLink = nodeLinkTable.addNodeLink( aFeatureLink, aNodeLink );
    featureTable.addGeometryLink( aFeatureLink, nodeLinkLink );
  }

  /**
   * Stores the coordinates with a back-link to the feature; getFeatureIds and getNodeLink later
   * read these back-links.
   */
  public int addNode( double aX,
                      double aY,
                      double aZ,
                      int aFeatureLink ) {
    return nodeTable.addNode( aX, aY, aZ, aFeatureLink );
  }

  /**
   * Builds the outer ring from parallel arrays of flags and links, then one single-entry ring per
   * inner edge link, then the face row. For example, addFace(f, {false, true}, {4, 7}, 9, 11)
   * gives an outer ring with edge-link 4 and internal edge link 7, plus two inner rings that hold
   * only 9 and 11.
   */
  public void addFace( int aFeatureLink,
                       boolean[] aOuterRingEdgeInternal,
                       int[] aOuterRingEdgeLinkLinks,
                       int... aInnerRingEdgesLinkLink ) {
    // A true flag makes handleFaceRing resolve that entry through internalEdgeLinkTable, so each
    // link must come from linkInternalEdge when its flag is true and from linkEdge when it is
    // false.
    int outerRingLink = ringTable.addRing( aOuterRingEdgeInternal, aOuterRingEdgeLinkLinks );
    int[] innerRingLinks = new int[aInnerRingEdgesLinkLink.length];
    for ( int i = 0; i < aInnerRingEdgesLinkLink.length; i++ ) {
      // Inner rings are stored with the flag false, so each inner link must come from linkEdge.
      innerRingLinks[i] = ringTable.addRing( new boolean[]{false}, new int[]{aInnerRingEdgesLinkLink[i]} );
    }

    // The face is also added as a geometry link of the feature; findEdgeLink reaches faces of FACE
    // features through these links.
    int faceLink = faceTable.addFace( aFeatureLink, outerRingLink, innerRingLinks );
    featureTable.addGeometryLink( aFeatureLink, faceLink );
  }

  /**
   * Records one tile piece of a polyline element. For example, the first call for id "r", element
   * 0 finds no row and creates both the line and the anchored feature. A later call for "r",
   * element 0 from another tile finds an element count of 1 > 0 and only appends the new piece. A
   * call for "r", element 1 finds 1 > 1 false and goes through the creating branch again.
   */
  public int anchorPolyline( String aId,
                             int aConversionLevel,
                             int aElementIndex,
                             String aInterpolation,
                             TLfnTileCoordinates aAnchorTile,
                             ILcdBounds aBounds,
                             ILcdDataObject aDataObject,
                             TLfnTileCoordinates aTile,
                             int aEdgeIndex,
                             int aEdgeIndexCount ) {
    int idLink = idTable.getOrAddLink( aId );
    int anchorTileLink = tileTable.addTile( aAnchorTile );

    int geometryTileLink = tileTable.addTile( aTile );
    // getRow returns -1 when no anchored feature exists yet for this id link.
    int anchoredFeatureLink = anchoredFeatureTable.getRow( idLink );
    if ( anchoredFeatureLink != -1 && anchoredFeatureTable.getElementCount( anchoredFeatureLink ) > aElementIndex ) {
      int polylineLink = getAnchoredFeatureGeometryLink( anchoredFeatureLink, aElementIndex );
      // Appends a piece (tile link, first edge index, edge count) to the existing line; the pieces
      // are later reported one by one in getAnchoredPolyline.
      polylineTable.appendToLine( polylineLink, geometryTileLink, aEdgeIndex, aEdgeIndexCount );
    }
    else {
      int polylineLink = polylineTable.addLine( geometryTileLink, aEdgeIndex, aEdgeIndexCount );
      TLcdDataType covDataType = getCoverageDataType( aDataObject.getDataType() );
      String dataType = getQualifiedDataTypeName( covDataType );
      // An attribute row is written each time a new element is created, not only for the first
      // element of the id.
      int attributesLink = addAttributes( covDataType, idLink, aDataObject );
      anchoredFeatureLink = anchoredFeatureTable.addAnchoredFeature( idLink, aConversionLevel, anchorTileLink, aBounds, aElementIndex, ELinGeometryType.EDGE, aInterpolation, polylineLink, dataType, attributesLink );
    }
    return anchoredFeatureLink;
  }

  /**
   * Records one tile piece of one ring of an area element. For an element that already exists, the
   * piece either starts a new ring, found by ring index, or extends the ring it matches. Otherwise
   * a new area is created that starts with this ring, together with an anchored-feature row.
   */
  public int anchorArea( String aId,
                         int aConversionLevel,
                         int aElementIndex,
                         String aInterpolation,
                         TLfnTileCoordinates aAnchorTile,
                         ILcdBounds aBounds,
                         ILcdDataObject aDataObject,
                         TLfnTileCoordinates aTile,
                         int aRingIndex,
                         int aEdgeIndex,
                         int aEdgeCount ) {
    int idLink = idTable.getOrAddLink( aId );
    int anchorTileLink = tileTable.addTile( aAnchorTile );

    int geometryTileLink = tileTable.addTile( aTile );
    int anchoredFeatureLink = anchoredFeatureTable.getRow( idLink );
    if ( anchoredFeatureLink != -1 && anchoredFeatureTable.getElementCount( anchoredFeatureLink ) > aElementIndex ) {
      int areaLink = getAnchoredFeatureGeometryLink( anchoredFeatureLink, aElementIndex );
      // The ring is matched by its ring index (for example 0 for the outline and 1 for a hole),
      // not by position in the area's ring range.
      int areaRingLink = findAreaRing( areaLink, aRingIndex );
      if ( areaRingLink == -1 ) {
        areaRingLink = areaRingTable.addAreaRing( aRingIndex, geometryTileLink, aEdgeIndex, aEdgeCount );
        areaTable.addAreaRingLink( areaLink, areaRingLink );
      }
      else {
        // Adds more edges from another tile to a ring that already exists.
        areaRingTable.addEdgesToAreaRing( areaRingLink, geometryTileLink, aEdgeIndex, aEdgeCount );
      }
    }
    else {
      int areaRingLink = areaRingTable.addAreaRing( aRingIndex, geometryTileLink, aEdgeIndex, aEdgeCount );
      // The area is created with its first ring, so later calls only need addAreaRingLink for
      // further rings.
      int areaLink = areaTable.newArea( areaRingLink );
      TLcdDataType covDataType = getCoverageDataType( aDataObject.getDataType() );
      String dataType = getQualifiedDataTypeName( covDataType );
      int attributesLink = addAttributes( covDataType, idLink, aDataObject );

      int afl = anchoredFeatureTable.addAnchoredFeature( idLink, aConversionLevel, anchorTileLink, aBounds, aElementIndex, ELinGeometryType.FACE, aInterpolation, areaLink, dataType, attributesLink );

      // When the id already has a row, the new element must land in that same row; a different
      // returned row raises AssertionError, so elements of one id cannot be spread over separate
      // rows.
      if ( anchoredFeatureLink == -1 ) {
        anchoredFeatureLink = afl;
      }
      else if ( afl != anchoredFeatureLink ) {
        throw new AssertionError( "Adding feature element to inactive feature" );
      }
    }
    return anchoredFeatureLink;
  }

  /**
   * Call this after all pieces of a ring are anchored, to store the ring's total edge count, which
   * getAnchoredArea reports through AreaHandler.ring. If the ring index is not found, nothing is
   * stored.
   */
  public void finishAnchorArea( String aId, int aElementIndex, int aRingIndex, int aTotalEdgeCount ) {
    int idLink = idTable.getOrAddLink( aId );
    int anchoredFeatureLink = anchoredFeatureTable.getRow( idLink );
    int areaLink = getAnchoredFeatureGeometryLink( anchoredFeatureLink, aElementIndex );
    int areaRingLink = findAreaRing( areaLink, aRingIndex );
    if ( areaRingLink != -1 ) {
      areaRingTable.setTotalEdgeCount( areaRingLink, aTotalEdgeCount );
    }
  }

  /**
   * Scans the area's ring range in order and returns the first area-ring link whose stored ring
   * index matches, or -1. The cost grows with the number of rings of the area.
   */
  private int findAreaRing( int aAreaLink, int aRingIndex ) {
    int from = areaTable.getInclusiveBeginIndex( aAreaLink );
    int to = areaTable.getExclusiveEndIndex( aAreaLink );
    for ( int i = from; i < to; i++ ) {
      int areaRingLink = areaTable.getAreaRingLink( i );
      int ringIndex = areaRingTable.getRingIndex( areaRingLink );
      if ( ringIndex == aRingIndex ) {
        return areaRingLink;
      }
    }
    return -1;
  }

  /**
   * Writes a font row and a text row, then an anchored-feature row of type TEXT whose geometry
   * link is the text row. Readers therefore go through two links, anchored feature to text and
   * text to tile, to reach the geometry tile.
   */
  public int anchorText( String aId,
                         int aFeatureLink,
                         int aConversionLevel,
                         TLfnTileCoordinates aAnchorTile,
                         ILcdBounds aBounds,
                         int aElementIndex,
                         ILcdDataObject aDataObject,
                         TLfnTileCoordinates aGeometryTile,
                         int aHorizontalAlignment,
                         int aVerticalAlignment,
                         String aText,
                         double aCharacterWidth,
                         double aCharacterHeight,
                         double aKerning ) {
    int idLink = idTable.getOrAddLink( aId );
    int anchorTileLink = tileTable.addTile( aAnchorTile );

    int geometryTileLink = tileTable.addTile( aGeometryTile );
    TLcdDataType covDataType = getCoverageDataType( aDataObject.getDataType() );
    String dataType = getQualifiedDataTypeName( covDataType );
    int attributesLink = addAttributes( covDataType, idLink, aDataObject );

    // A new font row is added on each call, with an empty font name, SERIF and a last argument of
    // 0; only width, height and kerning come from the caller.
    int fontLink = fontTable.addFont( "", ELinLogicalFont.SERIF, aCharacterWidth, aCharacterHeight, aKerning, 0 );
    // aFeatureLink is stored in the text row, and getTexts uses it to look up id, element index
    // and anchor tile in featureTable, so it must be a valid feature link.
    int textLink = textTable.addText( aFeatureLink, ELinGeometryType.NODE, geometryTileLink, fontLink, aText, aHorizontalAlignment, aVerticalAlignment );
    return anchoredFeatureTable.addAnchoredFeature( idLink, aConversionLevel, anchorTileLink, aBounds, aElementIndex, ELinGeometryType.TEXT, "linear", textLink, dataType, attributesLink );
  }

  /**
   * Returns the attribute row link, or -1 when the type has no attribute table.
   */
  private int addAttributes( TLcdDataType aDataType, int aIdLink, ILcdDataObject aDataObject ) {
    int attributesLink = -1;

    DataObjectTable attributesTable = getAttributesTable( aDataType );
    if ( attributesTable != null ) {
      attributesLink = attributesTable.addRow( aIdLink, aDataObject );
    }

    return attributesLink;
  }

  /**
   * Returns null for types with no declared properties, so such types never get a table. Other
   * types get their table from the map or, on first use, from the raw store, and the result is
   * cached.
   */
  private DataObjectTable getAttributesTable( TLcdDataType aCoverageDataType ) {
    if ( aCoverageDataType.getDeclaredProperties().isEmpty() ) {
      return null;
    }

    DataObjectTable attributesTable = attributesTables.get( aCoverageDataType );

    if ( attributesTable == null ) {
      // Not seen this (coverage) data type before, add new table.
      TLinTable table = rawVectorData.getAttributesTable( aCoverageDataType );
      attributesTable = new DataObjectTable( dataTypeMapperRegistry, table, aCoverageDataType );
      attributesTables.put( aCoverageDataType, attributesTable );
    }

    return attributesTable;
  }

  /**
   * Maps an asset or coverage type to the coverage type through TLinCoreUtil, using this adapter's
   * model and prefix.
   */
  private TLcdDataType getCoverageDataType( TLcdDataType aAssetOrCoverageDataType ) {
    return TLinCoreUtil.getCoverageDataType( dataModel, dataModelPrefix, aAssetOrCoverageDataType );
  }

  /**
   * Reverse of getQualifiedDataTypeName. For example, "a.b.C" looks up dependency "a.b" and its
   * declared type "C". An empty name, or a model that is not a dependency, yields null.
   */
  private TLcdDataType getDeclaredDataType( String aDataTypeName ) {
    if ( aDataTypeName.length() == 0 ) {
      return null;
    }

    String modelName = getDataModelName( aDataTypeName );
    // The local variable hides the field of the same name; the field is reached through
    // this.dataModel.
    TLcdDataModel dataModel = this.dataModel.getDependency( modelName );

    if ( dataModel == null ) {
      return null;
    }

    return dataModel.getDeclaredType( getDataTypeName( aDataTypeName ) );
  }

  /**
   * Builds "model.type", the form stored with anchored features and parsed back by
   * getDeclaredDataType.
   */
  private static String getQualifiedDataTypeName( TLcdDataType aDataType ) {
    return aDataType.getDataModel().getName() + "." + aDataType.getName();
  }

  /**
   * Splits at the last dot, so "a.b.C" gives "a.b". Model names may contain dots, but type names
   * may not. With no dot, lastIndexOf gives -1 and substring throws
   * StringIndexOutOfBoundsException.
   */
  private static String getDataModelName( String aDataTypeName ) {
    int lastIndexOf = aDataTypeName.lastIndexOf( '.' );
    return aDataTypeName.substring( 0, lastIndexOf );
  }

  /**
   * "a.b.C" gives "C". With no dot, -1 + 1 = 0 and the whole string comes back.
   */
  private static String getDataTypeName( String aDataTypeName ) {
    int lastIndexOf = aDataTypeName.lastIndexOf( '.' );
    return aDataTypeName.substring( lastIndexOf + 1 );
  }

  /**
   * Adds an edge-link row tying a feature to an edge, with ring index, first edge index, edge
   * count and node ids. Only EDGE features also get it as a geometry link; face edges are reached
   * through rings built in addFace.
   */
  public int linkEdge( int aFeatureLink, int aRingIndex, int aEdgeIndex, int aEdgeIndexCount, ILcdIntList aNodeIds, int aEdgeLink ) {
    int edgeLinkLink = edgeLinkTable.addEdgeLink( aFeatureLink, aRingIndex, aEdgeIndex, aEdgeIndexCount, aNodeIds, aEdgeLink );
    if ( featureTable.getGeometryType( aFeatureLink ) == ELinGeometryType.EDGE ) {
      featureTable.addGeometryLink( aFeatureLink, edgeLinkLink );
    }
    return edgeLinkLink;
  }

  /**
   * The returned link is what a ring entry flagged as internal must hold.
   */
  public int linkInternalEdge( int[] aNodeIds, int aEdgeLink ) {
    return internalEdgeLinkTable.addEdge( aEdgeLink, aNodeIds );
  }

  /**
   * Adds every point as a new node row with a back-link to the feature, so a point shared by two
   * edges is stored once per edge. The node links are fed to the edge table in point order,
   * followed by the feature back-link, and endEdge returns the new edge's link.
   */
  public int addEdge( ILcdPointList aPoints, int aFeatureLink ) {
    int n = aPoints.getPointCount();
    for ( int i = 0; i != n; i++ ) {
      ILcdPoint p = aPoints.getPoint( i );
      int nodeLink = nodeTable.addNode( p.getX(), p.getY(), p.getZ(), aFeatureLink );
      edgeTable.addNodeLink( nodeLink );
    }
    edgeTable.addFeatureBacklink( aFeatureLink );
    return edgeTable.endEdge();
  }

  /**
   * Resolves the anchored feature's id link through the id table.
   */
  public String getAnchoredFeatureId( int aAnchoredFeatureLink ) {
    int idLink = anchoredFeatureTable.getIdLink( aAnchoredFeatureLink );
    return idTable.getId( idLink );
  }

  public ELinGeometryType getAnchoredFeatureGeometryType( int aAnchoredFeatureLink, int aElementIndex ) {
    return anchoredFeatureTable.getGeometryType( aAnchoredFeatureLink, aElementIndex );
  }

  public String getAnchoredFeatureGeometryInterpolation( int aAnchoredFeatureLink, int aElementIndex ) {
    return anchoredFeatureTable.getGeometryInterpolation( aAnchoredFeatureLink, aElementIndex );
  }

  /**
   * For polylines and areas this is the line or area link; for points it is a tile link; for texts
   * it is a text link.
   */
  public int getAnchoredFeatureGeometryLink( int aAnchoredFeatureLink, int aElementIndex ) {
    return anchoredFeatureTable.getGeometryLink( aAnchoredFeatureLink, aElementIndex );
  }

  public int getAnchoredFeatureElementCount( int aAnchoredFeatureLink ) {
    return anchoredFeatureTable.getElementCount( aAnchoredFeatureLink );
  }

  /**
   * Follows the link from the anchored feature to the text row, then from the text row to its
   * geometry tile link.
   */
  public int getTextGeometryTileLink( int aAnchoredFeatureLink, int aElementIndex ) {
    int textLink = anchoredFeatureTable.getGeometryLink( aAnchoredFeatureLink, aElementIndex );
    return textTable.getGeometryLink( textLink );
  }

  /**
   * Anchored points store a tile link as their geometry link, so only the tile coordinates are
   * reported.
   */
  public void getAnchoredPoint( int aGeometryLink, PointHandler aHandler ) {
    aHandler.point( getTileCoordinates( aGeometryLink ) );
  }

  /**
   * Takes a text link, not a tile link, and follows it once more to the tile.
   */
  public void getAnchoredText( int aGeometryLink, PointHandler aHandler ) {
    int realGeometryLink = textTable.getGeometryLink( aGeometryLink );
    aHandler.point( getTileCoordinates( realGeometryLink ) );
  }

  /**
   * Resolves the element's line link and delegates to the link-based form.
   */
  public void getAnchoredPolyline( int aAnchoredFeatureLink, int aElementIndex, PolylineHandler aHandler ) {
    int geometryLink = getAnchoredFeatureGeometryLink( aAnchoredFeatureLink, aElementIndex );
    getAnchoredPolyline( geometryLink, aHandler );
  }

  /**
   * Reports each stored piece in insertion order as one edge call with its tile and edge range.
   */
  public void getAnchoredPolyline( int aGeometryLink, PolylineHandler aHandler ) {
    int from = polylineTable.getInclusiveBeginIndex( aGeometryLink );
    int to = polylineTable.getExclusiveEndIndex( aGeometryLink );
    for ( int i = from; i < to; i++ ) {
      int tileLink = polylineTable.getTileLink( i );
      int edgeIndex = polylineTable.getEdgeIndex( i );
      int edgeIndexCount = polylineTable.getEdgeIndexCount( i );
      TLfnTileCoordinates tileCoordinates = getTileCoordinates( tileLink );
      aHandler.edge( tileCoordinates, edgeIndex, edgeIndexCount );
    }
  }

  /**
   * Resolves the element's area link and delegates to the link-based form.
   */
  public void getAnchoredArea( int aAnchoredFeatureLink, int aElementIndex, AreaHandler aHandler ) {
    int geometryLink = getAnchoredFeatureGeometryLink( aAnchoredFeatureLink, aElementIndex );
    getAnchoredArea( geometryLink, aHandler );
  }

  /**
   * For each ring of the area, calls ring() once and then edge() once per piece of that ring.
   * Rings come in the order they were linked to the area, which need not be ring-index order.
   */
  public void getAnchoredArea( int aGeometryLink, AreaHandler aHandler ) {
    int from = areaTable.getInclusiveBeginIndex( aGeometryLink );
    int to = areaTable.getExclusiveEndIndex( aGeometryLink );
    for ( int i = from; i < to; i++ ) {
      int areaRingLink = areaTable.getAreaRingLink( i );
      int ringFrom = areaRingTable.getInclusiveBeginIndex( areaRingLink );
      int ringTo = areaRingTable.getExclusiveEndIndex( areaRingLink );
      int ringIndex = areaRingTable.getRingIndex( areaRingLink );
      // Holds whatever finishAnchorArea stored for this ring.
      int totalEdgeCount = areaRingTable.getTotalEdgeCount( areaRingLink );
      aHandler.ring( ringIndex, totalEdgeCount );
      for ( int j = ringFrom; j < ringTo; j++ ) {
        int tileLink = areaRingTable.getTileLink( j );
        int edgeIndex = areaRingTable.getEdgeIndex( j );
        int edgeIndexCount = areaRingTable.getEdgeIndexCount( j );
        TLfnTileCoordinates tileCoordinates = getTileCoordinates( tileLink );
        aHandler.edge( tileCoordinates, edgeIndex, edgeIndexCount );
      }
    }
  }

  /**
   * Visits every anchored-feature row, from 0 up to size.
   */
  public void getAnchoredFeatures( AnchoredFeatureHandler aHandler ) {
    for ( int row = 0; row < anchoredFeatureTable.size(); row++ ) {
      getAnchoredFeature( row, aHandler );
    }
  }

  /**
   * Reports the row's header, then, only if handler.feature returns true, each element in index
   * order and then every non-null attribute. The data type is resolved from the stored qualified
   * name, and the bounds are expressed in the tile grid's geo reference.
   */
  public void getAnchoredFeature( int aAnchoredFeatureLink, AnchoredFeatureHandler aHandler ) {
    int idLink = anchoredFeatureTable.getIdLink( aAnchoredFeatureLink );
    int conversionLevel = anchoredFeatureTable.getConversionLevel( aAnchoredFeatureLink );
    int anchorTileLink = anchoredFeatureTable.getAnchorTileLink( aAnchoredFeatureLink );
    String id = idTable.getId( idLink );
    int anchorTileLevel = tileTable.getLevel( anchorTileLink );
    long anchorTileRow = tileTable.getRow( anchorTileLink );
    long anchorTileColumn = tileTable.getColumn( anchorTileLink );
    int elementCount = anchoredFeatureTable.getElementCount( aAnchoredFeatureLink );
    String dataTypeName = anchoredFeatureTable.getDataType( aAnchoredFeatureLink );
    ILcdBounds bounds = anchoredFeatureTable.getBounds( aAnchoredFeatureLink, tileGrid.getGeoReference() );
    TLcdDataType dataType = getDeclaredDataType( dataTypeName );
    int link = anchoredFeatureTable.getAttributesLink( aAnchoredFeatureLink );
    if ( aHandler.feature( aAnchoredFeatureLink, id, bounds, conversionLevel, anchorTileLevel, anchorTileRow, anchorTileColumn, dataType, elementCount ) ) {
      for ( int i1 = 0; i1 < elementCount; i1++ ) {
        ELinGeometryType geometryType = anchoredFeatureTable.getGeometryType( aAnchoredFeatureLink, i1 );
        String geometryInterpolation = anchoredFeatureTable.getGeometryInterpolation( aAnchoredFeatureLink, i1 );
        int geometryLink = anchoredFeatureTable.getGeometryLink( aAnchoredFeatureLink, i1 );
        aHandler.featureElement( i1, geometryType, geometryInterpolation, geometryLink );
      }
      // Attributes are reported only when an attribute row was written, that is, when the link is
      // 0 or more.
      if ( link >= 0 ) {
        DataObjectTable table = getAttributesTable( dataType );
        int propertyCount = table.getPropertyCount();
        for ( int i1 = 0; i1 < propertyCount; i1++ ) {
          Object value = table.getValue( link, i1 );
          if ( value != null ) {
            String name = table.getPropertyName( i1 );
            aHandler.attribute( name, value );
          }
        }
      }
    }
  }

  /**
   * Lighter walk over the elements of one row, without interpolation, header or attributes.
   */
  public void getElements( int aAnchoredFeatureLink, AnchoredFeatureElementHandler aHandler ) {
    int elementCount = anchoredFeatureTable.getElementCount( aAnchoredFeatureLink );
    for ( int i = 0; i < elementCount; i++ ) {
      ELinGeometryType geometryType = anchoredFeatureTable.getGeometryType( aAnchoredFeatureLink, i );
      int geometryLink = anchoredFeatureTable.getGeometryLink( aAnchoredFeatureLink, i );
      aHandler.featureElement( i, geometryType, geometryLink );
    }
  }

  /**
   * Rebuilds tile coordinates from the level, row and column stored in the tile table.
   */
  public TLfnTileCoordinates getTileCoordinates( int tileLink ) {
    long column = tileTable.getColumn( tileLink );
    long row = tileTable.getRow( tileLink );
    int level = tileTable.getLevel( tileLink );
    return TLinTileCoordinatesUtil.getInstance( level, row, column );
  }

  /**
   * Feature-side counterpart of getAnchoredFeatureId, for feature links.
   */
  public String getFeatureId( int aFeatureLink ) {
    int featureIdLink = featureTable.getFeatureIdLink( aFeatureLink );
    return idTable.getId( featureIdLink );
  }

  public int getElementIndex( int aFeatureLink ) {
    return featureTable.getElementIndex( aFeatureLink );
  }

  public ELinGeometryType getFeatureGeometryType( int aFeatureLink ) {
    return featureTable.getGeometryType( aFeatureLink );
  }

  public TLfnTileCoordinates getFeatureAnchorTile( int aFeatureLink ) {
    return getTileCoordinates( featureTable.getAnchorTileLink( aFeatureLink ) );
  }

  /**
   * Uses getLink, so this lookup does not add the id to the table.
   */
  public int getAnchoredFeatureLink( String aId ) {
    int idLink = idTable.getLink( aId );
    return anchoredFeatureTable.getRow( idLink );
  }

  public int getFeatureElementCount() {
    return featureTable.size();
  }

  public int getAnchoredFeatureCount() {
    return anchoredFeatureTable.size();
  }

  /**
   * Finds the edge-link row of a feature element whose ring index and first edge index match. EDGE
   * features search their geometry links directly. FACE features search every face ring, skipping
   * internal entries, which carry no ring or edge index. Returns -1 when nothing matches or the
   * feature has another type.
   */
  private int findEdgeLink( int aIdLink, int aElementIndex, int aRingIndex, int aFirstEdgeIndex ) {
    int featureLink = findFeatureLink( aIdLink, aElementIndex );
    if ( featureLink == -1 ) {
      return -1;
    }

    ELinGeometryType geometryType = featureTable.getGeometryType( featureLink );
    if ( geometryType == ELinGeometryType.EDGE ) {
      int geometryLinksFrom = featureTable.getGeometryLinksInclusiveBeginIndex( featureLink );
      int geometryLinksTo = featureTable.getGeometryLinksExclusiveEndIndex( featureLink );
      for ( int geometryLinkIndex = geometryLinksFrom; geometryLinkIndex != geometryLinksTo; geometryLinkIndex++ ) {
        int edgeLinkLink = featureTable.getGeometryLink( geometryLinkIndex );
        if ( edgeLinkTable.getRingIndex( edgeLinkLink ) == aRingIndex && edgeLinkTable.getFirstEdgeIndex( edgeLinkLink ) == aFirstEdgeIndex ) {
          return edgeLinkLink;
        }
      }
    }
    else if ( geometryType == ELinGeometryType.FACE ) {
      int geometryLinksFrom = featureTable.getGeometryLinksInclusiveBeginIndex( featureLink );
      int geometryLinksTo = featureTable.getGeometryLinksExclusiveEndIndex( featureLink );
      for ( int geometryLinkIndex = geometryLinksFrom; geometryLinkIndex != geometryLinksTo; geometryLinkIndex++ ) {
        int faceLink = featureTable.getGeometryLink( geometryLinkIndex );

        int innerRingLinksFrom = faceTable.getInnerRingBegin( faceLink );
        int innerRingLinksTo = faceTable.getInnerRingEnd( faceLink );
        // The outer ring plus the inner range. For example, an inner range from 5 to 7 gives 1 + 2
        // = 3 rings: ring 0 is the outer ring, ring 1 uses inner link 5 and ring 2 uses inner link
        // 6.
        int faceRingCount = 1 + ( innerRingLinksTo - innerRingLinksFrom );

        for ( int faceRingIndex = 0; faceRingIndex != faceRingCount; faceRingIndex++ ) {
          int faceRingLink = faceRingIndex == 0
            ? faceTable.getOuterRingLink( faceLink )
            : faceTable.getInnerRingLink( innerRingLinksFrom + faceRingIndex - 1 );

          int edgeLinkLinksFrom = ringTable.getInclusiveBeginIndex( faceRingLink );
          int edgeLinkLinksTo = ringTable.getExclusiveEndIndex( faceRingLink );
          for ( int edgeLinkLinkIndex = edgeLinkLinksFrom; edgeLinkLinkIndex != edgeLinkLinksTo; edgeLinkLinkIndex++ ) {
            if ( !ringTable.isInternal( edgeLinkLinkIndex ) ) {
              int edgeLinkLink = ringTable.getEdgeLinkLink( edgeLinkLinkIndex );
              if ( edgeLinkTable.getRingIndex( edgeLinkLink ) == aRingIndex && edgeLinkTable.getFirstEdgeIndex( edgeLinkLink ) == aFirstEdgeIndex ) {
                return edgeLinkLink;
              }
            }
          }

        }
      }
    }

    return -1;
  }

  /**
   * Linear scan that returns the first feature row with this id link and element index, or -1.
   */
  private int findFeatureLink( int aIdLink, int aElementIndex ) {
    for ( int i = 0; i < featureTable.size(); i++ ) {
      if ( aIdLink == featureTable.getFeatureIdLink( i ) && aElementIndex == featureTable.getElementIndex( i ) ) {
        return i;
      }
    }
    return -1;
  }


  /**
   * Finds one edge by feature id, element, ring and first edge index, and reports it with
   * edgeIndexCount -1. Only if handler.edge returns true does it report each node. Node id j pairs
   * with node link j, because the id range and the node-link range are walked in step.
   */
  public void getEdge( String aFeatureId, int aElementIndex, int aRingIndex, int aEdgeIndex, boolean aIncludeFeatureIds, EdgeHandler aHandler ) {
    int idLink = idTable.getLink( aFeatureId );
    int edgeLinkLink = findEdgeLink( idLink, aElementIndex, aRingIndex, aEdgeIndex );
    int edgeLink = edgeLinkTable.getEdgeLink( edgeLinkLink );
    int fromNodeIdsIndex = edgeLinkTable.getNodeIdsInclusiveBeginIndex( edgeLinkLink );
    int fromNodeLinkIndex = edgeTable.getNodeLinkInclusiveStartIndex( edgeLink );
    int toNodeLinkIndex = edgeTable.getNodeLinkExclusiveEndIndex( edgeLink );
    int nodeCount = toNodeLinkIndex - fromNodeLinkIndex;
    if ( aHandler.edge( aFeatureId, aElementIndex, aRingIndex, aEdgeIndex, -1, nodeCount ) ) {
      for ( int j = 0; j < nodeCount; j++ ) {
        int id = edgeLinkTable.getNodeId( fromNodeIdsIndex + j );
        int nodeLink = edgeTable.getNodeLink( fromNodeLinkIndex + j );
        double x = nodeTable.getX( nodeLink );
        double y = nodeTable.getY( nodeLink );
        double z = nodeTable.getZ( nodeLink );
        FeatureIds featureIds = aIncludeFeatureIds ? getFeatureIds( nodeLink ) : emptyFeatureIds;
        aHandler.edgeNode( id, x, y, z, featureIds.featureIds, featureIds.elementIndexes );
      }
    }
  }

  /**
   * Builds parallel arrays of feature id and element index, one entry per feature back-link of the
   * node. For example, a node linked to feature rows 2 and 5 gives arrays of length 2, in
   * back-link order.
   */
  private FeatureIds getFeatureIds( int aNodeLink ) {
    FeatureIds featureIds = new FeatureIds();
    int start = nodeTable.getFeatureLinkInclusiveBeginIndex( aNodeLink );
    int end = nodeTable.getFeatureLinkExclusiveEndIndex( aNodeLink );
    featureIds.featureIds = new String[end - start];
    featureIds.elementIndexes = new int[end - start];
    for ( int l = 0; l < featureIds.featureIds.length; l++ ) {
      int featureLink = nodeTable.getFeatureLink( l + start );
      featureIds.featureIds[l] = idTable.getId( featureTable.getFeatureIdLink( featureLink ) );
      featureIds.elementIndexes[l] = featureTable.getElementIndex( featureLink );
    }
    return featureIds;
  }

  /**
   * Callback for getElements, called once per element.
   */
  public interface AnchoredFeatureElementHandler {

    void featureElement( int elementIndex, ELinGeometryType geometryType, int geometryLink );

  }

  /**
   * Callback order for getAnchoredFeature: feature first, then featureElement for each element and
   * attribute for each non-null value, but only if feature returned true.
   */
  public interface AnchoredFeatureHandler {

    boolean feature( int anchoredFeatureLink,
                     String id,
                     ILcdBounds bounds,
                     int conversionLevel,
                     int anchorTileLevel,
                     long anchorTileRow,
                     long anchorTileColumn,
                     TLcdDataType dataType,
                     int elementCount );

    void featureElement( int elementIndex, ELinGeometryType geometryType, String geometryInterpolation, int geometryLink );

    void attribute( String name, Object value );
  }

  /**
   * Receives the tile of an anchored point or of a text's geometry.
   */
  public interface PointHandler {
    void point( TLfnTileCoordinates tileCoordinates );
  }

  /**
   * getTexts calls textNode with text and font for each text row, textNode with coordinates when a
   * node is linked to the feature, and text for TEXT features anchored elsewhere that have no
   * node.
   */
  public interface TextHandler {
    void text(
            String id,
            int elementIndex,
            int anchorTileLevel,
            long anchorTileRow,
            long anchorTileColumn
    );

    void textNode(
            String id,
            int elementIndex,
            int anchorTileLevel,
            long anchorTileRow,
            long anchorTileColumn,
            String text,
            int horizontalAlignment,
            int verticalAlignment,
            int geometryAnchorTileLevel,
            long geometryAnchorTileRow,
            long geometryAnchorTileColumn,
            String font,
            ELinLogicalFont logicalFont,
            double characterWidth,
            double characterHeight,
            double kerning
    );

    void textNode(
            String id,
            int elementIndex,
            int anchorTileLevel,
            long anchorTileRow,
            long anchorTileColumn,
            double x,
            double y,
            double z
    );
  }

  /**
   * Receives ring, then that ring's edge pieces, for each ring of an anchored area.
   */
  public interface AreaHandler {
    void ring( int aRingIndex, int aTotalEdgeCount );

    void edge( TLfnTileCoordinates tileCoordinates, int edgeIndex, int edgeIndexCount );

  }

  /**
   * Receives each piece of an anchored polyline in stored order.
   */
  public interface PolylineHandler {

    void edge( TLfnTileCoordinates tileCoordinates, int edgeIndex, int edgeIndexCount );

  }

  /**
   * getPointNodes calls point and then node once per node-link row.
   */
  public interface NodeHandler {

    void point( String Id,
                int elementIndex,
                int anchorTileLevel,
                long anchorTileRow,
                long anchorTileCol );

    void node( double x,
               double y,
               double z,
               String[] featureIds, int[] elementIndexes );
  }

  /**
   * A false return from edge skips that edge's edgeNode calls; edgeNode then comes once per node
   * in edge order.
   */
  public interface EdgeHandler {

    boolean edge( String id,
                  int elementIndex,
                  int ringIndex,
                  int edgeIndex,
                  int edgeIndexCount,
                  int nodeCount );

    void edgeNode( int id,
                   double x,
                   double y,
                   double z,
                   String[] featureIds, int[] elementIndexes );
  }

  /**
   * getAreaFaces calls face; if it returns true, it calls, for each ring, ring, then edge or
   * internalEdge each followed by its edgeNode calls, then endRing, and endFace after the last
   * ring.
   */
  public interface FaceHandler {
    boolean face( String featureId,
                  int elementIndex,
                  int faceLink,
                  int ringCount );

    void ring( int ringIndex, int EdgeCount, int nodeCount );

    void edge( int ringIndex, int outlineEdgeIndex, int outlineEdgeIndexCount, int nodeCount );

    void internalEdge( int nodeCount );

    void edgeNode( int id, double x, double y, double z, String[] featureIds, int[] elementIndexes );

    void endRing();

    void endFace();
  }

  /**
   * Receives one call per feature row from getFeatures.
   */
  public interface FeatureHandler {
    void feature( String featureId,
                  int conversionLevel,
                  TLfnTileCoordinates anchorTile,
                  int elementIndex,
                  ELinGeometryType geometryType,
                  String interpolation );
  }

  /**
   * Parallel arrays, so index i of both describes the same feature element.
   */
  private static class FeatureIds {
    public String[] featureIds = null;
    public int[] elementIndexes = null;
  }

  /**
   * Shared instance with both arrays null; handlers receive null arrays whenever feature ids are
   * not requested.
   */
  private static final FeatureIds emptyFeatureIds = new FeatureIds();

  /**
   * Reports every feature row in table order with its anchor tile rebuilt from the tile table.
   */
  public void getFeatures( FeatureHandler aFeatureHandler ) {
    for ( int i = 0; i < featureTable.size(); i++ ) {
      int featureIdLink = featureTable.getFeatureIdLink( i );
      String featureId = idTable.getId( featureIdLink );
      int conversionLevel = featureTable.getConversionLevel( i );
      int anchorTileLink = featureTable.getAnchorTileLink( i );
      int level = tileTable.getLevel( anchorTileLink );
      long row = tileTable.getRow( anchorTileLink );
      long column = tileTable.getColumn( anchorTileLink );
      int elementIndex = featureTable.getElementIndex( i );
      ELinGeometryType geometryType = featureTable.getGeometryType( i );
      String interpolation = featureTable.getInterpolation( i );
      aFeatureHandler.feature( featureId, conversionLevel, TLinTileCoordinatesUtil.getInstance( level, row, column ), elementIndex, geometryType, interpolation );
    }
  }

  /**
   * Walks every face row. The ring count given to face() is 1 + the inner range length; the outer
   * ring is reported with index 0 and the inner rings with 1, 2 and so on.
   */
  public void getAreaFaces( boolean aIncludeFeatureIds, FaceHandler aHandler ) {
    for ( int faceLink = 0; faceLink < faceTable.size(); faceLink++ ) {
      int featureLink = faceTable.getFeatureLink( faceLink );
      int featureIdLink = featureTable.getFeatureIdLink( featureLink );
      String featureId = idTable.getId( featureIdLink );
      int elementIndex = featureTable.getElementIndex( featureLink );
      int outerRingLink = faceTable.getOuterRingLink( faceLink );
      int fromInnerRingLinkIndex = faceTable.getInnerRingBegin( faceLink );
      int toInnerRingLinkIndex = faceTable.getInnerRingEnd( faceLink );
      // A false return skips the rings and the endFace call for this face.
      if ( aHandler.face( featureId, elementIndex, faceLink, 1 + toInnerRingLinkIndex - fromInnerRingLinkIndex ) ) {
        handleFaceRing( aHandler, 0, outerRingLink, aIncludeFeatureIds );
        for ( int k = 0; k < toInnerRingLinkIndex - fromInnerRingLinkIndex; k++ ) {
          int innerRingLink = faceTable.getInnerRingLink( fromInnerRingLinkIndex + k );
          handleFaceRing( aHandler, k + 1, innerRingLink, aIncludeFeatureIds );
        }
        aHandler.endFace();
      }
    }
  }

  /**
   * Makes two passes over the ring's entries. The first sums the node counts so that ring() can
   * announce the entry count and the total node count before any edge is reported; the second
   * reports each edge and its nodes. For example, entries for edges of 3 and 4 nodes give
   * ring(index, 2, 7).
   */
  private void handleFaceRing( FaceHandler aHandler, int aRingIndex, int aRingLink, boolean aIncludeFeatureIds ) {
    int fromEdgeLinkLinkIndex = ringTable.getInclusiveBeginIndex( aRingLink );
    int toEdgeLinkLinkIndex = ringTable.getExclusiveEndIndex( aRingLink );

    int totalNodeCount = 0;
    for ( int i = fromEdgeLinkLinkIndex; i < toEdgeLinkLinkIndex; i++ ) {
      int edgeLinkLink = ringTable.getEdgeLinkLink( i );
      boolean internal = ringTable.isInternal( i );
      // An internal entry's link points into internalEdgeLinkTable; others point into
      // edgeLinkTable. Both lead to an edge row in edgeTable.
      if ( internal ) {
        int edgeLink = internalEdgeLinkTable.getEdgeLink( edgeLinkLink );
        int fromNodeLinkIndex = edgeTable.getNodeLinkInclusiveStartIndex( edgeLink );
        int toNodeLinkIndex = edgeTable.getNodeLinkExclusiveEndIndex( edgeLink );
        totalNodeCount += toNodeLinkIndex - fromNodeLinkIndex;
      }
      else {
        int edgeLink = edgeLinkTable.getEdgeLink( edgeLinkLink );
        int fromNodeLinkIndex = edgeTable.getNodeLinkInclusiveStartIndex( edgeLink );
        int toNodeLinkIndex = edgeTable.getNodeLinkExclusiveEndIndex( edgeLink );
        totalNodeCount += toNodeLinkIndex - fromNodeLinkIndex;
      }
    }
    aHandler.ring( aRingIndex, toEdgeLinkLinkIndex - fromEdgeLinkLinkIndex, totalNodeCount );

    for ( int i = fromEdgeLinkLinkIndex; i < toEdgeLinkLinkIndex; i++ ) {
      int edgeLinkLink = ringTable.getEdgeLinkLink( i );
      boolean internal = ringTable.isInternal( i );
      if ( internal ) {
        int edgeLink = internalEdgeLinkTable.getEdgeLink( edgeLinkLink );
        int fromNodeLinkIndex = edgeTable.getNodeLinkInclusiveStartIndex( edgeLink );
        int toNodeLinkIndex = edgeTable.getNodeLinkExclusiveEndIndex( edgeLink );
        int fromNodeIdLinkIndex = internalEdgeLinkTable.getNodeBegin( edgeLinkLink );
        aHandler.internalEdge( toNodeLinkIndex - fromNodeLinkIndex );
        // j walks the edge's node links and k walks the internal edge's node ids, so the ids pair
        // with the nodes by position.
        for ( int j = fromNodeLinkIndex, k = fromNodeIdLinkIndex; j < toNodeLinkIndex; j++, k++ ) {
          int nodeLink = edgeTable.getNodeLink( j );
          int id = internalEdgeLinkTable.getNodeId( k );
          double x = nodeTable.getX( nodeLink );
          double y = nodeTable.getY( nodeLink );
          double z = nodeTable.getZ( nodeLink );
          FeatureIds featureIds = aIncludeFeatureIds ? getFeatureIds( nodeLink ) : emptyFeatureIds;
          aHandler.edgeNode( id, x, y, z, featureIds.featureIds, featureIds.elementIndexes );
        }
      }
      else {
        int edgeLink = edgeLinkTable.getEdgeLink( edgeLinkLink );
        int outlineRingIndex = edgeLinkTable.getRingIndex( edgeLinkLink );
        int outlineEdgeIndex = edgeLinkTable.getFirstEdgeIndex( edgeLinkLink );
        int outlineEdgeIndexCount = edgeLinkTable.getEdgeCount( edgeLinkLink );
        int fromNodeIdsIndex = edgeLinkTable.getNodeIdsInclusiveBeginIndex( edgeLinkLink );
        int fromNodeLinkIndex = edgeTable.getNodeLinkInclusiveStartIndex( edgeLink );
        int toNodeLinkIndex = edgeTable.getNodeLinkExclusiveEndIndex( edgeLink );
        int nodeCount = toNodeLinkIndex - fromNodeLinkIndex;
        // External edges also report their ring and edge range from the edge-link row.
        aHandler.edge( outlineRingIndex, outlineEdgeIndex, outlineEdgeIndexCount, nodeCount );
        for ( int j = 0; j < nodeCount; j++ ) {
          int id = edgeLinkTable.getNodeId( fromNodeIdsIndex + j );
          int nodeLink = edgeTable.getNodeLink( fromNodeLinkIndex + j );
          double x = nodeTable.getX( nodeLink );
          double y = nodeTable.getY( nodeLink );
          double z = nodeTable.getZ( nodeLink );
          FeatureIds featureIds = aIncludeFeatureIds ? getFeatureIds( nodeLink ) : emptyFeatureIds;
          aHandler.edgeNode( id, x, y, z, featureIds.featureIds, featureIds.elementIndexes );
        }
      }
    }
    aHandler.endRing();
  }




  /**
   * Walks every edge-link row but reports only those of EDGE features, which leaves out edges used
   * as face boundaries.
   */
  public void getLineEdges( boolean aIncludeFeatureIds, EdgeHandler aHandler ) {
    for ( int edgeLinkLink = 0; edgeLinkLink < edgeLinkTable.size(); edgeLinkLink++ ) {
      int featureLink = edgeLinkTable.getFeatureLink( edgeLinkLink );
      ELinGeometryType geometryType = featureTable.getGeometryType( featureLink );
      if ( geometryType == ELinGeometryType.EDGE ) {
        int featureIdLink = featureTable.getFeatureIdLink( featureLink );
        String featureId = idTable.getId( featureIdLink );
        int elementIndex = featureTable.getElementIndex( featureLink );
        int edgeLink = edgeLinkTable.getEdgeLink( edgeLinkLink );
        int ringIndex = edgeLinkTable.getRingIndex( edgeLinkLink );
        int edgeIndex = edgeLinkTable.getFirstEdgeIndex( edgeLinkLink );
        int edgeIndexCount = edgeLinkTable.getEdgeCount( edgeLinkLink );
        int fromNodeIdsIndex = edgeLinkTable.getNodeIdsInclusiveBeginIndex( edgeLinkLink );
        int fromNodeLinkIndex = edgeTable.getNodeLinkInclusiveStartIndex( edgeLink );
        int toNodeLinkIndex = edgeTable.getNodeLinkExclusiveEndIndex( edgeLink );
        int nodeCount = toNodeLinkIndex - fromNodeLinkIndex;
        // A false return skips this edge's nodes.
        if ( aHandler.edge( featureId, elementIndex, ringIndex, edgeIndex, edgeIndexCount, nodeCount ) ) {
          for ( int k = 0; k < nodeCount; k++ ) {
            int id = edgeLinkTable.getNodeId( fromNodeIdsIndex + k );
            int nodeLink = edgeTable.getNodeLink( fromNodeLinkIndex + k );
            double x = nodeTable.getX( nodeLink );
            double y = nodeTable.getY( nodeLink );
            double z = nodeTable.getZ( nodeLink );
            FeatureIds featureIds = aIncludeFeatureIds ? getFeatureIds( nodeLink ) : emptyFeatureIds;
            aHandler.edgeNode( id, x, y, z, featureIds.featureIds, featureIds.elementIndexes );
          }
        }
      }
    }
  }

  /**
   * One point and one node callback per node-link row, so a feature with several linked nodes is
   * reported once per node.
   */
  public void getPointNodes( boolean aIncludeFeatureIds, NodeHandler aHandler ) {
    for ( int nodeLinkLink = 0; nodeLinkLink < nodeLinkTable.size(); nodeLinkLink++ ) {
      int featureLink = nodeLinkTable.getFeatureLink( nodeLinkLink );
      int idLink = featureTable.getFeatureIdLink( featureLink );
      int elementIndex = featureTable.getElementIndex( featureLink );
      String id = idTable.getId( idLink );
      int anchorTileLink = featureTable.getAnchorTileLink( featureLink );
      int anchorTileLevel = tileTable.getLevel( anchorTileLink );
      long anchorTileRow = tileTable.getRow( anchorTileLink );
      long anchorTileCol = tileTable.getColumn( anchorTileLink );
      aHandler.point( id, elementIndex, anchorTileLevel, anchorTileRow, anchorTileCol );
      int nodeLink = nodeLinkTable.getNodeLink( nodeLinkLink );
      double x = nodeTable.getX( nodeLink );
      double y = nodeTable.getY( nodeLink );
      double z = nodeTable.getZ( nodeLink );
      FeatureIds featureIds = aIncludeFeatureIds ? getFeatureIds( nodeLink ) : emptyFeatureIds;
      aHandler.node( x, y, z, featureIds.featureIds, featureIds.elementIndexes );
    }
  }

  /**
   * The first loop reports every text row with its font, and also its coordinates when some node
   * is back-linked to the text's feature. The second loop reports TEXT feature rows for which
   * isEqualToOrAncestorOf(this tile's coordinates, anchor tile) is false, using coordinates when a
   * node is found.
   */
  public void getTexts( TextHandler aHandler ) {
    for ( int textLink = 0; textLink < textTable.size(); textLink++ ) {
      int featureLink = textTable.getFeatureLink( textLink );
      int fontLink = textTable.getFontLink( textLink );
      int horizontalAlignment = textTable.getHorizontalAlignment( textLink );
      int verticalAlignment = textTable.getVerticalAlignment( textLink );
      String text = textTable.getText( textLink );
      int idLink = featureTable.getFeatureIdLink( featureLink );
      int elementIndex = featureTable.getElementIndex( featureLink );
      int anchorTileLink = featureTable.getAnchorTileLink( featureLink );
      String id = idTable.getId( idLink );
      int anchorTileLevel = tileTable.getLevel( anchorTileLink );
      long anchorTileRow = tileTable.getRow( anchorTileLink );
      long anchorTileCol = tileTable.getColumn( anchorTileLink );
      // anchorText stores a tile link as the text's geometry link, so it is resolved through the
      // tile table.
      int geometryAnchorTileLink = textTable.getGeometryLink( textLink );
      int geometryAnchorTileLevel = tileTable.getLevel( geometryAnchorTileLink );
      long geometryAnchorTileRow = tileTable.getRow( geometryAnchorTileLink );
      long geometryAnchorTileCol = tileTable.getColumn( geometryAnchorTileLink );
      String font = fontTable.getFont( fontLink );
      ELinLogicalFont logicalFont = fontTable.getLogicalFont( fontLink );
      double characterWidth = fontTable.getCharacterWidth( fontLink );
      double characterHeight = fontTable.getCharacterHeight( fontLink );
      double kerning = fontTable.getKerning( fontLink );
      aHandler.textNode( id, elementIndex, anchorTileLevel, anchorTileRow, anchorTileCol, text, horizontalAlignment, verticalAlignment, geometryAnchorTileLevel, geometryAnchorTileRow, geometryAnchorTileCol, font, logicalFont, characterWidth, characterHeight, kerning );

      // Each lookup scans every node and its back-links, so the cost grows with node count times
      // back-link count for each text.
      int nodeLink = getNodeLink( featureLink );
      if ( nodeLink != -1 ) {
        double x = nodeTable.getX( nodeLink );
        double y = nodeTable.getY( nodeLink );
        double z = nodeTable.getZ( nodeLink );
        aHandler.textNode( id, elementIndex, anchorTileLevel, anchorTileRow, anchorTileCol, x, y, z );
      }
    }
    for ( int featureLink = 0; featureLink < featureTable.size(); featureLink++ ) {
      if ( featureTable.getGeometryType( featureLink ) == ELinGeometryType.TEXT ) {
        int idLink = featureTable.getFeatureIdLink( featureLink );
        int elementIndex = featureTable.getElementIndex( featureLink );
        int anchorTileLink = featureTable.getAnchorTileLink( featureLink );
        String id = idTable.getId( idLink );
        int anchorTileLevel = tileTable.getLevel( anchorTileLink );
        long anchorTileRow = tileTable.getRow( anchorTileLink );
        long anchorTileCol = tileTable.getColumn( anchorTileLink );
        if ( !TLinTileCoordinatesUtil.isEqualToOrAncestorOf( coordinates, TLinTileCoordinatesUtil.getInstance( anchorTileLevel, anchorTileRow, anchorTileCol ) ) ) {
          int nodeLink = getNodeLink( featureLink );
          if ( nodeLink == -1 ) {
            aHandler.text( id, elementIndex, anchorTileLevel, anchorTileRow, anchorTileCol );
          }
          else {
            double x = nodeTable.getX( nodeLink );
            double y = nodeTable.getY( nodeLink );
            double z = nodeTable.getZ( nodeLink );
            aHandler.textNode( id, elementIndex, anchorTileLevel, anchorTileRow, anchorTileCol, x, y, z );
          }
        }
      }
    }
  }

  /**
   * Returns the first node whose back-links include the feature link, or -1.
   */
  private int getNodeLink( int aFeatureLink ) {
    for ( int i = 0; i < nodeTable.size(); i++ ) {
      int begin = nodeTable.getFeatureLinkInclusiveBeginIndex( i );
      int end = nodeTable.getFeatureLinkExclusiveEndIndex( i );
      for ( int j = begin; j < end; j++ ) {
        if ( nodeTable.getFeatureLink( j ) == aFeatureLink ) {
          return i;
        }
      }
    }
    return -1;
  }

  public int getNodeCount() {
    return nodeTable.size();
  }

  public int getEdgeCount() {
    return edgeTable.size();
  }

  public int getFaceCount() {
    return faceTable.size();
  }

  /**
   * Null for adapters created by asAnchorOnlyAdapter.
   */
  public TLinVectorData getRaw() {
    return rawVectorData;
  }

  /**
   * Shares with the source adapter only the tables the anchored-feature readers use: ids, tiles,
   * anchored features, polylines, areas, area rings, texts and fonts. Writes through either
   * adapter therefore show in both. The feature, node, node-link, edge, edge-link, face and
   * ring tables and the raw data stay null here, and the attributes map starts empty. Any call
   * that reaches one of these throws NullPointerException.
   */
  public TLinVectorDataAdapter( TLinVectorDataAdapter aAdapter ) {
    // The tile grid, data model, prefix, geo reference, coordinates, bounds and mapper registry
    // are taken over by reference, so both adapters describe the same tile.
    tileGrid = aAdapter.tileGrid;
    dataModel = aAdapter.dataModel;
    dataModelPrefix = aAdapter.dataModelPrefix;
    fGeoReference = aAdapter.fGeoReference;
    coordinates = aAdapter.coordinates;
    idTable = aAdapter.idTable;
    tileTable = aAdapter.tileTable;
    featureTable = null;
    anchoredFeatureTable = aAdapter.anchoredFeatureTable;
    nodeTable = null;
    nodeLinkTable = null;
    polylineTable = aAdapter.polylineTable;
    edgeTable = null;
    edgeLinkTable = null;
    internalEdgeLinkTable = null;
    areaTable = aAdapter.areaTable;
    areaRingTable = aAdapter.areaRingTable;
    faceTable = null;
    ringTable = null;
    textTable = aAdapter.textTable;
    fontTable = aAdapter.fontTable;
    rawVectorData = null;
    bounds = aAdapter.bounds;
    dataTypeMapperRegistry = aAdapter.dataTypeMapperRegistry;
  }

  /**
   * The copy shares the source's anchored-feature tables, so anchoring through either adapter
   * shows in both.
   */
  public TLinVectorDataAdapter asAnchorOnlyAdapter() {
    return new TLinVectorDataAdapter( this );
  }

  /**
   * Includes only the tile coordinates and bounds, not table contents.
   */
  @Override
  public String toString() {
    return "Vector Tile{" +
           "Coordinates=" + coordinates +
           ", Bounds=" + bounds +
           '}';
  }

}
