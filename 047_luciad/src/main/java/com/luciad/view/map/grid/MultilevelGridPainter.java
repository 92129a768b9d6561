/*
 * Paints a multilevel grid as a map layer: depending on the view scale it draws the grid outline,
 * the cell borders of each qualifying level and the labels of one level. For each level,
 * paintLevel and paintLabels project the canvas rectangle back to model bounds and hand them to
 * MultilevelGridUtils.applyToCellsInBounds. That utility calls the GridCellPainter or LabelPainter
 * helper once per overlapping cell, and the helpers call back into paintCell and paintLabel.
 * Scratch points and bounds are fields shared by painting and getBounds, so those calls must not
 * overlap. Selection and editing are not supported.
 */
package com.luciad.view.map.grid;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.SelectionListener;
import com.luciad.util.ILcdInterval;
import com.luciad.util.enumeration.NullEnumeration;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;
import com.luciad.view.graphics.ViewXYWorldTransformation;
import com.luciad.view.gxy.editor.BoundsEditor;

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
 * <p>{@code MultilevelGridPainter} is a layer that paints a {@code MultilevelGrid}: its outline,
 * the cell borders of each level and the labels of the cells.</p>
 * <p>Which levels are painted depends on the scale of the view and the level switch scales.</p>
 */   
public class MultilevelGridPainter implements ILcdGXYLayer {

  private static Logger sLogger = LoggerFactory.getLogger(MultilevelGridPainter.class.getName());

  private MultilevelGrid          grid;
  /**
   * Carries only the model reference from the constructor; nothing is added to it here, and
   * paintLevel and paintLabels read its reference back and cast it to GeodeticModelReference.
   */
  private TLcdVectorModel             model = new TLcdVectorModel();
  private GXYPen                  pen;
  private PropertyChangeSupport   changeSupport = new PropertyChangeSupport(this);
  private GridCoordinateFormat     coordinateFormat = null;
  private boolean                 labeled = true;
  private ILcdIcon                    icon;
  private String                  label = "multilevel grid";
  private boolean                 visible = true;

  /**
   * Holds one entry more than there are levels: entry i is the scale above which level i is
   * painted, and entries i and i+1 bound the scales at which level i is labeled.
   */
  private double[]                levelSwitchScales;
  /**
   * Scratch point in model coordinates that paintCell and paintLabel reposition for each cell; it
   * is made from the model reference, so it matches that reference's point type.
   */
  private ILcd2DEditablePoint         gridPoint;           
  /**
   * Scratch world point for paintLabel; screenLocation receives its projected screen position.
   */
  private MutablePoint2D          point = new MutablePoint2D(); 
  private Point                   screenLocation = new Point();
  /**
   * Scratch bounds reused on every paint and getBounds call: viewShape holds the canvas in world
   * coordinates, boundsResult the value getBounds returns, and transformedShape the canvas in
   * model coordinates.
   */
  private ILcd2DEditableBounds                viewShape = new BoundingBox3D();
  private ILcd2DEditableBounds                boundsResult = new BoundingBox3D();
  private BoundingBox3D           transformedShape = new BoundingBox3D();

  /**
   * Indexed by level; a null entry makes paintLevel fall back to black with a one-pixel stroke.
   */
  private Style[]                 levelStyles;

  /**
   * Per-cell callbacks handed to MultilevelGridUtils.applyToCellsInBounds; both call back into
   * this painter.
   */
  private LabelPainter            labelPainter = new LabelPainter(this);
  private GridCellPainter         gridPainter;
  private BoundsEditor            outlinePainter = new BoundsEditor();

  private BasicStroke             defaultStroke = new BasicStroke(1);


  /**
   * Creates a new multilevel grid painter that draws the given multilevel grid in the given model reference.
   * @param aCells        the multilevel grid that should be drawn
   * @param reference     the model reference of the geographic grid
   */
  public MultilevelGridPainter(MultilevelGrid aCells, ILcdModelReference reference) {
    grid = aCells;
    gridPainter = new GridCellPainter(this, grid);

    // Default level switch scales: the first one is 0.0004, each next one is 5 times larger.
    levelSwitchScales = new double[aCells.getLevelCount() + 1];
    // For a two-level grid the array becomes {0.0004, 0.002, 0.01}: level 0 appears above scale
    // 0.0004 and level 1 above 0.002.
    levelSwitchScales[0] = 0.0004;
    for (int i = 1; i < levelSwitchScales.length; i++) {
      levelSwitchScales[i] = levelSwitchScales[i-1] * 5;
    }

    // Create storage for the style of each level.
    levelStyles = new Style [grid.getLevelCount()];

    // paintLevel and paintLabels read this reference back through getModel and cast it to
    // GeodeticModelReference.
    model.setModelReference(reference);

    gridPoint = reference.makeModelPoint().cloneAs2DEditablePoint();

    outlinePainter.setMode(0);
  }


  @Override
  public void paint(Graphics g, int mode, ILcdGXYView aContext) {

    // An invisible layer draws nothing, whatever the mode.
    if (!isVisible()) return;

    // create a new DeltaGXYContext for the canvas and the original GXYContext
    DeltaGXYContext context = new DeltaGXYContext(aContext, this);

    // Nothing is drawn unless bit 1 of mode is set; within it, the border and label bits act
    // independently.
    if ((mode & 1) != 0) {

      // flag 4: outline and cell borders
      if ((mode & 4) != 0) {

        // The outline appears only strictly below the first switch scale, where level 0 fails
        // isPaintLevel; with ascending scales, the outline and the cell borders never appear
        // together.
        if (isPaintOutline(context))
          paintOutline(g, context);

        // Levels run from deepest to level 0, so on the same Graphics the coarser borders are
        // drawn last, on top of finer ones.
        for (int i = grid.getLevelCount()-1; i >= 0; i--) {
		  if (isPaintLevel(i, context)) {
			// The cell helper must hold this graphics and context before paintLevel runs, because
			// its applyOn passes them on to paintCell.
			gridPainter.setGraphics(g);
			gridPainter.setViewContext(context);
	          paintLevel(i, g, context);
          }
        }
	  }

      // flag 0x10: cell labels
      if (((mode & 0x10) != 0) && isLabeled()) {
        // Example with default scales {0.0004, 0.002, 0.01, 0.05} and view scale 0.005: borders of
        // levels 0 and 1 are drawn, and only level 1 is labeled, since 0.005 lies in (0.002,
        // 0.01].
        for (int i = grid.getLevelCount()-1; i >= 0; i--) {
          if (isLabelLevel(i, context))
            paintLabels(i, g, context);
        }
      }

    }
  }


  public boolean isPaintOutline(ILcdGXYContext aContext) {
    // True only strictly below the first switch scale; at exactly that scale neither the outline
    // nor level 0 is drawn.
    return aContext.getGXYView().getScale() < getLevelSwitchScales()[0];
  }


  protected void paintOutline(Graphics g, ILcdGXYContext aView3D) {
    outlinePainter.setObject(grid.getBounds());
    outlinePainter.paint(g, 17, aView3D);
  }


  /**
   * Sets the style of the outline.
   * @param aLineStyle the new line style to be used when drawing the outline.
   */
  public void setOutlineStyle(Style aLineStyle) {
    // Compares null-safely and fires outlineStyle only on a real change; setting an equal style,
    // or null over null, fires nothing.
    if (((outlinePainter.getLineStyle() != null) && (!outlinePainter.getLineStyle().equals(aLineStyle))) ||
       ((outlinePainter.getLineStyle() == null) && (aLineStyle != null))) {
      Style oldLineStyle = outlinePainter.getLineStyle();
      outlinePainter.setLineStyle(aLineStyle);
      changeSupport.firePropertyChange(new PropertyChangeEvent(this, "outlineStyle", oldLineStyle, aLineStyle));
    }
  }


  protected void paintLabels(int aLevel, Graphics g, ILcdGXYContext aView3D) {
    // The label helper must hold the graphics and context before cell iteration starts, since its
    // applyOn reads them.
    labelPainter.setGraphics(g);
    labelPainter.setView(aView3D);

    ViewXYWorldTransformation proj = aView3D.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation transfo = aView3D.getModelXYWorldTransformation();
    ILcdGXYView canvas = aView3D.getGXYView();

    Rectangle canvasBounds = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
    screenLocation.setLocation(0,0);
    // The whole canvas goes to world coordinates and then to model bounds, so only cells
    // overlapping the visible area get a label.
    proj.projectRectangle(canvasBounds, viewShape);
    try {
      transfo.worldBounds2modelSFCT(viewShape, transformedShape);

      // Requires the model reference to be a GeodeticModelReference, or this cast throws.
      MultilevelGridUtils.applyToCellsInBounds(transformedShape,
                                          labelPainter,
                                          aLevel, grid, (GeodeticModelReference)getModel().getModelReference());
    }
    catch (TLcdOutOfBoundsException e) {
      // A canvas that can't be mapped to model bounds leaves this level unlabeled instead of
      // stopping the paint.
      sLogger.error("unable to draw the multi level labels");
    }
  }


  /**
   * Each cell draws only its lower and left edge, so an edge shared by two cells is drawn once.
   * The right and upper edges are added only for cells on the grid's right or top border, checked
   * against aLRPoint, the grid's upper-right corner. Requires a pen set through setGXYPen.
   */
  final void paintCell(GridCoordinate aCell, ILcdGXYContext aView3D, Graphics g, ILcdPoint aLRPoint) {
    ILcdModelXYWorldTransformation transfo = aView3D.getModelXYWorldTransformation();
    ViewXYWorldTransformation proj = aView3D.getGXYViewXYWorldTransformation();

    try {
      // A coordinate with zero levels throws here, and the outer catch then skips the whole cell.
      MultilevelGridUtils.moveToGridLocation(aCell, grid,
                                             MultilevelGridUtils.LOWER_LEFT,
                                             gridPoint);

      // A coordinate of depth 1 belongs to level 0.
      int level = aCell.getLevels() - 1;

      // maxX and maxY are the grid's right and top coordinates.
      double maxX = aLRPoint.getX();
      // Counts the cells across the whole grid at this level: 4 divisions at level 0 and 3 at
      // level 1 give 12 columns, so a grid 120 wide has cells 10 wide.
      int divX = getTotalColumns(level);
      double maxY = aLRPoint.getY();
      int divY = getTotalRows(level);
      GXYPen painter = getGXYPen();

      double cellWidth = grid.getBounds().getWidth()/divX;
      double cellHeight = grid.getBounds().getHeight()/divY;

      // paint the lower and left edge of the gridcell; the right and upper edge
      // only for cells at the right or upper border of the grid.
      try {
        // Each edge sits in its own try, so an edge that can't be transformed is skipped without
        // losing the others.
        painter.paint(gridPoint, transfo, proj);
        painter.paint(cellWidth, transfo, proj, g);
      } catch (TLcdOutOfBoundsException e) {}
      try {
        painter.paint(gridPoint, transfo, proj);
        painter.paintOutline(cellHeight, transfo, proj, g);
      } catch (TLcdOutOfBoundsException e) {}
      // True for the last column: for a grid starting at x 0 that is 120 wide with 12 columns, the
      // cell at x 110 gives 110 + 10 >= 120.
      if (gridPoint.getX()+cellWidth >= maxX) {
        try {
          gridPoint.move2D(gridPoint.getX()+cellWidth, gridPoint.getY());
          painter.paint(gridPoint, transfo, proj);
          painter.paintOutline(cellHeight, transfo, proj, g);
          // Moves gridPoint back so the top edge below starts at the cell's own left x.
          gridPoint.move2D(gridPoint.getX()-cellWidth, gridPoint.getY());
        } catch (TLcdOutOfBoundsException e) {}
      }
      if (gridPoint.getY()+cellHeight >= maxY) {
        try {
          // gridPoint is left shifted up; the next paintCell or paintLabel call repositions it
          // from the grid origin anyway.
          gridPoint.move2D(gridPoint.getX(), gridPoint.getY()+cellHeight);
          painter.paint(gridPoint, transfo, proj);
          painter.paint(cellWidth, transfo, proj, g);
        } catch (TLcdOutOfBoundsException e) {}
      }
    } catch (TLcdOutOfBoundsException e) {}
  }


  /**
   * Draws the cell's text centered on the screen position of the cell's center. A text 40 pixels
   * wide at screen x 100 starts at x 80, and its baseline sits half the font height below the
   * center.
   */
  protected void paintLabel(GridCoordinate aCell, ILcdGXYContext aView3D, Graphics g) {
    ILcdModelXYWorldTransformation transfo = aView3D.getModelXYWorldTransformation();
    ViewXYWorldTransformation proj = aView3D.getGXYViewXYWorldTransformation();

    try {
      // A zero-level coordinate throws here, and that label is skipped.
      MultilevelGridUtils.moveToGridLocation(aCell, grid,
                                             MultilevelGridUtils.CENTER,
                                             gridPoint);
      // Goes from model to world to screen, writing into the shared scratch points.
      transfo.modelPoint2worldSFCT(gridPoint, point);
      proj.projectPoint(point, screenLocation);

      String str;

      // Uses the format set with setMultilevelGridCoordinateFormat when there is one, else the
      // coordinate's toString.
      if (coordinateFormat != null) {
        str = coordinateFormat.format(aCell);
      } else {
	    str = aCell.toString();
	  }

      FontMetrics fm = g.getFontMetrics();

      int strW = fm.stringWidth(str);
      int strH2 = fm.getHeight();

      g.drawString(str, (int)(screenLocation.getX()-strW/2.0), (int)(screenLocation.getY() + strH2/2.0));
	} catch (TLcdOutOfBoundsException e) {}
  }


  public boolean isPaintLevel(int aLevel, ILcdGXYContext aView3D) {
    double[] scales = getLevelSwitchScales();

    // True strictly above the level's switch scale; at exactly that scale the level is not drawn.
    return aView3D.getGXYView().getScale() > scales[aLevel];
  }


  public boolean isLabelLevel(int aDetailLevel, ILcdGXYContext aContext) {
    double[]    scales = getLevelSwitchScales();
    double      vScale = aContext.getGXYView().getScale();

    // Reads entry aDetailLevel+1, which exists for every level because the array always holds one
    // entry more than the level count.
    return ((vScale > scales[aDetailLevel]) && (vScale <= scales[aDetailLevel+1]));
  }


  protected Style getLevelStyle(int aLevel) {
    return levelStyles[aLevel];
  }


  public void setLevelStyle(int aLevel, Style aStyle) {
    // Uses the same null-safe change test as setOutlineStyle. aLevel must lie between 0 and the
    // level count minus 1, or the array access throws.
    if (((levelStyles[aLevel] != null) && (!levelStyles[aLevel].equals(aStyle))) ||
       ((levelStyles[aLevel] == null) && (aStyle != null))) {
      Style oldStyle = levelStyles[aLevel];
      levelStyles[aLevel] = aStyle;
      changeSupport.firePropertyChange(new PropertyChangeEvent(this, "levelStyle", oldStyle, aStyle));
    }
  }


  protected void paintLevel(int aLevel, Graphics g, ILcdGXYContext aView3D) {
    Style    style = getLevelStyle(aLevel);
    if (style != null) {
      style.setupGraphics(g, grid, 16, aView3D);
    } else {
      // Sets explicit defaults so that a style applied by a previously painted level doesn't carry
      // over on the shared Graphics.
      g.setColor(Color.black);

      if (g instanceof Graphics2D) {
        ((Graphics2D)g).setStroke(defaultStroke);
      }
    }

    ILcdModelXYWorldTransformation transfo = aView3D.getModelXYWorldTransformation();
    ViewXYWorldTransformation proj = aView3D.getGXYViewXYWorldTransformation();
    ILcdGXYView canvas = aView3D.getGXYView();

    Rectangle canvasBounds = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
    screenLocation.setLocation(0,0);
    // Uses the same canvas-to-model-bounds step as paintLabels, limiting cell iteration to the
    // visible part of the grid.
    proj.projectRectangle(canvasBounds, viewShape);
    try {
      transfo.worldBounds2modelSFCT(viewShape,
                                transformedShape);
      MultilevelGridUtils.applyToCellsInBounds(transformedShape,
                                          gridPainter,
                                          aLevel, grid, (GeodeticModelReference)getModel().getModelReference());
    }
    catch (TLcdOutOfBoundsException e) {
      // On failure, no borders are drawn for this level.
      sLogger.error("unable to draw the multi level labels");
    }
  }


  /**
   * Multiplies the row divisions of levels 0 through aLevel; 2 rows and then 5 give 10 rows at
   * level 1.
   */
  private int getTotalRows(int aLevel) {
    int res = 1;
    for (int i=0; i<=aLevel; i++) {
      res *= grid.getDivisions(i, 1);
    }
    return res;
  }


  /**
   * Uses the same product over the column divisions, dimension 0.
   */
  private int getTotalColumns(int aLevel) {
    int res = 1;
    for (int i=0; i<=aLevel; i++) {
      res *= grid.getDivisions(i, 0);
    }
    return res;
  }


  @Override
  public int applyOnInteract(ILcdFunction applicable, Rectangle aRect, boolean forSelection, ILcdGXYView aView) {
    // Reports no handled objects; this layer takes no part in interaction.
    return 0;
  }


  @Override
  public ILcdBounds getBounds(int mode, ILcdGXYView aView) throws TLcdNoBoundsException {
    DeltaGXYContext  context = new DeltaGXYContext (aView, this);
    ILcdModelXYWorldTransformation   viewTransfo = context.getTransformation();
    ViewXYWorldTransformation               labelStyle = context.getLabelStyle();

    // The grid bounds go from model to world through the context's transformation, then through
    // projectEnvelopeAlt into boundsResult.
    viewTransfo.modelBounds2worldSFCT(grid.getBounds(),
                                  viewShape);
    labelStyle.projectEnvelopeAlt(viewShape,
                                  boundsResult);

    // Returns the shared boundsResult field, which the next call overwrites; copy it to keep it.
    return boundsResult;
  }


  @Override
  public void stopPainting() {
  }


  @Override
  public ILcdInterval getScaleRange() {
    // Sets no scale range here; paint itself decides what to draw from the level switch scales.
    return null;
  }


  @Override
  public ILcdInterval getLabelScaleRange() {
    return null;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Provides no per-object painter, editor or label painter, since all drawing happens in paint.
    return null;
  }


  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return null;
  }


  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    return null;
  }


  @Override
  public GXYPen getGXYPen() {
    return pen;
  }


  public void setGXYPen(GXYPen aPen) {
    // Compares by identity, unlike the style setters, so an equal but distinct pen still fires
    // GXYPen.
    if (aPen != pen) {
      GXYPen oldPen = pen;
      pen = aPen;
      changeSupport.firePropertyChange(new PropertyChangeEvent(this, "GXYPen", oldPen, pen));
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
   * @param aCoordFormat the format of the cell labels
   */
  public void setMultilevelGridCoordinateFormat(GridCoordinateFormat aCoordFormat) {
    coordinateFormat = aCoordFormat;
  }

  public GridCoordinateFormat getMultilevelGridCoordinateFormat() {
    return coordinateFormat;
  }
  

  /**
   * Sets the Labeled state of this painter. Default labeled state is true.
   * @param labeled the new labeled state of this painter.
   */
  @Override
  public void setLabeled(boolean labeled) {
    if (this.labeled != labeled) {
      this.labeled = labeled;
      fireBooleanPropertyChange(this.labeled, "labeled");
    }
  }


  @Override
  public void setIcon(ILcdIcon aIcon) {
    if (aIcon != icon) {
      ILcdIcon oldIcon = icon;
      icon = aIcon;
      changeSupport.firePropertyChange(new PropertyChangeEvent(this, "icon", oldIcon, icon));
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
    // Uses a null-safe change test; an equal label fires nothing.
    if (((label != null) && (!label.equals(aLabel))) ||
       ((label == null) && (aLabel != null))) {
      String oldValue = label;
      label = aLabel;
      changeSupport.firePropertyChange(new PropertyChangeEvent(this, "label", oldValue, label));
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
      fireBooleanPropertyChange(visible, "visible");
    }
  }


  /**
   * The old value is always the negation of the new one, which fits the callers: they fire only
   * after the value flipped.
   */
  private void fireBooleanPropertyChange(boolean newValue, String aType) {
    if (newValue) {
      changeSupport.firePropertyChange(new PropertyChangeEvent(this, aType, Boolean.FALSE, Boolean.TRUE));
    }
    else {
      changeSupport.firePropertyChange(new PropertyChangeEvent(this, aType, Boolean.TRUE, Boolean.FALSE));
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


  /** Not applicable. Selection is not supported. */
  @Override
  public void setSelectable(boolean aSelectable) {}


  @Override
  public boolean isEditableSupported() {
    return false;
  }


  @Override
  public boolean isEditable() {
    return false;
  }


  /** Not applicable. Edition is not supported. */
  @Override
  public void setEditable(boolean aEditable) {
  }


  @Override
  public void selectObject(Object aObject, boolean aSelected, int aEventMask) {
  }


  @Override
  public void fireCollectedSelectionChanges() {
  }


  @Override
  public void clearSelection(int aEventMask) {
  }


  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }


  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }


  @Override
  public int getSelectionCount() {
    return 0;
  }


  @Override
  public Enumeration selectedObjects() {
    return NullEnumeration.getInstance();
  }


  @Override
  public boolean isSelected(Object aObject) {
    return false;
  }


  @Override
  public void addSelectionListener(SelectionListener aListener) {
  }


  @Override
  public void removeSelectionListener(SelectionListener aListener) {
  }


  /**
   * Returns the stored array itself, so changing its entries changes what is painted.
   */
  protected double[] getLevelSwitchScales() {
    return levelSwitchScales;
  }


  public MultilevelGrid getMultilevelGrid() {
    return grid;
  }

  /**
   * Sets the level switch scales, i.e. the scales at which (and above) the specified
   * level will be drawn.
   * @param aLevelSwitchScales the new level switch scales, must have one element more then there are levels in this grid model.
   */
  public void setLevelSwitchScales(double[] aLevelSwitchScales) {
    // Only the length is checked, not the order or sign of the values. The array is stored as
    // given, not copied, so later changes by the caller take effect.
    if (grid.getLevelCount() + 1 == aLevelSwitchScales.length) {
      levelSwitchScales = aLevelSwitchScales;
    }
    else {
      throw new IllegalArgumentException("The array must contain one element more then there are levels. The number of levels is "+grid.getLevelCount()+" and the the array length was "+aLevelSwitchScales.length);
    }
  }
  
}
