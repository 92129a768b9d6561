package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.editor.IconPainterImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

/**
 * <p>
 * <code>GXYLabelPainter</code> implementation that labels objects with draggable labels.
 * </p>
 *
 * <p>
 * The <code>PinLabelPainter2</code> wraps a <code>PinLabelPainter</code> for the label painting and
 * acts as painter, editor and label painter for the objects, as well as the provider of each of them.
 * </p>
 *
 * @see PinLabelPainter
 * @see GXYLabelPainter
 * @see GXYPainter
 * @see GXYEditor
 * @see GXYEditorProvider
 * @see GXYPainterProvider
 * @see GXYLabelPainterProvider
 */
public class PinLabelPainter2 extends IconPainterImpl implements ILcdGXYPainter, ILcdGXYPainterProvider,
    ILcdGXYEditor, GXYEditorProvider, GXYLabelPainter, GXYLabelPainterProvider {

  private static Logger sLogger = LoggerFactory.getLogger(PinLabelPainter2.class.getName());

  // wrapped label painter
  private PinLabelPainter labelPainter;

  // whether touching the shape itself counts as touching
  private boolean shapeTouchEnabled;
  /**
   * Set through setBoundsFixed; not read by the code here.
   */
  boolean boundsFixed;

  // always set visible?
  private boolean alwaysVisible;

  // background color
  Color backgroundColor;

  // registered label bounds
  Hashtable labelBounds;

  // cache for label sizes
  private Hashtable labelSizes;

  /**
   * Emptied together with the label sizes in clearLabelCaches and copied in clone.
   */
  Hashtable labelCache;

  // scratch objects
  Rectangle scratchBounds;
  /**
   * Scratch objects are reused across calls to avoid allocation. This makes an instance unsuitable
   * for concurrent use, and clone gives each copy its own set.
   */
  Point offsetPoint;
  Point originPoint;
  private Point anchorPoint;
  private Point upperLeftPoint;
  private Point pinPoint;
  private DeltaGXYContext labelContext;

  /**
   * Constructs a Dynamic label painter
   */
  public PinLabelPainter2() {
    // The wrapped painter receives this instance and keeps a link back to it.
    labelPainter = new PinLabelPainter3(this);

    shapeTouchEnabled = true;
    boundsFixed = false;
    alwaysVisible = true;
    backgroundColor = new Color(200, 200, 200, 100);
    labelBounds = new Hashtable();
    labelSizes = new Hashtable();
    labelCache = new Hashtable();

    scratchBounds = new Rectangle();
    offsetPoint = new Point();
    originPoint = new Point();
    anchorPoint = new Point();
    upperLeftPoint = new Point();
    pinPoint = new Point();
    labelContext = new DeltaGXYContext();
  }

  /**
   * Creates a painter that uses a copy of the label painter of the given painter.
   */
  public PinLabelPainter2(PinLabelPainter2 aPinLabelPainter) {
    this();
    // Replaces the label painter created by this() with a clone of the source's painter. Other
    // settings keep their defaults and are not copied.
    labelPainter = (PinLabelPainter) aPinLabelPainter.getLabelPainter().clone();
  }

  public PinLabelPainter getLabelPainter() {
    return labelPainter;
  }

  /**
   * Specifies whether the bounds of the object with a dynamic label are fixed.
   *
   * @see GXYPainter#anchorPointSFCT(Graphics, int, LabelContext, Point)
   * @see GXYPainter#boundsSFCT(Graphics, int, LabelContext, MutableBounds2D)
   */
  public void setBoundsFixed(boolean aFixed) {
    boundsFixed = aFixed;
  }

  public Hashtable getLabelBounds() {
    return labelBounds;
  }

  @Override
  public void setObject(Object aObject) {
    // The wrapped painter must label the same object, or bounds and labels would belong to a stale
    // object.
    super.setObject(aObject);
    // the following call is to keep the helper painters in sync with the object
    labelPainter.setObject(aObject);
  }

  /**
   * Enables or disables touch detection for the object with a dynamic label when the point touches
   * the actual shape of the object.
   *
   * @param aClickOnObjectEnabled When <code>true</code>, touch detection is enabled, disabled otherwise.
   */
  public void setShapeTouchEnabled(boolean aClickOnObjectEnabled) {
    shapeTouchEnabled = aClickOnObjectEnabled;
  }

  // checks whether labels should be enabled
  protected boolean isLabelEnabled(int aLabelPlacement) {
    return true;
  }

  /**
   * Returns whether or not touch detection for the object with a dynamic label on the actual shape is
   * enabled.
   *
   * @return <code>true</code> when touch detection is enabled, disabled otherwise.
   */
  public boolean isShapeTouchEnabled() {
    return shapeTouchEnabled;
  }

  /**
   * Sets whether or not to draw a border around the label.
   *
   * @param aFramed <code>true</code> if a label border should be drawn.
   */
  public void setFrame(boolean aFramed) {
    boolean oldVal = labelPainter.isFrame();
    labelPainter.setFrame(aFramed);
    // The old and new values are read from the wrapped painter, so the event reflects what it
    // actually accepted.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "Framed", (oldVal ? Boolean.TRUE : Boolean.FALSE), (labelPainter.isFrame() ? Boolean.TRUE : Boolean.FALSE)));
  }

  /**
   * Returns whether a border is drawn around the label.
   *
   * @return <code>true</code> if a label border should be drawn.
   */
  public boolean isFrame() {
    return labelPainter.isFrame();
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aLabelPlacement, ILcdGXYContext aLabelContext, Point aPoint) throws TLcdNoBoundsException {
    try {
      // get focus point from shape
      aLabelContext.getGXYPen().moveTo(((ILcdShape) getObject()).getFocusPoint(), aLabelContext.getModelXYWorldTransformation(), aLabelContext.getGXYViewXYWorldTransformation());
      aPoint.x = aLabelContext.getGXYPen().getX();
      aPoint.y = aLabelContext.getGXYPen().getY();
    } catch (TLcdOutOfBoundsException e) {
      // If the focus point cannot be converted, the anchor falls back to the origin rather than
      // failing.
      aPoint.x = 0;
      aPoint.y = 0;
    }
  }

  // takes the label bounds into account too
  @Override
  public void boundsSFCT(Graphics aGraphics, int aLabelPlacement, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    // first add the default painting bounds
    super.boundsSFCT(aGraphics, aLabelPlacement, aLabelContext, aBounds);

    // and then add the label bounds
    if (aLabelContext.getGXYLayer().isLabeled() &&
        aLabelContext.getGXYLayer().getGXYLabelPainter(getObject()) != null &&
        isLabelEnabled(aLabelPlacement)) {
      // let the wrapped label painter compute the label bounds
      labelContext.reset(aLabelContext.getGXYLayer(), aLabelContext.getGXYView());
      // The wrapped painter uses a separate context reset to this layer and view, not the caller's
      // context.
      labelPainter.labelBoundsSFCT(aGraphics, getLabelPlacement(aLabelPlacement), labelContext, scratchBounds);
      // The result is the union of the object's painted bounds and its label rectangle.
      aBounds.setTo2DUnion(scratchBounds.x, scratchBounds.y, scratchBounds.width, scratchBounds.height);
    }
  }

  private int getLabelPlacement(int aLabelPlacement) {
    // Returns 32 when bit 0x20 is set in the placement, otherwise 16.
    boolean selected = (aLabelPlacement & 0x20) != 0;
    return selected ? 32 : 16;
  }

  /**
   * Returns whether the point touches the shape, if shape touch detection is enabled, or
   * whether the point lies within the label bounds.
   *
   * @see #isShapeTouchEnabled()
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aLabelPlacement, ILcdGXYContext aLabelContext) {
    try {
      // The shape is tested first only when shape touch is enabled; otherwise only the label
      // bounds count.
      if (isShapeTouchEnabled() && super.isTouched(aGraphics, aLabelPlacement, aLabelContext)) {
        return true;
      } else {
        if (!isLabelEnabled(aLabelPlacement)) {
          return false;
        }
        // try the label bounds
        labelContext.reset(aLabelContext.getGXYLayer(), aLabelContext.getGXYView());
        labelPainter.labelBoundsSFCT(aGraphics, getLabelPlacement(aLabelPlacement), labelContext, scratchBounds);
        return scratchBounds.contains(aLabelContext.getX(), aLabelContext.getY());
      }
    } catch (Exception e) {
      sLogger.error("isTouched: " + e);
      if (isShapeTouchEnabled()) {
        return super.isTouched(aGraphics, aLabelPlacement, aLabelContext);
      } else {
        return false;
      }
    }
  }

  /**
   * Sets the location index of the wrapped label painter.
   *
   * @param aLocationIndex the location index.
   */
  @Override
  public void setLocationIndex(int aLocationIndex) {
    labelPainter.setLocationIndex(aLocationIndex);
  }

  @Override
  public int getLocationIndex() {
    return labelPainter.getLocationIndex();
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    return labelPainter.getPossibleLocationCount(aGraphics);
  }

  /**
   * Sets whether the label should always be visible.
   *
   * @param aAlwaysVisible true when the label should always be visible
   */
  public void setAlwaysVisible(boolean aAlwaysVisible) {
    alwaysVisible = aAlwaysVisible;
  }

  /**
   * @return whether the label is always visible
   */
  public boolean isAlwaysVisible() {
    return alwaysVisible;
  }

  /**
   * Sets the background color of the label.
   *
   * @param aBackgroundColor the background color.
   */
  public void setBackgroundColor(Color aBackgroundColor) {
    backgroundColor = aBackgroundColor;
  }

  /**
   * Returns the background color.
   *
   * @return the background color.
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }

  // GXYLabelPainter

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aLabelPlacement, ILcdGXYContext aLabelContext, Rectangle aBounds) throws TLcdNoBoundsException {
    return labelPainter.labelBoundsSFCT(aGraphics, aLabelPlacement, aLabelContext, aBounds);
  }

  @Override
  public void paint(Graphics aGraphics, int aLabelPlacement, ILcdGXYContext aLabelContext) {
    // A placement of exactly 2 paints nothing at all.
    if (aLabelPlacement == 2) {
      return;
    }

    // Only bits 0x1 and 0x20 are passed on to the superclass paint.
    super.paint(aGraphics, aLabelPlacement & 0x1 | aLabelPlacement & 0x20, aLabelContext);

    if ((aLabelPlacement & 0x40) != 0) {
      // check whether to draw the label
      boolean isTouched = false;
      try {
        final int pointX = aLabelContext.getX();
        final int pointY = aLabelContext.getY();
        final int indexX = aLabelContext.getDeltaX();
        final int indexY = aLabelContext.getDeltaY();

        labelContext.reset(aLabelContext.getGXYLayer(), aLabelContext.getGXYView());
        labelPainter.labelBoundsSFCT(
            aGraphics,
            getLabelPlacement(aLabelPlacement),
            labelContext,
            scratchBounds);
        // Moving the point back by the drag offset tests where the drag started, not where it
        // currently is.
        isTouched = scratchBounds.contains(pointX - indexX, pointY - indexY);
      } catch (Exception e) {
        sLogger.error("paint: isTouched: " + e);
      }

      if (isTouched) {
        // in this case, check if the label bounds are already registered in the Hashtable
        if (labelBounds.containsKey(getObject())) {
          // if so, there is nothing to paint
          return;
        } else {

          // get the cached label size
          Dimension savedLabelSize = getLabelSize(getObject());
          Dimension labelSize;

          // if there is a cached size, use it as initial value
          // otherwise create a new one and compute it from the
          // anchor point and the label bounds
          if (savedLabelSize != null) {
            // The cached size is copied, because the offset is added next and the cached value is
            // restored afterwards.
            labelSize = new Dimension(savedLabelSize.width, savedLabelSize.height);
          } else {
            labelSize = new Dimension();
            ILcdGXYPainter painter = aLabelContext.getGXYLayer().getGXYPainter(getObject());
            try {
              // get the anchor point of the object
              painter.anchorPointSFCT(aGraphics, aLabelPlacement, aLabelContext, pinPoint);
              int x0 = pinPoint.x;
              int y0 = pinPoint.y;

              // get the bounds
              labelBoundsSFCT(aGraphics, getLabelPlacement(aLabelPlacement), aLabelContext, scratchBounds);
              int x1 = scratchBounds.x + (scratchBounds.width / 2);
              int y1 = scratchBounds.y + (scratchBounds.height / 2);

              // subtract both
              labelSize.width = x1 - x0;
              labelSize.height = y1 - y0;
            } catch (TLcdNoBoundsException e) {
            }
          }

          // correct for label offset
          labelSize.width += aLabelContext.getDeltaX();
          labelSize.height += aLabelContext.getDeltaY();
          // The size is stored temporarily so that paintLabel draws at the dragged position; it is
          // undone right after.
          putLabelSize(getObject(), labelSize);
          labelContext.reset(aLabelContext.getGXYLayer(), aLabelContext.getGXYView());
          paintLabel(aGraphics, 32, labelContext);

          // restore the label size
          if (savedLabelSize != null) {
            putLabelSize(getObject(), savedLabelSize);
          } else {
            removeLabelSize(getObject());
          }
        }
      }
    }
  }

  @Override
  public boolean edit(Graphics aGraphics, int aLabelPlacement, ILcdGXYContext aLabelContext) {
    // Without a drag offset there is nothing to edit.
    if (aLabelContext.getDeltaX() == 0 && aLabelContext.getDeltaY() == 0) {
      return false;
    } else {
      boolean lReturnValue = false;
      try {
        final int pointX = aLabelContext.getX();
        final int pointY = aLabelContext.getY();
        final int indexX = aLabelContext.getDeltaX();
        final int indexY = aLabelContext.getDeltaY();
        labelContext.reset(aLabelContext.getGXYLayer(), aLabelContext.getGXYView());
        labelPainter.labelBoundsSFCT(
            aGraphics,
            getLabelPlacement(aLabelPlacement),
            labelContext,
            scratchBounds);
        // As in paint, the point is moved back to the drag origin before testing it against the
        // label bounds.
        lReturnValue = scratchBounds.contains(pointX - indexX, pointY - indexY);
      } catch (Exception e) {
        sLogger.error("isTouched: " + e);
      }

      if (!lReturnValue) {
        return false;
      }

      // editLabel stores the new size and reports whether anything changed.
      return editLabel(aGraphics, aLabelPlacement, aLabelContext);
    }
  }

  @Override
  public final ILcdGXYPainter getGXYPainter(Object aObject) {
    // Every provider method returns this shared instance after switching its current object. A
    // caller must use the result before asking for another object.
    setObject(aObject);
    return this;
  }

  @Override
  public final ILcdGXYEditor getGXYEditor(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public final GXYLabelPainter getGXYLabelPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  public void putLabelBounds(Object aObject, Rectangle aBounds) {
    labelBounds.put(aObject, aBounds);
  }

  public void removeLabelBounds(Object aObject) {
    labelBounds.remove(aObject);
  }

  protected String[] retrieveLabels(int aLabelPlacement, ILcdGXYContext aLabelContext) {
    return retrieveLabels(aLabelContext);
  }

  /**
   * Retrieves the label for the current object. By overwriting this
   * method a custom label can be shown.
   *
   * @param aLabelContext the label context.
   * @return the current object's labels
   */
  protected String[] retrieveLabels(ILcdGXYContext aLabelContext) {
    // The default label is the object's toString, so the object must not be null.
    return new String[]{getObject().toString()};
  }

  // Implementation of GXYLabelPainter
  @Override
  public void paintLabel(Graphics aGraphics, int aLabelPlacement, ILcdGXYContext aLabelContext) {
    labelPainter.paintLabel(aGraphics, aLabelPlacement, aLabelContext);
  }

  public Dimension getLabelSize(Object aObject) {
    return (Dimension) labelSizes.get(aObject);
  }

  public void putLabelSize(Object aObject, Dimension aSize) {
    labelSizes.put(aObject, aSize);
  }

  public void removeLabelSize(Object aObject) {
    labelSizes.remove(aObject);
  }

  protected void paintPin(Graphics aGraphics, int aLabelPlacement, int aX0, int aY0, int aX1, int aY1) {
    boolean selected = (aLabelPlacement & 0x20) != 0;

    // draw the pin
    if (selected) {
      aGraphics.setColor(getLabelPainter().getSelectionColor());
    } else {
      aGraphics.setColor(getLabelPainter().getForeground());
    }
    aGraphics.drawLine(aX0, aY0, aX1, aY1);
  }

  // internal helper method: edits the label.
  protected boolean editLabel(Graphics aGraphics, int aLabelPlacement, ILcdGXYContext aLabelContext) {
    try {
      labelPainter.anchorPointSFCT(
          aGraphics,
          getLabelPlacement(aLabelPlacement),
          aLabelContext,
          anchorPoint);
    } catch (TLcdNoBoundsException ex) {
      return false;
    }

    // Objects with registered label bounds cannot be edited and return false.
    if (labelBounds.containsKey(labelPainter.getObject())) {
      return false;
    } else {
      // get the label
      String[] labels = labelPainter.retrieveLabels(getLabelPlacement(aLabelPlacement), aLabelContext);

      // estimate the size
      int width = labelPainter.calculateMaxLabelWidth(labels, aGraphics);
      // Width and height are the extent of the text block. They only position the upper left point
      // and are not stored.
      int height = aGraphics.getFontMetrics().getHeight();

      // get the upper left label point
      labelPainter.getUpperLeftPointSFCT(
          anchorPoint,
          labels,
          width, height,
          upperLeftPoint);

      // get the label size
      Dimension size = getLabelSize(labelPainter.getObject());
      if (size == null) {
        size = new Dimension();
        try {
          // get the anchor point of the object
          aLabelContext.getGXYLayer().getGXYPainter(getObject()).anchorPointSFCT(aGraphics, aLabelPlacement, aLabelContext, pinPoint);
          int x0 = pinPoint.x;
          int y0 = pinPoint.y;

          // calculate width and height
          size.width = aLabelContext.getX() - x0;
          size.height = aLabelContext.getY() - y0;

          // get the bounds
          labelBoundsSFCT(aGraphics, getLabelPlacement(aLabelPlacement), aLabelContext, scratchBounds);
          int x1 = scratchBounds.x + (scratchBounds.width / 2);
          int y1 = scratchBounds.y + (scratchBounds.height / 2);

          // add the offset of the label center from the original point
          size.width += x1 - (aLabelContext.getX() - aLabelContext.getDeltaX());
          size.height += y1 - (aLabelContext.getY() - aLabelContext.getDeltaY());
        } catch (TLcdNoBoundsException e) {
          // the label size stays as computed so far
        }
      } else {
        // adapt point
        size.width += aLabelContext.getDeltaX();
        size.height += aLabelContext.getDeltaY();
      }

      // store the label size
      putLabelSize(labelPainter.getObject(), size);
      return true;
    }
  }

  public void updateLabelSize(Graphics aGraphics, int aLabelPlacement, ILcdGXYContext aLabelContext) {
    try {
      // If the anchor cannot be computed, the previous content of anchorPoint is used.
      labelPainter.anchorPointSFCT(
          aGraphics,
          getLabelPlacement(aLabelPlacement),
          aLabelContext,
          anchorPoint);
    } catch (TLcdNoBoundsException ex) {
    }

    // get the label
    String[] labels = labelPainter.retrieveLabels(getLabelPlacement(aLabelPlacement), aLabelContext);

    // estimate the size
    int width = labelPainter.calculateMaxLabelWidth(labels, aGraphics);
    int height = aGraphics.getFontMetrics().getHeight();

    // get the upper left label point
    labelPainter.getUpperLeftPointSFCT(
        anchorPoint,
        labels,
        width, height,
        upperLeftPoint);

    // get the label size
    Dimension size = getLabelSize(labelPainter.getObject());
    if (size == null) {
      size = new Dimension();
    }
    // the label size is the offset of the point from the upper left label point
    size.width = aLabelContext.getX() - upperLeftPoint.x;
    size.height = aLabelContext.getY() - upperLeftPoint.y;

    // store the label size
    putLabelSize(labelPainter.getObject(), size);
  }


  /**
   * Clears the cached label sizes and the label cache.
   */
  public void clearLabelCaches() {
    labelSizes.clear();
    labelCache.clear();
  }

  /**
   * Clears the registered label bounds.
   */
  public void clearLabelBounds() {
    labelBounds.clear();
  }

  @Override
  public Object clone() {
    PinLabelPainter2 clone = (PinLabelPainter2) super.clone();
    clone.labelPainter = (PinLabelPainter) labelPainter.clone();
    // The tables are copied so that clones register and cache labels independently.
    clone.labelBounds = (Hashtable) labelBounds.clone();
    clone.labelSizes = (Hashtable) labelSizes.clone();
    clone.labelCache = (Hashtable) labelCache.clone();
    // Clones get fresh scratch objects so that two painters never write into the same buffers.
    clone.resetScratchObjects();
    return clone;
  }

  private void resetScratchObjects() {
    scratchBounds = new Rectangle();
    offsetPoint = new Point();
    originPoint = new Point();
    anchorPoint = new Point();
    upperLeftPoint = new Point();
    pinPoint = new Point();
    labelContext = new DeltaGXYContext();
  }
}
