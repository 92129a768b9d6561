/*
 * Wraps a label painter so its labels can be edited and placed freely. A label whose location is
 * null or has a non-negative location index is painted by the delegate as it is. Any other label
 * is shifted by an offset taken from its location and turned to the location's rotation. Bounds,
 * anchor and paint calls first build a translated copy of the stored location, then branch on that
 * test. The scratch fields labelBounds, labelOffset and tempOffset are overwritten by each call,
 * so calls must not overlap.
 */
package com.luciad.internal.util;

import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.view.LabelLocation;
import com.luciad.view.graphics.AbstractLabelEditor;
import com.luciad.view.graphics.GXYLabelEditor;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.graphics.GXYLabelEditorProvider;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.MultiLabelPainter;
import com.luciad.view.graphics.SyncedLayer;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * An implementation of the {@link GXYLabelEditor} that internally delegates to a {@link GXYLabelPainter}.
 * <p>
 * Labels with a location index are painted by the delegate as they are. Other labels are translated by
 * their label location offset and rotated according to the rotation of their label location.
 */
public class DelegatingLabelEditor extends AbstractLabelEditor implements GXYLabelEditor, GXYLabelEditorProvider, SyncedLayer {

  /**
   * Not final because setClassTraceOn replaces it, which changes isTraceOn for every instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(DelegatingLabelEditor.class.getName());

  private final GXYLabelPainter delegate;
  private final MultiLabelPainter multiLabelDelegate;
  private final Rectangle labelBounds = new Rectangle();
  /**
   * Holds the anchor point after computeLabelLocation, the free-placement offset after
   * updateLabelOffset, and the context point inside isLabelTouched.
   */
  private final Point labelOffset = new Point();
  private final Point tempOffset = new Point();
  private boolean makeLabelsStickyOnEdit;

  public DelegatingLabelEditor(GXYLabelPainter aProxiedPainter) {
    Preconditions.requireNonNull(aProxiedPainter, "The delegate label painter must not be null");
    // Painters that are already GXYLabelEditor2 are rejected outright.
    if (aProxiedPainter instanceof GXYLabelEditor2) {
      throw new IllegalArgumentException("instances of ILcdGXYLabelPainter2 do not need to be decorated");
    }
    // Cached so the label and sub-label methods can forward to it; without it the editor exposes
    // exactly one label and one sub-label, both index 0.
    if (aProxiedPainter instanceof MultiLabelPainter) {
      multiLabelDelegate = (MultiLabelPainter) aProxiedPainter;
    } else {
      multiLabelDelegate = null;
    }
    delegate = aProxiedPainter;
  }

  public GXYLabelPainter getDelegate() {
    return delegate;
  }

  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aEditMode, ILcdGXYContext aLabelContext) {
    // Bit 0x40 of the edit mode must be set; otherwise, or when the label is not hit, null is
    // returned.
    if ((aEditMode & 0x40) != 0) {
      if (isLabelTouched(aGraphics, aEditMode, aLabelContext)) {
        return MoveCursors.getMoveCursor();
      }
    }
    return null;
  }

  @Override
  public int getSubLabelCount(int aLabelIndex) {
    if (multiLabelDelegate != null) {
      return multiLabelDelegate.getSubLabelCount(aLabelIndex);
    } else {
      return 1;
    }
  }

  @Override
  public int getSubLabelIndex() {
    if (multiLabelDelegate != null) {
      return multiLabelDelegate.getSubLabelIndex();
    } else {
      return 0;
    }
  }

  @Override
  public void setLabelIndex(int aLabelIndex) {
    if (multiLabelDelegate != null) {
      multiLabelDelegate.setLabelIndex(aLabelIndex);
    } else if (aLabelIndex != 0) {
      throw new IllegalArgumentException("There is only one label!");
    }
  }

  @Override
  public void setSubLabelIndex(int aSubLabelIndex) {
    if (multiLabelDelegate != null) {
      multiLabelDelegate.setSubLabelIndex(aSubLabelIndex);
    } else if (aSubLabelIndex != 0) {
      throw new IllegalArgumentException("There is only one sublabel!");
    }
  }

  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aEditMode, ILcdGXYContext aLabelContext) {
    try {
      // labelBoundsSFCT also rewrites labelOffset, so the context point must be stored after it,
      // not before.
      double rotation = labelBoundsSFCT(aGraphics, aEditMode, aLabelContext, labelBounds);
      labelOffset.setLocation(aLabelContext.getX(), aLabelContext.getY());
      // Method sensitivity is the number of pixels around the painted label in which a click on the label is still accepted.
      int sensitivity = ShapeRenderState.getSensitivity(aLabelContext, 0);
      // Grows the bounds by the sensitivity on every side, e.g. (10,20,50x12) with sensitivity 3
      // becomes (7,17,56x18).
      labelBounds.translate(-sensitivity, -sensitivity);
      labelBounds.setSize(labelBounds.width + 2 * sensitivity, labelBounds.height + 2 * sensitivity);
      return GxyLabelUtil.containsRotatedPoint(labelOffset, rotation, labelBounds);
    } catch (TLcdNoBoundsException e) {
      // A label without bounds can never be touched.
      return false;
    }
  }

  private static boolean isAbsoluteEditMode(int aEditMode) {
    // Bit 16 of the label's own edit mode marks its location X/Y as absolute coordinates rather
    // than an offset from the anchor.
    return GxyLabelUtil.hasBits(aEditMode, 16);
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    delegate.setObject(aObject);
  }

  @Override
  public void setLabelLocation(LabelLocation aLabelLocation) {
    super.setLabelLocation(aLabelLocation);

    // Read back after super, so the delegate sees whatever location super stored. A null location
    // leaves the delegate's index unchanged; a free-placed label sets it to 0.
    LabelLocation location = getLabelLocation();
    if (location != null) {
      if (hasLocationIndex(location)) {
        delegate.setLocationIndex(getLabelLocation().getLocationIndex());
      } else {
        delegate.setLocationIndex(0);
      }
    }
  }

  @Override
  public void setLocationIndex(int aLocationCode) {
    delegate.setLocationIndex(aLocationCode);
  }

  @Override
  public int getLocationIndex() {
    return delegate.getLocationIndex();
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    if (multiLabelDelegate != null) {
      return multiLabelDelegate.getLabelCount(aGraphics, aLabelContext);
    } else {
      return 1;
    }
  }

  @Override
  public int getLabelIndex() {
    if (multiLabelDelegate != null) {
      return multiLabelDelegate.getLabelIndex();
    } else {
      return 0;
    }
  }

  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aEditMode, ILcdGXYContext aLabelContext, Point aPointToReturn) throws TLcdNoBoundsException {
    // Uses the translated copy, so any pending drag is already applied. Relative example: anchor
    // (100,50) with location (15,-8) gives (115,42). Absolute example: location (300.7,200) gives
    // (300,200), because the cast truncates.
    LabelLocation label = computeLabelLocation(aGraphics, aEditMode, aLabelContext);
    if (hasLocationIndex(label)) {
      GxyLabelUtil.anchorPainterPoint(
          getObject(), aGraphics, aEditMode, aLabelContext, aPointToReturn);
    } else if (isAbsoluteEditMode(label.getLabelEditMode())) {
      aPointToReturn.x = (int) label.getLocationX(); 
      aPointToReturn.y = (int) label.getLocationY();
    } else {
      GxyLabelUtil.anchorPainterPoint(getObject(), aGraphics, aEditMode, aLabelContext, aPointToReturn);
      aPointToReturn.x += (int) label.getLocationX();
      aPointToReturn.y += (int) label.getLocationY();
    }
  }

  private boolean hasLocationIndex(LabelLocation label) {
    // A null label counts as fixed placement, so the other branches in callers never see null.
    return label == null || label.getLocationIndex() >= 0;
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aEditMode, ILcdGXYContext aLabelContext, Rectangle aRectangle) throws TLcdNoBoundsException {
    LabelLocation label = computeLabelLocation(aGraphics, aEditMode, aLabelContext);
    int paintFlag = labelPaintFlag(aEditMode);
    // The delegate is always asked first: it fills the rectangle, and its rotation is kept for
    // fixed placement.
    double delegateRotation = delegate.labelBoundsSFCT(aGraphics, paintFlag, aLabelContext, aRectangle);
    double rotation;
    if (hasLocationIndex(label)) {
      rotation = delegateRotation;
    } else {
      // Sets labelOffset to the free-placement offset, and the delegate's rectangle is shifted by
      // it.
      updateLabelOffset(label, aGraphics, aEditMode, aLabelContext);
      // Translate bounds based on label offset.
      aRectangle.translate(labelOffset.x, labelOffset.y);
      // The rotation from the label location is the label's rotation. The delegate's rotation only has information
      // about possible other rotations introduced through the painting.
      rotation = label.getRotation();
    }
    return rotation;
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aEditMode, ILcdGXYContext aLabelContext) {
    int paintFlag = labelPaintFlag(aEditMode);

    LabelLocation label = computeLabelLocation(aGraphics, aEditMode, aLabelContext);
    if (hasLocationIndex(label)) {
      delegate.paintLabel(aGraphics, paintFlag, aLabelContext);
    } else {
      try {
        // Called only for its side effects: labelBounds gives the rotation pivot and the return
        // value gives the delegate's own rotation.
        double delegateRotation = delegate.labelBoundsSFCT(aGraphics, paintFlag, aLabelContext, labelBounds);
        // The rotation from the label location is the label's rotation. The delegate's rotation only has information
        // about possible other rotations introduced through the painting.
        double rotation = label.getRotation();
        updateLabelOffset(label, aGraphics, aEditMode, aLabelContext);

        // Free placement therefore requires a Graphics2D.
        Graphics2D g2d = (Graphics2D) aGraphics;
        // Render label.
        AffineTransform savedTx = g2d.getTransform();
        try {
          g2d.translate(labelOffset.x, labelOffset.y);
          // Only the difference is applied, because the delegate paints its own rotation; e.g.
          // label 0.5 and delegate 0.2 give 0.3. The pivot is the top-left corner of the
          // delegate's bounds.
          g2d.rotate(rotation - delegateRotation, labelBounds.x, labelBounds.y);
          delegate.paintLabel(g2d, paintFlag, aLabelContext);
        } finally {
          // Restored in finally so a throwing delegate cannot leave the shifted transform on the
          // shared Graphics.
          g2d.setTransform(savedTx);
        }
      } catch (TLcdNoBoundsException e) {
        // Don't paint the label
      }
    }
  }

  private static int labelPaintFlag(int aEditMode) {
    // Edit mode 48 has bit 32 set and gives 32; edit mode 1 gives 16.
    int paintFlag = GxyLabelUtil.hasBits(aEditMode, 32) ? 32 : 16;
    return paintFlag;
  }

  private LabelLocation computeLabelLocation(Graphics aGraphics, int aEditMode, ILcdGXYContext aLabelContext) {
    LabelLocation label = getLabelLocation();
    if (label == null) {
      return null;
    }
    try {
      // A copy is translated so painting and hit testing never change the stored location; only
      // editLabel does that.
      label = (LabelLocation) label.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }

    try {
      // The anchor is written into labelOffset and handed to translateLabel together with
      // tempOffset.
      GxyLabelUtil.anchorPainterPoint(getObject(), aGraphics, aEditMode, aLabelContext, labelOffset);
    } catch (TLcdNoBoundsException e) {
      // No anchor point: return the copied location as it is
      return label;
    }

    GxyLabelUtil.translateLabel(getObject(), this, label, aGraphics, aEditMode, aLabelContext, isMakeLabelsStickyOnEdit(),
                                labelOffset, tempOffset, isTraceOn());
    return label;
  }

  private void updateLabelOffset(LabelLocation aLabel, Graphics aGraphics, int aEditMode, ILcdGXYContext aLabelContext) throws TLcdNoBoundsException {
    int locationIndex = aLabel.getLocationIndex();
    final int x;
    final int y;
    if (isAbsoluteEditMode(aLabel.getLabelEditMode())) {
      GxyLabelUtil.anchorPainterPoint(getObject(), aGraphics, aEditMode, aLabelContext, labelOffset);
      // Converts an absolute position into an offset: location (300,200) with anchor (280,190)
      // gives (20,10).
      x = (int) aLabel.getLocationX() - labelOffset.x;
      y = (int) aLabel.getLocationY() - labelOffset.y;
    } else if (locationIndex > -1) {
      // Non-absolute labels with an index of 0 or more are painted by the delegate and never reach
      // this method.
      throw new IllegalArgumentException("This method should not be called for fixed placement");
    } else {
      // aLabel.getLocationX/Y contains the x/y offset after dragging
      x = (int) aLabel.getLocationX();
      y = (int) aLabel.getLocationY();
    }
    labelOffset.setLocation(x, y);
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    return delegate.getPossibleLocationCount(aGraphics);
  }

  @Override
  public boolean acceptSnapTargetForLabel(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return false;
  }

  @Override
  public boolean editLabel(Graphics aGraphics, int aEditMode, ILcdGXYContext aLabelContext) {
    try {
      // Unlike computeLabelLocation, this passes getLabelLocation() itself rather than a clone.
      GxyLabelUtil.anchorPainterPoint(getObject(), aGraphics, aEditMode, aLabelContext, labelOffset);
    } catch (TLcdNoBoundsException e) {
      // Without an anchor point the label cannot be moved, and false is returned.
      return false;
    }
    // Returns whatever translateLabel reports for the stored location.
    return GxyLabelUtil.translateLabel(getObject(), this, getLabelLocation(), aGraphics, aEditMode, aLabelContext, isMakeLabelsStickyOnEdit(),
                                       labelOffset, tempOffset, isTraceOn());
  }

  @Override
  public int getLabelCreationClickCount() {
    return 0;
  }

  @Override
  public GXYLabelEditor getGXYLabelEditor(Object aObject) {
    // One instance serves every object, so each call rebinds it and the previous object is
    // replaced.
    setObject(aObject);
    return this;
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Same rebinding as getGXYLabelEditor; the returned painter is this editor, not the delegate.
    setObject(aObject);
    return this;
  }

  public boolean isMakeLabelsStickyOnEdit() {
    return makeLabelsStickyOnEdit;
  }

  public void setMakeLabelsStickyOnEdit(boolean aMakeLabelsStickyOnEdit) {
    // Read on every computeLabelLocation and editLabel call, so it takes effect on the next paint
    // or edit.
    makeLabelsStickyOnEdit = aMakeLabelsStickyOnEdit;
  }

  /**
   * Turns the class trace on or off for all DelegatingLabelEditors.
   *
   * @param b when true will turn class trace on. Otherwise will turn it off.
   */
  public static void setClassTraceOn(boolean b) {
    // Static, so it affects every instance.
    sLogger = LogConfig.withTraceAll(sLogger, b);
  }

  private boolean isTraceOn() {
    // Passed to translateLabel on each location computation.
    return sLogger.isTraceEnabled();
  }

}
