/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): the manager of the dockable
 * frames of one holder panel. Only the members the program calls.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import javax.swing.undo.UndoManager;

public interface DockingManager {

  /**
   * Customizes each tabbed pane the manager creates.
   */
  interface TabbedPaneCustomizer {
    void customize(JideTabbedPane aTabbedPane);
  }

  void setUseFrameBounds(boolean aUseFrameBounds);

  void setUseFrameState(boolean aUseFrameState);

  void setUsePref(boolean aUsePref);

  void setHeavyweightComponentEnabled(boolean aHeavyweightComponentEnabled);

  void setInitDelay(int aInitDelay);

  void setSteps(int aSteps);

  void setStepDelay(int aStepDelay);

  void setUndoLimit(int aUndoLimit);

  void setPopupMenuCustomizer(PopupMenuCustomizer aPopupMenuCustomizer);

  void setTabbedPaneCustomizer(TabbedPaneCustomizer aTabbedPaneCustomizer);

  void setInitSplitPriority(int aInitSplitPriority);

  Workspace getWorkspace();

  void setShowWorkspace(boolean aShowWorkspace);

  void setPreserveStateOnDragging(boolean aPreserveStateOnDragging);

  void setEasyTabDock(boolean aEasyTabDock);

  void setDoubleClickAction(int aDoubleClickAction);

  void setDragAllTabs(boolean aDragAllTabs);

  void setAutohideAllTabs(boolean aAutohideAllTabs);

  void setGroupAllowedOnSidePane(boolean aGroupAllowedOnSidePane);

  void setFloatAllTabs(boolean aFloatAllTabs);

  void setHideAllTabs(boolean aHideAllTabs);

  void setMaximizeAllTabs(boolean aMaximizeAllTabs);

  /**
   * Starts loading a layout: the layout changes recorded so far can no longer be undone.
   */
  void beginLoadLayoutData();

  /**
   * The container that shows the docked frames.
   */
  Container getContentContainer();

  void addFrame(DockableFrame aFrame);

  void removeFrame(String aKey);

  void removeAllFrames();

  DockableFrame getFrame(String aKey);

  /**
   * @return the keys of all frames, in the order they were added
   */
  List<String> getAllFrameNames();

  /**
   * @return the keys of all frames, in the order they were added
   */
  Collection<String> getAllFrames();

  /**
   * @return the key of the frame after the given one, wrapping around to the first
   */
  String getNextFrame(String aKey);

  String getActiveFrameKey();

  void activateFrame(String aKey);

  void showFrame(String aKey);

  void hideFrame(String aKey);

  /**
   * Shows every frame again, in the order of their initial index.
   */
  void resetToDefault();

  UndoManager getUndoManager();

  /**
   * Writes the layout (frame keys and whether each is hidden) to the stream.
   */
  void saveLayoutTo(OutputStream aOutputStream) throws IOException;

  /**
   * Reads a layout written by saveLayoutTo and shows, hides and activates the frames as it says.
   */
  void loadLayoutFrom(InputStream aInputStream);

  void dispose();
}
