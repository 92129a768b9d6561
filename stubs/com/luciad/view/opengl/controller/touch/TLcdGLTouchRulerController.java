package com.luciad.view.opengl.controller.touch;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's touch ruler controller (not rebuilt: a renderer): each tap
 * puts a point of the measurement where the view shows the surface; the last point can be undone and redone, the
 * measurement committed or cancelled (cleared). Other touches go to the appended controllers; nothing is drawn.
 */
public class TLcdGLTouchRulerController extends ATouchController {

  private final List<TLcdXYZPoint> fPoints = new ArrayList<>();
  private final List<TLcdXYZPoint> fUndone = new ArrayList<>();
  private boolean fCommitted;

  @Override
  protected boolean handleTouch(TLcdTouchEvent aEvent) {
    ILcdGLView view = getGLView();
    if (view == null || !isTap(aEvent)) {
      return false;
    }
    TLcdXYZPoint point = new TLcdXYZPoint();
    try {
      new TLcdGLViewLocation().viewAWTPoint2worldSFCT(view, aEvent.getModifiedTouchPoint().getLocation(),
                                                      TLcdGLViewLocation.LocationMode.CLOSEST_SURFACE, point);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
    if (fCommitted) {
      fPoints.clear();
      fCommitted = false;
    }
    fPoints.add(point);
    fUndone.clear();
    return true;
  }

  public boolean canCommit() {
    return fPoints.size() > 1;
  }

  public boolean canCancel() {
    return !fPoints.isEmpty();
  }

  public boolean canUndo() {
    return !fPoints.isEmpty();
  }

  public boolean canRedo() {
    return !fUndone.isEmpty();
  }

  /**
   * Ends the measurement: its points are kept until the next tap starts a new one.
   */
  public void doCommit() {
    fUndone.clear();
    fCommitted = true;
  }

  public void doCancel() {
    fPoints.clear();
    fUndone.clear();
  }

  public void doUndo() {
    if (canUndo()) {
      fUndone.add(fPoints.remove(fPoints.size() - 1));
    }
  }

  public void doRedo() {
    if (canRedo()) {
      fPoints.add(fUndone.remove(fUndone.size() - 1));
    }
  }
}
