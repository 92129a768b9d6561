/*
 * Stand-in for the JIDE Docking Framework (commercial, not served): a plain docking manager that
 * shows its frames as tabs of one tabbed pane inside its content container. Frames can be shown,
 * hidden, activated and closed; showing and hiding can be undone; the layout can be written out
 * and read back.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.RootPaneContainer;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

public class DefaultDockingManager implements DockingManager {
  private final RootPaneContainer fRootPaneContainer;
  private final Container fOwner;
  private final List<DockableFrame> fFrames = new ArrayList<DockableFrame>();
  private final UndoManager fUndoManager = new UndoManager();
  private final Workspace fWorkspace = new Workspace();
  private ContainerContainer fContentContainer;
  private JideTabbedPane fTabbedPane;
  private DockableFrame fActiveFrame;
  private boolean fRecordEdits = true;

  private PopupMenuCustomizer fPopupMenuCustomizer;
  private TabbedPaneCustomizer fTabbedPaneCustomizer;
  private boolean fShowWorkspace = true;
  private boolean fUseFrameBounds;
  private boolean fUseFrameState;
  private boolean fUsePref;
  private boolean fHeavyweightComponentEnabled;
  private int fInitDelay;
  private int fSteps;
  private int fStepDelay;
  private int fInitSplitPriority;
  private boolean fPreserveStateOnDragging;
  private boolean fEasyTabDock;
  private int fDoubleClickAction;
  private boolean fDragAllTabs = true;
  private boolean fAutohideAllTabs = true;
  private boolean fGroupAllowedOnSidePane = true;
  private boolean fFloatAllTabs = true;
  private boolean fHideAllTabs = true;
  private boolean fMaximizeAllTabs = true;

  /**
   * @param aRootPaneContainer the window the docked frames belong to
   * @param aOwner             the panel that shows this manager's content container
   */
  public DefaultDockingManager(RootPaneContainer aRootPaneContainer, Container aOwner) {
    fRootPaneContainer = aRootPaneContainer;
    fOwner = aOwner;
  }

  /**
   * Creates the split container that holds the docked frames.
   */
  public ContainerContainer createContainerContainer() {
    return new ContainerContainer();
  }

  public Container getContentContainer() {
    if (fContentContainer == null) {
      fContentContainer = createContainerContainer();
      fContentContainer.addPane(getTabbedPane());
      if (fShowWorkspace) {
        fContentContainer.addPane(fWorkspace);
      }
    }
    return fContentContainer;
  }

  private JideTabbedPane getTabbedPane() {
    if (fTabbedPane == null) {
      fTabbedPane = new JideTabbedPane();
      if (fTabbedPaneCustomizer != null) {
        fTabbedPaneCustomizer.customize(fTabbedPane);
      }
      fTabbedPane.addChangeListener(aEvent -> {
        if (fTabbedPane.getSelectedComponent() instanceof DockableFrame) {
          fActiveFrame = (DockableFrame) fTabbedPane.getSelectedComponent();
        }
      });
      fTabbedPane.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent aEvent) {
          showPopup(aEvent);
        }

        @Override
        public void mouseReleased(MouseEvent aEvent) {
          showPopup(aEvent);
        }
      });
    }
    return fTabbedPane;
  }

  private void showPopup(MouseEvent aEvent) {
    if (!aEvent.isPopupTrigger()) {
      return;
    }
    int index = fTabbedPane.indexAtLocation(aEvent.getX(), aEvent.getY());
    if (index < 0 || !(fTabbedPane.getComponentAt(index) instanceof DockableFrame)) {
      return;
    }
    DockableFrame frame = (DockableFrame) fTabbedPane.getComponentAt(index);
    JPopupMenu menu = new JPopupMenu();
    // The tab menu here offers only the frame's close action, whereas JIDE's default tab menu also
    // offers docking commands such as float, autohide and hide.
    menu.add(new JMenuItem(frame.getCloseAction()));
    if (fPopupMenuCustomizer != null) {
      fPopupMenuCustomizer.customizePopupMenu(menu, this, frame, true);
    }
    menu.show(fTabbedPane, aEvent.getX(), aEvent.getY());
  }

  /**
   * setUseFrameBounds, setUseFrameState and setUsePref only store a flag that nothing in this
   * class reads. In JIDE, these flags change how layouts are saved and restored.
   */
  public void setUseFrameBounds(boolean aUseFrameBounds) {
    fUseFrameBounds = aUseFrameBounds;
  }

  public void setUseFrameState(boolean aUseFrameState) {
    fUseFrameState = aUseFrameState;
  }

  public void setUsePref(boolean aUsePref) {
    fUsePref = aUsePref;
  }

  /**
   * The flag is stored and never read here, whereas JIDE uses it to make docking work with
   * heavyweight components.
   */
  public void setHeavyweightComponentEnabled(boolean aHeavyweightComponentEnabled) {
    fHeavyweightComponentEnabled = aHeavyweightComponentEnabled;
  }

  /**
   * setInitDelay, setSteps and setStepDelay are stored and never read, because this manager has no
   * autohide animation. In JIDE, they time the sliding of autohidden frames.
   */
  public void setInitDelay(int aInitDelay) {
    fInitDelay = aInitDelay;
  }

  public void setSteps(int aSteps) {
    fSteps = aSteps;
  }

  public void setStepDelay(int aStepDelay) {
    fStepDelay = aStepDelay;
  }

  public void setUndoLimit(int aUndoLimit) {
    fUndoManager.setLimit(aUndoLimit);
  }

  public void setPopupMenuCustomizer(PopupMenuCustomizer aPopupMenuCustomizer) {
    fPopupMenuCustomizer = aPopupMenuCustomizer;
  }

  public void setTabbedPaneCustomizer(TabbedPaneCustomizer aTabbedPaneCustomizer) {
    fTabbedPaneCustomizer = aTabbedPaneCustomizer;
    if (fTabbedPane != null && aTabbedPaneCustomizer != null) {
      aTabbedPaneCustomizer.customize(fTabbedPane);
    }
  }

  public void setInitSplitPriority(int aInitSplitPriority) {
    fInitSplitPriority = aInitSplitPriority;
  }

  public Workspace getWorkspace() {
    return fWorkspace;
  }

  public void setShowWorkspace(boolean aShowWorkspace) {
    fShowWorkspace = aShowWorkspace;
    if (fContentContainer != null) {
      if (aShowWorkspace && fWorkspace.getParent() != fContentContainer) {
        fContentContainer.addPane(fWorkspace);
      } else if (!aShowWorkspace && fWorkspace.getParent() == fContentContainer) {
        fContentContainer.removePane(fWorkspace);
      }
    }
  }

  public void setPreserveStateOnDragging(boolean aPreserveStateOnDragging) {
    fPreserveStateOnDragging = aPreserveStateOnDragging;
  }

  public void setEasyTabDock(boolean aEasyTabDock) {
    fEasyTabDock = aEasyTabDock;
  }

  public void setDoubleClickAction(int aDoubleClickAction) {
    fDoubleClickAction = aDoubleClickAction;
  }

  public void setDragAllTabs(boolean aDragAllTabs) {
    fDragAllTabs = aDragAllTabs;
  }

  public void setAutohideAllTabs(boolean aAutohideAllTabs) {
    fAutohideAllTabs = aAutohideAllTabs;
  }

  public void setGroupAllowedOnSidePane(boolean aGroupAllowedOnSidePane) {
    fGroupAllowedOnSidePane = aGroupAllowedOnSidePane;
  }

  public void setFloatAllTabs(boolean aFloatAllTabs) {
    fFloatAllTabs = aFloatAllTabs;
  }

  public void setHideAllTabs(boolean aHideAllTabs) {
    fHideAllTabs = aHideAllTabs;
  }

  public void setMaximizeAllTabs(boolean aMaximizeAllTabs) {
    fMaximizeAllTabs = aMaximizeAllTabs;
  }

  /**
   * Here this only drops the undo history. In JIDE, it begins a batch layout load that a later
   * loadLayoutData call completes.
   */
  public void beginLoadLayoutData() {
    fUndoManager.discardAllEdits();
  }

  /**
   * Every added frame is shown as a tab at once, whatever initial mode its context holds. JIDE
   * instead places a new frame as its context asks.
   */
  public void addFrame(DockableFrame aFrame) {
    if (fFrames.contains(aFrame)) {
      return;
    }
    fFrames.add(aFrame);
    aFrame.setDockingManager(this);
    aFrame.setHidden(true);
    setFrameShown(aFrame, true, false);
  }

  public void removeFrame(String aKey) {
    DockableFrame frame = getFrame(aKey);
    if (frame != null) {
      setFrameShown(frame, false, false);
      fFrames.remove(frame);
      frame.setDockingManager(null);
      if (fActiveFrame == frame) {
        fActiveFrame = null;
      }
    }
  }

  public void removeAllFrames() {
    for (String key : getAllFrameNames()) {
      removeFrame(key);
    }
  }

  public DockableFrame getFrame(String aKey) {
    for (DockableFrame frame : fFrames) {
      if (frame.getKey() != null && frame.getKey().equals(aKey)) {
        return frame;
      }
    }
    return null;
  }

  public List<String> getAllFrameNames() {
    List<String> keys = new ArrayList<String>();
    for (DockableFrame frame : fFrames) {
      keys.add(frame.getKey());
    }
    return keys;
  }

  public Collection<String> getAllFrames() {
    return getAllFrameNames();
  }

  public String getNextFrame(String aKey) {
    DockableFrame frame = getFrame(aKey);
    if (frame == null) {
      return null;
    }
    int index = fFrames.indexOf(frame);
    return fFrames.get((index + 1) % fFrames.size()).getKey();
  }

  public String getActiveFrameKey() {
    return fActiveFrame == null ? null : fActiveFrame.getKey();
  }

  public void activateFrame(String aKey) {
    DockableFrame frame = getFrame(aKey);
    if (frame != null) {
      showFrame(aKey);
      fActiveFrame = frame;
      getTabbedPane().setSelectedComponent(frame);
    }
  }

  public void showFrame(String aKey) {
    DockableFrame frame = getFrame(aKey);
    if (frame != null) {
      setFrameShown(frame, true, true);
    }
  }

  public void hideFrame(String aKey) {
    DockableFrame frame = getFrame(aKey);
    if (frame != null) {
      setFrameShown(frame, false, true);
    }
  }

  public void resetToDefault() {
    List<DockableFrame> ordered = new ArrayList<DockableFrame>(fFrames);
    ordered.sort(Comparator.comparingInt(aFrame -> aFrame.getContext().getInitIndex()));
    for (DockableFrame frame : ordered) {
      setFrameShown(frame, false, false);
    }
    fFrames.clear();
    fFrames.addAll(ordered);
    for (DockableFrame frame : ordered) {
      setFrameShown(frame, true, false);
    }
  }

  public UndoManager getUndoManager() {
    return fUndoManager;
  }

  /**
   * Writes java.util.Properties text holding the frame keys, hidden flags and dock ids, not JIDE's
   * layout format. Only layouts written by this class can be read back, and on reading the dock
   * ids are ignored.
   */
  public void saveLayoutTo(OutputStream aOutputStream) throws IOException {
    Properties layout = new Properties();
    layout.setProperty("frameCount", Integer.toString(fFrames.size()));
    for (int i = 0; i < fFrames.size(); i++) {
      DockableFrame frame = fFrames.get(i);
      layout.setProperty("frame" + i + ".key", String.valueOf(frame.getKey()));
      layout.setProperty("frame" + i + ".hidden", Boolean.toString(frame.isHidden()));
      layout.setProperty("frame" + i + ".dockID", Integer.toString(frame.getDockID()));
    }
    if (fActiveFrame != null) {
      layout.setProperty("active", String.valueOf(fActiveFrame.getKey()));
    }
    layout.store(aOutputStream, null);
    aOutputStream.flush();
  }

  /**
   * An unreadable stream leaves the layout unchanged instead of raising an error. Frames named in
   * the stream are shown or hidden as it says, and frames it does not name keep their current
   * state.
   */
  public void loadLayoutFrom(InputStream aInputStream) {
    Properties layout = new Properties();
    try {
      layout.load(aInputStream);
    } catch (IOException e) {
      return;
    }
    int count = Integer.parseInt(layout.getProperty("frameCount", "0"));
    for (int i = 0; i < count; i++) {
      DockableFrame frame = getFrame(layout.getProperty("frame" + i + ".key"));
      if (frame != null) {
        setFrameShown(frame, !Boolean.parseBoolean(layout.getProperty("frame" + i + ".hidden")), false);
      }
    }
    String active = layout.getProperty("active");
    if (active != null) {
      activateFrame(active);
    }
  }

  public void dispose() {
    removeAllFrames();
    fUndoManager.discardAllEdits();
    if (fContentContainer != null) {
      fContentContainer.removeAll();
    }
    if (fTabbedPane != null) {
      fTabbedPane.removeAll();
    }
  }

  /**
   * Shows the frame as a tab, at the place its position among the frames gives, or removes the tab.
   */
  private void setFrameShown(DockableFrame aFrame, boolean aShown, boolean aRecordEdit) {
    if (aFrame.isHidden() != aShown) {
      return;
    }
    JideTabbedPane tabs = getTabbedPane();
    if (aShown) {
      int tabIndex = 0;
      for (DockableFrame frame : fFrames) {
        if (frame == aFrame) {
          break;
        }
        if (!frame.isHidden()) {
          tabIndex++;
        }
      }
      tabs.insertTab(aFrame.getName() == null ? aFrame.getKey() : aFrame.getName(), null, aFrame, null, tabIndex);
    } else {
      tabs.remove(aFrame);
    }
    aFrame.setHidden(!aShown);
    if (aRecordEdit && fRecordEdits) {
      fUndoManager.addEdit(new FrameVisibilityEdit(aFrame, aShown));
    }
  }

  /**
   * An undoable show or hide of one frame.
   */
  private class FrameVisibilityEdit extends AbstractUndoableEdit {
    private final DockableFrame fFrame;
    private final boolean fShown;

    FrameVisibilityEdit(DockableFrame aFrame, boolean aShown) {
      fFrame = aFrame;
      fShown = aShown;
    }

    @Override
    public void undo() {
      super.undo();
      apply(!fShown);
    }

    @Override
    public void redo() {
      super.redo();
      apply(fShown);
    }

    private void apply(boolean aShown) {
      fRecordEdits = false;
      try {
        setFrameShown(fFrame, aShown, false);
      } finally {
        fRecordEdits = true;
      }
    }
  }
}
