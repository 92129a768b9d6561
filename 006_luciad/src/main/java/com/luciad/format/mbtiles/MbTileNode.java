/*
 * Represents one tile of an MBTiles vector pyramid as a quadtree node keyed by zoom, column and
 * row. Children are created lazily one zoom level deeper until the source's maximum zoom. A node's
 * bounds are the source's world bounds divided by two to the power of the zoom. On the first
 * request for features, the tile blob is read from the source database, gunzipped if the source
 * says so, parsed as a protobuf tile and turned into data objects. For each layer, a data type is
 * inferred from all features' tag values, and each feature's command stream is decoded into point,
 * line or polygon geometry placed inside the node bounds.
 */
package com.luciad.format.mbtiles;

import com.luciad.datamodel.ILcdDataModel;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdHiddenDataPropertyAnnotation;
import com.luciad.internal.format.mbtiles.proto.geometry.FeatureGeometry;
import com.luciad.internal.format.mbtiles.proto.geometry.LineStringGeometry;
import com.luciad.internal.format.mbtiles.proto.geometry.MultiPolygonGeometry;
import com.luciad.internal.format.mbtiles.proto.geometry.PointGeometry;
import com.luciad.internal.format.mbtiles.proto.geometry.PolygonGeometry;
import com.luciad.internal.format.mbtiles.proto.scalar.Feature;
import com.luciad.internal.format.mbtiles.proto.scalar.GeometryType;
import com.luciad.internal.format.mbtiles.proto.scalar.Layer;
import com.luciad.internal.format.mbtiles.proto.scalar.ScalarTypes;
import com.luciad.internal.format.mbtiles.proto.scalar.Tile;
import com.luciad.internal.util.BoundsUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeDataTypes;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.EditablePolygon2D;
import com.luciad.shape.shape2D.EditablePolyline2D;
import com.luciad.util.TransformationException;
import com.luciad.util.GeometryPropertyAnnotation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

/**
 * Represents a node in the tiled data model for MBTiles.
 */
class MbTileNode implements com.luciad.internal.format.tiled3d.tree.TileTreeNode<ILcdDataObject> {

  // Vector Tiles commands
  public static final int moveToCommand = 1;
  /**
   * Command ids occupy the low three bits of a command integer, as extracted by getCommandId.
   */
  public static final int lineToCommand = 2;
  public static final int closePathCommand = 7;

  /**
   * Names of two hidden properties added to every layer type next to the tag-derived ones; they
   * hold the decoded geometry and the layer type name.
   */
  private static final String GEOMETRY_PROPERTY = "__lcd_geometry";
  private static final String FEATURE_TYPE_PROPERTY = "__feature_type";

  private final com.luciad.internal.format.mbtiles.MbTilesDatabase fSource;
  private final MbTileNode fParent;
  /**
   * Null until getChildren first runs.
   */
  private List<MbTileNode> fChildren;

  private final int fZ;
  private final int fX;
  private final int fY;
  /**
   * Null until getFeatures first runs; after a read or decode failure it stays an empty list, so
   * later calls return no features instead of retrying.
   */
  private List<com.luciad.internal.format.tiled3d.tree.TileFeature<ILcdDataObject>> fFeatures;

  /**
   * Computed once by getBounds from the world bounds, the zoom and the tile indices.
   */
  private com.luciad.shape.ILcdBounds fBounds = null;
  /**
   * Keyed by reference identity rather than equals, so equal but distinct reference objects each
   * get their own entry.
   */
  private final IdentityHashMap<ILcdModelReference, com.luciad.shape.ILcdBounds> boundsCache = new IdentityHashMap<>();

  MbTileNode(com.luciad.internal.format.mbtiles.MbTilesDatabase aSource, MbTileNode aParent, int aZ, int aX, int aY) {
    fSource = aSource;
    fParent = aParent;
    fZ = aZ;
    fX = aX;
    fY = aY;
  }

  @Override
  public synchronized com.luciad.internal.format.tiled3d.tree.TileTreeNode<ILcdDataObject> getParent() {
    return fParent;
  }

  @Override
  public synchronized List<? extends com.luciad.internal.format.tiled3d.tree.TileTreeNode<ILcdDataObject>> getChildren() {
    // The four children at zoom z+1 cover columns 2x to 2x+1 and rows 2y to 2y+1. For example,
    // node (zoom 1, x 1, y 0) gets (3,0)... in order (2,0), (3,0), (3,1), (2,1) at zoom 2. At the
    // maximum zoom an empty list is cached instead.
    if (fChildren == null) {
      if (fZ == fSource.getZoomLevelRange().getMaximum()) {
        fChildren = Collections.emptyList();
      } else {
        fChildren = new ArrayList<MbTileNode>();
        fChildren.add(new MbTileNode(fSource, this, fZ + 1, fX * 2, fY * 2));
        fChildren.add(new MbTileNode(fSource, this, fZ + 1, fX * 2 + 1, fY * 2));
        fChildren.add(new MbTileNode(fSource, this, fZ + 1, fX * 2 + 1, fY * 2 + 1));
        fChildren.add(new MbTileNode(fSource, this, fZ + 1, fX * 2, fY * 2 + 1));
      }
    }
    return fChildren;
  }

  @Override
  public boolean isLeaf() {
    return fZ == fSource.getZoomLevelRange().getMaximum();
  }

  private Stream<ILcdDataObject> decodeFeatures(byte[] aData) throws IOException {
    InputStream is;
    // The source reports whether blobs are gzip-compressed; otherwise the bytes are parsed
    // directly.
    if (fSource.isGzipCompressed()) {
      is = new GZIPInputStream(new ByteArrayInputStream(aData));
    } else {
      is = new ByteArrayInputStream(aData);
    }
    // The whole tile is parsed before the stream closes, so the returned stream only maps layers
    // already held in memory.
    try (is) {
      Tile lTile = Tile.parseFrom(is);
      return lTile.getLayersList().stream().flatMap(this::createLayerFeatures);
    }
  }

  private Stream<ILcdDataObject> createLayerFeatures(Layer aLayer) {
    int lExtent = aLayer.getExtent();
    List<String> lKeys = aLayer.getKeysList();
    List<ScalarTypes> lValues = aLayer.getValuesList();
    // Two passes over the layer's features. The first infers one type per key index from every
    // feature's values, so the data type is built once. The second pass then creates features that
    // all share that type and the property array filled by buildDataType.
    TLcdDataProperty[] lDataProperties = new TLcdDataProperty[lKeys.size()];
    TLcdDataType[] lDataPropertyTypes = new TLcdDataType[lKeys.size()];
    aLayer.getFeaturesList()
          .forEach(feature -> collectPropertyTypes(feature, lValues, lDataPropertyTypes));
    TLcdDataType lFeatureDataType = buildDataType(aLayer.getName(), lKeys, lDataPropertyTypes, lDataProperties);

    return aLayer.getFeaturesList().stream()
                 .map(feature -> createFeature(feature, lExtent, lFeatureDataType, lDataProperties, lValues));

  }

  private static void collectPropertyTypes(Feature aFeature, List<ScalarTypes> aValues, TLcdDataType[] aDataPropertyTypes) {
    List<Integer> lTags = aFeature.getTagsList();
    // Tags are flat pairs of a key index and a value index into the layer's key and value tables.
    // For example, tags [0, 3, 1, 0] set key 0 to value 3 and key 1 to value 0.
    for (int i = 0; i < lTags.size(); i += 2) {
      int lKeyIndex = lTags.get(i);
      int lValIndex = lTags.get(i + 1);
      // typeOfValue throws for a value with no known field, so one malformed value aborts decoding
      // of the whole tile.
      TLcdDataType lPropType = Objects.requireNonNull(typeOfValue(aValues.get(lValIndex)));
      aDataPropertyTypes[lKeyIndex] = Objects.requireNonNull(mergeTypes(aDataPropertyTypes[lKeyIndex], lPropType));
    }
  }

  /**
   * All three 64-bit integer encodings map to the same long type.
   */
  private static TLcdDataType typeOfValue(ScalarTypes aValue) {
    if (aValue.hasStringField()) {
      return TLcdCoreDataTypes.STRING_TYPE;
    } else if (aValue.hasBoolField()) {
      return TLcdCoreDataTypes.BOOLEAN_TYPE;
    } else if (aValue.hasFloatField()) {
      return TLcdCoreDataTypes.FLOAT_TYPE;
    } else if (aValue.hasDoubleField()) {
      return TLcdCoreDataTypes.DOUBLE_TYPE;
    } else if (aValue.hasInt64Field() || aValue.hasSint64Field() || aValue.hasUint64Field()) {
      return TLcdCoreDataTypes.LONG_TYPE;
    } else {
      throw new IllegalArgumentException("Invalid Value type in decoded vector tile: " + aValue.toString());
    }
  }

  private static TLcdDataType mergeTypes(TLcdDataType aType1, TLcdDataType aType2) {
    // A key not yet typed takes the new type, and identical types stay as they are. Any conflict,
    // such as long in one feature and double in another, falls back to string.
    if (aType1 == null || aType2 == null) {
      return aType1 == null ? aType2 : aType1;
    } else if (Objects.equals(aType1, aType2)) {
      return aType1;
    } else {
      return TLcdCoreDataTypes.STRING_TYPE;
    }
  }

  private static TLcdDataType buildDataType(String aLayerName, List<String> aKeys,
                                            TLcdDataType[] aPropertyTypes, TLcdDataProperty[] aOutDataProperties) {
    //Sanitize the layer name so that it is a valid identifier
    aLayerName = aLayerName.replaceAll("[^a-zA-Z0-9_]", "_");

    // The model is named after the sanitized layer name; for example, layer "road-label" gives
    // type road_label in model road_label_model.
    TLcdDataModelBuilder lModelBuilder = new TLcdDataModelBuilder(aLayerName + "_model");
    TLcdDataTypeBuilder lDataTypeBuilder = lModelBuilder.typeBuilder(aLayerName);

    //Keep track of the data property name assigned to each key index.
    Map<String, Integer> lTakenPropertyNames = new HashMap<>();
    Set<String> lSourcePropertyNames = new HashSet<>(aKeys);
    for (int i = 0; i < aKeys.size(); i++) {
      String lSourcePropertyName = aKeys.get(i);
      String lDataPropertyName = lSourcePropertyName.replaceAll("[^a-zA-Z0-9_]", "_");
      boolean lNewName = !lDataPropertyName.equals(lSourcePropertyName);
      // A sanitized name is lengthened with underscores until no earlier key holds it and, if it
      // was renamed, it equals no original key. Example: keys "a-b" then "a_b" give "a_b_" for the
      // first, since it would clash with the real key a_b, and "a_b" for the second.
      while (lTakenPropertyNames.containsKey(lDataPropertyName) || (lNewName && lSourcePropertyNames.contains(lDataPropertyName))) {
        lDataPropertyName = lDataPropertyName + "_";
        lNewName = true;
      }
      // Every key index is recorded here, even for a key that no feature uses.
      lTakenPropertyNames.put(lDataPropertyName, i);

      // Keys that no feature tagged have no inferred type and get no property in the data type.
      if (aPropertyTypes[i] != null) {
        lDataTypeBuilder.addProperty(lDataPropertyName, aPropertyTypes[i]).sourceName(lSourcePropertyName);
      }
    }
    lDataTypeBuilder.addProperty(GEOMETRY_PROPERTY, ShapeDataTypes.SHAPE_TYPE);
    lDataTypeBuilder.addProperty(FEATURE_TYPE_PROPERTY, TLcdCoreDataTypes.STRING_TYPE);
    ILcdDataModel lModel = lModelBuilder.createDataModel();
    // Only one type is defined on this builder, so the model's first type is the layer type.
    TLcdDataType lModelType = lModel.getTypes().iterator().next();

    //Hide the geometry property
    TLcdDataProperty lGeometryProperty = lModelType.getProperty(GEOMETRY_PROPERTY);
    lGeometryProperty.addAnnotation(new TLcdHiddenDataPropertyAnnotation());
    lModelType.addAnnotation(new GeometryPropertyAnnotation(lGeometryProperty));

    TLcdDataProperty lFeatureTypeProperty = lModelType.getProperty(FEATURE_TYPE_PROPERTY);
    lFeatureTypeProperty.addAnnotation(new TLcdHiddenDataPropertyAnnotation());

    // Fills the caller's array by key index, which createFeature later uses to map a tag's key
    // index to its property.
    for (Map.Entry<String, Integer> entry : lTakenPropertyNames.entrySet()) {
      int i = entry.getValue();
      String dataPropertyName = entry.getKey();
      aOutDataProperties[i] = lModelType.getProperty(dataPropertyName);
    }
    return lModelType;
  }

  /**
   * Maps integer tile coordinates in the range 0 to aExtent linearly into the node bounds,
   * flipping y so tile row 0 lands near the top. Example with extent 4096 and bounds 90 wide
   * starting at x 90: x 2048 maps to 135, and y 0 maps to minY plus 4095/4096 of the height.
   */
  private ILcdPoint toModelPoint(int aX, int aY, int aExtent) {
    com.luciad.shape.ILcdBounds lBounds = getBounds();
    double lX = aX * lBounds.getWidth() / aExtent;
    double lY = (aExtent - 1 - aY) * lBounds.getHeight() / aExtent;

    ILcd2DEditablePoint lPoint = lBounds.getLocation().cloneAs2DEditablePoint();
    lPoint.move2D(lBounds.getMinX() + lX, lBounds.getMinY() + lY);
    return lPoint;
  }

  /**
   * The low three bits hold the command id and the remaining bits the repeat count. For example, 9
   * is a MoveTo (1) repeated once, and 18 is a LineTo (2) repeated twice.
   */
  public static int getCommandId(long aCommand) {
    return (int) (aCommand & 7);
  }

  public static int getCommandCount(long aCommand) {
    return (int) (aCommand >> 3);
  }

  /**
   * Reverses zig-zag encoding of signed parameters: 0, 1, 2, 3 and 4 decode to 0, -1, 1, -2 and 2.
   */
  public static int decodeZigZag(long aValue) {
    return (int) ((aValue >> 1) ^ (-(aValue & 1)));
  }

  private ILcdDataObject createFeature(Feature aFeature, int aExtent,
                                       TLcdDataType aLcdType, TLcdDataProperty[] aLcdProperties,
                                       List<ScalarTypes> aFeatureValues) {
    ArrayList<ILcdShape> lFeatureGeometries = new ArrayList<>();
    List<Integer> lCommands = aFeature.getGeometryList();

    long lFeatureId = aFeature.getId();
    // The cursor carries over across all commands of the feature, since every parameter pair is a
    // delta from the previous position.
    TileCursor lCursor = new TileCursor();

    ArrayList<EditablePolygon2D> lPolygons = new ArrayList<>();
    ArrayList<EditablePolyline2D> lLineStrings = new ArrayList<>();

    // The loop index also advances inside the command handlers, once for each x and each y
    // parameter, so parameters are never read as commands.
    for (int lCommandIterator = 0; lCommandIterator < lCommands.size(); lCommandIterator++) {
      int lCommand = lCommands.get(lCommandIterator);
      int lCommandId = getCommandId(lCommand);
      int lCommandCount = getCommandCount(lCommand);

      if (lCommandId == moveToCommand) {
        for (int j = 0; j < lCommandCount; j++) {
          //parameter of command
          int lX = decodeZigZag(lCommands.get(++lCommandIterator));
          //parameter of command
          int lY = decodeZigZag(lCommands.get(++lCommandIterator));
          lCursor.moveBy(lX, lY);
          // For point features, each MoveTo pair yields a separate point.
          if (aFeature.getGeometryType() == GeometryType.POINT) {
            ILcdPoint lPoint = toModelPoint(lCursor.cursorX, lCursor.cursorY, aExtent);
            lFeatureGeometries.add(new PointGeometry(lFeatureId, fZ, fX, fY, getBounds(), aExtent, lPoint));
          }
        }
        // For lines and polygons, a MoveTo starts a new part at the last moved-to position. Later
        // LineTo points are appended to whichever part was started most recently.
        ILcdPoint lPoint = toModelPoint(lCursor.cursorX, lCursor.cursorY, aExtent);
        switch (aFeature.getGeometryType()) {
          case POLYGON -> {
            EditablePolygon2D lNewPolygon = new PolygonGeometry(lFeatureId, fZ, fX, fY, getBounds(), aExtent);
            lNewPolygon.addPolygonPoint2D(lPoint.getX(), lPoint.getY());
            lPolygons.add(lNewPolygon);
          }
          case LINESTRING -> {
            EditablePolyline2D lNewLineString = new LineStringGeometry(lFeatureId, fZ, fX, fY, getBounds(), aExtent);
            lNewLineString.addPolylinePoint2D(lPoint.getX(), lPoint.getY());
            lLineStrings.add(lNewLineString);
          }
        }
      } else if (lCommandId == lineToCommand) {
        for (int j = 0; j < lCommandCount; j++) {
          //parameter of command
          int lX = decodeZigZag(lCommands.get(++lCommandIterator));
          //parameter of command
          int lY = decodeZigZag(lCommands.get(++lCommandIterator));
          lCursor.lineBy(lX, lY);
          ILcdPoint lPoint = toModelPoint(lCursor.cursorX, lCursor.cursorY, aExtent);
          switch (aFeature.getGeometryType()) {
            case POLYGON -> {
              lPolygons.get(lPolygons.size() - 1).addPolygonPoint2D(lPoint.getX(), lPoint.getY());
            }
            case LINESTRING -> {
              lLineStrings.get(lLineStrings.size() - 1).addPolylinePoint2D(lPoint.getX(), lPoint.getY());
            }
          }
        }
      }
    }
    // Line parts are added one by one. Several polygons are grouped into one multipolygon, and a
    // single polygon is added as it is.
    lFeatureGeometries.addAll(lLineStrings);
    if (lPolygons.size() > 1) {
      MultiPolygonGeometry lMultiPolygon = new MultiPolygonGeometry(lFeatureId, fZ, fX, fY, getBounds(), aExtent);
      lPolygons.forEach(lMultiPolygon::addPolygon);
      lFeatureGeometries.add(lMultiPolygon);
    } else {
      lFeatureGeometries.addAll(lPolygons);
    }

    TLcdDataObject lNewFeature = new TLcdDataObject(aLcdType);
    // All parts, of whatever kind, are wrapped in one FeatureGeometry that also records the
    // feature id, the tile address, the tile bounds and the extent.
    lNewFeature.setValue(GEOMETRY_PROPERTY, new FeatureGeometry(lFeatureId, fZ, fX, fY, getBounds(), aExtent, lFeatureGeometries.toArray(new ILcdShape[0])));
    lNewFeature.setValue(FEATURE_TYPE_PROPERTY, aLcdType.getName());

    List<Integer> lTags = aFeature.getTagsList();
    for (int i = 0; i < lTags.size(); i += 2) {
      TLcdDataProperty lKey = aLcdProperties[lTags.get(i)];
      Object lValue = getValue(aFeatureValues.get(lTags.get(i + 1)));
      // Values of a key whose merged type is string are converted with toString. So a long 5 is
      // stored as "5" when another feature used a string for the same key.
      if (TLcdCoreDataTypes.STRING_TYPE.equals(lKey.getType())) {
        lValue = lValue.toString();
      }
      lNewFeature.setValue(lKey, lValue);
    }
    return lNewFeature;
  }

  private static Object getValue(ScalarTypes aValue) {
    if (aValue.hasStringField()) {
      return aValue.getStringField();
    } else if (aValue.hasBoolField()) {
      return aValue.getBoolField();
    } else if (aValue.hasFloatField()) {
      return aValue.getFloatField();
    } else if (aValue.hasDoubleField()) {
      return aValue.getDoubleField();
    } else if (aValue.hasInt64Field()) {
      return aValue.getInt64Field();
    } else if (aValue.hasSint64Field()) {
      return aValue.getSint64Field();
    } else if (aValue.hasUint64Field()) {
      return aValue.getUint64Field();
    } else {
      throw new IllegalArgumentException("Invalid Value type in decoded vector tile: " + aValue.toString());
    }
  }

  @Override
  public synchronized List<com.luciad.internal.format.tiled3d.tree.TileFeature<ILcdDataObject>> getFeatures() {
    // Decodes once while holding the node's lock, and a missing tile gives an empty list. Each
    // TileFeature receives the byte size of the whole tile blob, not of its own feature.
    if (fFeatures == null) {
      try {
        // Fetch byte array from DB
        byte[] lData = fSource.getTileData(fZ, fX, fY);
        if (lData != null) {
          fFeatures = decodeFeatures(lData)
              .map(f -> new com.luciad.internal.format.tiled3d.tree.TileFeature<>(f, lData.length))
              .collect(Collectors.toList());
        } else {
          fFeatures = Collections.emptyList();
        }
      } catch (IOException | SQLException e) {
        // The empty list is stored before the exception is thrown, so only the first call reports
        // the failure.
        fFeatures = Collections.emptyList();
        throw new RuntimeException("Failed to decode PBF payload", e);
      }
    }
    return fFeatures;
  }

  @Override
  public com.luciad.internal.format.tiled3d.tree.NodeType getNodeType() {
    return com.luciad.internal.format.tiled3d.tree.NodeType.FEATURES;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    // Tiles split the world bounds into 2^z by 2^z cells counted from the minimum corner. Example:
    // a world of 360 by 180 at zoom 2 gives cells of 90 by 45, and tile x 1, y 3 starts at minX +
    // 90, minY + 135.
    if (fBounds == null) {
      com.luciad.shape.ILcdBounds lWorldBounds = fSource.getWorldBounds();
      com.luciad.shape.shape2D.ILcd2DEditableBounds lTileBounds = lWorldBounds.cloneAs2DEditableBounds();
      double sx = lWorldBounds.getMinX();
      double sy = lWorldBounds.getMinY();
      double width = lWorldBounds.getWidth() / (1 << fZ);
      double height = lWorldBounds.getHeight() / (1 << fZ);
      lTileBounds.move2D(sx + fX * width, sy + fY * height);
      lTileBounds.setWidth(width);
      lTileBounds.setHeight(height);
      fBounds = lTileBounds;
    }
    return fBounds;
  }

  @Override
  public synchronized com.luciad.shape.ILcdBounds getBoundsFor(ILcdModelReference aModelReference) {
    // On first use, transforms the node bounds from the tile reference into the requested
    // reference. A failed transformation returns null, which computeIfAbsent does not store, so
    // the next call tries again.
    return this.boundsCache.computeIfAbsent(aModelReference, modelReference -> {
      ILcd3DEditableBounds lTargetBounds = BoundsUtil.createEditableBounds(modelReference);
      try {
        com.luciad.transformation.ReferenceTransformation lTransformation = new com.luciad.transformation.ReferenceTransformation(com.luciad.internal.format.mbtiles.MbTilesReferences.TILE_REFERENCE, modelReference);
        lTransformation.transformBounds(getBounds(), lTargetBounds);
      } catch (TransformationException e) {
        return null;
      }
      return lTargetBounds;
    });
  }

}
