package com.luciad.view.lightspeed.painter.grid.gars;

import com.luciad.internal.samples.gxy.grid.gars.GARSGrid;
import com.luciad.internal.samples.lightspeed.grid.gars.GARSGridStyles;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.TLinAdaptiveStylerSupport;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridDrapedShapePainter;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridLayerWithOverlay;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridStylerWrapper;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleUtil;
import com.luciad.internal.view.lightspeed.painter.grid.gars.GARSGridLabelProvider;
import com.luciad.internal.view.lightspeed.painter.grid.gars.GARSGridStyleProvider;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.gars.TLinGARSGridLayerUtil;
import com.luciad.internal.view.map.gars.TLinGARSGridStyleTargetProvider;
import com.luciad.internal.view.map.gars.TLinGARSGridStyleTargetProvider.GridStyleTarget;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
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
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * <p>Builder for Lightspeed layers which display a GARS grid.</p>
 *
 * <p>If no model is passed to the builder, a default GARS grid model is created.
 * A model passed to the builder must have been created by {@link #createModel(String)}.</p>
 */
public class TLspGARSGridLayerBuilder extends ALspLayerBuilder {

  /**
   * Validation runs on every property change of a label style, so a style that is invalid for
   * labels fails at the moment it is set on a live layer.
   */
  private final PropertyChangeListener labelStyleListener = evt -> {
    TLspCustomizableStyle customizableStyle = (TLspCustomizableStyle) evt.getSource();
    TLinGridStyleUtil.validateStyle(customizableStyle.getStyle(), ELinGridPaintRepresentation.LABEL);
  };

  private final PropertyChangeListener bodyStyleListener = evt -> {
    TLspCustomizableStyle customizableStyle = (TLspCustomizableStyle) evt.getSource();
    TLinGridStyleUtil.validateStyle(customizableStyle.getStyle(), ELinGridPaintRepresentation.BODY);
  };

  private static final String DEFAULT_LABEL = "GARS Grid";

  private TLspGARSGridStyle gridStyle = null;
  private final List<TLspGARSGridOverlayLabelBuilder> overlayLabelBuilders = new ArrayList<>();
  /**
   * Kept parallel to overlayLabelBuilders: the entry at index i is the constraint for the overlay
   * builder at index i, so both lists must always grow together.
   */
  private final List<Object> overlayConstraints = new ArrayList<>();

  private TLspGARSGridLayerBuilder() {
    // Set through super so that a label is present even when the caller never sets one.
    super.label(DEFAULT_LABEL);
  }

  /**
   * Creates a new empty builder for a GARS grid layer.
   *
   * @return A new {@link TLspGARSGridLayerBuilder} instance
   */
  public static TLspGARSGridLayerBuilder newBuilder() {
    return new TLspGARSGridLayerBuilder();
  }

  /**
   * Create a model for the GARS grid layer.
   *
   * @param aModelName The name to assign to the model.
   */
  public static ILcdModel createModel(String aModelName) {
    return TLinGARSGridLayerUtil.createModel(aModelName);
  }

  @Override
  public TLspGARSGridLayerBuilder model(ILcdModel aModel) {
    // Only models produced by createModel are accepted, because the styler later looks for the
    // grid object inside the model.
    if (!TLinGARSGridLayerUtil.isValidModel(aModel)) {
      throw new IllegalArgumentException("Model must be created by this builder");
    }
    return (TLspGARSGridLayerBuilder) super.model(aModel);
  }

  @Override
  public TLspGARSGridLayerBuilder label(String aLabel) {
    return (TLspGARSGridLayerBuilder) super.label(aLabel);
  }

  @Override
  public TLspGARSGridLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    // Always throws, so the layer type stays fixed for grid layers.
    throw new UnsupportedOperationException("The layer type of GARS grid layers can not be modified");
  }

  @Override
  public TLspGARSGridLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    return (TLspGARSGridLayerBuilder) super.layerStyle(aLayerStyle);
  }

  /**
   * <p>Style the GARS grid.</p>
   * <p>If no style is provided, a default style is used.</p>
   *
   * @param aGARSGridStyle The style to use.
   *
   * @return {@code this}
   */
  public TLspGARSGridLayerBuilder style(TLspGARSGridStyle aGARSGridStyle) {
    gridStyle = aGARSGridStyle;
    return this;
  }

  /**
   * Add an overlay to the grid.
   * A copy of the given builder is stored.
   *
   * @param aOverlayLabelBuilder A builder which defines the overlay data
   * @param aConstraint          The constraint of the overlay component
   *
   * @return {@code this}
   */
  @SuppressWarnings("unchecked")
  public TLspGARSGridLayerBuilder overlayLabel(TLspGARSGridOverlayLabelBuilder aOverlayLabelBuilder, Object aConstraint) {
    // Copied into a fresh builder, so later changes to the caller's builder do not alter the
    // overlay.
    TLspGARSGridOverlayLabelBuilder newOverlayLabelBuilder = TLspGARSGridOverlayLabelBuilder.newBuilder();
    newOverlayLabelBuilder.all(aOverlayLabelBuilder);

    overlayLabelBuilders.add(newOverlayLabelBuilder);
    overlayConstraints.add(aConstraint);

    return this;
  }

  /**
   * Instantiates the configured, styled GARS grid layer.
   * <p>If the builder does not have a model, a layer with a default model will be created.</p>
   * <p>If the builder does not have a label, the model's display name will be used for the layer label.</p>
   *
   * @return a styled GARS grid layer, based on the current builder state
   */
  @Override
  public ILspStyledLayer build() {
    ILcdModel model = getModel();
    if (model == null) {
      model = TLinGARSGridLayerUtil.createModel();
    }

    // A label set explicitly wins; otherwise the model's display name is used.
    String label = getLabel() != null ? getLabel() : model.getModelDescriptor().getDisplayName();

    // Create layer, which is adaptive
    TLspLayer layer = new TLinGridLayerWithOverlay<TLspGARSGridOverlayLabelBuilder>(model, label, overlayLabelBuilders, overlayConstraints) {
      @Override
      protected JComponent getOverlayComponent(TLspGARSGridOverlayLabelBuilder aOverlayLayerBuilder, ILspAWTView aView) {
        // The stored builder is reused for each view, so its view is replaced on every call.
        aOverlayLayerBuilder.view(aView);
        return aOverlayLayerBuilder.build();
      }
    };

    // A zero minimum size keeps the painters from dropping grid cells that are small on screen.
    layer.setMinimumObjectSizeForPainting(0.0);
    layer.setSynchronizePainters(false);

    // The default style is built fresh on every build when none was given, so separate layers
    // never share one default style instance.
    TLspGARSGridStyle style = gridStyle;
    if (style == null) {
      style = GARSGridStyles.applyStyle(TLspGARSGridStyle.newBuilder(), GARSGridStyles.Variant.DEFAULT).build();
    }

    // create adaptive styler
    TLinAdaptiveStylerSupport styler = createStyler(model, style);

    // add body painter
    installBodyPainter(layer, style, styler);

    // add label painter
    installLabelPainter(layer, style, styler);

    // do not allow selection or editing
    layer.setSelectable(false);
    layer.setEditable(false);
    layer.setSnapTarget(false);

    // set optionally the layer style
    layer.setLayerStyle(getLayerStyle());

    // The layer is expected to implement the styled layer interface, otherwise this cast fails at
    // runtime.
    return (ILspStyledLayer) layer;
  }

  /**
   * Every provider gets the same style support and target provider, so geometry, labels and data
   * agree on targets and scale ranges.
   */
  private TLinAdaptiveStylerSupport createStyler(ILcdModel aModel, TLspGARSGridStyle aStyle) {
    TLinScaleBasedStyleSupport<GridStyleTarget, TLinGridStyleInfo> styleSupport = createStyleSupport(aStyle);

    // Get provider for style targets
    TLinGARSGridStyleTargetProvider styleTargetProvider = aStyle.getStyleTargetProvider();

    // used for grid geometry in model reference
    ILinAdaptiveGeometryProvider<GridStyleTarget> gridGeometryProvider = new GARSGridStyleProvider(styleSupport, styleTargetProvider);

    // the grid object contained in the model
    GARSGrid grid = (GARSGrid) aModel.query(ILcdModel.all())
                .filter(e -> e instanceof GARSGrid)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("The GARS model does not contain a grid"));

    // used for labels along the grid lines
    ILinAdaptiveLabelProvider gridLabelProvider = new GARSGridLabelProvider(styleSupport, styleTargetProvider);

    ILcdGeoReference modelReference = (ILcdGeoReference) aModel.getModelReference();

    Collection<ILinAdaptiveDataProvider<TLinScaleRangeIdentifier<GridStyleTarget>>> gridDataProviders = TLinGARSGridLayerUtil.createGridDataProviders(
        grid, aModel.getModelReference(), styleSupport, styleTargetProvider, false
    );

    // configure the support for the required geometries
    double boundsIncrementFactor = 0.5;
    return new TLinAdaptiveStylerSupport(
        gridDataProviders,
        gridGeometryProvider,
        gridLabelProvider,
        boundsIncrementFactor,
        new TLcdGeodeticReference(modelReference.getGeodeticDatum())
    );
  }

  private void installBodyPainter(TLspLayer aLayer, TLspGARSGridStyle aStyle, TLinAdaptiveStylerSupport aStyler) {
    // a lightspeed shape painter is added to the layer
    Collection<TLspCustomizableStyle> bodyCustomizableStyles = aStyle.getCustomizableStyles(ELinGridPaintRepresentation.BODY);
    // Listeners are attached to the style's own customizable style instances, so layers built from
    // the same style all validate changes to them.
    for (TLspCustomizableStyle customizableStyle : bodyCustomizableStyles) {
      customizableStyle.addPropertyChangeListener(bodyStyleListener);
    }
    ILspStyler bodyStyler = new TLinGridStylerWrapper(aStyler, bodyCustomizableStyles);
    TLspShapePainter bodyPainter = new TLinGridDrapedShapePainter();
    bodyPainter.setStyler(TLspPaintState.REGULAR, bodyStyler);
    // Only the regular state is styled; selected and edited states get null stylers, which fits
    // the layer being neither selectable nor editable.
    bodyPainter.setStyler(TLspPaintState.SELECTED, null);
    bodyPainter.setStyler(TLspPaintState.EDITED, null);
    aLayer.setPainter(TLspPaintRepresentation.BODY, bodyPainter);
  }

  private void installLabelPainter(TLspLayer aLayer, TLspGARSGridStyle aStyle, TLinAdaptiveStylerSupport aStyler) {
    Collection<TLspCustomizableStyle> labelCustomizableStyles = aStyle.getCustomizableStyles(ELinGridPaintRepresentation.LABEL);
    for (TLspCustomizableStyle customizableStyle : labelCustomizableStyles) {
      customizableStyle.addPropertyChangeListener(labelStyleListener);
    }
    ILspStyler labelStyler = new TLinGridStylerWrapper(aStyler, labelCustomizableStyles);
    TLspLabelPainter labelPainter = new TLspLabelPainter();
    // A fade duration of zero makes labels appear and vanish at once as scales change.
    labelPainter.setDefaultOpacityFadeDuration(0L);
    labelPainter.setStyler(TLspPaintState.REGULAR, labelStyler);
    labelPainter.setStyler(TLspPaintState.SELECTED, null);
    labelPainter.setStyler(TLspPaintState.EDITED, null);
    aLayer.setPainter(TLspPaintRepresentation.LABEL, labelPainter);
    aLayer.setVisible(TLspPaintRepresentation.LABEL, true);
  }

  /**
   * Creates a {@link TLinScaleBasedStyleSupport}, to which needed styles are added.
   * The expected style infos are not necessarily styled themselves.
   *
   * @param aGARSGridStyle The style holding the {@link TLinGridStyleInfo}s for each {@link GridStyleTarget}
   */
  static TLinScaleBasedStyleSupport<GridStyleTarget, TLinGridStyleInfo> createStyleSupport(TLspGARSGridStyle aGARSGridStyle) {
    // When a target has no info at some scale, the style support turns to the next target from the
    // provider.
    TLinScaleBasedStyleSupport<GridStyleTarget, TLinGridStyleInfo> styleSupport = new TLinScaleBasedStyleSupport<GridStyleTarget, TLinGridStyleInfo>(createDefaultStyleInfo()) {
      @Override
      protected GridStyleTarget getNextStyleTarget(GridStyleTarget aStyleTarget) {
        return aGARSGridStyle.getStyleTargetProvider().getNextStyleTarget(aStyleTarget);
      }
    };

    Map<GridStyleTarget, Map<ILcdInterval, TLinGridStyleInfo>> info = aGARSGridStyle.getInfo();
    for (Map.Entry<GridStyleTarget, Map<ILcdInterval, TLinGridStyleInfo>> entry : info.entrySet()) {
      GridStyleTarget styleTarget = entry.getKey();
      Map<ILcdInterval, TLinGridStyleInfo> intervalMap = entry.getValue();
      // if no intervals are present, a default style info is used for all scales
      if (intervalMap.isEmpty()) {
        TLinGridStyleInfo intervalInfo = createDefaultStyleInfo();
        TLinGridStyleUtil.createDefaultStyles(styleTarget, intervalInfo);

        styleSupport.addStyleInfo(styleTarget, new TLcdInterval(0, Double.MAX_VALUE), intervalInfo);
        continue;
      }

      for (Map.Entry<ILcdInterval, TLinGridStyleInfo> intervalEntry : intervalMap.entrySet()) {
        ILcdInterval interval = intervalEntry.getKey();
        TLinGridStyleInfo styleInfo = intervalEntry.getValue();
        // A null info is replaced by a default one and then receives default styles, since a new
        // default info is expected to ask for them.
        if (styleInfo == null) {
          styleInfo = createDefaultStyleInfo();
        }
        if (styleInfo.isUseDefaultStyles()) {
          TLinGridStyleUtil.createDefaultStyles(styleTarget, styleInfo);
        }

        styleSupport.addStyleInfo(styleTarget, interval, styleInfo);
      }
    }

    return styleSupport;
  }

  /**
   * A new instance on every call, so style infos are never shared between targets.
   */
  private static TLinGridStyleInfo createDefaultStyleInfo() {
    return new TLinGridStyleInfo(ELinGridLabelLinePosition.ABOVE_OR_LEFT);
  }
}
