package selveria.cfmu.map.util;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * The PaintIcon is an ILcdIcon implementation based on Paint objects. Each paint is drawn as a
 * small outlined square.
 * 
 */
public class PaintIcon implements ILcdIcon {
  private static final long serialVersionUID = -6445483872459819799L;

  /**
   * The Paint that is used to paint the icon.
   */
  private Paint[]           fPaint;

  /**
   * Constructs a new icon with Paint <code>aPaint</code>.
   * 
   * @param aPaint The paint of the icon
   */
  public PaintIcon(Paint... aPaint) {
    fPaint = aPaint;
  }

  @Override
  public int getIconHeight() {
    return 16;
  }

  @Override
  public int getIconWidth() {
    // Widths fit 1 to 3 squares placed 12 px apart. Four or more paints fall back to 16, so
    // squares after the first are drawn outside the reported width.
    switch (fPaint.length) {
    case 1:
      return 16;
    case 2:
      return 30;
    case 3:
      return 40;
    default:
      return 16;
    }
  }

  @Override
  public void paintIcon(Component c,
      Graphics g,
      int x,
      int y) {
    Graphics2D g2d = (Graphics2D) g;
    for (int i = 0; i < fPaint.length; i++) {
      g2d.setPaint(fPaint[i]);
      // Each square is 10 px with a 3 px inset. Square i starts at x+3+12*i.
      g2d.fillRect(x + i * 12 +3,
          y + 3,
          10,
          10);
      g2d.setColor(Color.BLACK);
      g2d.drawRect(x + i * 12 +3,
          y + 3,
          10,
          10);
    }
  }

  @Override
  public Object clone() {
    // The clone shares the same paint array, not a copy of it.
    return new PaintIcon(fPaint);
  }

  public static ILcdIcon createIcon(PreferenceKey<Color>... aPreferenceKeys) {
    // Returns null, not an empty icon, when no keys are given.
    if (aPreferenceKeys == null || aPreferenceKeys.length==0) return null;
    
    Color[] colors = new Color[aPreferenceKeys.length];
    for (int i = 0; i < aPreferenceKeys.length; i++) {
      colors[i] = PreferenceService.getValue(aPreferenceKeys[i]);
    }
    return new PaintIcon(colors);


  }
}
