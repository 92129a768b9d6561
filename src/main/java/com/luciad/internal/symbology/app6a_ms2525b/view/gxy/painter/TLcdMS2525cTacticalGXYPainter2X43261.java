package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * <p>Painter implementation that draws a box with the label "PPA" on each of its sides.</p>
 */
class TLcdMS2525cTacticalGXYPainter2X43261 extends TLcdMS2525bTacticalGXYPainter2X3193 {

  @Override
  public void paintLine(Graphics aGraphics,
                              int aMode,
                              ILcdPointList aPointList,
                              double aWidth,
                              ILcdGXYContext aContext) throws TLcdOutOfBoundsException {

    // A box that cannot be transformed paints nothing, and neither do labels or outline.
    ILcdModelXYWorldTransformation modelWorldTransformation = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewWorldTransformation = aContext.getGXYViewXYWorldTransformation();
    int[] bufferDeco;
    try {
      bufferDeco = computeLineGeometry(aPointList, aWidth,
               modelWorldTransformation,
               viewWorldTransformation);
    } catch (TLcdOutOfBoundsException e) {
      bufferDeco = null;
    }
    if (bufferDeco == null) return;

    double angle = computeLabelAngle(bufferDeco);
    // bufferDeco[4] is used as half the box height and [5] as its length along the direction in
    // [0],[1].
    int height = bufferDeco[4];
    int width = bufferDeco[5];
    Rectangle rectangle = new Rectangle(0, -height, width, 2 * height);

    ILcdGXYView view = aContext.getGXYView();
    int maxDimension = Math.max(view.getWidth(), view.getHeight());
    // The clip is applied in the box's translated and rotated frame. It spans -max..2*max on both
    // axes, and outline parts beyond it are not drawn.
    Area clippingArea = new Area(new Rectangle2D.Double(-maxDimension,
                                                        -maxDimension,
                                                        3 * maxDimension,
                                                        3 * maxDimension));
    // Labels must be drawn first, because they subtract their areas from the clip the outline
    // uses.
    drawLabelCopies(aGraphics, bufferDeco, rectangle, angle, clippingArea);
    drawOutline(aGraphics, bufferDeco, rectangle, angle, clippingArea);
  }

  /**
   * Draws multiple copies of the label around the specified rectangle, at the specified
   * angle. Additionally, subtracts the text areas from the parameter area.
   *
   * @param aGraphics           the graphics to paint to.
   * @param aBufferDeco         the bufferDeco object as returned by {@link #computeBufferDeco}.
   * @param aRectangle          the bounding rectangle of the object where the label is to be painted.
   * @param aAngle              the angle at which the label are to be painted.
   * @param aClippingAreaSFCT   area representing the area to be painted upon, this area will have
   *                            text areas subtracted from it
   */
  private void drawLabelCopies(Graphics aGraphics,
                               int[] aBufferDeco,
                               Rectangle aRectangle,
                               double aAngle,
                               Area aClippingAreaSFCT) {

    //Measure the label
    FontMetrics fontMetrics = aGraphics.getFontMetrics();
    Rectangle2D stringBounds = fontMetrics.getStringBounds(getLabel(), aGraphics);
    double stringWidth = stringBounds.getWidth();
    double stringHeight = stringBounds.getHeight();

    // A copy, so the translation, rotation and colour do not leak into the caller's graphics.
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      tempGraphics.setStroke(getStroke());
      tempGraphics.setColor(getStyle().getLabelColor());
      tempGraphics.translate(aBufferDeco[2], aBufferDeco[3]);
      tempGraphics.rotate(aAngle);
      //Rotate the label by 180 degrees if it would be read upside down
      if (aAngle > Math.PI / 2.0f || aAngle < -Math.PI / 2.0f) {
        tempGraphics.translate(aRectangle.getWidth() / 2.0f, 0);
        tempGraphics.rotate(Math.PI);
        tempGraphics.translate(-aRectangle.getWidth() / 2.0f, 0);
      }

      //Draw at the left and right ends of the box
      int x = -(int) (stringWidth / 2.0f);
      // A baseline a quarter of the text height down centres the text roughly on the edge.
      int y = (int) (stringHeight / 4.0f);
      drawLabelAt(tempGraphics, x, y, (int) stringWidth, (int) stringHeight, aClippingAreaSFCT);
      // Example: a string 24 wide on a box 100 long gives x=-12 and x=88, centred on both ends.
      x = -(int) ((stringWidth / 2.0f) - aRectangle.getWidth());
      drawLabelAt(tempGraphics, x, y, (int) stringWidth, (int) stringHeight, aClippingAreaSFCT);
      //Draw at the top and bottom centers of the box
      x = -(int) ((stringWidth / 2.0f) - (aRectangle.getWidth() / 2.0f));
      y = (int) ((stringHeight / 4.0f) - (aRectangle.getHeight() / 2.0f));
      drawLabelAt(tempGraphics, x, y, (int) stringWidth, (int) stringHeight, aClippingAreaSFCT);
      y = (int) ((stringHeight / 4.0f) + (aRectangle.getHeight() / 2.0f));
      drawLabelAt(tempGraphics, x, y, (int) stringWidth, (int) stringHeight, aClippingAreaSFCT);
    } finally {
      tempGraphics.dispose();
    }
  }


  private void drawLabelAt(Graphics2D aGraphics, int aX, int aY, int aStringWidth, int aStringHeight, Area aClippingAreaSFCT) {
    aGraphics.drawString(getLabel(), aX, aY);
    // drawString's y is the baseline, so the box starts one text height above it. It is padded by
    // 2 pixels on every side.
    Area area = new Area(new Rectangle(aX - 2, aY - aStringHeight - 2, aStringWidth + 4, aStringHeight + 4));
    aClippingAreaSFCT.subtract(area);
  }

  private double computeLabelAngle(int[] aBufferDeco) {
    int dx = aBufferDeco[0];
    int dy = aBufferDeco[1];
    return TLinSymbologyPainterUtility.calculatePolarAngle(dx, dy);
  }

  /**
   * Ensures that a "box" is drawn around the object of interest at the specified position and angle.
   *
   * @param aGraphics   the graphics to paint to.
   * @param aBufferDeco the bufferDeco object as returned by {@link #computeBufferDeco}
   * @param aRectangle  the bounding rectangle of the object where the label is to be painted.
   * @param aAngle      the angle at which the label are to be painted.
   * @param aClippingArea   area representing the area to be painted upon
   */
  private void drawOutline(Graphics aGraphics,
                           int[] aBufferDeco,
                           Rectangle aRectangle,
                           double aAngle,
                           Area aClippingArea) {

    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      tempGraphics.setStroke(getStroke());
      tempGraphics.translate(aBufferDeco[2], aBufferDeco[3]);
      tempGraphics.rotate(aAngle);
      if (aClippingArea != null) tempGraphics.setClip(aClippingArea);
      tempGraphics.draw(aRectangle);
    } finally {
      tempGraphics.dispose();
    }
  }


  private String getLabel() {
    return "PPA";
  }
}
