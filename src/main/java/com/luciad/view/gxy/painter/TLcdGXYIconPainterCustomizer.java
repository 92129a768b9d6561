package com.luciad.view.gxy.painter;

import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizes a <code>TLcdGXYIconPainter</code> painter. This class is used by the <code>
 * TLcdGXYIconPainterEditor</code> to present a customizer in a view as a
 * property editor.
 */
public class TLcdGXYIconPainterCustomizer extends Panel implements Customizer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYIconPainterCustomizer.class.getName());

  /**
   * Enables or disables the log messages that are related to this class.
   * @param aClassTraceOn <code>true</code> if log messages that are related to this class and
   * sub-classes of this class will be generated and <code>false</code> if not.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Enables or disables the log messages for this class.
   * @param aTraceOn <code>true</code> if log messages will be generated and <code>false</code>
   *                 if not.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether log messages will be generated for this class.
   * @see #setTraceOn(boolean)
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  TLcdGXYIconPainterEditor editor;

  Customizer customizer;
  ILcdIcon icon;
  TLcdGXYIconPainter iconPainter;
  Class iconClass;
  TLcdPropertyChangeDispatcher fPropertyChangeDispatcher;

  /**
   * Constructs a customizer for the TLcdGXYIconPainter painter.
   */
  public TLcdGXYIconPainterCustomizer() {
  }

  /**
   * Constructs a customizer for the TLcdGXYIconPainter painter.
   * @param aIconPainterEditor the associated editor to this customizer.
   */
  public TLcdGXYIconPainterCustomizer(TLcdGXYIconPainterEditor aIconPainterEditor) {
    editor = aIconPainterEditor;
  }

  /**
   * Sets the object to be customized and listens for property changes on these.
   * @param bean the object to be customized
   */
  public void setObject(Object bean) {
    // The instanceof test already excludes null. Anything else clears the panel and logs an error.
    if (bean != null && bean instanceof TLcdGXYIconPainter) {
      this.iconPainter = (TLcdGXYIconPainter) bean;
      // Works on a clone of the painter and its icon so edits never reach the caller's painter
      // until the editor receives a new value.
      iconPainter = (TLcdGXYIconPainter) iconPainter.clone();
      icon = (ILcdIcon) iconPainter.getIcon().clone();//WARNING: never touch original value: clone it if needed !
      // The customizer panel is only rebuilt when the icon class changes; otherwise the existing
      // one is reused with the new icon.
      if (iconClass == null || icon.getClass() != iconClass) {
        customizer = TLcdBeanGUIFactory.getCustomizer(icon);
        removeAll();
        setLayout(new BorderLayout());
        if (customizer != null && customizer instanceof Component) {
          add("Center", (Component) customizer);
          iconClass = icon.getClass();
        } else {
          sLogger.error("setObject: case painters's icon has no Customizer is not implemented: " + bean);
          removeAll();
          add("Center", new Label("NO CUSTOMIZER FOUND !", Label.CENTER));
          // Clearing iconClass makes the next setObject look for a customizer again.
          iconClass = null;
          customizer = null;
        }
      }
      if (customizer != null) {
        this.customizer.setObject(icon);
        // A new listener is added on every setObject call, so a reused customizer gathers more
        // listeners, each notifying the editor again.
        this.customizer.addPropertyChangeListener(new IconChangeListener());
      }
      invalidate();
      validate();
    } else {
      sLogger.error("setObject: cannot set: " + bean);
      removeAll();
      iconClass = null;
      customizer = null;
      invalidate();
      validate();
    }
  }

  class IconChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      if (sLogger.isTraceEnabled()) sLogger.trace("propertyChanged: " + aPropertyChangeEvent.getPropertyName());
      if (fPropertyChangeDispatcher != null) {
        // The event carries no old or new value; listeners must read the icon painter themselves.
        fPropertyChangeDispatcher.dispatch(new PropertyChangeEvent(iconPainter, "Icon", null, null));
      }
      if (editor != null) {
        // Each icon change hands the editor a fresh clone holding the edited icon, keeping the
        // painter kept here separate from the value given out.
        TLcdGXYIconPainter new_icon_painter = (TLcdGXYIconPainter) iconPainter.clone();
        new_icon_painter.setIcon(icon);
        editor.setValue(new_icon_painter);
      }
    }
  }

  /**
   * Adds a PropertyChangeListener that is notified when the customized icon changes.
   *
   * @param aListener listener which will be invoked.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    if (fPropertyChangeDispatcher == null) {
      fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
    }
    fPropertyChangeDispatcher.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a PropertyChangeListener. If no listener was ever added, no action is taken.
   *
   * @param aListener listener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (fPropertyChangeDispatcher != null) {
      fPropertyChangeDispatcher.removePropertyChangeListener(aListener);
    }
  }
}
