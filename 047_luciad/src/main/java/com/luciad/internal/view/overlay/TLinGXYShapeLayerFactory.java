/*
 * Builds a styled GXY layer for a non-empty model: a null model throws, and an empty one yields
 * null. The layer is a HighlightPainter with a pen made from the model reference. initLayer then
 * sets the shape painter and styles, a label painter that also acts as label editor, the interact
 * margin and a default scale range. That range is set only for a georeferenced model with defined,
 * non-zero-area bounds whose source file is at least 20,000,000 bytes. The minimum map scale grows
 * with file size and shrinks with geodetic extent.
 */
package com.luciad.internal.view.overlay;

import com.luciad.internal.samples.common.ThemeStyles;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelTrees;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.service.LcdService;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.TileIndex;
import com.luciad.view.graphics.ILcdGXYLayerFactory;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.graphics.ExpressionLabelPainter;
import com.luciad.view.graphics.StyledShapePainter;
import com.luciad.view.graphics.ColorStyle;
import com.luciad.view.graphics.BasicLineStyle;
import com.luciad.view.graphics.PinLabelPainter;

import java.nio.file.Paths;

/**
 * Creates a GXYLayer for shape data models.
 */
@LcdService(
    service = ILcdGXYLayerFactory.class,
    priority = 50100
)
public class TLinGXYShapeLayerFactory implements ILcdGXYLayerFactory {

  private static final Logger logger = LoggerFactory.getLogger(TLinGXYShapeLayerFactory.class.getName());

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (aModel == null) {
      throw new IllegalArgumentException("Provided ILcdModel is null, expecting a valid instance.");
    }
    // Unlike a null model, an empty model does not throw: callers get null instead of a layer and
    // must handle it.
    if (ModelTrees.isEmptyModel(aModel)) {
      return null;
    }

    ModelGXYLayer layer = new HighlightPainter(aModel);

    layer.setGXYPen(com.luciad.view.graphics.GXYPenFactory.createPen(aModel.getModelReference()));
    initLayer(layer);

    return layer;
  }

  /**
   * Initializes this layer according to its model.
   * This method can be overridden to customize the layer returned by this factory.
   */
  protected void initLayer(ModelGXYLayer aLayer) {
    // Setup a default style.
    ColorStyle fillStyle = new ColorStyle(
            ThemeStyles.SHADOW_GRAY
    );
    BasicLineStyle lineStyle = BasicLineStyle.newBuilder()
            .lineWidth(1.5f)
            .color(ThemeStyles.GRAY)
            .selectionColor(ThemeStyles.ORANGE)
            .build();
    StyledShapePainter painter = new StyledShapePainter();
    painter.setLineStyle(lineStyle);
    painter.setFillStyle(fillStyle);
    painter.setIcon(ThemeStyles.createToggleIcon(false));
    painter.setSelectedIcon(ThemeStyles.createToggleIcon(true));
    painter.setSnapIcon(ThemeStyles.createSeparatorIcon());
    painter.setAntiAliased(true);
    aLayer.setGXYPainterProvider(painter);

    // One PinLabelPainter instance serves as both the label painter provider and the label editor
    // provider.
    PinLabelPainter painterEditor = GXYLabelFactory.createGXYLabelPainter(aLayer.getModel(), false);
    aLayer.setGXYLabelPainterProvider(painterEditor);
    aLayer.setGXYLabelEditorProvider(painterEditor);
    aLayer.setLabeled(false);
    // Labels on selected objects are turned on only when the label painter is an
    // ExpressionLabelPainter, while regular labeling stays off.
    aLayer.setSelectionLabeled(painterEditor instanceof ExpressionLabelPainter);
    aLayer.setInteractMargin(7);
    // Runs last, after painters are set; it may leave the layer with no model query configuration.
    applyDefaultScaleRange(aLayer);
  }

  private void applyDefaultScaleRange(ModelGXYLayer aLayer) {
    ILcdModel model = aLayer.getModel();
    // Each early return in this method leaves the layer without a default scale range, and the
    // reason is logged at debug level.
    if (!(model instanceof ILcdBounded)) {
      logger.debug("Model is not ILcdBounded, omitting default scale range.");
      return;
    }
    ILcdBounds modelBounds;
    //Acquire the model while reading its bounds.
    try (Releasable ignored = ResourceTracker.acquire(model)) {
      modelBounds = ((ILcdBounded) model).getBounds();
    }
    // Both a null result and bounds whose isDefined() is false end here.
    if (modelBounds == null || !modelBounds.isDefined()) {
      logger.debug("Model bounds undefined, omitting default scale range.");
      return;
    }
    if (!(model.getModelReference() instanceof GeodeticModelReference)) {
      logger.debug("Model reference is not georeferenced, omitting default scale range.");
      return;
    }

    GeodesicBounds geodeticBounds = new GeodesicBounds();
    try {
      // Model bounds are moved into a geodetic reference because the limits below divide the width
      // by 360 and the height by 180.
      ReferenceTransformer transformer = new ReferenceTransformer(model.getModelReference(), new TLcdGeodeticReference());
      transformer.transformBoundsSFCT(modelBounds, geodeticBounds);
    } catch (TLcdNoBoundsException e) {
      //Bounds that cannot be transformed get no default scale range.
      return;
    }

    // The 1e-12 threshold keeps the divisions by width and height below away from zero.
    if (geodeticBounds.getWidth() < 1e-12 || geodeticBounds.getHeight() < 1e-12) {
      logger.debug("Model bounds have zero area, omitting default scale range.");
      return;
    }

    // Any exception in this block, such as a source name that cannot be turned into a path, leaves
    // the layer without a scale range.
    try {
      //Derive the minimum map scale from the size of the source file
      long fileSize = Paths.get(model.getModelDescriptor().getSourceName()).toFile().length();
      // File.length() returns 0 for a missing file, so such a source also falls under this limit
      // and gets no range.
      double fileSizeLimit = 20_000_000D;
      if (fileSize < fileSizeLimit) {
        logger.debug("Data size is under the maximum limit, omitting default scale range.");
        return;
      }
      // Example: an 80,000,000 byte file gives sqrt(4) = 2, doubling the minimum scale compared
      // with a file exactly at the limit.
      double reducePercentage = Math.sqrt(fileSize / fileSizeLimit);
      double horizontalLimit = 1e-8 / (geodeticBounds.getWidth() / 360) * reducePercentage;
      double verticalLimit = 1e-8 / (geodeticBounds.getHeight() / 180) * reducePercentage;
      // Worked example: bounds of 36 by 18 with factor 2 give horizontalLimit = 1e-8 / 0.1 * 2 =
      // 2e-7 and the same vertical limit, so their geometric mean, minMapScale, is 2e-7.
      double minMapScale = Math.sqrt(horizontalLimit * verticalLimit);
      logger.debug(String.format("Bounds dimensions=[%.2fx%.2f], ReduceFactor=%.4e, Scale=%.4e",
                                 geodeticBounds.getWidth(),
                                 geodeticBounds.getHeight(),
                                 reducePercentage,
                                 minMapScale));
      // The tile index limits the model query configuration to scales from minMapScale up to
      // Double.MAX_VALUE.
      aLayer.setModelQueryConfiguration(
              TileIndex.newBuilder()
              .forScaleRange(minMapScale, Double.MAX_VALUE, null)
              .build()
      );
    } catch (Exception e) {
      //No default scale range when the source size cannot be determined.
      return;
    }
  }
}
