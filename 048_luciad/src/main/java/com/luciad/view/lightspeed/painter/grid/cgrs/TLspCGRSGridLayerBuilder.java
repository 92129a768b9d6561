/*
 * Assembles a Lightspeed layer that paints a CGRS grid and optional overlay labels, starting from
 * a model that holds a CGRSGrid, a grid style and layer settings. A caller gets a builder from
 * newBuilder, sets options with the fluent methods, then calls build, which uses a default model
 * and a default style when none were set. build creates the layer and derives one adaptive styler
 * from the style and the grid in the model. It installs a body painter and a label painter, and
 * both share that styler. Overlay label builders are stored as copies, with their constraints, in
 * two parallel lists; they get the layer's model at build time and again whenever the layer's
 * model is replaced.
 */
package com.luciad.view.lightspeed.painter.grid.cgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.samples.gxy.grid.cgrs.CGRSGrid;
import com.luciad.internal.samples.lightspeed.grid.cgrs.CGRSGridStyleFactory;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.TLinAdaptiveStylerSupport;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridDrapedShapePainter;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridLayerWithOverlay;
import com.luciad.internal.view.lightspeed.painter.grid.TLinGridStylerWrapper;
import com.luciad.internal.view.lightspeed.painter.grid.cgrs.CGRSGridGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.grid.cgrs.CGRSGridLabelProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleUtil;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridLayerUtil;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridStyleTargetProvider;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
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
 * Builder for Lightspeed CGRS grid layers.
 * <p/>
 * If the {@link #build()} method does not get a model, an empty one will be created with an instance of {@link CGRSGrid}.
 */
public class TLspCGRSGridLayerBuilder extends ALspLayerBuilder {

  /**
   * Added only to the label customizable styles in installLabelPainter, so the cast of the event
   * source holds; on each property change it passes the style's current contents to validateStyle
   * for the LABEL representation.
   */
  private final PropertyChangeListener labelStyleListener = evt -> {
    TLspCustomizableStyle customizableStyle = (TLspCustomizableStyle) evt.getSource();
    TLinGridStyleUtil.validateStyle(customizableStyle.getStyle(), ELinGridPaintRepresentation.LABEL);
  };
  /**
   * Body counterpart of labelStyleListener, added in installBodyPainter and validating against the
   * BODY representation.
   */
  private final PropertyChangeListener bodyStyleListener = evt -> {
    TLspCustomizableStyle customizableStyle = (TLspCustomizableStyle) evt.getSource();
    TLinGridStyleUtil.validateStyle(customizableStyle.getStyle(), ELinGridPaintRepresentation.BODY);
  };

  /**
   * Set by the constructor, so getLabel in build is non-null unless a caller passes null to label;
   * only then is the model's display name used.
   */
  private static final String DEFAULT_LABEL = "CGRS Grid";
  /**
   * Null means build falls back to a fresh style from the DEFAULT preset of CGRSGridStyleFactory.
   */
  private TLspCGRSGridStyle style = null;

  /**
   * Parallel to overlayConstraints: index i in both lists describes one overlay label, and
   * overlayLabel keeps them in step by appending to both.
   */
  private final List<TLspCGRSGridOverlayLabelBuilder> overlayLabelBuilders = new ArrayList<TLspCGRSGridOverlayLabelBuilder>();
  private final List<Object> overlayConstraints = new ArrayList<Object>();

  /**
   * Private, so instances come only from newBuilder.
   */
  private TLspCGRSGridLayerBuilder() {
    super.label(DEFAULT_LABEL);
  }

  /**
   * Creates a new {@code TLspCGRSGridLayerBuilder}
   *
   * @return a new {@code TLspCGRSGridLayerBuilder}
   */
  public static TLspCGRSGridLayerBuilder newBuilder() {
    return new TLspCGRSGridLayerBuilder();
  }

  /**
   * Creates a new co-ordinated grid reference system model.
   *
   * @param aModelName the model name.
   * @param aEllipsoid the ellipsoid on which the grid reference system resides.
   * @param aBounds    the X and Y ranges that are valid for this model.
   * @return a new co-ordinated grid reference system model.
   */
  public static ILcdModel createModel(String aModelName, ILcdEllipsoid aEllipsoid, ILcdBounds aBounds) {
    return TLinCGRSGridLayerUtil.createModel(aModelName, aEllipsoid, aBounds);
  }

  /**
   * Sets a model created by {@link TLspCGRSGridLayerBuilder#createModel(String, ILcdEllipsoid, ILcdBounds)} on the builder.
   *
   * @param aModel a model created by {@link TLspCGRSGridLayerBuilder#createModel(String, ILcdEllipsoid, ILcdBounds)}
   * @return this builder
   * @throws IllegalArgumentException if {@code aModel} was not created by {@link TLspCGRSGridLayerBuilder#createModel(String, ILcdEllipsoid, ILcdBounds)}
   */
  @Override
  public TLspCGRSGridLayerBuilder model(ILcdModel aModel) {
    // Accepts only models that TLinCGRSGridLayerUtil.isValidModel recognises as made by
    // createModel; any other model is rejected here rather than failing later in build.
    if (!TLinCGRSGridLayerUtil.isValidModel(aModel)) {
      throw new IllegalArgumentException("Model must be created by this builder");
    }
    return (TLspCGRSGridLayerBuilder) super.model(aModel);
  }

  /**
   * @param aLabel a label for this layer
   * @return this builder
   * @see ILspLayer#getLabel()
   */
  @Override
  public TLspCGRSGridLayerBuilder label(String aLabel) {
    return (TLspCGRSGridLayerBuilder) super.label(aLabel);
  }

  /**
   * {@inheritDoc}
   * Not supported for the CGRS grid layer builder.
   */
  @Override
  public TLspCGRSGridLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    // Always throws; build creates its own layer and never reads a layer type from this builder.
    throw new UnsupportedOperationException("The layer type of CGRS grid layers can not be modified");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLspCGRSGridLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    return (TLspCGRSGridLayerBuilder) super.layerStyle(aLayerStyle);
  }

  /**
   * @param aCGRSGridStyle the style of the CGRS grid layer
   * @return this builder
   */
  public TLspCGRSGridLayerBuilder style(TLspCGRSGridStyle aCGRSGridStyle) {
    // Stores the reference, not a copy. Each build call adds this builder's listeners to the
    // style's customizable styles again, so building twice with one style registers them twice
    // over.
    style = aCGRSGridStyle;
    return this;
  }

  /**
   * Adds a new overlay label with the given settings and constraint.
   *
   * @param aOverlayLabelBuilder a builder for the overlay label
   * @param aConstraint          A constraint used to specify the location of the label.
   * @return this builder
   * @see TLspCGRSGridOverlayLabelBuilder
   */
  public TLspCGRSGridLayerBuilder overlayLabel(TLspCGRSGridOverlayLabelBuilder aOverlayLabelBuilder, Object aConstraint) {
    // The caller's builder is copied through all, so later setter calls on it change only its own
    // fields; the copy's model is overwritten by build and by the layer's setModel.
    TLspCGRSGridOverlayLabelBuilder newOverlayLabelBuilder = TLspCGRSGridOverlayLabelBuilder.newBuilder();
    newOverlayLabelBuilder.all(aOverlayLabelBuilder);
    this.overlayLabelBuilders.add(newOverlayLabelBuilder);
    this.overlayConstraints.add(aConstraint);
    return this;
  }


  /**
   * Builds a new {@link TLinGridLayerWithOverlay}.
   *
   * @return a new layer
   */
  @Override
  public ILspStyledLayer build() {
    ILcdModel model = getModel();
    // With no model set, a model is created on the default ellipsoid through the one-argument
    // createModel overload, not the public three-argument one.
    if (model == null) {
      model = com.luciad.internal.view.map.cgrs.TLinCGRSGridLayerUtil.createModel(TLcdEllipsoid.DEFAULT);
    }

    String label = getLabel() != null ? getLabel() : model.getModelDescriptor().getDisplayName();

    // Overlays must hold the model before the layer asks them for components, because the overlay
    // builder's build throws IllegalStateException when it has no model.
    applyModelToOverlays(model, overlayLabelBuilders);

    // The anonymous subclass builds overlay components on demand and keeps the overlay builders'
    // model in step with the layer's model.
    TLspLayer layer = new TLinGridLayerWithOverlay<TLspCGRSGridOverlayLabelBuilder>(model, label, overlayLabelBuilders, overlayConstraints) {
      @Override
      protected JComponent getOverlayComponent(TLspCGRSGridOverlayLabelBuilder aOverlayLayerBuilder, ILspAWTView aView) {
        // The stored overlay builder is given the view before each build, so each component is
        // built for the view it was requested for.
        aOverlayLayerBuilder.view(aView);
        return aOverlayLayerBuilder.build();
      }

      @Override
      public void setModel(ILcdModel aModel) {
        // Order matters: the layer takes the new model first, then the overlay builders receive
        // it, and only then are the overlay components rebuilt, so they look up the grid bounds in
        // the new model.
        super.setModel(aModel);
        TLspCGRSGridLayerBuilder.applyModelToOverlays(aModel, TLspCGRSGridLayerBuilder.this.overlayLabelBuilders);
        reloadOverlayComponents();
      }
    };

    layer.setMinimumObjectSizeForPainting(0);
    layer.setSynchronizePainters(false);

    // A local is used so the field stays null and a later build again creates its own default
    // style.
    TLspCGRSGridStyle style = this.style;
    if (style == null) {
      style = CGRSGridStyleFactory.configure(TLspCGRSGridStyle.newBuilder(), CGRSGridStyleFactory.Preset.DEFAULT).build();
    }

    // One styler support serves both painters; each painter wraps it with its own set of
    // customizable styles.
    TLinAdaptiveStylerSupport styler = createStylerSupport(model, style);
    installBodyPainter(layer, style, styler);
    installLabelPainter(layer, style, styler);

    // The grid is display-only: it is not selectable, not editable and not a snap target, which
    // matches the null SELECTED and EDITED stylers set on both painters.
    layer.setSelectable(false);
    layer.setEditable(false);
    layer.setSnapTarget(false);
    layer.setLayerStyle(getLayerStyle());

    return (ILspStyledLayer) layer;
  }

  /**
   * Static and given the list explicitly so the anonymous layer's setModel can pass the builder's
   * list through TLspCGRSGridLayerBuilder.this; it sets the same model on every stored overlay
   * builder, and an empty list does nothing.
   */
  private static void applyModelToOverlays(ILcdModel aModel, List<TLspCGRSGridOverlayLabelBuilder> aOverlayLabelBuilders) {
    for (TLspCGRSGridOverlayLabelBuilder overlayLabelBuilder : aOverlayLabelBuilders) {
      overlayLabelBuilder.model(aModel);
    }
  }

  /**
   * Combines a scale-based style support, a geometry provider, a label provider bound to the
   * model's grid and the grid data providers into one adaptive styler. It throws
   * IllegalArgumentException when the model holds no CGRSGrid, and it requires the model reference
   * to be an ILcdGeoReference because of the cast below.
   */
  private TLinAdaptiveStylerSupport createStylerSupport(ILcdModel aModel, TLspCGRSGridStyle aStyle) {
    TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> styleSupport = createStyleSupport(aStyle);

    TLinCGRSGridStyleTargetProvider styleTargetProvider = aStyle.getStyleTargetProvider();

    ILinAdaptiveGeometryProvider<TLinCGRSGridStyleTargetProvider.GridStyleTarget> gridGeometryProvider = new CGRSGridGeometryProvider(styleSupport, styleTargetProvider);

    // Takes the first element that is a CGRSGrid; any other elements are ignored.
    CGRSGrid grid = (CGRSGrid) aModel.query(ILcdModel.all())
                                     .filter(e -> e instanceof CGRSGrid)
                                     .findFirst()
                                     .orElseThrow(() -> new IllegalArgumentException("The CGRS model does not contain a grid"));
    ILinAdaptiveLabelProvider gridLabelProvider = new CGRSGridLabelProvider(styleSupport, styleTargetProvider, grid);

    ILcdGeoReference modelReference = (ILcdGeoReference)aModel.getModelReference();
    Collection<ILinAdaptiveDataProvider> gridDataProviders = com.luciad.internal.view.map.cgrs.TLinCGRSGridLayerUtil.createGridDataProviders(grid, aModel.getModelReference(), styleSupport, styleTargetProvider, false);

    double boundsIncrementFactor = 0.5;
    // The styler works in a geodetic reference built on the datum of the model's own reference.
    return new TLinAdaptiveStylerSupport(gridDataProviders, gridGeometryProvider, gridLabelProvider, boundsIncrementFactor, new TLcdGeodeticReference(modelReference.getGeodeticDatum()));
  }

  private void installBodyPainter(TLspLayer aLayer, TLspCGRSGridStyle aStyle, TLinAdaptiveStylerSupport aStyler) {
    // The body listener is registered on each body customizable style, and the same collection
    // feeds the wrapper, so what is validated is also what paints.
    Collection<TLspCustomizableStyle> bodyCustomizableStyles = aStyle.getCustomizableStyles(ELinGridPaintRepresentation.BODY);
    for (TLspCustomizableStyle customizableStyle : bodyCustomizableStyles) {
      customizableStyle.addPropertyChangeListener(bodyStyleListener);
    }
    ILspStyler bodyStyler = new TLinGridStylerWrapper(aStyler, bodyCustomizableStyles);

    // Only the REGULAR state gets a styler; SELECTED and EDITED are cleared to null, in line with
    // the layer being neither selectable nor editable.
    TLspShapePainter bodyPainter = new TLinGridDrapedShapePainter();
    bodyPainter.setStyler(TLspPaintState.REGULAR, bodyStyler);
    bodyPainter.setStyler(TLspPaintState.SELECTED, null);
    bodyPainter.setStyler(TLspPaintState.EDITED, null);

    aLayer.setPainter(TLspPaintRepresentation.BODY, bodyPainter);
  }

  private void installLabelPainter(TLspLayer aLayer, TLspCGRSGridStyle aStyle, TLinAdaptiveStylerSupport aStyler) {
    // Mirrors installBodyPainter for labels, using the LABEL customizable styles and
    // labelStyleListener.
    Collection<TLspCustomizableStyle> labelCustomizableStyles = aStyle.getCustomizableStyles(ELinGridPaintRepresentation.LABEL);
    for (TLspCustomizableStyle customizableStyle : labelCustomizableStyles) {
      customizableStyle.addPropertyChangeListener(labelStyleListener);
    }
    ILspStyler labelStyler = new TLinGridStylerWrapper(aStyler, labelCustomizableStyles);

    TLspLabelPainter labelPainter = new TLspLabelPainter();
    labelPainter.setDefaultOpacityFadeDuration(0);

    labelPainter.setStyler(TLspPaintState.REGULAR, labelStyler);
    labelPainter.setStyler(TLspPaintState.SELECTED, null);
    labelPainter.setStyler(TLspPaintState.EDITED, null);

    aLayer.setPainter(TLspPaintRepresentation.LABEL, labelPainter);
    // The label representation is made visible explicitly once its painter is installed.
    aLayer.setVisible(TLspPaintRepresentation.LABEL, true);
  }

  /**
   * Package-private and static so the overlay label builder derives the same scale-dependent style
   * info from a style. The default info is the fallback. The next style target is looked up
   * through the style's target provider on each call. Then every target in the style's info is
   * added interval by interval.
   */
  static TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> createStyleSupport(TLspCGRSGridStyle aCGRSGridStyle) {
    // Create the support with the default style info
    TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> styleSupport = new TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo>(createDefaultStyleInfo()) {
      @Override
      protected TLinCGRSGridStyleTargetProvider.GridStyleTarget getNextStyleTarget(TLinCGRSGridStyleTargetProvider.GridStyleTarget aStyleTarget) {
        return aCGRSGridStyle.getStyleTargetProvider().getNextStyleTarget(aStyleTarget);
      }
    };

    // Initialize with the info supplied by the user
    Map<TLinCGRSGridStyleTargetProvider.GridStyleTarget, Map<ILcdInterval, TLinGridStyleInfo>> info = aCGRSGridStyle.getInfo();
    for (Map.Entry<TLinCGRSGridStyleTargetProvider.GridStyleTarget, Map<ILcdInterval, TLinGridStyleInfo>> entry : info.entrySet()) {
      TLinCGRSGridStyleTargetProvider.GridStyleTarget styleTarget = entry.getKey();
      Map<ILcdInterval, TLinGridStyleInfo> intervalMap = entry.getValue();

      // An empty interval map yields one default info covering 0 to Double.MAX_VALUE, so a target
      // with no intervals still gets default styles at every scale.
      if (intervalMap.isEmpty()) {
        TLinGridStyleInfo intervalInfo = createDefaultStyleInfo();
        TLinGridStyleUtil.createDefaultStyles(styleTarget, intervalInfo);
        styleSupport.addStyleInfo(styleTarget, new TLcdInterval(0, Double.MAX_VALUE), intervalInfo);
      } else {
        for (Map.Entry<ILcdInterval, TLinGridStyleInfo> intervalEntry : intervalMap.entrySet()) {
          ILcdInterval interval = intervalEntry.getKey();
          TLinGridStyleInfo styleInfo = intervalEntry.getValue();
          // A null value is replaced by a new default info; default styles are then generated only
          // if that info's isUseDefaultStyles flag is set.
          if (styleInfo == null) {
            styleInfo = createDefaultStyleInfo();
          }
          if (styleInfo.isUseDefaultStyles()) {
            TLinGridStyleUtil.createDefaultStyles(styleTarget, styleInfo);
          }
          styleSupport.addStyleInfo(styleTarget, interval, styleInfo);
        }
      }
    }
    return styleSupport;
  }

  /**
   * Returns a new instance each time, so createDefaultStyles can fill it without the instances
   * sharing state; labels sit above or to the left of their grid line.
   */
  private static TLinGridStyleInfo createDefaultStyleInfo() {
    return new TLinGridStyleInfo(ELinGridLabelLinePosition.ABOVE_OR_LEFT);
  }
}
