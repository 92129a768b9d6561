package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Abstract base class of the task label painters.
 */
abstract class ALcdMS2525bTaskLabelPainter extends ALcdMilitarySymbolLabelPainter {
  /**
   * This point is reused between calls. computeLabelAngle overwrites it before each read.
   */
  private TLcdXYZPoint labelPosition = new TLcdXYZPoint();

  /**
   * Method gets called by the GXY view.
   *
   * @param aGraphics   The graphics object.
   * @param aMode       The current labeling mode, for instance, SELECT, ANIMATE, EDIT_LABEL, HIGHLIGHT...
   * @param aGXYContext The GXY context.
   */
  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Retrieve the necessary variables
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(_object);
    int pointCount = pointList.getPointCount();
    // The magnitude of the minimum point count is compared, so a negative minimum is treated as
    // its absolute value.
    if (pointCount < Math.abs(TLinSymbologyPainterUtility.getMinimumPointCount(_object))) {
      return;
    }
    String[] labels = retrieveLabels();
    if (labels == null) {
      return;
    }
    try {
      Rectangle2D combinedBounds = combineBounds(labels, aGraphics);
      if (combinedBounds != null) {
        double theta = computeLabelAngle(pointList, combinedBounds, aGXYContext, labelPosition);
        //position modelPoint in GraphicsView
        Graphics graphicsClone = aGraphics.create();
        graphicsClone.translate((int) labelPosition.getX(), (int) labelPosition.getY());
        ((Graphics2D) graphicsClone).rotate(theta);
        // Normalising to [0, 2π) only affects the readability test below. The rotation already
        // applied is unchanged by a full turn.
        if (theta < 0) {
          theta += 2 * Math.PI;
        }
        // Keep the text readable by turning it upside down when it points to the left.
        boolean revert = theta > Math.PI / 2 && theta < (3 * Math.PI / 2);
        if (revert) {
          ((Graphics2D) graphicsClone).rotate(Math.PI);
          // After the extra half turn the text must extend left of the anchor. -width - 2 mirrors
          // the 2 px gap used in the other branch. Both branches use -height / 2 to centre the
          // block vertically on the anchor.
          drawLabelsAutoSize(graphicsClone, labels, -(int) combinedBounds.getWidth() - 2, -((int) combinedBounds.getHeight() / 2), true);
        } else {
          drawLabelsAutoSize(graphicsClone, labels, 2, -((int) combinedBounds.getHeight() / 2), true);
        }
        graphicsClone.dispose();
      }
    } catch (TLcdOutOfBoundsException e) {
      // The label is not painted.
    }
  }

  /**
   * Method gets called by the GXY view.
   *
   * @param aGraphics     The graphics object.
   * @param aMode         The current label placement mode, for instance SELECT, ANIMATE, EDIT_LABEL...
   * @param aGXYContext   The GXY context.
   * @param aRectangleSFCT The rectangle for the label - must be in screen coordinates.
   *
   * @return the rotation angle of the label.
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                                Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Retrieve the necessary variables
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(_object);
    int pointCount = pointList.getPointCount();
    if (pointCount < Math.abs(TLinSymbologyPainterUtility.getMinimumPointCount(_object))) {
      // The rectangle is left untouched here, and 0.0 is returned as the rotation.
      return 0.0;
    }
    String[] labels = retrieveLabels();
    if (labels == null) {
      return 0.0;
    }
    try {
      Rectangle2D combinedBounds = combineBounds(labels, aGraphics);
      if (combinedBounds != null) {
        // Get position for label
        double theta = computeLabelAngle(pointList, combinedBounds, aGXYContext, labelPosition);
        // Calculate the drawing size
        aRectangleSFCT.setLocation(((int) labelPosition.getX() - (int) (Math.sin(-theta) * combinedBounds.getHeight() / 2)),
                                 (int) labelPosition.getY() - (int) (Math.cos(-theta) * combinedBounds.getHeight() / 2));
        aRectangleSFCT.setSize((int) combinedBounds.getWidth(), (int) combinedBounds.getHeight());
        // Return the rotation angle for this label.
        return theta;
      }
    } catch (TLcdOutOfBoundsException e) {
      // No bounds can be computed.
    }
    // No bounds returned
    return 0.0;
  }

  /**
   * Returns the combined bounds of the non-empty labels stacked as a multiline label, or null if there are none.
   */
  private Rectangle2D combineBounds(String[] aLabels, Graphics aGraphics) {
    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D combinedBounds = null;
    for (String label : aLabels) {
      Rectangle2D stringBounds = null;
      // Null and whitespace-only labels take no space.
      if (label != null && label.trim().length() > 0) {
        stringBounds = fm.getStringBounds(label, aGraphics);
      }
      if (stringBounds != null) {
        if (combinedBounds == null) {
          combinedBounds = stringBounds;
        } else {
          // The lines are stacked: width is the widest line and height the sum of all heights. The
          // first line's origin is kept. Example: "AB" (20×12), null and "CDEF" (40×12) give
          // 40×24.
          double width = Math.max(stringBounds.getWidth(), combinedBounds.getWidth());
          double height = stringBounds.getHeight() + combinedBounds.getHeight();
          combinedBounds.setFrame(combinedBounds.getX(), combinedBounds.getY(), width, height);
        }
      }
    }
    return combinedBounds;
  }

  /**
   * Method to retrieve the labels which should be displayed.
   */
  protected abstract String[] retrieveLabels();

  /**
   * Stores the position of the label in aModelPoint and returns the rotation angle of the label.
   */
  protected abstract double computeLabelAngle(ILcdPointList pointList, Rectangle2D combinedBounds, ILcdGXYContext aGXYContext,
                                              ILcd2DEditablePoint aModelPoint) throws TLcdOutOfBoundsException;
}
