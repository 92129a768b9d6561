/*
 * Builds the main panel from three nested resizable split panes. mainSplit splits horizontally
 * between a map column (map panel above the bottom tabs) and a right column (upper-right tabs
 * above lower-right tabs); when aPreferRightPlacement is true, the right column goes on the left
 * side. One TabSizeListener is attached to the four tabbed panes. When a tab is added and is the
 * selected one, it works out the tab's minimum size plus the tab headers. It then passes that size
 * up every enclosing ResizableSplitPane, so no divider can squeeze the tab below it. The listener
 * does nothing until a Lucy environment has been set.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The top level panel where the map and other tabs will be placed in.
 * This class also transfers the minimum size of JTabbedPane tabs to the split panes.
 */
public class SplitTabLayoutPanel extends JPanel {

  /**
   * Shared by all four tabbed panes; it needs the Lucy environment, which setLucyEnv passes to it.
   */
  private final TabSizeListener tabSizeListener = new TabSizeListener();

  private ResizableSplitPane mainSplit;
  private ResizableSplitPane mapSplit;
  private ResizableSplitPane rightSplit;

  private JPanel mapPanel;
  private JTabbedPane mapTabs;
  private JTabbedPane bottomTabs;
  private JTabbedPane upperRightTabs;
  private JTabbedPane lowerRightTabs;

  private boolean preferRightPlacement;

  public SplitTabLayoutPanel(ILcyLucyEnv aLucyEnv, boolean aPreferRightPlacement) {
    preferRightPlacement = aPreferRightPlacement;
    // Sets the environment before any listener is attached, so tabs added later are handled at
    // once.
    setLucyEnv( aLucyEnv );

    JTabbedPane map_tabbed_pane = new JTabbedPane();
    JPanel map_panel = new JPanel( new BorderLayout() );
    JTabbedPane bottom_tabbed_pane = new JTabbedPane();
    JTabbedPane lower_right_tabbed_pane = new JTabbedPane();
    JTabbedPane upper_right_tabbed_pane = new JTabbedPane();

    mainSplit = new ResizableSplitPane( JSplitPane.HORIZONTAL_SPLIT );
    mapSplit = new ResizableSplitPane( JSplitPane.VERTICAL_SPLIT );
    rightSplit = new ResizableSplitPane( JSplitPane.VERTICAL_SPLIT );

    map_tabbed_pane.setTabPlacement( JTabbedPane.BOTTOM );

    // Keeps each tabbed pane at least 30 by 30 pixels.
    Dimension minimum_size = new Dimension( 30, 30 );
    bottom_tabbed_pane.setMinimumSize( minimum_size );
    map_tabbed_pane.setMinimumSize( minimum_size );
    lower_right_tabbed_pane.setMinimumSize( minimum_size );
    upper_right_tabbed_pane.setMinimumSize( minimum_size );

    map_tabbed_pane.addContainerListener( tabSizeListener );
    bottom_tabbed_pane.addContainerListener( tabSizeListener );
    lower_right_tabbed_pane.addContainerListener( tabSizeListener );
    upper_right_tabbed_pane.addContainerListener( tabSizeListener );

    // Decides which column sits on which side of mainSplit; the nesting of mapSplit and rightSplit
    // stays the same either way.
    if ( !aPreferRightPlacement ) {
      mainSplit.setLeftComponent( mapSplit );
      mainSplit.setRightComponent( rightSplit );
    } else {
      mainSplit.setLeftComponent( rightSplit );
      mainSplit.setRightComponent( mapSplit );
    }
    mainSplit.setOneTouchExpandable( true );

    mapSplit.setTopComponent( map_panel );
    mapSplit.setBottomComponent( bottom_tabbed_pane );
    mapSplit.setOneTouchExpandable( true );

    rightSplit.setTopComponent( upper_right_tabbed_pane );
    rightSplit.setBottomComponent( lower_right_tabbed_pane );
    rightSplit.setOneTouchExpandable( true );

    //Specify how to resize extra space
    setLayout( new BorderLayout() );
    add( mainSplit, BorderLayout.CENTER );
    // The weight is the share of extra width given to the left component. With 0.65 the map column
    // on the left gets 65%; with right placement the map column is on the right, and 0.35 for the
    // left gives it the same 65%.
    mainSplit.setResizeWeight( aPreferRightPlacement ? 0.35 : 0.65 );
    // The map panel on top gets 70% of extra height and the bottom tabs 30%.
    mapSplit.setResizeWeight( 0.7 );
    // The upper-right tabs get 40% of extra height and the lower-right tabs 60%.
    rightSplit.setResizeWeight( 0.4 );

    mapPanel = map_panel;
    mapTabs = map_tabbed_pane;
    bottomTabs = bottom_tabbed_pane;
    upperRightTabs = upper_right_tabbed_pane;
    lowerRightTabs = lower_right_tabbed_pane;
  }

  public boolean isPreferRightPlacement() {
    return preferRightPlacement;
  }

  public ResizableSplitPane getMainSplit() {
    return mainSplit;
  }

  public ResizableSplitPane getMapSplit() {
    return mapSplit;
  }

  public ResizableSplitPane getRightSplit() {
    return rightSplit;
  }

  public JPanel getMapPanel() {
    return mapPanel;
  }

  public JTabbedPane getMapTabs() {
    return mapTabs;
  }

  public JTabbedPane getBottomTabs() {
    return bottomTabs;
  }

  public JTabbedPane getUpperRightTabs() {
    return upperRightTabs;
  }

  public JTabbedPane getLowerRightTabs() {
    return lowerRightTabs;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    tabSizeListener.setLucyEnv( aLucyEnv );
  }

  private static class TabSizeListener extends ContainerAdapter {

    private ILcyLucyEnv fLucyEnv;

    public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    // Propagates the minimum size property of tabs to the enclosing split panes.
    @Override
    public void componentAdded(final ContainerEvent e) {
      // Skipped without an environment and while a workspace is being decoded.
      if(fLucyEnv != null &&
         !fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
        // Runs later on the event dispatch thread, not inside the add call itself.
        SwingUtilities.invokeLater( new Runnable() {
        public void run() {
          JTabbedPane pane = (JTabbedPane) e.getContainer();
          // Acts only when the added tab is the one shown, for example the first tab added to an
          // empty pane.
          if ( pane.getSelectedComponent() == e.getChild() ) {
            Dimension min = computeTabSizeWithMargin( pane, e.getChild() );
            Container child = e.getContainer();
            // Walks outward: child starts as the tabbed pane, and each split found becomes the
            // next child. A tab in the bottom tabs therefore constrains mapSplit first and then
            // mainSplit.
            for ( ResizableSplitPane split = (ResizableSplitPane) SwingUtilities.getAncestorOfClass( ResizableSplitPane.class, child );
                  split != null;
                  split = (ResizableSplitPane) SwingUtilities.getAncestorOfClass( ResizableSplitPane.class, child ) ) {
              // For vertical splits the left component is the top one, so LEFT here also means the
              // upper side.
              int left_or_right = ( SwingUtilities.isDescendingFrom( child, split.getLeftComponent() ) ) ?
                                  SwingConstants.LEFT :
                                  SwingConstants.RIGHT;
              split.enforceChildMinSize( min, left_or_right );
              child = split;
            }
          }
        }

        private Dimension computeTabSizeWithMargin( JTabbedPane aParent, Component aTab ) {
          // We compute the new minimum size taking into account the tab headers,
          // by creating a copy of that tabbed pane and applying the minimum size
          // of the given tab to that copy.
          JTabbedPane copy = copyTabsWithSizedTab( aParent, aTab );
          Dimension min = copy.getMinimumSize();
          // Adds a 5 pixel margin in each direction; for example, a 100 by 50 minimum becomes 105
          // by 55.
          min.width += 5;
          min.height += 5;
          return min;
        }

        // Uses blank panels for every tab, and gives only the tab of interest its minimum and
        // preferred size. The copy's minimum size is then the header area plus that tab, without
        // the other tabs' contents.
        private JTabbedPane copyTabsWithSizedTab( JTabbedPane aPane, Component aInterestingTab ) {
          // Keeps the same placement and layout policy so the copied headers take the same space
          // as the real ones.
          JTabbedPane copy = new JTabbedPane( aPane.getTabPlacement(), aPane.getTabLayoutPolicy() );
          int c = aPane.getTabCount();
          for ( int i = 0; i < c; i++ ) {
            JPanel new_tab = new JPanel();
            Component exist_tab = aPane.getComponentAt( i );
            if ( aInterestingTab == exist_tab ) {
              Dimension min = exist_tab.getMinimumSize();
              new_tab.setMinimumSize( min );
              new_tab.setPreferredSize( min );
            }
            copy.addTab( aPane.getTitleAt( i ), aPane.getIconAt( i ), new_tab );
          }
          return copy;
        }

      });
      }
    }
  }
}
