package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Grows each enclosing split pane, innermost first, until the tab pane can show a newly added and
 * selected tab at its minimum size.
 */
class SplitResizeTask implements Runnable {
  final ContainerEvent event;
  final ContainerSizeListener listener;

  SplitResizeTask(ContainerSizeListener aListener, ContainerEvent aEvent) {
    listener = aListener;
    event = aEvent;
  }

  @Override
  public void run() {
    JTabbedPane tTabs = (JTabbedPane) event.getContainer();

    /*
     * Only care if the activated component is the one which was added
     */
    if (tTabs.getSelectedComponent() == event.getChild()) {
      /*
       * Make sure the containing split view expands to show the children.
       * Note that we should be careful to only expand if the added component
       * has been selected.
       */
      Dimension tPaneSize = computeTabSize(tTabs, event.getChild());

      /*
       * Find the enclosing split view and ensure that the tabs within it
       * are enlarged in size.
       */
      Container tStarter = event.getContainer();
      // Walks outward, passing each split the side that holds the previous container, so every
      // level grows toward the new tab.
      ResizableSplitPane tStartSplit = (ResizableSplitPane) SwingUtilities
        .getAncestorOfClass(ResizableSplitPane.class, tStarter);
      while (tStartSplit != null) {
        tStartSplit.adjustSize(
          tPaneSize,
          SwingUtilities.isDescendingFrom(tStarter, tStartSplit.getLeftComponent()) ? SwingConstants.LEFT : SwingConstants.RIGHT);
        tStarter = tStartSplit;
        tStartSplit = (ResizableSplitPane) SwingUtilities.getAncestorOfClass(ResizableSplitPane.class, tStarter);
      }
    }
  }

  private Dimension computeTabSize(JTabbedPane aTabbedPane, Component aComponent) {
    JTabbedPane tMeasurePane = buildMeasurePane(aTabbedPane, aComponent);
    Dimension tPaneSize = tMeasurePane.getMinimumSize();
    // Adds 5 pixels of slack in each direction, so a 200 by 100 minimum is requested as 205 by
    // 105.
    tPaneSize.width += 5;
    tPaneSize.height += 5;
    return tPaneSize;
  }

  /**
   * Copies titles, icons and placement into empty panels, so the measurement includes the tab
   * headers. Only the new tab's panel carries its minimum size, making that tab the one that sets
   * the size.
   */
  private JTabbedPane buildMeasurePane(JTabbedPane aTabbedPane, Component aComponent) {
    /*
     * Create a temporary tabbed pane to measure the expected size of the pane after ensuring
     * that it is large enough to contain the whole newly added component.
     */
    JTabbedPane tMeasurePane = new JTabbedPane(aTabbedPane.getTabPlacement(), aTabbedPane.getTabLayoutPolicy());
    for (int i = 0, iMax = aTabbedPane.getTabCount(); i < iMax; ++i) {
      JPanel tPanel = new JPanel();
      Component tCur = aTabbedPane.getComponentAt(i);
      if (aComponent == tCur) {
        Dimension tMinSize = tCur.getMinimumSize();
        tPanel.setMinimumSize(tMinSize);
        tPanel.setPreferredSize(tMinSize);
      }
      tMeasurePane.addTab(aTabbedPane.getTitleAt(i), aTabbedPane.getIconAt(i), tPanel);
    }
    return tMeasurePane;
  }
}
