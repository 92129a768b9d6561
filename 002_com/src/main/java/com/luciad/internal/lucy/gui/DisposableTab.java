package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Application pane that gets embedded in the TabbedPaneManager.
 *
 * This component does NOT provide stand alone windows.
 */
public class DisposableTab extends JPanel implements com.luciad.lucy.gui.ApplicationPane {
  /** The logger for this class. */
  private static Logger sLogger = LoggerFactory.getLogger(DisposableTab.class.getName());

  /**
   * This counter is shared by all tabs. Each new tab takes the next number for its default title,
   * for example Pane#0, then Pane#1.
   */
  private static int paneCounter = 0;
  private String title = "Pane#" + paneCounter++;
  private boolean enabled = true;
  private TabbedPaneManager tabContainer;
  private ILcyApplicationPaneOwner applicationPaneListener;
  private boolean disposable = true;
  /**
   * The same event object, with this tab as its source, is used for the disposing notification.
   */
  private EventObject disposeEvent = new EventObject(this);
  private final Map properties = new HashMap();

  /**
   * Creates a new disposable DisposableTab without pane listener.
   *
   * @param aTpm The TabbedPaneManager in which this tab is created.
   */
  public DisposableTab(TabbedPaneManager aTpm) {
    this(aTpm, null);
  }

  /**
   * Creates a new disposable DisposableTab.
   *
   * @param aTpm The TabbedPaneManager in which this tab is created.
   */
  public DisposableTab(TabbedPaneManager aTpm,
                       ILcyApplicationPaneOwner aApplicationPaneInfo) {
    this(aTpm, aApplicationPaneInfo, true);
  }

  public DisposableTab(TabbedPaneManager aTpm,
                       ILcyApplicationPaneOwner aApplicationPaneInfo,
                       boolean aIsDisposable) {
    // This class only stores and reports the disposable flag; disposeApp does not check it.
    applicationPaneListener = aApplicationPaneInfo;
    tabContainer = aTpm;
    disposable = aIsDisposable;
  }

  public boolean isDisposable() {
    return disposable;
  }

  public void setDisposable(boolean aIsDisposable) {
    boolean oldIsDisposable = disposable;
    disposable = aIsDisposable;
    firePropertyChange("disposable", oldIsDisposable, aIsDisposable);
  }

  public boolean isAppEnabled() {
    return enabled;
  }

  public void setAppEnabled(boolean aIsEnabled) {
    boolean oldIsEnabled = enabled;
    enabled = aIsEnabled;
    // tabContainer is null after disposeApp. This method and the others that use it expect a tab
    // that has not been disposed.
    tabContainer.setPaneEnabled(this, aIsEnabled);
    firePropertyChange("appEnabled", oldIsEnabled, aIsEnabled);
  }

  /**
   * Brings the tab to the front and selects it, making it the current tab.
   */
  public void bringAppToFront() {
    tabContainer.activatePane(this);
  }

  /**
   * A pane embedded in a tab cannot be packed.
   *
   * @return false
   */
  public boolean canPackApp() {
    return false;
  }

  /**
   * Disposes this pane: notifies the pane listener, removes this pane from its TabbedPaneManager
   * and clears its content. Logs a debug message when the pane is already disposed.
   */
  public void disposeApp() {
    // A null tabContainer also marks the tab as disposed, so a second call only logs a message.
    if (tabContainer != null) {
      if (applicationPaneListener != null) {
        // The listener is notified before the pane leaves the manager and loses its content.
        applicationPaneListener.applicationPaneDisposing(disposeEvent);
      }
      tabContainer.removePane(this);
      removeAll();
      tabContainer = null;
      applicationPaneListener = null;
    }
    else {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("disposeApp: Tab["+getAppTitle()+"] is already disposed.");
      }
    }
  }

  /**
   * Returns this pane as the application pane is the pane itself.
   *
   * @return Returns the associated content pane of this application pane. In the case of a Tab application pane
   *         the content pane is the application pane itself.
   */
  public Container getAppContentPane() {
    // The tab is its own content pane, so content added here goes directly into the panel.
    return this;
  }

  /**
   * Returns the size of this component.
   *
   * @return the size of this component.
   */
  public Dimension getAppSize() {
    return getSize();
  }

  /**
   * Returns the title of this pane.
   *
   * @return the title of this pane
   */
  public String getAppTitle() {
    return title;

  }

  /**
   * Returns if the pane is currently present in the tpm.
   *
   * @return The result of the TabbedPaneManager.hasTabbedPane() operation.
   */
  public boolean isAppVisible() {
    // Visibility means membership in the TabbedPaneManager, not the Swing visible flag.
    return tabContainer.hasTabbedPane(this);
  }

  /**
   * A pane embedded in a tab cannot be packed; this only logs an error.
   */
  public void packApp() {
    sLogger.error("TabApplicationPane cannot be packed");
  }

  /**
   * setAppSize has no effect, use setSize from the component.
   */
  public void setAppSize(Dimension aDimension) {
    // nothing to do
  }

  /**
   * Sets the title of this pane
   *
   * @param aTitle the title of this pane
   */
  public void setAppTitle(String aTitle) {
    String oldTitle = title;
    title = aTitle;
    tabContainer.setPaneTitle(this, aTitle);
    // The title is stored and passed to the manager before the event fires, so listeners see the
    // tab already renamed.
    firePropertyChange("appTitle", oldTitle, title);
  }

  /**
   * Shows or hides this pane in the TabbedPaneManager.
   *
   * @param aIsVisible true if this pane should be visible, false otherwise.
   */
  public void setAppVisible(boolean aIsVisible) {
    // The old value comes from the manager, matching what isAppVisible reports.
    boolean oldIsVisible = tabContainer.hasTabbedPane(this);
    tabContainer.setPaneVisible(this, aIsVisible);
    firePropertyChange("appVisible", oldIsVisible, aIsVisible);
  }

  /**
   * No resizable behavior available when embedded in a TabbedPane
   */
  public void setResizable(boolean aIsResizable) {
    //nothing to do
  }

  public Object getValue(String aName) {
    return properties.get(aName);
  }

  public void putValue(String aName, Object aValue) {
    // The change is fired under the key name. Component fires nothing when the old and new values
    // are equal and both non-null.
    Object oldValue = properties.get(aName);
    properties.put(aName, aValue);
    firePropertyChange(aName, oldValue, aValue);
  }
}
