package com.luciad.gui;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;

/**
 * Property editor for <code>ILcdIcon</code> values. It paints the icon and offers a
 * <code>TLcdIconCustomizer</code> as custom editor.
 * @see Component
 */
public class TLcdIconEditor extends PropertyEditorSupport implements PropertyEditor {

  /**
   * The logger is not final, because the trace setters replace it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdIconEditor.class.getName());

  static {
    // This registers the editor with PropertyEditorManager once, when the class is initialized,
    // that is, only after something has loaded TLcdIconEditor.
    PropertyEditorManager.registerEditor(ILcdIcon.class, TLcdIconEditor.class);
  }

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

  ILcdIcon icon;
  TLcdIconCustomizer customEditor;

  /**
   * Indicates whether the value can be painted.
   * @return true, the icon is painted by <code>paintValue</code>.
   */
  public boolean isPaintable() {
    return true;
  }

  public void paintValue(Graphics gfx, Rectangle box) {
    if (icon != null) {
      // The clip is saved and restored because the icon is clipped to the box for the duration of
      // the paint.
      Rectangle clip_to_restore = gfx.getClipRect();
      gfx.setClip(box.x, box.y, box.width, box.height);
      // The offsets include box.x and box.y, so the icon is centered in the box.
      int x = box.x + box.width / 2 - icon.getIconWidth() / 2;
      int y = box.y + box.height / 2 - icon.getIconHeight() / 2;
      icon.paintIcon(null, gfx, x, y);
      gfx.setClip(clip_to_restore.x, clip_to_restore.y, clip_to_restore.width, clip_to_restore.height);
    }
  }

  /**
   * Returns the custom editor for the icon, creating it on first use.
   * @return The custom editor, set to the current icon.
   */
  public Component getCustomEditor() {
    // Create the custom editor if necessary
    if (customEditor == null) {
      // The customizer is created once and reused; its Apply event is passed on to the editor's
      // own listeners.
      customEditor = new TLcdIconCustomizer();
      customEditor.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          firePropertyChange();
        }
      });
    }
    // The customizer is refreshed with the current icon on every call, so it always reflects the
    // latest setValue.
    customEditor.setObject(icon);
    return customEditor;
  }

  /**
   * Indicates whether a custom editor is available.
   * @return true if a custom editor is available (the getCustomEditor does not return null).
   */
  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Allows the PropertyEditor to set the current Object that is being edited.
   * @param value The instance of the Object to be edited as a ILcdIcon
   */
  public void setValue(Object value) {
    if (value instanceof ILcdIcon) {
      icon = (ILcdIcon) value;
      //icon is a mutable object, so a copy of it is edited.
      icon = (ILcdIcon) icon.clone();
      super.setValue(icon);
    } else {
      // A non-icon value, null included, is only logged; the previous value is kept.
      sLogger.error("setValue: value is not an ILcdIcon: " + value);
    }
  }

  /**
   * Gets the text describing the icon.
   * @return String describing the icon.
   */
  public String getAsText() {
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("getAsText: " + super.getAsText());
    }
    return super.getAsText();
  }

  /**
   * Sets the value from the given text.
   * @param text String describing the value.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("setAsText: " + text);
    }
    super.setAsText(text);
  }

}
