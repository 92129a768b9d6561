/*
 * Creates GXY layers for non-empty models. Each layer gets a pen for the model reference, a shape
 * painter with line, fill and point icons, and a label painter. When a model's geodetic bounds
 * have area and its source file is at least 20 MB, the layer also gets a model query configuration
 * that loads content only from a computed minimum scale upward. The returned inner layer paints
 * its data normally, then draws a red hatched box over the model bounds whenever the view scale
 * falls outside the layer's scale range or its query configuration loads nothing at that scale.
 */
package com.luciad.internal.view.gxy;

import com.luciad.internal.samples.common.TLinUIProperties;
import com.luciad.internal.util.TLinEnumUtil;
import com.luciad.internal.view.TLinModelQueryConfigurationUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelTreeNodeUtil;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.TLcdStrokeLineStyle;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.nio.file.Paths;
import java.util.EnumSet;

/**
 * Default factory for ILcdGXYLayers.
 */
@LcdService(service = ILcdGXYLayerFactory.class, priority = 50100)
public class TLinGXYShapeLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Only used for debug messages that explain why no default scale range was applied.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinGXYShapeLayerFactory.class.getName());

  /**
   * A null model throws, but an empty model returns null instead of a layer, so callers must
   * handle a null result.
   */
  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (aModel == null) {
      throw new IllegalArgumentException("Provided ILcdModel is null, expecting a valid instance.");
    } else if (TLcdModelTreeNodeUtil.isEmptyModel(aModel)) {
      return null;
    } else {
      TLcdGXYLayer layer = new OutOfScaleBoundsLayer(aModel);
      // The pen is set before initLayer, so overrides of initLayer already see a layer with its
      // pen and model in place.
      layer.setGXYPen(ALcdGXYPen.create(aModel.getModelReference()));
      initLayer(layer);
      return layer;
    }
  }

  /**
   * Initializes the given shape layer. This method assigns a default TLcdGXYShapePainter and label
   * painter, and applies a default model query configuration for large file based models.
   *
   * @param aLayerSFCT The shape layer to be initialized.
   */
  protected void initLayer(TLcdGXYLayer aLayerSFCT) {
    ILcdGXYPainterStyle fill = new TLcdGXYPainterColorStyle(TLinUIProperties.FILL_COLOR);

    ILcdGXYPainterStyle line = TLcdStrokeLineStyle.newBuilder()
                                                  .lineWidth(1.5f)
                                                  .color(TLinUIProperties.LINE_COLOR)
                                                  .selectionColor(TLinUIProperties.LINE_COLOR_SELECTED)
                                                  .build();
    TLcdGXYShapePainter painter = new TLcdGXYShapePainter();
    painter.setLineStyle(line);
    painter.setFillStyle(fill);
    painter.setIcon(TLinUIProperties.createPointIcon(false));
    painter.setSelectedIcon(TLinUIProperties.createPointIcon(true));
    painter.setSnapIcon(TLinUIProperties.createSnapIcon());
    painter.setAntiAliased(true);
    aLayerSFCT.setGXYPainterProvider(painter);

    // The same label painter instance is registered as both painter and editor provider below.
    TLcdGXYLabelPainter labelPainter = TLinGXYLabelPainterFactory.createGXYLabelPainter(aLayerSFCT.getModel(), false);

    aLayerSFCT.setGXYLabelPainterProvider(labelPainter);
    aLayerSFCT.setGXYLabelEditorProvider(labelPainter);

    aLayerSFCT.setLabeled(false);
    // Labels stay hidden by default; selected objects get labels only when the factory returned a
    // data-object label painter.
    aLayerSFCT.setSelectionLabeled(labelPainter instanceof TLcdGXYDataObjectLabelPainter);
    aLayerSFCT.setInteractMargin(7);

    // Runs last, because it only reads the model and may replace the layer's model query
    // configuration.
    applyDefaultScaleRange(aLayerSFCT);
  }

  /**
   * Computes a default scale range to the provided <code>aLayerSFCT</code>.
   * Data sets whose source file exceeds a maximum limit of 20 mega bytes get a model query
   * configuration so that the data is reduced to around the mentioned limit threshold.
   *
   * @param aLayerSFCT the layer to set the scale range to.
   */
  private void applyDefaultScaleRange(TLcdGXYLayer aLayerSFCT) {

    ILcdModel model = aLayerSFCT.getModel();

    // Bounds are required to size the scale, so unbounded models keep the default configuration.
    if (!(model instanceof ILcdBounded)) {
      sLogger.debug("Model is not ILcdBounded, omitting default scale range.");
      return;
    }

    ILcdBounds modelBounds = ((ILcdBounded) model).getBounds();
    if (!modelBounds.isDefined()) {
      sLogger.debug("Model bounds undefined, omitting default scale range.");
      return;
    }

    TLcdLonLatHeightBounds bounds = new TLcdLonLatHeightBounds();
    try {
      // Converts the model bounds to lon/lat degrees so the width and height below can be compared
      // with the whole-world extent of 360 by 180.
      TLcdDefaultModelModelTransformation mm = new TLcdDefaultModelModelTransformation(model.getModelReference(), new TLcdGeodeticReference());
      mm.sourceBounds2destinationSFCT(modelBounds, bounds);
    } catch (TLcdNoBoundsException ignore) {
      return;
    }

    //in case we have a 0 area, e.g. for single point, a scale arrangement is redundant
    if (bounds.getWidth() < 1E-12 || bounds.getHeight() < 1E-12) {
      sLogger.debug("Model bounds have zero area, omitting default scale range.");
      return;
    }

    try {
      // The source name is treated as a file path. An exception here, such as a null or invalid
      // path, lands in the catch below. A path to a missing file gives a length of 0, which falls
      // under the limit.
      String source = model.getModelDescriptor().getSourceName();
      long fileSize = Paths.get(source).toFile().length();

      double maxDataOnMap = 20_000_000;
      if (fileSize < maxDataOnMap) {
        sLogger.debug("Data size is under the maximum limit, omitting default scale range.");
        return;
      }

      //force the amount of data painted to be around 20 MB when rendering in most zoomed out view that allows all the data to be seen
      double reduceFactor = Math.sqrt(fileSize / maxDataOnMap);
      // Each axis scale is 1e-8 times the factor, scaled up by how much smaller the bounds are
      // than the world. Whole-world bounds at factor 2 give 2e-8 on both axes. Bounds of 36 by 18
      // degrees give 1e-8 / 0.1 * 2 = 2e-7.
      double scaleX = (1e-8 / (bounds.getWidth() / 360)) * reduceFactor;
      double scaleY = (1e-8 / (bounds.getHeight() / 180)) * reduceFactor;
      // The geometric mean merges the two axis scales into one threshold, so wide but short bounds
      // still get a single balanced value.
      double scale = Math.sqrt(scaleX * scaleY);

      sLogger.debug(String.format("Bounds dimensions=[%.2fx%.2f], ReduceFactor=%.4e, Scale=%.4e", bounds.getWidth(), bounds.getHeight(), reduceFactor, scale));
      // Content is added only from the computed scale up to unbounded; at smaller, more zoomed-out
      // scales the inner layer's check treats the query as loading nothing.
      aLayerSFCT.setModelQueryConfiguration(TLcdModelQueryConfiguration.newBuilder()
                                                                       .addContent(scale, Double.MAX_VALUE, null).build());
    } catch (Exception e) {
      // Without a usable source file the layer keeps its configuration
    }
  }

  /**
   * Adds an out-of-scale indicator: when the layer would show nothing at the current scale, it
   * outlines the model bounds instead.
   */
  private static class OutOfScaleBoundsLayer extends TLcdGXYLayer {

    /**
     * One painter per layer, reused on every paint; paintModelBounds resets its object each time.
     */
    private ALcdGXYAreaPainter areaPainter = createOutOfScalePainter();

    public OutOfScaleBoundsLayer(ILcdModel aModel) {
      super(aModel);
    }

    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
      // The normal data paint runs first, so the bounds overlay is drawn on top of it.
      super.paint(aGraphics, aMode, aGXYView);
      TLcdGXYContext context = new TLcdGXYContext(aGXYView, this);
      if (isOutOfScale(aGXYView)) {
        paintModelBounds(aGraphics, aMode, getModel(), context);
      }
    }

    private boolean isOutOfScale(ILcdGXYView aGXYView) {
      double scale = aGXYView.getScale();

      boolean outOfScale = false;

      if (getScaleRange() != null) {
        // The scale range minimum is inclusive and the maximum exclusive; without a scale range
        // only the query check below can mark the layer out of scale.
        outOfScale = scale < getScaleRange().getMin() || scale >= getScaleRange().getMax();
      }

      // The view scale is converted with the view's world reference before the lookup, because the
      // query configuration uses a different scale unit.
      ILcdOGCCondition modelQueryFilter = getModelQueryConfiguration().getCondition(TLinModelQueryConfigurationUtil.convertInternalScaleToModelQueryConfigurationScale(aGXYView.getScale(), aGXYView.getXYWorldReference()));

      // An identity comparison with the shared constant, so only that exact condition object
      // counts as loading nothing.
      if (modelQueryFilter == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
        outOfScale = true;
      }

      return outOfScale;
    }

    private void paintModelBounds(Graphics aGraphics, int aLayerMode, ILcdModel aModel, ILcdGXYContext aGXYContext) {
      if (!(aModel instanceof ILcdBounded) || ((ILcdBounded) aModel).getBounds() == null) {
        return;
      }

      ILcdBounds bounds = ((ILcdBounded) aModel).getBounds();
      // Skips undefined or degenerate bounds, using the same 1E-12 threshold as the factory, here
      // in model units.
      if (!ALcdBounds.isDefined(bounds) || bounds.getWidth() < 1E-12 || bounds.getHeight() < 1E-12) {
        return;
      }

      // Remove mode bit 8 before painting the bounds.
      aLayerMode = TLinEnumUtil.bitwiseRemove(aLayerMode, 8);
      areaPainter.setObject(bounds);
      // The cleaned layer mode is translated into a painter mode with this layer as context.
      areaPainter.paint(aGraphics, TLinGXYPainterUtil.layerModeToPainterMode(aLayerMode, this), aGXYContext);
    }

    private ALcdGXYAreaPainter createOutOfScalePainter() {
      ALcdGXYAreaPainter outOfScalePainter = new TLcdGXYBoundsPainter();
      outOfScalePainter.setMode(2);
      outOfScalePainter.setSelectionMode(2);
      // Red slash hatching, with the pattern color and its brighter variant, marks the region as
      // not shown at this scale.
      TLcdGXYHatchedFillStyle fillStyle = new TLcdGXYHatchedFillStyle(
          EnumSet.of(
              TLcdGXYHatchedFillStyle.Pattern.SLASH
          ),
          Color.RED,
          Color.RED.brighter()
      );
      outOfScalePainter.setFillStyle(fillStyle);

      TLcdG2DLineStyle lineStyle = new TLcdG2DLineStyle();
      // Outlined in darker red with width 2, and plain red when selected.
      lineStyle.setColor(Color.RED.darker());
      lineStyle.setSelectionColor(Color.RED);
      lineStyle.setLineWidth(2.0);
      lineStyle.setSelectionLineWidth(2.0);
      lineStyle.setAntiAliasing(true);
      outOfScalePainter.setLineStyle(lineStyle);
      return outOfScalePainter;
    }

  }

}
