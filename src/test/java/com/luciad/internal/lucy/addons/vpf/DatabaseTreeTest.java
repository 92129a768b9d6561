/*
 * Builds a database tree with its structure hidden and no database group, collapses the root row,
 * and checks that refreshing all icons then completes without throwing.
 */
package com.luciad.internal.lucy.addons.vpf;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

/**
 * The VPF add-on's database tree refreshes the icons of the feature classes under its expanded
 * coverages; once the user collapses the root there are none to refresh.
 */
class DatabaseTreeTest {

  @Test
  void refreshingIconsUnderACollapsedRootDoesNothing() {
    DatabaseTree tree = new DatabaseTree();
    tree.setHideDatabaseStructure(true);
    tree.setDatabaseGroup(null);
    // Row 0 is the root, so no coverage stays expanded.
    tree.collapseRow(0);
    assertDoesNotThrow(tree::refreshAllIcons);
  }
}
