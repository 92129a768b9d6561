package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdImageIcon;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

@Deprecated
class ApplicationFrame extends JFrame implements com.luciad.lucy.gui.ApplicationPane {

  /**
   * Shared by all frames. The alpha channel keeps the transparent pixels of the painted icon
   * transparent.
   */
  private final static Image iconImage = new BufferedImage(16, 16, BufferedImage.TYPE_4BYTE_ABGR);

  static {
    // The graphics context is disposed in the finally block, so it is released even when loading
    // or painting the icon throws.
    Graphics g = iconImage.getGraphics();
    try {
      new TLcdImageIcon("images/luciad_icon16.png").paintIcon(null, g, 0, 0);
    }
    finally {
      g.dispose();
    }
  }

  private com.luciad.lucy.gui.ILcyApplicationPaneOwner applicationPaneListener;
  /**
   * The same event object, with this frame as its source, is passed on every dispose notification.
   */
  private EventObject disposeEvent = new EventObject(this);

  private boolean disposable = true;
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private final Map properties = new HashMap();

  /**
   * Creates a new ApplicationFrame, a JFrame used as application pane.
   * Closing the frame only disposes it when it is disposable.
   * @param aApplicationPaneListener the listener that is notified when the pane is disposed.
   * @param aLucyEnv the Lucy environment.
   */
  public ApplicationFrame(com.luciad.lucy.gui.ILcyApplicationPaneOwner aApplicationPaneListener, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super();
    // Swing does nothing on close. AppFrameCloseListener disposes the frame only while
    // isDisposable() is true, so setDisposable(false) keeps the frame open.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new AppFrameCloseListener(this));
    setIconImage(iconImage);
    applicationPaneListener = aApplicationPaneListener;
    lucyEnv = aLucyEnv;
  }

  public void setAppVisible(boolean aIsVisible) {
    // This is read before setVisible so that the property change carries the previous visibility.
    boolean oldIsVisible = this.isVisible();
    if (aIsVisible) {
      centerOnParent();
    }
    setVisible(aIsVisible);
    firePropertyChange("appVisible", oldIsVisible, aIsVisible);
  }

  public void setAppSize(Dimension aDimension) {
    Dimension oldSize = getSize();
    setSize(aDimension);
    firePropertyChange("appSize", oldSize, aDimension);
  }

  public void setResizable(boolean aIsResizable) {
    super.setResizable(aIsResizable);
  }

  /**
   * Returns the dimensions of this ApplicationFrame.
   *
   * @return the dimensions of this ApplicationFrame.
   */
  public Dimension getAppSize() {
    return getSize();
  }

  public void setAppEnabled(boolean aIsEnabled) {
  }

  public boolean isAppVisible() {
    return isVisible();
  }

  public Container getAppContentPane() {
    return getContentPane();
  }

  public void setContentToolTip(String text) {
    // The content pane must be a JComponent; any other content pane makes this cast throw
    // ClassCastException.
    JComponent comp = (JComponent)getContentPane();
    comp.setToolTipText(text);
  }

  /**
   * Disposes this frame, clears its content pane and releases the pane listener.
   */
  public void disposeApp() {
    // dispose() notifies the listener before it is cleared below. Reversing these steps would skip
    // the disposing notification.
    dispose();
    getContentPane().removeAll();
    applicationPaneListener = null;
  }

  public boolean isDisposable() {
    return disposable;
  }

  public void setDisposable(boolean aIsDisposable) {
    boolean oldIsDisposable = disposable;
    disposable = aIsDisposable;
    firePropertyChange("disposable", oldIsDisposable, aIsDisposable);
  }

  public void setAppTitle(String aTitle) {
    String oldTitle = getTitle();
    setTitle(aTitle);
    firePropertyChange("appTitle", oldTitle, aTitle);
  }

  /**
   * Returns the title of this ApplicationFrame.
   *
   * @return the title of this ApplicationFrame.
   */
  public String getAppTitle() {
    return getTitle();
  }

  /**
   * This runs on window close and from disposeApp. It notifies the listener while one is set and
   * always unregisters the pane from the manager.
   */
  public void dispose() {
    if (applicationPaneListener != null) {
      applicationPaneListener.applicationPaneDisposing(disposeEvent);
    }

    lucyEnv.getUserInterfaceManager().getApplicationPaneManager().removeApplicationPane(this);
    super.dispose();
  }

  /**
   * Pack this ApplicationFrame (the frame components are shown according to their preferred sizes).
   */
  public void packApp() {
    pack();
  }

  /**
   * Returns true.
   *
   * @return true.
   */
  public boolean canPackApp() {
    return true;
  }

  /**
   * Brings this ApplicationFrame directly in front of any other frame.
   */
  public void bringAppToFront() {
    toFront();
  }

  private void centerOnParent() {
    setLocationRelativeTo(getParent());
  }

  public Object getValue(String aName) {
    return properties.get(aName);
  }

  /**
   * The change is fired under the key name. Component fires nothing when the old and new values
   * are equal and both non-null.
   */
  public void putValue(String aName, Object aValue) {
    Object oldValue = properties.get(aName);
    properties.put(aName, aValue);
    firePropertyChange(aName, oldValue, aValue);
  }
}
