/*
 * Sorts two cell resources with Collections.sort and checks that their natural order puts update 2
 * before update 3.
 */
package com.luciad.internal.format.s57;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Cell resources sort by their version info.
 */
class TLinS57CellResourceTest {

  @Test
  void cancelledResourcesSortByUpdateNumber() {
    TLinS57CellResource third = new TLinS57CellResource("CELL.003", 0, 3, null);
    TLinS57CellResource second = new TLinS57CellResource("CELL.002", 0, 2, null);
    // The list starts in the wrong order, 3 then 2, so a sort that left it unchanged would fail
    // the check.
    List<TLinS57CellResource> resources = new ArrayList<>(List.of(third, second));
    Collections.sort(resources);
    assertEquals(List.of(second, third), resources);
  }
}
