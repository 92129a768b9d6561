package com.luciad.view.map.multilevelgrid;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

/**
 * <p> The multilevel grid layer represents an {@link ILcdMultilevelGrid}. The layer shows the
 * grid lines and provides optional labels for the grid lines. The grid lines show the bounds of the
 * cells on each level. The labels show the {@link ILcdMultilevelGridCoordinate coordinate} in the
 * cell. Set the style per level by calling {@link #setLevelStyle(int, ILcdGXYPainterStyle)}.
 * <p/>
 * <p> When the view scale is below the first switch scale, the outline of the entire grid is shown.
 * When levels and the outline are painted is decided by
 * {@link #isPaintLevel(int, ILcdGXYContext)} and {@link #isPaintOutline(ILcdGXYContext)}.
 */
public class TLcdMultilevelGridLayer
    implements ILcdGXYLayer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMultilevelGridLayer.class.getName());

  private ILcdMultilevelGrid multilevelGrid;
  private TLcdVectorModel model = new TLcdVectorModel();
  private ILcdGXYPen gxyPen;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private ALcdMultilevelGridCoordinateFormat coordinateFormat = null;

  private boolean labeled = true;
  private ILcdIcon icon;
  private String label = "multilevel grid";
  private boolean visible = true;
  private double[] levelSwitchScales;

  // multilevel grid specific data
  private ILcd2DEditablePoint gridPoint;

  // temporary objects
  private TLcdXYPoint worldPoint = new TLcdXYPoint();
  private Point viewPoint = new Point();
  private TLcdXYBounds worldBounds = new TLcdXYBounds();
  private TLcdXYBounds viewBounds = new TLcdXYBounds();
  private TLcdXYZBounds modelBounds = new TLcdXYZBounds();

  /**
   * The painter styles, one for each level.
   */
  private ILcdGXYPainterStyle[] levelStyles;
  /**
   * The callback objects are reused across paints, which avoids allocating per call. They hold the
   * graphics and context of the most recent paint.
   */
  private LabelFunction labelFunction = new LabelFunction();
  private GridLineFunction gridLineFunction;

  private TLcdGXYBoundsPainter outlinePainter = new TLcdGXYBoundsPainter();

  private BasicStroke levelStroke = new BasicStroke(1f);

  public TLcdMultilevelGridLayer(ILcdMultilevelGrid aMultilevelGrid, ILcdModelReference aModelReference) {
    multilevelGrid = aMultilevelGrid;
    gridLineFunction = new GridLineFunction(multilevelGrid);
    // The array holds one switch scale per level plus one extra upper bound, which is used for the
    // labels of the last level. By default each scale is 5 times the previous one. For example,
    // with 3 levels the scales are 0.0004, 0.002, 0.01 and 0.05.
    levelSwitchScales = new double[aMultilevelGrid.getLevelCount() + 1];
    levelSwitchScales[0] = .0004;
    for (int level_switch_index = 1; level_switch_index < levelSwitchScales.length; level_switch_index++) {
      levelSwitchScales[level_switch_index] = levelSwitchScales[level_switch_index - 1] * 5;
    }

    levelStyles = new ILcdGXYPainterStyle[multilevelGrid.getLevelCount()];

    model.setModelReference(aModelReference);
    // A point in the model reference is reused for every cell to avoid allocating per cell.
    // Because it is shared mutable state, painting is not reentrant.
    gridPoint = aModelReference.makeModelPoint().cloneAs2DEditablePoint();

    // The outline painter mode is set to OUTLINED here, and paintOutline paints it with mode 17.
    outlinePainter.setMode(TLcdGXYBoundsPainter.OUTLINED);
  }

  @Override
  public void paint(Graphics aGraphics, int aLayerPaintMode, ILcdGXYView aGXYView) {

    if (!isVisible()) {
      return;
    }

    TLcdGXYContext context = new TLcdGXYContext(aGXYView, this);

    // Bit 1 of the paint mode has to be set for anything to be painted at all. Bit 4 then selects
    // the outline and the grid lines, and bit 0x10 selects the labels.
    if ((aLayerPaintMode & 1) != 0) {
      if ((aLayerPaintMode & 4) != 0) {
        //Paint the outline bounds of the multilevel grid
        if (isPaintOutline(context)) {
          paintOutline(aGraphics, context);
        }

        //Paint the multilevelgrid to the graphics object.
        for (int level_index = multilevelGrid.getLevelCount() - 1; level_index >= 0; level_index--) {
          boolean paint_level = isPaintLevel(level_index, context);
          if (paint_level) {
            // The function object is shared and has no graphics or context of its own, so both
            // must be set before applyOnInteract calls back into drawGridLines for this paint
            // pass.
            gridLineFunction.setGraphics(aGraphics);
            gridLineFunction.setContext(context);
            // Each level sets the shared pen properties on the same Graphics before its cells are
            // drawn, and the next level overrides them. Levels are painted from the finest to the
            // coarsest, so coarser grid lines end up on top of the finer lines that share their
            // position.
            paintLevel(level_index, aGraphics, context);
          }
        }

      }
      // Labels are painted in a separate pass after the lines, so that they end up on top of the
      // grid lines of every level.
      if ((aLayerPaintMode & 0x10) != 0 && isLabeled()) {
        for (int level_index = multilevelGrid.getLevelCount() - 1; level_index >= 0; level_index--) {
          boolean paint_level = isLabelLevel(level_index, context);
          if (paint_level) {
            paintLabels(level_index, aGraphics, context);
          }
        }
      }
    }
  }

  /**
   * Returns whether the bounds of the entire multilevel grid should be painted. By default, this is
   * the case when the view scale is lower than the first
   * {@link #getLevelSwitchScales() switch scale}.
   *
   * @param aGXYContext    the view context for which the painting should be done.
   * @return whether the bounds of the multilevel grid should be painted
   */
  public boolean isPaintOutline(ILcdGXYContext aGXYContext) {
    // The outline is shown only when the view is zoomed out further than the scale at which level
    // 0 starts. Because isPaintLevel uses a strict greater-than, at exactly the first switch scale
    // neither the outline nor level 0 is painted.
    return aGXYContext.getGXYView().getScale() < getLevelSwitchScales()[0];
  }

  /**
   * Does the actual painting of the outline.
   *
   * @param aGraphics the graphics in which the outlines should be painted
   * @param aGXYContext the GXY context for which the painting should be done
   */
  protected void paintOutline(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    outlinePainter.setObject(multilevelGrid.getBounds());
    outlinePainter.paint(aGraphics, 17, aGXYContext);
  }

  /**
   * Set the painter style for the outlines of this ILcdMultilevelGrid.
   *
   * @param aOutlineStyle the painter style for the outlines of this ILcdMultilevelGrid.
   */
  public void setOutlineStyle(ILcdGXYPainterStyle aOutlineStyle) {
    // The event is fired only when the style actually changes, where null and an equal style both
    // count as no change.
    if (outlinePainter.getLineStyle() != null && !outlinePainter.getLineStyle().equals(aOutlineStyle) ||
        outlinePainter.getLineStyle() == null && aOutlineStyle != null) {
      ILcdGXYPainterStyle old_style = outlinePainter.getLineStyle();
      outlinePainter.setLineStyle(aOutlineStyle);
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "outlineStyle", old_style, aOutlineStyle));
    }

  }

  /**
   * Iterates the cells of the multilevelGrid on a certain level within the bounds
   * of the window. For each cell the paintLabel method is called to paint the
   * label.
   *
   * @param aLevel     the level of cells for which the caption should be painted.
   * @param aGraphics  the graphics to paint the multilevelGrid to.
   * @param aGXYContext the view context for which the painting should be done
   */
  protected void paintLabels(int aLevel, Graphics aGraphics, ILcdGXYContext aGXYContext) {

    labelFunction.setGraphics(aGraphics);
    labelFunction.setContext(aGXYContext);

    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYView view = aGXYContext.getGXYView();
    // The visible view area is converted to model bounds, so that only the cells that interact
    // with the window are visited.
    Rectangle view_bounds_awt = new Rectangle(0, 0, view.getWidth(), view.getHeight());
    viewPoint.setLocation(0, 0);
    vwt.viewAWTBounds2worldSFCT(view_bounds_awt, worldBounds);

    try {
      // The conversion fails when the view extends beyond the domain of the model reference. In
      // that case the whole level is skipped and an error is logged.
      mwt.worldBounds2modelSFCT(worldBounds, modelBounds);
      // The model reference is cast to ILcdGeoReference, so the layer only works with a geo model
      // reference.
      TLcdMultilevelGridUtil.applyOnInteract(modelBounds, labelFunction, aLevel, multilevelGrid,
                                             (ILcdGeoReference) getModel().getModelReference());
    } catch (TLcdOutOfBoundsException e) {
      sLogger.error("unable to draw the multi level labels");
    } 

  }

  /**
   * Draws the grid lines of the multilevelGridCoordinate.
   *
   * @param aMultilevelGridCoordinate the <code>ILcdMultilevelGridCoordinate</code> to paint
   * @param aGXYContext the GXYContext for which the painting should be done
   * @param aGraphics the graphics to paint the horizontal and vertical line
   * @param aGridUpperRightPoint the upper right <code>ILcdPoint</code> of this <code>ILcdMultilevelGrid</code>
   */
  private void drawGridLines(ILcdMultilevelGridCoordinate aMultilevelGridCoordinate, ILcdGXYContext aGXYContext,
                             Graphics aGraphics, ILcdPoint aGridUpperRightPoint) {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    try {
      // the lines are drawn from this cell point in positive x and y direction
      TLcdMultilevelGridUtil.pointAtSFCT(aMultilevelGridCoordinate, multilevelGrid, 0, gridPoint);

      // A coordinate with n components belongs to level n - 1. The level decides the cell size
      // that is used for the edges.
      int level = aMultilevelGridCoordinate.getCoordinateLevelCount() - 1;

      // The pen is taken from the layer and is not null-checked. Without a pen set through
      // setGXYPen, this throws.
      ILcdGXYPen gxyPen = getGXYPen();

      double max_x = aGridUpperRightPoint.getX();
      int x_divisions = cumulativeXDivisions(level);
      double max_y = aGridUpperRightPoint.getY();
      int y_divisions = cumulativeYDivisions(level);
      // The cell size on a level is the grid extent divided by the product of the divisions of all
      // levels up to that one. For example, a 100-unit-wide grid with 4 and then 5 x divisions has
      // cells 5 units wide on level 1.
      double step_x = multilevelGrid.getBounds().getWidth() / x_divisions;
      double step_y = multilevelGrid.getBounds().getHeight() / y_divisions;

      try {
        // Each edge is drawn on its own try, so that a failure on one edge does not prevent the
        // other edges from being drawn.
        gxyPen.moveTo(gridPoint, mwt, vwt);
        gxyPen.drawHorizontalLineTo(step_x, mwt, vwt, aGraphics);
      } catch (TLcdOutOfBoundsException e) {
        // ignore: outside of model domain
      }

      try {
        gxyPen.moveTo(gridPoint, mwt, vwt);
        gxyPen.drawVerticalLineTo(step_y, mwt, vwt, aGraphics);
      } catch (TLcdOutOfBoundsException e) {
        // ignore: outside of model domain
      }

      // Each cell draws only its own lower and left edges. A cell whose right edge reaches the
      // grid's upper right corner also draws that edge, so the outer border of the grid gets
      // closed.
      if (gridPoint.getX() + step_x >= max_x) {
        try {
          gridPoint.move2D(gridPoint.getX() + step_x, gridPoint.getY());
          gxyPen.moveTo(gridPoint, mwt, vwt);
          gxyPen.drawVerticalLineTo(step_y, mwt, vwt, aGraphics);
          // Go back to original position; gridPoint will be reused by other cells.
          gridPoint.move2D(gridPoint.getX() - step_x, gridPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
          // ignore: outside of model domain
        }
      }
      // In the same way, a cell whose top edge reaches the grid's upper y also draws that top
      // edge. No move back is done here, because every cell resets gridPoint through pointAtSFCT
      // before it is used.
      if (gridPoint.getY() + step_y >= max_y) {
        try {
          gridPoint.move2D(gridPoint.getX(), gridPoint.getY() + step_y);
          gxyPen.moveTo(gridPoint, mwt, vwt);
          gxyPen.drawHorizontalLineTo(step_x, mwt, vwt, aGraphics);
        } catch (TLcdOutOfBoundsException e) {
          // ignore: outside of model domain
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // ignore: outside of model domain
    }

  }

  /**
   * Paints the label of the aMultilevelGridCoordinate on aGraphics.
   * This method is called for each cell by {@link #paintLabels}
   * @param aMultilevelGridCoordinate the <code>ILcdMultilevelGridCoordinate</code> to paint
   * @param aGXYContext the GXYContext for which the painting should be done
   * @param aGraphics the graphics object to paint on.
   */
  protected void paintLabel(ILcdMultilevelGridCoordinate aMultilevelGridCoordinate, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    try {
      // the label is centered on this cell point
      TLcdMultilevelGridUtil.pointAtSFCT(aMultilevelGridCoordinate, multilevelGrid, 4, gridPoint);
      mwt.modelPoint2worldSFCT(gridPoint, worldPoint);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

      String label;
      // Without a format, the coordinate's own toString is used as the label.
      if (coordinateFormat != null) {
        label = coordinateFormat.format(aMultilevelGridCoordinate);
      } else {
        label = aMultilevelGridCoordinate.toString();
      }
      FontMetrics fontMetrics = aGraphics.getFontMetrics();
      int string_width = fontMetrics.stringWidth(label);
      int string_height = fontMetrics.getHeight();

      // Half the string width is subtracted and half the font height is added to the baseline y,
      // so that the text is roughly centred on the cell point.
      aGraphics.drawString(label, (int) (viewPoint.getX() - string_width / 2.0),
                           (int) (viewPoint.getY() + string_height / 2.0));
    } catch (TLcdOutOfBoundsException e) {
      // ignore: outside of model domain
    }
  }

  /**
   * Returns whether the multilevel grid should be painted on the level with index aLevel for the given context.
   * By default, this is the case when the view scale is greater than the
   * {@link #getLevelSwitchScales() switch scale} for the given level.
   *
   * @param aLevel         the level for which the visibility is needed.
   * @param aGXYContext the view context for which the painting should be done
   * @return whether the multilevel grid should be painted on the level with index aLevel.
   * @see #setLevelSwitchScales(double[])
   * @see #setMultilevelGridCoordinateFormat(ALcdMultilevelGridCoordinateFormat)
   */
  public boolean isPaintLevel(int aLevel, ILcdGXYContext aGXYContext) {
    double[] level_switch_scales = getLevelSwitchScales();
    double view_scale = aGXYContext.getGXYView().getScale();
    double low_scale = level_switch_scales[aLevel];

    // A level stays painted at every scale above its switch scale. When zoomed in, all coarser
    // levels are therefore drawn along with the finer ones.
    return (view_scale > low_scale);
  }

  /**
   * Returns whether the multilevel grid labels should be painted on the level with index aLevel for the given context.
   * By default, this is the case when the view scale is greater than the
   * {@link #getLevelSwitchScales() switch scale} for the given level and smaller than the
   * switch for the next level.
   *
   * @param aLevel      the level for which the visibility is needed.
   * @param aGXYContext the GXY context for which the painting should be done
   * @return whether the labels for the multilevel grid should be painted on the level with index aLevel.
   * @see #setLevelSwitchScales(double[])
   * @see #setMultilevelGridCoordinateFormat(ALcdMultilevelGridCoordinateFormat)
   */
  public boolean isLabelLevel(int aLevel, ILcdGXYContext aGXYContext) {
    double[] level_switch_scales = getLevelSwitchScales();
    double view_scale = aGXYContext.getGXYView().getScale();
    double low_scale = level_switch_scales[aLevel];
    // aLevel + 1 is always a valid index, because the array is one longer than the level count.
    double high_scale = level_switch_scales[aLevel+1];

    // Labels are shown only within a level's own scale band (low, high]. A given scale lies in at
    // most one band, so labels from several levels do not overlap.
    return (view_scale > low_scale) && (view_scale <= high_scale);
  }

  /**
   * Returns the painter style for the specified level.
   *
   * @param aLevel the level for which the style is requested.
   * @return the painter style for the given level.
   */
  protected ILcdGXYPainterStyle getLevelStyle(int aLevel) {
    return levelStyles[aLevel];
  }

  /**
   * Set the painter style for the specified level.
   *
   * @param aLevel the level for which the style is set.
   * @param aLevelStyle the painter style for the given level.
   */
  public void setLevelStyle(int aLevel, ILcdGXYPainterStyle aLevelStyle) {
    // The same rule applies per level. An index outside 0 to levelCount - 1 throws
    // ArrayIndexOutOfBoundsException.
    if (levelStyles[aLevel] != null &&
        !levelStyles[aLevel].equals(aLevelStyle) ||
        levelStyles[aLevel] == null &&
        aLevelStyle != null) {
      ILcdGXYPainterStyle old_style = levelStyles[aLevel];
      levelStyles[aLevel] = aLevelStyle;
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "levelStyle", old_style, aLevelStyle));
    }
  }

  /**
   * Iterates the cells of the multilevelgrid on a certain level within the bounds
   * of the window. For each cell the grid lines of the cell are drawn.
   *
   * @param aLevel     the level of cells to be painted.
   * @param aGraphics  the graphics to paint the multilevelGrid to.
   * @param aGXYContext the view context for which the level should be painted.
   */
  protected void paintLevel(int aLevel, Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // setup graphics object for current level (pen properties)
    ILcdGXYPainterStyle levelStyle = getLevelStyle(aLevel);
    if (levelStyle != null) {
      // A configured level style sets up the graphics. Without one, the lines are drawn in black
      // with a 1-pixel stroke. The stroke is only applied when the Graphics is a Graphics2D.
      levelStyle.setupGraphics(aGraphics, multilevelGrid, 16, aGXYContext);
    } else {
      aGraphics.setColor(Color.black);

      if (aGraphics instanceof Graphics2D) {
        ((Graphics2D) aGraphics).setStroke(levelStroke);
      }
    }
            
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYView view = aGXYContext.getGXYView();
    Rectangle view_bounds_awt = new Rectangle(0, 0, view.getWidth(), view.getHeight());
    viewPoint.setLocation(0, 0);
    vwt.viewAWTBounds2worldSFCT(view_bounds_awt, worldBounds);

    try {
      mwt.worldBounds2modelSFCT(worldBounds, modelBounds);
      TLcdMultilevelGridUtil.applyOnInteract(modelBounds, gridLineFunction, aLevel, multilevelGrid,
                                             (ILcdGeoReference) getModel().getModelReference());
    } catch (TLcdOutOfBoundsException e) {
      sLogger.error("unable to draw the multi level labels");
    }
  }

  /**
   * Returns the total number of rows on a level: the product of the y divisions (axis index 1) of
   * levels 0 through aLevel. The product is an int and is not checked for overflow.
   */
  private int cumulativeYDivisions(int aLevel) {
    int y_divisions = 1;
    for (int level_index = 0; level_index <= aLevel; level_index++) {
      y_divisions *= multilevelGrid.getDivisions(level_index, 1);
    }
    return y_divisions;
  }

  /**
   * Returns the total number of columns on a level: the product of the x divisions (axis index 0)
   * of levels 0 through aLevel.
   */
  private int cumulativeXDivisions(int aLevel) {
    int x_divisions = 1;
    for (int level_index = 0; level_index <= aLevel; level_index++) {
      x_divisions *= multilevelGrid.getDivisions(level_index, 0);
    }
    return x_divisions;
  }

  @Override
  public void stopPainting() {
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aRectangle, boolean aStrictInteract, ILcdGXYView aGXYView) {
    // Interaction is not supported, so no objects are ever reported.
    return 0;
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // The grid has no model objects, so the function is applied to none.
    return 0;
  }

  @Override
  public ILcdBounds getBounds(int aLayerPaintMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    // The grid bounds are returned in view coordinates. The returned object is the shared
    // viewBounds field, which is overwritten by the next call.
    TLcdGXYContext context = new TLcdGXYContext(aGXYView, this);

    ILcdModelXYWorldTransformation mwt = context.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = context.getGXYViewXYWorldTransformation();

    mwt.modelBounds2worldSFCT(multilevelGrid.getBounds(), worldBounds);
    vwt.worldBounds2viewXYSFCT(worldBounds, viewBounds);

    return viewBounds;
  }

  @Override
  public ILcdInterval getScaleRange() {
    return null;
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return null;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return null;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return null;
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    return gxyPen;
  }

  public void setGXYPen(ILcdGXYPen aPen) {
    if (aPen != gxyPen) {
      ILcdGXYPen old_pen = gxyPen;
      gxyPen = aPen;
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "GXYPen", old_pen, gxyPen));
    }
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return TLcdDefaultModelXYWorldTransformation.class;
  }

  @Override
  public boolean isLabeledSupported() {
    return true;
  }

  @Override
  public boolean isLabeled() {
    return labeled;
  }

  /**
   * Sets the multilevelgrid coordinate format for the labels in this layer.
   * @param aMultilevelGridCoordinateFormat the coordinate format of the labels in this layer.
   */
  public void setMultilevelGridCoordinateFormat(ALcdMultilevelGridCoordinateFormat aMultilevelGridCoordinateFormat) {
    coordinateFormat = aMultilevelGridCoordinateFormat;
  }

  public ALcdMultilevelGridCoordinateFormat getMultilevelGridCoordinateFormat() {
    return coordinateFormat;
  }

  @Override
  public void setLabeled(boolean aLabeled) {
    if (labeled != aLabeled) {
      labeled = aLabeled;
      fireBooleanChange(labeled, "labeled");
    }
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    if (aIcon != icon) {
      ILcdIcon old_icon = icon;
      icon = aIcon;
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "icon", old_icon, icon));
    }
  }

  @Override
  public ILcdModel getModel() {
    return model;
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public void setLabel(String aLabel) {
    // The change test is null-aware, so that setting an equal label or null twice does not fire an
    // event.
    if (label != null && !label.equals(aLabel) || label == null && aLabel != null) {
      String old_label = label;
      label = aLabel;
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "label", old_label, label));
    }
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public void setVisible(boolean aVisible) {
    if (aVisible != visible) {
      visible = aVisible;
      fireBooleanChange(visible, "visible");
    }
  }

  private void fireBooleanChange(boolean aNewValue, String aPropertyName) {
    // The old value is always the negation of the new one, because callers fire only after an
    // actual change.
    if (aNewValue) {
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, aPropertyName, Boolean.FALSE, Boolean.TRUE));
    } else {
      fPropertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, aPropertyName, Boolean.TRUE, Boolean.FALSE));
    }
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public void setSelectable(boolean aSelectable) {
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public void setEditable(boolean aEditable) {
  }

  @Override
  public void selectObject(Object aObject, boolean aSelected, int aFireEventMode) {
  }

  @Override
  public void fireCollectedSelectionChanges() {
  }

  @Override
  public void clearSelection(int aFireEventMode) {
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public int getSelectionCount() {
    return 0;
  }

  @Override
  public Enumeration selectedObjects() {
    return TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return false;
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
  }

  private class GridLineFunction implements ILcdFunction {

    private ILcd2DEditablePoint upperRightPoint;
    private Graphics graphics = null;
    private TLcdGXYContext context;

    public GridLineFunction(ILcdMultilevelGrid aMultilevelGrid) {
      // The upper right corner is computed once from the grid bounds at construction time. Later
      // changes to the grid's bounds are not reflected here.
      upperRightPoint = aMultilevelGrid.getBounds().getLocation().cloneAs2DEditablePoint();
      upperRightPoint.translate2D(aMultilevelGrid.getBounds().getWidth(), aMultilevelGrid.getBounds().getHeight());
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      drawGridLines((ILcdMultilevelGridCoordinate) aObject, context, graphics, upperRightPoint);
      return true;
    }

    public void setGraphics(Graphics aGraphics) {
      graphics = aGraphics;
    }

    public void setContext(TLcdGXYContext aGXYContext) {
      context = aGXYContext;
    }
  }

  private class LabelFunction implements ILcdFunction {

    private Graphics graphics = null;
    private ILcdGXYContext context;

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      paintLabel((ILcdMultilevelGridCoordinate) aObject, context, graphics);
      return true;
    }

    public void setGraphics(Graphics aGraphics) {
      graphics = aGraphics;
    }

    public void setContext(ILcdGXYContext aGXYContext) {
      context = aGXYContext;
    }
  }

  /**
   * Returns the array containing the switch scales for the representation of the levels.
   * @return the array containing the switch scales for the representation of the levels.
   * @see #setLevelSwitchScales(double[])
   *
   */
  protected double[] getLevelSwitchScales() {
    return levelSwitchScales;
  }

  public ILcdMultilevelGrid getMultilevelGrid() {
    return multilevelGrid;
  }

  /**
   * Sets the array of switch scales for the multilevelgrid representation.
   * The array should have one element more than there are levels in the multilevelgrid.
   * @param aLevelSwitchScales The array containing the switch scale for each level and additionally the
   * scale up to which the labels of the last level are painted.
   */
  public void setLevelSwitchScales(double[] aLevelSwitchScales) {
    // The length is checked, but the order and the values are not. Values that are not ascending
    // make the level and label bands overlap or become empty.
    if (multilevelGrid.getLevelCount() + 1 != aLevelSwitchScales.length) {
      throw new IllegalArgumentException("The array must contain one element more then there are levels." +
                                         " The number of levels is " + multilevelGrid.getLevelCount() +
                                         " and the the array length was " + aLevelSwitchScales.length);
    }
    // The caller's array is stored as is. Changing it later changes the painting without firing
    // any property change event.
    levelSwitchScales = aLevelSwitchScales;
  }

}
