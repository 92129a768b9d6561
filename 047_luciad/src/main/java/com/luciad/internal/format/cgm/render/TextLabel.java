/*
 * A text glyph that places a string by CGM-style alignment and text path and draws it with AWT.
 * Labels can be chained: one starts at the pen position where the previous label stopped. The
 * constructor folds vertical alignment into an offset perpendicular to the baseline. The drawing
 * code picks a font, fits it to an optional clip box, works out the total advance, and then draws
 * the string either at once or one character at a time.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

class TextLabel extends Glyph {

  String fontName;
  int fontStyle;

  boolean underlined;

  double sinAngle = 0.0;
  double cosAngle = 1.0;

  double offsetX = 0.0;

  double fontSize;
  double scaleX = 1.0;
  double angle;
  double skew;
  double charSpacing = 0.0;
  TextLabel previousLabel;
  String text;

  double clipWidth = 0.0;
  double clipHeight = 0.0;
  int horizontalAlign;
  int direction;

  int lastX = 0;
  int lastY = 0;

  int useAscent = 0;

  TextLabel(double aClipWidth, double aClipHeight, double aX, double aY, double aSize, double anAngle, double aSkew, double spacing,
            String aText, int aHorAlign, int aVerAlign, int aPath) {
    fontSize = aSize;
    horizontalAlign = aHorAlign;
    direction = aPath;
    // With no horizontal alignment given, path 1 gets alignment 1, path 2 gets 3, and every other
    // path gets 2.
    if (aHorAlign == 0) {
      switch (aPath) {
      case 1:
        horizontalAlign = 1;
        break;
      case 2:
        horizontalAlign = 3;
        break;
      default:
        horizontalAlign = 2;
        break;
      }
    }
    // With no vertical alignment given, path 4 gets 1 and every other path gets 4.
    if (aVerAlign == 0) {
      aVerAlign = aPath == 4 ? 1 : 4;
    }
    // For example, alignment 4 gives size/8 and alignment 1 gives 7*size/8. This offset moves the
    // anchor across the baseline in the direction set by the angle.
    double offsetY = (9 - 2 * aVerAlign) * aSize / 8.0;
    angle = anAngle;
    skew = aSkew;
    width = 2.0;
    height = aSize;
    rotated = aPath !=0 || anAngle != 0.0;
    x = aX - Math.sin(anAngle) * offsetY;
    y = aY + Math.cos(anAngle) * offsetY;
    clipWidth = aClipWidth;
    clipHeight = aClipHeight;
    text = aText;
    charSpacing = spacing;
  }

  @Override
  final void draw(Graphics g, double sx, double sy, double anOpacity) {
    drawStyled(g, sx, sy, anOpacity, false, null);
  }

  @Override
  final void drawStyled(Graphics g, double sx, double sy, double anOpacity, boolean aLineLevelWidth, Color aColor) {
    Font font;
    double dir, seg, spc;
    float fontsize = (float) (fontSize * sy);
    FontMetrics metrics;
    int i, len;
    int startX, startY;
    Rectangle oldclip = null;
    Color textColor = aColor;
    if (textColor == null) {
      textColor = fillColor;
    }
    // Nothing is drawn without a colour, or when the scaled size is not above one pixel; the
    // negated test also rejects NaN.
    if (textColor == null || !(fontsize > 1.0F)) {
      return;
    }


    // A chained label continues from where the previous label's last draw left the pen and takes
    // over its clip box, so the previous label must be drawn first.
    if (previousLabel != null) {
      startX = previousLabel.lastX;
      startY = previousLabel.lastY;
      clipWidth = previousLabel.clipWidth;
      clipHeight = previousLabel.clipHeight;
    } else {
      startX = (int) (x * sx + 0.6);
      startY = (int) (y * sy + 0.6);
    }

    g.setColor(textColor);

    angle = 0.0;
    useAscent = 1;


    // Bit 0x80 carries the underline flag, not an AWT style, so it is masked out.
    g.setFont(font = new Font(fontName, fontStyle & ~0x80, (int) fontsize));
    metrics = g.getFontMetrics(font);
    if (clipWidth > 0.0) {
      // Scales the font so that max ascent plus descent fills the clip height. For example, a
      // 20-pixel clip with metrics summing to 10 doubles the size.
      fontsize *= (float) (clipHeight * sy / (metrics.getMaxDescent() + metrics.getMaxAscent()));
      g.setFont(font = new Font(fontName, fontStyle & ~0x80, (int) fontsize));
      metrics = g.getFontMetrics(font);
    }


    if (clipWidth > 0.0) {
      oldclip = g.getClipBounds();
      int clipw = (int) (clipWidth * sx + 0.5);
      int sstartX = startX;

      // The clip starts left of the anchor by half or all of its width, matching centre or right
      // alignment.
      switch (horizontalAlign) {
      case 2:
        sstartX -= clipw / 2;
        break;
      case 3:
        sstartX -= clipw;
        break;
      default:
        break;
      }
      g.clipRect(sstartX, (int) (startY - (useAscent == 1 ? metrics.getAscent() : fontsize)), clipw, (int) (clipHeight * sy));
    }


    int cureix;
    int iston;
    int j = metrics.stringWidth(text);
    len = text.length();
    // seg is the extra gap per character. For example, width 100, spacing 0.1 and 10 characters
    // give seg 1 and a total advance of 100+9=109.
    seg = j * charSpacing / len;
    cureix = j + (int) ((len - 1) * seg);
    // Path 1 runs leftward, so the advance becomes negative. Paths 2 and 3 use the average
    // per-character advance.
    switch (direction) {
    case 1:
      cureix = -cureix;
      break;
    case 2:
    case 3:
      cureix /= Math.max(len, 1);
      break;
    default:
      break;
    }
    switch (horizontalAlign) {
    case 2:
      iston = cureix / 2;
      break;
    case 3:
      iston = cureix;
      break;
    default:
      iston = 0;
      break;
    }

    // Moves the start back along the baseline by none, half or all of the advance, according to
    // the alignment.
    int cursx = startX - (int) (cosAngle * iston);
    int cursy = startY + (int) (sinAngle * iston);

    // With no extra spacing and no special path, one drawString call is enough, and the end pen
    // position is the start plus the advance.
    if (charSpacing == 0.0 && direction <= 0) {
      g.drawString(text, cursx, cursy);
      lastX = cursx + (int) (cosAngle * cureix);
      lastY = cursy + (int) (sinAngle * cureix);
    } else {
      dir = 0.0;
      lastX = cursx;
      lastY = cursy;
      for (i = 0; i < len; i++) {
        String subs = text.substring(i, i + 1);

        // Paths 0 and 1 step by glyph width plus seg. Paths 2 and 3 step by the negated font size
        // plus seg. Paths 1 and 2 step before drawing, and paths 0 and 3 step after.
        if (direction < 2) {
          j = metrics.stringWidth(subs);
          spc = seg + j;
        } else {
          spc = -(seg + fontsize);
        }
        if (direction == 1 || direction == 2) {
          lastX -= (int) (spc * cosAngle);
          lastY += (int) (spc * sinAngle);
        }
        g.drawString(subs, lastX, lastY);
        if (direction == 0 || direction == 3) {
          lastX += (int) (spc * cosAngle);
          lastY -= (int) (spc * sinAngle);
        }
      }
    }


    if (underlined) {
      // The underline is about 5% of the font size thick, shifted off the baseline by that amount
      // and as long as the full advance.
      int id = (int) (fontsize * 0.05 + 0.5);

      StrokeDrawer.drawThickLine(g, cursx + (int) (sinAngle * id),
                                 cursy + (int) (cosAngle * id), cursx + (int) (cosAngle * cureix + sinAngle * id),
                                 cursy + (int) (cosAngle * id - sinAngle * cureix), id);
    }

    // Puts back the clip that was saved before clipRect narrowed it.
    if (clipWidth > 0.0) {
      g.setClip(oldclip);
    }
  }

  void setFont(Font aFont) {
    fontName = aFont.getName();
    fontStyle = aFont.getStyle();
    // Pulls the underline flag out of bit 0x80 and keeps only the real AWT style bits.
    underlined = (fontStyle & 0x80) > 0;
    fontStyle &= ~0x80;
  }
}
