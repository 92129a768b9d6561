package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.internal.samples.common.CursorHelper;
import com.luciad.internal.util.logging.LoggerTraceSupport;
import com.luciad.internal.view.gxy.painter.SensitivityUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.point.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.GXYSnapSupport;
import com.luciad.view.gxy.painter.AbstractGXYPainter;
import com.luciad.view.gxy.painter.IconPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;

/**
 * A painter for a viewshape.
 */
public class OverviewPainter<T extends ILcdView, S> extends AbstractGXYPainter implements ILcdGXYEditor, ILcdGXYPainterProvider, ILcdGXYEditorProvider, GXYSnapSupport {

  /**
   * the shape is placed with a single click.
   */
  public static final int MODE_CREATE = 0;
  /**
   * the shape is spanned between two clicks.
   */
  public static final int MODE_EDIT = 1;

  private static Logger sLogger = LoggerFactory.getLogger(OverviewPainter.class.getName());
  private static final Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * Scratch points reused across calls. Every conversion overwrites them, so a returned reference
   * is only valid until the next conversion.
   */
  private final Point viewPoint = new Point();
  private final Point movedPoint = new Point();
  private final ViewShapeComputer<T, S> model;

  //rendering
  private final ILcdGXYPainter gxyPainter = new ILcdGXYPainter();
  private final TLcdGXYShapePainter shapePainter = new TLcdGXYShapePainter(0);
  private final IconPainter iconPainter = new IconPainter();

  /**
   * The current object that is being rendered.
   */
  private T currentObject;
  private boolean antiAliasing = true;
  private int mode = MODE_EDIT;

  //temporary objects used for drawing
  private MutablePoint2D centerPoint = new MutablePoint2D();
  //the shape being drawn.
  private TLcdXYPoint rawShape = new TLcdXYPoint();
  private TLcdXYPoint pointShape = new TLcdXYPoint();
  private ILcd2DEditableBounds boundsRect = new TLcdXYBounds();
  private Rectangle viewBounds = new Rectangle();
  //styling
  private BoundsPainter activeStyle;
  private BoundsPainter inactiveStyle;
  private ILcyLucyEnv fLucyEnv;

  private ILcdFilter<T> filter;
  private Class<T> type;

  /**
   * Creates a painter that renders the given model. The model is responsible
   * for transforming the object into a shape.
   *
   * @param aModel The ViewshapeModel to render.
   */
  public OverviewPainter(ILcyLucyEnv aLucyEnv, ViewShapeComputer<T, S> aModel, ILcdFilter<T> aFilter, Class<T> aType) {
    filter = aFilter;
    type = aType;
    // The shape painter draws no style of its own. Styling comes from the active or inactive line
    // style set in selectPainter and applied in paintObject.
    shapePainter.setLineStyle(null);
    // Shapes under 20 pixels are shown as this 10-pixel cross. The selection icon is the same
    // cross, so a selected small shape looks like an unselected one.
    iconPainter.setIcon(new CrossIcon(10.0));
    iconPainter.setSelectionIcon(iconPainter.getIcon());
    model = aModel;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    boolean touched = false;
    try {
      SelectionShape _source = getPainterObject(aMode, aGXYContext);
      // When the mode is exactly 64, bit 1 is added before the sub-painter's touch test.
      if (aMode == 64) {
        aMode = aMode | 1;
      }
      ILcdGXYEditor _subPainter = selectPainter(_source, aGraphics, aMode, aGXYContext);
      // For a small shape shown as an icon, only the icon is tested; the scale handles and centre
      // point are not drawn, so they cannot be hit.
      if (_subPainter == iconPainter) {
        return _subPainter.isTouched(aGraphics, aMode, aGXYContext);
      }
      // Bit 2 is cleared for the sub-painter, so its own hot-point test is skipped. When bit 2 is
      // set, this class tests the scale handles and the centre itself.
      if (_subPainter.isTouched(aGraphics, aMode & ~2, aGXYContext)) {
        touched = true;
      } else if ((aMode & 2) > 0) {
        touched = hitIndex(aMode, aGXYContext) >= 0 || isNearPoint(getCenterPoint(aGXYContext), aGXYContext);
      }
    } catch (TLcdOutOfBoundsException ex) {
      // When the shape is not visible, it counts as not touched.
      sLogger.trace(() -> "Exception", ex);
    }
    return touched;
  }

  /**
   * Returns the index of the hit points, or -1 if not hit.
   *
   * @param aMode      the draw mode
   * @param aGXYContext the context
   */
  private int hitIndex(int aMode, ILcdGXYContext aGXYContext) {
    int _hit = -1;
    Object _previous = shapePainter.getObject();
    try {
      SelectionShape _source = getPainterObject(aMode, aGXYContext);
      shapePainter.setObject(_source.getSecondaryShape());
      _hit = shapePainter.getHitPointIndex(aGXYContext);
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.trace(() -> "Exception", ex);
    }
    shapePainter.setObject(_previous);
    return _hit;
  }

  /**
   * Compares against the position where the drag started (current minus delta) using a square box
   * of ±tolerance. Example: tolerance 4 and centre (100,100) accept x and y from 96 to 104.
   */
  private boolean isNearPoint(Point aPointed, ILcdGXYContext aGXYContext) {
    int _tolerance = SensitivityUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    int _x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int _y = aGXYContext.getY() - aGXYContext.getDeltaY();
    return (_x >= (aPointed.getX() - _tolerance)) &&
           (_y >= (aPointed.getY() - _tolerance)) &&
           (_x <= (aPointed.getX() + _tolerance)) &&
           (_y <= (aPointed.getY() + _tolerance));
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // When the shape is not visible, the cursor falls back to the shape painter's touch test.
    ILcdGXYEditor _p = shapePainter;
    try {
      SelectionShape _source = getPainterObject(aMode, aGXYContext);
      _p = selectPainter(_source, aGraphics, aMode, aGXYContext);
    } catch (TLcdOutOfBoundsException ex) {
      //ignore
    }
    // Priority: a scale handle gives the crosshair, then the centre gives the move cursor, then a
    // touch on the body with bit 0x40 gives the move cursor. Otherwise null keeps the view's
    // default.
    if ((_p != iconPainter) && ((aMode & 2) > 0)) {
      boolean _scaleHit = hitIndex(aMode, aGXYContext) >= 0;
      if (_scaleHit) {
        return crosshairCursor;
      }
      try {
        if (isNearPoint(getCenterPoint(aGXYContext), aGXYContext)) {
          return CursorHelper.getMoveCursor();
        }
      } catch (TLcdOutOfBoundsException ex) {
        sLogger.trace(() -> "Exception", ex);
      }

    }
    if (_p.isTouched(aGraphics, aMode, aGXYContext)) {
      if ((aMode & 0x40) > 0) {
        return CursorHelper.getMoveCursor();
      }
    }
    return null;
  }


  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    Object _previousHint = null;
    boolean _set = false;
    if (isAntiAliasing() && (aGraphics instanceof Graphics2D)) {
      Graphics2D _g2D = (Graphics2D) aGraphics;
      _previousHint = _g2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      // A missing hint is replaced by DEFAULT, so the finally block always restores a real value.
      if (_previousHint == null) {
        _previousHint = RenderingHints.VALUE_ANTIALIAS_DEFAULT;
      }
      _g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      _set = true;
    }
    try {
      SelectionShape _source = getPainterObject(aMode, aGXYContext);
      ILcdGXYEditor _subPainter = selectPainter(_source, aGraphics, aMode, aGXYContext);
      // With bit 0x100 set, the shape spanned by the first point and the cursor is painted as is.
      if ((aMode & 0x100) > 0) {
        paintObject(_source, aGraphics, aMode, aGXYContext);
      } else if ((aMode & 0x11) > 0) {
        // Same priority as edit(): resize handle, then centre, then body. Keep the two in step, or
        // the preview will not match the edit.
        if ((_subPainter != iconPainter) && (hitIndex(aMode, aGXYContext) >= 0)) {
          //we are resizing
          paintDrawing(aGraphics, aMode, aGXYContext);
        } else if ((_subPainter != iconPainter) && isNearPoint(getCenterPoint(aGXYContext), aGXYContext)) {
          //we are moved
          paintMoving(aGraphics, aMode, aGXYContext);
        } else if (isTouched(aGraphics, aMode, aGXYContext)) {
          if ((aMode & 0x40) > 0) {
            paintMoving(aGraphics, aMode, aGXYContext);
          }
        } else {
          paintObject(_source, aGraphics, aMode, aGXYContext);
        }
      }
      // Handles are drawn after the shape so they stay on top. They are omitted for the icon form.
      if ((aMode & 2) > 0) {
        if (_subPainter != iconPainter) {
          Point _center = getCenterPoint(aGXYContext);
          aGXYContext.getGXYPen().drawHotPoint((int) _center.getX(), (int) _center.getY(), aGraphics);
          paintPoints(_source.getSecondaryShape(), aGraphics, aGXYContext);
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.trace(() -> "Exception", ex);
      // The finally block still runs on this return, so the antialiasing hint is restored.
      return;
    } finally {
      if (_set) {
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, _previousHint);
      }
    }
  }

  private void paintDrawing(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Previews the shape at the scale implied by the current handle drag, without changing the
    // model.
    double _scaleFactor = getScaledRadius(aGXYContext);
    SelectionShape _source = model.computeSelectionShapeForShape(aGXYContext.getModelXYWorldTransformation(), model.getState(currentObject), currentObject, model.getAnchorPoint(currentObject), _scaleFactor);
    //paint the outline.
    gxyPainter.setLayerAndView(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());
    paintObject(_source, aGraphics, aMode, gxyPainter);
    // Clears the shared gxyPainter so it keeps no layer or view between paints.
    gxyPainter.setGXYView(null);
    gxyPainter.setLayer(null);
  }

  /**
   * Paints the shape on screen during edit mode.
   * Basically the same as paint, but now with a moved shape
   *
   * @param aGraphics  the graphics context
   * @param aMode      this draw mode
   * @param aGXYContext the context
   */
  private void paintMoving(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    ILcdShape _shape = getOverviewShape(aGXYContext);
    // When the anchor cannot be converted, nothing is painted.
    if (_shape == null) {
      return;
    }
    SelectionShape _source = model.computeSelectionShapeForShape(aGXYContext.getModelXYWorldTransformation(), model.getState(currentObject), currentObject, _shape, model.getScale2(currentObject));
    //paint the outline.
    gxyPainter.setLayerAndView(aGXYContext.getGXYLayer(), aGXYContext.getGXYView());

    aGraphics.setColor(Color.blue);

    //draw a line.
    try {
      Point _center = getCenterPoint(aGXYContext);
      // Draws a line from the centre at rest to the dragged position.
      aGraphics.drawLine((int) _center.getX(), (int) _center.getY(), (int) _center.getX() + aGXYContext.getDeltaX(), (int) _center.getY() + aGXYContext.getDeltaY());
      if ((aMode & 2) > 0) {
        aGXYContext.getGXYPen().drawHotPoint((int) _center.getX() + aGXYContext.getDeltaX(), (int) _center.getY() + aGXYContext.getDeltaY(), aGraphics);
      }
    } catch (TLcdOutOfBoundsException e) {
      //ignore
    }
    // gxyPainter acts as the context here, carrying the layer and view set above.
    paintObject(_source, aGraphics, aMode, gxyPainter);
    gxyPainter.setGXYView(null);
    gxyPainter.setLayer(null);
  }

  /**
   * Handle the actual painting of the shape, and set the painting style if requested
   *
   * @param aSource    the shape to paint
   * @param aGraphics  the graphics
   * @param aMode      the mode
   * @param aGXYContext the context
   */
  private void paintObject(SelectionShape aSource, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (aSource != null) {
      if (getLineStyle() != null) {
        getLineStyle().setupGraphics(aGraphics, aSource, aMode, aGXYContext);
      }

      // Bits 2 and 0x100 are stripped so the sub-painter draws only the plain shape. Handles are
      // drawn by paint itself.
      selectPainter(aSource, aGraphics, aMode, aGXYContext).paint(aGraphics, aMode & ~2 & ~0x100, aGXYContext);
    }
  }

  /**
   * Select the appropriate painter (and renderer) depending on the size of the shape
   *
   * @param aSource    the shape to paint
   * @param aGraphics  the graphics
   * @param aMode      the mode
   * @param aGXYContext the context
   */
  ILcdGXYEditor selectPainter(SelectionShape aSource, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Called before every paint, hit test and edit. It resets the shape painter's object and the
    // line style.
    shapePainter.setObject(aSource);
    // The active style is used only when the current object is the main view of the active map
    // component.
    if (fLucyEnv.getCombinedMapManager().getActiveMapComponent() != null &&
        currentObject.equals(fLucyEnv.getCombinedMapManager().getActiveMapComponent().getMainView())) {
      setLineStyle(activeStyle);
    } else {
      setLineStyle(inactiveStyle);
    }

    //default, used shape renderer.
    try {
      shapePainter.boundsSFCT(aGraphics, 1, aGXYContext, boundsRect);
      // Below 20 pixels in either view dimension the icon painter is used. When the bounds cannot
      // be projected, the shape painter is kept.
      if ((boundsRect.getWidth() < 20) || (boundsRect.getHeight() < 20)) {
        iconPainter.setObject(aSource);
        return iconPainter;
      }
    } catch (TLcdNoBoundsException e) {
      //ignore
    }
    return shapePainter;
  }


  /**
   * Paints the points of a pointshape
   *
   * @param aPointshape the pointshape
   * @param aGraphics   the graphics
   * @param aGXYContext  the context
   */
  private void paintPoints(ILcdPointList aPointshape, Graphics aGraphics, ILcdGXYContext aGXYContext) {
    try {
      // The first point that is not visible ends the loop, so later points are not drawn.
      for (int i = 0; i < aPointshape.getPointCount(); i++) {
        aGXYContext.getGXYPen().drawModelHotPoint(aPointshape.getPoint(i), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics);
      }
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.trace(() -> "Exception", ex);
    }
  }

  /**
   * @param aMode      the edit mode
   * @param aGXYContext the context
   * @param aGraphics  the graphics
   * @return true, when the edition went all right.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      // Bits 0x700 are routed to updateModel before any hit testing.
      if ((aMode & 0x700) > 0) {
        return updateModel(aMode, aGXYContext);
      }
      SelectionShape _source = getPainterObject(aMode, aGXYContext);
      //check if we are scaling
      ILcdGXYEditor _subPainter = selectPainter(_source, aGraphics, aMode, aGXYContext);
      if (_subPainter != iconPainter) {
        if (hitIndex(aMode, aGXYContext) >= 0) {
          //we are resizing
          return updateRadius(aGXYContext);
        }
        if (isNearPoint(getCenterPoint(aGXYContext), aGXYContext)) {
          //we are moved
          return updateShape(aGXYContext);
        }
      }

      if (aMode == 64) {
        aMode = aMode | 1;
      }
      if (_subPainter.isTouched(aGraphics, aMode, aGXYContext)) {
        if ((aMode & 0x40) > 0) {
          //we are moved outside of the box
          return updateShape(aGXYContext);
        }
      }

      // Returns true even when nothing was hit and nothing changed.
      return true;
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.trace(() -> "Exception", ex);
      return false;
    }
  }

  /**
   * Update the model based on the result of the dragging
   *
   * @param aMode      the mode
   * @param aGXYContext the context
   * @return true if all went all right.
   */
  private boolean updateModel(int aMode, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Create places the anchor with one click. Edit records the first point, then on the 0x400 bit
    // spans a rectangle to the second point.
    switch (mode) {
      case MODE_CREATE: {
        TLcdXYPoint _rawShape = new TLcdXYPoint();
        model.convertViewPointToWorld(new Point(aGXYContext.getX(), aGXYContext.getY()), _rawShape,
                                      aGXYContext.getModelXYWorldTransformation(),
                                      aGXYContext.getGXYViewXYWorldTransformation(),
                                      aGXYContext.getGXYView().getXYWorldReference(),
                                      model.getCoordinateReference(currentObject),
                                      currentObject);
        model.setAnchorPoint(_rawShape, currentObject);
        break;
      }
      case MODE_EDIT:
        if ((aMode & 0x200) == 0 && (aMode & 0x100) == 0) {
          if ((aMode & 0x400) != 0) {
            model.convertViewPointToWorld(new Point(aGXYContext.getX(), aGXYContext.getY()), pointShape,
                                          aGXYContext.getModelXYWorldTransformation(),
                                          aGXYContext.getGXYViewXYWorldTransformation(),
                                          aGXYContext.getGXYView().getXYWorldReference(),
                                          model.getCoordinateReference(currentObject),
                                          currentObject);
            //construct a quadrant shape between the first and second point.
            boundsRect.move2D(rawShape);
            // The bounds are collapsed to the first point and then grown to include the second, so
            // a drag in any direction gives a positive rectangle.
            boundsRect.setWidth(0);
            boundsRect.setHeight(0);
            boundsRect.setToIncludePoint2D(pointShape);
            model.computeRectangleShape(boundsRect, viewBounds, model.getState(currentObject));
            //set the origin to the centrum of the rectangle (more easy to manipulate)
            pointShape.move2D(boundsRect.getLocation().getX() + boundsRect.getWidth() / 2, boundsRect.getLocation().getY() + boundsRect.getHeight() / 2);

            //compute the scale based on its relative size towards the shape spanned.
            double _scale = model.getScale2(currentObject) * Math.min(model.getWidth(currentObject) / viewBounds.getWidth(),
                                                                      model.getHeight(currentObject) / viewBounds.getHeight());

            model.setAnchorPoint(pointShape, currentObject);
            model.setScale(_scale, currentObject);
          }
          break;
        }
        //we have the first point of the shape
        model.convertViewPointToWorld(new Point(aGXYContext.getX(), aGXYContext.getY()), rawShape,
                                      aGXYContext.getModelXYWorldTransformation(),
                                      aGXYContext.getGXYViewXYWorldTransformation(),
                                      aGXYContext.getGXYView().getXYWorldReference(),
                                      model.getCoordinateReference(currentObject),
                                      currentObject);
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Update the model when a point has been changed.
   *
   * @param aGXYContext the context
   * @return true.
   */
  private boolean updateRadius(ILcdGXYContext aGXYContext) {
    double _scale = getScaledRadius(aGXYContext);
    model.setScale(_scale, currentObject);

    return true;
  }

  /**
   * Update the shape to the location of the moving  point
   *
   * @param aGXYContext the context
   * @return true, when the moved point was valid, false otherwise.
   */
  private boolean updateShape(ILcdGXYContext aGXYContext) {
    ILcdShape _shape = getOverviewShape(aGXYContext);
    if (_shape != null) {
      model.setAnchorPoint(_shape, currentObject);
    } else {
      // False when the anchor could not be converted, which leaves the model unchanged.
      return false;
    }
    return true;
  }

  /**
   * The center point.
   *
   * @param aGXYContext the context
   *
   * @return the point
   */
  protected Point getCenterPoint(ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Centre of the view rectangle, with integer halves (width 801 gives 400), mapped through the
    // model state to world and back to view. The result is the shared viewPoint, which
    // getOverviewShape and getScaledRadius overwrite.
    model.computePointShape(new Point(model.getWidth(currentObject) / 2, model.getHeight(currentObject) / 2), centerPoint, model.getState(currentObject));
    //convert the center point to the view
    model.convertWorldPointToView(centerPoint, viewPoint,
                                  aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(),
                                  aGXYContext.getGXYView().getXYWorldReference(),
                                  model.getCoordinateReference(currentObject),
                                  currentObject);
    return viewPoint;
  }

  /**
   * Get the anchor point moved by the current drag offset
   *
   * @param aGXYContext the context.
   *
   * @return the overviewshape
   */
  protected ILcdShape getOverviewShape(ILcdGXYContext aGXYContext) {
    // The anchor's view position is shifted by the drag delta and converted back to world. The
    // result is null when the anchor is not visible.
    ILcdShape _shape = model.getAnchorPoint(currentObject);
    TLcdXYPoint _result = null;
    try {
      //convert the shape
      model.convertWorldPointToView(_shape, viewPoint,
                                    aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(),
                                    aGXYContext.getGXYView().getXYWorldReference(),
                                    model.getCoordinateReference(currentObject),
                                    currentObject);

      //retrieve the update in shape position.
      movedPoint.move((int) viewPoint.getX() + aGXYContext.getDeltaX(), (int) viewPoint.getY() + aGXYContext.getDeltaY());
      _result = new TLcdXYPoint();
      //compute back the new viewshape
      model.convertViewPointToWorld(movedPoint, _result, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(),
                                    aGXYContext.getGXYView().getXYWorldReference(),
                                    model.getCoordinateReference(currentObject),
                                    currentObject);
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.trace(() -> "Exception", ex);
    }
    return _result;
  }

  /**
   * Computes the scale for the current drag, relative to the anchor point
   *
   * @param aGXYContext the context
   *
   * @return the scale
   */
  protected double getScaledRadius(ILcdGXYContext aGXYContext) {
    ILcdShape _shape = model.getAnchorPoint(currentObject);

    // If conversion fails, the current scale is returned unchanged.
    double _sf = 0.0d;
    try {
      //convert the shape
      _sf = model.getScale2(currentObject);
      model.convertWorldPointToView(_shape, viewPoint,
                                    aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(),
                                    aGXYContext.getGXYView().getXYWorldReference(),
                                    model.getCoordinateReference(currentObject),
                                    currentObject);

      double _dx = aGXYContext.getX() - aGXYContext.getDeltaX();
      double _dy = aGXYContext.getY() - aGXYContext.getDeltaY();

      double _clickRadius = Math.sqrt(Math.pow(((_dx) - viewPoint.getX()), 2) + Math.pow((_dy - viewPoint.getY()), 2));
      double _radius = Math.sqrt(Math.pow((aGXYContext.getX() - viewPoint.getX()), 2) + Math.pow((aGXYContext.getY() - viewPoint.getY()), 2));
      // Scales by the ratio of the press distance to the current distance from the anchor.
      // Example: scale 2, pressed 50 px away, now 100 px away gives 2 * 50 / 100 = 1. Dragging
      // outward lowers the scale, and a cursor on the anchor makes it infinite.
      _sf *= _clickRadius / _radius;
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.trace(() -> "Exception", ex);
    }
    return _sf;
  }


  /**
   * Returns the object that should be painted.
   *
   * @param aMode      this draw mode
   * @param aGXYContext the context
   */
  protected SelectionShape getPainterObject(int aMode, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    SelectionShape _source;
    // With bit 0x100 set, the shape comes from the rectangle between rawShape and the cursor. This
    // overwrites the shared pointShape, boundsRect and viewBounds.
    if ((aMode & 0x100) != 0) {
      //construct a quadrant shape between the first and second point.
      model.convertViewPointToWorld(new Point(aGXYContext.getX(), aGXYContext.getY()), pointShape,
                                    aGXYContext.getModelXYWorldTransformation(),
                                    aGXYContext.getGXYViewXYWorldTransformation(),
                                    aGXYContext.getGXYView().getXYWorldReference(),
                                    model.getCoordinateReference(currentObject),
                                    currentObject);
      boundsRect.move2D(rawShape);
      boundsRect.setWidth(0);
      boundsRect.setHeight(0);
      boundsRect.setToIncludePoint2D(pointShape);
      model.computeRectangleShape(boundsRect, viewBounds, model.getState(currentObject));
      _source =  //construct into world coordinates
          model.computeSelectionShapeForRect(aGXYContext.getModelXYWorldTransformation(), model.getState(currentObject),
                                             model.getCoordinateReference(currentObject),
                                             viewBounds);
    } else {
      _source = model.computeSelectionShape(aGXYContext.getModelXYWorldTransformation(), model.getState(currentObject), currentObject);
    }
    return _source;
  }

  @Override
  public String getDisplayName() {
    return "Overview Painter";
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    shapePainter.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    shapePainter.removePropertyChangeListener(aListener);
  }

  public TLcdGXYShapePainter getShapePainter() {
    return shapePainter;
  }

  /**
   * Sets the object to paint if it is accepted, otherwise clears it.
   *
   * @param aObject the object to paint
   */
  @Override
  public void setObject(Object aObject) {
    if (accepts(aObject)) {
      // The unchecked cast is covered by accepts. A rejected object clears currentObject instead
      // of keeping the previous one.
      currentObject = (T) aObject;
    } else {
      currentObject = null;
    }
  }

  private boolean accepts(Object aObject) {
    return type.isInstance(aObject) && filter.accept((T) aObject);
  }

  /**
   * @return the current object
   */
  @Override
  public Object getObject() {
    return currentObject;
  }

  /**
   * @param aObject the object to return a painter for
   */
  @Override
  public ILcdGXYEditor getGXYPainter(Object aObject) {
    // Returns this same instance for every accepted object, so the painter works on the last
    // object requested.
    if (accepts(aObject)) {
      setObject(aObject);
      return this;
    }
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (accepts(aObject)) {
      setObject(aObject);
      return this;
    }
    return null;
  }

  /**
   * Computes the anchor point of this painter in screen coordinates.
   *
   * @param aAnchorPoint      the Anchor point
   * @throws ProjectionException, if the action is unable to project the anchor points
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aAnchorPoint) throws TLcdNoBoundsException {
    try {
      SelectionShape _source = getPainterObject(aMode, aGXYContext);
      selectPainter(_source, aGraphics, aMode, aGXYContext).anchorPointSFCT(aGraphics, aMode, aGXYContext, aAnchorPoint);
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.trace(() -> "Exception", ex);
      // A not-visible shape is reported as a ProjectionException. A ProjectionException from the
      // sub-painter is only logged, leaving aAnchorPoint as passed in.
      throw new TLcdNoBoundsException("Out of bounds getting Polygon:" + ex.getMessage());
    } catch (TLcdNoBoundsException e) {
      sLogger.trace(() -> "Exception", e);
    }
  }

  /**
   * Computes the bounds of this painter in screen coordinates.
   *
   * @param aBounds the bounds to fill in
   * @throws ProjectionException, if the action is unable to project the anchor points
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableShape aBounds) throws TLcdNoBoundsException {
    try {
      SelectionShape _source = getPainterObject(aMode, aGXYContext);
      selectPainter(_source, aGraphics, aMode, aGXYContext).boundsSFCT(aGraphics, aMode, aGXYContext, aBounds);
    } catch (TLcdOutOfBoundsException ex) {
      sLogger.trace(() -> "Exception", ex);
      // Same conversion as in anchorPointSFCT. Sub-painter failures leave aBounds unchanged.
      throw new TLcdNoBoundsException("Out of bounds getting Polygon:" + ex.getMessage());
    } catch (TLcdNoBoundsException e) {
      sLogger.trace(() -> "Exception", e);
    }
  }

  /**
   * Snapping is not supported.
   *
   * @param aGraphics  This can be used to query fonts , measure their heights for example
   * @param aGXYContext
   * @return false (we do not support snapping)
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }


  /**
   * Not be used
   *
   * @return null
   */
  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return null;
  }

  /**
   * Not be used
   *
   * @param aGraphics
   * @param aGXYContext
   * @return false
   */
  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  @Override
  public int getCreationClickCount() {
    // Edit spans the shape between two clicks and create places it with one. Any other mode needs
    // none.
    return (mode == MODE_EDIT) ? 2 : (mode == MODE_CREATE) ? 1 : 0;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Print the traces for this class.
   *
   * @return isClassTraceOn.
   */

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Print the traces for this class.
   *
   * @param aClassTraceOn the flag to set.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared static logger, so the change affects every instance.
    sLogger = LoggerTraceSupport.withTrace(sLogger, aClassTraceOn);
  }

  /**
   * Sets the styling for the active overviewpainter
   *
   * @param aActiveStyle the style
   */
  public void setActiveStyle(BoundsPainter aActiveStyle) {
    activeStyle = aActiveStyle;
  }

  /**
   * Sets the styling for the inactive overviewpainter
   *
   * @param aInActiveStyle the style
   */
  public void setInactiveStyle(BoundsPainter aInActiveStyle) {
    inactiveStyle = aInActiveStyle;
  }

  /**
   * @return the underlying model for this painter.
   */
  public ViewShapeComputer<T, S> getModel() {
    return model;
  }

}
