/*
 * Adapts a JInternalFrame to ILcyApplicationPane. The setApp methods forward to the frame and fire
 * "app"-prefixed property changes, and a map backs getValue and putValue with one change event per
 * key. Closing the frame does nothing by itself: the closing listener calls dispose only for
 * disposable panes. dispose notifies the owner, unregisters the pane from the environment's pane
 * manager and removes the frame from the desktop. The frame joins the desktop only the first time
 * it is made visible.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.awt.Container;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * <p>Decorate a JInternalFrame of a {@link FrameDesktopPane} as an ILcyApplicationPane.</p>
 */
class InternalFrameApplicationPane extends JInternalFrame implements ILcyApplicationPane {

  /**
   * Not final, because disposeApp clears it.
   */
  private ILcyApplicationPaneOwner applicationPaneOwner;
  private final ILcyLucyEnv fLucyEnv;
  private final FrameDesktopPane fDesktop;

  /**
   * Reused for every disposing notification; its source is this pane.
   */
  private EventObject ownerEvent = new EventObject(this);
  /**
   * Defaults to true, so the close button disposes the pane unless setDisposable(false) has been
   * called.
   */
  private boolean disposable = true;

  public InternalFrameApplicationPane(ILcyApplicationPaneOwner aApplicationPaneOwner, ILcyLucyEnv aLucyEnv, FrameDesktopPane aDesktop) {
    // Empty title; the frame is resizable, closable, maximizable and iconifiable.
    super("", true, true, true, true);
    //Make sure that the frame is only disposed manually so that we can do housekeeping
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addInternalFrameListener(new DisposeOnClosingListener());
    applicationPaneOwner = aApplicationPaneOwner;
    fLucyEnv = aLucyEnv;
    fDesktop = aDesktop;
  }

  public void setAppEnabled(boolean aEnabled) {
    //ignore
  }

  public void setAppSize(Dimension aDimension) {
    // The old size is read before setSize so listeners get both values. When the old and new
    // values are equal and not null, firePropertyChange sends no event.
    Dimension old = getSize();
    setSize(aDimension);
    firePropertyChange("appSize", old, aDimension);
  }

  public void setAppTitle(String aTitle) {
    String old = getTitle();
    setTitle(aTitle);
    firePropertyChange("appTitle", old, aTitle);
  }

  public void setAppVisible(boolean aVisible) {
    boolean old = isVisible();
    // The else branch covers hiding, and showing a frame that is already on the desktop. Hiding a
    // frame that was never added only calls setVisible(false).
    if (aVisible && getParent() == null) {
      // The frame joins the desktop the first time it is shown; addFrame also shows and selects it.
      fDesktop.addFrame(this);
    } else {
      setVisible(aVisible);
    }
    firePropertyChange("appVisible", old, aVisible);
  }

  public Dimension getAppSize() {
    return getSize();
  }

  public String getAppTitle() {
    return getTitle();
  }

  public boolean isAppVisible() {
    return isVisible();
  }

  public Container getAppContentPane() {
    return getContentPane();
  }

  public void setContentToolTipText(String aTooltipText) {
    // The cast holds for the default content pane; a replacement pane must also be a JComponent.
    JComponent pane = (JComponent) getContentPane();
    pane.setToolTipText(aTooltipText);
  }

  public void packApp() {
    pack();
  }

  public boolean canPackApp() {
    return true;
  }

  public void disposeApp() {
    // dispose runs first so the owner is still set and gets notified; clearing it afterwards keeps
    // later dispose calls from notifying it again.
    dispose();

    // After disposal the content components are removed, so the pane no longer holds them.
    getContentPane().removeAll();
    applicationPaneOwner = null;
  }

  public boolean isDisposable() {
    return disposable;
  }

  public void setDisposable(boolean aDisposable) {
    boolean old = disposable;
    disposable = aDisposable;

    firePropertyChange("disposable", old, aDisposable);
  }

  @Override
  public void dispose() {
    // The same ownerEvent object goes to the owner on every call.
    if (applicationPaneOwner != null) {
      applicationPaneOwner.applicationPaneDisposing(ownerEvent);
    }

    // Unlike the owner notification, this unregistration has no guard and runs on every call to
    // dispose.
    fLucyEnv.getUserInterfaceManager().getApplicationPaneManager().applicationPaneRemoved(this);
    super.dispose();
    fDesktop.remove(this);
  }

  public void bringAppToFront() {
    toFront();
    try {
      // setSelected throws PropertyVetoException when a vetoable change listener refuses the
      // selection.
      setSelected(true);
    } catch (java.beans.PropertyVetoException e) {
      // the frame stays in front without being selected
    }
  }

  private class DisposeOnClosingListener extends InternalFrameAdapter {

    @Override
    public void internalFrameClosing(InternalFrameEvent e) {
      // Because the close operation does nothing, a non-disposable pane stays open when its frame
      // is closed.
      if (isDisposable()) {
        dispose();
      }
    }
  }

  /**
   * Starts empty, so every key reads null until putValue is called.
   */
  private final Map properties = new HashMap();

  public Object getValue(String aKey) {
    return properties.get(aKey);
  }

  public void putValue(String aKey, Object aValue) {
    // The old value is read first, so putting the same non-null value again fires no event.
    Object old = properties.get(aKey);
    properties.put(aKey, aValue);
    // The event uses the key as property name, which the factory's icon and tooltip updaters
    // listen for.
    firePropertyChange(aKey, old, aValue);
  }
}
