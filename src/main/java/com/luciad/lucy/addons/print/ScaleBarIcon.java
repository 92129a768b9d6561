/*
 * Draws a scale bar for a GXY view. It picks a round length in metric or nautical units that fits
 * in the icon width, writes that length as text and draws a bar whose pixel width matches it at
 * the view's scale, centred in the icon. An optional font replaces the graphics font while
 * painting, and the icon height follows that font's size.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdIcon;
import com.luciad.util.TLcdConstant;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

@Deprecated
class ScaleBarIcon implements ILcdIcon {
  public static final int UNIT_METRIC = 0;
  public static final int UNIT_NAUTICAL = 1;

  private ILcdGXYView view;
  private int fWidth = 50;
  private Font font;
  private int unitSystem = UNIT_METRIC;

  public ScaleBarIcon() {
    // set nothing
  }

  public ScaleBarIcon(ILcdGXYView aView) {
    view = aView;
  }

  public void setGXYView(ILcdGXYView aView) {
    view = aView;
  }

  private double getScale() {
    if (view == null) {
      throw new NullPointerException("No view set on TLcdScaleIcon");
    } else {
      return view.getScale();
    }
  }

  public ILcdGXYView getGXYView() {
    return view;
  }

  public void setFont(Font aFont) {
    font = aFont;
  }

  public Font getFont() {
    return font;
  }

  public void setIconWidth(int aWidth) {
    fWidth = aWidth;
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    if (font != null) {
      // The six extra pixels leave room for the tick marks, which reach from fontSize-1 to
      // fontSize+5 below the top.
      return font.getSize() + 6;
    } else {
      return 25;
    }
  }

  public void setUnitSystem(int aUnitSystem) {
    unitSystem = aUnitSystem;
  }

  public int getUnitSystem() {
    return unitSystem;
  }

  @Override
  public void paintIcon(Component aTarget, Graphics g, int aX, int aY) {
    // The caller's font is put back after painting, so the change does not leak out to later
    // drawing.
    if (font != null && font != g.getFont()) {
      Font oldFont = g.getFont();
      g.setFont(font);
      paintIcon(g, aX, aY);
      g.setFont(oldFont);
    } else {
      paintIcon(g, aX, aY);
    }
  }

  private void paintIcon(Graphics g, int aX, int aY) {
    Font oldFont = g.getFont();
    Color oldColor = g.getColor();
    g.setColor(Color.black);
    double scale = view.getScale();
    StringBuffer scaleDesc = new StringBuffer();
    // The icon width is turned into a length with the view scale, rounded to a nice value and
    // turned back into pixels. With fWidth 50 and scale 0.013 the length is about 3846, which
    // gives "1 km", and the width is 1000 * 0.013 = 13 pixels.
    int width = (int)(formatLength(fWidth / scale, scaleDesc) * scale);
    int fontSize = oldFont.getSize();
    TLcdAWTUtil.drawString(scaleDesc.toString(), 1, g, aX, aY, fWidth, fontSize);
    // The leftover space is split evenly: (50 - 13) / 2 puts the bar 18 pixels in from the left.
    int x = aX + (fWidth - width) / 2;
    // The bar is a left tick, a horizontal line two pixels below the text, and a right tick.
    g.drawLine(x,          aY+fontSize-1, x,           aY+fontSize+5);
    g.drawLine(x+1,        aY+fontSize+2, x+width-1,   aY+fontSize+2);
    g.drawLine(x+width,    aY+fontSize-1, x+width,     aY+fontSize+5);
    g.setColor(oldColor);
  }

  /**
   * Appends the label to aDesc and returns the rounded length in the same units as aLength.
   * Lengths above 1000 use km, lengths above 1 use m, and the rest use cm.
   */
  private double formatLength(double aLength, StringBuffer aDesc) {
    String prefix;
    double factor;
    int niceLength;
    if (unitSystem == UNIT_METRIC) {
      if (aLength > 1000) {
        prefix = "km";
        factor = 1000;
      } else if (aLength > 1) {
        prefix = "m";
        factor = 1;
      } else {
        prefix = "cm";
        factor = 0.01;
      }
      niceLength = roundToNiceValue(aLength / factor);
    } else {
      // switch between nautical miles and metric system
      double lengthNM = aLength * TLcdConstant.MTR2NM;
      // Nautical miles are used only above one mile. Shorter lengths fall back to the same m or cm
      // choice as the metric branch.
      if (lengthNM > 1) {
        prefix = "NM";
        factor = (TLcdConstant.NM2MTR);
        niceLength = roundToNiceValue(lengthNM);
      } else {
        if (aLength > 1) {
          prefix = "m";
          factor = 1;
        } else {
          prefix = "cm";
          factor = 0.01;
        }
        niceLength = roundToNiceValue(aLength / factor);
      }
    }
    aDesc.append(niceLength);
    aDesc.append(" ");
    aDesc.append(prefix);
    return factor * niceLength;
  }

  /**
   * Rounds down to the largest step on a fixed ladder; any value below 5, including fractions,
   * gives 1.
   */
  private int roundToNiceValue(double aValue) {
    if (aValue >= 10000)      return 10000;
    else if (aValue >= 5000)  return 5000;
    else if (aValue >= 2500)  return 2500;
    else if (aValue >= 1000)  return 1000;
    else if (aValue >= 500)   return 500;
    else if (aValue >= 250)   return 250;
    else if (aValue >= 100)   return 100;
    else if (aValue >= 50)    return 50;
    else if (aValue >= 25)    return 25;
    else if (aValue >= 10)    return 10;
    else if (aValue >= 5)     return 5;
    else                      return 1;
  }

  @Override
  public Object clone() {
    // Only the view, the font and the width are carried over, so the copy starts with the metric
    // unit system.
    ScaleBarIcon icon = new ScaleBarIcon(view);
    icon.setFont(font);
    icon.setIconWidth(fWidth);
    return icon;
  }
}
