package com.luciad.format.s52.gxy;

import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52Symbol;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57LevelModelDescriptor;
import com.luciad.internal.format.s52.TLin2DBoundsIndexedModelWrapper;
import com.luciad.internal.format.s52.TLinS52Friendly;
import com.luciad.internal.format.s52.S52CompilationUtil;
import com.luciad.internal.format.s52.gxy.TLinEncModelInfo;
import com.luciad.internal.format.s52.WorldAnchoredTexturePaint;
import com.luciad.internal.format.s57.TLinMultileveledSupport;
import com.luciad.internal.format.s57.TLinS57OrderedModelUtil;
import com.luciad.internal.format.s57.DateRangeFilter;
import com.luciad.internal.view.gxy.TLinGXYLayerUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelList;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYClippingPainterWrapper;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *   GXY layer that displays a layered S57 catalogue as an ENC chart.
 *   <ul>
 *     <li>The catalogue has different levels of detail (scale ranges). Each level contains a collection of cells.</li>
 *     <li>The scale range of each level is defined via the <code>TLcdS52DisplaySettings</code> class.</li>
 *     <li>If <code>isDisplayObjectsOutsideView()</code>: the view is enlarged with 68 pixels to the north, south, east and west
 *       when determining which cells to render and when the objects are interacted on.</li>
 *  </ul>
 */
public class TLcdS52GXYCatalogueLayer extends TLcdGXYLayer {

  private static final Stroke thinStroke = new BasicStroke(1.0f);
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdS52GXYCatalogueLayer.class.getName());

  private ILcdS52Symbology s52Symbology;
  private double symbolPixelSize;
  private TLcdS52DisplaySettings displaySettings;
  private TLcdGXYPointListPainter chartBoundaryPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
  private TLcdGXYPointListPainter overscalePainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.FILLED);
  private TLcdGXYBoundsPainter underscalePainter = new TLcdGXYBoundsPainter();

  // per level, the model infos of the ENC cells
  private TLinMultileveledSupport<TLinEncModelInfo> multileveledSupport;
  // an ordered model
  private final ILcdModel orderedModel;
  // the original catalogue model
  private final ILcdModel s57Catalogue;
  private DateRangeFilter layerFilter;

  static {
    // This gives internal code access to the private topmost-level interaction.
    TLinS52Friendly.setS57CatalogueModelDecoderFriendly(new TLinS52Friendly.S52GXYCatalogueLayerFriendly() {
      public int applyOnInteractOnVisibleObjects(TLcdS52GXYCatalogueLayer aLayer, ILcdFunction aFunction, Rectangle aBounds,
                                                 boolean aStrictInteract, ILcdGXYView aGXYView) {
        return aLayer.applyOnInteractTopmostLevel(aFunction, aBounds, aStrictInteract, aGXYView);
      }
    });
  }

  /**
   * Constructs a new TLcdS52GXYCatalogueLayer.
   * @param aS57Catalogue the S57 catalogue to display as an S52 ENC. This is a layered model with each layer containing the same data, but on
   * different levels of detail (scale range).
   *
   * @param aLevelScaleRanges a list of per-level scale ranges
   */
  public TLcdS52GXYCatalogueLayer(ILcdModel aS57Catalogue, List<ILcdInterval> aLevelScaleRanges) {
    this(aS57Catalogue, new TLcdS52DisplaySettings());

    // Only the minimum of each interval is used; the maximum is ignored. An empty list gives zero
    // scale ranges.
    double[] scaleRanges = new double[aLevelScaleRanges.size()];
    for (int i = 0 ; i < scaleRanges.length ; i++) {
      scaleRanges[i] = aLevelScaleRanges.get(i).getMin();
    }
    displaySettings.setScaleRanges(scaleRanges);
  }

  /**
   * Constructs a new TLcdS52GXYCatalogueLayer.
   * @param aS57Catalogue the S57 catalogue to display as an S52 ENC. This is a layered model with each layer containing the same data, but on
   * different levels of detail (scale range).
   *
   * @param aDisplaySettings the display settings used to style this layer
   */
  public TLcdS52GXYCatalogueLayer(ILcdModel aS57Catalogue, TLcdS52DisplaySettings aDisplaySettings) {
    super(aS57Catalogue, aS57Catalogue.getModelDescriptor().getDisplayName());
    this.displaySettings = aDisplaySettings;

    s57Catalogue = aS57Catalogue;
    orderedModel = TLinS57OrderedModelUtil.convertToOrderedModel(aS57Catalogue, aDisplaySettings);

    rebuildMultileveledSupport();

    // If the model changes, it has to be rebuilt
    s57Catalogue.addModelListener(new ILcdModelListener() {
      public void modelChanged(TLcdModelChangedEvent aEvent) {
        rebuildMultileveledSupport();
      }
    });

    // A weak reference keeps the display settings from holding on to this layer. After the layer
    // is collected, the listener removes itself on the next event.
    displaySettings.addPropertyChangeListener(new WeakLayerPropertyListener(this));

    layerFilter = new DateRangeFilter();
    setFilter(layerFilter);
    displaySettings.addPropertyChangeListener(new TLcdS52GXYLayer.DateFilterListener(this, layerFilter));
  }

  @Override
  public void setFilter(final ILcdFilter aFilter) {
    // layerFilter always stays the installed filter, and any other filter becomes its delegate.
    // Passing layerFilter itself or its current delegate leaves the delegate untouched, so
    // layerFilter never becomes its own delegate. A null argument clears the delegate.
    if (aFilter != layerFilter && aFilter != layerFilter.getDelegateFilter()) {
      layerFilter.setDelegateFilter(aFilter);
    }
    super.setFilter(layerFilter);
  }

  @Override
  public ILcdFilter getFilter() {
    // This returns the date-range wrapper, not the filter that was passed to setFilter.
    return layerFilter;
  }

  /**
   * This builds one list per scale denominator. Levels in the model descriptors are numbered from
   * 1, hence i + 1. A missing level yields an empty list, so list indexes stay aligned with the
   * scale denominators.
   */
  private void rebuildMultileveledSupport() {
    List<List<TLinEncModelInfo>> multiLevelList = new ArrayList<List<TLinEncModelInfo>>();
    for (int i = 0; i < displaySettings.getScaleDenominators().length; i++) {
      List<TLinEncModelInfo> levelList = new ArrayList<TLinEncModelInfo>();
      multiLevelList.add(levelList);
      TLcdModelList sourceLevelList = findLevelModel((ILcdModelContainer)orderedModel, i + 1);

      if (sourceLevelList != null) {
        for (int j = 0; j < sourceLevelList.getModelCount(); j++) {
          // Every model in a level list must be a bounds-indexed model, otherwise the cast fails.
          levelList.add(new TLinEncModelInfo((ILcd2DBoundsIndexedModel) sourceLevelList.getModel(j), displaySettings));
        }
      }
    }

    // The support object is replaced in one assignment, after the new lists are complete.
    multileveledSupport = new TLinMultileveledSupport<TLinEncModelInfo>(multiLevelList, displaySettings.getScaleDenominators(), new TLinEncModelInfo.MyCoverageProvider());
  }

  /**
   * Returns the <code>TLcdS52DisplaySettings</code> object used to style this layer.
   * @return the <code>TLcdS52DisplaySettings</code> object used to style this layer.
   */
  public TLcdS52DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  /**
   * Sets the symbology that will be used for styling this layer.
   * @param s52Symbology the symbology to use for styling.
   */
  public void setS52Symbology(ILcdS52Symbology s52Symbology) {
    this.s52Symbology = s52Symbology;
    // The scale is stored times 1000, and the chart boundary stroke divides it back. For example,
    // a symbology scale of 0.32 gives symbolPixelSize 320 and a stroke width of 0.64.
    symbolPixelSize = S52CompilationUtil.getSymbologyScale(this.s52Symbology) * 1000.0;
    // Painter styles depend on the symbology, so they are rebuilt on every call. The symbology
    // must not be null, since its colors and icons are read right away.
    initPainterStyles();
  }

  /**
   * Returns the symbology used for styling this layer.
   * @return the symbology used for styling this layer.
   */
  public ILcdS52Symbology getS52Symbology() {
    return s52Symbology;
  }

  /**
   * Sets whether the cell coverages should be displayed or not.
   * @param aPaintChartBoundaries whether the cell coverages should be displayed or not.
   */
  public void setPaintChartBoundaries(boolean aPaintChartBoundaries) {
    displaySettings.setDisplayChartBoundaries(aPaintChartBoundaries);
  }

  /**
   * Returns whether the cell coverages should be displayed or not.
   * @return whether the cell coverages should be displayed or not.
   */
  public boolean isPaintChartBoundaries() {
    return displaySettings.isDisplayChartBoundaries();
  }

  /**
   * Sets whether areas which have an overscale should be indicated.
   * @param aPaintOverscaleIndication whether areas which have an overscale should be indicated.
   */
  public void setPaintOverscaleIndication(boolean aPaintOverscaleIndication) {
    displaySettings.setDisplayOverscaleIndication(aPaintOverscaleIndication);
  }

  /**
   * Returns whether areas which have an overscale should be indicated.
   * @return whether areas which have an overscale should be indicated.
   */
  public boolean isPaintOverscaleIndication() {
    return displaySettings.isDisplayOverscaleIndication();
  }

  /**
   * Sets whether areas which have an underscale should be indicated.
   * @param aPaintUnderscaleIndication whether areas which have an underscale should be indicated.
   */
  public void setPaintUnderscaleIndication(boolean aPaintUnderscaleIndication) {
    displaySettings.setDisplayUnderscaleIndication(aPaintUnderscaleIndication);
  }

  /**
   * Returns whether areas which have an underscale should be indicated.
   * @return whether areas which have an underscale should be indicated.
   */
  public boolean isPaintUnderscaleIndication() {
    return displaySettings.isDisplayUnderscaleIndication();
  }

  /**
   * Sets the color in which underscale bounds will be displayed.
   * @param aUnderscaleIndicationColor the color in which underscale bounds will be displayed.
   */
  public void setUnderscaleIndicationColor(Color aUnderscaleIndicationColor) {
    displaySettings.setUnderscaleIndicationColor(aUnderscaleIndicationColor);
  }

  /**
   * Returns the color in which underscale bounds will be displayed.
   * @return the color in which underscale bounds will be displayed.
   */
  public Color getUnderscaleIndicationColor() {
    return displaySettings.getUnderscaleIndicationColor();
  }

  protected void paintFromOverlaps(Graphics aGraphics, int aMode, ILcd2DBoundsIndexedModel a2DBoundsIndexedModel, ILcdGXYContext aGXYContext) {
    // Leave enough pixels outside of the view for object size to be painted
    setInteractMargin(displaySettings.isDisplayObjectsOutsideView() ? 68 : 0);

    boolean bodies = (aMode & 4) != 0;
    boolean selection = (aMode & 2) != 0;
    boolean labels = (aMode & 0x10) != 0;

    // Selections go through paintFromModel on the whole model, not through the per-level, per-cell
    // logic below.
    if (selection) {
      // Use the default painting for selections
      super.paintFromModel(aGraphics, aMode, a2DBoundsIndexedModel, aGXYContext);
      return;
    } else if (labels) {
      // Labels are painted together with the other objects below
      return;
    }

    ILcdGXYView view = aGXYContext.getGXYView();
    TLin2DBoundsIndexedModelWrapper modelWrapper = new TLin2DBoundsIndexedModelWrapper();

    List<List<TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo>>> multiLevelModelInfos = multileveledSupport.computeObjectVisibilities(computeVisibleModelBounds(view, aGXYContext), computeScale(view));
    for (List<TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo>> levelObjectInfos : multiLevelModelInfos) {

      // Coverage boundaries are painted before the level's bodies, so chart content is drawn over
      // them.
      if (bodies && displaySettings.isDisplayChartBoundaries()) {
        for (TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo> modelInfo : levelObjectInfos) {
          if (modelInfo.isVisible()) {
            paintChartBoundaries(modelInfo.getObject(), aGraphics, aMode, aGXYContext);
          }
        }
      }

      // Bodies are painted sub-model by sub-model: for each (i, j) pair every visible cell of the
      // level is painted before moving on. Objects of one cell therefore never cover a later
      // sub-model of a neighbouring cell. Swapping the cell loop outward would change the
      // stacking.
      for (int i = 0; i < 10; i++) {
        for (int j = 0; j < 3; j++) {

          for (TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo> objectInfo : levelObjectInfos) {
            if (objectInfo.isVisible()) {
              TLinEncModelInfo modelInfo = objectInfo.getObject();
              ILcd2DBoundsIndexedModel model = modelInfo.getModel();

              // This assumes every cell model is a container of at least 10 containers, each
              // holding at least 3 bounds-indexed models. Any other structure fails here with a
              // cast or index exception.
              ILcd2DBoundsIndexedModel submodel = (ILcd2DBoundsIndexedModel) ((ILcdModelContainer) ((ILcdModelContainer) model).getModel(i)).getModel(j);
              modelWrapper.initialize(submodel, objectInfo.getBounds());

              // The priority list is set on the shared painter provider right before each
              // sub-model is painted. It stays set until the label pass clears it.
              List<ILcdS57Object> priorityObjectList = modelInfo.getPriorityObjectList(aGXYContext.getGXYView(), getS52PainterProvider());
              getS52PainterProvider().setEdgePriorityObjects(priorityObjectList);

              // Standard painting of objects
              super.paintFromOverlaps(aGraphics, aMode, modelWrapper, aGXYContext);
            }
          }
        }
      }

      // 17 has the 0x10 bit set, the same bit tested as the label mode above, so label painters
      // get a label-painting mode.
      LabelPainterFunction labelPainterFunction = new LabelPainterFunction(aGraphics, 17, aGXYContext);
      Rectangle viewBounds = new Rectangle(0, 0, view.getWidth(), view.getHeight());

      // The second pass paints labels only after all bodies of the level. Labels sit on top of
      // that level's content, but bodies of the next level can still cover them.
      for (int i = 0; i < 10; i++) {
        for (int j = 0; j < 3; j++) {

          for (TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo> objectInfo : levelObjectInfos) {
            if (objectInfo.isVisible()) {
              TLinEncModelInfo modelInfo = objectInfo.getObject();
              ILcd2DBoundsIndexedModel model = modelInfo.getModel();

              ILcd2DBoundsIndexedModel submodel = (ILcd2DBoundsIndexedModel) ((ILcdModelContainer) ((ILcdModelContainer) model).getModel(i)).getModel(j);
              modelWrapper.initialize(submodel, objectInfo.getBounds());

              // Labels use the plain view rectangle with strict interaction, so objects that lie
              // only in the outside-view margin get no label.
              if (displaySettings.isDisplayText()) {
                TLinGXYLayerUtil.applyOnInteractFromOverlaps(labelPainterFunction, viewBounds, aGXYContext, true,
                                                             modelWrapper, 1.0, getMinimumObjectSizeForPainting());
              }

              getS52PainterProvider().setEdgePriorityObjects(null);

              // Add overscale indication on top of ENC detail
              if (bodies && i == 8 && j == 2 && displaySettings.isDisplayOverscaleIndication()) {
                // Show the overscale indication when the view scale is at least twice the compilation scale
                if (computeScale(view) / symbolPixelSize >= 2.0 * S52CompilationUtil.getInverseCompilationScale(submodel)) {
                  paintOverscaleCoverages(modelInfo, aGraphics, aMode, aGXYContext);
                }
              }
            }
          }
        }
      }

      // Indicate the underscale for the objects outside of their scale range
      if (bodies && displaySettings.isDisplayUnderscaleIndication()) {
        for (TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo> objectInfo : levelObjectInfos) {
          if (!objectInfo.isWithinScaleRange()) {
            paintUnderscaleBounds(objectInfo.getObject().getModel(), aGraphics, aMode, aGXYContext);
          }
        }
      }
    }
  }

  /**
   * Unlike applyOnInteractTopmostLevel, this visits every level and returns the summed count.
   */
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    TLin2DBoundsIndexedModelWrapper modelWrapper = new TLin2DBoundsIndexedModelWrapper();

    ILcdGXYContext context = new TLcdGXYContext(aGXYView, this);
    List<List<TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo>>> multiLevelModelInfos = multileveledSupport.computeObjectVisibilities(computeVisibleModelBounds(aGXYView, context), computeScale(aGXYView));

    int count = 0;

    for (List<TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo>> levelObjectInfos : multiLevelModelInfos) {
      for (TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo> objectInfo : levelObjectInfos) {
        if (objectInfo.isVisible()) {
          modelWrapper.initialize(objectInfo.getObject().getModel(), objectInfo.getBounds());
          count += applyOnInteractModel(modelWrapper, aFunction, aBounds, aGXYView, aStrictInteract);
        }
      }
    }

    return count;
  }

  /**
   * Same as <code>applyOnInteract</code>, but only apply on interactable objects in the topmost level that has any.
   */
  private int applyOnInteractTopmostLevel(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    TLin2DBoundsIndexedModelWrapper modelWrapper = new TLin2DBoundsIndexedModelWrapper();

    ILcdGXYContext context = new TLcdGXYContext(aGXYView, this);
    List<List<TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo>>> multiLevelModelInfos = multileveledSupport.computeObjectVisibilities(computeVisibleModelBounds(aGXYView, context), computeScale(aGXYView));

    int count = 0;

    // walk from the last level to the first
    for (int i = multiLevelModelInfos.size() - 1; i >= 0; i--) {
      List<TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo>> levelObjectInfos = multiLevelModelInfos.get(i);
      for (TLinMultileveledSupport.ObjectInfo<TLinEncModelInfo> objectInfo : levelObjectInfos) {
        if (objectInfo.isVisible()) {
          modelWrapper.initialize(objectInfo.getObject().getModel(), objectInfo.getBounds());
          count += applyOnInteractModel(modelWrapper, aFunction, aBounds, aGXYView, aStrictInteract);
        }
      }

      // A level with no hits does not stop the search, so the first level from the top with any
      // hit wins.
      if (count > 0) {
        // we don't want to look further down the stack
        break;
      }
    }

    return count;
  }

  /**
   * Applies <code>aFunction</code> to all objects from model <code>aModel</code> that interact with <code>aViewClip</code>.
   */
  private int applyOnInteractModel(ILcd2DBoundsIndexedModel aModel, ILcdFunction aFunction, Rectangle aViewClip, ILcdGXYView aGXYView, boolean aStrictInteract) {
    ILcdBounds model_bounds = aModel.getBounds();
    // A model without bounds has nothing to interact with.
    if (model_bounds == null) {
      return 0;
    }
    ILcdGXYContext context = new TLcdGXYContext(aGXYView, this);
    return TLinGXYLayerUtil.applyOnInteractFromOverlaps(aFunction, aViewClip, context, aStrictInteract,
                                                        aModel, 1.0, getMinimumObjectSizeForPainting());
  }

  /**
   * Returns the level model with level {@code aLevel} if it exists; <code>null</code> otherwise.
   */
  private TLcdModelList findLevelModel(ILcdModelContainer aModelList, int aLevel) {
    for (int i = 0; i < aModelList.modelCount(); i++) {
      // Every child must carry a TLcdS57LevelModelDescriptor and be a TLcdModelList. The first
      // child with a matching level is returned.
      if (((TLcdS57LevelModelDescriptor) aModelList.getModel(i).getModelDescriptor()).getLevel() == aLevel) {
        return (TLcdModelList) aModelList.getModel(i);
      }
    }
    return null;
  }

  private void paintChartBoundaries(TLinEncModelInfo aModel, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    int painterMode = TLinGXYPainterUtil.layerModeToPainterMode(aMode, this);
    for (TLcdS57Area coverage : aModel.getCoverages()) {
      chartBoundaryPainter.setObject(coverage);
      chartBoundaryPainter.paint(aGraphics, painterMode, aGXYContext);
    }
  }

  private void paintOverscaleCoverages(TLinEncModelInfo aModel, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    int painterMode = TLinGXYPainterUtil.layerModeToPainterMode(aMode, this);
    for (TLcdS57Area coverage : aModel.getCoverages()) {
      overscalePainter.setObject(coverage);
      overscalePainter.paint(aGraphics, painterMode, aGXYContext);
    }
  }

  private void paintUnderscaleBounds(ILcd2DBoundsIndexedModel aModel, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    int painterMode = TLinGXYPainterUtil.layerModeToPainterMode(aMode, this);
    // Underscale is shown as the rectangle of the model bounds, not as the cell coverages.
    underscalePainter.setObject(aModel.getBounds());
    underscalePainter.paint(aGraphics, painterMode, aGXYContext);
  }

  /**
   * Returns the scale of the view, divided by the unit of measure when the world reference is a grid reference.
   */
  private double computeScale(ILcdGXYView aView) {
    double portrayalScale = aView.getScale();

    // For grid references, the view scale is divided by the unit of measure, so it can be compared
    // with the scale denominators.
    if (aView.getXYWorldReference() instanceof ILcdGridReference) {
      portrayalScale /= ((ILcdGridReference) aView.getXYWorldReference()).getUnitOfMeasure();
    }

    return portrayalScale;
  }

  /**
   * Returns the model bounds of the view. The view is enlarged with 68 pixels on each side
   * when objects outside of the view are displayed.
   */
  private ILcdBounds computeVisibleModelBounds(ILcdGXYView aGXYView, ILcdGXYContext aGXYContext) {
    int margin = displaySettings.isDisplayObjectsOutsideView() ? 68 : 0;
    // For an 800 x 600 view with the margin on, this is (-68, -68, 936, 736).
    Rectangle viewBounds = new Rectangle(-margin, -margin, aGXYView.getWidth() + 2 * margin, aGXYView.getHeight() + 2 * margin);
    ILcd2DEditableBounds worldBounds = new TLcdXYBounds();
    TLcdLonLatHeightBounds modelBounds = new TLcdLonLatHeightBounds();
    try {
      ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
      vwt.viewAWTBounds2worldSFCT(viewBounds, worldBounds);
      aGXYContext.getModelXYWorldTransformation().worldBounds2modelSFCT(worldBounds, modelBounds);
    } catch (TLcdOutOfBoundsException e) {
      sLogger.debug(e.getMessage(), e);
    }
    return modelBounds;
  }

  private TLcdS52GXYPainterProvider getS52PainterProvider() {
    return toS52PainterProvider(getGXYPainterProvider());
  }

  /**
   * Clipping wrappers are unwrapped recursively. Any other provider throws IllegalStateException,
   * so the layer must use an S52 painter provider, possibly wrapped.
   */
  private TLcdS52GXYPainterProvider toS52PainterProvider(ILcdGXYPainterProvider aPainterProvider) {
    if (aPainterProvider instanceof TLcdS52GXYPainterProvider) {
      return (TLcdS52GXYPainterProvider) aPainterProvider;
    } else if (aPainterProvider instanceof TLcdGXYClippingPainterWrapper) {
      return toS52PainterProvider(((TLcdGXYClippingPainterWrapper) aPainterProvider).getDelegatePainterProvider());
    } else {
      throw new IllegalStateException("Invalid painter provider on layer (" + aPainterProvider + ").");
    }
  }

  private void initPainterStyles() {
    //=========================================================
    //  Chart coverage boundary painter styles
    ILcdGXYPainterStyle chartBoundariesStyle = new ILcdGXYPainterStyle() {
      public void setupGraphics(Graphics aGraphics, Object aObject, int i, ILcdGXYContext aILcdGXYContext) {
        Graphics2D g2d = (Graphics2D) aGraphics;
        g2d.setColor(s52Symbology.getS52Color("CHGRD"));
        g2d.setStroke(new BasicStroke((float) symbolPixelSize / 1000f * 2f));
      }
    };
    chartBoundaryPainter.setLineStyle(chartBoundariesStyle);

    //=========================================================
    //  Underscale painter styles
    ILcdGXYPainterStyle underscalePainterStyle = new ILcdGXYPainterStyle() {
      public void setupGraphics(Graphics aGraphics, Object aObject, int i, ILcdGXYContext aILcdGXYContext) {
        Graphics2D g2d = (Graphics2D) aGraphics;
        g2d.setColor(displaySettings.getUnderscaleIndicationColor());
        // Both color and paint are set, so painters using either one get the underscale color.
        g2d.setPaint(displaySettings.getUnderscaleIndicationColor());
        g2d.setStroke(thinStroke);
      }
    };
    underscalePainter.setLineStyle(underscalePainterStyle);

    //=========================================================
    //  Overscale painter styles

    TLcdS52Symbol icon = (TLcdS52Symbol) s52Symbology.getS52FillStyleIcon("OVERSC01");
    // The overscale icon is rendered once per symbology into an ARGB image. Shifting by the
    // negative bounding box origin puts the icon's top-left at the image origin.
    BufferedImage image = new BufferedImage(icon.getBoundingBoxWidth(), icon.getBoundingBoxHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = image.createGraphics();
    icon.paintIcon(null, g2d, -icon.getBoundingBoxX(), -icon.getBoundingBoxY());
    g2d.dispose();

    final WorldAnchoredTexturePaint paint = new WorldAnchoredTexturePaint(image, new Rectangle(image.getWidth(), image.getHeight()));

    overscalePainter.setFillStyle(new ILcdGXYPainterStyle() {
      public void setupGraphics(Graphics graphics, Object o, int i, ILcdGXYContext iLcdGXYContext) {
        // The texture offset is updated before every fill from the view's world transformation and
        // the object's bounds location. Filled objects must therefore be ILcdBounded.
        paint.updateOffset(iLcdGXYContext.getGXYViewXYWorldTransformation(), ((ILcdBounded) o).getBounds().getLocation());
        ((Graphics2D) graphics).setPaint(paint);
      }
    });
  }

  private static class WeakLayerPropertyListener implements PropertyChangeListener {
    private final WeakReference<TLcdS52GXYCatalogueLayer> layerReference;

    private WeakLayerPropertyListener(TLcdS52GXYCatalogueLayer aStyler) {
      layerReference = new WeakReference<TLcdS52GXYCatalogueLayer>(aStyler);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      TLcdS52GXYCatalogueLayer layer = layerReference.get();
      if (layer != null) {
        // Only a scale range change needs the level lists rebuilt; every other property change
        // just repaints.
        if ("ScaleRanges".equals(evt.getPropertyName())) {
          layer.rebuildMultileveledSupport();
        }

        layer.invalidate();
      } else {
        ((TLcdS52DisplaySettings) evt.getSource()).removePropertyChangeListener(this);
      }
    }
  }

  private class LabelPainterFunction implements ILcdFunction {
    private Graphics graphics;
    private int mode;
    private ILcdGXYContext context;

    private LabelPainterFunction(final Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      graphics = aGraphics;
      mode = aMode;
      context = aGXYContext;
    }

    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      ILcdGXYLabelPainter labelPainter = getS52PainterProvider().getGXYLabelPainter(aObject);

      if (labelPainter != null) {
        labelPainter.setObject(aObject);
        labelPainter.paintLabel(graphics, mode, context);
      }

      // This always returns true, so label painting continues over all interacting objects.
      // Objects without a label painter are skipped.
      return true;
    }
  }

}
