/*
 * Paints a CameraView as one polyline in view coordinates, with an arrow head on its last segment,
 * and leaves handles and snap targets to the superclass. paint checks the render-mode bits: body
 * (1), handles (2) and snap targets (4). During an edit gesture it edits a copy of the view and
 * paints that copy, so the model object stays unchanged. The body is drawn in two passes through
 * paintCameraView, which share the reusable awtPath.
 */
package com.luciad.internal.lucy.addons.camerapath.gxy;

import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Graphics;

/**
 * This painter is used to draw a CameraView. It supports both drawing and editing the view.
 * Handles and snap targets are painted by the super class painter.
 */
public class CameraPathGXYPainter extends TLcdGXYPointListPainter{

  /**
   * Scratch path shared by every paintCameraView call. It is reset before each use, so nothing
   * carries over between passes.
   */
  private transient TLcdAWTPath awtPath = new TLcdAWTPath();

  public CameraPathGXYPainter() {
    setLineStyle(new CameraPathStyleParams());
  }

  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    CameraView camera_view = (CameraView) getObject();
    // An empty view draws nothing at all, not even handles or snap targets.
    int point_count = camera_view.getPointCount();
    if (point_count <= 0) {
      return;
    }

    // Body
    if ((aRenderMode & 1) != 0) {
      // While creating, reshaping or translating, edit a copy of the view and render that copy.
      boolean need_edit_copy = (aRenderMode & 0x100) != 0;
      need_edit_copy = need_edit_copy || (aRenderMode & 0x80) != 0;
      need_edit_copy = need_edit_copy || (aRenderMode & 0x40) != 0;
      if (need_edit_copy) {
        // The edit runs on getObject(), so the copy is installed first and the real view put back
        // before drawing. Only the local variable then points at the edited copy.
        CameraView temp_camera_view = new CameraView();
        CameraView.copyAll(camera_view, temp_camera_view);
        setObject(temp_camera_view);
        edit(aGraphics, TLinGXYPainterUtil.paintModeToEditMode(aRenderMode), aGXYContext);
        setObject(camera_view);
        camera_view = temp_camera_view;
      }

      // Both passes go through CameraPathStyleParams. The solid pass gives a width-4 stroke and
      // the dashed pass a width-2 stroke with the other color, so the second pass draws a thin
      // line inside the first.
      paintCameraView(aGraphics, camera_view, aRenderMode | CameraPathStyleParams.FLAG_SOLID, aGXYContext);
      paintCameraView(aGraphics, camera_view, aRenderMode | CameraPathStyleParams.FLAG_DASHED, aGXYContext);
    }

    // Handles
    if ((aRenderMode & 2) != 0) {
      // Only bit 2 is passed, so the superclass paints handles and not its own body.
      super.paint(aGraphics, 2, aGXYContext);
    }

    // Snap targets
    if ((aRenderMode & 4) != 0) {
      super.paint(aGraphics, 4, aGXYContext);
    }
  }

  private void paintCameraView(Graphics aGraphics, CameraView aCameraView, int aRenderMode, ILcdGXYContext aGXYContext) {
    ALcdGXYPen pen = (ALcdGXYPen) aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // setupGraphicsForLine hands the mode to the line style, whose FLAG bits choose stroke and
    // color.
    setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);

    awtPath.reset();
    // The pen turns model points into AWT view coordinates through the model-to-world and
    // world-to-view transformations.
    pen.appendPointList(aCameraView, mwt, vwt, awtPath);
    awtPath.drawPolyline(aGraphics);
    // The arrow head is drawn with the same stroke and color set up for this pass.
    drawArrowHead(aGraphics, awtPath);
  }

  /**
   * Does nothing: inserting points is not supported.
   */
  public void insert2DPoint(ILcd2DEditablePointList a2DEditablePointList, int aIndex, double aX, double aY, int aRenderMode, ILcdGXYContext aGXYContext) {
  }

  /**
   * Does nothing: removing points is not supported.
   */
  public void removePointAt(ILcd2DEditablePointList a2DEditablePointList, int aIndex, int aRenderMode, ILcdGXYContext aGXYContext) {
  }

  private void drawArrowHead(Graphics aGraphics, TLcdAWTPath aAWTPath) {
    // Uses the last two points of the last sub-path, so the arrow points along the final segment
    // toward the view's last point.
    int path_index = aAWTPath.subPathCount() - 1;
    if(aAWTPath.subPathLength(path_index) > 1){
      int point_index0 = aAWTPath.subPathLength(path_index) - 2;
      int point_index1 = aAWTPath.subPathLength(path_index) - 1;
      int x0 = aAWTPath.getX(path_index, point_index0);
      int y0 = aAWTPath.getY(path_index, point_index0);
      int x1 = aAWTPath.getX(path_index, point_index1);
      int y1 = aAWTPath.getY(path_index, point_index1);
      drawArrow(aGraphics, x0, y0, x1, y1);
    }
  }

  // Draws the line from (x0, y0) to (x1, y1) with an arrow head at (x1, y1).
  private void drawArrow(Graphics aGraphics, int x0, int y0, int x1, int y1) {
    int deltaX= x1 - x0;
    int deltaY=  y1 - y0;
    double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    // The barb length is fraction times distance. That gives 8 pixels for segments of 40 pixels or
    // more; shorter segments use fraction 0.2. For (0,0) to (100,0), fraction is 0.08 and the
    // barbs end at (92,8) and (92,-8).
    double fraction = 8.0 / Math.max(distance, 40);

    // Redraws the final segment itself. The next two lines rotate the direction vector by plus and
    // minus 90 degrees, scaled by fraction, to place the barb ends.
    aGraphics.drawLine(x0, y0, x1, y1);
    aGraphics.drawLine(x0 + (int) ((1.0 - fraction) * deltaX + fraction * deltaY), y0 + (int) ((1.0 - fraction) * deltaY - fraction * deltaX), x1, y1);
    aGraphics.drawLine(x0 + (int) ((1.0 - fraction) * deltaX - fraction * deltaY), y0 + (int) ((1.0 - fraction) * deltaY + fraction * deltaX), x1, y1);
  }

}
