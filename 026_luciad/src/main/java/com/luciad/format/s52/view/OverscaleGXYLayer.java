package com.luciad.format.s52.view;

import com.luciad.format.s52.S52Symbol;
import com.luciad.format.s52.SymbolContext;
import com.luciad.internal.format.s52.ChartScale;
import com.luciad.internal.format.s52.OffsetTexturePaint;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.IndexedModelTreeNode;
import com.luciad.model.ModelTreeNode;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ScaleRange;
import com.luciad.view.MapScale;
import com.luciad.view.ScaleComparison;
import com.luciad.view.ScaleLocation;
import com.luciad.view.gxy.ColorStyle;
import com.luciad.view.gxy.DefaultGXYContext;
import com.luciad.view.gxy.GXYLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.painter.AreaPainter;
import com.luciad.view.gxy.painter.BoundsPainter;
import com.luciad.view.map.MapPen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

/**
 * A layer that hatches the areas of its models that are shown overscaled,
 * and that can paint the bounds of these models.
 */
public class OverscaleGXYLayer extends GXYLayerTreeNode {

  // Use this stroke when painting the bounds.
  static final Stroke DEFAULT_STROKE = new BasicStroke(1.0f);
  // Used to draw the overscale pattern on the map or view.
  private SymbolContext symbolCatalog;
  // The pen width derived from the symbol scale of the catalog.
  private double penWidthMm;
  // The scale of the model, used to detect overscaling.
  private MapScale scaleReference = null;

  // The scale at which the effect is shown.
  private ScaleRange scaleRange;
  // Helper class to paint on a view/map regarding a filter.
  private ObjectPaintFilter objectPainter = new ObjectPaintFilter(this);
  // The style for the change hatching.
  private AreaPainter changeLineStyle = new AreaPainter(4);
  // The style for painting the overscale pattern.
  private AreaPainter overscaleStyle = new AreaPainter(1);
  /**
   * Uses lineStyle, set in the constructor, so setLineColor changes the bounds outlines.
   */
  private BoundsPainter boundsPainter = new BoundsPainter();
  // The context used for painting.
  DefaultGXYContext paintContext = new DefaultGXYContext();
  // Should the overscale area be painted?
  private boolean overscaleEnabled = true;
  // Should the bounds of the models be painted?
  private boolean boundsEnabled = false;
  // Should the change hatching be painted?
  private boolean changeHatchingEnabled = true;
  // The line style for the bounds.
  private ColorStyle lineStyle = new DefaultStrokeLineStyle(this, Color.red);

  private static final boolean ENABLED = true; // A flag for all painting.

  /**
   * Create a new OverscaleGXYLayer.
   *
   * @param modelGroup the model containing the S57 edition models.
   * @param factory    The layer factory to use for the S57 models.
   */
  public OverscaleGXYLayer(ModelTreeNode modelGroup, ILcdGXYLayerFactory factory) {
    // The layer gets a new empty node of the same kind with the same descriptor. Child layers are
    // made by the given factory, one per child model, in model order.
    super((modelGroup instanceof IndexedModelTreeNode ? new IndexedModelTreeNode(modelGroup.getModelDescriptor())
        : new ModelTreeNode(modelGroup.getModelDescriptor())), null);
    for (int i = 0; i < modelGroup.getModelCount(); i++) {
      addLayer(factory.createGXYLayer(modelGroup.getModel(i)), true);
    }
    boundsPainter.setLineStyle(lineStyle);
    MapPen lGXYPen = new MapPen();
    setGXYPen(lGXYPen);
  }

  /**
   * Sets the symbol catalog to use for the hatched pattern which indicates where the S57 objects have been updated.
   *
   * @param symbolCatalog The Symbol Catalog for painting the symbols.
   */
  public void setSymbolCatalog(SymbolContext symbolCatalog) {
    // Must be called before an in-range paint, since the hatching colour and the overscale fill
    // both come from this catalog. Example: a symbol scale of 0.5 gives penWidthMm 500 and a
    // hatching stroke of 500 / 1000 * 2 = 1.0.
    this.symbolCatalog = symbolCatalog;
    // Calculate the pen width based on the symbols scale in the catalog.
    penWidthMm = ChartScale.getSymbolScale(this.symbolCatalog) * 1000.0;
    // Create the pattern to indicate the overscaled areas.
    createOverscalePattern();
  }

  public SymbolContext getSymbolCatalog() {
    return symbolCatalog;
  }

  /**
   * <p>Sets a scale range for this layer.</p>
   *
   * @param aScaleRange the scale range
   */
  public void setScaleRange(ScaleRange aScaleRange) {
    // Both ends are exclusive: a view scale equal to min or max counts as out of range. Null means
    // always in range.
    scaleRange = aScaleRange;
  }

  /**
   * Returns the scale range associated to this layer.
   *
   * @return The scale range associated to this layer
   */
  @Override
  public ScaleRange getScaleRange() {
    return scaleRange;
  }

  /**
   * Enables/disables the overscaling area painting
   *
   * @param overscaleEnabled boolean, true to enable otherwise false
   */
  public void setOverscaleEnabled(boolean overscaleEnabled) {
    this.overscaleEnabled = overscaleEnabled;
  }

  public boolean isOverscaleEnabled() {
    return overscaleEnabled;
  }

  /**
   * Enables/disables painting the bounds of the individual models.
   *
   * @param boundsEnabled boolean, true to enable otherwise false
   */
  public void setBoundsEnabled(boolean boundsEnabled) {
    this.boundsEnabled = boundsEnabled;
  }

  public boolean isBoundsEnabled() {
    return boundsEnabled;
  }

  /**
   * Sets the color of the line style for the bounds.
   *
   * @param aColor The line color.
   */
  public void setLineColor(Color aColor) {
    lineStyle.setDefaultColor(aColor);
  }

  /**
   * <p>Returns the default color for the line style.</p>
   *
   * @return the default color of this line style
   */
  public Color getLineColor() {
    return lineStyle.getDefaultColor();
  }

  /**
   * Enables/disables the change hatching.
   *
   * @param changeHatchingEnabled boolean, true to enable otherwise false
   */
  public void setChangeHatchingEnabled(boolean changeHatchingEnabled) {
    this.changeHatchingEnabled = changeHatchingEnabled;
  }

  public boolean isChangeHatchingEnabled() {
    return changeHatchingEnabled;
  }

  /**
   * Paints the layers together with the change hatching and the overscale effect,
   * or only the bounds when the view scale is outside the scale range.
   *
   * @param aGraphics the Graphics to paint on
   * @param aPaintMode the paint mode
   * @param aGXYView the GXYView to paint into
   */
  @Override
  public void paint(Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    if (!ENABLED || !isVisible()) {
      return;
    }

    // Bit 2 of the paint mode paints the child layers directly, before and regardless of the range
    // check.
    if ((aPaintMode & 2) == 2) {
      super.paint(aGraphics, aPaintMode, aGXYView);
    }

    // Out of range, only bounds are painted, and only when enabled.
    if (scaleRange != null && !(scaleRange.getMin() < aGXYView.getScale() && aGXYView.getScale() < scaleRange.getMax())) {
      if (isBoundsEnabled()) {
        // Paint the bounds of the individual models
        paintBounds(getModel(), aGraphics, aGXYView);
      }
    } else {
      // Taken from the models on the first in-range paint and kept from then on.
      if (scaleReference == null) {
        scaleReference = ChartScale.getModelScale(getModel());
      }

      // Only paint the layers and the effect for this paint mode.
      if (isVisible() && aPaintMode == 5) {
        // Hatch areas where updates have been done if required.
        // But BEFORE the painting of the layer!
        if (changeHatchingEnabled) {
          // Drawn first so the layers paint over the hatching.
          paintChangeHatching(aGraphics, aPaintMode, aGXYView);
        }

        //Now paint the layer on the view or map...
        super.paint(aGraphics, 5, aGXYView);
        // Overscale hatching starts once the centre scale is above twice the model scale.
        if (overscaleEnabled && aGXYView.getMapScale(ScaleLocation.CENTER)
            .satisfies(ScaleComparison.ABOVE, scaleReference.times(2.0))) {
          // Hatch the overscaled areas of the view.
          paintOverscale(aGraphics, aPaintMode, aGXYView);
        }
        // Painted after the overscale fill so this pass stays on top of the pattern.
        super.paint(aGraphics, 17, aGXYView);
      }
    }
  }

  /**
   * Returns 0 if this layer has a scale range set and the current scale is out of that range.
   */
  @Override
  public int applyOnInteract(ILcdFunction aInteractListener, Rectangle aXY, boolean aInteract, ILcdGXYView aGXYView) {
    // Mirrors the range test in paint, so hatching queries and outside callers get no objects out
    // of range.
    if (scaleRange != null && !(scaleRange.getMin() < aGXYView.getScale() && aGXYView.getScale() < scaleRange.getMax())) {
      //This layer won't contribute to anything
      return 0;
    }

    return super.applyOnInteract(aInteractListener, aXY, aInteract, aGXYView);
  }

  /**
   * Paints the bounds of the individual models which contain the updated S57 objects.
   *
   * @param aModel the model for which to paint the bounds
   * @param aGraphics  the Graphics to paint on
   * @param aGXYView the GXYView to paint into
   */
  private void paintBounds(com.luciad.model.ILcdModel aModel, Graphics aGraphics, ILcdGXYView aGXYView) {
    // If the first child is a plain model, every child is visited; if it is a group, only the
    // first child is followed. Leaves must be BoundedModel.
    if (aModel instanceof ModelTreeNode) {
      if (((ModelTreeNode) aModel).getModelCount() > 0 && !(((ModelTreeNode) aModel).getModel(0) instanceof ModelTreeNode)) {
        // Iterate over the content of the model.
        for (int i = 0; i < ((ModelTreeNode) aModel).getModelCount(); i++) {
          paintBounds(((ModelTreeNode) aModel).getModel(i), aGraphics, aGXYView);
        }
      } else {
        // Just take the first element of the group of models that is present in the group.
        if (((ModelTreeNode) aModel).getModelCount() > 0) {
          paintBounds(((ModelTreeNode) aModel).getModel(0), aGraphics, aGXYView);
        }
      }
    } else {
      com.luciad.shape.ILcdBounds bounds = ((ILcd2DBoundsIndexedModel) aModel).getBounds();
      paintContext.resetFor(this, aGXYView);
      boundsPainter.setObject(bounds);
      boundsPainter.paint(aGraphics, 5, paintContext);
    }
  }

  /**
   * Stroke and colour are saved and restored; the stroke width works out to twice the symbol
   * scale.
   */
  private void paintChangeHatching(Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    Graphics2D g2d = (Graphics2D) aGraphics;

    // Store the original stroke.
    Stroke org = g2d.getStroke();
    Color anOldColor = g2d.getColor();

    // Set a stroke with a width derived from the pen width.
    g2d.setStroke(new BasicStroke((float) penWidthMm / 1000.0f * 2.0f));

    // Use this S-52 color
    changeLineStyle.setLineStyle(new ColorStyle(symbolCatalog.resolveColor("CHGRD")));

    // Feature painting reads the transformation from paintContext, so it is reset for this view
    // first.
    paintContext.resetFor(this, aGXYView);

    objectPainter.setGraphicsContext(aGraphics, aPaintMode);
    objectPainter.setFeaturePainter(changeLineStyle);

    // The whole view is queried through this layer's own applyOnInteract.
    Rectangle rect = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    // Apply the ObjectPaintFilter on the view
    applyOnInteract(objectPainter, rect, true, aGXYView);

    // Restore the  stroke.
    g2d.setStroke(org);
    g2d.setColor(anOldColor);
  }

  /**
   * Paints the S57 objects with a symbol over that area.
   */
  private void paintOverscale(Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // Reset first because PatternFillStyle reads the view transformation from paintContext.
    paintContext.resetFor(this, aGXYView);

    objectPainter.setGraphicsContext(aGraphics, (aPaintMode));
    objectPainter.setFeaturePainter(overscaleStyle);

    Rectangle rect = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    // Apply the ObjectPaintFilter on the view
    applyOnInteract(objectPainter, rect, true, aGXYView);
  }

  /**
   * Creates the overscale symbol pattern.
   */
  private void createOverscalePattern() {
    // Get the overscale pattern symbol from the
    // symbol context and create a buffered image
    S52Symbol symbol = (S52Symbol) symbolCatalog.resolveIcon("OVERSC01");
    // The icon is drawn at -1,-1 into a 27 by 13 image; the area given to the paint is 28 by 13,
    // one pixel wider.
    BufferedImage image = new BufferedImage(27, 13, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = image.createGraphics();
    symbol.paintIcon(null, g2d, -1, -1);
    g2d.dispose();
    // Create the offset paint object with the image and an area
    Paint paint = new OffsetTexturePaint(image, new Rectangle(image.getWidth() + 1, image.getHeight()));
    // Set the paint object onto the fill style
    overscaleStyle.setFillStyle(new PatternFillStyle(this, (OffsetTexturePaint) paint));
  }
}
