/*
 * Paints, builds paths for and hit-tests a LineGroupShape made of a primary part plus hole parts.
 * Each part is handled by its own CompositeCurveElement, looked up in the painter provider of the
 * LineGroupPainterImpl that owns this painter. Both path builders move the pen to the primary
 * part's start point, append the primary part and then each hole. A body hit needs the outline
 * within the pick range, or, when filled, a point inside the primary part and outside every hole.
 * Editing is handed to the primary part's painter only when there are no holes; snapping, handles
 * and reshaping are turned off.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.shape.CurveUtil;
import com.luciad.internal.util.EnumUtils;
import com.luciad.internal.view.overlay.PathUtil;
import com.luciad.internal.view.gxy.editor.SensitivityUtil;
import com.luciad.shape.AreaShape;
import com.luciad.shape.HoleContainer;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.connection.ConnectorProvider;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.ShapePath;

import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Painter for a surface shape consisting of a primary part and optional hole parts.
 */
class PolygonPainter extends StyledAreaPainter {

  protected PolygonPainter( AbstractGXYShapeEditor graphicObject ) {
    super(graphicObject);
  }

  /**
   * Casts the owning gxy object, so this painter only works when that object is a
   * LineGroupPainterImpl; the same holds for the connector provider and the fill-mode lookups
   * below.
   */
  private ILcdGXYPainterProvider<CompositeCurveElement> getPainterMap() {
    return ((LineGroupPainterImpl) getGxyObject()).painterProvider;
  }

  private ConnectorProvider getCurveConnectorProvider() {
    return ((LineGroupPainterImpl) getGxyObject()).curveConnectorProvider;
  }

  @Override
  protected void firePropertyChangeEvent( PropertyChangeEvent e ) {
    ((LineGroupPainterImpl) getGxyObject()).firePropertyChangeEvent(e);
  }

  @Override
  protected boolean isSupportedShape( ILcdShape shape ) {
    return shape instanceof LineGroupShape;
  }

  /**
   * Shapes are supported when they are a LineGroupShape, but acceptance asks only that they are a
   * HoleContainer.
   */
  @Override
  protected boolean acceptsShape( ILcdShape shape ) {
    return shape instanceof HoleContainer;
  }

  @Override
  protected PaintCache createPaintObject( ILcdShape shape ) {
    return new PolygonHandle(this, shape);
  }

  @Override
  protected boolean appendAwtPath( PaintCache handle, int editMode,
                                   ILcdGXYContext labelContext, LabelGeometry labelGeometry ) {
    LineGroupShape surface = (LineGroupShape) handle.getShape();
    // Without a primary part there is no start point for the pen, so nothing is appended and false
    // is returned.
    if (surface.getPrimaryPart() == null) {
      return false;
    }
    try {
      CompositeCurveElement polygonPainter = getPainterMap().getGXYPainter(surface.getPrimaryPart());
      // The pen starts at the primary part's first point, so the part painters continue from
      // there. This uses both the model-to-world and the view transformation.
      labelContext.getGXYPen().moveTo(surface.getPrimaryPart().getStartPoint(),
                                      labelContext.getModelXYWorldTransformation(), labelContext.getGXYViewXYWorldTransformation());

      polygonPainter.appendAWTPath(labelContext, normalizeAngle(editMode), labelGeometry);

      // Each hole gets its own painter from the provider and appends to the same labelGeometry
      // after the primary part.
      for (AreaShape part : surface.getParts()) {
        polygonPainter = getPainterMap().getGXYPainter(part);
        polygonPainter.appendAWTPath(labelContext, normalizeAngle(editMode), labelGeometry);
      }
      labelGeometry.clearCache();

      return true;
    } catch (TLcdOutOfBoundsException cex) {
      LineGroupPainterImpl.sLogger.debug("Out of bounds exception while drawing surface ", surface);
    }
    return false;
  }

  @Override
  protected boolean appendGeneralPathOf( PaintCache handle, int editMode, ILcdGXYContext labelContext,
                                         GXYNavigationState pathSource ) {
    LineGroupShape surface = (LineGroupShape) handle.getShape();
    // The start point is also checked here because the pen's moveTo below needs it.
    if (surface.getPrimaryPart() == null || surface.getPrimaryPart().getStartPoint() == null) {
      return false;
    }

    try {
      CompositeCurveElement polygonPainter = getPainterMap().getGXYPainter(surface.getPrimaryPart());
      labelContext.getGXYPen().moveTo(surface.getPrimaryPart().getStartPoint(), labelContext.getModelXYWorldTransformation());

      // With no holes the primary part is appended straight into pathSource without a scratch
      // path.
      if (surface.getParts().isEmpty()) {
        polygonPainter.appendGeneralPath(labelContext, normalizeAngle(editMode), pathSource);
      } else {
        // With holes, each part is first built in a scratch ShapePath and then copied into
        // pathSource. For a primary part and two holes that is three appendPath calls, with a
        // reset between them so only the current part is copied.
        GXYNavigationState shapePath = new ShapePath();
        polygonPainter.appendGeneralPath(labelContext, normalizeAngle(editMode), shapePath);
        PathUtil.appendPath(shapePath, pathSource, labelContext);

        for (AreaShape part : surface.getParts()) {
          shapePath.reset();
          polygonPainter = getPainterMap().getGXYPainter(part);
          polygonPainter.appendGeneralPath(labelContext, normalizeAngle(editMode), shapePath);
          PathUtil.appendPath(shapePath, pathSource, labelContext);
        }
      }

      // The history of pathSource is cleared only after every part has been appended.
      pathSource.clearHistory();

      return true;
    } catch (TLcdOutOfBoundsException cex) {
      LineGroupPainterImpl.sLogger.debug("Out of bounds exception while drawing surface ", surface);
    }
    return false;
  }

  /**
   * Passes the edit mode through EnumUtils.clearFlag with 450 before it is handed to any part
   * painter in the path methods.
   */
  private int normalizeAngle( int editMode ) {
    return EnumUtils.clearFlag(editMode, 450);
  }

  @Override
  protected void paintSnapTarget( PaintCache handle, Graphics g, int drawMask,
                                  ILcdGXYContext labelContext ) {
    // Takes the shape from getShape(), not from the handle.
    LineGroupShape surface = (LineGroupShape) getShape();
    // Removes the bits of 0x1c3 from drawMask before each part painter paints. The primary part is
    // painted first and is not checked for null.
    int editMode = drawMask & ~0x1c3;

    getPainterMap().getGXYPainter(surface.getPrimaryPart()).paint(g, editMode, labelContext);

    for (AreaShape part : surface.getParts()) {
      getPainterMap().getGXYPainter(part).paint(g, editMode, labelContext);
    }
  }

  @Override
  protected int resizeShape( PaintCache handle, Graphics g, int drawMask, ILcdGXYContext labelContext, int shapeIdx ) throws TLcdOutOfBoundsException {
    // Resizing is not supported here: it returns 0 and changes nothing.
    return 0;
  }

  @Override
  protected int applyEditMode( PaintCache handle, Graphics g, int mask, ILcdGXYContext labelContext, int stateIdx ) throws TLcdOutOfBoundsException {
    LineGroupShape surface = (LineGroupShape) handle.getShape();
    // Editing is delegated only for a shape without holes whose primary part's painter is an
    // ILcdGXYEditor. It returns 1 when that editor reports a change and 0 in every other case.
    if (surface.getParts().isEmpty() && surface.getPrimaryPart() != null) {
      CompositeCurveElement curveElement = getPainterMap().getGXYPainter(surface.getPrimaryPart());
      if (curveElement instanceof ILcdGXYEditor) {
        return ((ILcdGXYEditor) curveElement).edit(g, mask, labelContext) ? 1 : 0;
      }
    }
    return 0;
  }

  @Override
  protected void moveFocusPoint( PaintCache handle, Graphics g, int mask, ILcdGXYContext labelContext, int shapeIdx ) throws TLcdOutOfBoundsException {
    LineGroupShape cc = (LineGroupShape) handle.getShape();
    // Ignores g, mask and shapeIdx and hands the whole shape to CurveUtil.drawShape with the
    // owner's connector provider.
    CurveUtil.drawShape(cc, labelContext, getCurveConnectorProvider());
  }

  @Override
  protected boolean isReshapingMode( int editMode ) {
    return false;
  }

  /**
   * The snap checks and isReshapingMode all return false for any input, so this painter never
   * snaps or reshapes.
   */
  @Override
  protected boolean snapToShape( PaintCache handle, int stateId, ILcdPoint q, Graphics g, ILcdGXYContext labelContext ) {
    return false;
  }

  @Override
  protected boolean checkSnapPoint( PaintCache handle, int stateId, MutablePoint2D snappedPoint ) {
    return false;
  }

  @Override
  protected boolean isSnapHit( PaintCache handle, int stateId, ILcdPoint q ) {
    return false;
  }


  @Override
  protected int[] getHandleIndices( PaintCache handle, Graphics g, ILcdGXYContext labelContext ) {
    // Empty handle and snap index arrays mean no handles or snap points are offered.
    return new int[]{};
  }

  @Override
  protected int[] getSnapIndices( PaintCache handle, Graphics g, ILcdGXYContext labelContext ) {
    return new int[]{};
  }

  @Override
  protected boolean hitTestPart( int partIdx, PaintCache handle, Graphics g, int drawMask, ILcdGXYContext labelContext ) {
    // Returns false for any part, so body hits go only through hitTestParts.
    return false;
  }

  @Override
  protected int getFillMode( int editMode ) {
    return ((LineGroupPainterImpl) gxyObject).getFillMode(editMode);
  }

  @Override
  protected boolean isFilled( int editMode ) {
    return ((LineGroupPainterImpl) gxyObject).isFilled(editMode);
  }

  @Override
  protected boolean hitTestParts( PaintCache handle, boolean fill, Graphics g, int editMode, ILcdGXYContext labelContext ) {
    LineGroupShape surface = (LineGroupShape) handle.getShape();

    PathBuilder ptn = new PathBuilder();
    // Builds the shape's outline into a PathBuilder so the view point can be tested against it.
    appendPath(handle, editMode, labelContext, ptn, false);
    // The tested point is the context position minus its delta.
    int labelPtX = labelContext.getX() - labelContext.getDeltaX();
    int labelPtY = labelContext.getY() - labelContext.getDeltaY();
    // The pick range comes from SensitivityUtil, using the pen's line width.
    double pickRange = SensitivityUtil.getSensitivity(labelContext,
                                                      labelContext.getGXYPen().getLineWidth());

    // An outline hit counts even when the shape is not filled.
    if (ptn.containsPoint(labelPtX, labelPtY, pickRange)) {
      return true;
    }
    if (fill) {
      try {
        Point3D pt = new Point3D();
        Point3D model = new Point3D();
        // Takes the view point back to world coordinates and then to model coordinates, so
        // contains2D compares it in the shape's own space.
        labelContext.getGXYViewXYWorldTransformation().unprojectPoint(new Point(labelPtX, labelPtY), pt);
        labelContext.getModelXYWorldTransformation().inverseTransformPoint(pt, model);

        // inside the primary part, but not inside one of the holes
        if (surface.getPrimaryPart().contains2D(model)) {
          // A point inside the primary part that also lies in any hole is a miss. For example, a
          // point inside hole two returns false.
          for (AreaShape part : surface.getParts()) {
            if (part.contains2D(model)) {
              return false;
            }
          }
          return true;
        }
      } catch (TLcdOutOfBoundsException cex) {
        return false;
      }
    }
    return false;
  }

  @Override
  public int getCreationClickCount() {
    LineGroupShape surface = (LineGroupShape) getShape();
    // Takes the click count from the primary part's editor under the same rules as applyEditMode,
    // otherwise 0.
    if (surface.getParts().isEmpty() && surface.getPrimaryPart() != null) {
      CompositeCurveElement painter = getPainterMap().getGXYPainter(surface.getPrimaryPart());
      if (painter instanceof ILcdGXYEditor) {
        return ((ILcdGXYEditor) painter).getCreationClickCount();
      }
    }
    return 0;
  }
}
