/*
 * Holds what a CGM parse produces: the picture list, fonts, the current picture and line symbol,
 * and the end-of-file flag. createReader picks the text or binary reader from the first byte. That
 * reader then calls setName, addPicture, addFont and markEnd as it goes. Drawing, hit testing and
 * text replacement later walk the pictures in list order.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class CgmDocument extends CgmDocumentBase {

  CgmPictureSource styleSource;

  LineRenderer currentSymbol = null;
  IconShapeBuilder currentPicture = null;
  Vector<IconShapeBuilder> pictures = null;
  boolean endOfFile = false;

  String filename;
  int hitIndex;

  Vector fonts = new Vector(5, 2);
  boolean finished = false;
  Component component;
  InputStream is = null;
  CgmReaderBase reader = null;
  int flags = 0;

  protected CgmDocument(Component component, String fileName) {
    pictures = new Vector<IconShapeBuilder>(5, 2);
    this.component = component;
    filename = fileName;
  }

  public Vector<IconShapeBuilder> getPictures() {
    return pictures;
  }

  /**
   * The family is the text before the first space, style words are matched anywhere, and the size
   * is always 12: "Helvetica Bold Italic" gives Helvetica with BOLD|ITALIC.
   */
  final void addFont(String fontSpec) {
    int fontStyle = 0;
    int spaceIndex = fontSpec.indexOf((int) ' ');

    if (spaceIndex >= 0) {
      if (fontSpec.indexOf("Bold") >= 0) {
        fontStyle = Font.BOLD;
      }
      if (fontSpec.indexOf("Italic") >= 0) {
        fontStyle |= Font.ITALIC;
      }
      if (fontSpec.indexOf("Underline") >= 0) {
        // Sets an extra style bit beyond Font's own flags when "Underline" appears.
        fontStyle |= 0x80;
      }
      fonts.addElement(new Font(fontSpec.substring(0, spaceIndex), fontStyle, 12));
    } else {
      fonts.addElement(new Font(fontSpec, fontStyle, 12));
    }
  }

  final void setName(String name) {
    // Clearing the flag lets the reader's element loop go on after an earlier end.
    endOfFile = false;
    this.name = name;
  }

  final void addPicture(String name) {
    currentPicture = new IconShapeBuilder(this, name);
    pictures.addElement(currentPicture);
  }

  final void markEnd() {
    endOfFile = true;
  }

  /**
   * Check whether a point is inside a shape
   *
   * @param px X-coordinate of the point to be checked
   * @param py Y-coordinate of the point to be checked
   */
  final CgmDocument hitTest(double px, double py) {
    // Pictures are walked from last to first; once one reports a hit, the shape counts of the
    // earlier pictures are added. A hit on shape 1 of B after A's 3 shapes yields 4.
    hitIndex = -1;
    for (int i = pictures.size() - 1; i >= 0; i--) {
      IconShapeBuilder pic = pictures.elementAt(i);
      if (hitIndex < 0) {
        hitIndex = pic.indexAt(px, py);
      } else {
        hitIndex += pic.shapes.size();
      }
    }

    return (hitIndex >= 0) ? this : null;
  }

  final void finishReading() {
    // Repeated calls do nothing; an error while closing is ignored.
    if (!finished) {
      if (is != null) {
        try {
          is.close();
        } catch (IOException ioe) {
        }
        is = null;
      }
      reader = null;
      finished = true;
    }
  }

  void createReader(DataInputStream dis)
          throws IOException {
    // Peeks at one byte and rewinds; if the stream cannot mark, firstByte stays 0 and the binary
    // reader is used.
    byte firstByte = 0;
    if (dis.markSupported()) {
      dis.mark(1);
      firstByte = dis.readByte();
      dis.reset();
    }
    if (firstByte == 'B') {
      // Both readers parse in their constructors, so the document is filled before createReader
      // returns.
      reader = new TextCgmReader(dis, this);
    } else {
      reader = new BinaryCgmReader(dis, this);
    }
  }

  final void draw(Graphics g, double factorX, double factorY, double vis) {
    for (int i = 0; i < pictures.size(); i++) {
      pictures.elementAt(i).draw(g, factorX, factorY, vis);
    }
  }

  final void draw(Graphics g, double factorX, double factorY, double vis, boolean fixed, Color forcedColor) {
    for (int i = 0; i < pictures.size(); i++) {
      pictures.elementAt(i).draw(g, factorX, factorY, vis, fixed, forcedColor);
    }
  }

  @Override
  final int setText(int n, String txt) {
    // A running counter is passed through each picture's setText, and the walk stops at the first
    // negative result.
    int k = n;
    for (int i = 0; i < pictures.size(); i++) {
      k = pictures.elementAt(i).setText(k, txt);
      if (k < 0) {
        break;
      }
    }
    return k;
  }

  @Override
  protected void addTransformed(double x1, double y1, double x2, double y2) {
    // set the current matrix
    applyMatrix(computeMatrix(x1, y1, x2, y2));
  }
}
