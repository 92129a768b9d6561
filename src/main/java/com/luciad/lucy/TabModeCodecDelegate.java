/*
 * Saves and restores, as part of a workspace, the relative divider positions of the three split
 * panes of a SplitTabLayoutPanel. encode reads the positions on the event thread into string
 * properties and writes them to the stream, while decode only reads them into fields. The stored
 * positions are applied when the workspace manager reports event ID 1, and the panels are shown
 * again once they are placed; event ID 0 hides the map panel and tab areas. Each field starts at
 * the UNSET_LOCATION sentinel, which leaves that divider where it is.
 */
package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ResizableSplitPane;
import com.luciad.internal.lucy.gui.SplitTabLayoutPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Registers itself with the workspace manager in the constructor, so it receives workspace status
 * events as well as codec calls.
 */
class TabModeCodecDelegate extends ALcyWorkspaceCodecDelegate implements ILcyWorkspaceManagerListener {

  // status variables
  private static final double UNSET_LOCATION = -Double.MAX_VALUE;
  /**
   * Put in front of every property key on both write and read, so both sides must use the same
   * prefix.
   */
  private String keyPrefix = "";

  // property keys
  private static final String horizontalSplitPaneLocationKey = "horizontalSplitPaneLocation";
  private static final String leftVerticalSplitPaneLocationKey = "leftVerticalSplitPaneLocation";
  private static final String rightVerticalSplitPaneLocationKey = "rightVerticalSplitPaneLocation";
  private static final String preferredMapLocationKey = "preferredMapLocation";

  // internal variables
  private double horizontalSplitLocation = UNSET_LOCATION;
  private double leftVerticalSplitLocation = UNSET_LOCATION;
  private double rightVerticalSplitLocation = UNSET_LOCATION;

  // GUI's
  private SplitTabLayoutPanel tabApplicationPaneEnv;

  public TabModeCodecDelegate(TLcyWorkspaceManager aMan, SplitTabLayoutPanel aTabApplicationPaneEnv) {
    aMan.addWorkspaceManagerListener(this);
    tabApplicationPaneEnv = aTabApplicationPaneEnv;
  }

  @Override
  public String getUID() {
    return "com.luciad.lucy.TLcyMain.tabModeCodecDelegate";
  }

  @Override
  public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
    // The event ID is compared as a raw number; on ID 0 the panels are hidden.
    if (aEvent.getID() == 0) {
      if (tabApplicationPaneEnv != null) {
        // invokeAndWait keeps the Swing changes on the event thread and blocks the listener until
        // they are done.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            setSplitPanesVisible(false);
          }
        });//request invisible pane
      }
    } else if (aEvent.getID() == 1) {
      if (tabApplicationPaneEnv != null) {
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            // Only dividers with a decoded value are moved; a sentinel leaves the current
            // position.
            if (horizontalSplitLocation != UNSET_LOCATION) {
              tabApplicationPaneEnv.getMainSplit().setRelativeDividerLocation(horizontalSplitLocation); //set horizontalSplitLocation
            }
            if (leftVerticalSplitLocation != UNSET_LOCATION) {
              tabApplicationPaneEnv.getMapSplit().setRelativeDividerLocation(leftVerticalSplitLocation); //set leftVerticalSplitLocation
            }
            if (rightVerticalSplitLocation != UNSET_LOCATION) {
              tabApplicationPaneEnv.getRightSplit().setRelativeDividerLocation(rightVerticalSplitLocation); //set rightVerticalSplitLocation
            }
            // The panels are shown only after every divider with a value has been placed.
            setSplitPanesVisible(true); //turns the split panes visible

          }
        });
      }
    }
  }

  /**
   * Hides or shows the map panel and the three tab areas; the split panes themselves are not
   * touched.
   */
  private void setSplitPanesVisible(boolean aVisible) {
    tabApplicationPaneEnv.getMapPanel().setVisible(aVisible);
    tabApplicationPaneEnv.getBottomTabs().setVisible(aVisible);
    tabApplicationPaneEnv.getUpperRightTabs().setVisible(aVisible);
    tabApplicationPaneEnv.getLowerRightTabs().setVisible(aVisible);
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
    // Without a panel, nothing is written to the stream at all.
    if (tabApplicationPaneEnv != null) {
      final TLcyStringProperties properties = new TLcyStringProperties();
      final ALcyProperties config = properties;
      // Positions are read on the event thread into the final properties object. invokeAndWait
      // returns only afterwards, so they are all present when encoding below.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          ResizableSplitPane horiz_split = tabApplicationPaneEnv.getMainSplit();//get horizontal split pane
          ResizableSplitPane left_split = tabApplicationPaneEnv.getMapSplit();//get left vertical split pane
          ResizableSplitPane right_split = tabApplicationPaneEnv.getRightSplit();//get right vertical split pane

          config.putDouble(keyPrefix + horizontalSplitPaneLocationKey, horiz_split.getRelativeDividerLocation());
          config.putDouble(keyPrefix + leftVerticalSplitPaneLocationKey, left_split.getRelativeDividerLocation());
          config.putDouble(keyPrefix + rightVerticalSplitPaneLocationKey, right_split.getRelativeDividerLocation());
          // Also stores which side the map prefers, so decode can mirror the horizontal divider
          // when that setting differs.
          config.putBoolean(keyPrefix + preferredMapLocationKey, tabApplicationPaneEnv.isPreferRightPlacement());
        }
      });

      TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
      // The string properties codec writes the collected values to aOut.
      codec.encode(properties, aOut);
    }
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
    // Without a panel, the stream is not read.
    if (tabApplicationPaneEnv != null) {
      TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
      final ALcyProperties config = codec.decode(aIn);

      // A missing key falls back to UNSET_LOCATION, so that divider is left alone later.
      horizontalSplitLocation = config.getDouble(keyPrefix + horizontalSplitPaneLocationKey, UNSET_LOCATION);
      boolean preferRight = config.getBoolean(keyPrefix + preferredMapLocationKey, false);
      // True when the saved map side differs from the current panel's preference.
      boolean shouldInvert = preferRight != tabApplicationPaneEnv.isPreferRightPlacement();

      if (shouldInvert) {
        // Only real relative locations are mirrored, so 0.3 becomes 0.7; the negative sentinel
        // fails the range check and stays unset.
        if (horizontalSplitLocation >= 0.0 && horizontalSplitLocation <= 1.0) {
          horizontalSplitLocation = 1.0 - horizontalSplitLocation;
        }
      }
      // Vertical dividers are taken as saved, without mirroring.
      leftVerticalSplitLocation = config.getDouble(keyPrefix + leftVerticalSplitPaneLocationKey, UNSET_LOCATION);
      rightVerticalSplitLocation = config.getDouble(keyPrefix + rightVerticalSplitPaneLocationKey, UNSET_LOCATION);
    }
  }
}
