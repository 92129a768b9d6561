package com.luciad.internal.fusion.core.points;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.fusion.core.column.DescriptorRegistry;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Representation of the data-tables, providing the default tables.
 */
public class TableRegistry {
  public static final int INDEX_START = 0;
  public static final int INDEX_STEP = 1;
  public static final int VERSION_MAJOR = 1;
  public static final int VERSION_MINOR = 0;
  public static final String VECTOR_MIME_TYPE = "application/vnd.luciad.vector";

  public static final String VECTOR_GZIP_MIME_TYPE = "application/vnd.luciad.vector.gzip";

  static final String TABLE_FEATURE = "FEATURE";
  static final String TABLE_ANCHORS = "ANCHORS";
  static final String TABLE_ID = "ID";
  static final String TABLE_TILE = "TILE";

  static final String TABLE_NODE = "NODE";
  static final String TABLE_EDGE = "EDGE";

  static final String TABLE_FACE = "FACE";
  static final String TABLE_RING = "RING";

  static final String TABLE_LINE = "LINE";

  static final String TABLE_AREA = "AREA";

  static final String TABLE_TEXT = "TEXT";
  static final String TABLE_FONT = "FONT";

  static final String TABLE_AREA_RING = "AREA_RING";

  static final String TABLE_NODELINK = "NODELINK";
  static final String TABLE_EDGELINK = "EDGELINK";

  static final String TABLE_INTERNAL_EDGELINK = "INTERNALEDGELINK";

  /**
   * Tables every registry holds; ALL_TABLES adds the text and font tables after them.
   */
  public static final TableDescriptor[] DEFAULT_TABLES = {
      FeatureTable.ANCHOR_LAYOUT,
      NodeGrid.NODE_SCHEMA,
      EdgeStore.EDGE_SCHEMA,
      FeatureStore2.FEATURE_SCHEMA,
      IdTable.idLayout,
      TileStore.TILE_SCHEMA,
      LineStore.LINE_SCHEMA,
      NodeLinkStore.NODE_LINK_SCHEMA,
      EdgeLinkStore.EDGE_LINK_SCHEMA,
      InternalEdgeTable.internalEdgeLayout,
      AreaTable.areaLayout,
      AreaRingBuffer.AREA_RING_LAYOUT,
      FaceTable.faceLayout,
      EdgeRing.RING_TABLE
  };

  /**
   * Sized for DEFAULT_TABLES plus the two entries set in the static block; a further table there
   * needs the + 2 raised.
   */
  public static final TableDescriptor[] ALL_TABLES = new TableDescriptor[DEFAULT_TABLES.length + 2];

  static {
    System.arraycopy(DEFAULT_TABLES, 0, ALL_TABLES, 0, DEFAULT_TABLES.length);
    int idx = DEFAULT_TABLES.length;
    ALL_TABLES[idx++] = TextStore.TEXT_SCHEMA;
    ALL_TABLES[idx++] = FontStore.FONT_SCHEMA;
  }

  /**
   * Same array instance as ALL_TABLES, not a copy.
   */
  public static final TableDescriptor[] TABLE_ORDER = ALL_TABLES;

  private final DescriptorRegistry codec;
  /**
   * TreeMap, so getAllTables and getUserTables iterate in id order, not in TABLE_ORDER.
   */
  private final Map<String, Table> tablesById = new TreeMap<String, Table>();

  public TableRegistry(final DescriptorRegistry codec) {
    this(codec, wrapTables(TABLE_ORDER));
  }

  /**
   * Caller tables take precedence; every TABLE_ORDER descriptor still missing afterwards gets a
   * new table built from it.
   */
  public TableRegistry(final DescriptorRegistry codec, final List<Table> tables) {
    this.codec = codec;

    for (Table existing : tables) {
      String existingId = existing.getDescriptor().getId();
      Object result = this.tablesById.put(existingId, existing);

      // Two supplied tables with one id are rejected; AssertionError is thrown explicitly, so this
      // holds even with assertions disabled.
      if (result != null) {
        throw new AssertionError("Duplicate table: " + existingId);
      }
    }

    for (TableDescriptor schema : TABLE_ORDER) {
      if (!this.tablesById.containsKey(schema.getId())) {
        tablesById.put(schema.getId(), new Table(schema));
      }
    }
  }

  public static List<Table> wrapTables(final TableDescriptor... descriptors) {
    List<Table> existing = new ArrayList<Table>(descriptors.length);

    for (TableDescriptor descriptor : descriptors) {
      existing.add(new Table(descriptor));
    }

    return existing;
  }

  public Table getTable(final String id) {
    return tablesById.get(id);
  }

  /**
   * @return all registered tables
   */
  public Collection<Table> getAllTables() {
    // Live view of the map values; tables registered later by getTableFor appear in it.
    return this.tablesById.values();
  }

  public Collection<Table> getUserTables() {
    Collection<Table> userTables = new ArrayList<Table>();

    for (Table table : this.tablesById.values()) {
      if (isUserTable(table)) {
        userTables.add(table);
      }
    }

    return userTables;
  }

  public TLcdDataType resolveDataType(final Table table, final Iterable<TLcdDataModel> models) {
    if (isUserTable(table)) {
      return codec.resolveType(table.getDescriptor(), models);
    } else {
      return null;
    }
  }

  /**
   * A user table is one whose id matches no descriptor in ALL_TABLES.
   */
  private boolean isUserTable(Table table) {
    for (TableDescriptor descriptor : ALL_TABLES) {
      if (descriptor.getId().equals(table.getDescriptor().getId())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Creates and registers a table on the first request for a type, so repeated calls return the
   * same Table.
   */
  public Table getTableFor(final TLcdDataType type) {
    TableDescriptor schema = codec.getDescriptorForType(type);

    Table table = tablesById.get(schema.getId());
    if (table == null) {
      table = new Table(schema);
      tablesById.put(schema.getId(), table);
    }

    return table;
  }

  public Table getAnchorsTable() {
    return tablesById.get(TABLE_ANCHORS);
  }

  public Table getFeatureTable() {
    return tablesById.get(TABLE_FEATURE);
  }

  public Table getNodeTable() {
    return tablesById.get(TABLE_NODE);
  }

  public Table getNodeLinkTable() {
    return tablesById.get(TABLE_NODELINK);
  }

  public Table getLineTable() {
    return tablesById.get(TABLE_LINE);
  }

  public Table getAreaTable() {
    return tablesById.get(TABLE_AREA);
  }

  public Table getAreaRingTable() {
    return tablesById.get(TABLE_AREA_RING);
  }

  public Table getIdTable() {
    return tablesById.get(TABLE_ID);
  }

  public Table getTileTable() {
    return tablesById.get(TABLE_TILE);
  }

  public Table getEdgeTable() {
    return tablesById.get(TABLE_EDGE);
  }

  public Table getEdgeLinkTable() {
    return tablesById.get(TABLE_EDGELINK);
  }

  public Table getInternalEdgeLinkTable() {
    return tablesById.get(TABLE_INTERNAL_EDGELINK);
  }

  public Table getFaceTable() {
    return tablesById.get(TABLE_FACE);
  }

  public Table getRingTable() {
    return tablesById.get(TABLE_RING);
  }

  public Table getTextTable() {
    return tablesById.get(TABLE_TEXT);
  }

  public Table getFontTable() {
    return tablesById.get(TABLE_FONT);
  }

  /**
   * Text before the first dot: "1.0" gives 1, "2" gives 2, null gives 0; non-numeric text throws
   * NumberFormatException.
   */
  public static int parseMajorPart(final String mimeTypeVersion) {
    int major = 0;

    if (mimeTypeVersion != null) {
      int dot = mimeTypeVersion.indexOf('.');
      if (dot != -1) {
        major = Integer.parseInt(mimeTypeVersion.substring(0, dot));
      } else {
        major = Integer.parseInt(mimeTypeVersion);
      }
    }

    return major;
  }

  /**
   * Text after the first dot: "1.3" gives 3, "2" and null give 0; "1.2.3" throws
   * NumberFormatException because "2.3" is no integer.
   */
  public static int parseMinorPart(final String mimeTypeVersion) {
    int minor = 0;

    if ((mimeTypeVersion != null)) {
      int dot = mimeTypeVersion.indexOf('.');
      if (dot != -1) {
        minor = Integer.parseInt(mimeTypeVersion.substring(dot + 1));
      }
    }

    return minor;
  }
}
