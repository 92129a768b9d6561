package com.luciad.view.lightspeed.painter.grid;

import com.luciad.internal.samples.lightspeed.grid.GridStyleDefaults;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.TLinAdaptiveStylerSupport;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfoUtil;
import com.luciad.internal.view.lightspeed.painter.grid.xy.XYGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.grid.xy.XYLabelProvider;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.xy.TLinXYGridLayerUtil;
import com.luciad.internal.view.map.xy.TLinXYGridModel;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * <p>This class follows the <a href="https://en.wikipedia.org/wiki/Builder_pattern">Builder pattern</a>
 * to create a pre-configured {@link ILspLayer} that is intended for rendering an XY grid.</p>
 * <p>XY grids are configured via a {@link TLspXYGridStyle}, which can be set
 * via the {@link TLspXYGridLayerBuilder#style(TLspXYGridStyle)} method.
 * If no style is set, a default style is used.</p>
 */
public class TLspXYGridLayerBuilder extends ALspLayerBuilder {

  /**
   * Listener attached to every label customizable style, so that each change to a label style is
   * validated for the LABEL representation right away instead of when painting.
   */
  private final PropertyChangeListener labelStyleListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The source is always a TLspCustomizableStyle, because this listener is only registered on
      // the label customizable styles in createLabelStyler.
      TLspCustomizableStyle customizableStyle = (TLspCustomizableStyle) evt.getSource();
      GridStyleInfoUtil.validateStyle(customizableStyle.getStyle(), ELinGridPaintRepresentation.LABEL);
    }
  };

  /**
   * Same check as the label listener, but the changed style must be valid for the BODY
   * representation.
   */
  private final PropertyChangeListener bodyStyleListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      TLspCustomizableStyle customizableStyle = (TLspCustomizableStyle) evt.getSource();
      GridStyleInfoUtil.validateStyle(customizableStyle.getStyle(), ELinGridPaintRepresentation.BODY);
    }
  };


  private static final String DEFAULT_LABEL = "XY Grid";

  /**
   * Null means "not set", in which case build() uses a default XY grid style.
   */
  private TLspXYGridStyle style = null;
  /**
   * Kept in step with overlayConstraints: the element at index i of each list belongs to the same
   * overlay.
   */
  private List<TLspXYGridOverlayLabelBuilder> overlayLabelBuilders = new ArrayList<>();
  private List<Object> overlayConstraints = new ArrayList<>();

  /**
   * Create a new builder.
   * However, you may want to use the static {@link #newBuilder()} method instead.
   */
  private TLspXYGridLayerBuilder() {
    // Starts the builder with a default layer name; a later call to label() replaces it.
    super.label(DEFAULT_LABEL);
  }

  /**
   * Create a new empty builder.
   *
   * @return a new empty builder
   */
  public static TLspXYGridLayerBuilder newBuilder() {
    return new TLspXYGridLayerBuilder();
  }

  /**
   * This utility method creates a new model.
   *
   * @return a new, empty model
   */
  public static ILcdModel createModel(String aModelName, ILcdModelReference aModelReference) {
    return TLinXYGridLayerUtil.createModel(aModelName, aModelReference);
  }

  /**
   * This utility method creates a new model.
   *
   * @return a new, empty model
   */
  public static ILcdModel createModel(String aModelName) {
    return TLinXYGridLayerUtil.createModel(aModelName);
  }

  /**
   * Configures the builder to create a layer that shows the data of the given model.
   * The model is typically created via the static {@link #createModel(java.lang.String, com.luciad.model.ILcdModelReference)} method.
   * However, if a default model reference is intended, the static {@link #createModel(java.lang.String)} method may be used.
   *
   * @param aModel The model to visualize on this layer.
   * @return this builder
   */
  @Override
  public TLspXYGridLayerBuilder model(ILcdModel aModel) {
    // Only models from createModel() pass this check, because build() casts the model to
    // TLinXYGridModel.
    if (!TLinXYGridLayerUtil.isValidModel(aModel)) {
      throw new IllegalArgumentException("Model must be created by this builder");
    }
    return (TLspXYGridLayerBuilder) super.model(aModel);
  }

  /**
   * Specifies the layer's name.
   *
   * @param aLabel the label of the layer.
   * @return this builder
   */
  @Override
  public TLspXYGridLayerBuilder label(String aLabel) {
    return (TLspXYGridLayerBuilder) super.label(aLabel);
  }

  /**
   * The layer type is fixed for grid layers, so this override always throws, whatever argument is
   * passed.
   */
  @Override
  public TLspXYGridLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    throw new UnsupportedOperationException("The layer type of XY grid layers can not be modified");
  }

  /**
   * Specifies the style to be used by this layer.
   *
   * @param aLayerStyle The new style for this layer.
   * @return this builder
   */
  @Override
  public TLspXYGridLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    return (TLspXYGridLayerBuilder) super.layerStyle(aLayerStyle);
  }

  /**
   * Sets the grid style that will be used to paint the body and the label of this layer.
   *
   * @param aXYGridStyle an instance of TLspXYGridStyle, which can be created via
   *                     {@link TLspXYGridStyle#newBuilder()}.
   * @return this builder
   * @see TLspXYGridOverlayLabelBuilder
   */
  public TLspXYGridLayerBuilder style(TLspXYGridStyle aXYGridStyle) {
    // Null is allowed and brings the default style back at build time.
    style = aXYGridStyle;
    return this;
  }

  /**
   * Adds a view overlay to the layer to be built.
   *
   * @param aOverlayLabelBuilder the overlay label builder that will be used to create the overlay.
   * @param aConstraint          the constraint of the overlay component
   *                             (see {@link TLspXYGridOverlayLabelBuilder#build()}).
   * @return this builder
   */
  public TLspXYGridLayerBuilder overlayLabel(TLspXYGridOverlayLabelBuilder aOverlayLabelBuilder, Object aConstraint) {
    // The given builder is copied, so later changes the caller makes to it do not affect this
    // layer's overlay.
    TLspXYGridOverlayLabelBuilder newOverlayLabelBuilder = TLspXYGridOverlayLabelBuilder.newBuilder();
    newOverlayLabelBuilder.all(aOverlayLabelBuilder);

    overlayLabelBuilders.add(newOverlayLabelBuilder);
    // Added right after its builder so both lists keep the same index for each overlay.
    overlayConstraints.add(aConstraint);
    return this;
  }

  ////////////////////////// Methods used to build the actual layer //////////////////////////

  @Override
  public ILspStyledLayer build() {
    ILcdModel model = getModel();
    if (model == null) {
      // Without a model, a new one is created so the layer still has a grid to paint.
      model = TLinXYGridLayerUtil.createModel();
    }

    // If the label was cleared to null, the model's display name is used instead.
    String label = getLabel() != null ? getLabel() : model.getModelDescriptor().getDisplayName();
    TLspLayer layer = new AbstractGridOverlayLayer<TLspXYGridOverlayLabelBuilder>(
        model, label,
        overlayLabelBuilders,
        overlayConstraints) {
      @Override
      protected JComponent createOverlayComponent(TLspXYGridOverlayLabelBuilder aOverlayLayerBuilder, ILspAWTView aView) {
        // A fresh copy is built for each view, so the stored builder stays free of view state and
        // can serve several views.
        TLspXYGridOverlayLabelBuilder builder = TLspXYGridOverlayLabelBuilder.newBuilder()
                                                                             .all(aOverlayLayerBuilder);
        builder.view(aView);
        return builder.build();
      }
    };
    // Painter synchronization is switched off for this layer.
    layer.setSynchronizePainters(false);

    // Prepare the style and styler support for the body and label representations
    TLspXYGridStyle style = this.style;
    if (style == null) {
      // Same fallback style as TLspXYGridOverlayLabelBuilder.build(), so the layer and its
      // overlays look alike when no style is given.
      style = GridStyleDefaults.applyDefaults(TLspXYGridStyle.newBuilder(), false)
                                 .build();
    }
    TLinXYGridModel gridModel = (TLinXYGridModel) model;
    // Called with no world reference; createStylerSupport may return null here, and bindStylers
    // later replaces the delegate once a reference is known.
    TLinAdaptiveStylerSupport stylerSupport = createStylerSupport(model, null, style);
    GridStyler bodyStyler = createBodyStyler(layer, style, stylerSupport);
    GridStyler labelStyler = createLabelStyler(layer, style, stylerSupport);

    // Rebuild the styler support whenever the view's world reference changes.
    if (gridModel.isSynchronizeWithView()) {
      // Only synchronized models follow the view; for other models the styler support built above
      // is kept for the life of the layer.
      bindStylers(layer, style, bodyStyler, labelStyler);
    }

    // The grid is only for display: it cannot be selected, edited or snapped to.
    layer.setSelectable(false);
    layer.setEditable(false);
    layer.setSnapTarget(false);
    layer.setLayerStyle(getLayerStyle());
    // A zero minimum size means grid lines are never skipped for being too small on screen.
    layer.setMinimumObjectSizeForPainting(0.0);

    return layer;
  }

  private void bindStylers(final TLspLayer aLayer, final TLspXYGridStyle aStyle, final GridStyler aBodyStyler, final GridStyler aLabelStyler) {
    aLayer.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The body and label stylers share one new styler support, so their geometry and labels
        // stay consistent after the view's reference changes.
        if ("ViewXYZWorldReference".equals(evt.getPropertyName())) {
          ILcdXYZWorldReference reference = (ILcdXYZWorldReference) evt.getNewValue();
          // The result may be null when no model reference can be derived for this world
          // reference.
          TLinAdaptiveStylerSupport stylerSupport = createStylerSupport(aLayer.getModel(), reference, aStyle);
          aBodyStyler.setDelegate(stylerSupport);
          aLabelStyler.setDelegate(stylerSupport);
        }
      }
    });
  }

  /**
   * Creates a labeled styler support object based on the contents of the XY grid style
   */
  private TLinAdaptiveStylerSupport createStylerSupport(ILcdModel aModel, ILcdXYZWorldReference aWorldReference, TLspXYGridStyle aStyle) {
    // Throws ClassCastException unless the model came from TLinXYGridLayerUtil.
    TLinXYGridModel gridModel = (TLinXYGridModel) aModel;
    ILcdBounds modelBounds = TLinXYGridLayerUtil.getModelBounds(gridModel, aWorldReference);
    ILcdModelReference modelReference = TLinXYGridLayerUtil.getModelReference(gridModel, aWorldReference);
    // Returns null when no model reference is available; the stylers are then handed a null
    // delegate.
    if (modelReference == null) {
      return null;
    }

    // Prepare all required utilities, based on the given XY grid style.
    TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridStyleInfo> styleSupport = createStyleSupport(aStyle);
    TLinXYGridStyleTargetUtil styleProviderUtil = aStyle.getTargetUtil();
    ILinAdaptiveGeometryProvider gridGeometryProvider = new XYGeometryProvider(styleSupport, styleProviderUtil);
    ILinAdaptiveLabelProvider gridLabelProvider = new XYLabelProvider(styleSupport, styleProviderUtil);
    ILcdBounds clampBounds = aStyle.getClampBounds();
    Collection<ILinAdaptiveDataProvider> gridDataProviders = TLinXYGridLayerUtil.createGridDataProviders(
        modelReference, modelBounds, styleSupport, styleProviderUtil, clampBounds, false);
    // Factor passed to the adaptive styler support for growing the bounds it works on.
    double boundsIncrementFactor = 0.5;

    return new TLinAdaptiveStylerSupport(
        gridDataProviders, gridGeometryProvider, gridLabelProvider,
        boundsIncrementFactor, modelReference
    );
  }

  private GridStyler createBodyStyler(TLspLayer aLayer, TLspXYGridStyle aStyle, TLinAdaptiveStylerSupport aStyler) {
    // A listener is added on every build, and the styles belong to the grid style object, so
    // reusing one style for several layers adds a listener each time.
    Collection<TLspCustomizableStyle> bodyCustomizableStyles = aStyle.customizableStylesFor(ELinGridPaintRepresentation.BODY);
    for (TLspCustomizableStyle customizableStyle : bodyCustomizableStyles) {
      customizableStyle.addPropertyChangeListener(bodyStyleListener);
    }
    GridStyler bodyStyler = new GridStyler(aStyler, bodyCustomizableStyles);
    TLspShapePainter bodyPainter = new GridShapePainter();
    bodyPainter.setStyler(TLspPaintState.REGULAR, bodyStyler);
    // Only the REGULAR state is styled; a null styler leaves SELECTED and EDITED unpainted, which
    // fits a layer that cannot be selected or edited.
    bodyPainter.setStyler(TLspPaintState.SELECTED, null); // Disable all other paint states
    bodyPainter.setStyler(TLspPaintState.EDITED, null);
    aLayer.setPainter(TLspPaintRepresentation.BODY, bodyPainter);
    return bodyStyler;
  }

  private GridStyler createLabelStyler(TLspLayer aLayer, TLspXYGridStyle aStyle, TLinAdaptiveStylerSupport aStyler) {
    Collection<TLspCustomizableStyle> labelCustomizableStyles = aStyle.customizableStylesFor(ELinGridPaintRepresentation.LABEL);
    for (TLspCustomizableStyle customizableStyle : labelCustomizableStyles) {
      customizableStyle.addPropertyChangeListener(labelStyleListener);
    }
    GridStyler labelStyler = new GridStyler(aStyler, labelCustomizableStyles);
    TLspLabelPainter labelPainter = new TLspLabelPainter();
    // No fade-in, so grid labels appear and disappear at once when the scale range changes.
    labelPainter.setDefaultOpacityFadeDuration(0);
    labelPainter.setStyler(TLspPaintState.REGULAR, labelStyler);
    labelPainter.setStyler(TLspPaintState.SELECTED, null); // Disable all other paint states
    labelPainter.setStyler(TLspPaintState.EDITED, null);
    aLayer.setPainter(TLspPaintRepresentation.LABEL, labelPainter);
    // Labels are visible by default.
    aLayer.setVisible(TLspPaintRepresentation.LABEL, true);
    return labelStyler;
  }

  /**
   * Initializes a {@code TLinScaleBasedStyleSupport} with the correct style information based on
   * the provided {@code TLspXYGridStyle}.
   *
   * @param aXYGridStyle The {@code TLspXYGridStyle} that describes how each representation should be painted at different scale ranges.
   * @return A style support object that is ready for use by the library.
   */
  static TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridStyleInfo> createStyleSupport(TLspXYGridStyle aXYGridStyle) {
    // Gets its next style target from the style's target utility, so the order in which scale
    // targets fall back follows the style.
    TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridStyleInfo> styleSupport = new TLinScaleBasedStyleSupport<TLinXYGridStyleTargetUtil.GridStyleTarget, GridStyleInfo>() {
      @Override
      protected TLinXYGridStyleTargetUtil.GridStyleTarget getNextType(TLinXYGridStyleTargetUtil.GridStyleTarget aStyleTarget) {
        return aXYGridStyle.getTargetUtil().getNextStyleTarget(aStyleTarget);
      }
    };

    // Initialize the ranges that rely on the style interval information.
    Map<TLinXYGridStyleTargetUtil.GridStyleTarget, Map<ILcdInterval, GridStyleInfo>> info = aXYGridStyle.getIntervalInfos();
    for (Map.Entry<TLinXYGridStyleTargetUtil.GridStyleTarget, Map<ILcdInterval, GridStyleInfo>> entry : info.entrySet()) {
      TLinXYGridStyleTargetUtil.GridStyleTarget styleTarget = entry.getKey();
      Map<ILcdInterval, GridStyleInfo> intervalMap = entry.getValue();
      // A target with no intervals gets one default style that covers every scale from 0 to
      // Double.MAX_VALUE.
      if (intervalMap.isEmpty()) {
        // This style target did not have any specific styles available. It will be styled by the default style.
        GridStyleInfo intervalInfo = createDefaultStyleInfo();
        GridStyleInfoUtil.initializeStyleInfo(styleTarget, intervalInfo);
        styleSupport.addStyleInfo(styleTarget, new TLcdInterval(0, Double.MAX_VALUE), intervalInfo);
      } else {
        for (Map.Entry<ILcdInterval, GridStyleInfo> intervalEntry : intervalMap.entrySet()) {
          ILcdInterval interval = intervalEntry.getKey();
          GridStyleInfo styleInfo = intervalEntry.getValue();
          // A null entry is replaced by the default style info, and its interval is still
          // registered.
          if (styleInfo == null) {
            styleInfo = createDefaultStyleInfo();
          }
          // Only style info that needs it is initialized, so style info that is already set up is
          // kept as is.
          if (styleInfo.needsInitialization()) {
            GridStyleInfoUtil.initializeStyleInfo(styleTarget, styleInfo);
          }
          styleSupport.addStyleInfo(styleTarget, interval, styleInfo);
        }
      }
    }
    return styleSupport;
  }

  //////////////////////////////////////// Utility methods ////////////////////////////////////////

  /**
   * Creates a default style info.
   */
  private static GridStyleInfo createDefaultStyleInfo() {
    // Each call returns a new instance, so initializing one never changes another.
    return new GridStyleInfo(GridStyleDefaults.DEFAULTS.newSettings());
  }

}
