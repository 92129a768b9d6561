/*
 * Keeps, for each area, a variable-length list of integer ring links in one shared column, with an
 * Offsets index marking where each area's run of links lies. addRingLink creates a new area with
 * its first link and setRingLink adds more links to an existing one. Readers get an area's range
 * from the index, then read single links by position.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.primitives.IntColumn;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stores a variable-length list of ring links per area.
 */
public class AreaTable {
  private static final ColumnDescriptor ringLinkField =
      new ColumnDescriptor("areaRingLinks", StorageType.INTEGER, true);
  public static final TableDescriptor areaLayout = new TableDescriptor("AREA",
      Arrays.asList(ringLinkField),
      Collections.emptyList());

  private final IntColumn ringLinks;
  private final Offsets linkIndex;

  public AreaTable(Table table) {
    ringLinks = (IntColumn) table.getColumn(0);
    linkIndex = table.getOffsets(0);
  }

  public AreaTable() {
    this(new Table(areaLayout));
  }

  public void setRingLink(int area, int ringLink) {
    // The slot comes from the index after seeking to the area, so the link joins that area's run
    // instead of going at the column's end.
    int link = linkIndex.seek(area).addValue();
    ringLinks.insertInt(link, ringLink);
  }

  public int addRingLink(int ringLink) {
    int area = linkIndex.appendEntry();
    int link = linkIndex.addValue();
    ringLinks.insertInt(link, ringLink);
    return area;
  }

  public int getRingLinkStart(int area) {
    return linkIndex.getStartOffsetAt(area);
  }

  public int getRingLinkCount(int area) {
    return linkIndex.getEndOffsetAt(area);
  }

  public int getRingLink(int n) {
    return ringLinks.getInt(n);
  }
}
