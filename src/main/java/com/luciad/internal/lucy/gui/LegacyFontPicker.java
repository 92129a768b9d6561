/*
 * Edits a font through the Font property editor registered with PropertyEditorManager, shown in a
 * property canvas sized like a text field. The selected font is read from and written to that
 * editor.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.beans.swing.TLcdPropertyCanvasSW;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

import javax.swing.JTextField;

/**
 * Allows picking a font using property editors.
 */
class LegacyFontPicker extends TLcdPropertyCanvasSW {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LegacyFontPicker.class.getName());

  public LegacyFontPicker() {
    super(findFontEditor());
    setPreferredSize(new JTextField().getPreferredSize());
    getPropertyEditor().addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Editor events without a property name are fired again as "font" with null old and new
        // values, which Swing still delivers, so listeners must read the font themselves.
        if (evt.getPropertyName() == null || evt.getPropertyName().isEmpty()) {
          //Forward editor events without a property name as a font change.
          firePropertyChange("font", null, null);//NOI18N
        }
      }
    });
    setOpaque(true);
  }

  /**
   * Returns the font property editor to use for setting up font.
   */
  private static PropertyEditor findFontEditor() {
    // May return null, in which case only a warning is logged and the null editor is passed on to
    // the canvas.
    PropertyEditor editor = PropertyEditorManager.findEditor(Font.class);
    if (editor == null) {
      sLogger.warn("TLcyFontPick: findFontEditor: Could not find property editor for fonts");//NOI18N
    }
    return editor;
  }

  public Font getSelectedFont() {
    return (Font) getPropertyEditor().getValue();
  }

  public void setSelectedFont(Font aFont) {
    getPropertyEditor().setValue(aFont);
  }

  @Override
  public void paintComponent(Graphics aGraphics) {
    // An opaque canvas fills its whole area with the background color before the inherited
    // painting runs.
    if (isOpaque()) {
      Dimension size = getSize();
      aGraphics.setColor(getBackground());
      aGraphics.fillRect(0, 0, size.width, size.height);
    }
    super.paintComponent(aGraphics);
  }
}
