/*
 * Panel that edits an ILcdIcon and shows a live sample of it. setObject stores the icon and hands
 * it to the sample canvas. When the icon's class differs from the previous one, it swaps the
 * editor area to a bean customizer, or to a lazily created property sheet if there is none; a
 * same-class icon only updates the editor already shown. Edits reported by that editor repaint the
 * sample through a shared listener. Pressing Apply notifies this panel's own property change
 * listeners.
 */
package com.luciad.gui;

import com.luciad.beans.ILcdPropertySheet;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.gui.awt.TLcdButton;
import com.luciad.gui.awt.TLcdGroupBox;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Customizes an <code>ILcdIcon</code> and shows a sample of it.
 */
public class TLcdIconCustomizer extends Panel implements Customizer {

  /**
   * Both trace setters reassign this static field, so a call on one instance changes tracing for
   * all instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdIconCustomizer.class.getName());

  /**
   * Sets the trace level, for this class.
   * @param aClassTraceOn  boolean
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets the trace level, for this instance.
   * @param aTraceOn  boolean
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /** @return true if the trace is enabled. */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Created on the first add; removing and firing do nothing while it is still null.
   */
  Vector listeners;
  BorderLayout layout = new BorderLayout();
  Panel buttonPanel = new Panel();
  FlowLayout flowLayout = new FlowLayout();
  TLcdButton applyButton = new TLcdButton("Apply");
  TLcdGroupBox sampleBox = new TLcdGroupBox("Sample");
  IconCanvas iconCanvas = new IconCanvas();
  Customizer customizer;
  ILcdPropertySheet propertySheet;
  RepaintOnChangeListener repaintListener = new RepaintOnChangeListener();

  /**
   * Null until the first ILcdIcon reaches setObject; its class decides whether the next call
   * rebuilds the editor area.
   */
  ILcdIcon icon;

  TLcdGroupBox iconPanel = new TLcdGroupBox();
  Window windowToPack;
  Window windowToClose;

  public TLcdIconCustomizer() {
    initLayout();
  }

  /**
   * Set the icon to be customized.
   * @param aObject Object to be customized as an ILcdIcon.
   */
  public void setObject(Object aObject) {
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("setObject: " + aObject);
    }
    // Arguments that are not an ILcdIcon, null included, are ignored and leave the current icon
    // and editor untouched.
    if (!(aObject instanceof ILcdIcon)) {
      return;
    }
    // True on the first icon or when the runtime class changes; a second icon of the same class
    // reuses the existing editor.
    boolean new_class;
    if (icon == null) {
      new_class = true;
    } else if (aObject.getClass() != icon.getClass()) {
      new_class = true;
    } else {
      new_class = false;
    }
    icon = (ILcdIcon) aObject;
    iconCanvas.setIcon(icon);
    if (new_class) {
      // The repaint listener is detached from both old editors before the swap, so it is attached
      // exactly once to whichever editor is added next.
      iconPanel.removeAll();
      if (customizer != null) {
        customizer.removePropertyChangeListener(repaintListener);
      }
      if (propertySheet != null) {
        propertySheet.removePropertyChangeListener(repaintListener);
      }
      customizer = TLcdBeanGUIFactory.getCustomizer(icon);
      if (customizer != null) {
        iconPanel.add((Component) customizer);
        customizer.setObject(aObject);
        customizer.addPropertyChangeListener(repaintListener);
      } else {
        // The sheet is created only once and kept, so later class changes re-add the same sheet
        // component.
        if (propertySheet == null) {
          propertySheet = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertySheet(null);
        }
        iconPanel.add(propertySheet.getComponent());
        propertySheet.setObject(aObject);
        propertySheet.addPropertyChangeListener(repaintListener);
      }
    } else {
      // Both editors are updated when present, because propertySheet stays set once it has been
      // created.
      if (customizer != null) {
        customizer.setObject(aObject);
      }
      if (propertySheet != null) {
        propertySheet.setObject(aObject);
      }
    }
  }

  /**
   * Sample area with a fixed size: sizeDimension is built once from the initial iconSize, 10 + 10
   * = 20 by 20 pixels, and setIcon's growth of iconSize does not change it.
   */
  class IconCanvas extends Canvas {
    ILcdIcon icon;
    int iconSize = 10;
    int minSize = 10;
    Dimension sizeDimension = new Dimension(iconSize + 10, iconSize + 10);

    public Dimension getMinimumSize() {
      return sizeDimension;
    }

    public Dimension getMaximumSize() {
      return sizeDimension;
    }

    public Dimension getPreferredSize() {
      return sizeDimension;
    }

    public void setIcon(ILcdIcon aIcon) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("setIcon[" + aIcon + "] ...");
      }
      icon = aIcon;
      // The icon must be non-null, which setObject guarantees. For a 16 by 24 icon, new_size is
      // 24; iconSize only ever grows.
      int new_size = Math.max(minSize, Math.max(icon.getIconWidth(), icon.getIconHeight()));
      if (iconSize < new_size) {
        iconSize = new_size;
      }
      repaint();
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("setIcon[" + aIcon + "] DONE");
      }
    }

    public void paint(Graphics g) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("paint[" + icon + "] ...");
      }
      int w = getSize().width;
      int h = getSize().height;
      if (icon != null) {
        // Centers the icon in the canvas, for example 20 / 2 - 16 / 2 = 2; an icon larger than the
        // canvas gets negative offsets.
        int xi = w / 2 - icon.getIconWidth() / 2;
        int yi = h / 2 - icon.getIconHeight() / 2;
        icon.paintIcon(this, g, xi, yi);
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("paint[" + icon + "] DONE");
      }
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (listeners == null) {
      listeners = new Vector();
    }
    // Duplicates are kept, so a listener added twice is notified twice, and removeElement drops
    // only its first occurrence.
    listeners.addElement(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (listeners == null) {
      return;
    }
    listeners.removeElement(listener);
  }

  /**
   * Issue a PropertyChangeEvent
   * @param aPropertyChangeEvent event to be issued
   */
  protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
    if (listeners != null) {
      // Listeners are called in the order they were added, on the caller's thread.
      Enumeration e = listeners.elements();
      while (e.hasMoreElements()) {
        PropertyChangeListener listener = (PropertyChangeListener) e.nextElement();
        listener.propertyChange(aPropertyChangeEvent);
      }
    }
  }

  public void setWindowToPack(Window aWindowToPack) {
    windowToPack = aWindowToPack;

  }

  public void setWindowToClose(Window aWindowToClose) {
    windowToClose = aWindowToClose;
  }

  /**
   * Runs from the constructor and wires the Apply button to onApply.
   */
  private void initLayout() {
    this.setLayout(layout);
    buttonPanel.setLayout(flowLayout);
    buttonPanel.add(applyButton, null);

    sampleBox.add(iconCanvas);

    // The editor panel goes at the top, the sample fills the center and buttonPanel, holding the
    // Apply button, goes at the bottom.
    this.add(iconPanel, BorderLayout.NORTH);
    this.add(sampleBox, BorderLayout.CENTER);
    this.add(buttonPanel, BorderLayout.SOUTH);
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onApply(e);
      }
    });
  }

  /**
   * Repaints the sample on every event from the editor, whatever property it names.
   */
  class RepaintOnChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("propertyChanged ...");
      }
      iconCanvas.repaint();
    }
  }

  void onApply(ActionEvent e) {
    // The event carries the current icon as source, with null name and values. Pressing Apply
    // before any icon is set gives a null source, which the EventObject constructor rejects with
    // an IllegalArgumentException.
    firePropertyChangeEvent(new PropertyChangeEvent(icon, null, null, null));
  }

}
