/*
 * Collects the tables of one vector tile in a map keyed by table id. The constructor takes the
 * decoded tables, rejects two with the same id, then adds an empty table for every fixed
 * descriptor still missing, so the typed getters find all fixed tables. Every table whose id is
 * not a fixed descriptor id counts as an attributes table; those are created on demand by
 * getAttributesTable and mapped back to a data type through the descriptor registry.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptorRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The raw data of one vector tile: its tables, by table id. Besides the fixed tables of the
 * geometry (features, anchors, ids, tiles, nodes, edges, lines, areas, faces, rings, links, texts
 * and fonts) it holds one attributes table per data type of the features.
 */
public class TLinVectorData {

  /**
   * The fixed tables of version 0 of the vector tile format.
   */
  public static final TLinTableDescriptor[] TABLE_DESCRIPTORS_0 = {
      TLinAnchoredFeatureTable.DESCRIPTOR,
      TLinNodeTable.DESCRIPTOR,
      TLinEdgeTable.DESCRIPTOR,
      TLinFeatureTable.DESCRIPTOR,
      IdTable.DESCRIPTOR,
      TLinTileTable.DESCRIPTOR,
      TLinPolylineTable.DESCRIPTOR,
      TLinNodeLinkTable.DESCRIPTOR,
      TLinEdgeLinkTable.DESCRIPTOR,
      InternalEdgeLinkTable.DESCRIPTOR,
      AreaTable.DESCRIPTOR,
      AreaRingTable.DESCRIPTOR,
      FaceTable.DESCRIPTOR,
      RingTable.DESCRIPTOR
  };

  /**
   * The fixed tables of the latest version: those of version 0, and the text and font tables.
   */
  public static final TLinTableDescriptor[] LATEST_TABLE_DESCRIPTORS = new TLinTableDescriptor[TABLE_DESCRIPTORS_0.length + 2];

  static {
    // TABLE_DESCRIPTORS_0 is declared earlier, so it is assigned before this static block runs and
    // the copy sees the full array; the text and font descriptors take the last two slots.
    System.arraycopy(TABLE_DESCRIPTORS_0, 0, LATEST_TABLE_DESCRIPTORS, 0, TABLE_DESCRIPTORS_0.length);
    LATEST_TABLE_DESCRIPTORS[TABLE_DESCRIPTORS_0.length] = TLinTextTable.DESCRIPTOR;
    LATEST_TABLE_DESCRIPTORS[TABLE_DESCRIPTORS_0.length + 1] = TLinFontTable.DESCRIPTOR;
  }

  private final TLinTableDescriptorRegistry descriptorRegistry;
  /**
   * TreeMap, so getTables iterates in id order.
   */
  private final Map<String, TLinTable> tablesById = new TreeMap<String, TLinTable>();

  public TLinVectorData(TLinTableDescriptorRegistry aDescriptorRegistry) {
    // An empty table list, so every fixed table starts empty.
    this(aDescriptorRegistry, new ArrayList<TLinTable>());
  }

  /**
   * The given tables take precedence; every fixed table still missing afterwards gets a new, empty
   * table.
   */
  public TLinVectorData(TLinTableDescriptorRegistry aDescriptorRegistry, List<TLinTable> aTables) {
    descriptorRegistry = aDescriptorRegistry;
    for (TLinTable table : aTables) {
      String id = table.getTableDescriptor().getId();
      // put has already replaced the first table when the duplicate is found; the exception then
      // aborts construction, so the half-filled map is never seen.
      if (tablesById.put(id, table) != null) {
        throw new IllegalArgumentException("Duplicate table: " + id);
      }
    }
    for (TLinTableDescriptor descriptor : LATEST_TABLE_DESCRIPTORS) {
      if (!tablesById.containsKey(descriptor.getId())) {
        // Fills in fixed tables absent from the input, for example the text and font tables when
        // the input has only the version 0 tables.
        tablesById.put(descriptor.getId(), new TLinTable(descriptor));
      }
    }
  }

  /**
   * @return all tables, a live view.
   */
  public Collection<TLinTable> getTables() {
    // The values view of the TreeMap: it follows later additions by getAttributesTable, in id
    // order.
    return tablesById.values();
  }

  /**
   * @return the attributes tables: those that are no fixed table.
   */
  public Collection<TLinTable> getAttributesTables() {
    // A new list rather than a view, so later additions do not show in it.
    Collection<TLinTable> attributesTables = new ArrayList<TLinTable>();
    for (TLinTable table : tablesById.values()) {
      if (isAttributesTable(table)) {
        attributesTables.add(table);
      }
    }
    return attributesTables;
  }

  /**
   * The data type of the rows of an attributes table, found among the given data models; null for
   * a fixed table.
   */
  public TLcdDataType getDataType(TLinTable aTable, Iterable<TLcdDataModel> aDataModels) {
    // The descriptor registry is asked only for attributes tables.
    return isAttributesTable(aTable) ? descriptorRegistry.getDataType(aTable.getTableDescriptor(), aDataModels) : null;
  }

  /**
   * Returns the attributes table of the given data type, adding an empty one on the first request.
   */
  public TLinTable getAttributesTable(TLcdDataType aDataType) {
    TLinTableDescriptor descriptor = descriptorRegistry.getTableDescriptor(aDataType);
    if (descriptor == null) {
      throw new IllegalArgumentException("No table descriptor for data type " + aDataType);
    }
    // computeIfAbsent returns the stored table when the id is already present, so repeated calls
    // for one data type give the same table, and a table with that id from the constructor input
    // is reused too.
    return tablesById.computeIfAbsent(descriptor.getId(), id -> new TLinTable(descriptor));
  }

  private static boolean isAttributesTable(TLinTable aTable) {
    // Compares ids only, so an input table with a fixed id but another descriptor object still
    // counts as fixed.
    for (TLinTableDescriptor descriptor : LATEST_TABLE_DESCRIPTORS) {
      if (descriptor.getId().equals(aTable.getTableDescriptor().getId())) {
        return false;
      }
    }
    return true;
  }

  public TLinTable getAnchoredFeatureTable() {
    // The fixed-table getters look up by descriptor id; the constructor put an entry for each of
    // these ids.
    return tablesById.get(TLinAnchoredFeatureTable.DESCRIPTOR.getId());
  }

  public TLinTable getFeatureTable() {
    return tablesById.get(TLinFeatureTable.DESCRIPTOR.getId());
  }

  public TLinTable getNodeTable() {
    return tablesById.get(TLinNodeTable.DESCRIPTOR.getId());
  }

  public TLinTable getNodeLinkTable() {
    return tablesById.get(TLinNodeLinkTable.DESCRIPTOR.getId());
  }

  public TLinTable getPolylineTable() {
    return tablesById.get(TLinPolylineTable.DESCRIPTOR.getId());
  }

  public TLinTable getAreaTable() {
    return tablesById.get(AreaTable.DESCRIPTOR.getId());
  }

  public TLinTable getAreaRingTable() {
    return tablesById.get(AreaRingTable.DESCRIPTOR.getId());
  }

  public TLinTable getIdTable() {
    return tablesById.get(IdTable.DESCRIPTOR.getId());
  }

  public TLinTable getTileTable() {
    return tablesById.get(TLinTileTable.DESCRIPTOR.getId());
  }

  public TLinTable getEdgeTable() {
    return tablesById.get(TLinEdgeTable.DESCRIPTOR.getId());
  }

  public TLinTable getEdgeLinkTable() {
    return tablesById.get(TLinEdgeLinkTable.DESCRIPTOR.getId());
  }

  public TLinTable getInternalEdgeLinkTable() {
    return tablesById.get(InternalEdgeLinkTable.DESCRIPTOR.getId());
  }

  public TLinTable getFaceTable() {
    return tablesById.get(FaceTable.DESCRIPTOR.getId());
  }

  public TLinTable getRingTable() {
    return tablesById.get(RingTable.DESCRIPTOR.getId());
  }

  public TLinTable getTextTable() {
    return tablesById.get(TLinTextTable.DESCRIPTOR.getId());
  }

  public TLinTable getFontTable() {
    return tablesById.get(TLinFontTable.DESCRIPTOR.getId());
  }
}
