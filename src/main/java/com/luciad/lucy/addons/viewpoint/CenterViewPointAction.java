/*
 * Swing action that moves a view point to the geodetic position under the center pixel of a 2D
 * view and notifies the model holding it. The view, point and model come from the constructor or
 * the setters, and the action does nothing until all three are set. The center pixel is mapped
 * from view to world coordinates through the view's transformation, then from world to model
 * coordinates through a geodetic-to-grid transformation built from the model reference and the
 * view's world reference.
 */
package com.luciad.lucy.addons.viewpoint;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * This action moves a single viewPoint element to the center
 * of the associated GXY view.
 */
class CenterViewPointAction extends ALcdAction {

  private ILcdGXYView gxyView;

  private com.luciad.internal.lucy.viewpoint.ViewPoint3D viewPoint;

  private ILcdModel viewPointModel;

  public CenterViewPointAction() {
    putValue("Name", TLcyLang.getString("Center viewpoint in view"));
    putValue("ShortDescription", TLcyLang.getString("Place the viewpoint in the center of the 2D view"));
  }

  public CenterViewPointAction(ILcdGXYView aGXYView, com.luciad.internal.lucy.viewpoint.ViewPoint3D aViewPoint, ILcdModel aViewPointModel) {
    this();
    setGXYView(aGXYView);
    setViewPoint(aViewPoint);
    setViewPointModel(aViewPointModel);
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  public com.luciad.internal.lucy.viewpoint.ViewPoint3D getViewPoint() {
    return viewPoint;
  }

  public void setViewPoint(com.luciad.internal.lucy.viewpoint.ViewPoint3D aViewPoint) {
    viewPoint = aViewPoint;
  }

  public ILcdModel getViewPointModel() {
    return viewPointModel;
  }

  public void setViewPointModel(ILcdModel aViewPointModel) {
    viewPointModel = aViewPointModel;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Each missing target makes the action a silent no-op, so it can be created empty and filled
    // in later.
    if (gxyView == null) return;
    if (viewPoint == null) return;
    if (viewPointModel == null) return;

    TLcdGXYViewXYWorldTransformation wvt = new TLcdGXYViewXYWorldTransformation(gxyView);
    // Both transformations are rebuilt on each call, so they follow the current size, world
    // reference and model reference.
    ILcdModelXYWorldTransformation mwt = new TLcdGeodetic2Grid(viewPointModel.getModelReference(), gxyView.getXYWorldReference());

    // Integer division picks the center pixel; an 800 by 600 view gives (400, 300), and an
    // 801-pixel width also gives 400.
    Point viewPointAwt = new Point(gxyView.getWidth() / 2, gxyView.getHeight() / 2);
    TLcdXYPoint worldPoint = new TLcdXYPoint();
    TLcdXYZPoint modelPoint = new TLcdXYZPoint();

    wvt.viewAWTPoint2worldSFCT(viewPointAwt, worldPoint);

    // If the center maps outside the area the model reference can represent, the exception is
    // swallowed and the point is neither moved nor reported changed.
    try {
      mwt.worldPoint2modelSFCT(worldPoint, modelPoint);
      // move2D takes only the horizontal position from the computed model point.
      viewPoint.move2D(modelPoint);
      viewPointModel.elementChanged(viewPoint, 0);
    } catch (TLcdOutOfBoundsException ignored) {}
  }
}
