/*
 * Property editor for IconPainterImpl values, registered for that class with PropertyEditorManager
 * when this class is initialized. It paints the value's icon centered in a cell with a black
 * border, and offers one PainterCustomizer, created on first request and reused afterwards.
 */
package com.luciad.view.gxy.editor;

import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;

public class PainterPropertyEditor extends PropertyEditorSupport {
  private static Logger sLogger;
  private PainterCustomizer customEditor;

  public PainterPropertyEditor() {
  }

  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

  @Override
  public Component getCustomEditor() {
    if(this.customEditor == null) {
      this.customEditor = new PainterCustomizer(this);
    }

    // Reloading on every request makes the reused customizer show the value set since the last
    // call.
    this.customEditor.setObject(this.getValue());
    return this.customEditor;
  }

  @Override
  public boolean isPaintable() {
    return true;
  }

  @Override
  public void paintValue(Graphics aGraphics, Rectangle aRectInside) {
    // Anything that is not an IconPainterImpl is only logged and paints nothing.
    if(this.getValue() != null && this.getValue() instanceof IconPainterImpl) {
      ILcdIcon icon = ((IconPainterImpl)this.getValue()).getIcon();
      if(icon != null) {
        // Centers the icon in the cell, moved one pixel down and right. For example, a 16-wide
        // icon in a 40-wide cell at x 0 is drawn at x = 20 - 8 + 1 = 13.
        icon.paintIcon((Component)null, aGraphics, aRectInside.x + aRectInside.width / 2 - icon.getIconWidth() / 2 + 1, aRectInside.y + aRectInside.height / 2 - icon.getIconHeight() / 2 + 1);
        aGraphics.setColor(Color.black);
        GraphicsUtil.drawRectangle(aGraphics, aRectInside.x, aRectInside.y, aRectInside.width, aRectInside.height);
      } else {
        sLogger.error("paintValue: icon is null !");
      }
    } else {
      sLogger.error("paintValue: getValue() is null !");
    }

  }

  static {
    sLogger = LoggerFactory.getLogger(PainterPropertyEditor.class.getName());
    PropertyEditorManager.registerEditor(IconPainterImpl.class, PainterPropertyEditor.class);
  }
}
