package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TableColumnType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This table stores unique IDs and provides a mapping between these IDs and
 * their corresponding link, i.e. the corresponding row index in the table.
 */
public class IdTable {

  private static final TLinTableColumnDescriptor idColumn =
      new TLinTableColumnDescriptor("id", TableColumnType.STRING, false);

  /**
   * Table descriptor for IDTable, which is fixed
   */
  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor(
      "ID",
      Arrays.asList(idColumn),
      Collections.emptyList()
  );

  private final List<String> ids;
  private final Map<String, Integer> linksById;

  /**
   * Constructs an IDTable from a TLinTable. This table must have the same fixed table descriptor.
   *
   * @param aTable the TLinTable
   */
  @SuppressWarnings("unchecked")
  public IdTable(TLinTable aTable) {
    // ids is the table's own column, so ids added here are also stored in the table.
    ids = (List<String>) aTable.getData(0);
    linksById = new HashMap<String, Integer>();
    // Rebuilds the id-to-link map from the existing rows. If an id occurs twice, the later row
    // wins.
    for (int row = 0; row < ids.size(); row++) {
      linksById.put(ids.get(row), row);
    }
  }

  /**
   * Constructs an empty IDTable table.
   */
  public IdTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  /**
   * Return the link for the given id, or creates a new link if this id doesn't exist yet.
   *
   * @return the link
   */
  public int getOrAddLink(String aId) {
    int idLink = getLink(aId);
    // -1 is the "not found" value returned by getLink.
    if (idLink == -1) {
      // The new link is the list size before adding, which equals the new row index.
      idLink = ids.size();
      ids.add(aId);
      linksById.put(aId, idLink);
    }
    return idLink;
  }

  /**
   * Return the link for the given id, or -1 if this id doesn't exist.
   *
   * @param aId the Id
   *
   * @return the link corresponding to the id, or -1 if not found
   */
  public int getLink(String aId) {
    Integer link = linksById.get(aId);
    return link == null ? -1 : link;
  }

  /**
   * Return the id for the given link.
   *
   * @param aIdLink the link
   *
   * @return the id for this link
   */
  public String getId(int aIdLink) {
    return ids.get(aIdLink);
  }
}
