package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.dnd.TabDragTransferable;
import com.luciad.internal.lucy.map.dnd.TabDropTargetListener;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCompositeDropTargetListener;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Maintains application panes / workspace panels in {@link javax.swing.JTabbedPane}s. This class is
 * not meant for public use.
 */
public class TabApplicationPaneManager {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TabApplicationPaneManager.class.getName());

  private static final int NO_INDEX = -1;

  private final ActiveMapTracker mapManagerTracker = new ActiveMapTracker();

  private TabbedApplicationPaneContainer[] autoTabbedPanes = new TabbedApplicationPaneContainer[]{};

  private final Map hiddenPanes = new HashMap(); // <TabApplicationPane, TabbedApplicationPaneContainer>

  /**
   * The keys are weak, so tracked panes can be garbage collected once nothing else refers to them.
   */
  private final Map trackedPanes = new WeakHashMap();

  private int dropIndex = -1; //keeps track of the panel location of the current drop operation

  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new tab application pane manager.
   *
   * @param aPanelArray              array of workspace panels, to add / remove tabs from, never <code>null</code>
   * @param aFallBackTabbedPaneArray array of fallback tabbed panes, never <code>null</code>
   */
  public TabApplicationPaneManager(Container[] aPanelArray, JTabbedPane[] aFallBackTabbedPaneArray) {
    if (aPanelArray == null || aFallBackTabbedPaneArray == null) {
      throw new NullPointerException("array(s) must not be null");
    }
    // Panels and fallback tabbed panes are paired by index, so element i of each array describes
    // workspace location i. A location may have one of the two as null, but not both.
    if (aPanelArray.length != aFallBackTabbedPaneArray.length) {
      throw new IllegalArgumentException("arrays must have equal length");
    }
    TabbedApplicationPaneContainer[] auto_tabbed_panes = new TabbedApplicationPaneContainer[aPanelArray.length];
    for (int index = 0; index < aPanelArray.length; index++) {
      Container single = aPanelArray[index];
      JTabbedPane multi = aFallBackTabbedPaneArray[index];
      if (single == null && multi == null) {
        throw new IllegalArgumentException("Both panel and fallback are null!");
      }
      auto_tabbed_panes[index] = new TabbedApplicationPaneContainer(single, multi);
    }
    setTabbedPanes(auto_tabbed_panes);

    // Hidden panes are not in any component tree, so they would otherwise miss global
    // look-and-feel updates.
    UIManager.addPropertyChangeListener(new HiddenPaneLookAndFeelListener(this));
  }

  private void setTabbedPanes(TabbedApplicationPaneContainer[] aTabbedPaneArray) {
    autoTabbedPanes = aTabbedPaneArray;
    for (int index = 0; index < autoTabbedPanes.length; index++) {
      JTabbedPane tabbed_pane = autoTabbedPanes[index].getMultiChildContainer();

      if (tabbed_pane != null) {
        //Ctrl-F4 = close current tab       
        tabbed_pane.addKeyListener(new CloseTabKeyListener(tabbed_pane));

        //rightclick tab = popup menu with only a 'Close tab' item 
        tabbed_pane.addMouseListener(new TabPopupMouseListener(tabbed_pane));

        //track the active map
        tabbed_pane.addChangeListener(mapManagerTracker);
        tabbed_pane.addMouseListener(mapManagerTracker);

        //enable drag and drop from one workspace panel to another
        DragSource drag_source = new DragSource();
        // Only move drags are recognised. The drag carries the selected TabApplicationPane
        // together with its source tabbed pane.
        drag_source.createDefaultDragGestureRecognizer(
            tabbed_pane, DnDConstants.ACTION_MOVE, new TabDragGestureListener());
      }
    }

    // Another look-and-feel listener is registered on every call to setTabbedPanes, so each call
    // adds one more registration.
    UIManager.addPropertyChangeListener(new ManagerLookAndFeelListener(this));
  }

  /**
   * Added as a listener to the UI manager, to keep the UI's of the workspace panels in sync with
   * the global look and feel.
   */
  private static class ManagerLookAndFeelListener implements PropertyChangeListener {

    private final WeakReference managerRef;

    public ManagerLookAndFeelListener(TabApplicationPaneManager aTabApplicationPaneManager) {
      managerRef = new WeakReference(aTabApplicationPaneManager);
    }

    public final void propertyChange(PropertyChangeEvent evt) {
      TabApplicationPaneManager manager = (TabApplicationPaneManager) managerRef.get();
      if (manager != null) {
        // A null property name is treated as a possible look-and-feel change. Only containers that
        // are not showing are updated here, because a change in the root-level UI delegate also
        // has to reach components that are not visible.
        if (evt.getPropertyName() == null || "lookAndFeel".equals(evt.getPropertyName())) {
          TabbedApplicationPaneContainer[] auto_tabs = manager.autoTabbedPanes;
          for (int index = 0; index < auto_tabs.length; index++) {
            TabbedApplicationPaneContainer auto_tab = auto_tabs[index];
            if (auto_tab != null) {
              final Container single_child_container = auto_tab.getSingleChildContainer();
              if (single_child_container != null && !single_child_container.isShowing()) {
                //a change in rootlevel UI delegate affects all components (even those not visible)
                EventQueue.invokeLater(new Runnable() {
                  public void run() {
                    SwingUtilities.updateComponentTreeUI(single_child_container);
                  }
                });
              }
              final JTabbedPane multi_child_container = auto_tab.getMultiChildContainer();
              if (multi_child_container != null && !multi_child_container.isShowing()) {
                //a change in rootlevel UI delegate affects all components (even those not visible)
                EventQueue.invokeLater(new Runnable() {
                  public void run() {
                    SwingUtilities.updateComponentTreeUI(multi_child_container);
                  }
                });
              }
            }
          }
        }
      } else {
        // Once the manager has been garbage collected the listener unregisters itself. Holding the
        // manager only weakly keeps the static UIManager from keeping the manager alive.
        UIManager.removePropertyChangeListener(this);
      }
    }
  }

  /**
   * @return the combined map manager (of map and globe), never <code>null</code>
   */
  public TLcyCombinedMapManager getCombinedMapManager() {
    return mapManagerTracker.getMapManager();
  }

  /**
   * @param aMapManager the combined map manager (of map and globe), never <code>null</code>
   */
  public void setCombinedMapManager(TLcyCombinedMapManager aMapManager) {
    mapManagerTracker.setMapManager(aMapManager);
  }

  /**
   * Sets the {@link ILcyLucyEnv} that is responsible for managing this class.
   *
   * @param aLucyEnv an {@link ILcyLucyEnv}
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    setCombinedMapManager(aLucyEnv.getCombinedMapManager());

    //drop support for nodes to a workspace panel (= that forwards to the tabbed pane)
    aLucyEnv.getUserInterfaceManager().getCompositeDropTargetListener()
        .addDropTargetListener(new TabDropTargetListener());

    //drop support directly on the tabbed pane
    TLcyCompositeDropTargetListener listener = aLucyEnv.getUserInterfaceManager().getCompositeDropTargetListener();
    for (int i = 0; i < autoTabbedPanes.length; i ++) {
      TabbedApplicationPaneContainer autoTabbedPane = autoTabbedPanes[i];
      JTabbedPane tabbed_pane = autoTabbedPane.getMultiChildContainer();
      if (tabbed_pane != null) {
        // Each fallback tabbed pane gets its own drop target that forwards to the shared composite
        // listener. Panels without a tabbed pane have no direct drop support.
        new TabDropTarget(tabbed_pane, listener, this);
      }
    }
  }

  /**
   * @return <code>true</code> if trace is on
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * @param aTraceOn turns trace on or off
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Locates the tabbed pane that contains the given tab app pane, null if not found
   *
   * @param aTabApplicationPane the tab app pane
   * @return the tabbed pane or <code>null</code>
   */
  private TabbedApplicationPaneContainer findTabbedPane(TabApplicationPane aTabApplicationPane) {
    for (int index = 0; index < autoTabbedPanes.length; index++) {
      TabbedApplicationPaneContainer tabbed_pane = autoTabbedPanes[index];
      if (tabbed_pane.containsTab(aTabApplicationPane)) {
        return tabbed_pane;
      }
    }
    return null;
  }

  /**
   * @return <code>true</code> if the given tab app pane is currently contained in one of the tabbed panes of this manager
   */
  public boolean isManaged(TabApplicationPane aTabApplicationPane) {
    return findTabbedPane(aTabApplicationPane) != null;
  }

  /**
   * Selects the given application pane in the tabbed pane that contains it.
   *
   * @param aTabApplicationPane the tabbedappalicationpane
   */
  public void removeTab(TabApplicationPane aTabApplicationPane) {
    // Despite its name, this method only selects the pane in its container and does not remove
    // anything.
    TabbedApplicationPaneContainer auto_tabbed_pane = findTabbedPane(aTabApplicationPane);
    if (auto_tabbed_pane != null) {
      auto_tabbed_pane.setSelectedTab(aTabApplicationPane);
    }
  }

  /**
   * Enables an application pane.
   *
   * @param aTabApplicationPane the tabbedappalicationpane
   * @param aEnabled            <code>true</code> to enable, <code>false</code> to disable
   */
  public void setTabEnabled(TabApplicationPane aTabApplicationPane, boolean aEnabled) {
    TabbedApplicationPaneContainer tabbed_pane = findTabbedPane(aTabApplicationPane);
    if (tabbed_pane != null) {
      tabbed_pane.setTabEnabled(aTabApplicationPane, aEnabled);
    }
  }

  /**
   * Sets the icon for the given tab.
   *
   * @param aTabApplicationPane the tab.
   * @param aIcon               the icon.
   */
  public void setTabIcon(TabApplicationPane aTabApplicationPane, ILcdIcon aIcon) {
    TabbedApplicationPaneContainer tabbed_pane = findTabbedPane(aTabApplicationPane);
    if (tabbed_pane != null) {
      tabbed_pane.setTabIcon(aTabApplicationPane, aIcon);
    }
  }

  /**
   * Sets the tooltip for the given tab.
   *
   * @param aTabApplicationPane the tab.
   * @param aShortDescription   the tool tip text.
   */
  public void setTabToolTip(TabApplicationPane aTabApplicationPane, String aShortDescription) {
    TabbedApplicationPaneContainer tabbed_pane = findTabbedPane(aTabApplicationPane);
    if (tabbed_pane != null) {
      tabbed_pane.setTabTooltip(aTabApplicationPane, aShortDescription);
    }
  }

  /**
   * Sets the visibility of the given tab.
   *
   * @param aTabApplicationPane the tab.
   * @param aVisible            determines visibility.
   */
  public void setTabApplicationPaneVisible(TabApplicationPane aTabApplicationPane, boolean aVisible) {
    TabbedApplicationPaneContainer auto_tabbed_pane = findTabbedPane(aTabApplicationPane);
    // The two branches are asymmetric. Showing a pane only does work when it is not already in one
    // of the tabbed panes, and hiding only does work when it is. Every other combination, for
    // example hiding an already hidden pane, is a no-op.
    if (aVisible && auto_tabbed_pane == null) {
      //explicit visible || not managed by one of my tabbed panes
      TabbedApplicationPaneContainer tabbed_pane = (TabbedApplicationPaneContainer) hiddenPanes.remove(aTabApplicationPane);
      if (tabbed_pane != null) {
        //add it again to the tabbed pane it was hidden from
        addTabToPane(tabbed_pane, aTabApplicationPane);
      } else {
        sLogger.error("setTabAppPaneVisible[" + aTabApplicationPane + "]: cannot find tabbed pane");
      }
    } else if (!aVisible && auto_tabbed_pane != null) {
      TabbedApplicationPaneContainer tabbed_pane = findTabbedPane(aTabApplicationPane);
      if (tabbed_pane != null) {
        // Remembers the original container before the tab is removed, so a later show puts the
        // pane back in the same workspace panel.
        hiddenPanes.put(aTabApplicationPane, tabbed_pane);

        //follow property visible, use remove
        tabbed_pane.removeTab(aTabApplicationPane);
      }
    }
  }

  private void addTabToPane(TabbedApplicationPaneContainer aTabbedPane, TabApplicationPane aTab) {
    aTabbedPane.addTabWithIcon(aTab.getAppTitle(),
                               (ILcdIcon) aTab.getValue(Action.SMALL_ICON),
                               aTab,
                               (String) aTab.getValue(Action.SHORT_DESCRIPTION));
    aTabbedPane.setTabEnabled(aTab, aTab.isAppEnabled());
  }

  /**
   * Sets the title for the given tabapplicationpane.
   */
  public void setTabTitle(TabApplicationPane aTabApplicationPane, String aTitle) {
    TabbedApplicationPaneContainer tabbed_pane = findTabbedPane(aTabApplicationPane);
    if (tabbed_pane != null) {
      tabbed_pane.setTabTitle(aTabApplicationPane, aTitle);
      sLogger.trace(() -> "setTabAppPaneTitle[" + aTitle + "]: to tabbedPane[" + tabbed_pane.hashCode() + "] ...");
    }
  }

  /**
   * Completely removes a tab, and does any cleanup necessary.
   *
   * @param aTabApplicationPane the tab panel.
   */
  public void closeTabApplicationPane(TabApplicationPane aTabApplicationPane) {
    //remove from list of opened panes
    fLucyEnv.getUserInterfaceManager().getApplicationPaneManager().applicationPaneRemoved(aTabApplicationPane);

    // remove the tab from the tabbed pane that contains it, if any
    TabbedApplicationPaneContainer tabbed_pane = findTabbedPane(aTabApplicationPane);
    if (tabbed_pane != null) {
      tabbed_pane.removeTab(aTabApplicationPane);
    }
    // A closed pane is dropped from hiddenPanes as well, so a later visibility change cannot bring
    // it back and the look-and-feel listener stops updating it.
    hiddenPanes.remove(aTabApplicationPane);
  }


  /**
   * Adds a tabbedappalicationpane in workspace panel # i.
   *
   * @param aTabbedPaneNr       the workspace panel number
   * @param aTabApplicationPane the tabb appl pane
   */
  public void addTabApplicationPane(int aTabbedPaneNr, TabApplicationPane aTabApplicationPane) {
    // With no panels the pane is neither added nor registered with the application pane manager,
    // and an error is logged instead.
    if (autoTabbedPanes.length == 0) {
      sLogger.error("addTabApplicationPane: Could not add at tabbed pane, tabbed pane count is zero");
      return;
    }

    // Out-of-range panel numbers are clamped to the nearest valid panel instead of being rejected.
    // With 3 panels, -2 becomes 0 and 7 becomes 2.
    int normalized_tabbed_pane_nr = aTabbedPaneNr;
    if (normalized_tabbed_pane_nr < 0) {
      normalized_tabbed_pane_nr = 0;
    }
    if (normalized_tabbed_pane_nr >= autoTabbedPanes.length) {
      normalized_tabbed_pane_nr = autoTabbedPanes.length - 1;
    }
    if (sLogger.isTraceEnabled() && normalized_tabbed_pane_nr != aTabbedPaneNr) {
      sLogger.trace("addTabApplicationPane: Normalized tab index[" + aTabbedPaneNr + "] to [" + normalized_tabbed_pane_nr + "]");
    }

    TabbedApplicationPaneContainer tabbed_pane = autoTabbedPanes[normalized_tabbed_pane_nr];
    addTabToPane(tabbed_pane, aTabApplicationPane);

    // Register the new tab as an opened application pane.
    fLucyEnv.getUserInterfaceManager().getApplicationPaneManager().applicationPaneAdded(aTabApplicationPane);

    sLogger.trace(() -> "addTabApplicationPane[" + aTabApplicationPane.getAppTitle() + "]: tabbedPane[" +
                        tabbed_pane.hashCode() + "] ...");
  }

  /**
   * Creates the workspace codec delegate for tabbed panes.
   *
   * @return the codec delegate
   */
  public ALcyWorkspaceCodecDelegate createWorkspaceCodecDelegate() {
    return new WorkspaceCodecDelegate("com.luciad.lucy.TLcyTabbedPaneLucyEnvFactory.codecDelegate", "");
  }

  /**
   * Convenience map of tracked panes, so different delegates can share context.
   * The keys are weakly referenced.
   */
  public Map getTrackedPanes() {
    return trackedPanes;
  }

  private class CloseTabKeyListener implements KeyListener {

    private JTabbedPane tabbedPane;

    public CloseTabKeyListener(JTabbedPane aTabbedPane) {
      super();
      tabbedPane = aTabbedPane;
    }

    public void keyPressed(KeyEvent e) { }

    public void keyReleased(KeyEvent e) {
      if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_F4) {
        //close the currently selected tab
        Component selected_component = tabbedPane.getSelectedComponent();
        // Ctrl-F4 is handled on key release and only closes panes that report themselves
        // disposable.
        if (selected_component instanceof TabApplicationPane) {
          TabApplicationPane tab_application_pane = (TabApplicationPane) selected_component;
          if (tab_application_pane.isDisposable()) {
            tab_application_pane.disposeApp();
          }
        }
      }
    }

    public void keyTyped(KeyEvent e) { }
  }

  private static class TabPopupMouseListener extends MouseAdapter {

    private JTabbedPane tabbedPane;

    final JPopupMenu popupMenu = new JPopupMenu("");
    final JMenuItem closeMenuItem = new JMenuItem(TLcyLang.getString("Close Tab"));

    private void initCloseAction() {
      closeMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          //keep in mind that we listen to the whole tabbedpane
          TabApplicationPane tab_application_pane = (TabApplicationPane) tabbedPane.getSelectedComponent();
          if (tab_application_pane.isDisposable()) {
            tab_application_pane.disposeApp();
          }
          popupMenu.setVisible(false);
        }
      });
    }

    public TabPopupMouseListener(JTabbedPane aTabbedPane) {
      super();
      tabbedPane = aTabbedPane;

      initCloseAction();
      UIManager.addPropertyChangeListener(new PopupLookAndFeelListener(this));
    }

    public void mouseClicked(MouseEvent aMouseEvent) {
      // The modifier check matches right-clicks anywhere on the tabbed pane, not only on a tab
      // header. The popup always acts on the currently selected tab.
      if ((aMouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) > 0 && tabbedPane.getSelectedComponent() instanceof TabApplicationPane) {
        //rightclick anywhere in the tabbedpane
        TabApplicationPane tab_application_pane = (TabApplicationPane) tabbedPane.getSelectedComponent();
        // The close item is added or removed on each click, depending on whether the selected tab
        // can be disposed, so the popup never offers a close action that would be refused.
        if (tab_application_pane.isDisposable()) {
          popupMenu.add(closeMenuItem);
        } else {
          popupMenu.remove(closeMenuItem);
        }
        if (popupMenu.getComponentCount() > 0) {
          //only show the popup menu when it has items
          popupMenu.show(aMouseEvent.getComponent(), aMouseEvent.getX(), aMouseEvent.getY());
        }
      }
    }

    /**
     * Added as a listener to the UI manager, to keep the UI of the popup menus in synch with the
     * global look and feel.
     */
    private static class PopupLookAndFeelListener implements PropertyChangeListener {

      private final WeakReference adapterRef;

      public PopupLookAndFeelListener(TabPopupMouseListener aMouseAdapter) {
        adapterRef = new WeakReference(aMouseAdapter);
      }

      public void propertyChange(PropertyChangeEvent evt) {
        if ("lookAndFeel".equals(evt.getPropertyName())) {
          final TabPopupMouseListener adapter = (TabPopupMouseListener) adapterRef.get();
          if (adapter == null) {
            return;
          }
          EventQueue.invokeLater(new Runnable() {
            public void run() {
              SwingUtilities.updateComponentTreeUI(adapter.popupMenu);
              SwingUtilities.updateComponentTreeUI(adapter.closeMenuItem);
            }
          });
        }
      }
    }
  }

  /**
   * Utility inner class to track the combined map manager property "activeMapComponent", based on
   * effective visibility.
   */
  private static class ActiveMapTracker extends MouseAdapter implements ILcyGenericMapManagerListener, FocusListener, ChangeListener {

    private TLcyCombinedMapManager mapManager;

    public TLcyCombinedMapManager getMapManager() {
      return mapManager;
    }

    public void setMapManager(TLcyCombinedMapManager aMapManager) {
      // Listeners are detached from the previous manager and its maps before switching, so focus
      // events from old maps do not change the active map of the new manager.
      if (mapManager != null) {
        mapManager.removeMapManagerListener(this);
        List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = mapManager.getMapComponents();
        int count = mapComponents.size();
        for (int index = 0; index < count; index++) {
          removeFocusListeners(mapComponents.get(index));
        }
      }
      mapManager = aMapManager;
      if (mapManager != null) {
        mapManager.addMapManagerListener(this);
        List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>  mapComponents = mapManager.getMapComponents();
        int count = mapComponents.size();
        for (int index = 0; index < count; index++) {
          addFocusListeners(mapComponents.get(index));
        }
      }
    }

    private void addFocusListeners(ILcyGenericMapComponent aMap) {
      if (aMap.getComponent() != null) {
        aMap.getComponent().addFocusListener(this);
      }
      if (aMap.getMainView() instanceof Component) {
        ((Component) aMap.getMainView()).addFocusListener(this);
      }
    }
    
    private void removeFocusListeners(ILcyGenericMapComponent aMap) {
      if (aMap.getComponent() != null) {
        aMap.getComponent().removeFocusListener(this);
      }
      if (aMap.getMainView() instanceof Component) {
        ((Component) aMap.getMainView()).removeFocusListener(this);
      }
    }

    public void mapManagerChanged(final TLcyGenericMapManagerEvent aGenericMapManagerEvent) {
      // MAP_COMPONENT_ADDED means a map component was added and MAP_COMPONENT_REMOVED means one was removed. Activation is
      // deferred to the event queue so the active-map change is fired after the add event has
      // reached other listeners. The deferred code re-checks membership because the map may have
      // been removed again in the meantime.
      if (aGenericMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED) { // map component added
        final ILcyGenericMapComponent map = aGenericMapManagerEvent.getMapComponent();
        // The ordering above only holds when the event arrives on the dispatch thread, so a
        // warning is logged otherwise.
        if (!EventQueue.isDispatchThread()) {
          sLogger.warn("mapManagerChanged: not on dispatch thread, might cause active map property change event to occur before map component added event", this);
        }
        TLcdAWTUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Only activate the map if it is still part of the map manager.
            if (aGenericMapManagerEvent.getMapManager().containsMapComponent(map)) {
              mapManager.setActiveMapComponent(map);
            }
          }
        });
        addFocusListeners(map);
      } else if (aGenericMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED) { // map component removed
        ILcyGenericMapComponent map = aGenericMapManagerEvent.getMapComponent();
        // Listeners are detached first so a removed map can no longer become active through focus.
        // After that the manager picks a new active map.
        removeFocusListeners(map);
        if (mapManager != null) {
          mapManager.findAndSetNewActiveMap();
        }
      }
    }

    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      if (aMapManagerEvent.getId() == TLcyMapManagerEvent.MAP_COMPONENT_ADDED) { // map component added
        final ILcyMapComponent map = aMapManagerEvent.getMapComponent();
        if (!EventQueue.isDispatchThread()) {
          sLogger.warn("mapManagerChanged: not on dispatch thread, might cause active map property change event to occur before map component added event", this);
        }
        TLcdAWTUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Only activate the map if it is still part of the map manager.
            TLcyMapManager map_manager = (TLcyMapManager) aMapManagerEvent.getMapManager();
            // This is the same membership check as in the generic variant, done by index, because
            // this event carries a TLcyMapManager.
            for (int i = 0; i < map_manager.getMapComponentCount(); i++) {
              if (map_manager.getMapComponent(i) == map) {
                mapManager.setActiveMapComponent(map);
                break;
              }
            }
          }
        });
        addFocusListeners(map);
      } else if (aMapManagerEvent.getId() == TLcyMapManagerEvent.MAP_COMPONENT_REMOVED) { // map component removed
        ILcyMapComponent map = aMapManagerEvent.getMapComponent();
        removeFocusListeners(map);
        if (mapManager != null) {
          mapManager.findAndSetNewActiveMap();
        }
      }
    }

    public void stateChanged(ChangeEvent aEvent) {
      JTabbedPane tabbed_pane = (JTabbedPane) aEvent.getSource();
      selectActiveMap(tabbed_pane);
    }

    public void mouseClicked(MouseEvent aEvent) {
      JTabbedPane tabbed_pane = (JTabbedPane) aEvent.getSource();
      selectActiveMap(tabbed_pane);
    }

    private void selectActiveMap(JTabbedPane aTabbedPane) {
      if (mapManager != null) {
        // Find the currently selected tab in the tabbed pane
        Component selected_tab = aTabbedPane.getSelectedComponent();
        // Find the map component within that tab
        ILcyGenericMapComponent map = findMapComponent(mapManager, selected_tab, 3 /* Max recursion */);
        if (map != null) {
          mapManager.setActiveMapComponent(map);
        }
      }
    }

    private ILcyGenericMapComponent findMapComponent(TLcyCombinedMapManager aMapManager, Component aComponent, int aMaxRecursion) {
      // Recursion stops when the depth budget is used up. A null component matches no map and is
      // not a Container, so it also yields null.
      if (aMaxRecursion <= 0) {
        return null;
      }
      List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = aMapManager.getMapComponents();
      int map_count = mapComponents.size();
      for (int index = 0; index < map_count; index++) {
        if (aComponent == mapComponents.get(index).getComponent()) {
          return mapComponents.get(index);
        }
      }
      if (aComponent instanceof Container) {
        Container container = (Container) aComponent;
        int count = container.getComponentCount();
        for (int index = 0; index < count; index++) {
          ILcyGenericMapComponent map = findMapComponent(aMapManager, container.getComponent(index), aMaxRecursion - 1);
          if (map != null) {
            return map;
          }
        }
      }
      return null;
    }

    public void focusGained(FocusEvent aEvent) {
      if (mapManager != null) {
        Object source = aEvent.getSource();
        List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = mapManager.getMapComponents();
        int count = mapComponents.size();
        for (int index = 0; index < count; index++) {
          ILcyGenericMapComponent map = mapComponents.get(index);
          // The focus source may be the map itself, its Swing component or its main view, so all
          // three are compared to find the map that gained focus.
          if (source == map || source == map.getComponent() || source == map.getMainView()) {
            mapManager.setActiveMapComponent(map);
          }
        }
      }
    }

    public void focusLost(FocusEvent e) {

    }
  }

  /**
   * Codec delegate for tabbed panes.
   */
  private class WorkspaceCodecDelegate extends ALcyWorkspaceCodecDelegate {

    private final String uid;
    private String prefix;

    public WorkspaceCodecDelegate(String aUID, String aPrefix) {
      uid = aUID;
      prefix = aPrefix;
    }

    private TabApplicationPane[] collectTabApplicationPanes(Component[] aTabs) {
      ArrayList panes = new ArrayList();
      for (int index = 0; index < aTabs.length; index++) {
        Component component = aTabs[index];
        if (component instanceof TabApplicationPane) {
          TabApplicationPane pane = (TabApplicationPane) component;
          panes.add(pane);
        }
      }
      return (TabApplicationPane[]) panes.toArray(new TabApplicationPane[panes.size()]);
    }

    public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      ALcyProperties config = new TLcyStringProperties();
      // The panel count is saved so that decode knows how many location keys to read and can
      // detect a layout mismatch.
      config.putInt(prefix + "locationCount", autoTabbedPanes.length);
      for (int i = 0; i < autoTabbedPanes.length; i++) {
        TabbedApplicationPaneContainer tabbed_pane = autoTabbedPanes[i];
        TabApplicationPane[] tabs = collectTabApplicationPanes(tabbed_pane.getTabComponents());
        ArrayList tab_refs = new ArrayList();
        for (int j = 0; j < tabs.length; j++) {
          TabApplicationPane tab = tabs[j];
          // References that the codec cannot encode are skipped, so the saved list holds only
          // restorable tabs and decoding never meets unencodable entries.
          if (aWSCodec.canEncodeReference(tab)) { //avoid warnings
            String tab_ref = aWSCodec.encodeReference(tab);
            tab_refs.add(tab_ref);
          }
        }
        String[] value = (String[]) tab_refs.toArray(new String[tab_refs.size()]);
        config.putStringArray(prefix + "location" + i, value);
        Component selected_tab = tabbed_pane.getSelectedTab();
        if (selected_tab != null) {
          if (aWSCodec.canEncodeReference(selected_tab)) { //avoid warnings
            config.putString(prefix + "location" + i + ".selected", aWSCodec.encodeReference(selected_tab));
          }
        }
      }
      new TLcyStringPropertiesCodec().encode(config, aOut);
    }

    public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);
      int defaultValue = -1;
      // A workspace without a locationCount key decodes as -1, so the loop does not run and
      // nothing is restored.
      int location_count = config.getInt(prefix + "locationCount", defaultValue);
      for (int i = 0; i < location_count; i++) {
        String[] tab_refs = config.getStringArray(prefix + "location" + i, null);
        if (tab_refs != null) {
          for (int j = 0; j < tab_refs.length; j++) {
            String tab_ref = tab_refs[j];
            final TabApplicationPane tab = (TabApplicationPane) aWSCodec.decodeReference(tab_ref);
            if (tab != null) {
              // Workspaces saved with more panel locations than exist now put their extra tabs
              // into the last panel. With 2 panels, saved location 4 maps to index 1. If there are
              // no panels at all this gives -1, and addTabApplicationPane logs an error instead of
              // adding the tab.
              final int location = Math.min(i, autoTabbedPanes.length - 1);
              // Tabs are added synchronously on the event dispatch thread, so every tab is present
              // before the selected tab of the same location is looked up below.
              TLcdAWTUtil.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  addTabApplicationPane(location, tab);
                }
              });
            }
          }
          String selected_ref = config.getString(prefix + "location" + i + ".selected", (String) null);
          if (selected_ref != null) {
            final TabApplicationPane selected = (TabApplicationPane) aWSCodec.decodeReference(selected_ref);
            if (selected != null) {
              // The selected tab is clamped the same way as its tabs, so it is looked up in the
              // panel those tabs were actually added to.
              final int location = Math.min(i, autoTabbedPanes.length - 1);
              TLcdAWTUtil.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  autoTabbedPanes[location].setSelectedTab(selected);
                }
              });
            }
          }
        } else {
          aWSCodec.getLogListener().warn(this, "Missing tabs at location [" + i + "]");
        }
      }
      if (location_count != autoTabbedPanes.length) {
        sLogger.trace("Possible panel location count of workspace[" + location_count + "] does not match actual count[" +
                      autoTabbedPanes.length + "].  Some tabs might not be positioned correctly.");
      }
    }

    public String getUID() {
      return uid;
    }
  }

  /**
   * Added as a listener to the UI manager, to keep the UI's of the hidden panes in synch with the
   * global look and feel.
   */
  private static class HiddenPaneLookAndFeelListener implements PropertyChangeListener {

    private final WeakReference managerRef;

    public HiddenPaneLookAndFeelListener(TabApplicationPaneManager aManager) {
      managerRef = new WeakReference(aManager);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      final TabApplicationPaneManager manager = (TabApplicationPaneManager) managerRef.get();
      if (manager != null) {
        if (evt.getPropertyName() == null || "lookAndFeel".equals(evt.getPropertyName())) {
          // Only the keys are updated. Each key is a hidden TabApplicationPane, which is why the
          // cast to Component is expected to hold.
          Iterator inv_comps = manager.hiddenPanes.keySet().iterator();
          while (inv_comps.hasNext()) {
            final Object next = inv_comps.next();
            EventQueue.invokeLater(new Runnable() {
              public void run() {
                SwingUtilities.updateComponentTreeUI((Component) next);
              }
            });
          }
        }
      } else {
        UIManager.removePropertyChangeListener(this);
      }
    }
  }

  static class TabDropTarget extends DropTarget {

    private final TabApplicationPaneManager manager;

    public TabDropTarget(Component c, DropTargetListener dtl, TabApplicationPaneManager aTabApplicationPaneManager) throws HeadlessException {
      super(c, dtl);
      manager = aTabApplicationPaneManager;
    }

    /**
     * Records which workspace panel is the drop target before delegating to the normal drop
     * handling, so listeners running inside super.drop can ask getDropIndex() where to put the
     * dropped tab. The finally block resets the index to NO_INDEX even when the drop throws, so
     * isDropInProgress() never stays true after a drop has ended.
     */
    public synchronized void drop(DropTargetDropEvent e) {
      try {
        // The source of the drop event is this drop target, and it is only ever built around a
        // JTabbedPane in setLucyEnv, so this cast holds for every instance created there.
        JTabbedPane tab = (JTabbedPane) ((DropTarget) e.getSource()).getComponent();
        TabbedApplicationPaneContainer[] tabs = manager.autoTabbedPanes;
        for (int i = 0; i < tabs.length; i++) {
          TabbedApplicationPaneContainer tLcyAutoTabbedPane = tabs[i];
          // Panes are matched by identity, so a drop on a tabbed pane that the manager does not
          // own leaves the index at NO_INDEX while super.drop still runs.
          if (tLcyAutoTabbedPane.getMultiChildContainer() == tab) {
            manager.setDropIndex(i);
            break;
          }
        }
        super.drop(e);
      } finally {
        manager.setDropIndex(NO_INDEX);
      }
    }
  }

  public boolean isDropInProgress() {
    return dropIndex != NO_INDEX;
  }

  private void setDropIndex(int aDropIndex) {
    dropIndex = aDropIndex;
  }

  public int getDropIndex() {
    return dropIndex;
  }

  private static class TabDragGestureListener extends DragSourceAdapter implements DragGestureListener {

    public void dragGestureRecognized(DragGestureEvent event) {
      JTabbedPane source = (JTabbedPane) event.getComponent();
      Component selected_component = source.getSelectedComponent();
      // The drag only starts when the selected tab is a TabApplicationPane. Other components in
      // the tabbed pane cannot be dragged.
      if (selected_component != null && selected_component instanceof TabApplicationPane) {
        final TabDragTransferable tab_application_pane_transferable = new TabDragTransferable();
        tab_application_pane_transferable.setApplicationPane((TabApplicationPane) selected_component);
        tab_application_pane_transferable.setTabbedPane(source);
        event.startDrag(DragSource.DefaultMoveDrop, tab_application_pane_transferable, this);
      }
    }
  }

}
