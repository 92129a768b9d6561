/*
 * Lays out and paints a multi-line TextShape that is rotated by the shape's angle. When offsetY
 * and fontSize are both positive, the label is also scaled so those model lengths match view
 * pixels. placeLabel projects three model points to the view, derives the rotation and a scaled
 * font, lays out the lines and turns the box corners into view space. It stores the font and
 * transform that paintLabel uses later, so paintLabel depends on a previous successful placeLabel.
 * The owner's modelPoint, viewPoint and scratchPoint are overwritten during placement.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.TextShape;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelStyle;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Text label implementation that scales and rotates the text
 * with an affine transform derived from the text shape.
 */

class RotatedTextLabel extends AbstractTextLabel {

  /**
   * labelTransform, corners and labelFont are written by placeLabel and read by paintLabel.
   */
  private AffineTransform labelTransform = new AffineTransform();
  /**
   * Holds the four box corners as interleaved x, y pairs, so the transform can be applied in one
   * call.
   */
  private double[] corners = new double[8];
  private Font labelFont;

  final TextEditor owner;

  RotatedTextLabel( TextEditor fontTextEditor ) {
    super();
    this.owner = fontTextEditor;
  }

  @Override
  public boolean isRotatable() {
    return true;
  }

  @Override
  public boolean isScalable() {
    return true;
  }

  @Override
  public boolean isTransformed() {
    return true;
  }

  @Override
  public boolean placeLabel(TextShape labelShape, int margin, Graphics g, ILcdGXYContext labelContext, int[] xpoints, int[] ypoints)
      throws TLcdOutOfBoundsException {

    String text = labelShape.getText();
    // Empty or null text is rejected before any stored state changes.
    if (text == null || text.length() == 0)
      return false;

    Font originalFont = g.getFont();
    FontMetrics fm = g.getFontMetrics(originalFont);

    ILcdModelXYWorldTransformation transformation = labelContext.getModelXYWorldTransformation();
    LabelStyle labelStyle = labelContext.getGXYViewXYWorldTransformation();

    double rot = labelShape.getRotAngle() * (Math.PI / 180.0);
    double cosRot = Math.cos(rot);
    double sinRot = Math.sin(rot);

    double offsetY = labelShape.getOffsetY();
    double fontSize = labelShape.getFontSize();
    // Scaling applies only when both offsetY and fontSize are positive. Otherwise both become 1,
    // so the view rotation can still be measured while the font stays unscaled.
    boolean transformFont = !(offsetY <= 0. || fontSize <= 0.);

    // Correct invalid offset/fontSize
    if (!transformFont) {
      offsetY = 1;
      fontSize = 1;
    }

    // The label's origin is the shape location projected into the view.
    transformation.modelPoint2worldSFCT(labelShape.getLocation(), owner.modelPoint);
    labelStyle.projectShape(owner.modelPoint, owner.viewPoint);
    double originX = owner.viewPoint.getX();
    double originY = owner.viewPoint.getY();

    owner.scratchPoint.move2D(labelShape.getLocation());
    // The top point is the location moved by offsetY along the rotation direction. At 0 degrees
    // with offsetY 10 that is (x+10, y).
    owner.scratchPoint.translate2D(cosRot * offsetY, sinRot * offsetY);
    transformation.modelPoint2worldSFCT(owner.scratchPoint, owner.modelPoint);
    labelStyle.projectShape(owner.modelPoint, owner.viewPoint);
    double topX = owner.viewPoint.getX();
    double topY = owner.viewPoint.getY();

    owner.scratchPoint.move2D(labelShape.getLocation());
    // The left point is the location moved by fontSize at right angles to that direction. At 0
    // degrees that is (x, y+fontSize).
    owner.scratchPoint.translate2D(-sinRot * fontSize, cosRot * fontSize);
    transformation.modelPoint2worldSFCT(owner.scratchPoint, owner.modelPoint);
    labelStyle.projectShape(owner.modelPoint, owner.viewPoint);
    double leftX = owner.viewPoint.getX();
    double leftY = owner.viewPoint.getY();

    double offsetYVecXView = topX - originX;
    double offsetYVecYView = topY - originY;
    // The rotation is measured after projection, so the label follows the angle the view shows and
    // not the raw model angle.
    double offsetViewRot = Math.atan2(offsetYVecYView, offsetYVecXView);

    Font finalFont;
    if (!transformFont) {
      finalFont = originalFont;
    }
    else {
      double offsetLen = Math.sqrt(offsetYVecXView * offsetYVecXView + offsetYVecYView * offsetYVecYView);
      // ensure that the label has a reasonable size
      if (offsetLen < 2.0 || offsetLen > 1000.) {
        return false;
      }

      // Example: an offset of 40 pixels and an 'M' that is 10 pixels wide give a horizontal scale
      // of 4.
      double viewXScale = offsetLen / fm.charWidth('M'); // scale so that the width of 'M' matches the offset length

      // Fit the text in the specified area,
      //by scaling the text horizontally based on the length of the longest line
      if (owner.fitTextInArea) {
        String longestLine = Arrays.stream(splitLines(text))
                                   .max(Comparator.comparing(String::length))
                                   .orElse("");

        viewXScale = offsetLen / ((double)fm.stringWidth(longestLine) / longestLine.length());
      }

      double offsetXVecXView = leftX - originX;
      double offsetXVecYView = leftY - originY;
      // The perpendicular vector sets the vertical scale. A length of 30 against a font height of
      // 15 gives 2.
      offsetLen = Math.sqrt(offsetXVecXView * offsetXVecXView + offsetXVecYView * offsetXVecYView);
      // ensure that the label has a reasonable size
      if (offsetLen < 2.0 || offsetLen > 1000.) {
        return false;
      }

      double viewYScale = offsetLen / fm.getHeight();

      finalFont = originalFont.deriveFont(AffineTransform.getScaleInstance(viewXScale, viewYScale));
    }

    FontMetrics finalFm = g.getFontMetrics(finalFont);
    // Layout uses the scaled metrics, so the box is sized for the font that will be drawn.
    layoutLines(labelShape, finalFm, margin, xpoints, ypoints);

    //store some state
    labelFont = finalFont;
    // Translation first, then rotation, so a local point (x, y) ends up rotated about the origin
    // and then placed at it.
    labelTransform.setToTranslation(originX, originY);
    labelTransform.rotate(offsetViewRot);

    // Copies the local box into corners, transforms it, then rounds the results back into the same
    // arrays, so callers get the corners in view space.
    int q = 0;
    for (int i = 0; i < 4; i++) {
      corners[q++] = xpoints[i];
      corners[q++] = ypoints[i];
    }

    //transform corners of bounding box
    labelTransform.transform(corners, 0, corners, 0, 4);
    q = 0;
    for (int i = 0; i < 4; i++) {
      xpoints[i] = (int)Math.round(corners[q++]);
      ypoints[i] = (int)Math.round(corners[q++]);
    }
    return true;
  }

  @Override
  public void paintLabel(Graphics g) {
    // Needs a Graphics2D, and puts back the caller's font and transform after drawing.
    Graphics2D g2d = ((Graphics2D)g);

    Font originalFont = g2d.getFont();
    g2d.setFont(labelFont);

    AffineTransform originalTransform = g2d.getTransform();
    // Composes the label transform with the current one instead of replacing it.
    g2d.transform(labelTransform);

    drawLines(g);

    g2d.setTransform(originalTransform);
    g2d.setFont(originalFont);
  }
}
