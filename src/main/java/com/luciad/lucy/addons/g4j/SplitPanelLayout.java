/*
 * Lays out the add-on window as nested split panes: a horizontal main split holds, on the left, a
 * vertical split of a top panel over the camera panel and, on the right, a vertical split of a top
 * panel over a tabbed pane. Callers fill the panels through the getters and then call
 * configureSplits, which gives extra space to the top and left parts and keeps the camera divider
 * adjusted as sizes change.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.gui.BorderlessSplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

class SplitPanelLayout
    extends JPanel {

  private JPanel cameraPanel = new JPanel( new BorderLayout() );
  private JTabbedPane rightTabbedPane = new JTabbedPane();
  private JPanel rightTopPanel = new JPanel();
  private JPanel leftTopPanel = new JPanel();

  private JSplitPane rightSplitPane = new BorderlessSplitPane( JSplitPane.VERTICAL_SPLIT );
  private JSplitPane cameraSplitPane;
  private JSplitPane mainSplitPane;

  public SplitPanelLayout() {
    super( new BorderLayout() );

    rightSplitPane.setOneTouchExpandable( true );
    rightSplitPane.setTopComponent( rightTopPanel );
    rightSplitPane.setBottomComponent( rightTabbedPane );

    cameraSplitPane = new BorderlessSplitPane( JSplitPane.VERTICAL_SPLIT );
    cameraSplitPane.setOneTouchExpandable( true );
    cameraSplitPane.setTopComponent( leftTopPanel );
    cameraSplitPane.setBottomComponent( cameraPanel );

    mainSplitPane = new BorderlessSplitPane( JSplitPane.HORIZONTAL_SPLIT );
    mainSplitPane.setOneTouchExpandable( true );
    mainSplitPane.setLeftComponent( cameraSplitPane );
    mainSplitPane.setRightComponent( rightSplitPane );

    add( mainSplitPane, BorderLayout.CENTER );
  }

  public JPanel getCameraPanel() {
    return cameraPanel;
  }

  public JTabbedPane getRightTabbedPane() {
    return rightTabbedPane;
  }

  public JPanel getRightTopPanel() {
    return rightTopPanel;
  }

  public JPanel getLeftTopPanel() {
    return leftTopPanel;
  }

  /**
   * The proportional divider locations here are applied by Swing only once the split panes have
   * been laid out with a size, which is why this is a separate step after the panels are filled.
   */
  public void configureSplits() {
    rightSplitPane.setResizeWeight( 1.0 );
    rightSplitPane.setDividerLocation( 1.0 );

    cameraSplitPane.setResizeWeight( 1.0 );
    cameraSplitPane.setDividerLocation( 1.0 );
    // Listening to both the camera panel and its split pane recomputes the divider when either of
    // them changes size.
    cameraSplitPane.getBottomComponent().addComponentListener( new ComponentAdapter() {
      @Override
      public void componentResized( ComponentEvent e ) {
        adjustCameraSplitDivider();
      }
    });
    cameraSplitPane.addComponentListener( new ComponentAdapter() {
      @Override
      public void componentResized( ComponentEvent e ) {
        adjustCameraSplitDivider();
      }
    });

    mainSplitPane.setResizeWeight( 1.0 );
    mainSplitPane.setDividerLocation( 1.0 );
  }

  /**
   * Resets the camera split divider to the preferred sizes when there is enough room,
   * otherwise puts it at the minimum height of the top component.
   */
  private void adjustCameraSplitDivider() {
    // Example: with a split height of 300 and a camera panel minimum height of 200, 300 exceeds
    // 220 so preferred sizes are restored; at a split height of 210 the divider goes to 20. When
    // the camera panel has zero height the divider is left where it is.
    Dimension d_split = cameraSplitPane.getSize();
    Dimension d_camera_panel_min = cameraSplitPane.getBottomComponent().getMinimumSize();
    Dimension d_camera_panel = cameraSplitPane.getBottomComponent().getSize();
    int current_location = cameraSplitPane.getDividerLocation();
    int new_location = current_location;
    int minimum_3d_view_height = 20;
    if (d_camera_panel.height > 0) {
      if (d_split.height > d_camera_panel_min.height + minimum_3d_view_height) {
        cameraSplitPane.resetToPreferredSizes();
        new_location = cameraSplitPane.getDividerLocation();
      } else {
        new_location = minimum_3d_view_height;
      }
    }
    // The divider is set only when its location actually changes, because setting it lays the pane
    // out again, resizes the camera panel and calls this method once more.
    if (current_location != new_location) {
      cameraSplitPane.setDividerLocation( new_location );
    }
  }
}
