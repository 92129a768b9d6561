/*
 * Paints an XY grid's lines and labels into GXY views. Each view gets its own
 * AdaptiveModelUpdater, created on first paint and replaced when the view's XYWorldReference
 * property changes. Each paint call checks the abort flag, refreshes the view's adaptive models
 * for the clip and context, sets anti-aliasing, then walks every TLinXYGridData element of each
 * non-empty model. For bodies it draws every grid line; for labels it goes per axis and per
 * spacing level. One label painter and one scale-based style support, built once in the
 * constructor, serve all views.
 */
package com.luciad.view.map;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.gxy.TLinGXYViewContext;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.map.adaptive.AdaptiveGXYContextWrapper;
import com.luciad.internal.view.map.adaptive.AdaptiveModelUpdater;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinAdaptiveModel;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.internal.view.map.xy.TLinXYGridData;
import com.luciad.internal.view.map.xy.TLinXYGridLabelUtil;
import com.luciad.internal.view.map.xy.TLinXYGridLayerUtil;
import com.luciad.internal.view.map.xy.TLinXYGridLine;
import com.luciad.internal.view.map.xy.TLinXYGridLineSubLabelID;
import com.luciad.internal.view.map.xy.TLinXYGridModel;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdInterval;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

class GridPainter implements GridLayerPainter {

  /**
   * Maps each style target and scale interval to a GridIntervalInfo. The label painter shares it,
   * so the scale ranges reported by this painter come from the same registered intervals.
   */
  private final TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo> styleSupport;

  private final TLinXYGridStyleTargetUtil styleTargetUtil;
  /**
   * Taken from the style's line anti-aliasing setting and used only when painting bodies.
   */
  private final boolean antiAliasBodies;
  /**
   * Taken from the style's label anti-aliasing setting and used only when painting labels.
   */
  private final boolean antiAliasLines;

  /**
   * Holds one updater per view instance, so views with different world references keep separate
   * geometry.
   */
  private final Map<ILcdGXYView, AdaptiveModelUpdater> geometryUpdaters = new TLcdWeakIdentityHashMap<ILcdGXYView, AdaptiveModelUpdater>();

  private final TLinXYGridModel gridModel;
  private final ILcdBounds modelClip;
  /**
   * Set only through setAborted and never reset by painting itself. Once true, every later paint
   * call returns at once until setAborted(false) is called. Loops also check it, so a paint in
   * progress stops early.
   */
  private boolean stopPainting = false;
  private final GridLabelPainter<TLinXYGridStyleTargetUtil.GridStyleTarget> labelPainter;

  public GridPainter(TLcdXYGridStyle aXYGridStyle,
                     TLinXYGridModel aGridModel) {
    styleSupport = createStyleSupport(aXYGridStyle);
    antiAliasBodies = aXYGridStyle.getLineAntiAliasing();
    antiAliasLines = aXYGridStyle.getLabelAntiAliasing();
    styleTargetUtil = aXYGridStyle.getTargetUtil();
    modelClip = aXYGridStyle.getBounds();
    gridModel = aGridModel;
    // Label text comes from the sub-label ID formatted with the Format of the interval info chosen
    // for the current scale.
    labelPainter = new GridLabelPainter<TLinXYGridStyleTargetUtil.GridStyleTarget>(styleSupport) {
      @Override
      protected String getLabelText(Object aSubLabelID, GridIntervalInfo aGridStyleInfo) {
        Format format = aGridStyleInfo.getFormat();
        return TLinXYGridLabelUtil.getLabelString(aSubLabelID, format);
      }
    };
  }

  /**
   * Creates the updater lazily. The world reference listener is added only when no entry exists
   * yet; later replacements made by that listener find an entry and add no second listener.
   */
  private AdaptiveModelUpdater getGeometryUpdater(ILcdGXYView aGXYView) {
    AdaptiveModelUpdater geometryUpdater = geometryUpdaters.get(aGXYView);
    if (geometryUpdater == null) {
      geometryUpdater = createGeometryUpdater(aGXYView.getXYWorldReference());
      geometryUpdaters.put(aGXYView, geometryUpdater);
      aGXYView.addPropertyChangeListener(new GridWorldReferenceListener(this));
    }
    return geometryUpdater;
  }

  /**
   * Builds one adaptive model per grid data provider. If no model reference can be derived for
   * this world reference, the list stays empty and nothing is ever painted for that view.
   */
  private AdaptiveModelUpdater createGeometryUpdater(ILcdXYWorldReference aWorldReference) {
    List<TLinAdaptiveModel> adaptiveModels = new ArrayList<TLinAdaptiveModel>();
    ILcdModelReference modelReference = TLinXYGridLayerUtil.getModelReference(gridModel, aWorldReference);
    ILcdBounds modelBounds = TLinXYGridLayerUtil.getModelBounds(gridModel, aWorldReference);
    if (modelReference != null) {
      Collection<ILinAdaptiveDataProvider> dataProviders = TLinXYGridLayerUtil
          .createGridDataProviders(modelReference, modelBounds, styleSupport, styleTargetUtil, modelClip, true);
      for (ILinAdaptiveDataProvider dataProvider : dataProviders) {
        adaptiveModels.add(new TLinAdaptiveModel(new TLcdModelDescriptor(), dataProvider, 0.5d));
      }
    }
    // paintAll casts the updater back to GeometryUpdater, so this must stay the only kind created
    // here.
    return new GeometryUpdater(adaptiveModels);
  }

  @Override
  public void setAborted(boolean aStopPainting) {
    stopPainting = aStopPainting;
  }

  @Override
  public ILcdInterval getScaleRange() {
    return labelPainter.getScaleRange();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return labelPainter.getLabelScaleRange();
  }

  /**
   * Next style targets come from the style's target util, so the support can fall through the
   * target chain. All interval infos of the style are then registered on it.
   */
  static TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo> createStyleSupport(TLcdXYGridStyle aXYGridStyle) {
    TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo> styleSupport =
        new TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo>() {
          @Override
          protected TLinXYGridStyleTargetUtil.GridStyleTarget getNextType(TLinXYGridStyleTargetUtil.GridStyleTarget aStyleTarget) {
            return aXYGridStyle.getTargetUtil().getNextStyleTarget(aStyleTarget);
          }
        };
    Map<TLinXYGridStyleTargetUtil.GridStyleTarget, Map<ILcdInterval, GridIntervalInfo>> info = aXYGridStyle.getIntervalInfos();
    GridLabelPainter.registerStyles(styleSupport, info);
    return styleSupport;
  }

  @Override
  public void paintBodies(Graphics aGraphics, int aMode, ILcdBounds aModelClip, ILcdGXYContext aGXYContext) {
    paintWithClip(true, aGraphics, aMode, aModelClip, aGXYContext);
  }

  @Override
  public void paintLabels(Graphics aGraphics, int aMode, ILcdBounds aModelClip, ILcdGXYContext aGXYContext) {
    paintWithClip(false, aGraphics, aMode, aModelClip, aGXYContext);
  }

  private void paintWithClip(boolean aBodies, Graphics aGraphics, int aMode, ILcdBounds aModelClip, ILcdGXYContext aGXYContext) {
    if (stopPainting) {
      return;
    }

    // Models are updated before painting so the painted elements match the current clip and scale.
    // This runs for both the body pass and the label pass.
    AdaptiveModelUpdater geometryUpdater = getGeometryUpdater(aGXYContext.getGXYView());
    // update all adaptive models, based on the current model clip and GXY context
    geometryUpdater.update(aModelClip, aGXYContext);

    paintWithAntiAliasing(aBodies, aGraphics, aMode, aGXYContext);
  }

  private void paintWithAntiAliasing(boolean aBodies, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // For example, a body pass uses antiAliasBodies and a label pass uses antiAliasLines. The
    // other flag is ignored.
    boolean antiAliased = aBodies && antiAliasBodies || !aBodies && antiAliasLines;
    // The returned value records the previous state so it can be restored after painting.
    Object unsetInfo = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliased);

    paintAll(aBodies, aGraphics, aMode, aGXYContext);

    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, unsetInfo);
  }

  private void paintAll(boolean aBodies, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The model reference is looked up again from the view's current world reference, so it
    // matches the updater built for that reference.
    ILcdModelReference modelReference = TLinXYGridLayerUtil.getModelReference(gridModel, aGXYContext.getGXYView().getXYWorldReference());
    // The current view scale, converted to model units, picks the registered scale range. A null
    // result leaves scaleRangeInfo null, and then paintGridData paints nothing, neither lines nor
    // labels.
    TLinScaleRangeInfo<TLinXYGridStyleTargetUtil.GridStyleTarget> scaleRange = styleSupport.getScaleRangeInfo(
        TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aGXYContext.getGXYView(), modelReference));
    TLinScaleRangeIdentifier<TLinXYGridStyleTargetUtil.GridStyleTarget> scaleRangeInfo = scaleRange == null ? null :
        new TLinScaleRangeIdentifier<TLinXYGridStyleTargetUtil.GridStyleTarget>(scaleRange.getMinScale(), scaleRange.getMaxScale(), scaleRange.getTypes());
    GeometryUpdater geometryUpdater = (GeometryUpdater) getGeometryUpdater(aGXYContext.getGXYView());
    for (TLinAdaptiveModel adaptiveModel : geometryUpdater.getModels()) {
      if (stopPainting) {
        break;
      }
      // Models that were cleared because they should not update are skipped.
      if (adaptiveModel.size() > 0) {
        // Each model gets its own wrapped context, which is passed down to the line and label
        // painting.
        ILcdGXYContext context = new AdaptiveGXYContextWrapper(aGXYContext, adaptiveModel);
        Enumeration elements = adaptiveModel.elements();
        while (elements.hasMoreElements()) {
          Object element = elements.nextElement();
          // Only grid data is expected in these models. Anything else fails loudly instead of
          // being skipped.
          if (!(element instanceof TLinXYGridData)) {
            throw new IllegalStateException("Unknown model element: " + element);
          }
          TLinXYGridData gridData = (TLinXYGridData) element;

          paintGridData(gridData, scaleRangeInfo, aBodies, aGraphics, aMode, context, modelReference);
        }
      }
    }
  }

  private void paintGridData(TLinXYGridData aGridData,
                             TLinScaleRangeIdentifier<TLinXYGridStyleTargetUtil.GridStyleTarget> aScaleRange,
                             boolean aBodies,
                             Graphics aGraphics,
                             int aMode,
                             ILcdGXYContext aGXYContext,
                             ILcdModelReference aModelReference) {
    if (aScaleRange == null) {
      return;
    }

    // The body pass draws every grid line, each styled by its geometry style target, and never
    // reaches the label code below.
    if (aBodies) {
      Collection<TLinXYGridLine> lines = aGridData.getGridLines();
      for (TLinXYGridLine line : lines) {
        if (stopPainting) {
          return;
        }
        TLinXYGridStyleTargetUtil.GridStyleTarget styleTarget = styleTargetUtil.getGeometryStyleTarget(line);
        labelPainter.paintLine(line, styleTarget, aGraphics, aMode, aGXYContext, aModelReference);
      }
      return;
    }

    // The label pass visits only the axes the target util supports, and for each of them every
    // configured level from index 0 to its level count.
    for (ELinGridAxis axis : ELinGridAxis.values()) {
      if (styleTargetUtil.hasAxis(axis)) {
        int levelCount = styleTargetUtil.getLevelCount(axis);
        for (int levelIndex = 0; levelIndex < levelCount; levelIndex++) {
          paintGridLevel(aGridData, levelIndex, axis, aScaleRange, aGraphics, aMode, aGXYContext, aModelReference);
        }
      }
    }
  }

  private void paintGridLevel(TLinXYGridData aGridData,
                              int aLevelIndex,
                              ELinGridAxis aAxis,
                              TLinScaleRangeIdentifier<TLinXYGridStyleTargetUtil.GridStyleTarget> aScaleRangeInfo,
                              Graphics aGraphics,
                              int aMode,
                              ILcdGXYContext aContext,
                              ILcdModelReference aModelReference) {
    // The level index is turned into a grid spacing. That spacing decides whether labels show at
    // this scale and which lines are selected.
    double level = styleTargetUtil.getSpacingForLevel(aLevelIndex, aAxis);
    if (!TLinXYGridLabelUtil.shouldPaintLabel(level, aAxis, aScaleRangeInfo, styleTargetUtil)) {
      return;
    }
    paintGridLines(aGridData, level, aAxis, aGraphics, aMode, aContext, aModelReference);
  }

  private void paintGridLines(TLinXYGridData aGridData,
                              double aGridLevel,
                              ELinGridAxis aAxis,
                              Graphics aGraphics,
                              int aMode,
                              ILcdGXYContext aContext,
                              ILcdModelReference aModelReference) {
    // Labels of X-axis lines are placed toward the west and all others toward the south.
    ELinCardinalDirection direction = aAxis == ELinGridAxis.X ? ELinCardinalDirection.W : ELinCardinalDirection.S;
    Collection<TLinXYGridLine> gridLines = aGridData.getGridLines(aGridLevel, true, aAxis);
    for (TLinXYGridLine gridLine : gridLines) {
      if (stopPainting) {
        break;
      }

      // The ID combines spacing, line coordinate and axis. It picks the label style target and is
      // the value the label painter formats into text.
      TLinXYGridLineSubLabelID sublabelID = new TLinXYGridLineSubLabelID(aGridLevel, gridLine.getLineCoordinate(), gridLine.getAxis());
      TLinXYGridStyleTargetUtil.GridStyleTarget labelType = TLinXYGridLabelUtil.getLabelStyleTarget(sublabelID, styleTargetUtil);
      labelPainter.paintLineLabels(gridLine, sublabelID, false, direction, labelType, aGraphics, aMode, aContext, aModelReference);
    }
  }

  /**
   * Passes the painter to the superclass, which hands it back as the first argument of
   * propertyChangeImpl.
   */
  private static class GridWorldReferenceListener extends ALcdWeakPropertyChangeListener {
    public GridWorldReferenceListener(GridPainter aGridPainter) {
      super(aGridPainter);
    }

    protected void onWorldReferenceChanged(GridPainter aToModify, PropertyChangeEvent evt) {
      // Only the XYWorldReference property matters. The view's updater is replaced so its models
      // are rebuilt for the new reference on the next paint; other property changes are ignored.
      if ("XYWorldReference".equals(evt.getPropertyName())) {
        ILcdGXYView view = (ILcdGXYView) evt.getSource();
        AdaptiveModelUpdater geometryUpdater = aToModify.createGeometryUpdater(view.getXYWorldReference());
        aToModify.geometryUpdaters.put(view, geometryUpdater);
      }
    }

    @Override
    protected void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      onWorldReferenceChanged((GridPainter) o, event);
    }
  }


  /**
   * Updates the grid's adaptive models for the current view: a model that should not update for the
   * clip and view is emptied, the others compute their data anew.
   */
  private static class GeometryUpdater extends AdaptiveModelUpdater {
    /**
     * The same list is read by paintAll through getModels, so updates here are what paintAll then
     * paints.
     */
    private final List<TLinAdaptiveModel> models;

    GeometryUpdater(List<TLinAdaptiveModel> aModels) {
      models = aModels;
    }

    List<TLinAdaptiveModel> getModels() {
      return models;
    }

    @Override
    protected void doUpdate(ILcdBounds aModelClip, ILcdGXYContext aContext) {
      // One view context wraps the GXY context and is shared by every model in this update.
      ILinViewContext viewContext = new TLinGXYViewContext(aContext);
      for (TLinAdaptiveModel adaptiveModel : models) {
        // A model that should not update for this clip and context is emptied so paintAll skips
        // it. The size check skips clearing a model that is already empty.
        if (!adaptiveModel.shouldUpdate(aModelClip, viewContext)) {
          if (adaptiveModel.size() != 0) {
            adaptiveModel.clear();
          }
        } else {
          adaptiveModel.update(viewContext);
        }
      }
    }
  }
}
