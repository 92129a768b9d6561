/*
 * Holds one text string of a CGM icon and paints it with java.awt Graphics. The constructor
 * records the size, alignment and path of the text, fills in default alignments, and moves the
 * base point by a vertical offset along the angle. Call setFont before drawing, because draw
 * builds its Font from the name and style that setFont stores. draw scales by the given factors,
 * may clip to a text box, shifts the start for horizontal alignment, and then draws the string
 * whole or one character at a time. Each draw stores where it stopped in endX and endY, and an
 * anchored text starts from there, so its anchor must be drawn first.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

class TextElement extends AbstractPrimitive {

  // x, y : base point
  String text;
  int horizontalAlign; // 1: left, 2: centered, 3: right
  /**
   * draw sets this to 1 before using it, so the top of the clip box is always taken from the font
   * ascent.
   */
  int state = 0;  // location of x,y base point : 0:ascent line, 1:baseline;
  double scaleFactor = 1.0;
  double letterSpacing = 0.0;
  double height; // height of one character
  double sinAngle = 0.0, cosAngle = 1.0;
  double extraSlot = 0.0;
  double boxWidth = 0.0, boxHeight = 0.0; // box width and height
  int pathType; // text path direction
  double angle, skew;  // orientation
  boolean underlined;
  String fontName; // name of the font
  int style; // bold or italic
  /**
   * Device coordinates where the last draw stopped; texts that use this element as their anchor
   * read them.
   */
  int endX = 0, endY = 0;
  TextElement anchor; // text whose end point this text continues from

  TextElement(double bw, double bh,
              double xx, double yy,
              double cheight, double angle, double skew,
              double letterSpaceVal,
              String str,
              int hAlign, int vAlign, int textPath) {
    this.height = cheight; // height
    this.horizontalAlign = hAlign;
    this.pathType = textPath;

    // check the text path & initialise the horizontalAlign if necessary
    if (this.horizontalAlign == 0) {
      // An alignment of 0 means unset: path 1 defaults to 1, path 2 to 3, and any other path to 2,
      // using the codes listed on horizontalAlign.
      switch (textPath) {
        case 1:
          this.horizontalAlign = 1;
          break;
        case 2:
          this.horizontalAlign = 3;
          break;
        default:
          this.horizontalAlign = 2;
          break;
      }
    }
    // initialise the vertical alignment if necessary
    if (vAlign == 0) {
      vAlign = (textPath == 4) ? 1 : 4;
    }
    // calculate the offset
    double yOff = (9 - 2 * vAlign) * cheight / 8.0;
    this.angle = angle;
    this.skew = skew;
    width = cheight;
    sizeFactor = 2.0;
    rotated = (textPath != 0 ||
               angle != 0.0);
    // The offset is applied perpendicular to the text direction: at angle 0, x is unchanged and y
    // grows by yOff.
    x = xx - Math.sin(angle) * yOff;
    y = yy + Math.cos(angle) * yOff;
    this.boxWidth = bw;
    this.boxHeight = bh;
    this.text = str;
    this.letterSpacing = letterSpaceVal;
  }

  @Override
  final void draw(Graphics gr,
                  double xs, double ys, double cs) {
    draw(gr, xs, ys, cs, false, null);
  }

  @Override
  final void draw(Graphics gr,
                  double xs, double ys, double cs,
                  boolean simplifiedText, Color overrideStroke) {
    int x1, y1;
    float ch = (float) (height * ys);
    Color st = (overrideStroke != null) ? overrideStroke : strokeColor;

    // ch is the character height in device units; with no colour, or a height of one pixel or
    // less, nothing is drawn and endX/endY keep their previous values.
    if ((st == null) || (ch <= 1.f)) return; // nothing to do, too small for drawing

    Font fo = null;
    FontMetrics Metrics = null;
    Rectangle clip = null;
    // An anchored text continues at the anchor's end point and takes over its box size, so both
    // texts clip to the same box dimensions.
    if (anchor != null) {
      x1 = anchor.endX;
      y1 = anchor.endY;
      boxWidth = anchor.boxWidth;
      boxHeight = anchor.boxHeight;
    } else {
      // Adding .6 before truncating rounds up early: 10.45 becomes 11.
      x1 = (int) (x * xs + .6);
      y1 = (int) (y * ys + .6);
    }

    gr.setColor(st);
    angle = 0.0;
    state = 1;   // baseline
    // Bit 0x80 is the underline flag kept by setFont, so it is masked out of the AWT style.
    gr.setFont(fo = new Font(fontName, style & ~0x80, (int) ch));
    Metrics = gr.getFontMetrics(fo);

    if (boxWidth > 0.0) {
      // The height is rescaled so that the font's full ascent plus descent fills the box; a box 30
      // units high with metrics summing to 20 gives a factor of 1.5, and the font is then rebuilt
      // at that size.
      ch *= (float) (boxHeight * ys /
        (Metrics.getMaxDescent() + Metrics.getMaxAscent()));
      gr.setFont(fo = new Font(fontName, style & ~0x80, (int) ch));
      Metrics = gr.getFontMetrics(fo);
    }
    if (boxWidth > 0.0) {
      // The current clip is saved here and restored once drawing is done.
      clip = gr.getClipBounds();
      int w1 = (int) (boxWidth * xs + .5);
      int e1 = x1;
      // The clip box starts at x1 for left alignment, half the box width to its left when centred,
      // or the full width to its left when right aligned.
      switch (horizontalAlign) {
        case 2:
          e1 -= (w1 / 2);
          break;
        case 3:
          e1 -= w1;
          break;
      }
      gr.clipRect(e1, (int) (y1 - ((state == 1) ? Metrics.getAscent() : ch)), // shift to baseline
                  w1, (int) (boxHeight * ys));
    }
    int textwidth = Metrics.stringWidth(text);
    int l = text.length();
    // cw is the extra gap per character, a letterSpacing fraction of the average character width;
    // a width of 100, 5 characters and spacing 0.2 give cw 4 and a total of 100 + 4*4 = 116.
    double cw = (textwidth * letterSpacing) / l;
    textwidth += (int) ((l - 1) * cw);
    // Path 1 runs leftward, so its width is negated; for paths 2 and 3 the width becomes that of
    // one average character.
    switch (pathType) {
      case 1:
        textwidth = -textwidth;
        break;
      case 2:
      case 3:
        textwidth /= l;
        break;
    }
    int hOff;
    switch (horizontalAlign) {
      case 2:
        hOff = textwidth / 2;
        break;
      case 3:
        hOff = textwidth;
        break;
      default:
        hOff = 0;
        break;
    }
    x1 -= (int) (cosAngle * hOff);
    y1 += (int) (sinAngle * hOff);

    // With no extra spacing and a path of 0 or below, one drawString call draws the whole string.
    if (letterSpacing == 0.0 && pathType <= 0) { // skip positioning characters
      gr.drawString(text, x1, y1); // the basic implementation of drawing string
      endX = x1 + (int) (cosAngle * textwidth);
      endY = y1 + (int) (sinAngle * textwidth);
    } else {
      double sw = 0.0;
      endX = x1;
      endY = y1;
      for (int i = 0; i < l; i++) {
        String s = text.substring(i, i + 1);
        // Paths 0 and 1 step by the gap plus the glyph width, and paths 2 and 3 step by minus the
        // gap plus the height; paths 1 and 2 move before each glyph is drawn, paths 0 and 3 after.
        sw = (pathType < 2) ? (cw + Metrics.stringWidth(s)) : (-(cw + ch));
        if (pathType == 1 || pathType == 2) {
          endX -= (int) (sw * cosAngle);
          endY += (int) (sw * sinAngle);
        }
        gr.drawString(s, endX, endY);
        if (pathType == 0 || pathType == 3) {
          endX += (int) (sw * cosAngle);
          endY -= (int) (sw * sinAngle);
        }
      }
    }
    if (underlined) {
      // l now holds the underline offset, 5% of the height rounded (ch 20 gives 1), and the line
      // is placed that far off the baseline across textwidth.
      StrokeRenderer.drawStrokedLine(gr, x1 + (int) (sinAngle * (l = (int) (ch * 0.05 + .5))),
                                     y1 + (int) (cosAngle * l),
                                     x1 + (int) (cosAngle * textwidth + sinAngle * l),
                                     y1 + (int) (cosAngle * l - sinAngle * textwidth), l);
    }
    if (boxWidth > 0.0) {
      gr.setClip(clip);
    }
  }

  /**
   * Splits an AWT font into its name, its style without bit 0x80, and an underline flag taken from
   * that bit.
   */
  void setFont(Font f) {
    fontName = f.getName();
    style = f.getStyle();
    underlined = (style & 0x80) > 0;
    style &= ~0x80;
  }

}
