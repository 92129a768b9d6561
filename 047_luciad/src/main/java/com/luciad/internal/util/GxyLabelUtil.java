package com.luciad.internal.util;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Static helpers for label editing in GXY views: edit-mode bit arithmetic, point rotation and
 * moving label locations.
 */
public class GxyLabelUtil {

  private static Logger sLogger = LoggerFactory.getLogger(GxyLabelUtil.class.getName());

  private GxyLabelUtil() {
  }

  /**
   * Retrieves the label location from the editable labels layer (into aLabelLocation if it is not null)
   * and sets it on the label editor.
   * Returns true if this operation was attempted, and false if this operation is not applicable to
   * the given parameters.
   */
  public static boolean applyLabelLocation(GXYLabelPainter aPainter,
                                           ILcdGXYLayer aLayer, Object aObject, int aLabelIndex, int aSubLabelIndex,
                                           LabelLocation aLabelLocation,
                                           ILcdGXYView aView) {
    EditableLabelsLayer labelsLayer = EditableLabelsLayer.class.isInstance(aLayer) ? EditableLabelsLayer.class.cast(aLayer) : null;

    if (labelsLayer != null && aPainter instanceof GXYLabelEditor2) {
      // Without a caller-supplied location a fresh one is created from the layer's manager, so the
      // editor always receives a filled-in location.
      LabelLocation labelLocation = (aLabelLocation != null) ? aLabelLocation : labelsLayer.getLabelLocations().createLabelLocation();
      GXYLabelEditor2 editor2 = ((GXYLabelEditor2) aPainter);
      labelsLayer.getLabelLocations().getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aView, labelLocation);
      editor2.setLabelLocation(labelLocation);

      return true;
    } else {
      return false;
    }
  }


  /**
   * The result always has bit 1 set. Bit 2 is added only when the input has 0x20 and the layer is
   * an EditableLabelsLayer that both supports editing and is editable now. Example: 0x20 on such a
   * layer gives 0x23.
   */
  public static int computeEditModes(int aLabelEditMode, ILcdGXYLayer aLayer) {
    int editMode = aLabelEditMode | 1;

    if ((aLabelEditMode & 0x20) != 0 ) {
      EditableLabelsLayer labelsLayer = EditableLabelsLayer.class.isInstance(aLayer) ? EditableLabelsLayer.class.cast(aLayer) : null;

      if (labelsLayer != null && labelsLayer.isEditableSupported()) {
        if (labelsLayer.isEditable()) {
          editMode |= 2;
        }
      }
    }
    return editMode;
  }


  /**
   * p is rotated in place around the rectangle's corner (rect.x, rect.y), so the caller's point is
   * changed by this test.
   */
  public static boolean containsRotatedPoint(Point2D p, double angle, Rectangle rect) {
    GxyLabelUtil.rotatePointAround(angle, rect.x, rect.y, p);
    return rect.contains(p);
  }

  /**
   * Rotates a point around (ctrx, ctry): the point is moved so that the center of rotation is at
   * the origin, rotated over the given angle and moved back. The given point is modified.
   */
  public static void rotateShapeAround(double angle, double ctrx, double ctry, ILcd2DEditablePoint point) {
    point.move2D(point.getX() - ctrx, point.getY() - ctry);
    rotateShape(angle, point);
    point.move2D(point.getX() + ctrx, point.getY() + ctry);
  }

  /**
   * Rotates a point around (ctrx, ctry): the point is moved so that the center of rotation is at
   * the origin, rotated over the given angle and moved back. The given point is modified.
   */
  public static void rotatePointAround(double angle, double ctrx, double ctry, Point2D point) {
    // Example: (2, 1) around (1, 1) with angle pi/2 becomes (1, 0).
    point.setLocation(point.getX() - ctrx, point.getY() - ctry);
    rotatePoint(angle, point);
    point.setLocation(point.getX() + ctrx, point.getY() + ctry);
  }

  /**
   * The applied matrix is the transpose of the one shown, so a positive angle turns (1, 0) into
   * (0, -1). The point is modified.
   */
  public static void rotateShape(double angle, ILcd2DEditablePoint point) {
    double x;
    double y;
    double sinphi = Math.sin(angle);
    double cosphi = Math.cos(angle);
    x = point.getX();
    y = point.getY();

    /*
    [x_sc   = [cos(phi) -sin(phi)] * [x_old]]
              [sin(phi)  cos(phi)]    [y_old]
    */
    // only changing sign of sinPhi
    point.move2D(x * cosphi + y * sinphi,
                 y * cosphi - x * sinphi);
  }

  /**
   * Same transposed rotation as rotateShape: (0, 1) with angle pi/2 becomes (1, 0).
   */
  public static void rotatePoint(double angle, Point2D point) {
    double x;
    double y;
    double sinphi = Math.sin(angle);
    double cosphi = Math.cos(angle);

    /*
    [x_sc   = [cos(phi) -sin(phi)] * [x_old]]
              [sin(phi)  cos(phi)]    [y_old]
    */
    // only changing sign of sinPhi
    x = point.getX();
    y = point.getY();
    point.setLocation(x * cosphi + y * sinphi,
                      y * cosphi - x * sinphi);
  }

  /**
   * Tells whether aShape interacts with aRotatedShape turned by aAngle around its own location. An
   * angle of exactly 0 uses the plain bounds test. Otherwise a box around the rotated corners is
   * tested first, then the rectangle's edges, then whether aShape lies inside the rectangle.
   */
  public static boolean rotatedShapesInteract(ILcdBounds aShape, ILcdBounds aRotatedShape, double aAngle) {
    boolean result;
    if (aAngle == 0) {
      result = aShape.interacts2D(aRotatedShape);
    } else {
      double x = aRotatedShape.getLocation().getX();
      double y = aRotatedShape.getLocation().getY();

      // The corners are ll=(x,y), ur=(x+w,y), ul=(x+w,y+h), lr=(x,y+h). The edge test below pairs
      // them in this cycle, so each pair must stay adjacent.
      Point2D ll = new Point2D.Double(x, y);
      Point2D ur = new Point2D.Double(x + aRotatedShape.getWidth(), y);
      Point2D ul = new Point2D.Double(x + aRotatedShape.getWidth(), y + aRotatedShape.getHeight());
      Point2D lr = new Point2D.Double(x, y + aRotatedShape.getHeight());

      //rotate the corners of the second shape around its location
      rotatePointAround(-aAngle, x, y, ur);
      rotatePointAround(-aAngle, x, y, ul);
      rotatePointAround(-aAngle, x, y, lr);

      // ll is the rotation center and does not move, so it seeds a zero-size box that the other
      // three corners widen.
      ILcd2DEditableBounds newSourceBounds = new TLcdXYBounds(ll.getX(), ll.getY(), 0, 0);
      newSourceBounds.setToIncludePoint2D(ur.getX(), ur.getY());
      newSourceBounds.setToIncludePoint2D(ul.getX(), ul.getY());
      newSourceBounds.setToIncludePoint2D(lr.getX(), lr.getY());

      result = (aShape.interacts2D(newSourceBounds));

      // The box can overlap aShape while the rotated rectangle itself does not, so a positive
      // result is checked again against the four edges and against aShape lying inside it.
      if (result) {
        //make another check for rotated shape:
        // check if one of the edges of the rotated shape is cutting the shape
        Rectangle2D.Double rotationRectangle = new Rectangle2D.Double(aShape.getLocation().getX(), aShape.getLocation().getY(), aShape.getWidth(), aShape.getHeight());
        // check if the shape lies inside the rotated shape, by rotating one of its points back
        Point2D shapePoint = new Point2D.Double(aShape.getLocation().getX(), aShape.getLocation().getY());
        rotatePointAround(aAngle, x, y, shapePoint);
        Rectangle2D.Double unrotatedRectangle = new Rectangle2D.Double(x, y, aRotatedShape.getWidth(), aRotatedShape.getHeight());

        if (!unrotatedRectangle.contains(shapePoint) &&
            !rotationRectangle.intersectsLine(ll.getX(), ll.getY(), lr.getX(), lr.getY()) &&
            !rotationRectangle.intersectsLine(lr.getX(), lr.getY(), ul.getX(), ul.getY()) &&
            !rotationRectangle.intersectsLine(ul.getX(), ul.getY(), ur.getX(), ur.getY()) &&
            !rotationRectangle.intersectsLine(ur.getX(), ur.getY(), ll.getX(), ll.getY())) {
          result = false;
        }
      }

    }
    return result;
  }

  public static String toModeString(int aMode, int[] cModes, String[] aNames) {
    return toModeStringWithDefault(aMode, cModes, aNames, "UNKNOWN");
  }


  /**
   * Joins with " | " the names of every cModes entry whose bits occur in aMode. aNames must be at
   * least as long as cModes. Leftover bits add "UNKNOWN MODE(S)". Example: mode 5 with {1, 2} and
   * {"A", "B"} gives "A | UNKNOWN MODE(S)". Mode 0 gives defaultName.
   */
  public static String toModeStringWithDefault(int aMode, int[] cModes, String[] aNames, String defaultName) {
    String result = "";
    int totalMode = 0;
    for (int i = 0; i < cModes.length; ++i) {
      totalMode |= cModes[i];
      if ((aMode & cModes[i]) != 0) {
        result = appendSeparated(result, aNames[i]);
      }
    }
    if ((aMode & ~totalMode) != 0) {
      result = appendSeparated(result, "UNKNOWN MODE(S)");
    }
    if (result.length() == 0) {
      result = appendSeparated(result, defaultName);
    }
    return result;
  }

  private static String appendSeparated(String result, String name) {
    if (result.length() > 0) {
      result += " | ";
    }
    result += name;
    return result;
  }

  /**
   * True when any bit of the mask is set, not only when all of them are.
   */
  public static boolean hasBits(int aValue, int aMask) {
    return (aValue & aMask) != 0;
  }

  /**
   * Translates a set of edit flags according to an older scheme into a flag set conform to present
   * usage, by replacing each edit flag with its canonical representation.
   */
  public static int toCanonicalFlags(int aBackwardCompatibleFlags) {
    int flags = aBackwardCompatibleFlags;
    flags = replaceFlag(flags, 1, 1);
    flags = replaceFlag(flags, 256, 256);
    flags = replaceFlag(flags, 16, 16);
    flags = replaceFlag(flags, 2, 2);
    flags = replaceFlag(flags, 128, 128);
    flags = replaceFlag(flags, 32, 32);
    flags = replaceFlag(flags, 4, 4);
    flags = replaceFlag(flags, 64, 64);
    return flags;
  }

  /**
   * A multi-bit value is cleared completely as soon as one of its bits matches. Example:
   * replaceFlag(5, 3, 8) gives 12.
   */
  public static int replaceFlag(int aFlags, int aValueToReplace, int aReplacementValue) {
    if (hasBits(aFlags, aValueToReplace)) {
      return (aFlags & (~aValueToReplace)) | aReplacementValue;
    } else {
      return aFlags;
    }
  }

  /**
   * Returns the flag to be used for anchoring the label location according to the specified edit mode.
   */
  public static int computeAnchorFlag(int aEditMode) {
    // Any of these four bits overrides the rest and yields no anchor flag.
    if (hasBits(aEditMode, 0x100)
        || hasBits(aEditMode, 0x80)
        || hasBits(aEditMode, 0x40)
        || hasBits(aEditMode, 4)) {
      return 0;
    } else {
      int anchorFlag = 0;
      // 0x20 wins over 0x10 and 1, so the result is 0, 0x10 or 0x20, never a mix.
      if (hasBits(aEditMode, 0x20)) {
        anchorFlag = 32;
      } else if (hasBits(aEditMode, 0x10)
                 || hasBits(aEditMode, 1)) {
        anchorFlag |= 0x10;
      }
      return anchorFlag;
    }
  }

  /**
   * Computes an anchor point for the object. It checks the edit mode to decide whether the anchoring
   * should be done in world or screen space.
   */
  public static void anchorPainterPoint(Object aObject, Graphics aGraphics, int aEditMode,
                                        ILcdGXYContext aLabelContext, Point aResultPoint) throws TLcdNoBoundsException {
    ILcdGXYPainter painter = aLabelContext.getGXYLayer().getGXYPainter(aObject);
    // A missing painter is reported as NullPointerException, not as GXYException.
    if (painter == null) {
      painter = aLabelContext.getGXYLayer().getGXYPainter(aObject);
      throw new NullPointerException("No valid ILcdGXYPainter found for object " + aObject);

    }
    // The flags always hold 1 plus exactly one of 32 or 16.
    int flags = 1;
    flags |= hasBits(aEditMode, 32) ? 32 : 16;
    painter.anchorPointSFCT(aGraphics, flags, aLabelContext, aResultPoint);
  }

  /**
   * Moves the label location by the displacement of the given context.
   * Returns whether the label location was changed.
   */
  public static boolean translateLabel(Object aObject, GXYLabelEditor2 aLabelEditor, LabelLocation aLabelLocation, Graphics aGraphics, int aEditMode,

                                       ILcdGXYContext aContext, boolean aIsRelativeLocation,
                                       Point aAnchorPoint, Point aLabelAnchorPoint,
                                       boolean aVerbose) {
    boolean labelHasTranslated = false;

    // Checked before anything else, even when there is no displacement.
    if (aObject == null) {
      throw new IllegalArgumentException("The domain object of the label must be specified with setObject()");
    }

    // A zero displacement on both axes leaves the location alone and returns false.
    if (aContext.getDeltaX() != 0 || aContext.getDeltaY() != 0) {
      // Only translate when explicitly allowed
      if (hasBits(aEditMode, 0x40)) {
        if (aLabelLocation != null) {
          try {
            // If the anchor cannot be computed, false is returned before aLabelLocation is
            // changed.
            aLabelEditor.labelAnchorPointSFCT(aGraphics,
                                              0,
                                              aContext,
                                              aLabelAnchorPoint);
          } catch (TLcdNoBoundsException ex) {
            return false;
          }
          // clear the stored location index
          aLabelLocation.setLocationIndex(-1);
          // aLabelAnchorPoint holds the label anchor filled in by the call above.
          int locx = aLabelAnchorPoint.x;
          int locy = aLabelAnchorPoint.y;

          // Without 0x10 the stored value is an offset from aAnchorPoint. Example: label anchor
          // (110, 50), object anchor (100, 40), displacement (5, 0) gives (15, 10). With 0x10 it
          // gives (115, 50).
          if (!hasBits(aLabelLocation.getLabelEditMode(), 0x10)) {
            // Compute the offset of the label relative to the shape
            if (aVerbose) {
              sLogger.trace("Editing with relative positions", aLabelEditor);
            }
            locx -= aAnchorPoint.x;
            locy -= aAnchorPoint.y;
          } else if (aVerbose) {
            sLogger.trace("Editing with absolute positions", aLabelEditor);
          }

          // Add the displacement of the context
          locx += aContext.getDeltaX();
          locy += aContext.getDeltaY();

          aLabelLocation.setLocationX(locx);
          aLabelLocation.setLocationY(locy);
          // Existing mode bits are kept. Bit 1 is added, plus bit 4 for relative locations.
          aLabelLocation.setLabelEditMode(aLabelLocation.getLabelEditMode() | 1 | (aIsRelativeLocation ? 4 : 0));
          labelHasTranslated = true;

        } else {
          sLogger.trace("The label location was null", aLabelEditor);
        }
      } else if (aVerbose) {
        sLogger.trace("Not translating", aLabelEditor);
      }
    } else if (aVerbose) {
      sLogger.trace("No movement", aLabelEditor);
    }
    return labelHasTranslated;
  }
}
