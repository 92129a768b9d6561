/*
 * Holds the pages of a decoded metafile plus document-level attributes. While decoding, the
 * decoder calls beginMetafile, beginPicture, addFont and endMetafile. Painting, hit testing and
 * picture-mark lookup then walk the pages in order. initDecoder chooses the clear-text or binary
 * decoder, and close releases the stream and decoder once.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class CgmDocument extends CgmAttributes
{
  RenderContext resources;
  StyledLine lineStyle = null;
  CgmPage currentPicture = null;
  Vector<CgmPage> pictures = null;
  boolean endReached = false;
  String documentName;
  int hitIndex;
  Vector fonts = new Vector<Font>(5, 2);
  boolean closed = false;
  Component component;
  InputStream stream = null;
  CgmCommandReader decoder = null;
  int currentIndex = 0;

  protected CgmDocument(Component component, String file)
  {
    pictures = new Vector<CgmPage>(5, 2);
    this.component = component;
    documentName = file;
  }

  public Vector<CgmPage> getPages()
  {
    return pictures;
  }

  /**
   * The text before the first space is the family, and style words are looked for anywhere in the
   * name. "Helvetica Bold Italic" gives family Helvetica with BOLD|ITALIC at size 12. Names with
   * no space are always plain.
   */
  final void addFont(String fontName)
  {
    int fontStyle = Font.PLAIN;
    int spacePos = fontName.indexOf(' ');
    if (spacePos>=0)
    {
      if (fontName.indexOf("Bold")>=0)
        fontStyle |= Font.BOLD;
      if (fontName.indexOf("Italic")>=0)
        fontStyle |= Font.ITALIC;
      if (fontName.indexOf("Underline")>=0)
        fontStyle |= 0x80; // underline flag
      fonts.addElement(new Font(fontName.substring(0, spacePos), fontStyle, 12));
    }
    else
      fonts.addElement(new Font(fontName, fontStyle, 12));
  }

  final void beginMetafile(String beginString)
  {
    endReached = false;
    this.name = beginString;
  }

  /**
   * The new page becomes the target of all later primitives and is appended after the earlier
   * pages.
   */
  final void beginPicture(String pictureString)
  {
    currentPicture = new CgmPage(this, pictureString);
    pictures.addElement(currentPicture);
  }

  final void endMetafile()
  {
    endReached = true;
  }

  /**
   * Pages are scanned from last to first. The first hit gives an index within that page, and the
   * primitive count of each earlier page is then added, which gives an index across all pages.
   * With page sizes 3 and 4 and a hit at index 1 of the second page, the result is 1 + 3 = 4.
   */
  final CgmDocument hitTest(double cx, double cy)
  {
    hitIndex = -1;
    for (int i=pictures.size()-1; i>=0; i--)
    {
      CgmPage page = pictures.elementAt(i);
      if (hitIndex<0)
        hitIndex = page.hitTest(cx, cy);
      else
        hitIndex += page.primitives.size();
    }
    return hitIndex>=0 ? this : null;
  }

  /**
   * Does its work only once; later calls do nothing.
   */
  final void close()
  {
    if (!closed)
    {
      if (stream!=null)
      {
        try { stream.close(); } catch (IOException e) {}
        stream = null;
      }
      decoder = null;
      closed = true;
    }
  }

  /**
   * Peeks at one byte only when the stream supports mark/reset: 'B' selects the clear-text
   * decoder. Any other byte, or a stream without mark support, gets the binary decoder, and that
   * decoder starts reading in its constructor.
   */
  void initDecoder(DataInputStream in) throws IOException
  {
    byte signature = 0;
    if (in.markSupported())
    {
      in.mark(1);
      signature = in.readByte();
      in.reset();
    }
    if (signature=='B')
      decoder = new CgmClearTextDecoder(in, this);
    else
      decoder = new CgmBinaryDecoder(in, this);
  }

  final void paint(Graphics gr, double zi, double imgW, double imgH)
  {
    for (int i=0; i<pictures.size(); i++)
      pictures.elementAt(i).paint(gr, zi, imgW, imgH);
  }

  final void paintWithColour(Graphics gr, double zi, double imgW, double imgH, boolean fill, Color col)
  {
    for (int i=0; i<pictures.size(); i++)
      pictures.elementAt(i).paintWithColour(gr, zi, imgW, imgH, fill, col);
  }

  /**
   * Passes a running index through each page in turn and stops as soon as a page returns a
   * negative value.
   */
  @Override
  final int findIndex(int count, String picmark)
  {
    int index = count;
    for (int iterator=0; iterator<pictures.size(); iterator++)
    {
      index = pictures.elementAt(iterator).findIndex(index, picmark);
      if (index<0)
        break;
    }
    return index;
  }

  /**
   * Called for the VDC extent; computeBounds can be overridden to change how the bounds are
   * derived before setParams applies them.
   */
  @Override
  protected void drawPrimitive(double x1, double y1, double x2, double y2)
  {
    double[] bounds = computeBounds(x1, y1, x2, y2);
    setParams(bounds);
  }
}
