package com.luciad.internal.fusion.core.points;

import com.luciad.internal.earth.shape.BoundsFactory;
import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3d.EditableBounds3D;
import com.luciad.util.collection.ByteColumn;
import com.luciad.util.collection.DoubleColumn;
import com.luciad.util.collection.IntColumn;

import java.util.Arrays;
import java.util.List;

/**
 * Maintains a column-backed set of feature anchors.
 * <p/>
 * Every anchor stores a feature link, an anchor tile, an attributes link, a data type, a conversion level
 * and an extent (location, width, height and depth). Every anchor also holds a list of geometries,
 * each with a shape node type, an interpolation and a geometry link.
 */
public class FeatureTable {

  private static final ColumnDescriptor idLink =
      new ColumnDescriptor("idLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor conversionLevel =
      new ColumnDescriptor("conversionLevel", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor anchorTileLink =
      new ColumnDescriptor("anchorTileLink", StorageType.COMPACT_INTEGER, false);

  private static final ColumnDescriptor geometryTypes =
      new ColumnDescriptor("geometryTypes", StorageType.BYTE, true);
  private static final ColumnDescriptor geometryInterpolations =
      new ColumnDescriptor("geometryInterpolations", StorageType.BYTE, true);
  private static final ColumnDescriptor geometryLinks =
      new ColumnDescriptor("geometryLinks", StorageType.COMPACT_INTEGER, true);

  private static final ColumnDescriptor dataType =
      new ColumnDescriptor("dataType", StorageType.STRING, false);
  private static final ColumnDescriptor attributesLink =
      new ColumnDescriptor("attributesLink", StorageType.COMPACT_INTEGER, false);

  private static final ColumnDescriptor boundsX =
      new ColumnDescriptor("boundsX", StorageType.DOUBLE, false);
  private static final ColumnDescriptor boundsY =
      new ColumnDescriptor("boundsY", StorageType.DOUBLE, false);
  private static final ColumnDescriptor boundsZ =
      new ColumnDescriptor("boundsZ", StorageType.DOUBLE, false);
  private static final ColumnDescriptor boundsW =
      new ColumnDescriptor("boundsW", StorageType.DOUBLE, false);
  private static final ColumnDescriptor boundsH =
      new ColumnDescriptor("boundsH", StorageType.DOUBLE, false);
  private static final ColumnDescriptor boundsD =
      new ColumnDescriptor("boundsD", StorageType.DOUBLE, false);

  /**
   * The three geometry columns are the ones flagged true and listed again, holding one value per
   * element; all other columns hold one value per anchor.
   */
  public static final TableDescriptor ANCHOR_LAYOUT =
      new TableDescriptor("ANCHORS",
          Arrays.asList(idLink, conversionLevel, anchorTileLink,
              geometryTypes, geometryInterpolations, geometryLinks,
              dataType, attributesLink,
              boundsX, boundsY, boundsZ, boundsW, boundsH, boundsD
          ),
          Arrays.asList(geometryTypes, geometryInterpolations, geometryLinks));

  private final IntColumn featureLinks;
  private final IntColumn anchorTiles;
  private final IntColumn attributeLinks;
  private final ByteColumn geometryKinds;
  private final Offsets layout;
  private final ByteColumn geometryInterpolationIds;
  private final IntColumn geometryLinkIds;
  private final List<String> dataTypes;
  private final IntColumn conversionLevels;

  private final DoubleColumn positionsX;
  private final DoubleColumn positionsY;
  private final DoubleColumn positionsZ;
  private final DoubleColumn widths;
  private final DoubleColumn heights;
  private final DoubleColumn depths;

  public FeatureTable() {
    this(new Table(ANCHOR_LAYOUT));
  }

  /** Maps to a storage layout, taken as an argument. */
  public FeatureTable(Table table) {
    // Columns are looked up by position, so these indices must stay in step with the table's
    // column order.
    featureLinks = table.getColumn(0);
    anchorTiles = table.getColumn(1);
    attributeLinks = table.getColumn(2);
    geometryKinds = table.getColumn(3);
    layout = table.getOffsets(3);
    geometryInterpolationIds = table.getColumn(4);
    geometryLinkIds = table.getColumn(5);
    dataTypes = table.getColumn(6);
    conversionLevels = table.getColumn(7);
    positionsX = table.getColumn(8);
    positionsY = table.getColumn(9);
    positionsZ = table.getColumn(10);
    widths = table.getColumn(11);
    heights = table.getColumn(12);
    depths = table.getColumn(13);
  }

  /**
   * Adds an anchor with a single shape to the current table and returns the feature index added.
   * If successive calls use the same feature link, multi-element anchors are created.
   * Elements of an anchor must be added in order, otherwise an {@link AssertionError} is thrown.
   *
   * @param featureLink     the source feature id.
   * @param anchorTile      the link of the source tile.
   * @param attributesLink  the link for the attributes mapped to the source object.
   * @param shape           the shape to attach to the anchor.
   * @param elementIndex    the index of the element in the feature id (idlink).
   * @param nodeType        the type of list applicable to the node list. @see ShapeNodeType
   * @param interpolation   the interpolation to use for the shape.
   * @param geometryLink    the geometry link for the shape.
   * @param dataType        the inner type of data contained in the feature id.
   * @param conversionLevel the conversion level of the source shape.
   *
   * @return the index of the feature anchor added to the table.
   */
  public int addElement(int featureLink, int anchorTile, int attributesLink,
                        ILcdBounds shape, int elementIndex,
                        ShapeNodeType nodeType, String interpolation, int geometryLink,
                        String dataType, int conversionLevel) {
    int anchorIdx;
    // Only the last anchor is compared, so a feature link that returns after another link starts a
    // new anchor.
    boolean reusing = !featureLinks.isEmpty() &&
        featureLinks.get(featureLinks.size() - 1) == featureLink;

    if (reusing) {
      // A reused anchor needs the next element index: with two elements already present,
      // elementIndex must be 2.
      if (elementIndex != getElementCount(featureLinks.size() - 1)) {
        throw new AssertionError("Anchored feature elements not added in order");
      }
      // Per-anchor columns are not written again, so bounds, tile, attributes and data type of
      // later elements are ignored.
      anchorIdx = layout.getCurrentIndex();
    } else {
      if (elementIndex != 0) {
        throw new AssertionError("Anchored feature elements not added in order");
      }
      // A new anchor must start at element 0; all per-anchor columns grow by one here so they stay
      // the same length.
      anchorIdx = layout.appendEntry();
      featureLinks.add(featureLink);
      anchorTiles.add(anchorTile);
      attributeLinks.add(attributesLink);
      this.dataTypes.add(dataType);
      conversionLevels.add(Integer.valueOf(conversionLevel));
      positionsX.add(shape.getLocation().getX());
      positionsY.add(shape.getLocation().getY());
      positionsZ.add(shape.getLocation().getZ());
      widths.add(shape.getWidth());
      heights.add(shape.getHeight());
      depths.add(shape.getDepth());
    }

    // Geometry columns are written with set at the slot the offsets reserve rather than appended.
    int geometryIdx = layout.addValue();
    // Stored as the ordinal cast to byte, so getGeometryKind decodes it only while ShapeNodeType
    // keeps its constant order and has at most 128 constants.
    geometryKinds.set(geometryIdx, (byte) nodeType.ordinal());
    geometryInterpolationIds.set(geometryIdx, FeatureStore2.fromInterpolationName(interpolation));
    geometryLinkIds.set(geometryIdx, geometryLink);
    return anchorIdx;
  }

  /**
   * Returns the first anchor with this link; an anchor created later with the same link is not
   * found here.
   */
  public int findFirstLink(int idLink) {
    return featureLinks.findFirst(idLink);
  }

  public int getFeatureLink(int anchorIdx) {
    return featureLinks.get(anchorIdx);
  }

  public int getAnchorTile(int anchorIdx) {
    return anchorTiles.get(anchorIdx);
  }

  public int getAttributesLink(int anchorIdx) {
    return attributeLinks.get(anchorIdx);
  }

  /**
   * Number of geometries attached to the anchor, which is also the next expected element index.
   */
  public int getElementCount(int anchorIdx) {
    return layout.getLengthAt(anchorIdx);
  }

  /**
   * Returns a shape composed of the anchor location, the width, height and depth.
   *
   * @param anchorIdx the index of the anchor point to create the shape for.
   * @param reference the reference to use.
   *
   * @return the extent shape for the given anchor.
   */
  public ILcdBounds createShape(int anchorIdx, ILcdGeoReference reference) {
    // A new bounds object in the given reference is built on every call; only the numbers are
    // stored in the table.
    EditableBounds3D location = BoundsFactory.createBounds(reference);
    location.move3D(positionsX.get(anchorIdx), positionsY.get(anchorIdx), positionsZ.get(anchorIdx));
    location.setWidth(widths.get(anchorIdx));
    location.setHeight(heights.get(anchorIdx));
    location.setDepth(depths.get(anchorIdx));
    return location;
  }

  public ShapeNodeType getGeometryKind(int anchorIdx, int geometryIndex) {
    // geometryIndex must be below getElementCount(anchorIdx), or the slot belongs to another
    // anchor. Start offset 4 and geometryIndex 1 give slot 5.
    int idx = layout.getStartOffsetAt(anchorIdx) + geometryIndex;
    // Reverses the ordinal stored in addElement.
    return ShapeNodeType.values()[geometryKinds.get(idx)];
  }

  public String getGeometryInterpolation(int index, int geometryIndex) {
    int idx = layout.getStartOffsetAt(index) + geometryIndex;
    return FeatureStore2.toInterpolationName(geometryInterpolationIds.get(idx));
  }

  public int getGeometryLink(int index, int geometryIndex) {
    int idx = layout.getStartOffsetAt(index) + geometryIndex;
    return geometryLinkIds.get(idx);
  }

  public String getDataType(int anchorIdx) {
    return dataTypes.get(anchorIdx);
  }

  public int getConversionLevel(int anchor) {
    return conversionLevels.get(anchor);
  }

  /**
   * Counts anchors, not geometries.
   */
  public int size() {
    return featureLinks.size();
  }
}
