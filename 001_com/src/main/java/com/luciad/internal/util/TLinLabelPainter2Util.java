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

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.lang.ref.WeakReference;

/**
 * <p>Some helper methods on label painters for internal use.</p>
 *
 * <p>This helper class contains some methods to easily convert between old label modes, dependent
 * on ILcdLayer.isEditable and new Label modes including label editing.</p>
 */
public class TLinLabelPainter2Util {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinLabelPainter2Util.class.getName());

  private TLinLabelPainter2Util() {
  }

  /**
   * <p>Converts a given label painter mode into a mode that can be used by the label painters of the
   * given layer. The flag {@code 0x1} is always added. If the mode contains the flag {@code 0x20} and
   * the layer is an {@link ILcdGXYEditableLabelsLayer} that supports editing and is editable, the
   * flag {@code 0x2} is added as well.</p>
   *
   * @param aOldMode a label mode.
   * @param aLayer   The layer, in order to see if it is an {@link ILcdGXYEditableLabelsLayer}, and
   *                 which editing capabilities it has.
   *
   * @return A mode that can be used to label painters of a layer. If the layer is editable it
   * returns new editing modes.
   */
  public static int convertOldMode2NewMode(int aOldMode, ILcdGXYLayer aLayer) {
    // Bit 0x1 is always set, so the result is never 0; flag 0x2 is added only on an old 0x20 flag
    // plus an editable layer. Example: 0x20 on an editable layer gives 0x23, and on any other
    // layer 0x21.
    int new_mode = aOldMode | 1;
    if ((aOldMode & 0x20) != 0) {
      // A layer that is null or not an ILcdGXYEditableLabelsLayer gives null here, and the mode
      // then keeps only 0x1 added.
      ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(aLayer) ? (ILcdGXYEditableLabelsLayer) ILcdGXYEditableLabelsLayer.class.cast(aLayer) : null;
      if (labels_layer != null && labels_layer.isEditableSupported() && labels_layer.isEditable()) {
        new_mode |= 2;
      }
    }
    return new_mode;
  }

  /**
   * Convenience method to check if a certain point is inside rotated bounds assuming that
   * ({@link Rectangle#x}, {@link Rectangle#y}) is to be used as the center of rotation
   *
   * @return true when the point is in within the rectangle
   */
  public static boolean isPointInRotatedBoundsSFCT(Point2D aPoint, double aRotation, Rectangle aBounds) {
    // This rotates aPoint in place, so the caller's point is changed even when the result is
    // false. The rectangle itself is never rotated; the point is turned into the rectangle's
    // unrotated frame instead.
    rotatePoint(aRotation, aBounds.x, aBounds.y, aPoint);
    return aBounds.contains(aPoint);
  }

  /**
   * Convenience method to rotate point around a fixed pivot
   */
  public static void rotatePoint(double aRotation, double aPivotX, double aPivotY, ILcd2DEditablePoint aPointSFCT) {
    // The order of steps matters: shift the pivot to the origin, rotate, then shift back. Rotating
    // before the shift would turn the point around (0,0) rather than around the pivot.
    aPointSFCT.move2D(aPointSFCT.getX() - aPivotX, aPointSFCT.getY() - aPivotY);
    rotatePoint(aRotation, aPointSFCT);
    aPointSFCT.move2D(aPointSFCT.getX() + aPivotX, aPointSFCT.getY() + aPivotY);
  }

  /**
   * Convenience method to rotate point around a fixed pivot
   */
  public static void rotatePoint(double aRotation, double aPivotX, double aPivotY, Point2D aPointSFCT) {
    aPointSFCT.setLocation(aPointSFCT.getX() - aPivotX, aPointSFCT.getY() - aPivotY);
    rotatePoint(aRotation, aPointSFCT);
    aPointSFCT.setLocation(aPointSFCT.getX() + aPivotX, aPointSFCT.getY() + aPivotY);
  }

  /**
   * Convenience method to rotate point around origin
   */
  public static void rotatePoint(double aRotation, ILcd2DEditablePoint aPointSFCT) {
    // Sine and cosine are taken once, and x and y are read before move2D, because the new y must
    // be computed from the old x. The angle is in radians; with +sin on x, a positive angle turns
    // the point clockwise in y-up axes. Example: a rotation of pi/2 maps (1,0) to (0,-1).
    double sin = Math.sin(aRotation);
    double cos = Math.cos(aRotation);
    double x = aPointSFCT.getX();
    double y = aPointSFCT.getY();
    aPointSFCT.move2D((x * cos) + (y * sin), (y * cos) - (x * sin));
  }

  /**
   * Convenience method to rotate point around origin
   */
  public static void rotatePoint(double aRotation, Point2D aPointSFCT) {
    // This is the Point2D twin of the method above, with the same formula and the same sign
    // convention; a change to one should be mirrored in the other.
    double sin = Math.sin(aRotation);
    double cos = Math.cos(aRotation);
    double x = aPointSFCT.getX();
    double y = aPointSFCT.getY();
    aPointSFCT.setLocation((x * cos) + (y * sin), (y * cos) - (x * sin));
  }

  /**
   * Constructs a String with describing the labeling mode (used in trace statements).
   */
  public static String modeAsString(int aMode, int[] aModes, String[] aStrings, String aUnknownMode) {
    StringBuffer mode = new StringBuffer();
    int total_mode = 0;
    // aModes and aStrings are parallel arrays, and aStrings must be at least as long as aModes.
    // Every name whose bits overlap aMode is appended, so a combined mode yields names joined by "
    // | ".
    for (int i = 0; i < aModes.length; i++) {
      total_mode |= aModes[i];
      if ((aMode & aModes[i]) != 0) {
        appendWithSeparator(mode, aStrings[i]);
      }
    }
    // Bits of aMode that no entry of aModes covers are reported once as a whole, not one per bit.
    if ((aMode & (~total_mode)) != 0) {
      appendWithSeparator(mode, "UNKNOWN MODE(S)");
    }
    // aUnknownMode is used only when nothing was appended, which in practice means aMode is 0 or
    // no entry matched and no unknown bits were set.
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

  /**
   * Convenience method to check if a certain mode contains a label mode specifier.
   */
  public static boolean contains(int aMode, int aTest) {
    // This is true when any bit of aTest is present, not only when all of them are, so a multi-bit
    // aTest behaves like "any of".
    return (aMode & aTest) != 0;
  }

  /**
   * Converts a new label painter mode to an old label painter mode.
   *
   * <p>Returns 0 if any of the flags {@code 0x4}, {@code 0x40}, {@code 0x80} or {@code 0x100} is set.
   * Otherwise, the flag {@code 0x20} converts to {@code 32}, and the flags {@code 0x10} or
   * {@code 0x1} convert to {@code 0x10}.</p>
   */
  public static int oldLabelPainterMode(int aMode) {
    // Any of the flags 0x100, 0x80, 0x40 or 0x4 has no old equivalent, and the whole mode then
    // maps to 0.
    if (!contains(aMode, 0x100) && !contains(aMode, 0x80) && !contains(aMode, 0x40) && !contains(aMode, 4)) {
      int old_mode = 0;
      // 0x20 takes precedence and excludes 0x10. Example: 0x31 gives 32, and 0x11 gives 0x10.
      if (contains(aMode, 0x20)) {
        old_mode = 32;
      }
      else if (contains(aMode, 0x10) || contains(aMode, 1)) {
        old_mode |= 0x10;
      }
      return old_mode;
    } else {
      return 0;
    }
  }

  /**
   * <p>Computes the "anchor point" for this shape with a given label mode in the layer context.
   * This method is ment for labels, but could be used to get the anchor point also from inside the
   * ILcdGXYPainter for the anchor point. The difference of this method with that of the ILcdGXYPainter methods,
   * is that the brings also the label selection mode into account.</p>
   *
   * @param aObject     The label object.
   * @param aGraphics   The clip.
   * @param aLabelMode  A OR combination of the label mode and selection mode.
   * @param aContext    The layer context.
   * @param aPointSFCT  the resulting anchor point, gets overwritten.
   */
  public static void anchorPointSFCT(final Object aObject, final Graphics aGraphics, final int aLabelMode, final ILcdGXYContext aContext, final Point aPointSFCT) throws TLcdNoBoundsException {
    ILcdGXYPainter painter = aContext.getGXYLayer().getGXYPainter(aObject);
    // With no painter the lookup is repeated once and an NPE is thrown either way, so callers get
    // an exception and never a silent no-op.
    if (painter == null) {
      painter = aContext.getGXYLayer().getGXYPainter(aObject);
      throw new NullPointerException("No valid ILcdGXYPainter found for object " + aObject);
    }

    // Only the selection flag is carried from the label mode; the painter always receives body
    // mode 1 combined with 32 when selected and 16 otherwise.
    final int selection_mode = TLinLabelPainter2Util.contains(aLabelMode, 32) ? 32 : 16;
    painter.anchorPointSFCT(aGraphics, 1 | selection_mode, aContext, aPointSFCT);
  }

  /**
   * Edits a label, when an editing move of the label was made by the user with respect to the
   * current absolute location of the TLcdLabelLocation. A "make label sticky to object" flag may be
   * given, since editing a label 'generally' makes it sticky unless there is an implementation
   * specific reason not to.
   *
   * @param aLabelPainter             the label painter painting the label
   * @param aLabelLocation            The label information that needs to be modified for editing.
   * @param aGraphics                 the graphics context
   * @param aMode                     the label information mode
   * @param aGXYContext               the layer context
   * @param aMakeLabelStickyOnEdit    flag to make the label sticky when editing the label, this
   *                                  adds the flag {@code 0x4} to the
   *                                  {@link TLcdLabelLocation#getLabelEditMode()} mode.
   * @param aAnchorPoint              the label anchor point this could be obtained with {@link
   *                                  ILcdGXYLabelPainter2#labelAnchorPointSFCT(java.awt.Graphics , int, com.luciad.view.gxy.ILcdGXYContext,
   *                                  java.awt.Point)}.
   * @param aWorkingPointSFCT         this a point that will be set to the original location of the
   *                                  label before it was moved, prior to the actual editing, gets
   *                                  overwritten.
   * @param aTrace                    a trace flag.
   * @return true if a change was applied, else false.
   */
  public static boolean editLabel(final Object aObject, final ILcdGXYLabelPainter2 aLabelPainter, final TLcdLabelLocation aLabelLocation, final Graphics aGraphics, final int aMode,
                                  final ILcdGXYContext aGXYContext, final boolean aMakeLabelStickyOnEdit, final Point aAnchorPoint, final Point aWorkingPointSFCT,
                                  final boolean aTrace) {

    if (aObject == null) {
      throw new IllegalArgumentException("The domain object of the label must be specified with setObject()");
    }

    // A drag with a zero delta changes nothing and reports no change before any location is
    // touched.
    if (aGXYContext.getDeltaX() == 0 && aGXYContext.getDeltaY() == 0) {
      if (aTrace) {
        sLogger.trace("No movement", aLabelPainter);
      }
      return false;
    }
    // Only the translate flag 0x40 permits an edit; other edit modes leave the location untouched.
    if (!(contains(aMode, 0x40))) {
      if (aTrace) {
        sLogger.trace("Not translating", aLabelPainter);
      }
      return false;
    }
    if (aLabelLocation == null) {
      sLogger.trace("The label location was null", aLabelPainter);
      return false;
    }
    try {
      // The current label position is read with mode 0, before the location index is cleared, so
      // that it reflects where the label was drawn.
      aLabelPainter.labelAnchorPointSFCT(aGraphics, 0, aGXYContext, aWorkingPointSFCT);
    } catch (final TLcdNoBoundsException e) {
      return false;
    }
    // From here on the location is overwritten. Index -1 marks it as a free position and no longer
    // one of the painter's predefined positions.
    aLabelLocation.setLocationIndex(-1);

    int x = aWorkingPointSFCT.x;
    int y = aWorkingPointSFCT.y;
    // Without edit-mode flag 0x10 the stored location is an offset from the anchor. Example: a
    // label at (120,80), an anchor at (100,100) and a delta of (5,-3) store (25,-23).
    if ((aLabelLocation.getLabelEditMode() & 0x10) == 0) {
      if (aTrace) {
        sLogger.trace("Editing with relative positions", aLabelPainter);
      }
      x -= aAnchorPoint.x;
      y -= aAnchorPoint.y;
    } else {
      if (aTrace) {
        sLogger.trace("Editing with absolute positions", aLabelPainter);
      }
    }
    x += aGXYContext.getDeltaX();
    y += aGXYContext.getDeltaY();

    aLabelLocation.setLocationX(x);
    aLabelLocation.setLocationY(y);
    // Flag 1 marks the label as edited. The sticky flag 4 is only ever added, never cleared, here.
    aLabelLocation.setLabelEditMode(aLabelLocation.getLabelEditMode() | 1 | (aMakeLabelStickyOnEdit ? 4 : 0));
    return true;
  }

  /**
   * Abstract class to help iterating shape- and label-child-painters and/or -editors. The following
   * example shows how to use it to paint all sub labels of a shape.
   *
   * <pre>
   * final LabelsPainterIterator iterator = new LabelsPainterIterator() {
   *
   *   //this is called for all the sub labels of the shape
   *   public boolean next(final TLinHandyLabelPainter aHandyPainter,
   *                       final int aLabelIndex,
   *                       final int aSubLabelIndex,
   *                       final ALcdLabelLocations aLocations,
   *                       final Graphics aG,
   *                       final ILcdGXYContext aGXYContext,
   *                       final Object aObject,
   *                       final boolean aLocationSet) {
   *     //paint the separate painters in the given context, the iterator has already set the context
   *     //to the correct label index and sub label index.
   *     aHandyPainter.paint(aG, aGXYContext);
   *     return true;
   *   }
   * };
   * //iterate over all child-labels of the shape
   * iterator.iterate(aGraphics, aGXYContext, aShape);
   * </pre>
   */
  public static abstract class LabelsPainterIterator {

    private TLinHandyLabelPainter handyPainter = new TLinHandyLabelPainter(null);
    /**
     * Holding the layer weakly lets the iterator outlive a layer without keeping it alive. The
     * label location is recreated only when the layer changes, because it comes from that layer's
     * label locations.
     */
    private WeakReference cachedLayerRef = new WeakReference(null);
    private com.luciad.view.TLcdLabelLocation labelLocation;

    public void iterate(Graphics aGraphics, com.luciad.view.gxy.ILcdGXYContext aGXYContext, Object aObject) {
      ILcdGXYLayer layer = aGXYContext.getGXYLayer();
      ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(layer) ? (ILcdGXYEditableLabelsLayer) ILcdGXYEditableLabelsLayer.class.cast(layer) : null;
      if (labels_layer != null && cachedLayerRef.get() != layer) {
        cachedLayerRef = new WeakReference(layer);
        labelLocation = labels_layer.getLabelLocations().createLabelLocation();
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
          ALcdLabelLocations locations = null;
          boolean was_present = false;
          if (labels_layer != null) {
            locations = labels_layer.getLabelLocations();
            // The single cached labelLocation is reused and overwritten for every sub-label, so
            // next() must not keep it after returning.
            was_present = locations.getLabelLocationSFCT(aObject, label_index, sub_index, aGXYContext.getGXYView(), labelLocation);
            handyPainter.setLabelLocation(labelLocation);
          } else {
            // For a layer without editable labels, the painter is reset to its first predefined
            // location for every sub-label.
            label_painter.setLocationIndex(0);
          }
          // A false return from next() stops both loops at once.
          continue_iterating = next(handyPainter, label_index, sub_index, locations, aGraphics, aGXYContext, aObject, was_present);
        }
      }
      // Detaching the painter afterwards keeps the reused helper from holding on to the layer's
      // painter between calls.
      handyPainter.init(null);
    }

    /**
     * Called on every new child sub label painter. Everything in the context of the shape is set
     * up, including the proper label location depending on the layer/location labels.
     *
     * @return false when iteration needs to be stopped.
     */
    abstract public boolean next(TLinHandyLabelPainter aHandyPainter, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLocations, Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject, boolean aLocationSet);

  }

  /**
   * Abstract class to help iterating shape- and label-child-painters and/or -editors. The following
   * example shows how to use it to paint all sub labels of a shape.
   *
   * <pre>
   * final LabelsEditorIterator iterator = new LabelsEditorIterator() {
   *
   *   //this is called for all the sub labels of the shape
   *   public boolean next(final TLinHandyLabelEditor aHandyEditor,
   *                       final int aLabelIndex,
   *                       final int aSubLabelIndex,
   *                       final ALcdLabelLocations aLocations,
   *                       final Graphics aG,
   *                       final ILcdGXYContext aGXYContext,
   *                       final Object aObject) {
   *     //paint the separate painters in the given context, the iterator has already set the context
   *     //to the correct label index and sub label index.
   *     aSelected.add(new SelectionInfo(aGXYContext.getGXYLayer(), aGXYContext.getDomainObject(),
   *                                     new TLcdLabelSelectionDelegate(aHandyEditor, aGXYContext)));
   *     return true;
   *   }
   * };
   * //iterate over all child-labels of the shape
   * iterator.iterate(aGraphics, aGXYContext, aShape);
   * </pre>
   */
  public static abstract class LabelsEditorIterator {

    private TLinHandyLabelEditor handyEditor = new TLinHandyLabelEditor(null);
    private WeakReference cachedLayerRef = new WeakReference(null);
    private com.luciad.view.TLcdLabelLocation labelLocation;

    public void iterate(Graphics aGraphics, com.luciad.view.gxy.ILcdGXYContext aGXYContext, Object aObject) {
      ILcdGXYLayer layer = aGXYContext.getGXYLayer();
      ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(layer) ? (ILcdGXYEditableLabelsLayer) ILcdGXYEditableLabelsLayer.class.cast(layer) : null;
      // Editing needs label locations, so layers that are not ILcdGXYEditableLabelsLayer are
      // skipped entirely.
      if (labels_layer == null) {
        handyEditor.init(null);
        return;
      }

      ILcdGXYLabelEditor label_editor = labels_layer.getGXYLabelEditor(aObject);
      // The location is refreshed before the null-editor check, so the cache tracks the layer even
      // when this object has no editor.
      if (cachedLayerRef.get() != layer) {
        cachedLayerRef = new WeakReference(layer);
        labelLocation = labels_layer.getLabelLocations().createLabelLocation();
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
          ALcdLabelLocations locations = labels_layer.getLabelLocations();
          // The found/not-found result is ignored, which is why next() here takes no aLocationSet
          // argument.
          locations.getLabelLocationSFCT(aObject, label_index, sub_index, aGXYContext.getGXYView(), labelLocation);
          handyEditor.setLabelLocation(labelLocation);
          continue_iterating = next(handyEditor, label_index, sub_index, locations, aGraphics, aGXYContext, aObject);
        }
      }
      handyEditor.init(null);
    }

    /**
     * Called on every new child sub label painter. Everything in the context of the shape is set
     * up, including the proper label location depending on the layer/location labels.
     *
     * @return false when iteration needs to be stopped.
     */
    abstract public boolean next(TLinHandyLabelEditor aHandyEditor, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLocations, Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject);

  }

}
