/*
 * Presents a JFrame as an application pane. The app getters and setters map onto frame size, title
 * and visibility and fire property changes named appSize, appTitle, appVisible and disposable.
 * getValue and putValue keep a separate key-value store that fires a change named after the key.
 * Closing the window disposes the frame only when the pane is disposable, and each dispose first
 * tells the owner and then the environment's application pane manager that the pane is going away.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * <p>Decorate a JFrame as an ILcyApplicationPane.</p>
 *
 * @deprecated
 */
@Deprecated
class FramedApplicationPane extends JFrame implements ILcyApplicationPane {

  private ILcyApplicationPaneOwner applicationPaneOwner;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Shared by all instances and filled once by the static block below.
   */
  private static final Image iconImage = new BufferedImage(16, 16, BufferedImage.TYPE_4BYTE_ABGR);

  //Paint the default Lucy icon into the shared icon image
  static {
    Graphics graphics = iconImage.getGraphics();
    try {
      TLcdImageIcon icon = new TLcdImageIcon("images/luciad_icon16.png"); // NOI18N
      icon.paintIcon(null, graphics, 0, 0);
    } finally {
      graphics.dispose();
    }
  }

  /**
   * Created once with this frame as its source and reused for every disposing notification to the
   * owner.
   */
  private EventObject ownerEvent = new EventObject(this);
  private boolean disposable = true;

  public FramedApplicationPane(ILcyApplicationPaneOwner aApplicationPaneOwner, ILcyLucyEnv aLucyEnv) {
    //Make sure that the window is only disposed manually so that we can do housekeeping
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    //Dispose the window on closing if it is disposable
    addWindowListener(new DisposeOnClosingListener());

    //Use a default Lucy icon
    setIconImage(iconImage);
    applicationPaneOwner = aApplicationPaneOwner;
    fLucyEnv = aLucyEnv;
  }

  public void setAppEnabled(boolean aEnabled) {
    //ignore
  }

  public void setAppSize(Dimension aDimension) {
    Dimension old = getSize();
    setSize(aDimension);
    firePropertyChange("appSize", old, aDimension);
  }

  public void setAppTitle(String aTitle) {
    String old = getTitle();
    setTitle(aTitle);
    firePropertyChange("appTitle", old, aTitle);
  }

  /**
   * The old visibility is read before any change so the event carries the real transition; showing
   * the frame first centers it relative to its parent.
   */
  public void setAppVisible(boolean aVisible) {
    boolean old = isVisible();
    if (aVisible) {
      centerOnParent();
    }
    setVisible(aVisible);
    firePropertyChange("appVisible", old, aVisible);
  }

  public void setResizable(boolean aResizable) {
    super.setResizable(aResizable);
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
    JComponent pane = (JComponent) getContentPane();
    pane.setToolTipText(aTooltipText);
  }

  public void packApp() {
    pack();
  }

  public boolean canPackApp() {
    return true;
  }

  /**
   * After dispose has notified the owner, the content is emptied and the owner is dropped, so a
   * later dispose call skips the owner notification.
   */
  public void disposeApp() {
    dispose();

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

  /**
   * Runs on windowClosing for disposable panes and from disposeApp; the owner is notified only
   * while one is still set, but the pane manager is told on every call.
   */
  public void dispose() {
    if (applicationPaneOwner != null) {
      applicationPaneOwner.applicationPaneDisposing(ownerEvent);
    }

    fLucyEnv.getUserInterfaceManager().getApplicationPaneManager().applicationPaneRemoved(this);
    super.dispose();
  }

  public void bringAppToFront() {
    toFront();
  }

  private void centerOnParent() {
    setLocationRelativeTo(this.getParent());
  }

  private class DisposeOnClosingListener extends WindowAdapter {

    @Override
    public void windowClosing(WindowEvent e) {
      if (isDisposable()) {
        dispose();
      }
    }
  }

  /**
   * Backs getValue and putValue; it starts empty, so every key reads as null until it is put.
   */
  private final Map properties = new HashMap();

  public Object getValue(String aKey) {
    return properties.get(aKey);
  }

  /**
   * As with Swing property changes, no event is fired when the old and new values are equal and
   * non-null.
   */
  public void putValue(String aKey, Object aValue) {
    Object old = properties.get(aKey);
    properties.put(aKey, aValue);
    firePropertyChange(aKey, old, aValue);
  }

}
