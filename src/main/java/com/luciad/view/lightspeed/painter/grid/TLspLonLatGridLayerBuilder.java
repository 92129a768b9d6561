package com.luciad.view.lightspeed.painter.grid;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.painter.grid.lonlat.LonLatGridAdaptiveModel;
import com.luciad.internal.view.lightspeed.painter.grid.lonlat.LonLatGridDataProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Builder which makes a grid layer, also known as a longitude latitude grid.
 * This grid changes adaptively, based on the zoom level.
 * <p>
 * This builder contains
 * <ul>
 *   <li>an {@link com.luciad.internal.view.lightspeed.painter.grid.lonlat.LonLatGridAdaptiveModel LonLatGridAdaptiveModel} as default model,</li>
 *   <li>a {@link com.luciad.view.lightspeed.painter.shape.TLspShapePainter TLspShapePainter} with a {@link TLspLonLatGridStyler} as painter for the {@link com.luciad.view.lightspeed.layer.TLspPaintRepresentation#BODY body paint representation},</li>
 *   <li>a {@link com.luciad.view.lightspeed.painter.label.TLspLabelPainter TLspLabelPainter} with a {@link TLspLonLatGridStyler} as painter for the {@link com.luciad.view.lightspeed.layer.TLspPaintRepresentation#LABEL label paint representation}.</li>
 * </ul>
 * <p>
 * The user can provide all previously mentioned components.
 * <p>
 * Use {@link #newBuilder()} to create a new instance of this builder.
 */
public class TLspLonLatGridLayerBuilder extends ALspLayerBuilder {

  /**
   * Name to be used as model ID and display name of the models created by {@link #build()}.
   */
  public static final String GRID_TYPE_NAME = "Grid";

  // By default, use the entire globe
  private static final TLcdLonLatHeightBounds defaultBounds = new TLcdLonLatHeightBounds(-180, -90, 0, 360.0, 180, 0);

  private final Map<TLspPaintState, ILspStyler> bodyStylers = new HashMap<>();
  private final Map<TLspPaintState, ILspStyler> labelStylers = new HashMap<>();

  // Set-up as needed
  private Collection<LonLatGridDataProvider.ScaleRange> spacingRanges = null;

  /**
   * Both maps start with a REGULAR styler, so a plain build() paints both lines and labels.
   */
  protected TLspLonLatGridLayerBuilder() {
    bodyStyler(TLspPaintState.REGULAR, new TLspLonLatGridStyler());
    labelStyler(TLspPaintState.REGULAR, new TLspLonLatGridStyler());
  }

  /**
   * Returns the default instance of this builder.
   *
   * @return A new instance of this builder.
   */
  public static TLspLonLatGridLayerBuilder newBuilder() {
    return new TLspLonLatGridLayerBuilder();
  }

  /**
   * Creates a new grid model with the provided name.
   * It's also used as the model ID.
   *
   * @param aModelName Id and name for the model to create.
   * @return A new grid model.
   */
  public static ILcdModel createModel(String aModelName) {
    // The given name serves as the model ID and display name, while the type name is always
    // GRID_TYPE_NAME. The model uses the default ranges and the whole-globe bounds.
    TLcdModelDescriptor descriptor = new TLcdModelDescriptor(aModelName, GRID_TYPE_NAME, aModelName);
    TLcdGeodeticReference modelReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    return new LonLatGridAdaptiveModel(descriptor, new LonLatGridDataProvider(modelReference, defaultBounds, LonLatGridDataProvider.createScaleRanges()));
  }

  /**
   * Specify the styler of the body for an {@link TLspPaintState}.
   * <p>
   * The default styler is a {@link TLspLonLatGridStyler}.
   * <p>
   * Note that when there are multiple <code>aStyler</code> calls for the same {@link TLspPaintState},
   * only the last one will apply.
   *
   * @param aPaintState the paint state to associate the <code>aStyler</code> to.
   * @param aBodyStyler the styler to associate to the <code>aPaintState</code>.
   * @return this builder.
   */
  public TLspLonLatGridLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aBodyStyler) {
    // A null styler removes the mapping for that paint state, so that state gets no styler from
    // this builder. Passing null for REGULAR drops the default styler.
    if (aBodyStyler == null) {
      bodyStylers.remove(aPaintState);
    } else {
      bodyStylers.put(aPaintState, aBodyStyler);
    }
    return this;
  }

  /**
   * Specify the styler of the label for an {@link TLspPaintState}.
   * <p>
   * The default styler is a {@link TLspLonLatGridStyler}.
   * <p>
   * Note that when there are multiple <code>aStyler</code> calls for the same {@link TLspPaintState},
   * only the last one will apply.
   *
   * @param aPaintState the paint state to associate the <code>aStyler</code> to.
   * @param aLabelStyler the styler to associate to the <code>aPaintState</code>.
   * @return this builder.
   */
  public TLspLonLatGridLayerBuilder labelStyler(TLspPaintState aPaintState, ILspStyler aLabelStyler) {
    if (aLabelStyler == null) {
      labelStylers.remove(aPaintState);
    } else {
      labelStylers.put(aPaintState, aLabelStyler);
    }
    return this;
  }

  /**
   * <p>Add an acceptable spacing to use when the map has an acceptable scale.</p>
   *
   * @param aMinimumScale Minimum scale to accept.
   * @param aSpacing Spacing between the lines.
   * @return The current builder
   */
  public TLspLonLatGridLayerBuilder spacingRange(double aMinimumScale, double aSpacing) {
    // Set-up additional scale ranges
    if (spacingRanges == null) {
      spacingRanges = new ArrayList<>();
    }

    // Ranges accumulate and are never replaced; once any range is added, the default ranges from
    // createScaleRanges are not used in build().
    spacingRanges.add(new LonLatGridDataProvider.ScaleRange(aMinimumScale, aSpacing));

    return this;
  }

  @Override
  public ILspLayer build() {
    // Set-up grid model
    ILcdModel model = getModel();

    // Spacing ranges are only used when the builder creates the model; a model passed to model()
    // keeps its own ranges.
    if (model == null) {
      if (spacingRanges == null) {
        // Use default ranges
        spacingRanges = LonLatGridDataProvider.createScaleRanges();
      }

      // The descriptor uses GRID_TYPE_NAME as the ID, type name and display name, so the layer
      // label falls back to that name.
      TLcdModelDescriptor descriptor = new TLcdModelDescriptor(GRID_TYPE_NAME, GRID_TYPE_NAME, GRID_TYPE_NAME);
      TLcdGeodeticReference modelReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
      model = new LonLatGridAdaptiveModel(descriptor, new LonLatGridDataProvider(modelReference, defaultBounds, spacingRanges));
    }

    //Set up layer label
    String label = getLabel() != null ? getLabel() : model.getModelDescriptor().getDisplayName();

    // Configure a layer for grid rendering
    TLspLayer layer = createLayer(model, label);
    // Painters are not synchronized with each other because body and labels are painted in
    // different passes.
    layer.setSynchronizePainters(false);
    // A zero minimum size keeps thin grid lines from being culled as too small to paint.
    layer.setMinimumObjectSizeForPainting(0);

    // Configure the grid model painting
    TLspShapePainter bodyPainter = new GridBodyPainter();
    for (Map.Entry<TLspPaintState, ILspStyler> entry : bodyStylers.entrySet()) {
      bodyPainter.setStyler(entry.getKey(), entry.getValue());
    }

    layer.setPainter(TLspPaintRepresentation.BODY, bodyPainter);

    //Set up label painter and stylers
    if (!labelStylers.isEmpty()) {
      // Labels are painted only in the opaque, non-draping pass, the complement of the body
      // painter's pass, so they are not draped onto the terrain.
      TLspLabelPainter labelPainter = new TLspLabelPainter() {
        @Override
        public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aMode, TLspContext aContext) {
          // We only want to paint the grid labels in the opaque, non-draping pass
          return aMode.getPaintOpacity() == TLspPaintPhase.PaintOpacity.TRANSPARENT || aMode.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING ?
                 TLspPaintProgress.COMPLETE :
                 super.paintObjects(aGLDrawable, aPaintGroups, aMode, aContext);
        }
      };

      // Avoid transparency when "fading" in the label painter, because it is only paint in the non-draping, opaque pass
      labelPainter.setDefaultOpacityFadeDuration(0L);

      // The styler maps are read at build time, so stylers set after build() do not affect layers
      // built earlier.
      for (Map.Entry<TLspPaintState, ILspStyler> entry : labelStylers.entrySet()) {
        labelPainter.setStyler(entry.getKey(), entry.getValue());
      }
      layer.setPainter(TLspPaintRepresentation.LABEL, labelPainter);
      layer.setVisible(TLspPaintRepresentation.LABEL, true);
    }

    // The grid is view decoration, so it takes no part in selection, editing or snapping.
    layer.setSelectable(false);
    layer.setEditable(false);
    layer.setSnapTarget(false);

    layer.setLayerStyle(getLayerStyle());
    return layer;
  }

  @Override
  public TLspLonLatGridLayerBuilder model(ILcdModel aModel) {
    // Only LonLatGridAdaptiveModel is accepted because GridLayer casts the model to that type when
    // painting and when views register. A null model fails this check as well.
    if (!(aModel instanceof LonLatGridAdaptiveModel)) {
      throw new IllegalArgumentException("Model must be created by this builder, not a " + aModel);
    }
    return (TLspLonLatGridLayerBuilder) super.model(aModel);
  }

  @Override
  public TLspLonLatGridLayerBuilder label(String aLabel) {
    return (TLspLonLatGridLayerBuilder) super.label(aLabel);
  }

  @Override
  public TLspLonLatGridLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    return (TLspLonLatGridLayerBuilder) super.layerType(aLayerType);
  }

  @Override
  public TLspLonLatGridLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    return (TLspLonLatGridLayerBuilder) super.layerStyle(aLayerStyle);
  }

  /**
   * Grid lines are painted only in the opaque draping pass, so they are drawn onto the terrain;
   * every other pass reports COMPLETE at once. The label painter does the opposite, so lines and
   * labels never share a pass.
   */
  /**
   * Creates the layer that build() configures: a layer that updates its grid model for each view it
   * paints in. Grid builders of this package that add view overlays give a subclass of it.
   */
  TLspLayer createLayer(ILcdModel aModel, String aLabel) {
    return new GridLayer(aModel, aLabel);
  }

  private static class GridBodyPainter extends TLspShapePainter {

    @Override
    public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aMode, TLspContext aContext) {
      // We only want to paint the grid lines in the opaque, draping pass
      return aMode.getPaintOpacity() == TLspPaintPhase.PaintOpacity.TRANSPARENT || aMode.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING ?
             TLspPaintProgress.COMPLETE :
             super.paintObjects(aGLDrawable, aPaintGroups, aMode, aContext);
    }
  }

  /**
   * Layer whose model is refreshed from the current view before painting; relies on the model
   * being a LonLatGridAdaptiveModel, which model() enforces and build() creates otherwise.
   */
  static class GridLayer extends TLspLayer {

    GridLayer(ILcdModel aModel, String aLabel) {
      super(aModel, aLabel);
    }

    @Override
    public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aMode, TLspPaintRepresentationState aPaintRepresentationState, ILspView aView) {
      // Update the model adaptively based on the view situation
      if (isVisible() &&
          !(aView instanceof DrapingViewWrapper) &&
          aPaintRepresentationState == TLspPaintRepresentationState.REGULAR_BODY &&
          aMode.getPaintOpacity() != TLspPaintPhase.PaintOpacity.TRANSPARENT) {
        // The cast holds because model() rejects any other model type and build() only creates
        // this type.
        LonLatGridAdaptiveModel gridModel = (LonLatGridAdaptiveModel) getModel();
        TLspContext context = new TLspContext(this, aView);
        gridModel.update(new TLinLspViewContext(context));
      }

      // The update runs at most once per frame: only for the regular body, only for
      // non-transparent passes, and never for the draping wrapper view, so the model is not
      // rebuilt for every pass.
      return super.paint(aGLDrawable, aMode, aPaintRepresentationState, aView);
    }

    @Override
    public void registerView(ILspView aView) {
      // The grid model also tracks views, so it is told about a view after the layer registers it
      // and after the layer unregisters it.
      super.registerView(aView);
      LonLatGridAdaptiveModel gridModel = (LonLatGridAdaptiveModel) getModel();
      gridModel.registerView(aView);
    }

    @Override
    public void unregisterView(ILspView aView) {
      super.unregisterView(aView);
      LonLatGridAdaptiveModel gridModel = (LonLatGridAdaptiveModel) getModel();
      gridModel.unregisterView(aView);
    }
  }
}
