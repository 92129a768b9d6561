/*
 * Adapts a JIDE DockableFrame to the application pane interface. Visibility goes through the
 * docking manager, keyed by the frame key. setAppVisible adds the frame on first show and shows or
 * hides it after that. isAppVisible requires both that the manager holds this very instance and
 * that the frame is not hidden. disposeApp notifies the owner, removes the frame from the docking
 * manager and the application pane manager, and empties its content. Each setter fires a property
 * change under its own name, and putValue does the same for arbitrary keys.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An application pane shown as a dockable frame of a docking manager. The frame joins the manager
 * the first time it is made visible. When content is added to it, the split panes around it are
 * widened to its minimum size.
 */
public class AppFrame extends DockableFrame implements ILcyApplicationPane {

  private final DockingManager fDockingManager;
  private final ILcyLucyEnv fLucyEnv;
  private ILcyApplicationPaneOwner fOwner;
  /**
   * Starts true. setDisposable keeps the close action's enabled state equal to this flag.
   */
  private boolean fDisposable = true;
  /**
   * Starts empty, so getAppTitle returns an empty string rather than null before any title is set.
   */
  private String fTitle = "";
  /**
   * A null value is stored like any other, so getValue cannot tell it apart from a missing key.
   */
  private final Map<String, Object> fValues = new HashMap<String, Object>();
  /**
   * Closing the frame disposes the application pane, so its owner is notified.
   */
  private final Action fCloseAction = new AbstractAction("Close") {
    public void actionPerformed(ActionEvent aEvent) {
      // A frame that is not disposable ignores the action even when it is invoked directly.
      if (isDisposable()) {
        disposeApp();
      }
    }
  };

  public AppFrame(String aKey, DockingManager aDockingManager, ILcyLucyEnv aLucyEnv, ILcyApplicationPaneOwner aOwner) {
    super(aKey);
    fDockingManager = aDockingManager;
    fLucyEnv = aLucyEnv;
    fOwner = aOwner;
    // The listener fires whenever a component is added to or removed from the content pane.
    getContentPane().addContainerListener(new SplitPaneMinSizeListener());
  }

  public void packApp() {
    // Packing sizes the frame to its preferred size, and revalidate lays the content out again for
    // that size.
    setSize(getPreferredSize());
    revalidate();
  }

  public boolean canPackApp() {
    return true;
  }

  public void disposeApp() {
    if (fOwner != null) {
      fOwner.applicationPaneDisposing(new EventObject(this));
    }
    // The frame is removed only if the manager still holds this instance under the key, so a
    // different frame registered with the same key is left alone.
    if (fDockingManager.getFrame(getKey()) == this) {
      fDockingManager.removeFrame(getKey());
    }
    if (fLucyEnv != null) {
      fLucyEnv.getUserInterfaceManager().getApplicationPaneManager().applicationPaneRemoved(this);
    }
    // The content is cleared after the notifications, so listeners still see it while they are
    // notified.
    getContentPane().removeAll();
    // The owner is notified once: later calls find no owner.
    fOwner = null;
  }

  @Override
  public Action getCloseAction() {
    return fCloseAction;
  }

  public boolean isDisposable() {
    return fDisposable;
  }

  public void setDisposable(boolean aDisposable) {
    boolean old = fDisposable;
    fDisposable = aDisposable;
    fCloseAction.setEnabled(aDisposable);
    firePropertyChange("disposable", old, aDisposable);
  }

  public void setAppEnabled(boolean aEnabled) {
    setEnabled(aEnabled);
  }

  public void setAppVisible(boolean aVisible) {
    boolean old = isAppVisible();
    if (aVisible) {
      // The first show adds the frame to the manager. Later shows find it under its key and only
      // call showFrame.
      if (fDockingManager.getFrame(getKey()) != this) {
        fDockingManager.addFrame(this);
      } else {
        fDockingManager.showFrame(getKey());
      }
    } else if (fDockingManager.getFrame(getKey()) == this) {
      fDockingManager.hideFrame(getKey());
    }
    // The old value is read before the change. The component sends nothing when the old and new
    // booleans are equal.
    firePropertyChange("appVisible", old, aVisible);
  }

  public boolean isAppVisible() {
    return fDockingManager.getFrame(getKey()) == this && !isHidden();
  }

  public void setAppSize(Dimension aDimension) {
    Dimension old = getSize();
    // Setting the preferred size as well means a later packApp keeps this size rather than
    // computing its own.
    setPreferredSize(aDimension);
    setSize(aDimension);
    firePropertyChange("appSize", old, aDimension);
  }

  public Dimension getAppSize() {
    return getSize();
  }

  public void setAppTitle(String aTitle) {
    String old = fTitle;
    fTitle = aTitle;
    // The docking manager uses the component name as tab title.
    setName(aTitle);
    firePropertyChange("appTitle", old, aTitle);
  }

  public String getAppTitle() {
    return fTitle;
  }

  public Container getAppContentPane() {
    return getContentPane();
  }

  public void bringAppToFront() {
    try {
      setActive(true);
    } catch (PropertyVetoException e) {
      // the frame stays shown without being active
    }
  }

  public void setResizable(boolean aResizable) {
    // Docked frames are sized by their container; a frame that may not be resized keeps its
    // current size as minimum.
    setMinimumSize(aResizable ? null : getSize());
  }

  public void putValue(String aKey, Object aValue) {
    Object old = fValues.get(aKey);
    fValues.put(aKey, aValue);
    // Keys share the frame's property change channel. A key equal to a built-in property name,
    // such as appTitle, fires under that name.
    firePropertyChange(aKey, old, aValue);
  }

  public Object getValue(String aKey) {
    return fValues.get(aKey);
  }
}
