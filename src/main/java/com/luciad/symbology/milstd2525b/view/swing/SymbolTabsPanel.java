package com.luciad.symbology.milstd2525b.view.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * <p>This panel is organized in order to display a tabbed pane containing
 * one tab per child of the root symbol node.</p>
 */
class SymbolTabsPanel extends JPanel {

  /**
   * The panel's content is made of a tabbed pane with one symbol tree tab per child of the root node.
   */
  public SymbolTabsPanel(CodedUnitModel aCodedUnitModel, SymbolNode aRoot) {
    super();

    // One tab per child of aRoot, each with its own SymbolTree sharing the same coded unit model,
    // so selecting in one tree updates all.
    JTabbedPane tabs = new JTabbedPane(SwingConstants.TOP);
    int child_count = aRoot.getChildCount();
    for (int i=0; i<child_count; i++) {
      SymbolNode tree_root = (SymbolNode)aRoot.getChildAt(i);
      SymbolTree tree = new SymbolTree(aCodedUnitModel, tree_root, null, null, null);
      tabs.addTab(tree_root.getName(), new JScrollPane(tree));
    }
    setLayout(new BorderLayout());
    add(tabs, BorderLayout.CENTER);
  }
}
