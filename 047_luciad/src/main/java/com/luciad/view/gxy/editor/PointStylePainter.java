package com.luciad.view.gxy.editor;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Painter and editor for circles defined by three points; the work is delegated to a <code>CircleHandler</code>.
 */
public class PointStylePainter extends AbstractGXYShapeEditor implements CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {

  public static final int STEP_0 = 0;
  public static final int STEP_1 = 1;
  public static final int STEP_2 = 2;
  public static final int STEP_3 = 3;
  public static final int STEP_4 = 4;
  public static final int STEP_5 = 5;
  public static final int STEP_6 = 6;

  /**
   * All painting and editing goes to this handler, which holds a back-reference to this painter;
   * clone re-points that reference.
   */
  private CircleHandler delegate = new CircleHandler(this);
  
  public PointStylePainter() {
    this.setDisplayName("Circle-by-3-points");
  }

  /**
   * Sets the minimal edit distance.
   */
  public void setMinimumEditDelta(int aEditDelta) {
    delegate.setMinimumEditDelta(aEditDelta);
  }

  /**
   * Returns the minimal edit distance.
   */
  public int getMinimumEditDelta() {
    return delegate.getMinimumEditDelta();
  }

  /**
   * Sets whether the center is drawn.
   * @param snapToCenter the new draw-center setting
   */
  public void setSnapEnabled(boolean snapToCenter) {
    delegate.setDrawCenter(snapToCenter);
  }

  /**
   * Returns whether the center is drawn.
   *
   * @see #setSnapEnabled(boolean)
   */
  public boolean isSnapEnabled() {
    return delegate.getDrawCenter();
  }

  /**
   * Sets whether the center is drawn when the object is selected.
   */
  public void setEditable(boolean aActive) {
    delegate.setDrawCenterWhenSelected(aActive);
  }

  /**
   * Returns whether the center is drawn when the object is selected.
   */
  public boolean isEditable() {
    return delegate.getDrawCenterWhenSelected();
  }

  /**
   * Set a icon for the <code>Icon2</code> which represents the center of the circle.
   *
   * @param center The <code>Icon2</code>.
   */
  public void setCenterIcon(ILcdIcon center) {
    // The event is fired only on a real change; a null old icon and a null new icon count as
    // equal.
    ILcdIcon originalCenter = delegate.centerHandle.getIcon();
    if ((originalCenter != null && !originalCenter.equals(center)) ||
        (originalCenter == null && center != null)) {
      delegate.centerHandle.setIcon(center);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIcon", originalCenter, center));
    }
  }

  /**
   * Returns a icon for the <code>Icon2</code> which represents the center of the circle.
   *
   * @return A icon for the <code>Icon2</code> which represents the center of the circle.
   */
  public ILcdIcon getCenterIcon() {
    return delegate.centerHandle.getIcon();
  }

  /**
   * Set a icon for the <code>Icon2</code> which represents a center when this handle is selected.
   *
   * @param center A icon for the <code>Icon2</code> which represents the center of the circles when this handle is selected.
   */
  public void setCenterIconWhenSelected(ILcdIcon center) {
    ILcdIcon originalCenter = delegate.centerHandle.getSelectedIcon();
    if (originalCenter != null && !originalCenter.equals(center) ||
        originalCenter == null && center != null) {
      // Fires only when the selected icon actually changes, nulls included.
      delegate.centerHandle.setSelectedIcon(center);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIconWhenSelected", originalCenter, center));
    }
  }

  /**
   * Returns a icon for the <code>Icon2</code> which represents the center of the circle when this handle is selected.
   *
   * @return A icon for the <code>Icon2</code> which represents the center of the circle when this handle is selected.
   */
  public ILcdIcon getCenterIconWhenSelected() {
    return delegate.centerHandle.getSelectedIcon();

  }

  public void setPaintCache(boolean aCache) {
    delegate.setPaintCache(aCache);
  }

  public boolean getPaintCache() {
    return delegate.getPaintCache();
  }
  
  /**
   * Indicate whether the center positions of Circle objects should be painted.
   *
   * @param snapVisible whether the center position of a Circle object should be painted.
   */
  public void setSnapVisible(boolean snapVisible) {
    delegate.setSnapVisible(snapVisible);
  }

  /**
   * Indicate whether the center positions of Circle objects should be painted.
   *
   * @return <code>true</code> if the center positions of Circle objects should be painted and <code>false</code> otherwise.
   */
  public boolean isSnapVisible() {
    return delegate.isSnapVisible();
  }

  /**
   * Set the icon used to represent the center position of the objects.
   *
   * @param snapIcon the icon used to represent the center position
   */
  public void setSnapIcon(ILcdIcon snapIcon) {
    delegate.setSnapIcon(snapIcon);
  }

  /**
   * Returns the icon used to represent the center position of the objects.
   *
   * @return  the icon used to represent the center position
   */
  public ILcdIcon getSnapIcon() {
    return delegate.getSnapIcon();
  }

  /**
   * Returns the snap distance.
   */
  public int getSnapDistance() {
    // The snap distance is kept in the handler's anchor location.
    return delegate.getAnchorLocation();
  }

  /**
   * Sets the snap distance.
   * @param snapDistance The new snap distance
   */
  public void setSnapDistance(int snapDistance) {
    delegate.setAnchorLocation(snapDistance);
  }
  
  @Override
  public void setObject(Object aCircle) {
    delegate.setObject(aCircle);
  }
  
  @Override
  public Object getObject() {
    // Reads back the handler's shape; this class keeps no object of its own.
    return delegate.getShape();
  }

  @Override
  public void paint(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext) {
    delegate.paint(aGraphics, aLabelIndex, aLabelContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aMutableBounds2D) throws TLcdNoBoundsException {
    delegate.boundsSFCT(aGraphics, aLabelIndex, aLabelContext, aMutableBounds2D);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext) {
    return delegate.isTouched(aGraphics, aLabelIndex, aLabelContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext, Point aPoint) throws TLcdNoBoundsException {
    delegate.anchorPointSFCT(aGraphics, aLabelIndex, aLabelContext, aPoint);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return delegate.supportSnap(aGraphics, aLabelContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return delegate.snapTarget(aGraphics, aLabelContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext) {
    return delegate.getCursor(aGraphics, aLabelIndex, aLabelContext);
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aLabelContext, int aLabelIndex, LabelGeometry aAWTPath) {
    return delegate.appendAWTPath(aLabelContext, aLabelIndex, aAWTPath);
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aLabelContext, int aLabelIndex, GXYNavigationState aShape2D) {
    return delegate.appendGeneralPath(aLabelContext, aLabelIndex, aShape2D);
  }

  @Override
  public boolean edit(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext) {
    // Editing is entirely done by the handler; the result is passed through unchanged.
    return delegate.edit(aGraphics, aLabelIndex, aLabelContext);
  }

  @Override
  public int getCreationClickCount() {
    return delegate.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return delegate.acceptSnapTarget(aGraphics, aLabelContext);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Returns this same instance bound to aObject, so all callers share one editor and a later
    // call rebinds it for earlier callers as well.
    this.setObject(aObject);
    return this;
  }
  
  @Override
  public Object clone() {
    PointStylePainter clone = (PointStylePainter) super.clone();
    // The handler is cloned and its gxyObject is pointed at the copy; otherwise the cloned handler
    // would still refer to this painter.
    clone.delegate = (CircleHandler) delegate.clone();
    clone.delegate.gxyObject = clone;
    return clone;
  }
  
}
