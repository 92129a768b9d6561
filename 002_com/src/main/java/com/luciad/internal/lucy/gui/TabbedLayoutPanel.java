/*
 * Builds four tabbed panes and a free top panel and places the panel and three of the tabbed panes
 * in three resizable split panes, exposing each part through getters. The main horizontal split
 * holds a vertical split of top panel over left tabs and another of right tabs over bottom tabs;
 * the reversed flag swaps which of the two sits on the left.
 */
package com.luciad.internal.lucy.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import com.luciad.lucy.ILcyLucyEnv;

public class TabbedLayoutPanel extends JPanel {

  private ResizableSplitPane mainSplit;
  private ResizableSplitPane topSplit;
  private ResizableSplitPane bottomSplit;
  private JPanel topPanel;
  private JTabbedPane mainTabs;
  private JTabbedPane leftTabs;
  private JTabbedPane rightTabs;
  private JTabbedPane bottomTabs;
  /**
   * One listener is shared by all four tabbed panes, so setLucyEnv changes the environment for
   * every pane at once.
   */
  private final ContainerSizeListener tabListener = new ContainerSizeListener();
  private boolean reversed;

  public TabbedLayoutPanel(ILcyLucyEnv aLucyEnv, boolean aReversed) {
    reversed = aReversed;
    setLucyEnv(aLucyEnv);

    JTabbedPane tMainTabs = new JTabbedPane();
    JPanel tTopPanel = new JPanel(new BorderLayout());
    JTabbedPane tLeftTabs = new JTabbedPane();
    JTabbedPane tBottomTabs = new JTabbedPane();
    JTabbedPane tRightTabs = new JTabbedPane();

    ResizableSplitPane tMainSplit = new ResizableSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    ResizableSplitPane tTopSplit = new ResizableSplitPane(JSplitPane.VERTICAL_SPLIT);
    ResizableSplitPane tBottomSplit = new ResizableSplitPane(JSplitPane.VERTICAL_SPLIT);

    tMainTabs.setTabPlacement(JTabbedPane.BOTTOM);
    // A small minimum size, which JSplitPane respects when its divider is dragged, lets each
    // tabbed pane shrink to 30 by 30.
    Dimension d = new Dimension(30, 30);
    tLeftTabs.setMinimumSize(d);
    tMainTabs.setMinimumSize(d);
    tBottomTabs.setMinimumSize(d);
    tRightTabs.setMinimumSize(d);

    tMainTabs.addContainerListener(tabListener);
    tLeftTabs.addContainerListener(tabListener);
    tBottomTabs.addContainerListener(tabListener);
    tRightTabs.addContainerListener(tabListener);

    if (!aReversed) {
      tMainSplit.setLeftComponent(tTopSplit);
      tMainSplit.setRightComponent(tBottomSplit);
    }
    else {
      tMainSplit.setLeftComponent(tBottomSplit);
      tMainSplit.setRightComponent(tTopSplit);
    }
    tMainSplit.setOneTouchExpandable(true);

    tTopSplit.setTopComponent(tTopPanel);
    tTopSplit.setBottomComponent(tLeftTabs);
    tTopSplit.setOneTouchExpandable(true);

    tBottomSplit.setTopComponent(tRightTabs);
    tBottomSplit.setBottomComponent(tBottomTabs);
    tBottomSplit.setOneTouchExpandable(true);

    this.setLayout(new BorderLayout());
    this.add(tMainSplit, BorderLayout.CENTER);
    // The resize weight is the share of extra width given to the left component: 0.65 gives the
    // top split 65 percent, and when reversed 0.35 still gives the top split, now on the right, 65
    // percent.
    tMainSplit.setResizeWeight(aReversed ? 0.35 : 0.65);
    // Extra height goes 70 percent to the top panel over the left tabs, and in the other split 40
    // percent to the right tabs and 60 percent to the bottom tabs.
    tTopSplit.setResizeWeight(0.7);
    tBottomSplit.setResizeWeight(0.4);

    mainSplit = tMainSplit;
    topSplit = tTopSplit;
    bottomSplit = tBottomSplit;
    topPanel = tTopPanel;
    mainTabs = tMainTabs;
    leftTabs = tLeftTabs;
    rightTabs = tRightTabs;
    bottomTabs = tBottomTabs;
  }

  public boolean isReversed() {
    return reversed;
  }

  public ResizableSplitPane getMainSplit() {
    return mainSplit;
  }

  public ResizableSplitPane getTopSplit() {
    return topSplit;
  }

  public ResizableSplitPane getBottomSplit() {
    return bottomSplit;
  }

  public JPanel getTopPanel() {
    return topPanel;
  }

  public JTabbedPane getMainTabs() {
    return mainTabs;
  }

  public JTabbedPane getLeftTabs() {
    return leftTabs;
  }

  public JTabbedPane getRightTabs() {
    return rightTabs;
  }

  public JTabbedPane getBottomTabs() {
    return bottomTabs;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    tabListener.setLucyEnv(aLucyEnv);
  }
}
