package com.luciad.internal.fusion.core.points;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.earth.tiling.TileBounds;
import com.luciad.internal.earth.tiling.TileGrid;
import com.luciad.internal.fusion.core.TileIndexes;
import com.luciad.internal.fusion.core.column.DescriptorRegistry;
import com.luciad.internal.fusion.core.column.MetadataOptions;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.internal.fusion.core.points.PointList;
import com.luciad.shape.ILcdShape;
import com.luciad.util.collection.IntColumn;

import java.util.HashMap;
import java.util.Map;

public class VectorTile {
  /***********************************************************************
   * Shared info
   */
  private final TileGrid earth;
  private final ILcdGeoReference reference;
  private final TileIndex coordinates;
  private final TileBounds bounds;
  private final MetadataOptions context;

  /***********************************************************************
   * In-memory representations
   */
  private final TableRegistry layout;
  private final Map<TLcdDataType, DataObjectTable> propertyHandlers = new HashMap<>();
  private final TLcdDataModel dataModel; //resolves the qualified data type names stored in the feature table (also in dependencies)
  private final String tileId;

  /***********************************************************************
   * Global lists (shared among all features)
   */
  private final IdTable strings;
  /*
   * Tiles
   * - Used as references from features and texts
   */
  private final TileStore points;
  /***********************************************************************
   * Features info: each feature is a list of elements.
   * Shape elements are : NODE | EDGE | FACE | TEXT
   */
  private final FeatureStore2 elements;
  private final FeatureTable features;
  /*
   * Node: a coordinate that can be back-linked to multiple features
   * - Used as nodes of edges and faces, and isolated features and texts
   */
  private final NodeGrid vertices;
  private final NodeLinkStore links;
  /*
   * Edge: list of edges, back-linked to features
   * - Used by face, or as individual geometries themselves
   */
  private final LineStore edgeRefs;
  private final EdgeStore indexes;
  private final EdgeLinkStore edges;
  private final InternalEdgeTable lines;
  /*
   * Face: collection of rings, back-linked to features
   * A ring is a list of edge elements
   */
  private final AreaTable faceGroups;
  private final AreaRingBuffer faces;
  private final FaceTable faceRingLists;
  private final EdgeRing rings;
  /*
   * Text: individual texts, back-linked to features
   */
  private final TextStore texts;
  private final FontStore labelStyles;

  public VectorTile(TileIndex tile, TileGrid earth, DescriptorRegistry descriptors, MetadataOptions context, TLcdDataModel dataModel, String tileId, int capacityHints) {
    this(tile, earth, context, new TableRegistry(descriptors), dataModel, tileId);
  }

  public VectorTile(TileIndex tile, TileGrid earth, MetadataOptions context, TableRegistry registry, TLcdDataModel dataModel, String tileId) {
    this.earth = earth;
    this.dataModel = dataModel;
    this.tileId = tileId;
    reference = earth.getReference();
    coordinates = tile;

    // Every store wraps one table of the registry, and the registry itself is kept as layout.
    strings = new IdTable(registry.getIdTable());
    points = new TileStore(registry.getTileTable());
    elements = new FeatureStore2(registry.getFeatureTable());
    features = new FeatureTable(registry.getAnchorsTable());

    // The same four values feed the vertex grid and getBounds, so both cover the same extent.
    double west = earth.getWest(tile.getLevel(), tile.getColumn());
    double south = earth.getSouth(tile.getLevel(), tile.getRow());
    double east = earth.getEast(tile.getLevel(), tile.getColumn());
    double north = earth.getNorth(tile.getLevel(), tile.getRow());
    vertices = new NodeGrid(registry.getNodeTable(), reference, west, south, east, north);
    links = new NodeLinkStore(registry.getNodeLinkTable());
    edgeRefs = new LineStore(registry.getLineTable());
    indexes = new EdgeStore(registry.getEdgeTable());
    edges = new EdgeLinkStore(registry.getEdgeLinkTable());
    lines = new InternalEdgeTable(registry.getInternalEdgeLinkTable());
    faceGroups = new AreaTable(registry.getAreaTable());
    faces = new AreaRingBuffer(registry.getAreaRingTable());
    faceRingLists = new FaceTable(registry.getFaceTable());
    rings = new EdgeRing(registry.getRingTable());
    texts = new TextStore(registry.getTextTable());
    labelStyles = new FontStore(registry.getFontTable());

    layout = registry;

    bounds = new TileBounds(west, south, east, north);
    this.context = context;
    // Handlers for the user tables already in the registry are built up front. Each table's type
    // is resolved against the model's dependencies, so lookups in getPropertyHandler find these
    // handlers by type.
    for (Table table : layout.getUserTables()) {
      TLcdDataType type = layout.resolveDataType(table, dataModel.getDependencies());
      propertyHandlers.put(type, new DataObjectTable(this.context, table, type));
    }
  }

  /***********************************************************************
   * Basic attributes
   */

  public TileGrid getEarth() {
    return earth;
  }

  public ILcdGeoReference getReference() {
    return reference;
  }

  public TileIndex getCoordinates() {
    return coordinates;
  }

  public TileBounds getBounds() {
    return bounds;
  }

  /***********************************************************************
   * Writing
   */

  /**
   * Adds an element to the tile.
   *
   * @param id          Name of the feature
   * @param element     Index of the element
   * @param index       Index of the element within the feature
   * @param geometry    Geometry kind
   * @param interaction Geometry interpolation
   * @param anchor      Tile index of the element's anchor
   */
  public int addElement(String id, int element, int index, ShapeNodeType geometry, String interaction, TileIndex anchor) {
    // internId and getOrAddTile return row indexes into the string and tile lists that all
    // elements share, so a name or tile used by several elements is referenced by index.
    int name = strings.internId(id);
    int location = points.getOrAddTile(anchor);
    return elements.append(name, element, location, index, geometry, interaction);
  }

  /**
   * Adds a separate node feature to the tile.
   *
   * @param id      Name of the node geometry
   * @param element Index of the node geometry
   * @param anchor  Tile index of the feature's anchor
   * @param point   Shape of the node
   * @param levels  Levels where the node is active
   * @param attrs   Attributes of the node
   * @param style   Tile index of the features style
   */
  public int addNodeFeature(String id, int element, TileIndex anchor, ILcdShape point, int levels, ILcdDataObject attrs, TileIndex style) {
    int index = strings.internId(id);
    int location = points.getOrAddTile(anchor);
    int properties = points.getOrAddTile(style);
    ShapeNodeType shape = ShapeNodeType.NODE;
    TLcdDataType dataType = toLocalType(attrs.getDataType());
    String type = getQualifiedName(dataType);
    // Attributes are stored under the interned name row, and a type without properties yields -1.
    int attributes = addProperties(dataType, index, attrs);
    return features.addElement(index, element, location, point, levels, shape, "linear", properties, type, attributes);
  }

  /**
   * Adds a separate node vertex to the tile.
   *
   * @param p     Position of the point
   * @param level Highest detail level at which this point exists.
   * @return Internal index of the vertex
   */
  public int addPoint(ILcdPoint p, int level) {
    return addCoordinate(p.getX(), p.getY(), p.getZ(), level);
  }

  /**
   * Adds a node link to an existing element. The node needs to exist in vertices (added through addCoordinate).
   *
   * @param virtual Element to add the node to
   * @param node    Node to add
   */
  public void linkElement(int virtual, int node) {
    // The node link row must exist before it is recorded as the element's geometry link.
    int shape = links.append(virtual, node);
    elements.setGeometryLink(virtual, shape);
  }

  /**
   * Adds a separate node vertex to the tile.
   *
   * @param x     Easting offset of the point
   * @param y     Northing offset of the point
   * @param z     Height of the point
   * @param level Highest detail level at which this point exists.
   * @return Internal index of the vertex
   */
  public int addCoordinate(double x, double y, double z, int level) {
    return vertices.addVertex(x, y, z, level);
  }

  /**
   * Adds the rings of a face to the given element.
   *
   * @param element  Element to add the face to
   * @param reversed Orientation flags of the edges of the outer ring
   * @param started  Edges of the outer ring
   * @param edges    Edges that each form a separate inner ring
   */
  public void addFaceRings(int element, boolean[] reversed, int[] started, int... edges) {
    // The outer ring is added first and its row kept separately. Every inner edge becomes its own
    // single-edge ring that is never reversed, so each inner ring is one edge long.
    int total = rings.addRing(reversed, started);
    int[] eachStarted = new int[edges.length];
    for (int i = 0; i < edges.length; i++) {
      eachStarted[i] = rings.addRing(new boolean[]{false}, new int[]{edges[i]});
    }
    int list = faceRingLists.addFace(element, total, eachStarted);
    elements.setGeometryLink(element, list);
  }

  /**
   * Adds an edge feature to the tile. If the feature already has an element with the given index, the
   * tile reference and point range of that element are updated instead.
   *
   * @param id        Name of the linear geometry
   * @param element   Index of the linear geometry
   * @param index     Index of the element within the feature
   * @param interact  Interpolation of the edge
   * @param anchor    Tile index of the feature's anchor
   * @param point     Shape of the feature
   * @param attrs     Attributes of the feature
   * @param style     Tile index referenced by the edge
   * @param started   Index of the first point used from the edge
   * @param completed Index of the last point used from the edge
   * @return Row of the feature
   */
  public int addEdgeFeature(String id, int element, int index, String interact, TileIndex anchor, ILcdShape point, ILcdDataObject attrs, TileIndex style, int started, int completed) {
    int interned = strings.internId(id);
    int location = points.getOrAddTile(anchor);
    int anchors = points.getOrAddTile(style);
    int index1 = features.findFirstLink(interned);
    // Same rule as addFaceFeature: an unknown name, or an index past the feature's current element
    // count, creates a new element. An existing element only has its tile reference and point
    // range overwritten, and its attributes are not stored again.
    if (index1 == -1 || features.getElementCount(index1) <= index) {
      int line = edgeRefs.add(anchors, started, completed);
      ShapeNodeType shape = ShapeNodeType.EDGE;
      TLcdDataType dataType = toLocalType(attrs.getDataType());
      String type = getQualifiedName(dataType);
      int attributes = addProperties(dataType, interned, attrs);
      index1 = features.addElement(interned, element, location, point, index, shape, interact, line, type, attributes);
    } else {
      int edge = getFeatureElement(index1, index);
      edgeRefs.set(edge, anchors, started, completed);
    }
    return index1;
  }

  /**
   * Adds a face feature to the tile. If the feature already has an element with the given index, the ring
   * is added to or updated in that element instead.
   *
   * @param id        Name of the face geometry
   * @param element   Index of the face geometry
   * @param index     Index of the element within the feature
   * @param interact  Interpolation of the face
   * @param anchor    Tile index of the feature's anchor
   * @param point     Shape of the feature
   * @param attrs     Attributes of the feature
   * @param style     Tile index referenced by the ring
   * @param started   Index of the ring
   * @param completed Index of the last edge used from the ring
   * @param value     Total number of edges of the ring
   * @return Row of the feature
   */
  public int addFaceFeature(String id, int element, int index, String interact, TileIndex anchor, ILcdShape point, ILcdDataObject attrs, TileIndex style, int started, int completed, int value) {
    int interned = strings.internId(id);
    int location = points.getOrAddTile(anchor);
    int anchors = points.getOrAddTile(style);
    int index2;
    int index1 = features.findFirstLink(interned);
    // A new element is created only when the name is unknown or the feature has no element at
    // position index yet. Otherwise the existing element's ring is looked up by ring index and
    // either appended or updated in place.
    if (index1 == -1 || features.getElementCount(index1) <= index) {
      index2 = faces.addRing(started, anchors, completed, value);
      int index3 = faceGroups.addRingLink(index2);
      ShapeNodeType shape = ShapeNodeType.FACE;
      TLcdDataType dataType = toLocalType(attrs.getDataType());
      String type = getQualifiedName(dataType);
      int attributes = addProperties(dataType, interned, attrs);
      int row = features.addElement(interned, element, location, point, index, shape, interact, index3, type, attributes);
      // A name seen for the first time takes the row just added. For a known name, addElement must
      // have extended that same row, otherwise the feature state is inconsistent and the call
      // fails hard.
      if (index1 == -1) {
        index1 = row;
      } else if (row != index1) {
        throw new AssertionError("Adding feature element to inactive feature");
      }
    } else {
      int group = getFeatureElement(index1, index);
      // Rings are matched by the ring index given in started, not by position. A ring seen for the
      // first time is appended and linked to the group. A repeat only updates its tile, last edge
      // and edge total.
      index2 = findFaceIndex(group, started);
      if (index2 == -1) {
        index2 = faces.addRing(started, anchors, completed, value);
        faceGroups.setRingLink(group, index2);
      } else {
        faces.updateRing(index2, anchors, completed, value);
      }
    }
    return index1;
  }

  /**
   * Sets the total number of edges for the ring, if the ring exists.
   */
  public void setFaceValue(String id, int element, int index, int value) {
    int interned = strings.internId(id);
    int feature = features.findFirstLink(interned);
    int group = getFeatureElement(feature, element);
    // From here on, index no longer holds the ring index; it holds the face ring row found for it.
    // When the ring is not present, nothing changes.
    if ((index = findFaceIndex(group, index)) != -1) {
      faces.setTotalEdgeCount(index, value);
    }
  }

  /**
   * Scans the group's ring links from the start up to, but not including, the value returned as
   * the count, so that value acts as an end position. Returns the face ring row of the first
   * match, not the loop position, or -1 when none matches.
   */
  private int findFaceIndex(int group, int ring) {
    int start = faceGroups.getRingLinkStart(group);
    int end = faceGroups.getRingLinkCount(group);
    for (int index = start; index < end; index++) {
      int link = faceGroups.getRingLink(index);
      if (faces.getRingIndex(link) == ring) {
        return link;
      }
    }
    return -1;
  }

  /**
   * Adds a text feature to the tile.
   *
   * @param id      Name of the text geometry
   * @param element Index of the text geometry
   * @param index   Index of the feature element
   * @param anchor  Tile index of the feature's anchor
   * @param shape   Shape of the feature
   * @param style   Index of the element within the feature
   * @param attrs   Attributes of the feature
   * @param virtual Tile index referenced by the text
   * @param text    Horizontal alignment of the text
   * @param ring    Vertical alignment of the text
   * @param tile    The text
   * @param row     Character width
   * @param col     Character height
   * @param lev     Kerning
   * @return Row of the feature
   */
  public int addTextFeature(String id, int element, int index, TileIndex anchor, ILcdShape shape, int style, ILcdDataObject attrs, TileIndex virtual, int text, int ring, String tile, double row, double col, double lev) {
    int interned = strings.internId(id);
    int location = points.getOrAddTile(anchor);
    int anchors = points.getOrAddTile(virtual);
    TLcdDataType dataType = toLocalType(attrs.getDataType());
    String type = getQualifiedName(dataType);
    int properties = addProperties(dataType, interned, attrs);
    // Every text gets its own font row with an empty name and the SERIF family, even when the
    // metrics repeat.
    int fonts = labelStyles.append("", FontFamily.SERIF, row, col, lev, 0);
    int label = texts.add(element, ShapeNodeType.NODE, anchors, fonts, tile, text, ring);
    ShapeNodeType kind = ShapeNodeType.TEXT;
    return features.addElement(interned, index, location, shape, style, kind, "linear", label, type, properties);
  }

  private int addProperties(TLcdDataType type, int index, ILcdDataObject object) {
    int result = -1;
    DataObjectTable handler = getPropertyHandler(type);
    if (handler != null) {
      result = handler.addRow(index, object);
    }
    return result;
  }

  private DataObjectTable getPropertyHandler(TLcdDataType type) {
    // Types that declare no properties get no handler, so addProperties returns -1 and no
    // attribute row is stored. visitFeature relies on that negative link to skip the property
    // pass.
    if (type.getDeclaredProperties().isEmpty()) {
      return null;
    }
    DataObjectTable handler = propertyHandlers.get(type);
    // Types not covered by the user tables found at construction get a table and handler on first
    // use. Later calls reuse the same handler.
    if (handler == null) {
      Table table = layout.getTableFor(type);
      handler = new DataObjectTable(context, table, type);
      propertyHandlers.put(type, handler);
    }
    return handler;
  }

  /**
   * Incoming types are mapped to the matching dependency type of this tile's model, so that
   * handler keys and stored qualified names refer to the local types.
   */
  private TLcdDataType toLocalType(TLcdDataType type) {
    return FusionConverters.findMatchingDependencyType(dataModel, tileId, type);
  }

  private TLcdDataType findDataType(String qualifiedName) {
    // An empty qualified name resolves to no type at all.
    if (qualifiedName.length() == 0) {
      return null;
    }
    //Find type in the model
    String dependencyName = getDependencyName(qualifiedName);
    TLcdDataModel dependency = dataModel.getDependency(dependencyName);
    if (dependency == null) {
      return null;
    }
    return dependency.getDeclaredType(getTypeName(qualifiedName));
  }

  /**
   * The qualified name is the model name, a dot, then the type name. A model "a.b" with a type
   * "Road" gives "a.b.Road", which getDependencyName and getTypeName split at the last dot into
   * "a.b" and "Road". Model names may contain dots, but type names must not.
   */
  private static String getQualifiedName(TLcdDataType type) {
    return type.getDataModel().getName() + "." + type.getName();
  }

  /**
   * Without a dot, lastIndexOf returns -1 and substring(0, -1) throws
   * StringIndexOutOfBoundsException, so the name must contain at least one dot.
   */
  private static String getDependencyName(String qualifiedDataType) {
    return qualifiedDataType.substring(0, qualifiedDataType.lastIndexOf('.'));
  }

  /**
   * Without a dot this returns the whole string, because lastIndexOf gives -1 and the substring
   * starts at 0.
   */
  private static String getTypeName(String qualifiedDataType) {
    return qualifiedDataType.substring(qualifiedDataType.lastIndexOf('.') + 1);
  }

  /**
   * Adds an internal edge to the tile.
   *
   * @param nodes Node identifiers of the edge
   * @param index Polyline of the edge
   * @return Internal index of the edge
   */
  public int addLineIndices(int[] nodes, int index) {
    return lines.addEdge(index, nodes);
  }

  /**
   * Adds an edge to the given element; for edge elements the edge is also linked to the element.
   *
   * @param element Element of the edge
   * @param start   Ring index of the edge
   * @param end     Index of the first edge
   * @param level   Edge count
   * @param nodeIds Node identifiers of the edge
   * @param lines   Polyline of the edge
   */
  public int addEdge(int element, int start, int end, int level, IntColumn nodeIds, int lines) {
    int link = edges.add(element, start, end, level, nodeIds, lines);
    // Only EDGE elements link to the edge directly. Edges of faces are reached through their rings
    // instead.
    if (elements.getGeometryType(element) == ShapeNodeType.EDGE) {
      elements.setGeometryLink(element, link);
    }
    return link;
  }

  public int addPolyline(PointList polyline, int level) {
    int nodes = polyline.getPointCount();
    // Each point adds a vertex and a node link to the open polyline. The feature back-link and
    // finish then close it and return its row, which later edge calls reference. An empty list
    // still yields a row, just with no node links.
    for (int node = 0; node != nodes; node++) {
      ILcdPoint point = polyline.getPoint(node);
      int index = vertices.addVertex(point.getX(), point.getY(), point.getZ(), level);
      indexes.addNodeLink(index);
    }
    indexes.addFeatureBacklink(level);
    return indexes.finish();
  }

  /***********************************************************************
   * Reading
   */

  /**
   * Returns the name of the feature with the given index.
   */
  public String getFeatureName(int element) {
    int name = features.getFeatureLink(element);
    return strings.getId(name);
  }

  /**
   * Returns the kind of geometry of the element of the feature with the given index.
   */
  public ShapeNodeType getFeatureElementType(int element, int index) {
    return features.getGeometryKind(element, index);
  }

  /**
   * Returns the interpolation used to draw geometry of the element of the feature with the given index.
   */
  public String getFeatureText(int element, int index) {
    return features.getGeometryInterpolation(element, index);
  }

  public int getFeatureElement(int element, int index) {
    return features.getGeometryLink(element, index);
  }

  public int getFeatureElementCount(int element) {
    return features.getElementCount(element);
  }

  public int getTextElement(int element, int index) {
    int refElement = features.getGeometryLink(element, index);
    return texts.getGeometryLink(refElement);
  }

  /**
   * Visits the tile location with the given index.
   */
  public void visitNode(int element, TileVisitor sink) {
    sink.visitTile(getElementLocation(element));
  }

  public void visitTextNode(int element, TileVisitor sink) {
    sink.visitTile(getElementLocation(texts.getGeometryLink(element)));
  }

  /***********************************************************************
   * Vector Shape Sinks
   */

  /**
   * Visits all tile references and vertex ranges for an edge.
   */
  public void visitFeatureEdges(int element, int index, TileRangeVisitor sink) {
    visitEdges(getFeatureElement(element, index), sink);
  }

  /**
   * Visits all tile references and vertex ranges for an edge.
   */
  public void visitEdges(int index, TileRangeVisitor sink) {
    int start = edgeRefs.getStart(index);
    int end = edgeRefs.getEnd(index);
    // The end is exclusive. Each entry pairs a tile with a vertex range that is passed on
    // unchanged.
    for (int i = start; i < end; i++) {
      int tile = edgeRefs.getTileLink(i);
      int realStart = edgeRefs.getEdgeIndex(i);
      int realEnd = edgeRefs.getEdgeIndexCount(i);
      sink.visitTileRange(getElementLocation(tile), realStart, realEnd);
    }
  }

  /**
   * Visits all rings, tile references and edge ranges for a face
   */
  public void visitFeatureFaces(int element, int index, GeometrySink sink) {
    visitFaces(getFeatureElement(element, index), sink);
  }

  public void visitFaces(int index, GeometrySink sink) {
    int start = faceGroups.getRingLinkStart(index);
    int end = faceGroups.getRingLinkCount(index);
    for (int i = start; i < end; i++) {
      int ring = faceGroups.getRingLink(i);
      int realStart = faces.getFirstEdgeIndex(ring);
      int realEnd = faces.getLastEdgeIndex(ring);
      // The sink receives the ring index and its total edge count before that ring's tile ranges.
      sink.setRowCount(faces.getRingIndex(ring), faces.getTotalEdgeCount(ring));
      for (int j = realStart; j < realEnd; j++) {
        int tile = faces.getTileLink(j);
        int start2 = faces.getEdgeIndex(j);
        int end2 = faces.getEdgeCount(j);
        sink.visitTileRange(getElementLocation(tile), start2, end2);
      }
    }
  }

  public void visitFeature(int index, FeatureSink sink) {
    int key = features.getFeatureLink(index);
    int anchor = features.getAnchorTile(index);
    int level = features.getAttributesLink(index);
    String id = strings.getId(key);
    int geometry = points.getLevel(level);
    long row = points.getRow(level);
    long column = points.getColumn(level);
    int total = features.getElementCount(index);
    String qualifiedName = features.getDataType(index);
    ILcdShape shape = features.createShape(index, earth.getReference());
    TLcdDataType type = findDataType(qualifiedName);
    int attributes = features.getConversionLevel(index);
    // Elements and properties are visited only when the sink accepts the feature. Properties are
    // read only when an attribute row was stored, and null values are not passed on.
    if (sink.addFeature(index, id, shape, anchor, geometry, row, column, type, total) == true) {
      for (int element = 0; element < total; element++) {
        sink.onAttribute(element, features.getGeometryKind(index, element), features.getGeometryInterpolation(index, element), features.getGeometryLink(index, element));
      }
      if (attributes >= 0) {
        DataObjectTable table = getPropertyHandler(type);
        int all = table.getPropertyCount();
        for (int property = 0; property < all; property++) {
          Object value = table.getValue(attributes, property);
          if (value != null) {
            sink.setProperty(table.getPropertyName(property), value);
          }
        }
      }
    }
  }

  public void visitFeatureNodes(int index, RecordVisitor sink) {
    int all = features.getElementCount(index);
    for (int element = 0; element < all; element++) {
      sink.onRecord(element, features.getGeometryKind(index, element), features.getGeometryLink(index, element));
    }
  }

  public TileIndex getElementLocation(int location) {
    long column = points.getColumn(location);
    long row = points.getRow(location);
    return TileIndexes.create(points.getLevel(location), row, column);
  }

  public String getElementName(int virtual) {
    int name = elements.getIdLink(virtual);
    return strings.getId(name);
  }

  public int getElementIndex(int virtual) {
    return elements.getElementIndex(virtual);
  }

  public ShapeNodeType getElementKind(int virtual) {
    return elements.getGeometryType(virtual);
  }

  public TileIndex getFeatureLocation(int element) {
    return getElementLocation(elements.getAnchorTileLink(element));
  }

  /**
   * Returns the first feature with the given name.
   */
  public int findFeature(String id) {
    // The name is only looked up; if no string matches, the result of findFirstLink for that
    // lookup is returned.
    int name = strings.indexOf(id);
    return features.findFirstLink(name);
  }

  public int getElementCount() {
    return elements.size();
  }

  public int getFeatureCount() {
    return features.size();
  }

  private NameIndexTable getAttributes(int link) {
    NameIndexTable names = new NameIndexTable();
    int start = vertices.getFeatureLink(link);
    int end = vertices.getFeatureLinkCount(link);
    names.names = new String[end - start];
    names.indices = new int[end - start];
    // names and indices are parallel arrays, one entry per element back-linked to the vertex. With
    // a start of 4 and an end of 7, the vertex has 3 back-links.
    for (int index = 0; index < names.names.length; index++) {
      int element = vertices.getBacklink(index + start);
      int name = elements.getIdLink(element);
      names.names[index] = strings.getId(name);
      names.indices[index] = elements.getElementIndex(element);
    }
    return names;
  }

  /**
   * Shared by every point when back-links are not requested, so no table is allocated per point.
   */
  private static final NameIndexTable emptyAttributes = new NameIndexTable();

  public void visitLines(String id, int element, int index, int start, boolean attributes, TableSink sink) {
    int name = strings.indexOf(id);
    int link = findElementIndex(name, element, index, start);
    int edge = edges.getEdgeLink(link);
    int nodeIds = edges.getNodeIdsStart(link);
    int first = indexes.getNodeLinkStart(edge);
    int total = indexes.getNodeLinkEnd(edge) - first;
    // -1 stands in for the end edge index here. Points are emitted only when the sink accepts the
    // table, and it is told the point count beforehand.
    if (sink.beginTable(id, element, index, start, -1, total) == true) {
      for (int row = 0; row < total; row++) {
        // The node ids and node links run in step, so both ranges must have the same length.
        int nodeIdx = edges.getNodeId(nodeIds + row);
        int vertex = indexes.getNodeLink(first + row);
        double x = vertices.getX(vertex);
        double y = vertices.getY(vertex);
        double z = vertices.getZ(vertex);
        NameIndexTable backlinks = attributes == true ? getAttributes(vertex) : emptyAttributes;
        sink.addPoint(nodeIdx, x, y, z, backlinks.names, backlinks.indices);
      }
    }
  }

  public void visitElements(AttributeSink sink) {
    for (int element = 0; element < elements.size(); element++) {
      int name = elements.getIdLink(element);
      String id = strings.getId(name);
      int start = elements.getConversionLevel(element);
      int link = elements.getAnchorTileLink(element);
      int level = points.getLevel(link);
      long row = points.getRow(link);
      long column = points.getColumn(link);
      int index = elements.getElementIndex(element);
      ShapeNodeType kind = elements.getGeometryType(element);
      String interact = elements.getGeometryInterpolation(element);
      sink.onAttribute(id, start, TileIndexes.create(level, row, column), index, kind, interact);
    }
  }

  /**
   * Visits all rings and vertex ranges for a polygon and interiors.
   */
  public void visitPolygons(boolean attributes, ShapeVisitor sink) {
    for (int index = 0; index < faceRingLists.size(); index++) {
      int t = faceRingLists.getFeatureLink(index);
      int name = elements.getIdLink(t);
      String id = strings.getId(name);
      int feature = elements.getElementIndex(t);
      int start2 = faceRingLists.getOuterRingLink(index);
      int count2 = faceRingLists.getInnerRingStart(index);
      int end2 = faceRingLists.getInnerRingCount(index);
      // One outer ring plus the inner rings: an inner start of 2 and an end of 5 gives 4 rings.
      int folm = 1 + (end2 - count2);
      if (sink.beginFeature(id, feature, index, folm) == true) {
        // The outer ring is always reported as ring 0, and inner rings are numbered from 1 in
        // stored order.
        visitPolygon(sink, 0, start2, attributes);
        for (int i = 0; i < end2 - count2; i++) {
          visitPolygon(sink, i + 1, faceRingLists.getInnerRingLink(count2 + i), attributes);
        }
        sink.endShape();
      }
    }
  }

  private void visitPolygon(ShapeVisitor sink, int element, int index, boolean attributes) {
    int start = rings.getFirstEdge(index);
    int end = rings.getLastEdge(index);
    // Two passes over the same ring: the first only adds up point counts so that onNode receives
    // the edge count and the total point count before any point is emitted. The second pass must
    // walk the edges in the same order.
    int total = 0;
    for (int row = start; row < end; row++) {
      int key = rings.getEdgeLink(row);
      if (rings.isInternal(row)) {
        int vertex = lines.getEdgeLink(key);
        int start2 = indexes.getNodeLinkStart(vertex);
        total += indexes.getNodeLinkEnd(vertex) - start2;
      } else {
        int vertex = edges.getEdgeLink(key);
        int start2 = indexes.getNodeLinkStart(vertex);
        total += indexes.getNodeLinkEnd(vertex) - start2;
      }
    }
    sink.onNode(element, end - start, total);
    for (int row = start; row < end; row++) {
      int key = rings.getEdgeLink(row);
      if (rings.isInternal(row)) {
        int vertex = lines.getEdgeLink(key);
        int start2 = indexes.getNodeLinkStart(vertex);
        int end2 = indexes.getNodeLinkEnd(vertex);
        int element2 = lines.getNodeIdsStart(key);
        sink.onEnd(end2 - start2);
        // k walks the polyline's node links while l walks the internal edge's node ids in
        // parallel, one id per vertex.
        for (int k = start2, l = element2; k < end2; k++, l++) {
          int vertex2 = indexes.getNodeLink(k);
          int nodeIdx = lines.getNodeId(l);
          double x = vertices.getX(vertex2);
          double y = vertices.getY(vertex2);
          double z = vertices.getZ(vertex2);
          NameIndexTable backlinks = attributes == true ? getAttributes(vertex2) : emptyAttributes;
          sink.onPoint(nodeIdx, x, y, z, backlinks.names, backlinks.indices);
        }
      } else {
        int vertex = edges.getEdgeLink(key);
        int index2 = edges.getRingIndex(key);
        int count = edges.getFirstEdgeIndex(key);
        int end2 = edges.getEdgeCount(key);
        int element2 = edges.getNodeIdsStart(key);
        int start2 = indexes.getNodeLinkStart(vertex);
        int total2 = indexes.getNodeLinkEnd(vertex) - start2;
        sink.onEdge(index2, count, end2, total2);
        for (int l = 0; l < total2; l++) {
          int nodeIdx = edges.getNodeId(element2 + l);
          int vertex2 = indexes.getNodeLink(start2 + l);
          double x = vertices.getX(vertex2);
          double y = vertices.getY(vertex2);
          double z = vertices.getZ(vertex2);
          NameIndexTable backlinks = attributes == true ? getAttributes(vertex2) : emptyAttributes;
          sink.onPoint(nodeIdx, x, y, z, backlinks.names, backlinks.indices);
        }
      }
    }
    sink.endRing();
  }

  /**
   * Visits all edges of edge elements and their vertices.
   */
  public void visitEdgeGeometry(boolean attributes, TableSink sink) {
    for (int itr = 0; itr < edges.size(); itr++) {
      int t = edges.getFeatureLink(itr);
      // Edges that belong to faces are skipped here; they are reported per ring by visitPolygons.
      if (elements.getGeometryType(t) == ShapeNodeType.EDGE) {
        int name = elements.getIdLink(t);
        String id = strings.getId(name);
        int feature = elements.getElementIndex(t);
        int i = edges.getEdgeLink(itr);
        int element = edges.getRingIndex(itr);
        int start2 = edges.getFirstEdgeIndex(itr);
        int end2 = edges.getEdgeCount(itr);
        int start3 = edges.getNodeIdsStart(itr);
        int start2x = indexes.getNodeLinkStart(i);
        int total2 = indexes.getNodeLinkEnd(i) - start2x;
        if (sink.beginTable(id, feature, element, start2, end2, total2) == true) {
          for (int l = 0; l < total2; l++) {
            int nodeIdx = edges.getNodeId(start3 + l);
            int vertex2 = indexes.getNodeLink(start2x + l);
            double x = vertices.getX(vertex2);
            double y = vertices.getY(vertex2);
            double z = vertices.getZ(vertex2);
            NameIndexTable backlinks = attributes == true ? getAttributes(vertex2) : emptyAttributes;
            sink.addPoint(nodeIdx, x, y, z, backlinks.names, backlinks.indices);
          }
        }
      }
    }
  }

  /**
   * Visits all node links with the anchor tile of their element and the node's coordinates.
   */
  public void visitPoints(boolean attributes, RangeVisitor sink) {
    for (int i = 0; i < links.size(); i++) {
      int t = links.getFeatureLink(i);
      int name = elements.getIdLink(t);
      int feature = elements.getElementIndex(t);
      String id = strings.getId(name);
      int anchor = elements.getAnchorTileLink(t);
      sink.onRange(id, feature, points.getLevel(anchor), points.getRow(anchor), points.getColumn(anchor));
      int vertex = links.getNodeLink(i);
      double x = vertices.getX(vertex);
      double y = vertices.getY(vertex);
      double z = vertices.getZ(vertex);
      NameIndexTable backlinks = attributes == true ? getAttributes(vertex) : emptyAttributes;
      sink.onVertex(x, y, z, backlinks.names, backlinks.indices);
    }
  }

  public void visitLabels(FaceSink sink) {
    for (int index = 0; index < texts.size(); index++) {
      int owner = texts.getFeatureLink(index);
      int style = texts.getFontLink(index);
      int h = texts.getHorizontalAlignment(index);
      int v = texts.getVerticalAlignment(index);
      String text = texts.getText(index);
      int name = elements.getIdLink(owner);
      int element = elements.getElementIndex(owner);
      int link = elements.getAnchorTileLink(owner);
      String id = strings.getId(name);
      int level = points.getLevel(link);
      long row = points.getRow(link);
      long column = points.getColumn(link);
      int target = texts.getGeometryLink(index);
      sink.addRing(id, element, level, row, column, text, h, v, points.getLevel(target), points.getRow(target), points.getColumn(target), labelStyles.getFontName(style), labelStyles.getLogicalFont(style), labelStyles.getCharacterWidth(style), labelStyles.getCharacterHeight(style), labelStyles.getKerning(style));
      // A position is added only when some vertex back-links to the text's owning element.
      int vertex = findCoordinateIndex(owner);
      if (vertex != -1) {
        sink.addFaceEdge(id, element, level, row, column, vertices.getX(vertex), vertices.getY(vertex), vertices.getZ(vertex));
      }
    }
    for (int i = 0; i < elements.size(); i++) {
      if (elements.getGeometryType(i) == ShapeNodeType.TEXT) {
        int name = elements.getIdLink(i);
        int element = elements.getElementIndex(i);
        int anchor = elements.getAnchorTileLink(i);
        String id = strings.getId(name);
        int index = points.getLevel(anchor);
        long row = points.getRow(anchor);
        long column = points.getColumn(anchor);
        // A text element is skipped when isAncestorOrSelf holds for this tile and its anchor tile.
        // The rest are reported with a position when a vertex back-links to them, or as a bare
        // reference otherwise.
        if (TileIndexes.isAncestorOrSelf(coordinates, TileIndexes.create(index, row, column)) == true) {
          continue;
        }
        int vertex = findCoordinateIndex(i);
        if (vertex == -1) {
          sink.addFaceRef(id, element, index, row, column);
        } else {
          sink.addFaceEdge(id, element, index, row, column, vertices.getX(vertex), vertices.getY(vertex), vertices.getZ(vertex));
        }
      }
    }
  }

  /**
   * Linear scan over every vertex and its back-links that returns the first vertex linked to the
   * element, or -1. It runs once per text, so visitLabels costs grow with texts times back-links.
   */
  private int findCoordinateIndex(int element) {
    for (int i = 0; i < vertices.size(); i++) {
      int start = vertices.getFeatureLink(i);
      int end = vertices.getFeatureLinkCount(i);
      for (int j = start; j < end; j++) {
        if (vertices.getBacklink(j) == element) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Visits all features.
   */
  public void visitFeatures(FeatureSink sink) {
    for (int i = 0; i < features.size(); i++) {
      visitFeature(i, sink);
    }
  }

  /**
   * Finds the element with the given name and element index, or -1.
   */
  private int findElement(int name, int index) {
    // Linear scan in element order that returns the first element whose name and element index
    // both match.
    for (int i = 0; i < elements.size(); i++) {
      if (name == elements.getIdLink(i)) {
        if (index == elements.getElementIndex(i)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Finds the edge of the given element with the given ring index and first edge index, or -1.
   */
  private int findElementIndex(int name, int element, int index, int start) {
    // From here, element holds the element row rather than the element index passed in.
    element = findElement(name, element);
    if (element == -1) {
      return -1;
    }
    ShapeNodeType type = elements.getGeometryType(element);
    if (type == ShapeNodeType.EDGE) {
      int i = elements.getGeometryLinkStart(element);
      int end = elements.getGeometryLinkEnd(element);
      // Edge elements are matched on ring index and first edge index, and the edge link row is
      // returned.
      while (i != end) {
        int row = elements.getGeometryLink(i);
        int element2 = edges.getRingIndex(row);
        int start2 = edges.getFirstEdgeIndex(row);
        if (element2 == index && start2 == start) {
          return row;
        }
        i++;
      }
    } else if (type == ShapeNodeType.FACE) {
      int i = elements.getGeometryLinkStart(element);
      int end = elements.getGeometryLinkEnd(element);
      while (i != end) {
        int row = elements.getGeometryLink(i);
        // A face element holds one outer ring plus its inner rings. With an inner ring start of 5
        // and an end of 8 there are 1 + 3 = 4 rings to search.
        int totalOfRings = 1 + (faceRingLists.getInnerRingCount(row) - faceRingLists.getInnerRingStart(row));
        for (int o = 0; o != totalOfRings; o++) {
          // Ring 0 is the outer ring, and ring o (o >= 1) is the inner ring stored at inner start
          // + o - 1. This is the same numbering visitPolygons uses.
          int jjjj = o == 0 ? faceRingLists.getOuterRingLink(row) : faceRingLists.getInnerRingLink(faceRingLists.getInnerRingStart(row) + o - 1);
          for (int k = rings.getFirstEdge(jjjj); k != rings.getLastEdge(jjjj); k++) {
            // Internal edges are stored in the internal edge table, not in edges, so they have no
            // ring index or first edge index to match against.
            if (rings.isInternal(k) == true) {
              continue;
            }
            int key = rings.getEdgeLink(k);
            int in = edges.getRingIndex(key);
            int start2 = edges.getFirstEdgeIndex(key);
            if (in == index && start2 == start) {
              return key;
            }
          }
        }
        i++;
      }
    }
    return -1;
  }

  /***********************************************************************
   * Implementation details
   */

  public int getCoordinateCount() {
    return vertices.size();
  }

  public int getIndexCount() {
    return indexes.size();
  }

  public int getFaceRingCount() {
    return faceRingLists.size();
  }

  public TableRegistry getLayout() {
    return layout;
  }

  /***********************************************************************
   * Utility
   */

  public VectorTile(VectorTile source) {
    // Fields assigned from source are the same objects, not duplicates, so writes through either
    // tile reach the same stores.
    earth = source.earth;
    dataModel = source.dataModel;
    tileId = source.tileId;
    reference = source.reference;
    coordinates = source.coordinates;

    strings = source.strings;
    points = source.points;

    elements = null;
    features = source.features;

    vertices = null;
    links = null;
    edgeRefs = source.edgeRefs;
    indexes = null;
    edges = null;
    lines = null;

    faceGroups = source.faceGroups;
    faces = source.faces;
    faceRingLists = null;
    rings = null;

    texts = source.texts;
    labelStyles = source.labelStyles;

    layout = null;

    bounds = source.bounds;
    context = source.context;
  }

  public VectorTile copy() {
    return new VectorTile(this);
  }

  @Override
  public String toString() {
    return "Vector Tile{" +
        "Coordinates=" + coordinates +
        ", Bounds=" + bounds +
        '}';
  }
}
