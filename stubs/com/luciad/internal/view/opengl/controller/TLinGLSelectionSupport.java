/*
 * Press, drag and release share the stored press position and drag flag, so mousePressed must come
 * before the release it belongs to. A release does nothing unless startInteraction has set a view
 * and a selection model is set. A move counts as a drag only once it goes more than half the pick
 * region from the press: with the default 5 by 5 region, that means more than 2.5 pixels. Each
 * hit's depth is the eye-to-anchor distance, cut down to a whole number.
 */
package com.luciad.internal.view.opengl.controller;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLContext;
import com.luciad.view.opengl.controller.ILcdGLSelectionModel;
import com.luciad.view.opengl.controller.TLcdGLHitRecord;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's selection helper of select controllers (not rebuilt: a
 * renderer): a click picks the pick region around the mouse, a drag the rectangle it spans; without rendering, an
 * object is hit when the anchor point its layer's painter gives lies in that region on the screen (projected with
 * the view's camera). The selection model chooses among the hits.
 */
public class TLinGLSelectionSupport {

  private ILcdGLSelectionModel fSelectionModel;
  private double fPickRegionWidth = 5;
  private double fPickRegionHeight = 5;
  private ILcdGLView fGLView;
  private int fPressX;
  private int fPressY;
  private boolean fDragged;

  public ILcdGLSelectionModel getSelectionModel() {
    return fSelectionModel;
  }

  public void setSelectionModel(ILcdGLSelectionModel aSelectionModel) {
    fSelectionModel = aSelectionModel;
  }

  public double getPickRegionWidth() {
    return fPickRegionWidth;
  }

  public void setPickRegionWidth(double aPickRegionWidth) {
    fPickRegionWidth = aPickRegionWidth;
  }

  public double getPickRegionHeight() {
    return fPickRegionHeight;
  }

  public void setPickRegionHeight(double aPickRegionHeight) {
    fPickRegionHeight = aPickRegionHeight;
  }

  public void startInteraction(ILcdGLView aGLView) {
    fGLView = aGLView;
  }

  public void terminateInteraction(ILcdGLView aGLView) {
    fGLView = null;
  }

  public void mousePressed(MouseEvent aEvent) {
    fPressX = aEvent.getX();
    fPressY = aEvent.getY();
    fDragged = false;
  }

  public void mouseDragged(MouseEvent aEvent) {
    fDragged = Math.abs(aEvent.getX() - fPressX) > fPickRegionWidth / 2 || Math.abs(aEvent.getY() - fPressY) > fPickRegionHeight / 2;
  }

  public void mouseReleased(MouseEvent aEvent) {
    if (fGLView == null || fSelectionModel == null) {
      return;
    }
    Rectangle region = fDragged
                       ? new Rectangle(Math.min(fPressX, aEvent.getX()), Math.min(fPressY, aEvent.getY()),
                                       Math.abs(aEvent.getX() - fPressX) + 1, Math.abs(aEvent.getY() - fPressY) + 1)
                       : new Rectangle((int) (aEvent.getX() - fPickRegionWidth / 2), (int) (aEvent.getY() - fPickRegionHeight / 2),
                                       (int) Math.ceil(fPickRegionWidth), (int) Math.ceil(fPickRegionHeight));
    fSelectionModel.chooseAndSelectObject(pick(fGLView, region), aEvent, fGLView);
  }

  /**
   * The objects whose anchor point lies in the region of the view.
   */
  public static TLcdGLHitRecord[] pick(ILcdGLView aGLView, Rectangle aRegion) {
    List<TLcdGLHitRecord> hits = new ArrayList<>();
    TLcdGLContext context = new TLcdGLContext();
    TLcdXYZPoint anchor = new TLcdXYZPoint();
    Point2D viewPoint = new Point2D.Double();
    ILcdGLCamera camera = aGLView.getCamera();
    for (Enumeration layers = aGLView.layers(); layers.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      ILcdModel model = layer.getModel();
      if (!(layer instanceof ILcdGLLayer) || !layer.isVisible() || model == null || ((ILcdGLLayer) layer).getPainter() == null) {
        continue;
      }
      context.resetFor((ILcdGLLayer) layer, aGLView);
      for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
        Object object = elements.nextElement();
        try {
          ((ILcdGLLayer) layer).getPainter().anchorPointSFCT(null, object, null, context, anchor);
        } catch (TLcdNoBoundsException e) {
          continue;
        }
        if (camera.getViewXYZWorldTransformation().worldPointToViewSFCT(anchor, aGLView.getWidth(), aGLView.getHeight(), viewPoint)
            && aRegion.contains(viewPoint)) {
          double depth = TLcdCartesian.distance3D(camera.getEyePoint(), anchor);
          hits.add(new TLcdGLHitRecord(layer, object, (long) depth, (long) depth));
        }
      }
    }
    return hits.toArray(new TLcdGLHitRecord[0]);
  }
}
