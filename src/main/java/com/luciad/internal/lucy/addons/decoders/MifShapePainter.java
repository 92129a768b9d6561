/*
 * Paints MIF shapes in an OpenGL view by reading each shape's MIF type code and handing the shape
 * to one of several delegate painters. For painting, getPainter first configures the chosen
 * delegate with styles taken from the shape (pen, brush, font, colors or symbol), and in most
 * cases it returns the shared TLcdGLShapeListPainter wrapped around that delegate. The anchor
 * point and bounds queries switch on the same type codes. The delegates, the list painter and the
 * icon provider are single instances that every call reconfigures, so state set for one object
 * holds only until the next call. The fill and outline flags, whose changes are reported to
 * listeners, limit which parts of region shapes are drawn.
 */
package com.luciad.internal.lucy.addons.decoders;

import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.format.mif.ILcdMIFShape;
import com.luciad.format.mif.ILcdMIFSymbol;
import com.luciad.format.mif.TLcdMIFMultipoint;
import com.luciad.format.mif.TLcdMIFPLine;
import com.luciad.format.mif.TLcdMIFPoint;
import com.luciad.format.mif.TLcdMIFRegion;
import com.luciad.format.mif.TLcdMIFText;
import com.luciad.format.mif.gxy.TLcdMIFSymbolIconProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdShapeIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.map.painter.ConstantIconProvider;
import com.luciad.internal.lucy.opengl.CompositeIconProvider;
import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.TLcdGLArcPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLEllipsePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLFillCapable;
import com.luciad.view.opengl.painter.ILcdGLOutlineCapable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.painter.TLcdGLShapeListPainter;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MifShapePainter implements ILcdGLFillCapable, ILcdGLOutlineCapable, ILcdGLPainter {
  /**
   * Used only to log a failed model-to-world transformation, which is reported here instead of
   * being thrown to the caller; the nested point list painter logs to it as well.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcdGLPainter.class);

  /**
   * Each delegate wraps a paintable factory for one kind of geometry; getPainter replaces their
   * style providers and fill or outline flags for every object it paints.
   */
  private final TLcdGLPaintablePainter2 polylinePainter = new TLcdGLPaintablePainter2(new TLcdGLPolylinePaintableFactory());
  private final TLcdGLPaintablePainter2 polygonPainter = new TLcdGLPaintablePainter2(new TLcdGLPolygonPaintableFactory());
  private final TLcdGLPaintablePainter2 arcPainter = new TLcdGLPaintablePainter2(new TLcdGLArcPaintableFactory());
  private final TLcdGLPaintablePainter2 ellipsePainter = new TLcdGLPaintablePainter2(new TLcdGLEllipsePaintableFactory());
  /**
   * Delegate for type codes 6 and 7, built on this package's own paintable factory.
   */
  private final TLcdGLPaintablePainter2 customRegionPainter = new TLcdGLPaintablePainter2(new MifPaintableFactory());
  /**
   * Shared wrapper whose delegate is swapped before every anchor, bounds or paint request, so its
   * delegate always belongs to the most recent request.
   */
  private TLcdGLShapeListPainter shapeListPainter = new TLcdGLShapeListPainter();
  /**
   * Its delegate is this painter (set in the constructor), so objects of type 10 come back into
   * this class's type dispatch through it, and its delegate never needs resetting.
   */
  private TLcdGLShapeListPainter delegatingListPainter = new TLcdGLShapeListPainter();
  private PointListPainter pointListPainter = new PointListPainter();
  private TLcdGLIconPainter2 iconPainter = new TLcdGLIconPainter2();
  private MifTextPainter textPainter = new MifTextPainter();

  /**
   * Shared by the point icon painter and the point list painter, so a symbol set for a multipoint
   * changes the default icon seen by both.
   */
  private MifIconProvider iconProvider = new MifIconProvider();

  private boolean paintFill = true;
  private boolean paintOutline = true;
  /**
   * Receives PaintFill and PaintOutline change events from the setters.
   */
  private TLcdPropertyChangeDispatcher fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();

  public MifShapePainter() {
    iconPainter.setIconProvider(iconProvider);
    iconPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.VIEW);
    iconPainter.setSizeFactor(1.0f);
    // Selected points are drawn through a composite of the normal MIF icon and this constant
    // magenta symbol.
    TLcdSymbol selectionSymbol = new TLcdSymbol(2, 11, Color.MAGENTA, Color.MAGENTA);
    CompositeIconProvider compositeProvider = new CompositeIconProvider();
    compositeProvider.addIconProvider(iconPainter.getIconProvider());
    compositeProvider.addIconProvider(new ConstantIconProvider(selectionSymbol));
    iconPainter.setSelectionIconProvider(compositeProvider);
    pointListPainter.setIconProvider(iconProvider);
    // Starting outline flags only; getPainter resets polyline and arc outlines from paintOutline
    // on every paint, and applyPaintMode resets the ellipse outline.
    polylinePainter.setPaintOutline(true);
    arcPainter.setPaintOutline(true);
    ellipsePainter.setPaintOutline(true);
    delegatingListPainter.setPainter(this);
    
  }


  /**
   * Adds a property change listener to this painter to be notified about changes to the painting behavior.
   */
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    fPropertyChangeDispatcher.addPropertyChangeListener(propertyChangeListener);
  }

  /**
   * Removes a property change listener from this painter.
   */
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    fPropertyChangeDispatcher.removePropertyChangeListener(propertyChangeListener);
  }

  /**
   * Fires a property change event to all registered listeners.
   */
  protected void firePropertyChangeEvent(PropertyChangeEvent event) {
    fPropertyChangeDispatcher.dispatch(event);
  }

  /**
   * Returns a point in world coordinates that best represents the object to be painted.
   * @param ilcdGLDrawable        the GL drawable that can be painted onto
   * @param obj                   the model element to be painted.
   * @param ilcdGLPaintMode       additional parameters for painting.
   * @param ilcdGLContext         the painting context
   * @param result                a preallocated result object to be modified with the computed anchor point. Its content is undefined if this method throws a
   *                              TLcdNoBoundsException.
   * @throws TLcdNoBoundsException if no anchor point could be computed for the given object.
   */
  public void anchorPointSFCT(ILcdGLDrawable ilcdGLDrawable, Object obj, ILcdGLPaintMode ilcdGLPaintMode, ILcdGLContext ilcdGLContext, ILcd3DEditablePoint result) throws TLcdNoBoundsException {
    ILcdMIFShape path = (ILcdMIFShape) obj;
    // The switch has no default branch, so an unknown type code leaves result untouched and throws
    // nothing.
    switch (path.getMIFType()) {
      case 0:
        iconPainter.anchorPointSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 1:
      case 2:
        TLcdMIFPLine line = (TLcdMIFPLine) path;
        ILcdPolyline polyline = (ILcdPolyline) line.getShape(line.getShapeCount() / 2);
        ILcdPoint focusPoint = polyline.getPoint(polyline.getPointCount() / 2);
        try {
          // If the transformation fails, the error is logged and result keeps whatever it held
          // before.
          ilcdGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(focusPoint, result);
        } catch (TLcdOutOfBoundsException e) {
          LOGGER.error(e.getMessage(), e);
        }

        break;
      case 3:
        // The delegate must be set before each query because the list painter is shared and may
        // still hold the delegate from the previous object.
        shapeListPainter.setPainter(polygonPainter);
        shapeListPainter.anchorPointSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 4:
        shapeListPainter.setPainter(arcPainter);
        shapeListPainter.anchorPointSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 5:
        shapeListPainter.setPainter(textPainter);
        shapeListPainter.anchorPointSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 6:
      case 7:
        shapeListPainter.setPainter(customRegionPainter);
        shapeListPainter.anchorPointSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 8:
        shapeListPainter.setPainter(ellipsePainter);
        shapeListPainter.anchorPointSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 9:
        shapeListPainter.setPainter(pointListPainter);
        shapeListPainter.anchorPointSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 10:
        // No setPainter call here, since this list painter always delegates back to this class.
        delegatingListPainter.anchorPointSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
    }
  }

  /**
   * Computes the bounds in world coordinates of the given domain object.
   *
   * @param ilcdGLDrawable  the GL drawable that can be painted onto.
   * @param obj             the model element to be painted.
   * @param ilcdGLPaintMode additional parameters for painting.
   * @param ilcdGLContext   the display and painting context.
   * @param result          a preallocated result object to be modified with the computed bounds in world coordinates. Its content is undefined if this method
   *                        throws a TLcdNoBoundsException.
   * @throws TLcdNoBoundsException if no bounds could be computed for the specified domain object.
   */
  public void boundsSFCT(ILcdGLDrawable ilcdGLDrawable, Object obj, ILcdGLPaintMode ilcdGLPaintMode, ILcdGLContext ilcdGLContext, ILcd3DEditableBounds result) throws TLcdNoBoundsException {
    ILcdMIFShape path = (ILcdMIFShape) obj;
    switch (path.getMIFType()) {
      //simple points will be painted with a TLcdGLIconPainter2
      case 0:
        iconPainter.boundsSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 1:
      case 2:
        // For types 1 and 2 the bounds come from the polyline delegate over all sub-lines, while
        // the anchor point uses only the middle point of the middle sub-line.
        shapeListPainter.setPainter(polylinePainter);
        shapeListPainter.boundsSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 3:
        shapeListPainter.setPainter(polygonPainter);
        shapeListPainter.boundsSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 4:
        shapeListPainter.setPainter(arcPainter);
        shapeListPainter.boundsSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 5:
        shapeListPainter.setPainter(textPainter);
        shapeListPainter.boundsSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 6:
      case 7:
        shapeListPainter.setPainter(customRegionPainter);
        shapeListPainter.boundsSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 8:
        shapeListPainter.setPainter(ellipsePainter);
        shapeListPainter.boundsSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 9:
        shapeListPainter.setPainter(pointListPainter);
        shapeListPainter.boundsSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
      case 10:
        delegatingListPainter.boundsSFCT(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext, result);
        break;
    }
  }

  /**
   * Paints the given domain object onto the GL drawable.
   *
   * @param ilcdGLDrawable  the GL drawable that can be painted onto.
   * @param obj             the model element to be painted.
   * @param ilcdGLPaintMode additional parameters for painting.
   * @param ilcdGLContext   the display and painting context.
   */
  public void paint(ILcdGLDrawable ilcdGLDrawable, Object obj, ILcdGLPaintMode ilcdGLPaintMode, ILcdGLContext ilcdGLContext) {
    // getPainter both selects and configures the delegate, so it must run right before paint for
    // the styles to match obj.
    ILcdGLPainter painter = getPainter(obj, ilcdGLPaintMode);
    painter.paint(ilcdGLDrawable, obj, ilcdGLPaintMode, ilcdGLContext);
  }

  /**
   * The brush is checked first. A brush pattern of 1 gives mode 0 whatever the pen is; otherwise a
   * pen pattern of 1 gives mode 1; any other pair gives mode 2.
   */
  private int computePaintMode(TLcdLineStyle pen, TLcdFillStyle brush) {
    return brush.getPattern() == 1 ? 0 : pen.getPattern() == 1 ? 1 : 2;
  }

  /**
   * Mode 0 draws only the outline, mode 1 only the fill, and mode 2 both. The global flags can
   * switch a part off but never switch on a part the mode excludes. Any other mode value leaves
   * the painter as it was.
   */
  private void applyPaintMode(int paintMode, TLcdGLPaintablePainter2 result) {
    if (paintMode == 0) {
      result.setPaintOutline(paintOutline);
      result.setPaintFill(false);
    } else if (paintMode == 1) {
      result.setPaintOutline(false);
      result.setPaintFill(paintFill);
    } else if (paintMode == 2) {
      result.setPaintOutline(paintOutline);
      result.setPaintFill(paintFill);
    }
  }

  /**
   * A new provider is built on every call. Its first style uses the pen's color, pattern and
   * width; its second uses red with the same pattern and width.
   */
  private ILcdGLObjectStyleProvider<TLcdGLOutlineStyle> createOutlineStyleProvider(TLcdLineStyle pen) {
    return new OutlineStyleProvider<TLcdGLOutlineStyle>(new StippledOutlineStyle(pen.getColor(), pen.getPattern(), pen.getWidth()),
                                                        new StippledOutlineStyle(Color.red, pen.getPattern(), pen.getWidth()));
  }

  private ILcdGLPainter getPainter(Object obj, ILcdGLPaintMode paintMode) {
    // Stays null and is returned only when the type code matches no case.
    ILcdGLPainter painter = null;
    ILcdMIFShape path = (ILcdMIFShape) obj;
    switch (path.getMIFType()) {
      //simple points will be painted with a TLcdGLIconPainter2
      case 0:
        return iconPainter;
      case 1:
      case 2:
        TLcdMIFPLine line = (TLcdMIFPLine) path;
        shapeListPainter.setPainter(polylinePainter);
        // Polylines and arcs take the outline flag directly and never use computePaintMode, so the
        // fill flag does not affect them.
        polylinePainter.setPaintOutline(paintOutline);
        polylinePainter.setOutlineStyleProvider(createOutlineStyleProvider(line.getLineStyle()));
        return shapeListPainter;
      case 3:
        TLcdMIFRegion region = (TLcdMIFRegion) path;
        TLcdLineStyle pen = region.getLineStyle();
        TLcdFillStyle brush = region.getFillStyle();
        polygonPainter.setFillStyleProvider(new MifFillStyleProvider(brush.getForeground(), brush.getPattern()));
        polygonPainter.setOutlineStyleProvider(createOutlineStyleProvider(pen));
        int mode = computePaintMode(pen, brush);
        applyPaintMode(mode, polygonPainter);
        shapeListPainter.setPainter(polygonPainter);
        return shapeListPainter;
      case 4:
        line = (TLcdMIFPLine) path;
        arcPainter.setOutlineStyleProvider(createOutlineStyleProvider(line.getLineStyle()));
        arcPainter.setPaintOutline(paintOutline);
        shapeListPainter.setPainter(arcPainter);
        return shapeListPainter;
      case 5:
        TLcdMIFText text = (TLcdMIFText) path;
        textPainter.setFont(text.getFont());
        // Selected text is drawn in red; otherwise it uses the shape's own foreground color.
        if (paintMode.isPaintAsSelected()){
          textPainter.setColor(Color.red);
        }else{
          textPainter.setColor(text.getForeColor());
        }
        // The background color is set on every call, so text never keeps the background of an
        // earlier shape.
        textPainter.setBackgroundColor(text.getBackColor());
        shapeListPainter.setPainter(textPainter);
        return shapeListPainter;
      case 6:
      case 7:
        region = (TLcdMIFRegion) path;
        pen = region.getLineStyle();
        brush = region.getFillStyle();
        customRegionPainter.setFillStyleProvider(new MifFillStyleProvider(brush.getForeground(), brush.getPattern()));
        customRegionPainter.setOutlineStyleProvider(createOutlineStyleProvider(pen));
        mode = computePaintMode(pen, brush);
        applyPaintMode(mode, customRegionPainter);
        shapeListPainter.setPainter(customRegionPainter);
        return shapeListPainter;
      case 8:
        region = (TLcdMIFRegion) path;
        pen = region.getLineStyle();
        brush = region.getFillStyle();
        ellipsePainter.setFillStyleProvider(new MifFillStyleProvider(brush.getForeground(), brush.getPattern()));
        ellipsePainter.setOutlineStyleProvider(createOutlineStyleProvider(pen));
        mode = computePaintMode(pen, brush);
        applyPaintMode(mode, ellipsePainter);
        shapeListPainter.setPainter(ellipsePainter);
        return shapeListPainter;
      case 9:
        TLcdMIFMultipoint multipoint = (TLcdMIFMultipoint) path;
        // Replaces the shared provider's default icon. The multipoint's points are not
        // TLcdMIFPoint instances, so they all take this symbol's icon.
        iconProvider.setSymbol(multipoint.getSymbol());
        shapeListPainter.setPainter(pointListPainter);
        return shapeListPainter;
      case 10:
        return delegatingListPainter;
    }
    return painter;
  }

  /**
   * An event fires only when the value changes. The old value is rebuilt as the negation of the
   * new one; setting false from true sends old true, new false.
   */
  public void setPaintFill(boolean value) {
    if (value != paintFill) {
      paintFill = value;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "PaintFill", !paintFill, paintFill));
    }
  }

  public boolean isPaintFill() {
    return paintFill;
  }

  /**
   * Always true. Fill is honored only for region shapes (types 3, 6, 7 and 8), through
   * applyPaintMode.
   */
  public boolean isPaintFillSupported() {
    return true;
  }

  public void setPaintOutline(boolean value) {
    if (value != paintOutline) {
      paintOutline = value;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "PaintOutline", !paintOutline, paintOutline));
    }
  }

  public boolean isPaintOutline() {
    return paintOutline;
  }

  public boolean isPaintOutlineSupported() {
    return true;
  }


  /**
   * Handles point lists by painting one icon per point. Both its anchor and its bounds come from a
   * longitude-latitude box grown around every point.
   */
  private static class PointListPainter implements ILcdGLPainter {
    /**
     * A separate icon painter from the outer one; it has no selection icon provider, so selected
     * multipoints get no magenta overlay.
     */
    private TLcdGLIconPainter2 iconPainter = new TLcdGLIconPainter2();

    public PointListPainter() {
      iconPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.VIEW);
    }

    /**
     * Adds a property change listener to this painter to be notified about changes to the painting behavior.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
      // Do nothing.
    }

    /**
     * Removes a property change listener from this painter.
     */
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
      // Do nothing.
    }

    public void anchorPointSFCT(ILcdGLDrawable ilcdGLDrawable, Object obj, ILcdGLPaintMode ilcdGLPaintMode, ILcdGLContext ilcdGLContext, ILcd3DEditablePoint result) throws TLcdNoBoundsException {
      ILcdPointList points = (ILcdPointList) obj;
      // A fresh box is grown point by point, so the result covers every point of the list.
      TLcdLonLatBounds pointBounds = new TLcdLonLatBounds();
      for (int i = 0; i < points.getPointCount(); i++) {
        pointBounds.setToIncludePoint2D(points.getPoint(i));
      }
      // The anchor is the box center. For a box starting at longitude 10 with width 4, the
      // anchor's x is 10 + 4 / 2 = 12.
      ILcdPoint modelPoint = new TLcdLonLatPoint(pointBounds.getLocation().getX() + pointBounds.getWidth() / 2, pointBounds.getLocation().getY() + pointBounds.getHeight() / 2);
      try {
        ilcdGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(modelPoint, result);
      } catch (TLcdOutOfBoundsException e) {
        // As in the outer painter, a failed transformation is logged and result is left as it was.
        LOGGER.error(e.getMessage(), e);
      }
    }

    public void boundsSFCT(ILcdGLDrawable ilcdGLDrawable, Object obj, ILcdGLPaintMode ilcdGLPaintMode, ILcdGLContext ilcdGLContext, ILcd3DEditableBounds result) throws TLcdNoBoundsException {
      ILcdPointList points = (ILcdPointList) obj;
      TLcdLonLatBounds pointBounds = new TLcdLonLatBounds();
      for (int i = 0; i < points.getPointCount(); i++) {
        pointBounds.setToIncludePoint2D(points.getPoint(i));
      }
      ilcdGLContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(pointBounds, result);
    }

    public void paint(ILcdGLDrawable ilcdGLDrawable, Object obj, ILcdGLPaintMode ilcdGLPaintMode, ILcdGLContext ilcdGLContext) {
      ILcdPointList points = (ILcdPointList) obj;
      for (int i = 0; i < points.getPointCount(); i++) {
        // Each point is passed on its own, so the icon provider sees ILcdPoint objects rather than
        // the list.
        iconPainter.paint(ilcdGLDrawable, points.getPoint(i), ilcdGLPaintMode, ilcdGLContext);
      }
    }

    public void setIconProvider(ILcdObjectIconProvider iconProvider) {
      iconPainter.setIconProvider(iconProvider);
    }
  }

  /**
   * Chooses icons for MIF points from their own symbol, and for every other object from a default
   * icon that setSymbol can replace.
   */
  private static class MifIconProvider implements ILcdObjectIconProvider {
    TLcdMIFSymbolIconProvider symbolIconProvider = new TLcdMIFSymbolIconProvider();
    ILcdIcon defaultIcon = new TLcdShapeIcon((short) 0);

    public ILcdIcon getIcon(Object model_object) throws IllegalArgumentException {
      if (model_object instanceof TLcdMIFPoint) {
        // A MIF point always uses its own symbol, never the default icon.
        return symbolIconProvider.getIcon(((TLcdMIFPoint) model_object).getSymbol());
      } else {
        return defaultIcon;
      }
    }

    public boolean canGetIcon(Object model_object) {
      if (model_object instanceof TLcdMIFPoint) {
        return true;
      } else {
        // Non-MIF objects are accepted only if they are points and a default icon exists; if
        // setSymbol stored null, canGetIcon returns false for them.
        return model_object instanceof ILcdPoint && defaultIcon != null;
      }
    }

    public void setSymbol(ILcdMIFSymbol symbol) {
      defaultIcon = symbolIconProvider.getIcon(symbol);
    }
  }

}
