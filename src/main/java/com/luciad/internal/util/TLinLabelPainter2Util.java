package com.luciad.internal.util;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.lang.ref.WeakReference;

/**
 * Helper methods to adapt old style <code>ILcdGXYLabelPainter</code> calls to the new style
 * <code>ILcdGXYLabelPainter2</code>, and to work with label painter modes.
 */
public class TLinLabelPainter2Util {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinLabelPainter2Util.class.getName());

  private TLinLabelPainter2Util() {
  }

  /**
   * Passes the label location stored in the layer to the given label painter.
   * If the layer does not support editable labels or the painter is not an {@link ILcdGXYLabelPainter2},
   * the {@link ILcdGXYLabelPainter} is not modified.
   *
   * @param aLabelPainter     the label painter (must support {@link ILcdGXYLabelPainter2}).
   * @param aLayer            the layer holding the label.
   * @param aObject           the domain object who's label should be edited.
   * @param aLabelIndex       the index of the label. If only one label is attached to the object, set this to 0.
   * @param aSubLabelIndex    the sub index of the label. If the label is not composed of multiple sub-labels,
   *                          set this to 0.
   * @param aWorkingLocation  a location to be used internally, or null to create a new one.
   * @param aGXYView          the view for which the labels need to be positioned.
   * @return true if the painter was properly updated, false otherwise.
   */
  public static boolean setLabelLocation(ILcdGXYLabelPainter aLabelPainter,
                                         ILcdGXYLayer aLayer,
                                         Object aObject,
                                         int aLabelIndex,
                                         int aSubLabelIndex,
                                         TLcdLabelLocation aWorkingLocation,
                                         ILcdGXYView aGXYView) {
    // Only editable-label layers store locations; any other layer or an old-style painter leaves
    // the painter untouched and yields false.
    ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aLayer, ILcdGXYEditableLabelsLayer.class);
    if (labels_layer != null && aLabelPainter instanceof ILcdGXYLabelPainter2) {
      TLcdLabelLocation location;
      if (aWorkingLocation == null) {
        // Without a working location a fresh one is created on every call, so callers in loops
        // should pass their own to avoid allocating.
        location = labels_layer.getLabelLocations().createLabelLocation();
      } else {
        location = aWorkingLocation;
      }
      ILcdGXYLabelPainter2 painter2 = (ILcdGXYLabelPainter2) aLabelPainter;
      // The stored location is written into the given location object before the painter receives
      // it, so that object is overwritten on every call.
      labels_layer.getLabelLocations().getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aGXYView, location);
      painter2.setLabelLocation(location);
      return true;
    } else {
      return false;
    }
  }


  /**
   * Converts old {@link ILcdGXYLabelPainter label painter} selection style to the new selection marker mode.
   *
   * @param aOldMode the old mode.
   * @param aLayer   the layer, in order to know if labels layer convert a "translate" mode (would be possible if layer is editable).
   * @return the new selection mode.
   */
  public static int convertOldMode2NewMode(int aOldMode, ILcdGXYLayer aLayer) {
    // Bit 1 is always set in the result, whatever the old mode held; all other old bits pass
    // through unchanged.
    int new_mode = aOldMode | 1;
    // Old bit 0x20 becomes new bit 2 only when the layer can really edit labels, so a read-only
    // layer never reports a translate mode.
    if ((aOldMode & 0x20) != 0) {
      ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(aLayer, ILcdGXYEditableLabelsLayer.class);
      if (labels_layer != null && labels_layer.isEditableSupported() && labels_layer.isEditable()) {
        new_mode = new_mode | 2;
      }
    }
    return new_mode;
  }

  /**
   * Despite the name, only aPoint is changed: it is unrotated about the bounds' top-left corner
   * and then tested against the unrotated bounds.
   */
  public static boolean isPointInRotatedBoundsSFCT(Point2D aPoint, double aRotation, Rectangle aBounds) {
    rotatePoint(aRotation, aBounds.x, aBounds.y, aPoint);
    return aBounds.contains(aPoint);
  }

  /**
   * Moves the pivot to the origin, unrotates there, then moves back; the three steps must stay in
   * this order.
   */
  public static void rotatePoint(double aRotation, double aPivotX, double aPivotY, ILcd2DEditablePoint aPointSFCT) {
    aPointSFCT.move2D(aPointSFCT.getX() - aPivotX, aPointSFCT.getY() - aPivotY);
    rotatePoint(aRotation, aPointSFCT);
    aPointSFCT.move2D(aPointSFCT.getX() + aPivotX, aPointSFCT.getY() + aPivotY);
  }

  public static void rotatePoint(double aRotation, double aPivotX, double aPivotY, Point2D aPointSFCT) {
    aPointSFCT.setLocation(aPointSFCT.getX() - aPivotX, aPointSFCT.getY() - aPivotY);
    rotatePoint(aRotation, aPointSFCT);
    aPointSFCT.setLocation(aPointSFCT.getX() + aPivotX, aPointSFCT.getY() + aPivotY);
  }

  /**
   * Reverses a rotation of "aRotation" radians around point (0, 0).
   *
   * @param aRotation  the rotation angle in radians.
   * @param aPointSFCT the value to be modified.
   */
  public static void rotatePoint(double aRotation, ILcd2DEditablePoint aPointSFCT) {
    double sin = Math.sin(aRotation);
    double cos = Math.cos(aRotation);
    double x = aPointSFCT.getX();
    double y = aPointSFCT.getY();
    // Rotation by minus aRotation: with aRotation = pi/2 the point (1, 0) becomes about (0, -1).
    aPointSFCT.move2D(x * cos + y * sin, y * cos - x * sin);
  }

  /**
   * Reverses a rotation of "aRotation" radians around point (0, 0).
   *
   * @param aRotation  the rotation angle in radians.
   * @param aPointSFCT the value to be modified.
   */
  public static void rotatePoint(double aRotation, Point2D aPointSFCT) {
    double sin = Math.sin(aRotation);
    double cos = Math.cos(aRotation);
    double x = aPointSFCT.getX();
    double y = aPointSFCT.getY();
    // Same formula as the editable-point overload; x and y are read before the write so both use
    // the original coordinates.
    aPointSFCT.setLocation(x * cos + y * sin, y * cos - x * sin);
  }

  /**
   * Constructs a textual representation of an int in which some bits are posivle for some behavior.
   *
   * @param aMode     the integer containing the information.
   * @param aModes    the possible bits set on the integer.
   * @param aStrings  the textual representation corresponding to aModes.
   * @return the textual representation.
   */
  public static String modeAsString(int aMode, int[] aModes, String[] aStrings) {
    return modeAsString(aMode, aModes, aStrings, "UNKNOWN");
  }

  /**
   * Constructs a textual representation of an int in which some bits are posivle for some behavior.
   *
   * @param aMode     the integer containing the information.
   * @param aModes    the possible bits set on the integer.
   * @param aStrings  the textual representation corresponding to aModes.
   * @param aUnknownMode given String is appended if the mode did not have any bits set.
   * @return the textual representation.
   */
  public static String modeAsString(int aMode, int[] aModes, String[] aStrings, String aUnknownMode) {
    // aModes and aStrings are paired by index; aStrings must be at least as long as aModes.
    StringBuffer mode = new StringBuffer();
    int total_mode = 0;
    for (int i = 0; i < aModes.length; i++) {
      total_mode |= aModes[i];
      if ((aMode & aModes[i]) != 0) {
        appendWithSeparator(mode, aStrings[i]);
      }
    }
    // Bits of aMode covered by no entry of aModes add an extra "UNKNOWN MODE(S)" part, e.g. mode 5
    // with modes {1} gives "A | UNKNOWN MODE(S)".
    if ((aMode & ~total_mode) != 0) {
      appendWithSeparator(mode, "UNKNOWN MODE(S)");
    }
    // The fallback text is used only when no part was appended, so a zero mode gives just
    // aUnknownMode.
    if (mode.length() == 0) {
      appendWithSeparator(mode, aUnknownMode);
    }
    return mode.toString();
  }

  private static void appendWithSeparator(StringBuffer aBufferSFCT, String aToAppend) {
    if (aBufferSFCT.length() > 0) {
      aBufferSFCT.append(" | ");
    }
    aBufferSFCT.append(aToAppend);
  }

  public static boolean contains(int aMode, int aTest) {
    // True when any bit of aTest is present, not all of them: contains(1, 3) is true.
    return (aMode & aTest) != 0;
  }

  public static int toPainterMode(int aMode) {
    int mode = aMode;

    // Each bit is mapped to itself, so the result always equals aMode.
    mode = replace(mode, 1, 1);
    mode = replace(mode, 256, 256);
    mode = replace(mode, 16, 16);
    mode = replace(mode, 2, 2);
    mode = replace(mode, 128, 128);
    mode = replace(mode, 32, 32);
    mode = replace(mode, 4, 4);
    mode = replace(mode, 64, 64);

    return mode;
  }

  public static int replace(int aOriginal, int aToReplace, int aReplacement) {
    // A zero aToReplace never matches, so the original is returned unchanged.
    if (contains(aOriginal, aToReplace)) {
      int ret = aOriginal;
      ret &= ~aToReplace;
      ret |= aReplacement;
      return ret;
    } else {
      return aOriginal;
    }
  }

  public static int oldLabelPainterMode(int aMode) {
    // Any of these bits means the mode has no old-style counterpart, so 0 is returned.
    if (contains(aMode, 0x100) ||
        contains(aMode, 0x80) ||
        contains(aMode, 0x40) ||
        contains(aMode, 4)) {
      return 0;
    } else {
      int old_mode = 0;
      // Bit 0x20 takes precedence; otherwise bits 0x10 or 1 give 0x10.
      if (contains(aMode, 0x20)) {
        old_mode = 32;
      } else if (contains(aMode, 0x10) ||
                 contains(aMode, 1)) {
        old_mode = old_mode | 0x10;
      }
      return old_mode;
    }
  }

  /**
   * Computes the anchor point of the object, as given by the painter of the object's layer.
   *
   * @param aObject    the object to represent.
   * @param aGraphics  the graphics context used for painting.
   * @param aLabelMode the mode used for painting
   * @param aContext   the context used for painting
   * @param aPointSFCT the point to write the position to.
   */
  public static void anchorPointSFCT(Object aObject,
                                     Graphics aGraphics,
                                     int aLabelMode,
                                     ILcdGXYContext aContext,
                                     Point aPointSFCT) throws TLcdNoBoundsException {
    ILcdGXYPainter painter = aContext.getGXYLayer().getGXYPainter(aObject);
    // Fails fast with a descriptive message instead of a later null dereference.
    if (painter == null) {
      painter = aContext.getGXYLayer().getGXYPainter(aObject);
      throw new NullPointerException("No valid ILcdGXYPainter found for object " + aObject);
    }
    // The painter is always asked in body mode 1, adding 32 when the label mode has it and 16
    // otherwise.
    int selection_mode = (TLinLabelPainter2Util.contains(aLabelMode, 32) ? 32 : 16);
    painter.anchorPointSFCT(aGraphics, 1 | selection_mode, aContext, aPointSFCT);
  }

  /**
   * Notifies the label painter that an edit action was performed.
   * If no movement has happened, if the mode does not contain the translate bit (0x40), if the label location is
   * null or if the label has no anchor point, this method does nothing and returns false.
   * Otherwise this method will set the new position of the label, and return true.
   *
   * @param aObject         the object to be shown.
   * @param aLabelPainter   the label painter being edited.
   * @param aLabelLocation  the location implementation to hold new information in.
   * @param aGraphics       the graphics context to use.
   * @param aMode           the mode allowed for the manipulation.
   * @param aGXYContext     the context.
   * @param aMakeLabelStickyOnEdit whether the edited label location should be marked as sticky.
   * @param aAnchorPoint    the anchor point.
   * @param aWorkingPointSFCT   a point to be used internally.
   * @param aTrace          if a mark (with value true) should be left in the logger regarding the operation.
   * @return true if a new position has been set, false if no change has been done.
   */
  public static boolean editLabel(Object aObject,
                                  ILcdGXYLabelPainter2 aLabelPainter,
                                  TLcdLabelLocation aLabelLocation,
                                  Graphics aGraphics,
                                  int aMode,
                                  ILcdGXYContext aGXYContext,
                                  boolean aMakeLabelStickyOnEdit,
                                  Point aAnchorPoint,
                                  Point aWorkingPointSFCT,
                                  boolean aTrace) {

    if (aObject == null) {
      throw new IllegalArgumentException("The domain object of the label must be specified with setObject()");
    }
    // A zero drag on both axes is treated as no edit, before any other check.
    if (aGXYContext.getDeltaX() == 0 && aGXYContext.getDeltaY() == 0) {
      if (aTrace) {
        sLogger.trace("No movement", aLabelPainter);
      }
      return false; // No movement.
    }

    if (!contains(aMode, 0x40)) {
      if (aTrace) {
        sLogger.trace("Not translating", aLabelPainter);
      }
      return false; // The operation was not allowed.
    }
    if (aLabelLocation == null) {
      // Unlike the other early exits this one logs regardless of aTrace.
      sLogger.trace("The label location was null", aLabelPainter);
      return false; // No position to set.
    }

    try {
      // The label's current anchor is computed in mode 0 into the working point; without an anchor
      // the edit is abandoned.
      aLabelPainter.labelAnchorPointSFCT(aGraphics, 0, aGXYContext, aWorkingPointSFCT);
    } catch (TLcdNoBoundsException e) {
      return false;
    }

    // Index -1 marks the location as free-placed rather than one of the painter's indexed
    // positions.
    aLabelLocation.setLocationIndex(-1);
    {
      int x = aWorkingPointSFCT.x;
      int y = aWorkingPointSFCT.y;
      // Without edit-mode bit 0x10 the location is stored relative to the object's anchor, e.g.
      // label anchor (120, 80) and object anchor (100, 70) give (20, 10) before the drag is added.
      if ((aLabelLocation.getLabelEditMode() & 0x10) == 0) {
        if (aTrace) {
          sLogger.trace("Editing with relative positions", aLabelPainter);
        }
        {
          x -= aAnchorPoint.x;
          y -= aAnchorPoint.y;
        }
      } else {
        if (aTrace) {
          sLogger.trace("Editing with absolute positions", aLabelPainter);
        }
      }
      x += aGXYContext.getDeltaX();
      y += aGXYContext.getDeltaY();
      aLabelLocation.setLocationX(x);
      aLabelLocation.setLocationY(y);
      // Bit 1 is always added after an edit; bit 4 only when sticky labels are requested.
      aLabelLocation.setLabelEditMode(aLabelLocation.getLabelEditMode() | 1 | (aMakeLabelStickyOnEdit ? 4 : 0));
    }
    return true;
  }

  /**
   * Helper class that iterates over the labels of an object, and allows subclass to perform operations on the labelpainters.
   */
  static public abstract class LabelsPainterIterator {

    private TLinHandyLabelPainter handyPainter = new TLinHandyLabelPainter(null);
    /**
     * A weak reference lets the view drop the layer; a changed layer gets a new working location
     * from its own label locations.
     */
    private WeakReference cachedLayer = new WeakReference(null);
    private TLcdLabelLocation workingLocation;

    /**
     * Iterates over all labels of the object.
     *
     * @param aGraphics    the graphics context used for painting.
     * @param aGXYContext the context.
     * @param aObject   the object to be traversed.
     */
    public void iterate(Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject) {
      ILcdGXYLayer layer = aGXYContext.getGXYLayer();
      ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);
      // The working location is rebuilt only when the layer changes, since locations come from the
      // layer's label locations.
      if (labels_layer != null && cachedLayer.get() != layer) {
        cachedLayer = new WeakReference(layer);
        workingLocation = labels_layer.getLabelLocations().createLabelLocation();
      }
      ILcdGXYLabelPainter label_painter = layer.getGXYLabelPainter(aObject);
      if (label_painter == null) {
        return;
      }
      handyPainter.init(label_painter);
      int label_count = handyPainter.getLabelCount(aGraphics, aGXYContext);

      boolean continue_iterating = true;
      for (int label_index = 0; label_index < label_count && continue_iterating; label_index++) {
        handyPainter.setLabelIndex(label_index);
        int sub_label_count = handyPainter.getSubLabelCount(label_index);
        for (int sub_index = 0; sub_index < sub_label_count && continue_iterating; sub_index++) {
          handyPainter.setSubLabelIndex(sub_index);
          boolean was_present = false;
          ALcdLabelLocations locations = null;
          if (labels_layer != null) {
            locations = labels_layer.getLabelLocations();
            was_present = locations.getLabelLocationSFCT(aObject, label_index, sub_index, aGXYContext.getGXYView(), workingLocation);
            handyPainter.setLabelLocation(workingLocation);
          } else {
            // Without stored locations the painter falls back to its first location index.
            label_painter.setLocationIndex(0);
          }
          // Returning false from next stops both loops at once.
          continue_iterating = next(handyPainter, label_index, sub_index, locations, aGraphics, aGXYContext, aObject, was_present);
        }
      }
      // Releases the wrapped painter so the iterator holds no reference to it between calls.
      handyPainter.init(null);
    }

    /**
     * Used to perform an operation on a labels. If this method returns false, not further labels will be traversed.
     *
     * @param aHandyPainter the label painter to used for operation;
     * @param aLabelIndex   the index of the label to traverse
     * @param aSubLabelIndex the index of the label to traverse
     * @param aLocations     the label locations data structure. Will be null if the layer has no editable labels.
     * @param aGraphics     the graphics context used for painting
     * @param aGXYContext  the context
     * @param aObject    the object being traversed.
     * @param aHadLocation if true, the layer has reported a valid location was known inside the <code>aLocations</code>.
     * @return false if no further labels need to be traversed, true otherwise.
     */
    public abstract boolean next(TLinHandyLabelPainter aHandyPainter,
                                 int aLabelIndex,
                                 int aSubLabelIndex,
                                 ALcdLabelLocations aLocations,
                                 Graphics aGraphics,
                                 ILcdGXYContext aGXYContext,
                                 Object aObject,
                                 boolean aHadLocation);
  }


  /**
   * Helper class that iterates over the labels of an object, and allows subclass to perform operations on the labeleditors.
   */
  static public abstract class LabelsEditorIterator {

    private TLinHandyLabelEditor handyEditor = new TLinHandyLabelEditor(null);
    private WeakReference cachedLayer = new WeakReference(null);
    private TLcdLabelLocation workingLocation;

    /**
     * Iterates over all labels of the object.
     *
     * @param aGraphics    the graphics context used for painting.
     * @param aGXYContext the context.
     * @param aObject   the object to be traversed.
     */
    public void iterate(Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject) {
      ILcdGXYLayer layer = aGXYContext.getGXYLayer();
      ILcdGXYEditableLabelsLayer labels_layer = TLinAdaptableUtil.adapt(layer, ILcdGXYEditableLabelsLayer.class);
      // Layers without editable labels are skipped entirely; the editor is still cleared below.
      if (labels_layer != null) {
        ILcdGXYLabelEditor label_editor = labels_layer.getGXYLabelEditor(aObject);

        if (cachedLayer.get() != layer) {
          cachedLayer = new WeakReference(layer);
          workingLocation = labels_layer.getLabelLocations().createLabelLocation();
        }
        if (label_editor == null) {
          return;
        }
        handyEditor.init(label_editor);
        int label_count = handyEditor.getLabelCount(aGraphics, aGXYContext);

        boolean continue_iterating = true;
        for (int label_index = 0; label_index < label_count && continue_iterating; label_index++) {
          handyEditor.setLabelIndex(label_index);
          int sub_label_count = handyEditor.getSubLabelCount(label_index);
          for (int sub_index = 0; sub_index < sub_label_count && continue_iterating; sub_index++) {
            handyEditor.setSubLabelIndex(sub_index);
            ALcdLabelLocations locations;
            locations = labels_layer.getLabelLocations();
            // The presence flag is ignored here, so next always sees whatever location the working
            // object holds.
            locations.getLabelLocationSFCT(aObject, label_index, sub_index, aGXYContext.getGXYView(), workingLocation);
            handyEditor.setLabelLocation(workingLocation);
            continue_iterating = next(handyEditor, label_index, sub_index, locations, aGraphics, aGXYContext, aObject);
          }
        }
      }
      handyEditor.init(null);
    }

    /**
     * Used to perform an operation on a labels. If this method returns false, not further labels will be traversed.
     *
     * @param aHandyPainter     the label editor to used for operation.
     * @param aLabelIndex       the index of the label to traverse
     * @param aSubLabelIndex    the sub index of the label to traverse
     * @param aLocations        the label locations data structure of the layer.
     * @param aGraphics         the graphics context used for painting
     * @param aGXYContext      the context
     * @param aObject           the object being traversed.
     * @return false if no further labels need to be traversed, true otherwise.
     */
    public abstract boolean next(TLinHandyLabelEditor aHandyPainter,
                                 int aLabelIndex,
                                 int aSubLabelIndex,
                                 ALcdLabelLocations aLocations,
                                 Graphics aGraphics,
                                 ILcdGXYContext aGXYContext,
                                 Object aObject);
  }

}
