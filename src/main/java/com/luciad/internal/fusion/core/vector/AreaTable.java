package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableIndex;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdIntList;

import java.util.Arrays;
import java.util.Collections;

/**
 * Describes an area as a list of rings, given as links to {@code AREA_RING} rows.
 */
public class AreaTable {

  private static final TLinTableColumnDescriptor AREA_RING_LINKS_COLUMN =
      new TLinTableColumnDescriptor("areaRingLinks", TableColumnType.INTEGER, true);
  /**
   * Only the list column exists, so the table has no per-row values.
   */
  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor(
      "AREA",
      Arrays.asList(AREA_RING_LINKS_COLUMN),
      Collections.<TLinTableColumnDescriptor>emptyList()
  );

  private final ILcdIntList areaRingLinks;
  private final TLinTableIndex index;

  public AreaTable(TLinTable aTable) {
    this.areaRingLinks = (ILcdIntList) aTable.getData(0);
    this.index = aTable.getIndex(0);
  }

  public AreaTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  public void addAreaRingLink(int aAreaLink, int aAreaRingLink) {
    // aAreaLink must come from newArea. The ring link is appended to that area's list.
    int addedIndex = this.index.goToRow(aAreaLink).add();
    this.areaRingLinks.addInt(addedIndex, aAreaRingLink);
  }

  /**
   * Creates a new area table row with the given first area ring link.
   *
   * @param aAreaRingLink the area ring link
   * @return the link to the new row in this area table.
   */
  public int newArea(int aAreaRingLink) {
    // newRow is called before add, so the first ring link lands in the new row.
    int newAreaLink = this.index.newRow();
    this.areaRingLinks.addInt(this.index.add(), aAreaRingLink);
    return newAreaLink;
  }

  /**
   * The begin and end positions bound the indices accepted by getAreaRingLink for one area row.
   */
  public int getInclusiveBeginIndex(int aLineLink) {
    return this.index.getInclusiveBeginIndex(aLineLink);
  }

  public int getExclusiveEndIndex(int aLineLink) {
    return this.index.getExclusiveEndIndex(aLineLink);
  }

  public int getAreaRingLink(int aIndex) {
    return this.areaRingLinks.getInt(aIndex);
  }
}
