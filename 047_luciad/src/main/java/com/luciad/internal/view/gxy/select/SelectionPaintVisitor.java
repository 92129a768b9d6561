/*
 * Collects the hits of one selection gesture into a LayerElementMap. The constructor fixes the
 * graphics, the clip rectangle (also kept as viewBounds), the input mode and the sensitivity. For
 * each layer, prepareLayer resets the shared paint context and sets the probe location. Then
 * either applyOn receives the layer's objects and asks the owner's retrieveSelectionCandidate, or
 * applyOnLabelLocation receives painted label locations and hit-tests each label. Hits are stored
 * under the context's current layer, so a layer must be prepared before its callbacks run.
 */
package com.luciad.internal.view.gxy.select;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationVisitor;
import com.luciad.view.LabelManager;
import com.luciad.view.ILcdView;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.interaction.SelectControllerModel;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Collects the domain objects and labels hit by a selection into a {@link LayerElementMap}.
 * <p>
 * Should not be accessed by more than one thread simultaneously: the context objects are reused.
 */
class SelectionPaintVisitor extends LabelLocationVisitor implements ILcdFunction {

  /**
   * Results accumulate across layers into the caller's map, which is not cleared here.
   */
  private LayerElementMap elements;
  // reusable context passing objects
  private final DeltaGXYContext paintContext = new DeltaGXYContext();
  private final Rectangle labelBounds = new Rectangle();
  /**
   * A single delegate is reused; its painter is set for each label and cleared again afterwards.
   */
  private final LabelLocationDelegate labelTester = new LabelLocationDelegate(null);

  private Graphics graphics;
  private Rectangle clipRect;
  private ILcd2DEditableBounds viewBounds;
  private int inputMode;
  /**
   * Set per layer by prepareLayer; the constructor's aSelectFlags only sets the sensitivity.
   */
  private int selectFlags;
  final LabelSelectionHelper owner;

  SelectionPaintVisitor(
      LabelSelectionHelper owner,
      LayerElementMap snaps,
      Graphics aGraphics,
      Rectangle aClipRect,
      int aInputMode,
      int aSelectFlags) {
    this.owner = owner;
    elements = snaps;
    graphics = aGraphics;
    clipRect = aClipRect;
    viewBounds = new TLcdXYBounds(aClipRect.x, aClipRect.y, aClipRect.getWidth(), aClipRect.getHeight());
    inputMode = aInputMode;
    paintContext.setSensitivity(aSelectFlags);
  }

  final void interactWithLayer(ILcdGXYView aView, ILcdGXYLayer aLayer, int aSelectFlags, Rectangle aTarget) {
    prepareLayer(aView, aLayer, aSelectFlags);
    aLayer.applyOnInteract(this, aTarget, false, aView);
  }

  private void applyToLabelLayer(ILcdGXYView aView, EditableLabelsLayer aLabelLayer, int aSelectFlags) {
    prepareLayer(aView, aLabelLayer, aSelectFlags);
    LabelManager lm = aLabelLayer.getLabelLocations();
    lm.applyOnPaintedLabelLocations(aView, this);
  }

  private void prepareLayer(ILcdGXYView aView, ILcdGXYLayer aLayer, int aSelectFlags) {
    paintContext.reset(aLayer, aView);
    selectFlags = aSelectFlags;
    if (inputMode == SelectControllerModel.INPUT_MODE_POINT) {
      // Point mode probes the clip rectangle's centre using integer division: clip (100,40,5,5)
      // gives (102,42).
      paintContext.setFirstLocationX(clipRect.x + clipRect.width / 2);
      paintContext.setFirstLocationY(clipRect.y + clipRect.height / 2);
    } else {
      // no single click location for the other input modes
      paintContext.setFirstLocationX(0);
      paintContext.setFirstLocationY(0);
    }
  }

  // callback code
  public boolean applyOn(Object aDomainObj) throws IllegalArgumentException {
    // The owner decides what counts as a hit; the object it returns, which may differ from
    // aDomainObj, is what gets stored.
    Object o = owner.retrieveSelectionCandidate(
        aDomainObj,
        viewBounds,
        selectFlags,
        inputMode,
        graphics,
        paintContext
    );
    if (o != null) {
      elements.addElement(o, paintContext.getGXYLayer());
    }
    // Returning true for every object lets the interaction visit all of them.
    return true;
  }

  public boolean applyOnLabelLocation(
      Object aDomainObject,
      int aLabelIndex,
      int aSubLabelIndex,
      ILcdView aView3,
      LabelLocation aLabelLocation) {
    // Objects already hit in this layer, by shape or by another label, are skipped without a
    // second hit test.
    if (elements.containsInLayer(aDomainObject, paintContext.getGXYLayer())) {
      // the domain object has already been selected
      return true;
    }
    GXYLabelPainter gxyLabelPainter = paintContext.getGXYLayer().getGXYLabelPainter(aDomainObject);
    // Objects without a label painter are ignored.
    if (gxyLabelPainter != null) {
      labelTester.setDelegate(gxyLabelPainter);
      labelTester.setLabelIndex(aLabelIndex);
      labelTester.setSubLabelIndex(aSubLabelIndex);
      labelTester.setLabelLocation(aLabelLocation);
      if (isLabelSelected(aDomainObject)) {
        elements.addElement(aDomainObject, paintContext.getGXYLayer());
      }
      labelTester.setDelegate(null);
    }
    return true;
  }

  private boolean isLabelSelected(Object aDomainObject) {
    int sensitivity = 1;
    // Sensitivity becomes 33 for objects already selected in the layer and 17 for the others.
    sensitivity |= paintContext.getGXYLayer().isSelected(aDomainObject)
                   ? 32
                   : 16;
    // Point mode with the labels-on-click flag uses a touch test, and rectangle mode with label
    // rectangle selection compares bounds; any other combination gives false.
    if (inputMode == SelectControllerModel.INPUT_MODE_POINT &&
        (selectFlags & SelectControllerModel.SELECT_BY_WHAT_LABELS_ON_CLICK) != 0) {
      return labelTester.isLabelTouched(graphics, sensitivity, paintContext);
    } else if (inputMode == SelectControllerModel.INPUT_MODE_RECTANGLE && LabelSelectionHelper.isLabelRectangleSelection(selectFlags)) {
      try {
        double deltaAngle = labelTester.labelBoundsSFCT(graphics, sensitivity, paintContext, labelBounds);
        // The label bounds are copied into the owner's reusable bounds so they can be compared
        // with viewBounds, taking the returned angle into account.
        owner.reusableBounds.move2D(labelBounds.getX(), labelBounds.getY());
        owner.reusableBounds.setWidth(labelBounds.getWidth());
        owner.reusableBounds.setHeight(labelBounds.getHeight());
        return LabelSelectionHelper.isRectangleMatch(
            true,
            selectFlags,
            viewBounds,
            owner.reusableBounds,
            deltaAngle
        );
      } catch (TLcdNoBoundsException e) {
        // A label with no bounds counts as not selected.
        return false;
      }
    }
    return false;
  }
}
