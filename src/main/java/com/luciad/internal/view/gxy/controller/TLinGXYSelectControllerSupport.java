/*
 * Collects the objects of a GXY view that a point click or rectangle drag selects, grouped per
 * layer in an ordered subset list. selectionCandidates walks the layers twice in layersBackwards
 * order, first applying a SelectionFunction to the painted label locations of editable-labels
 * layers, then to the objects each layer finds near an enlarged selection rectangle. Each
 * candidate is tested precisely, either with the painter's touch test in point mode or with a
 * bounds comparison in rectangle mode, where label bounds may be rotated. Every hit test writes
 * the shared bounds field just before reading it.
 */
package com.luciad.internal.view.gxy.controller;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.controller.TLcdGXYSelectControllerModel2;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Determines which objects and labels of a GXY view can be selected.
 */
public class TLinGXYSelectControllerSupport {
  // A temporary variable, allocated once to preserve memory, not re-entrant!
  private final TLcdXYBounds bounds = new TLcdXYBounds();

  /**
   * Total number of pixels added to the width and height of the selection rectangle before layers
   * are asked for interacting objects; half goes on each side.
   */
  private int selectionMargin = 64;
  /**
   * Passed unchanged to the TLcdGXYContext used for all hit tests.
   */
  private int sensitivity = -1;

  /**
   * Called by SelectionFunction.applyOn for every body candidate. It returns the object itself on
   * a hit and null otherwise, and applyOn adds any non-null result to the subset under the
   * context's layer.
   */
  protected Object getObjectToAdd(Object aObject,
                                  ILcdBounds aSelectionBounds,
                                  int aSelectByWhatMode,
                                  int aMouseMode,
                                  Graphics aGraphics,
                                  TLcdGXYContext aContext) {
    if (isObjectHit(aObject, aSelectionBounds, aSelectByWhatMode, aMouseMode, aGraphics, aContext)) {
      return aObject;
    }
    return null;
  }

  private boolean isObjectHit(Object aObject,
                              ILcdBounds aSelectionBounds,
                              int aSelectByWhatMode,
                              int aMouseMode, Graphics aGraphics,
                              TLcdGXYContext aContext) {
    // Objects without a painter can't be tested, so they never count as hit.
    ILcdGXYPainter painter = aContext.getGXYLayer().getGXYPainter(aObject);
    if (painter == null) {
      return false;
    }

    // The painter mode differs depending on whether the layer already has the object selected, so
    // the hit test matches the way the object is currently painted.
    int mode = 1;
    if (aContext.getGXYLayer().isSelected(aObject)) {
      mode |= 34;
    } else {
      mode |= 16;
    }

    // make sure we can select body on click
    if (aMouseMode == TLcdGXYSelectControllerModel2.INPUT_MODE_POINT && (aSelectByWhatMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_CLICK) != 0) {
      // In point mode the painter decides the hit itself, using the context's x and y, which
      // prepareLayer set to the centre of the click rectangle.
      return painter.isTouched(aGraphics, mode, aContext);
    } else if (aMouseMode == TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE && isBodyDragSelection(aSelectByWhatMode)) {
      try {
        // boundsSFCT fills the shared bounds field. Body bounds are never rotated, so the
        // comparison below passes a rotation of 0.
        painter.boundsSFCT(aGraphics, mode, aContext, bounds);
        return matchesSelectionBounds(false, aSelectByWhatMode, aSelectionBounds, bounds, 0.0);
      } catch (TLcdNoBoundsException e) {
        // Do nothing
      }
    }

    // Reached for a point click when bodies-on-click is off, for a drag when neither body drag
    // flag is set, and when the painter reports no bounds.
    return false;
  }

  /**
   * Determines the candidates that can be selected based on the selection info.
   *
   * @param aGXYView the view to select in
   * @param aSelectionBounds the selection bounds in view coordinates
   * @param aMouseMode the input mode
   * @param aSelectByWhatMode the select-by-what mode
   * @param aSelectHowMode the select-how mode
   * @param aLayerFilter the filter for the layers to consider, or null for all layers
   * @return a list of objects which can be selected
   */
  public ILcdGXYLayerSubsetList selectionCandidates(ILcdGXYView aGXYView,
                                                    Rectangle aSelectionBounds,
                                                    int aMouseMode,
                                                    int aSelectByWhatMode,
                                                    int aSelectHowMode,
                                                    ILcdFilter<ILcdGXYLayer> aLayerFilter) {
    // Keeps track of which objects have been selected in which layers
    TLinOrderedGXYLayerSubsetList subset = new TLinOrderedGXYLayerSubsetList();

    // With SELECT_HOW_NO_CHANGE set, nothing is gathered and an empty list is returned.
    if ((aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_NO_CHANGE) == 0) {
      // The graphics may be null; the finally block below only disposes a non-null one.
      Graphics graphics = aGXYView.getGraphics();
      try {
        // Example: a click rectangle (100, 100, 0, 0) with the margin of 64 becomes (68, 68, 64,
        // 64). Only this larger rectangle is used to find candidates, while hits are still tested
        // against the original rectangle.
        Rectangle enlarged_bounds = new Rectangle(
            aSelectionBounds.x - selectionMargin / 2,
            aSelectionBounds.y - selectionMargin / 2,
            aSelectionBounds.width + selectionMargin,
            aSelectionBounds.height + selectionMargin);

        // A single function instance is reused for every layer in both passes; prepareLayer resets
        // its context per layer.
        SelectionFunction select_function = new SelectionFunction(subset, graphics, aSelectionBounds, aMouseMode, sensitivity);

        // First select labels, then bodies
        // Go through all visible layers and select the objects.

        Enumeration layers = aGXYView.layersBackwards();
        // In single-selection mode, scanning stops once any layer contributed a hit. All hits
        // within that layer are still collected.
        while (layers.hasMoreElements() && (subset.size() == 0 || allowsMultipleSelection(aSelectHowMode, aMouseMode))) {
          ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
          if (aLayerFilter != null && !aLayerFilter.accept(layer)) {
            continue;
          }

          // Only layers implementing ILcdGXYEditableLabelsLayer expose label locations; other
          // layers are skipped in this pass.
          ILcdGXYEditableLabelsLayer labels_layer = ILcdGXYEditableLabelsLayer.class.isInstance(layer) ? ILcdGXYEditableLabelsLayer.class.cast(layer) : null;
          if (isLabelSelection(aSelectByWhatMode) &&
              GXYLayerUtil.isSelectable(layer) &&
              GXYLayerUtil.isLabelVisibleAtScale(aGXYView, layer)) {
            if (labels_layer != null) {
              select_function.selectLabelsInLayer(aGXYView, labels_layer, aSelectByWhatMode);
            }
          }
        }
        // The body pass runs after the label pass and shares the same stop condition. A label hit
        // therefore prevents any body selection when only one object may be selected.
        layers = aGXYView.layersBackwards();
        while (layers.hasMoreElements() && (subset.size() == 0 || allowsMultipleSelection(aSelectHowMode, aMouseMode))) {
          ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
          if ((aLayerFilter == null || aLayerFilter.accept(layer)) &&
              isBodySelection(aSelectByWhatMode) &&
              GXYLayerUtil.isSelectable(layer) &&
              GXYLayerUtil.isVisibleAtScale(aGXYView, layer)) {
            // Select bodies.
            select_function.selectBodiesInLayer(aGXYView, layer, aSelectByWhatMode, enlarged_bounds);
          }
        }
      }
      finally {
        // The graphics were obtained from the view here, so they are disposed here even when a hit
        // test throws.
        if (graphics != null) {
          graphics.dispose();
        }
      }
    }

    // When selected by POINT without SELECT_HOW_CHOOSE, only the top object can be selected.
    if (!allowsMultipleSelection(aSelectHowMode, aMouseMode) && subset.size() > 0) {
      // Reduces the result to one object. It takes the first layer added to the list and the last
      // object added for that layer. Example: if the first layer holding hits received A then B,
      // only B is kept.
      ILcdAssoc first_assoc = subset.asAssocs()[0];
      Vector top_layer_objects = (Vector) first_assoc.getValue();
      Object top_object = top_layer_objects.get(top_layer_objects.size() - 1);
      subset = new TLinOrderedGXYLayerSubsetList();
      subset.addElement(top_object, (ILcdGXYLayer) first_assoc.getKey());
    }

    return subset;
  }

  /**
   * True when any of the three body flags is set, whether for click or drag.
   */
  private static boolean isBodySelection(int aSelectByMode) {
    return (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_CLICK) != 0 ||
           (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS) != 0 ||
           (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS) != 0;
  }

  /**
   * True only for the two drag flags; bodies-on-click alone does not allow body selection with a
   * rectangle.
   */
  private static boolean isBodyDragSelection(int aSelectByMode) {
    return (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS) != 0 ||
           (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_DRAG_OVERLAPS) != 0;
  }

  /**
   * True when any of the three label flags is set, which enables the label pass.
   */
  private static boolean isLabelSelection(int aSelectByMode) {
    return (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_CLICK) != 0 ||
           (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS) != 0 ||
           (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS) != 0;
  }

  /**
   * Drag-only counterpart of isLabelSelection, used in rectangle mode.
   */
  private static boolean isLabelDragSelection(int aSelectByMode) {
    return (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS) != 0 ||
           (aSelectByMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_DRAG_OVERLAPS) != 0;
  }

  /**
   * A rectangle drag always allows several objects; a point click does so only with
   * SELECT_HOW_CHOOSE.
   */
  private static boolean allowsMultipleSelection(int aSelectHowMode, int aInputMode) {
    return aInputMode == TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE ||
           (aSelectHowMode & TLcdGXYSelectControllerModel2.SELECT_HOW_CHOOSE) != 0;
  }

  /**
   * Acts as the callback for both traversals: applyOn receives body candidates and
   * applyOnLabelLocation receives painted labels. Both add hits to the shared subset under the
   * layer held in the context.
   */
  private class SelectionFunction extends ALcdLabelLocations.LabelLocationFunction implements ILcdFunction {
    private TLinOrderedGXYLayerSubsetList subset;
    private Graphics graphics;
    private Rectangle bounds;
    private TLcdXYBounds selectionBounds;
    /**
     * Reset for each layer by prepareLayer, so it always refers to the layer currently being
     * traversed.
     */
    private final TLcdGXYContext context = new TLcdGXYContext();
    private int mouseMode;
    private final Rectangle labelBounds = new Rectangle();
    /**
     * Wrapper reinitialised around each object's label painter and cleared after use.
     */
    private final TLinHandyLabelPainter labelPainter = new TLinHandyLabelPainter(null);
    private int selectByWhatMode;

    private SelectionFunction(TLinOrderedGXYLayerSubsetList aSubsetSFCT,
                              Graphics aGraphics,
                              Rectangle aBounds,
                              int aMouseMode,
                              int aSensitivity) {
      subset = aSubsetSFCT;
      graphics = aGraphics;
      bounds = aBounds;
      // Axis-aligned copy of the un-enlarged selection rectangle, used for the containment and
      // overlap tests.
      selectionBounds = new TLcdXYBounds(aBounds.x, aBounds.y, aBounds.getWidth(), aBounds.getHeight());
      mouseMode = aMouseMode;
      context.setSensitivity(aSensitivity);
    }

    private void selectBodiesInLayer(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer, int aSelectByWhatMode, Rectangle aEnlargedBounds) {
      prepareLayer(aGXYView, aGXYLayer, aSelectByWhatMode);
      // The enlarged rectangle only narrows the candidates; each one is then checked exactly in
      // applyOn.
      aGXYLayer.applyOnInteract(this, aEnlargedBounds, false, aGXYView);
    }

    private void selectLabelsInLayer(ILcdGXYView aGXYView, ILcdGXYEditableLabelsLayer aGXYLayer, int aSelectByWhatMode) {
      prepareLayer(aGXYView, (ILcdGXYLayer) aGXYLayer, aSelectByWhatMode);
      // Only labels that are actually painted are visited.
      aGXYLayer.getLabelLocations().applyOnPaintedLabelLocations(aGXYView, this);
    }

    private void prepareLayer(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer, int aSelectByWhatMode) {
      // Must run before each traversal: hit tests read the layer and view from this context.
      context.resetFor(aGXYLayer, aGXYView);
      selectByWhatMode = aSelectByWhatMode;

      if (mouseMode == TLcdGXYSelectControllerModel2.INPUT_MODE_POINT) {
        // Example: a click rectangle (100, 200, 4, 4) sets the context point to (102, 202).
        context.setX(bounds.x + bounds.width / 2);
        context.setY(bounds.y + bounds.height / 2);
      } else {
        context.setX(0);
        context.setY(0);
      }
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      Object objectToAdd = getObjectToAdd(aObject, selectionBounds, selectByWhatMode, mouseMode, graphics, context);
      if (objectToAdd != null) {
        subset.addElement(objectToAdd, context.getGXYLayer());
      }
      // Returns true in every case, whether or not the object was added.
      return true;
    }

    @Override
    public boolean applyOnLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation) {
      // Skips an object already selected in this layer, for example when another of its labels was
      // hit earlier.
      if (!subset.contains(aObject, context.getGXYLayer())) {
        ILcdGXYLabelPainter label_painter = context.getGXYLayer().getGXYLabelPainter(aObject);
        if (label_painter != null) {
          labelPainter.init(label_painter);
          labelPainter.setLabelIndex(aLabelIndex);
          labelPainter.setSubLabelIndex(aSubLabelIndex);
          labelPainter.setLabelLocation(aLocation);

          if (isLabelHit(aObject)) {
            subset.addElement(aObject, context.getGXYLayer());
          }

          // Detaches the wrapped painter so it does not stay referenced after this label.
          labelPainter.init(null);
        }
      }
      return true;
    }

    private boolean isLabelHit(Object aObject) {
      // The mode depends on whether the object is currently selected.
      int mode = 1;
      if (context.getGXYLayer().isSelected(aObject)) {
        // Unlike the body test, only 32 is added here, not 34.
        mode |= 32;
      } else {
        mode |= 16;
      }

      //Make sure we can select label on click
      if (mouseMode == TLcdGXYSelectControllerModel2.INPUT_MODE_POINT && ((selectByWhatMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_CLICK) != 0)) {
        return labelPainter.isLabelTouched(graphics, mode, context);
      } else if (mouseMode == TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE && (isLabelDragSelection(selectByWhatMode))) {
        try {
          // The label painter reports the label's axis-aligned bounds before rotation and returns
          // the rotation around their location, which the bounds test then applies.
          double rotation = labelPainter.labelBoundsSFCT(graphics, mode, context, labelBounds);
          // Copies the label rectangle into the shared bounds field for the rotated-bounds test.
          TLinGXYSelectControllerSupport.this.bounds.move2D(labelBounds.getX(), labelBounds.getY());
          TLinGXYSelectControllerSupport.this.bounds.setWidth(labelBounds.getWidth());
          TLinGXYSelectControllerSupport.this.bounds.setHeight(labelBounds.getHeight());

          return matchesSelectionBounds(true, selectByWhatMode, selectionBounds, TLinGXYSelectControllerSupport.this.bounds, rotation);
        } catch (TLcdNoBoundsException e) {
          //Do nothing, label is not painted.
        }
      }

      return false;
    }
  }

  private static boolean matchesSelectionBounds(boolean aLabel,
                                                int aSelectByWhatMode,
                                                ILcdBounds aSelectionBounds,
                                                TLcdXYBounds aObjectBounds,
                                                double aObjectBoundsRotation) {
    // The contains flag of the matching kind (label or body) selects containment; otherwise
    // overlap is used. When both contains and overlaps are set, containment wins.
    if ((aLabel && (aSelectByWhatMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_LABELS_ON_DRAG_CONTAINS) != 0) ||
        (!aLabel && (aSelectByWhatMode & TLcdGXYSelectControllerModel2.SELECT_BY_WHAT_BODIES_ON_DRAG_CONTAINS) != 0)) {
      // Containment is checked by testing all four corners of the rotated object bounds against
      // the selection bounds.
      return containsRotatedBounds(aSelectionBounds, aObjectBounds, aObjectBoundsRotation);
    } else {
      return bounds1InteractsWithRotatedBounds2(aSelectionBounds, aObjectBounds, aObjectBoundsRotation);
    }
  }

  /**
   * Checks whether aBounds1 contains aBounds2 after aBounds2 is rotated by aBounds2Rot around its
   * location.
   */
  private static boolean containsRotatedBounds(ILcdBounds aBounds1, ILcdBounds aBounds2, double aBounds2Rot) {
    if (aBounds2Rot == 0) {
      //Non rotated special case.
      return aBounds1.contains2D(aBounds2);
    }

    //Invert
    aBounds2Rot = -aBounds2Rot;
    // The angle was negated above, so isRotatedCornerContained, which applies the inverse of these
    // cos and sin, rotates each corner by the original angle.
    double cos = Math.cos(aBounds2Rot);
    double sin = Math.sin(aBounds2Rot);
    double x = aBounds2.getLocation().getX();
    double y = aBounds2.getLocation().getY();
    double w = aBounds2.getWidth();
    double h = aBounds2.getHeight();

    /*
     * The location is the corner around which the bounds are rotated.
     *  y-axis
     *  |
     *  |
     *  #-----#
     *  |  L  |
     *  0-----# -- x-axis
     *
     * For 'contains', we check if the four points are contained in the selection bounds.
     */
    return aBounds1.contains2D(x, y) &&
           isRotatedCornerContained(cos, sin, x, y, x + w, y, aBounds1) &&
           isRotatedCornerContained(cos, sin, x, y, x + w, y + h, aBounds1) &&
           isRotatedCornerContained(cos, sin, x, y, x, y + h, aBounds1);
  }

  /**
   * Rotates one corner around the pivot and tests whether the result lies in aBounds. Example:
   * with aCos 0 and aSin -1 (angle -π/2), pivot (0, 0) and corner (10, 0), the result is (0 + 0, 0
   * + 0 - 10 × -1) = (0, 10).
   */
  private static boolean isRotatedCornerContained(double aCos,
                                                  double aSin,
                                                  double aPivotX,
                                                  double aPivotY,
                                                  double aUnrotatedX,
                                                  double aUnrotatedY,
                                                  ILcdBounds aBounds) {
    double x = aUnrotatedX - aPivotX;
    double y = aUnrotatedY - aPivotY;
    // This computes (px + dx·cos + dy·sin, py + dy·cos − dx·sin), which is a rotation of the
    // offset by the negative of the angle whose cos and sin were passed in.
    return aBounds.contains2D(aPivotX + (x * aCos + y * aSin), aPivotY + (y * aCos - x * aSin));
  }

  // Tests the edges of the rotated bounds against aBounds1, and whether aBounds1 lies inside them.
  private static boolean bounds1InteractsWithRotatedBounds2(ILcdBounds aBounds1, ILcdBounds aBounds2, double aBounds2Rot) {
    // Unrotated bounds use the plain overlap test.
    if (aBounds2Rot == 0) {
      //Non rotated special case.
      return aBounds1.interacts2D(aBounds2);
    }

    //Invert
    aBounds2Rot = -aBounds2Rot;
    double x = aBounds2.getLocation().getX();
    double y = aBounds2.getLocation().getY();

    // The location corner is the pivot, so it is not rotated; only the other three corners are.
    Point2D ll = new Point2D.Double(x, y);
    Point2D lr = new Point2D.Double(x + aBounds2.getWidth(), y);
    Point2D ur = new Point2D.Double(x + aBounds2.getWidth(), y + aBounds2.getHeight());
    Point2D ul = new Point2D.Double(x, y + aBounds2.getHeight());

    TLinLabelPainter2Util.rotatePoint(aBounds2Rot, x, y, lr);
    TLinLabelPainter2Util.rotatePoint(aBounds2Rot, x, y, ur);
    TLinLabelPainter2Util.rotatePoint(aBounds2Rot, x, y, ul);

    // Builds the axis-aligned box around the four rotated corners as a cheap first test. If the
    // selection misses this box, it cannot touch the rotated rectangle.
    TLcdXYBounds converted = new TLcdXYBounds(ll.getX(), ll.getY(), 0, 0);
    converted.setToIncludePoint2D(lr.getX(), lr.getY());
    converted.setToIncludePoint2D(ur.getX(), ur.getY());
    converted.setToIncludePoint2D(ul.getX(), ul.getY());

    if (aBounds1.interacts2D(converted)) {
      // Converted to a Rectangle2D so that intersectsLine can test each rotated edge.
      Rectangle2D.Double b1 = new Rectangle2D.Double(aBounds1.getLocation().getX(), aBounds1.getLocation().getY(), aBounds1.getWidth(), aBounds1.getHeight());

      // aBounds1 may lie wholly inside the rotated bounds: rotate one of its corners back and test it
      return isRotatedCornerContained(Math.cos(-aBounds2Rot), Math.sin(-aBounds2Rot), x, y, b1.getX(), b1.getY(), aBounds2) ||
             b1.intersectsLine(ll.getX(), ll.getY(), ul.getX(), ul.getY()) ||
             b1.intersectsLine(ul.getX(), ul.getY(), ur.getX(), ur.getY()) ||
             b1.intersectsLine(ur.getX(), ur.getY(), lr.getX(), lr.getY()) ||
             b1.intersectsLine(lr.getX(), lr.getY(), ll.getX(), ll.getY());
    }

    // The selection lies entirely outside the box around the rotated corners.
    return false;
  }
}
