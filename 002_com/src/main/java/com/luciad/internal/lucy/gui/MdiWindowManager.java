package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Hashtable;

import javax.swing.JInternalFrame;

/**
 * An action manager that keeps track of MDI windows. Instantiates
 * an action manager with MDI window actions (MDI=Multiple Document Interface):
 * <ul>
 * <li>Cascade
 * <li>Tile
 * <li>&lt;list of all open windows&gt;
 * </ul>
 * The second parameter of the constructor specifies the action manager
 * with which to register all the actions.
 */
public class MdiWindowManager {

  static Logger sLogger = LoggerFactory.getLogger(MdiWindowManager.class.getName());

  /**
   * Group under which the cascade and tile frames actions are inserted.
   */
  public static final TLcyGroupDescriptor MENU_GROUP = new TLcyGroupDescriptor();

  /**
   * Group under which all frame actions are inserted.
   */
  public static final TLcyGroupDescriptor FRAME_GROUP = new TLcyGroupDescriptor();

  FrameDesktopPane desktop;

  private ILcyActionBar actionManager;
  private String[] frameClasses;
  private ILcdAction cascadeAction;
  private ILcdAction tileAction;

  /**
   * One entry per tracked frame, used to find the menu entry again on removal.
   */
  private Hashtable frameEntries = new Hashtable();

  /**
   * Constructor.
   *
   * @param desktop       the desktop pane that contains all MDI windows.
   * @param actionManager the action manager to act upon
   */
  public MdiWindowManager(FrameDesktopPane desktop, ILcyActionBar actionManager) {
    // Defaults to the "Window" menu path.
    this(desktop, actionManager, new String[]{"Window"});
  }

  /**
   * Constructor.
   *
   * @param desktop       the desktop pane that contains all MDI windows.
   * @param actionManager the action manager to act upon
   * @param frameClasses  the location to enter the frame entries
   */
  public MdiWindowManager(FrameDesktopPane desktop, ILcyActionBar actionManager, String[] frameClasses) {
    this.desktop = desktop;
    this.actionManager = actionManager;
    this.frameClasses = frameClasses;

    // Added before the existing frames are scanned, so frames added later are tracked too.
    this.desktop.addContainerListener(new FrameContainerListener(this));

    // add cascade action
    cascadeAction = new CascadeAction(this, "Cascade");
    this.actionManager.insertAction(cascadeAction, MENU_GROUP, this.frameClasses, null);

    // add tile action
    tileAction = new TileAction(this, "Tile");
    this.actionManager.insertAction(tileAction, MENU_GROUP, this.frameClasses, null);

    // inspects the already-opened frames
    synchronized (this.desktop) {
      // Existing frames get entries here, since the listener reports only later additions.
      JInternalFrame[] frames = this.desktop.getAllFrames();
      for (int i = 0; i < frames.length; i++) {
        addFrame(frames[i]);
      }
    }
  }

  final void addFrame(JInternalFrame frame) {
    InternalFrameEntry entry = new InternalFrameEntry(this, frame);
    frameEntries.put(frame, entry);
    actionManager.insertActiveSettable(entry, FRAME_GROUP, frameClasses, null, false);
    // Cascade and tile are enabled only while the desktop holds at least one frame.
    updateEnabledState();
  }

  final void removeFrame(JInternalFrame frame) {
    InternalFrameEntry entry = (InternalFrameEntry) frameEntries.get(frame);
    // An untracked frame only refreshes the enabled state.
    if (entry != null) {
      actionManager.removeActiveSettable(entry);
      frameEntries.remove(frame);
      // Detaches the entry's listeners from the frame.
      entry.destroy();
    }
    updateEnabledState();
  }

  private void updateEnabledState() {
    JInternalFrame[] frames = desktop.getAllFrames();
    // Counts frames on the desktop, not tracked entries.
    cascadeAction.setEnabled(frames.length > 0);
    tileAction.setEnabled(frames.length > 0);
  }
}
