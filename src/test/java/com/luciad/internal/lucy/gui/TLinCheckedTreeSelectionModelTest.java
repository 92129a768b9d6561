/*
 * Checks a checked-tree selection model: after a folder is checked, a child inserted under it
 * through the tree model must not be reported as partially selected.
 */
package com.luciad.internal.lucy.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

class TLinCheckedTreeSelectionModelTest {

  @Test
  void childInsertedUnderCheckedNodeIsNotPartiallySelected() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    DefaultMutableTreeNode folder = new DefaultMutableTreeNode("folder");
    root.add(folder);
    folder.add(new DefaultMutableTreeNode("a"));
    DefaultTreeModel model = new DefaultTreeModel(root);
    TLinCheckedTreeSelectionModel selection = new TLinCheckedTreeSelectionModel(model);
    // Checks the folder, which covers its existing child "a".
    selection.addSelectionPath(new TreePath(folder.getPath()));

    DefaultMutableTreeNode added = new DefaultMutableTreeNode("b");
    // Inserted through the tree model so a nodes-inserted event fires; adding to the node directly
    // would fire no event.
    model.insertNodeInto(added, folder, 1);

    assertFalse(selection.isPartiallySelected(new TreePath(added.getPath())));
  }
}
