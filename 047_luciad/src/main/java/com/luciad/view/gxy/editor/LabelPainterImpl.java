/*
 * Circular-arc painter, editor and editor provider in one object that keeps no arc state of its
 * own: every setting, paint, bounds, touch, snap, edit and path request is passed to a single
 * CircleEditor2 core. The core receives this instance at construction and keeps it in its painter
 * field as a back-reference. The painter adds two things on top: a property change event when the
 * center icon or selected center icon really changes, and a clone that gives the copy its own core
 * tied back to the copy.
 */
package com.luciad.view.gxy.editor;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * 
 * GXYEditor and painter that builds a general path for a circular arc.
 */
public class LabelPainterImpl extends com.luciad.view.graphics.AbstractGXYPainter implements CompositeCurveElement, com.luciad.view.gxy.ILcdGXYEditor, com.luciad.view.graphics.GXYEditorProvider
{
  /**
   * Holds all arc state; since it is created with this, a clone must replace it and rebind its
   * painter, as clone does.
   */
  private CircleEditor2 core = new CircleEditor2(this);

  /**
   * The mode values are not contiguous (3 is skipped), so treat them as distinct codes, not as an
   * index or range.
   */
  public static final int MODE_IDLE = 0;
  public static final int MODE_CREATE = 1;
  public static final int MODE_EDIT_START = 2;
  public static final int MODE_EDIT_END = 4;
  public static final int MODE_MOVE = 5;
  public static final int MODE_ROTATE = 6;
  public static final int MODE_RESIZE = 7;


  /**
   * As with the modes, the action codes skip a value (2), so they cannot be used as a dense range.
   */
  public static final int ACTION_NONE = 0;
  public static final int ACTION_SNAP = 1;
  public static final int ACTION_CLICK = 3;

  public LabelPainterImpl() {
    setDisplayName("Circular arc");
  }

  public void setMinimumEditDelta(int minimumEditDelta) { core.setMinimumEditDelta(minimumEditDelta); }

  public int getMinimumEditDelta() { return core.getMinimumEditDelta(); }

  public void setHandlesVisible(boolean handlesVisible) { core.setHandlesVisible(handlesVisible); }

  public boolean isHandlesVisible() { return core.isHandlesVisible(); }

  public void setLabelVisible(boolean labelVisible) { core.setLabelVisible(labelVisible); }

  public boolean isLabelVisible() { return core.isLabelVisible(); }

  /**
   * Stores and fires only on a real change, by equals: null to null does nothing, while an icon to
   * null or null to an icon both fire "centerIcon" with the old and new value.
   */
  public void setCenterIcon(com.luciad.gui.ILcdIcon icon2) {
    com.luciad.gui.ILcdIcon old = core.centerOptions.getIcon();
    if (old != null && !old.equals(icon2) || old ==null && icon2 !=null) {
      core.centerOptions.setIcon(icon2);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIcon", old, icon2));
    }
  }

  public com.luciad.gui.ILcdIcon getCenterIcon() {
    return core.centerOptions.getIcon();
  }

  /**
   * Same change test as setCenterIcon, but on the selected icon and with the property name
   * "centerIconWhenSelected".
   */
  public void setCenterIconWhenSelected(com.luciad.gui.ILcdIcon icon2) {
    com.luciad.gui.ILcdIcon old = core.centerOptions.getSelectedIcon();
    if (old != null && !old.equals(icon2) || old ==null && icon2 !=null) {
      core.centerOptions.setSelectedIcon(icon2);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "centerIconWhenSelected", old, icon2));
    }
  }

  public com.luciad.gui.ILcdIcon getCenterIconWhenSelected() {
    return core.centerOptions.getSelectedIcon();
  }

  public void setPaintCache(boolean cacheInPaint) { core.setPaintCache(cacheInPaint); }

  public boolean getPaintCache() { return core.getPaintCache(); }

  public void setClosed(boolean closed) { core.setClosed(closed);  }

  public boolean isClosed() { return core.isClosed(); }

  public void setLineStyle(com.luciad.view.graphics.Style lineStyle) { core.setLineStyle(lineStyle); }

  public com.luciad.view.graphics.Style getLineStyle() { return core.getLineStyle(); }

  public void setSnapIcon(com.luciad.gui.ILcdIcon snapIcon2) { core.setSnapIcon(snapIcon2); }

  public com.luciad.gui.ILcdIcon getSnapIcon() { return core.getSnapIcon(); }

  /**
   * Handed straight to the core; this class offers no matching getter.
   */
  public void setModelModelTransformationClass(Class computationClass) { core.setModelModelTransformationClass(computationClass); }

  /**
   * Sets the direction of the arc.
   * @param direction the direction of the arc.
   */
  public void setDirection(ArcDirection direction) { core.setDirection(direction); }

  /**
   * Returns the direction of the arc.
   * @return the direction of the arc.
   */
  public ArcDirection getDirection() { return core.getDirection(); }

  /**
   * Gets the number of segments in which this element must be subdivided.
   */
  public int getSegmentCount() { return core.getSegmentCount(); }

  /**
   * Sets the number of segments in which this element must be subdivided.
   */
  public void setSegmentCount(int segmentCount) { core.setSegmentCount(segmentCount); }

  /**
   * The object lives in the core, so a clone's core, and with it the clone, starts with the same
   * object.
   */
  @Override
  public void setObject(Object o) { core.setObject(o); }
  @Override
  public Object getObject() { return core.getObject(); }

  @Override
  public void paint(Graphics g0, int i, com.luciad.view.gxy.ILcdGXYContext labelcontext) {
    core.paint(g0, i, labelcontext);
  }

  /**
   * Empty body: calling it has no effect unless a subclass overrides it.
   */
  protected void paintOverlay(Graphics g0, com.luciad.shape.Vector2D vector2d, int i, com.luciad.view.gxy.ILcdGXYContext labelcontext) {
  }

  /**
   * Following the SFCT convention, the result is written into bounds2d; TLcdNoBoundsException from
   * the core reaches the caller unchanged.
   */
  @Override
  public void boundsSFCT(Graphics g0, int i, com.luciad.view.gxy.ILcdGXYContext labelcontext, com.luciad.shape.shape2D.ILcd2DEditableBounds bounds2d)
                throws com.luciad.util.TLcdNoBoundsException {
    core.boundsSFCT(g0, i, labelcontext, bounds2d);
  }

  @Override
  public boolean isTouched(Graphics g0, int i, com.luciad.view.gxy.ILcdGXYContext labelcontext) {
    return core.isTouched(g0, i, labelcontext);
  }

  /**
   * The anchor is written into the given point, not returned.
   */
  @Override
  public void anchorPointSFCT(Graphics g0, int i, com.luciad.view.gxy.ILcdGXYContext labelcontext, Point point)
          throws com.luciad.util.TLcdNoBoundsException {
    core.anchorPointSFCT(g0, i, labelcontext, point);
  }

  @Override
  public boolean supportSnap(Graphics g0, com.luciad.view.gxy.ILcdGXYContext labelcontext) {
    return core.supportSnap(g0, labelcontext);
  }

  @Override
  public Object snapTarget(Graphics g0, com.luciad.view.gxy.ILcdGXYContext labelcontext) {
    return core.snapTarget(g0, labelcontext);
  }

// from GXYEditor
  @Override
  public Cursor getCursor(Graphics g0, int i, com.luciad.view.gxy.ILcdGXYContext labelcontext) {
    return core.getCursor(g0, i, labelcontext);
  }

  @Override
  public boolean edit(Graphics g0, int i, com.luciad.view.gxy.ILcdGXYContext labelcontext) {
    return core.edit(g0, i, labelcontext);
  }
// END From GXYEditor interface


  @Override
  public int getCreationClickCount() { return core.getCreationClickCount(); }


  @Override
  public boolean acceptSnapTarget(Graphics g0, com.luciad.view.gxy.ILcdGXYContext labelcontext) {
    return core.acceptSnapTarget(g0, labelcontext);
  }

// From the GXYEditorProvider
  @Override
  public com.luciad.view.gxy.ILcdGXYEditor getGXYEditor(Object o) {
    // Returns this same instance for every object, so an editor handed out earlier now works on o
    // as well.
    setObject(o);
    return this;
  }
// END From the GXYEditorProvider interface.

// From CompositeCurveElement interface.
  @Override
  public boolean appendAWTPath(com.luciad.view.gxy.ILcdGXYContext labelcontext, int i, com.luciad.view.graphics.LabelGeometry raw) {
    // Path building is left to the core; the boolean it returns is passed back unchanged.
    return core.appendAWTPath(labelcontext, i, raw);
  }

  @Override
  public boolean appendGeneralPath(com.luciad.view.gxy.ILcdGXYContext labelcontext, int i, com.luciad.view.graphics.GXYNavigationState localNavigationState) {
    return core.appendGeneralPath(labelcontext, i, localNavigationState);
  }
// END From CompositeCurveElement interface.


  @Override
  public Object clone() {
    // super.clone copies fields shallowly, so without the next line the copy and the original
    // would share one core.
    LabelPainterImpl copy = (LabelPainterImpl)super.clone();
    copy.core = (CircleEditor2)core.clone();
    // The cloned core still points at the original painter; rebinding makes it report to the copy
    // instead.
    copy.core.painter = copy;
    return copy;
  }
}
