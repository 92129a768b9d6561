package com.luciad.view.gxy.editor;

import com.luciad.beanedit.BeanEditorModel;
import com.luciad.beanedit.ChangeSupport;
import com.luciad.gui.Icon2;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;

/**
 * Panel that edits a copy of an IconPainterImpl's icon, using the icon's own bean customizer, and
 * reports each edit as a new painter value.
 */
public class PainterCustomizer extends Panel implements Customizer {
  static Logger sLogger;
  PainterPropertyEditor propertyEditor;
  Customizer customizer;
  Icon2 icon;
  IconPainterImpl painter;
  Class iconClass;
  ChangeSupport changeSupport;

  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceOn(sLogger, aTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public PainterCustomizer() {
  }

  public PainterCustomizer(PainterPropertyEditor aPropertyEditor) {
    this();
    this.propertyEditor = aPropertyEditor;
  }

  @Override
  public void setObject(Object aBean) {
    try {
      // The painter and its icon are cloned, so edits never change the bean that was passed in
      // until they are pushed back through the property editor.
      if(aBean != null && aBean instanceof IconPainterImpl) {
        this.painter = (IconPainterImpl)aBean;
        this.painter = (IconPainterImpl)this.painter.clone();
        this.icon = (Icon2)this.painter.getIcon().clone();
        // The customizer is rebuilt only when the icon class changes; otherwise the existing panel
        // is reused with the new icon.
        if(this.iconClass == null || this.icon.getClass() != this.iconClass) {
          this.customizer = BeanEditorModel.createCustomizer(this.icon);
          this.removeAll();
          this.setLayout(new BorderLayout());
          if(this.customizer != null && this.customizer instanceof Component) {
            this.add("Center", (Component)this.customizer);
            this.iconClass = this.icon.getClass();
          } else {
            sLogger.error("setObject: case painters\'s icon has no Customizer is not implemented: " + aBean);
            this.removeAll();
            this.add("Center", new Label("NO CUSTOMIZER FOUND !", 1));
            this.iconClass = null;
            this.customizer = null;
          }
        }

        if(this.customizer != null) {
          this.customizer.setObject(this.icon);
          // A new listener is added on every call, so repeated setObject calls on the same
          // customizer stack up listeners.
          this.customizer.addPropertyChangeListener(new PainterChangeListener(this));
        }

        this.invalidate();
        this.validate();
      } else {
        sLogger.error("setObject: cannot set: " + aBean);
        this.removeAll();
        this.iconClass = null;
        this.customizer = null;
        this.invalidate();
        this.validate();
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if(this.changeSupport == null) {
      this.changeSupport = new ChangeSupport();
    }

    this.changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if(this.changeSupport != null) {
      this.changeSupport.removePropertyChangeListener(aPropertyChangeListener);
    }

  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }

  static {
    sLogger = LoggerFactory.getLogger(PainterCustomizer.class.getName());
  }
}
