/*
 * Draws one text string through AWT Graphics, placed and aligned from CGM-style parameters. The
 * constructor resolves default alignments from the writing direction and shifts the anchor point
 * vertically by a fraction of the text height. drawStyled then builds a font, optionally rescales
 * it and clips to a target box, and draws the string either at once or one character at a time. It
 * stores the pen position where drawing ended in endX/endY, so a label whose anchorLabel points
 * here continues from that spot. setFont supplies the font name, style and underline flag that
 * drawStyled reads.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

class TextLabel extends CGMPrimitive {

  int state = 0;
  int direction, horizontalAlignment, endX = 0, endY = 0;
  double angle, slant, widthScale = 1.0;
  double letterSpacing = 0.0;
  double heightFactor;
  double sineFactor = 0.0;
  double cosineFactor = 1.0;
  double extraOffset = 0.0;
  double targetWidth = 0.0;
  double targetHeight = 0.0;
  String text, fontName;
  boolean underlined;
  TextLabel anchorLabel;
  int style;

  TextLabel(double pTargetWidth, double pTargetHeight, double pX, double pY,
            double pHeight, double pAngle, double pSlant, double pLetterspacing,
            String pString, int pHorizontalAlignment, int pVerticalAlignment,
            int pDirection)
  {
    heightFactor = pHeight;
    horizontalAlignment = pHorizontalAlignment;
    direction = pDirection;
    // Horizontal alignment 0 means the default: direction 1 gives 1, direction 2 gives 3, and any
    // other direction gives 2.
    if (horizontalAlignment == 0) {
      switch (direction) {
        case 1:
          horizontalAlignment = 1;
          break;
        case 2:
          horizontalAlignment = 3;
          break;
        default:
          horizontalAlignment = 2;
          break;
      }
    }
    // Vertical alignment 0 falls back to 1 for direction 4 and to 4 otherwise.
    if (pVerticalAlignment == 0)
      pVerticalAlignment = (direction == 4) ? 1 : 4;
    // Shift in eighths of the height. With height 8, alignment 4 gives (9 - 8) * 8 / 8 = 1, and
    // alignment 1 gives 7 * 8 / 8 = 7.
    double yShift = ((9 - 2 * pVerticalAlignment) * pHeight) / 8;
    angle = pAngle;
    slant = pSlant;
    height = pHeight;
    width = 2;
    // Set whenever the text runs in a non-zero direction or is rotated.
    hidden = (direction != 0) || (pAngle != 0.0);
    // Moves the anchor along the rotated vertical axis. With angle 0 only y changes, by +yShift.
    x = pX - Math.sin(pAngle) * yShift;
    y = pY + Math.cos(pAngle) * yShift;
    targetWidth = pTargetWidth;
    targetHeight = pTargetHeight;
    text = pString;
    letterSpacing = pLetterspacing;
  }

  @Override
  final void draw(Graphics g, double lx, double ly, double bbscale) {
    drawStyled(g, lx, ly, bbscale, false, null);
  }

  @Override
  final void drawStyled(Graphics g, double xScale, double yScale, double bbscale, boolean flip, Color color) {
    float cheight = (float)(heightFactor * yScale);
    int xpos, ypos;
    if (color == null)
      color = fillColor;
    // Nothing is drawn without a colour, or when the scaled height is at most one pixel.
    if (color == null || cheight <= 1)
      return;
    Font font = null;
    FontMetrics fm = null;
    Rectangle clrect = null;
    // The anchor's endX/endY come from its own last draw, so the anchor label must be drawn before
    // this one.
    if (anchorLabel != null) {
      // continue where the anchor label ended
      xpos = anchorLabel.endX;
      ypos = anchorLabel.endY;
      targetWidth = anchorLabel.targetWidth;
      targetHeight = anchorLabel.targetHeight;
    } else {
      // Adding 0.6 before truncating biases the rounding slightly upward.
      xpos = (int)(x * xScale + 0.6);
      ypos = (int)(y * yScale + 0.6);
    }
    g.setColor(color);
    angle = 0.0;
    // Because state is set to 1 here, the clip rectangle below always takes its top edge from the
    // font ascent.
    state = 1;
    g.setFont(font = new Font(fontName,
                              style & ~0x80, (int)cheight));
    fm = g.getFontMetrics(font);
    if (targetWidth > 0) {
      // Scales the size so that max ascent plus max descent fills the target height. Cheight 20,
      // targetHeight 10, yScale 2 and ascent+descent 25 give 20 * 20 / 25 = 16.
      cheight *= (float)(targetHeight * yScale / (fm.getMaxDescent() + fm.getMaxAscent()));
      g.setFont(font = new Font(fontName, style & ~0x80, (int)cheight));
      fm = g.getFontMetrics(font);
    }
    if (targetWidth > 0) {
      clrect = g.getClipBounds();
      int clwidth = (int)(targetWidth * xScale + 0.5);
      int clxpos = xpos;
      // The clip box is placed the same way as the text: alignment 2 centres it on xpos and 3 ends
      // it at xpos.
      switch (horizontalAlignment) {
      case 2:
        clxpos -= clwidth / 2;
        break;
      case 3:
        clxpos -= clwidth;
        break;
      }
      g.clipRect(clxpos, (int)(ypos - (state == 1 ? fm.getAscent() : cheight)), clwidth, (int)(targetHeight * yScale));
    }
    int textwidth = fm.stringWidth(text);
    int length = text.length();
    // ls is the extra gap per character. Width 100, letterSpacing 0.1 and 10 characters give ls =
    // 1, and the 9 gaps widen the text to 109.
    double ls = (textwidth * letterSpacing) / length;
    textwidth += (int)((length - 1) * ls);
    int hoffset;
    switch (direction) {
    case 1:
      textwidth = -textwidth;
      break;
    // Directions 2 and 3 align on the width of one average character rather than on the whole
    // string.
    case 2:
    case 3:
      if (length > 0)
        textwidth /= length;
    }
    switch (horizontalAlignment) {
    case 2:
      hoffset = textwidth / 2;
      break;
    case 3:
      hoffset = textwidth;
      break;
    default:
      hoffset = 0;
    }
    xpos -= (int)(cosineFactor * hoffset);
    ypos += (int)(sineFactor * hoffset);
    // The whole string is drawn in one call only when there is no extra spacing and the direction
    // is 0 or less.
    if (letterSpacing == 0.0 && direction <= 0) {
      g.drawString(text, xpos, ypos);
      endX = xpos + (int)(cosineFactor * textwidth);
      endY = ypos + (int)(sineFactor * textwidth);
    } else {
      // draw character by character
      double d = 0.0;
      endX = xpos;
      endY = ypos;
      for (int i = 0; i < length; i++) {
        String ch = text.substring(i, i + 1);
        // Directions below 2 advance by glyph width plus spacing. Other directions advance by the
        // negated height plus spacing.
        if (direction < 2)
          d = ls + fm.stringWidth(ch);
        else
          d = -(ls + cheight);
        // Directions 1 and 2 step before each glyph is drawn and directions 0 and 3 step after it,
        // so the glyphs run backward or forward from the start point.
        if (direction == 1 || direction == 2) {
          endX -= (int)(d * cosineFactor);
          endY += (int)(d * sineFactor);
        }
        g.drawString(ch, endX, endY);
        if (direction == 0 || direction == 3) {
          endX += (int)(d * cosineFactor);
          endY -= (int)(d * sineFactor);
        }
      }
    }
    if (underlined) {
      // Underline offset and thickness are 5% of the height, rounded. A height of 20 gives 1.
      length = (int)(cheight * 0.05 + 0.5);
      UnderlineRenderer.drawUnderline(g,
                                      xpos + (int)(sineFactor * length),
                                      ypos + (int)(cosineFactor * length),
                                      xpos + (int)(cosineFactor * textwidth + sineFactor * length),
                                      ypos + (int)(cosineFactor * length - sineFactor * textwidth), length);
    }
    // Restores the clip saved before clipRect narrowed it.
    if (targetWidth > 0)
      g.setClip(clrect);
  }

  void setFont(Font font) {
    fontName = font.getName();
    style = font.getStyle();
    // style bit 0x80 marks underlined text
    underlined = (style & 0x80) > 0;
    // Clearing the flag leaves only a style that Font accepts.
    style &= ~0x80;
  }
}
