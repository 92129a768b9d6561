package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;

/**
 * Property editor for a specific TLcdGXYIconPainter that edits and paints a <code>TLcdGXYIconPainter</code> painter value as standard
 * JavaBeans Property editor.
 */
public class TLcdGXYIconPainterEditor extends PropertyEditorSupport {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYIconPainterEditor.class.getName());

  private TLcdGXYIconPainterCustomizer customizer;

  static {
    // Runs when this class is first loaded, making it the JavaBeans editor for TLcdGXYIconPainter
    // from then on.
    PropertyEditorManager.registerEditor(TLcdGXYIconPainter.class, TLcdGXYIconPainterEditor.class);
  }

  /**
   * Determines whether this editor supports a custom editor.
   */
  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Returns the GXY iconPainter customizer, set to the current value.
   */
  public Component getCustomEditor() {
    // One customizer is created lazily and reused; each request loads the current value into it
    // again.
    if (customizer == null) {
      customizer = new TLcdGXYIconPainterCustomizer(this);
    }
    customizer.setObject(getValue());
    return customizer;
  }

  /**
   * Determines if this editor can paint a representation of the value.
   */
  public boolean isPaintable() {
    return true;
  }

  /**
   * Paints a representation of the icon contained in the GXY iconPainter.
   */
  public void paintValue(Graphics g, Rectangle r) {
    if (getValue() != null && getValue() instanceof TLcdGXYIconPainter) {
      TLcdGXYIconPainter icon_painter = (TLcdGXYIconPainter) getValue();
      ILcdIcon icon = icon_painter.getIcon();
      if (icon != null) {
        // Centers the icon in the area: at r.x 0, a 40-wide area and a 16-wide icon give
        // x = 20 - 8 = 12.
        int x = r.x + (r.width / 2) - (icon.getIconWidth() / 2);
        int y = r.y + (r.height / 2) - (icon.getIconHeight() / 2);
        // Drawn one pixel right and down, inside the relief frame drawn after it over the full
        // rectangle.
        icon.paintIcon(null, g, x + 1, y + 1);
        g.setColor(Color.black);
        TLcdAWTUtil.drawReliefFrame(g, r.x, r.y, r.width, r.height);
      } else {
        sLogger.error("paintValue: icon is null !");
      }
    } else {
      sLogger.error("paintValue: getValue() is null !");
    }
  }
}
