package com.luciad.format.s52.view;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.S52Symbol;
import com.luciad.format.s52.SymbolContext;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.S57LevelDataModel;
import com.luciad.internal.format.s52.BoundsEditingModel;
import com.luciad.internal.format.s52.ChartScale;
import com.luciad.internal.format.s52.LayerFinder;
import com.luciad.internal.format.s52.OffsetTexturePaint;
import com.luciad.internal.format.s52.paint.ShapeAdapter;
import com.luciad.internal.format.s52.paint.ShapeSource;
import com.luciad.internal.format.s57.CellUtils;
import com.luciad.internal.format.s57.DateFilter;
import com.luciad.internal.format.s57.LevelModelFactory;
import com.luciad.internal.format.s57.ObjectVisibilityCalculator;
import com.luciad.internal.format.s57.VisibilityEntry;
import com.luciad.internal.view.gxy.GXYLayerUtil;
import com.luciad.internal.view.gxy.paint.GraphicsState;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.XYZBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ScaleLevel;
import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.MapScale;
import com.luciad.view.ScaleRelation;
import com.luciad.view.ScaleType;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYLayerBase;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.SimpleGXYContext;
import com.luciad.view.gxy.painter.BoundsPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Layer that paints S-52 chart data, based on a set of display settings and a symbolization.
 */
public class S52GXYLayer extends GXYLayerBase {

  /**
   * One-pixel stroke shared by every outline drawn through S52OutlineStyle. It does not depend on
   * the scale factor.
   */
  static final Stroke DEFAULT_STROKE = new BasicStroke(1.0f);
  private static Logger sLogger = LoggerFactory.getLogger(S52GXYLayer.class.getName());
  /**
   * Package-private, because the style classes read these fields at paint time. symbolization
   * stays null until setSymbolization is called.
   */
  SymbolContext symbolization;
  double scaleFactor;
  DisplaySettings displaySettings;
  private TLcdGXYShapePainter pointPainter = new TLcdGXYShapePainter(4);
  private TLcdGXYShapePainter fillPainter = new TLcdGXYShapePainter(1);
  private BoundsPainter linePainter = new BoundsPainter();
  /**
   * One list of shape sources per chart level. It is replaced, not updated, by rebuildModelCache.
   */
  private ObjectVisibilityCalculator<ShapeSource> modelLayers;
  private final ILcdModel dataModel;
  private final ILcdModel model;
  private DateFilter filter;
  private Boolean displayFilterEnabled;

  /**
   * Creates an S52GXYLayer to display the models in the given aggregate model.
   * <br>The scale levels are supplied as {@link ScaleLevel}s.
   * @param aModel       An aggregate S52 model.
   * @param aScaleRanges The aggregate models' aggregation scale ranges.
   */
  public S52GXYLayer(ILcdModel aModel, List<ScaleLevel> aScaleRanges) {
    // Default settings follow the model's product type. The given scale levels then replace the
    // settings' scale ranges.
    this(aModel, new DisplaySettings(CellUtils.findProductType(aModel)));
    // Order is kept: levels with scales 1e-4 and 1e-5 give {1e-4, 1e-5}.
    double[] dScaleRanges1 = new double[aScaleRanges.size()];
    for (int i = 0; i < dScaleRanges1.length; i++) {
      dScaleRanges1[i] = aScaleRanges.get(i).getScale();
    }

    // Runs after the other constructor has built the model cache and registered its listeners.
    displaySettings.setScaleRanges(dScaleRanges1);
  }

  /**
   * Creates an S52GXYLayer to display the models in the given aggregate model for the given
   * display settings.
   *
   * @param aModel          A data model containing S52 data.
   * @param aDisplaySettings The S-52 related display settings
   */
  public S52GXYLayer(ILcdModel aModel, DisplaySettings aDisplaySettings) {
    super(aModel);
    displaySettings = aDisplaySettings;
    model = aModel;
    // The level model must exist before rebuildModelCache, which looks up its level groups.
    dataModel = LevelModelFactory.createLevelModel(aModel, displaySettings);
    rebuildModelCache();
    // Every model change rebuilds the whole visibility cache. This listener keeps a strong
    // reference to the layer.
    model.addModelListener(new S52ModelListener(this));
    // Held weakly, so display settings shared with other layers do not keep this layer alive. The
    // listener removes itself on the first event after the layer is collected.
    displaySettings.addPropertyChangeListener(new S52WeakPropertyListener(this));
    filter = DateFilter.createFor(displaySettings);
    // Passing the date filter itself makes setFilter keep the current delegate and just reinstall
    // the filter.
    filter.addChangeListener(e -> setFilter(getFilter()));
  }

  @Override
  public void setFilter(ILcdFilter aFilter) {
    // The date filter always stays the installed filter and wraps the caller's filter. Given the
    // date filter itself, it keeps its delegate, so it never delegates to itself.
    filter.setDelegateFilter(aFilter == filter ? filter.getDelegateFilter() : aFilter);
    super.setFilter(filter);
  }

  public void setDisplayFilterEnabled(boolean aEnable) {
    displayFilterEnabled = aEnable;
    modelLayers.setMultiLevelEnabled(aEnable);
  }

  /**
   * Chart index i reads level i + 1: three scale denominators look up levels 1, 2 and 3. A missing
   * level leaves an empty list, so lists stay aligned with the denominators.
   */
  final void rebuildModelCache() {
    List<List<ShapeSource>> shapeSources = new ArrayList<List<ShapeSource>>();
    for (int chart = 0; chart < displaySettings.getScaleDenominators().length; chart++) {
      List<ShapeSource> modelShapeSources = new ArrayList<ShapeSource>();
      shapeSources.add(modelShapeSources);
      // The level model must be a ModelContainer, or this cast fails.
      TLcdModelList modelGroup = findModelByGroup((ModelContainer) dataModel, chart + 1);
      if (modelGroup != null) {
        for (int cat = 0; cat < modelGroup.getModelCount(); cat++) {
          modelShapeSources.add(new ShapeSource((ILcd2DBoundsIndexedModel) modelGroup.getModel(cat),
                                                displaySettings
          ));
        }
      }
    }
    modelLayers = new ObjectVisibilityCalculator<>(shapeSources,
                                                         displaySettings.getScaleDenominators(),
                                                         new ShapeAdapter(),
                                                         model.getModelReference()
    );
    if (displayFilterEnabled != null) {
      modelLayers.setMultiLevelEnabled(displayFilterEnabled);
    }
  }

  /**
   * Returns the display settings that define the appearance of this S52GXYLayer's data.
   * @return The display settings.
   */
  public DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  /**
   * Sets the symbolization used by the S52GXYLayer to resolve colors, symbols and the symbol scale.
   *
   * @param aSymbolization the symbolization to use by the S52GXYLayer.
   */
  public void setSymbolization(SymbolContext aSymbolization) {
    symbolization = aSymbolization;
    scaleFactor = ChartScale.getSymbolScale(symbolization);
    initStyles();
  }

  /**
   * Returns the symbolization used by the S52GXYLayer.
   *
   * @return The symbolization used by the S52GXYLayer.
   */
  public SymbolContext getSymbolization() {
    return symbolization;
  }

  /**
   * Displays or hides the chart boundaries.
   *
   * @param aSoundingsEnabled <code>true</code> to display the chart boundaries,
   *                          <code>false</code> to hide them.
   */
  public void setSoundingsEnabled(boolean aSoundingsEnabled) {
    displaySettings.setPaintChartBoundaries(aSoundingsEnabled);
  }

  /**
   * Returns whether or not the S52GXYLayer displays the chart boundaries.
   * @return <code>true</code> if the chart boundaries are displayed,
   *         <code>false</code> if they are not.
   */
  public boolean isSoundingsEnabled() {
    return displaySettings.isPaintChartBoundaries();
  }

  /**
   * Displays or hides the overscale indication.
   *
   * @param aSafetyContourVisible <code>true</code> to display the overscale indication,
   *                              <code>false</code> to hide it.
   */
  public void setSafetyContourVisible(boolean aSafetyContourVisible) {
    displaySettings.setPaintOverscaleIndication(aSafetyContourVisible);
  }

  /**
   * Returns whether or not the S52GXYLayer displays the overscale indication.
   * @return <code>true</code> if the overscale indication is displayed,
   *         <code>false</code> if it is not.
   */
  public boolean isSafetyContourVisible() {
    return displaySettings.isPaintOverscaleIndication();
  }

  /**
   * Displays or hides the underscale indication.
   *
   * @param aTextEnabled <code>true</code> to display the underscale indication,
   *                     <code>false</code> to hide it.
   */
  public void setTextEnabled(boolean aTextEnabled) {
    displaySettings.setPaintUnderscaleIndication(aTextEnabled);
  }

  /**
   * Returns whether or not the S52GXYLayer displays the underscale indication.
   * @return <code>true</code> if the underscale indication is displayed,
   *         <code>false</code> if it is not.
   */
  public boolean isTextEnabled() {
    return displaySettings.isPaintUnderscaleIndication();
  }

  /**
   * Defines the color used to paint the underscale indication.
   *
   * @param aSelectionColor the color used to paint the underscale indication.
   */
  public void setSelectionColor(Color aSelectionColor) {
    displaySettings.setUnderscaleIndicationColor(aSelectionColor);
  }

  /**
   * Returns the color used to paint the underscale indication.
   * @return The color used to paint the underscale indication.
   */
  public Color getSelectionColor() {
    return displaySettings.getUnderscaleIndicationColor();
  }

  @Override
  protected void paintFromOverlaps(Graphics g, int aMode, ILcd2DBoundsIndexedModel aModel, ILcdGXYContext aGXYPainterContext) {
    // The margin only grows. It rises to 68 when objects outside the view are displayed and never
    // drops back when that option is switched off.
    setInteractMargin(Math.max(getInteractMargin(), displaySettings.isDisplayObjectsOutsideView() ? 68 : 0));
    boolean paintSoundings = (aMode & 4) != 0;
    // The from-model bit wins over the selection bit. Selection mode paints nothing here.
    boolean paintFromModel = (aMode & 2) != 0;
    boolean paintSelection = (aMode & 0x10) != 0;

    if (paintFromModel) {
      // Painting from model instead of the overlaps layers.
      super.paintFromModel(g, aMode, aModel, aGXYPainterContext);
      return;
    } else if (paintSelection) {
      // Nothing is painted in selection mode.
      return;
    }
    ILcdGXYView gxyView = aGXYPainterContext.getGXYView();

    // determine the painter's objects in the specified area
    List<List<VisibilityEntry>> visibleObjects = modelLayers.getVisibleObjects(
        computeInteractShape(
            gxyView, aGXYPainterContext
        ),
        gxyView.getMapScale(ScaleType.MAP)
    );

    // One wrapper, re-initialized before each use with a submodel and its bounds.
    BoundsEditingModel modelWithBounds = new BoundsEditingModel();

    for (List<VisibilityEntry> visibleObject : visibleObjects) {
      // Point shapes are painted before the model content, so they lie underneath it.
      if (paintSoundings && displaySettings.isPaintChartBoundaries()) {
        // Paint the shapes of the visible models
        for (VisibilityEntry modelEntry : visibleObject) {
          if (modelEntry.isVisible()) {
            paintPoints((ShapeSource) modelEntry.getObject(), g, aMode, aGXYPainterContext);
          }
        }
      }

      // Each ShapeSource model must hold at least 10 category containers of at least 3 charts
      // each. Paint order is category first, then chart.
      for (int category = 0; category < 10; category++) {
        for (int chart = 0; chart < 3; chart++) {
          for (VisibilityEntry modelEntry : visibleObject) {
            //paint all objects
            if (modelEntry.isVisible()) {
              ShapeSource shapeSource = (ShapeSource) modelEntry.getObject();
              ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) ((ModelContainer) ((ModelContainer) shapeSource.getModel()).getModel(category)).getModel(
                  chart);
              modelWithBounds.initialize(model, modelEntry.getBounds());
              // Looked up per submodel. A painter provider without an S52 styled painter throws
              // IllegalStateException.
              S52GxyFacade painter = findPainter()
                  .orElseThrow(() -> new IllegalStateException("Invalid painter provider on layer (" + getGXYPainterProvider() + ")."));
              // Features must be set before super.paintFromOverlaps, which paints through this
              // painter.
              painter.setFeatures(shapeSource.getFeatures(aGXYPainterContext.getGXYView(), painter));
              super.paintFromOverlaps(g, aMode, modelWithBounds, aGXYPainterContext);
            }
          }
        }
      }

      // paint the labels after all model painting is done
      S52LabelCallback callback = new S52LabelCallback(this, g, 17, aGXYPainterContext);
      // The query area is widened by the interact margin, so labels of objects just outside the
      // view are still found.
      Rectangle extendedWorldView = GXYLayerUtil.computeViewBounds(g, gxyView, getInteractMargin());
      for (int category = 0; category < 10; category++) {
        for (int chart = 0; chart < 3; chart++) {
          for (VisibilityEntry modelEntry : visibleObject) {
            if (modelEntry.isVisible()) {
              ShapeSource shapeSource = (ShapeSource) modelEntry.getObject();
              ILcd2DBoundsIndexedModel model = (ILcd2DBoundsIndexedModel) ((ModelContainer) ((ModelContainer) shapeSource.getModel()).getModel(
                  category)).getModel(chart);
              modelWithBounds.initialize(model, modelEntry.getBounds());

              // The loop runs even with text off, because the overscale fill below is drawn in the
              // same pass.
              if (displaySettings.isDisplayText()) {
                //paint all the labels
                GXYLayerUtil.applyOnModelObjects(callback, extendedWorldView, aGXYPainterContext, true, modelWithBounds,
                                 1.0d, getMinimumObjectSizeForPainting(), getFilter(), getModelQueryConfiguration());

              }

              findPainter().ifPresent(p -> p.setFeatures(null));

              // paint fills on top of labels
              if (paintSoundings && category == 8 && chart == 2) {
                // Only the category 8, chart 2 submodel gets the overscale pattern, and only when
                // the view scale is larger than twice the model's chart scale.
                if (displaySettings.isPaintOverscaleIndication()) {
                  // paint overscale indication
                  MapScale chartScale = ChartScale.getModelScale(model);
                  if (gxyView.getMapScale(ScaleType.MAP).matches(ScaleRelation.LARGER_THAN, chartScale.scaledBy(2.0))) {
                    paintFills(shapeSource, g, aMode, aGXYPainterContext);
                  }
                }
              }
            }
          }
        }
      }

      // Outlines of non-interactive models are drawn last, on top of fills and labels.
      if (paintSoundings && displaySettings.isPaintUnderscaleIndication()) {
        // Paint the bounds of the models that are not interactive
        for (VisibilityEntry modelEntry : visibleObject) {
          if (!modelEntry.isInteractive()) {
            paintBounds(((ShapeSource) modelEntry.getObject()).
                            getModel(), g, aMode, aGXYPainterContext);
          }
        }
      }
    }
  }

  @Override
  public int applyOnInteract(ILcdFunction aCallback,
                             Rectangle aWorldViewRect,
                             boolean aBroadestPhase,
                             ILcdGXYView aGXYView) {
    int nrVisitedObjects = 0;
    BoundsEditingModel modelWithBounds = new BoundsEditingModel();
    // Uses the same visibility query as painting, but visits each whole ShapeSource model rather
    // than its category and chart submodels.
    List<List<VisibilityEntry>> modelLayerEntries = modelLayers.getVisibleObjects(
        computeInteractShape(
            aGXYView, new SimpleGXYContext(aGXYView, this)
        ),
        aGXYView.getMapScale(ScaleType.MAP)
    );
    for (List<VisibilityEntry> modelLayerEntry : modelLayerEntries) {
      for (VisibilityEntry modelEntry : modelLayerEntry) {
        if (modelEntry.isVisible()) {
          modelWithBounds.initialize(((ShapeSource) modelEntry.getObject()).getModel(),
                                     modelEntry.getBounds()
          );
          nrVisitedObjects += interactWithModel(
              modelWithBounds, aCallback, aWorldViewRect, aGXYView, aBroadestPhase
          );
        }
      }
    }
    return nrVisitedObjects;
  }

  private int interactWithModel(ILcd2DBoundsIndexedModel aModel,
                                ILcdFunction aCallback,
                                Rectangle aWorldViewRect,
                                ILcdGXYView aGXYView,
                                boolean aBroadestPhase
  ) {
    // A model without bounds is skipped and counts as zero visited objects.
    if (aModel.getBounds() == null) {
      return 0;
    } else {
      return GXYLayerUtil.applyOnModelObjects(aCallback, aWorldViewRect, new SimpleGXYContext(
          aGXYView, this), aBroadestPhase,
                                aModel, 1.0,
                                getMinimumObjectSizeForPainting(), getFilter(), getModelQueryConfiguration()
      );
    }
  }

  /**
   * Returns the first child with the requested level, or null. Every child descriptor must be an
   * S57LevelDataModel, or the cast throws.
   */
  private TLcdModelList findModelByGroup(ModelContainer aTopModel, int aGroup) {
    TLcdModelList matching = null;
    for (int i = 0; i < aTopModel.modelCount(); i++) {
      S57LevelDataModel descriptor = (S57LevelDataModel) aTopModel.getModel(i).getModelDescriptor();
      if (descriptor.getLevel() == aGroup) {
        matching = (TLcdModelList) aTopModel.getModel(i);
        break;
      }
    }
    return matching;
  }

  private void paintPoints(ShapeSource aGroup, Graphics aGraphics, int aGraphicsMode, ILcdGXYContext aGXYPainterContext) {
    int gm = GraphicsState.adjustMode(aGraphicsMode, this);
    for (CompoundPoint point : aGroup.getShapes()) {
      pointPainter.setObject(point);
      pointPainter.paint(aGraphics, gm, aGXYPainterContext);
    }
  }

  private void paintFills(ShapeSource aGroup, Graphics aGraphics, int aGraphicsMode, ILcdGXYContext aGXYPainterContext) {
    int gm = GraphicsState.adjustMode(aGraphicsMode, this);
    for (CompoundPoint point : aGroup.getShapes()) {
      fillPainter.setObject(point);
      fillPainter.paint(aGraphics, gm, aGXYPainterContext);
    }
  }

  private void paintBounds(ILcd2DBoundsIndexedModel aModel, Graphics aGraphics, int aGraphicsMode, ILcdGXYContext aGXYPainterContext) {
    int gm = GraphicsState.adjustMode(aGraphicsMode, this);
    linePainter.setObject(aModel.getBounds());
    linePainter.paint(aGraphics, gm, aGXYPainterContext);
  }

  private ILcdBounds computeInteractShape(ILcdGXYView aGXYView, ILcdGXYContext aGXYPainterContext) {
    // Null graphics: the bounds come from the view alone, widened by the interact margin.
    Rectangle eastWorldView = GXYLayerUtil.computeViewBounds(null, aGXYView, getInteractMargin());

    TLcdXYBounds boundingBoxInWorld = new TLcdXYBounds();
    XYZBounds interactShape = new XYZBounds();
    try {
      // Compute the world bounds of the view
      aGXYView.getViewToWorldTransformation().viewToWorldBounds(eastWorldView, boundingBoxInWorld);
      // Compute the model bounds used as interact shape
      aGXYPainterContext.getModelXYWorldTransformation().worldBounds2modelSFCT(boundingBoxInWorld, interactShape);
    } catch (TransformationException ex) {
      // On failure the error is only logged, and the bounds as computed so far are returned.
      sLogger.debug(ex.getMessage(), ex);
    }
    return interactShape;
  }

  /**
   * Empty when the painter provider holds no S52 styled painter. Callers that need the painter
   * then throw IllegalStateException.
   */
  final Optional<S52GxyFacade> findPainter() {
    return LayerFinder.findStyledLayer(getGXYPainterProvider());
  }

  /**
   * Needs a non-null symbolization to resolve OVERSC01, so setSymbolization must run before fills
   * are painted.
   */
  private void initStyles() {
    S52HighlightLineStyle lineStyle = new S52HighlightLineStyle(this);
    pointPainter.setLineStyle(lineStyle);

    S52OutlineStyle fillLineStyle = new S52OutlineStyle(this);
    linePainter.setLineStyle(fillLineStyle);

    S52Symbol icon = (S52Symbol) symbolization.resolveIcon("OVERSC01");
    // The icon is drawn once into an image of its own bounds size, shifted by its bounds origin.
    // Bounds at (-5, -5) draw it at (5, 5), fully inside the image.
    BufferedImage iconImage = new BufferedImage(
        icon.getBoundsWidth(), icon.getBoundsHeight(),
        BufferedImage.TYPE_INT_ARGB
    );
    Graphics2D gc = iconImage.createGraphics();
    icon.paintIcon(null, gc, -icon.getBoundsX(), -icon.getBoundsY());
    gc.dispose();
    OffsetTexturePaint paint = new OffsetTexturePaint(iconImage,
                                                                     new Rectangle(
                                                                         iconImage.getWidth(),
                                                                         iconImage.getHeight()
                                                                     )
    );
    fillPainter.setFillStyle(new S52PatternFillStyle(this, paint));
  }
}
