/*
 * Serves as an application pane shown as one tab: the panel is its own content pane. Title,
 * enabled state and visibility changes are forwarded to the TabApplicationPaneManager given at
 * construction and then announced as bound property changes. Disposal notifies the owner, asks the
 * manager to close the tab, clears the content and drops both manager and owner, so later calls
 * that forward to the manager need a pane that has not been disposed. A key-value map holds
 * arbitrary values, and each change fires a property change named after its key.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * <h5>Comments/Hints</h5>
 * Implements a tab as an ILcyApplicationPane.
 *
 * @see TabApplicationPaneManager
 * @see com.luciad.lucy.gui.ILcyApplicationPane
 */
public class TabApplicationPane extends JPanel implements ILcyApplicationPane {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TabApplicationPane.class.getName());
  /**
   * Counter shared by all instances; each new pane takes the next number for its default title, so
   * the first is Pane#0 and the next Pane#1.
   */
  private static int paneCount = 0;

  private String title = "Pane#" + paneCount++;
  private boolean appEnabled = true;
  private TabApplicationPaneManager manager;
  private ILcyApplicationPaneOwner owner;
  private boolean disposable = true;
  /**
   * One event with this pane as source, reused for every owner notification.
   */
  private EventObject ownerEvent = new EventObject(this);
  /**
   * Backs getValue and putValue; a missing key reads as null.
   */
  private final Map values = new HashMap();

  /**
   * Creates a disposable tab application pane.
   */
  public TabApplicationPane(TabApplicationPaneManager aTabApplicationPaneManager) {
    // Passes a null owner, so disposal notifies nobody.
    this(aTabApplicationPaneManager, null);
  }

  /**
   * Creates a disposable tab application pane.
   */
  public TabApplicationPane(TabApplicationPaneManager aTabApplicationPaneManager,
                            ILcyApplicationPaneOwner aApplicationPaneOwner) {
    this(aTabApplicationPaneManager, aApplicationPaneOwner, true);
  }

  /**
   * Creates a tab application pane.
   */
  public TabApplicationPane(TabApplicationPaneManager aTabApplicationPaneManager,
                            ILcyApplicationPaneOwner aApplicationPaneOwner, boolean aDisposable) {
    owner = aApplicationPaneOwner;
    manager = aTabApplicationPaneManager;
    disposable = aDisposable;
  }

  /*
  * API of ILcyApplicationPane
  */

  public boolean isDisposable() {
    return disposable;
  }

  public void setDisposable(boolean aDisposable) {
    boolean old = disposable;
    this.disposable = aDisposable;
    // Swing skips the event when old and new values are equal, so setting the same flag twice
    // fires only once.
    firePropertyChange("disposable", old, aDisposable);
  }

  public boolean isAppEnabled() {
    return appEnabled;
  }

  public void setAppEnabled(boolean aEnabled) {
    boolean old = appEnabled;
    appEnabled = aEnabled;
    // The manager is updated before listeners hear of the change.
    manager.setTabEnabled(this, aEnabled);
    firePropertyChange("appEnabled", old, aEnabled);
  }

  public void bringAppToFront() {
    manager.removeTab(this);
  }

  public boolean canPackApp() {
    return false;
  }

  /**
   * A null manager marks the pane as already disposed; a second call only logs at debug level.
   */
  public void disposeApp() {
    if (manager != null) {
      if (owner != null) {
        // The owner hears of disposal before the tab is closed, while manager and content are
        // still in place.
        owner.applicationPaneDisposing(ownerEvent);
      }
      manager.closeTabApplicationPane(this);
      this.removeAll();

      manager = null;
      owner = null;
    } else {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("disposeApp: Tab[" + getAppTitle() + "] is already disposed.");
      }
    }
  }

  public Container getAppContentPane() {
    return this;
  }

  public Dimension getAppSize() {
    return this.getSize();
  }

  public String getAppTitle() {
    return title;
  }

  public boolean isAppVisible() {
    // Visible means the manager still manages this pane.
    return manager.isManaged(this);
  }

  public void packApp() {
    sLogger.error("TabApplicationPane cannot be packed");
  }

  public void setAppSize(Dimension aDimension) {
  }

  public void setAppTitle(String aTitle) {
    String old = title;
    title = aTitle;

    manager.setTabTitle(this, aTitle);
    firePropertyChange("appTitle", old, title);
  }

  public void setAppVisible(boolean aVisible) {
    // The old value is read before the manager changes visibility, so listeners see the real
    // previous state.
    boolean old = manager.isManaged(this);
    manager.setTabApplicationPaneVisible(this, aVisible);
    firePropertyChange("appVisible", old, aVisible);
  }

  public void setResizable(boolean aResizable) {
  }

  /*
   * Key-Value support
   */

  public Object getValue(String aKey) {
    return values.get(aKey);
  }

  public void putValue(String aKey, Object aValue) {
    Object old = values.get(aKey);
    values.put(aKey, aValue);
    // Fires with the key as property name; as with other Swing bound properties, no event goes out
    // when old and new are equal and non-null.
    firePropertyChange(aKey, old, aValue);
  }

}
