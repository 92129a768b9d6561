package com.luciad.view.opengl.controller.touch;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.opengl.controller.TLinGLSelectionSupport;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.TLcdGLHitRecord;
import com.luciad.view.opengl.controller.TLcdGLSelectControllerModel.InputMode;
import com.luciad.view.opengl.controller.TLcdGLSelectControllerModel.SelectByWhatMode;
import com.luciad.view.opengl.controller.TLcdGLSelectControllerModel.SelectHowMode;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.EnumSet;
import java.util.Enumeration;

/**
 * Stand-in for the old OpenGL 3D view module's touch select controller (not rebuilt: a renderer): a tap
 * selects the objects whose anchor point lies near it (with the drag rectangle on, a one-finger drag selects those
 * in its rectangle), as {@link #selectHowMode} says; a tap that finds nothing, and every other touch, goes to the
 * appended controllers. A touch held for a second runs the post touch-and-hold action. Its icon is not drawn.
 */
public class TLcdGLTouchSelectController extends ATouchController {

  private static final int TAP_SIZE = 20;
  private static final long HOLD_MILLIS = 1000;

  private ILcdAction fPostTouchAndHoldAction;
  private ILcdIcon fTouchAndHoldIcon;
  private boolean fDragRectangle;
  private Point fDown;
  private long fDownTime;

  public void setPostTouchAndHoldAction(ILcdAction aAction) {
    fPostTouchAndHoldAction = aAction;
  }

  public void setTouchAndHoldIcon(ILcdIcon aIcon) {
    fTouchAndHoldIcon = aIcon;
  }

  public void setDragRectangle(boolean aDragRectangle) {
    fDragRectangle = aDragRectangle;
  }

  /**
   * How a selection changes the current selection; by default the first touched object replaces it.
   */
  protected EnumSet<SelectHowMode> selectHowMode(Rectangle aSelectionBounds, InputMode aInputMode,
                                                 EnumSet<SelectByWhatMode> aSelectByWhatMode) {
    return EnumSet.of(SelectHowMode.FIRST_TOUCHED);
  }

  @Override
  protected boolean handleTouch(TLcdTouchEvent aEvent) {
    TLcdTouchPoint point = aEvent.getModifiedTouchPoint();
    ILcdGLView view = getGLView();
    if (point == null || view == null || aEvent.getTouchPoints().size() != 1) {
      return false;
    }
    Point location = point.getLocation();
    if (point.getState() == TLcdTouchPoint.State.DOWN) {
      fDown = location;
      fDownTime = aEvent.getTimeStamp();
      return fDragRectangle;
    }
    if (point.getState() != TLcdTouchPoint.State.UP || fDown == null) {
      return fDragRectangle;
    }
    boolean tap = Math.abs(location.x - fDown.x) <= TAP_SIZE / 2 && Math.abs(location.y - fDown.y) <= TAP_SIZE / 2;
    if (tap && aEvent.getTimeStamp() - fDownTime >= HOLD_MILLIS && fPostTouchAndHoldAction != null) {
      fPostTouchAndHoldAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "touchAndHold"));
      return true;
    }
    Rectangle region = tap ? new Rectangle(location.x - TAP_SIZE / 2, location.y - TAP_SIZE / 2, TAP_SIZE, TAP_SIZE)
                           : new Rectangle(Math.min(location.x, fDown.x), Math.min(location.y, fDown.y),
                                           Math.abs(location.x - fDown.x) + 1, Math.abs(location.y - fDown.y) + 1);
    if (!tap && !fDragRectangle) {
      return false;
    }
    TLcdGLHitRecord[] hits = TLinGLSelectionSupport.pick(view, region);
    if (hits.length == 0 && tap) {
      return false;
    }
    select(view, hits, selectHowMode(region, tap ? InputMode.POINT : InputMode.RECTANGLE, EnumSet.of(SelectByWhatMode.ANCHOR_POINT)), tap);
    return true;
  }

  private static void select(ILcdGLView aView, TLcdGLHitRecord[] aHits, EnumSet<SelectHowMode> aHow, boolean aNearestOnly) {
    if (aHow.contains(SelectHowMode.FIRST_TOUCHED)) {
      for (Enumeration layers = aView.layers(); layers.hasMoreElements(); ) {
        ((ILcdLayer) layers.nextElement()).clearSelection(1);
      }
    }
    TLcdGLHitRecord nearest = null;
    for (TLcdGLHitRecord hit : aHits) {
      if (nearest == null || hit.getMinz() < nearest.getMinz()) {
        nearest = hit;
      }
    }
    for (TLcdGLHitRecord hit : aHits) {
      if ((aNearestOnly && hit != nearest) || !hit.getLayer().isSelectable()) {
        continue;
      }
      ILcdLayer layer = hit.getLayer();
      boolean selected = aHow.contains(SelectHowMode.REMOVE) ? false
                         : !aHow.contains(SelectHowMode.INVERT) || !layer.isSelected(hit.getObject());
      layer.selectObject(hit.getObject(), selected, 1);
    }
    for (Enumeration layers = aView.layers(); layers.hasMoreElements(); ) {
      ((ILcdLayer) layers.nextElement()).fireCollectedSelectionChanges();
    }
  }
}
