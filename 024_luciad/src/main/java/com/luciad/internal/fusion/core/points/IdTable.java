/*
 * Interns string identifiers into dense integer indices. The ids are stored in a one-column table,
 * and a hash map from id to index serves lookups. Building from an existing table re-indexes the
 * ids it already holds.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdTable {

  private static final ColumnDescriptor idField = new ColumnDescriptor("id", StorageType.STRING, false);
  public static final TableDescriptor idLayout = new TableDescriptor("ID",
      Arrays.asList(idField),
      Collections.EMPTY_LIST);
  private final List<String> ids;
  private final Map<String, Integer> idIndex;

  public IdTable(Table table) {
    ids = table.getColumn(0);
    idIndex = new HashMap<String, Integer>();
    for (int i = 0; i < ids.size(); ++i) {
      // If the stored column holds the same id twice, the later position wins in the map.
      idIndex.put(ids.get(i), i);
    }
  }

  public IdTable() {
    this(new Table(idLayout));
  }

  /**
   * A known id returns its existing index. Otherwise the id is appended and gets the next index,
   * so the fourth distinct id gets 3.
   */
  public int internId(String id) {
    int index = indexOf(id);
    if (index == -1) {
      index = ids.size();
      ids.add(id);
      idIndex.put(id, index);
    }
    return index;
  }

  public int indexOf(String id) {
    Integer i = idIndex.get(id);
    return i == null ? -1 : i;
  }

  public String getId(int index) {
    return ids.get(index);
  }
}
