package com.luciad.internal.lucy.gui;

import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Container;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import com.luciad.internal.lucy.map.transfer.MapTransferCodec;
import com.luciad.internal.samples.common.gui.PaneSlot;
import com.luciad.internal.util.logging.TraceLogging;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.PaneRegistry;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.gui.ILcdIcon;

/**
 * Manages the tabbed panes and the application panes contained in them.
 * A pane's title, icon or tooltip can be modified at any time.
 */

public class TabbedPaneManager {
  static Logger sLogger = LoggerFactory.getLogger(TabbedPaneManager.class.getName());

  /**
   * Marks that no default index has been set; see hasDefaultIndex.
   */
  private static final int NO_INDEX = -1;
  private final ActiveMapListener activeMapListener = new ActiveMapListener();
  PaneSlot[] tabPanes = {};
  /**
   * Holds panes that setPaneVisible hid, mapped to the slot they came from, so showing them again
   * puts them back in the same place.
   */
  final Map hiddenPanes = new HashMap(); // <AppPane, PaneSlot>
  private final Map weakPanes = new WeakHashMap();
  private int defaultIndex = NO_INDEX;
  private ILcyLucyEnv fLucyEnv;


  /**
   * Constructs a new <code>TabbedPaneManager</code> with two arrays : one for the containers,
   * and one for the JTabbedPane's that will be managed. The container or the JTabbedPane at
   * an index may be null, but not both.
   *
   * @param aContainers the array with the containers
   * @param aTabbedPanes The array with the managed JTabbedPane's
   */
  public TabbedPaneManager(Container[] aContainers, JTabbedPane[] aTabbedPanes) {
    // Each index pairs one container with one tabbed pane, so the arrays must match in length and
    // no index may be null in both.
    if ((aContainers == null) || (aTabbedPanes == null)) {
      throw new NullPointerException("array(s) must not be null");
    }
    if (aContainers.length != aTabbedPanes.length) {
      throw new IllegalArgumentException("arrays must have equal length");
    }
    PaneSlot[] tPanes = new PaneSlot[aContainers.length];
    for (int i = 0; i < aContainers.length; i++) {
      Container tPaneContainer = aContainers[i];
      JTabbedPane tFallback = aTabbedPanes[i];
      if (tPaneContainer == null && tFallback == null) {
        throw new IllegalArgumentException("Both panel and fallback are null!");
      }
      tPanes[i] = new PaneSlot(tPaneContainer, tFallback);
    }
    setTabPanes(tPanes);

    // Held only weakly, so the listener does not keep this manager alive. It removes itself once
    // the manager has been collected.
    UIManager.addPropertyChangeListener(new LookAndFeelListener2(this));
  }


  /**
   * Listeners go only on slots that have a tabbed pane; slots with just a container get none.
   */
  private void setTabPanes(PaneSlot[] initPanes) {
    this.tabPanes = initPanes;

    for (int i = 0; i < tabPanes.length; i++) {
      JTabbedPane tTabbedPane = tabPanes[i].getTabbedPane();

      if (tTabbedPane != null) {
        /*
         * Hook up the keyboard and mouse listeners
         */
        tTabbedPane.addKeyListener(new TabKeyListener(this, tTabbedPane));
        tTabbedPane.addMouseListener(new TabCloseMenu(tTabbedPane));

        tTabbedPane.addChangeListener(activeMapListener);
        tTabbedPane.addMouseListener(activeMapListener);

        new DragSource().createDefaultDragGestureRecognizer(
            tTabbedPane,
            DnDConstants.ACTION_MOVE,
            new TabDragListener()
        );
      }
    }

    /*
     * Install a new listener for changes in the Look and Feel. It makes sure components are updated properly.
     */
    UIManager.addPropertyChangeListener(new LookAndFeelUpdater(this));
  }

  public TLcyCombinedMapManager getMapView() {
    return this.activeMapListener.getActiveMapView();
  }

  public void setMapView(TLcyCombinedMapManager aMapView) {
    this.activeMapListener.setActiveMapView(aMapView);
  }

  /**
   * Must be called before addPane or removePane, since both use the environment without a null
   * check.
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    setMapView(aLucyEnv.getMapManager());

    /*
     * Register the map transfer codec with the pane registry.
     */
    PaneRegistry tRegistry = aLucyEnv.getApplication().getPaneRegistry();
    tRegistry.register(new MapTransferCodec());

    // Drop targets are hooked up here instead of in the constructor because they need the pane
    // registry from the environment.
    tRegistry = aLucyEnv.getApplication().getPaneRegistry();
    /*
     * Hook up a drop target on each managed tabbed pane
     */
    for (int i = 0; i < tabPanes.length; i++) {
      JTabbedPane tTabbedPane = tabPanes[i].getTabbedPane();

      if (tTabbedPane != null) {
        new TabDropTarget(tTabbedPane, tRegistry, this);
      }
    }
  }


  /**
   * Returns whether or not tracing is enabled.
   *
   * @see #setTraceOn
   * @deprecated
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  /**
   * Enables or disables tracing.
   *
   * @deprecated
   */
  @Deprecated
  public void setTraceOn(boolean aTrace) {
    sLogger = TraceLogging.withTrace(sLogger, this, aTrace);
  }


  /*
  * Finds the tabbed pane containing a given pane
  */
  private PaneSlot findTabbedPane(TabbedAppPane aTabbedAppPane) {
    for (int i = 0; i < tabPanes.length; i++) {
      PaneSlot tPaneSlot = tabPanes[i];
      if (tPaneSlot.contains(aTabbedAppPane)) {
        return tPaneSlot;
      }
    }
    return null;
  }

  public boolean hasTabbedPane(TabbedAppPane aTabbedAppPane) {
    return (findTabbedPane(aTabbedAppPane) != null);
  }

  public void activatePane(TabbedAppPane aTabbedAppPane) {
    PaneSlot tPaneSlot = findTabbedPane(aTabbedAppPane);
    if (tPaneSlot != null) {
      tPaneSlot.activate(aTabbedAppPane);
    }
  }

  /**
   * Sets the enabled property of <code>aPane</code> to <code>aEnabled</code>
   */
  public void setPaneEnabled(TabbedAppPane aPane, boolean aEnabled) {
    PaneSlot tPaneSlot = findTabbedPane(aPane);
    if (tPaneSlot != null) {
      tPaneSlot.setVisible(aPane, aEnabled);
    }
  }


  /**
   * Sets the small icon for the given application pane.
   */
  public void setPaneIcon(TabbedAppPane aTappPane, ILcdIcon aIcon) {
    PaneSlot tPaneSlot = findTabbedPane(aTappPane);
    if (tPaneSlot != null) {
      tPaneSlot.setIcon(aTappPane, aIcon);
    }
  }

  /**
   * Sets the short description for the given application pane.
   */
  public void setPaneTooltip(TabbedAppPane aTappPane, String aInfo) {
    PaneSlot tPaneSlot = findTabbedPane(aTappPane);
    if (tPaneSlot != null) {
      tPaneSlot.setTooltip(aTappPane, aInfo);
    }
  }


  /**
   * Sets the visible property of the tab belonging to <code>aPane</code>.
   *
   * @see #setPaneEnabled
   */
  public void setPaneVisible(TabbedAppPane aPane, boolean aVisible) {
    // Showing a pane that was never hidden logs an error. Hiding a pane that is in no slot does
    // nothing.
    PaneSlot tPaneSlot = findTabbedPane(aPane);
    if (aVisible && tPaneSlot == null) {
      // tab is hidden.
      tPaneSlot = (PaneSlot) hiddenPanes.remove(aPane);
      if (tPaneSlot != null) {
        addPaneTo(tPaneSlot, aPane);
      } else {
        sLogger.error("setTabAppPaneVisible[" + aPane + "]: cannot find tabbed pane");
      }
    } else if (!aVisible && tPaneSlot != null) {
      // make tab invisible
      tPaneSlot = findTabbedPane(aPane);
      if (tPaneSlot != null) {
        hiddenPanes.put(aPane, tPaneSlot);
        tPaneSlot.remove(aPane);
      }
    }
  }

  private void addPaneTo(PaneSlot aPaneSlot, TabbedAppPane aPane) {
    aPaneSlot.add(aPane.getAppTitle(),
        (ILcdIcon) aPane.getValue(Action.SMALL_ICON),
        aPane,
        (String) aPane.getValue(Action.SHORT_DESCRIPTION));
    // Adding a pane always places its tab, but the tab stays disabled if the pane is not visible
    // at first.
    aPaneSlot.setVisible(aPane, aPane.isInitiallyVisible());
  }

  /**
   * Sets the title of the tab belonging to <code>aPane</code> to <code>aTitle</code>.
   */
  public void setPaneTitle(TabbedAppPane aPane, final String aTitle) {
    PaneSlot tPaneSlot = findTabbedPane(aPane);
    if (tPaneSlot != null) {
      tPaneSlot.setTitle(aPane, aTitle);
      sLogger.logLazily(() -> "setTabAppPaneTitle[" + aTitle + "]: to tabbedPane["
          + tPaneSlot.hashCode() + "] ...");
    }
  }


  /**
   * Removes the given application pane.
   */
  public void removePane(TabbedAppPane aPane) {
    // notify the pane tracker that the pane is removed
    fLucyEnv.getApplication().getPaneTracker().paneRemoved(aPane);

    PaneSlot tPaneSlot = findTabbedPane(aPane);
    if (tPaneSlot != null) {
      tPaneSlot.remove(aPane);
    }
    hiddenPanes.remove(aPane);
  }

  
  /**
  * Adds an application pane at the given tab index
  */
  public void addPane(int aIndex, TabbedAppPane aPane) {
    if (tabPanes.length == 0) {
      sLogger.error("addTabApplicationPane: Could not add at tabbed pane, tabbed pane count is zero");
      return;
    }

    /*
     * Clamp the index to the range of available tabbed panes
     */
    int tIntendedIdx = aIndex;
    // Out-of-range indexes are clamped rather than rejected. With three slots, -2 becomes 0 and 7
    // becomes 2.
    int tTabIdx = aIndex;
    if (tTabIdx < 0) {
      tTabIdx = 0;
    }
    if (tTabIdx >= tabPanes.length) {
      tTabIdx = tabPanes.length - 1;
    }

    final PaneSlot tPaneSlot = tabPanes[tTabIdx];

    if (sLogger.isTraceEnabled()
        && tTabIdx != tIntendedIdx) {
      sLogger.trace("addTabApplicationPane: Normalized tab index["
          + tIntendedIdx + "] to [" + tTabIdx + "]");
    }

    /*
    * Add the new pane and notify the pane tracker.
    */
    this.addPaneTo(tPaneSlot, aPane);
    fLucyEnv.getApplication().getPaneTracker().paneAdded(aPane);

    final TabbedAppPane tPane = aPane;
    sLogger.logLazily(() -> "addTabApplicationPane["
        + tPane.getAppTitle()
        + "]: tabbedPane[" + tPaneSlot.hashCode() + "] ...");
  }


  /**
   * Returns a workspace codec delegate for this TabbedPaneManager.
   */
  public ALcyWorkspaceCodecDelegate createCodec() {
    return new TabbedPaneCodec(this, "com.luciad.lucy.TLcyTabbedPaneLucyEnvFactory.codecDelegate", "");
  }

  public Map getWeakPanes() {
    return weakPanes;
  }


  /*
   * ---- Default index management ----
   */
  public boolean hasDefaultIndex(){
    return this.defaultIndex != NO_INDEX;
  }


  final void setDefaultIndex(int aIndex) {
    defaultIndex = aIndex;
  }


  public int getDefaultIndex() {
    return defaultIndex;
  }
}
