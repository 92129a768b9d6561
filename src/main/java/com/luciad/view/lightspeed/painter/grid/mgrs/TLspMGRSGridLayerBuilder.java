package com.luciad.view.lightspeed.painter.grid.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.samples.lightspeed.grid.mgrs.MGRSGridStyleDefaults;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.painter.adaptive.TLinAdaptiveStylerSupport;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfoUtil;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLayerUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil;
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
import com.luciad.view.lightspeed.painter.grid.AbstractGridOverlayLayer;
import com.luciad.view.lightspeed.painter.grid.GridShapePainter;
import com.luciad.view.lightspeed.painter.grid.GridStyler;
import com.luciad.view.lightspeed.painter.grid.TLspMGRSGridOverlayLabelBuilder;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A builder for {@link ILspStyledLayer} instances that represent MGRS grid layers.
 * <p>
 * The grid lines are painted with a draped shape painter, and labels are painted with a label painter.
 * Additionally, overlay labels can be added to the view (see {@link #overlayLabel(TLspMGRSGridOverlayLabelBuilder, Object)}).
 * </p>
 * <p>
 * The builder sets the following defaults:
 * <ul>
 * <li>label:  MGRS Grid (see {@link #label(String)})</li>
 * <li>model: {@code null}, in which case a new MGRS grid model is created (see {@link #model(ILcdModel)})</li>
 * <li>style: {@code null}, in which case a default style is used (see {@link #style(TLspMGRSGridStyle)})</li>
 * </ul>
 * The layer type can not be modified.
 * </p>
 */
public class TLspMGRSGridLayerBuilder extends ALspLayerBuilder {

  /**
   * Re-checks a label style whenever a customizable label style of the grid style fires a change,
   * so edits made after build are validated against the LABEL representation. The cast holds
   * because installLabelPainter registers this listener only on TLspCustomizableStyle instances.
   */
  private final PropertyChangeListener labelStyleListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      TLspCustomizableStyle customizableStyle = (TLspCustomizableStyle) evt.getSource();
      GridStyleInfoUtil.validateStyle(customizableStyle.getStyle(), ELinGridPaintRepresentation.LABEL);
    }
  };

  /**
   * Body counterpart of labelStyleListener: validates changed styles against the BODY
   * representation. It is registered only by installBodyPainter, on TLspCustomizableStyle
   * instances.
   */
  private final PropertyChangeListener bodyStyleListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      TLspCustomizableStyle customizableStyle = (TLspCustomizableStyle) evt.getSource();
      GridStyleInfoUtil.validateStyle(customizableStyle.getStyle(), ELinGridPaintRepresentation.BODY);
    }
  };

  private static final String DEFAULT_LABEL = "MGRS Grid";

  private TLspMGRSGridStyle mgrsGridStyle = null;

  /**
   * overlayLabelBuilders and overlayConstraints are parallel lists. Entry i of overlayConstraints
   * places entry i of overlayLabelBuilders, and overlayLabel always appends to both, so their
   * sizes stay equal.
   */
  private List<TLspMGRSGridOverlayLabelBuilder> overlayLabelBuilders = new ArrayList<TLspMGRSGridOverlayLabelBuilder>();
  private List<Object> overlayConstraints = new ArrayList<Object>();

  /**
   * Private so that newBuilder is the only way in. The default label is stored through super, so
   * build uses it unless label() replaces it.
   */
  private TLspMGRSGridLayerBuilder() {
    super.label(DEFAULT_LABEL);
  }

  /**
   * Returns a new instance of this builder.
   * @return a new instance of this builder.
   */
  public static TLspMGRSGridLayerBuilder newBuilder() {
    return new TLspMGRSGridLayerBuilder();
  }

  /**
   * Returns a special model, representative for an MGRS Layer, that can be used in the {@link #model(ILcdModel) model} method of this builder.
   * @param aModelName a  model name.
   * @param aEllipsoid an ellipsoid.
   * @return a new model
   */
  public static ILcdModel createModel( String aModelName, ILcdEllipsoid aEllipsoid ) {
    return TLinMGRSGridLayerUtil.createModel(aModelName, aEllipsoid);
  }

  @Override
  public TLspMGRSGridLayerBuilder model(ILcdModel aModel) {
    // The check runs before super.model, so a rejected model throws and leaves the previously set
    // model in place.
    if (!TLinMGRSGridLayerUtil.isValidModel(aModel)) {
      throw new IllegalArgumentException("Model must be created by this builder");
    }
    return (TLspMGRSGridLayerBuilder) super.model(aModel);
  }

  @Override
  public TLspMGRSGridLayerBuilder label(String aLabel) {
    return (TLspMGRSGridLayerBuilder) super.label(aLabel);
  }

  @Override
  public TLspMGRSGridLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    // Always throws. The layer type is fixed for this builder.
    throw new UnsupportedOperationException("The layer type of MGRS grid layers can not be modified");
  }

  @Override
  public TLspMGRSGridLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    return (TLspMGRSGridLayerBuilder) super.layerStyle(aLayerStyle);
  }

  /**
   * Sets the style for the MGRS grid.
   * When {@code null}, a default style is used.
   * The default is {@code null}.
   * @param aMGRSGridStyle the new style for the MGRS grid, or {@code null} to use the default style.
   * @return this builder
   */
  public TLspMGRSGridLayerBuilder style( TLspMGRSGridStyle aMGRSGridStyle ) {
    this.mgrsGridStyle = aMGRSGridStyle;
    return this;
  }

  /**
   * Adds an overlay label, built by a copy of the given overlay label builder, placed in the view
   * according to the given constraint.
   * @param aOverlayLabelBuilder a builder for the overlay label of this MGRS grid layer.
   * @param aConstraint the constraint that determines where the given overlay will be placed in the view.
   * @return this builder
   */
  public TLspMGRSGridLayerBuilder overlayLabel( TLspMGRSGridOverlayLabelBuilder aOverlayLabelBuilder, Object aConstraint ) {
    // Takes a copy now rather than keeping the caller's builder. Later changes to
    // aOverlayLabelBuilder therefore do not affect overlays already added.
    TLspMGRSGridOverlayLabelBuilder newOverlayLabelBuilder = TLspMGRSGridOverlayLabelBuilder.newBuilder();
    newOverlayLabelBuilder.all(aOverlayLabelBuilder);

    overlayLabelBuilders.add(newOverlayLabelBuilder);
    overlayConstraints.add(aConstraint);
    return this;
  }

  @Override
  public ILspStyledLayer build() {
    ILcdModel model = getModel();
    // With no model set, a fresh grid model on TLcdEllipsoid.DEFAULT is created on each build
    // call.
    if (model == null) {
      model = TLinMGRSGridLayerUtil.createModel(TLcdEllipsoid.DEFAULT);
    }

    // The model's display name is used only when no label is set.
    String label = getLabel() != null ? getLabel() : model.getModelDescriptor().getDisplayName();

    TLspLayer layer = new AbstractGridOverlayLayer<TLspMGRSGridOverlayLabelBuilder>(model, label, overlayLabelBuilders, overlayConstraints) {
      @Override
      protected JComponent createOverlayComponent( TLspMGRSGridOverlayLabelBuilder aOverlayLayerBuilder, ILspAWTView aView ) {
        // The same stored builder is reused for every view, so each call overwrites the view it
        // was given before.
        aOverlayLayerBuilder.view(aView);
        return aOverlayLayerBuilder.build();
      }
    };
    layer.setSynchronizePainters(false);
    layer.setMinimumObjectSizeForPainting(0.0);

    TLspMGRSGridStyle style = mgrsGridStyle;
    if (style == null) {
      // With no style set, a default style is built anew on each build call.
      style = MGRSGridStyleDefaults.configure(TLspMGRSGridStyle.newBuilder(), true).build();
    }

    // Body and label painters share one styler support, so lines and labels are drawn from the
    // same grid data and style intervals.
    TLinAdaptiveStylerSupport styler = createStylerSupport(model, style);
    installBodyPainter(layer, style, styler);
    installLabelPainter(layer, style, styler);

    // The grid is display-only: it cannot be selected, edited or snapped to.
    layer.setSelectable(false);
    layer.setEditable(false);
    layer.setSnapTarget(false);

    layer.setLayerStyle(getLayerStyle());
    return (ILspStyledLayer) layer;
  }

  private TLinAdaptiveStylerSupport createStylerSupport( ILcdModel aModel, TLspMGRSGridStyle aStyle ) {
    ILcdEllipsoid ellipsoid = TLcdEllipsoid.DEFAULT;
    // Falls back to the default ellipsoid when the model reference is not geographic.
    if (aModel.getModelReference() instanceof ILcdGeoReference) {
      ILcdGeoReference geoReference = (ILcdGeoReference) aModel.getModelReference();
      ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();
    }

    TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> styleSupport = createStyleSupport(aStyle);

    ILinAdaptiveGeometryProvider gridGeometryProvider = new MGRSGridGeometryProvider(styleSupport);
    ILinAdaptiveLabelProvider gridLabelProvider = new MgrsGridLabelProvider(styleSupport, ellipsoid);

    // The data providers and the styler's geodetic reference take their datum from the model
    // reference.
    ILcdGeoReference modelReference = (ILcdGeoReference) aModel.getModelReference();
    Collection<ILinAdaptiveDataProvider> gridDataProviders = TLinMGRSGridLayerUtil.createGridDataProviders(
        modelReference.getGeodeticDatum().getEllipsoid(), styleSupport, false);
    double boundsIncrementFactor = 1;
    return new TLinAdaptiveStylerSupport(
        gridDataProviders, gridGeometryProvider, gridLabelProvider, boundsIncrementFactor,
        new TLcdGeodeticReference(modelReference.getGeodeticDatum()));
  }

  private void installBodyPainter( TLspLayer aLayer, TLspMGRSGridStyle aStyle, TLinAdaptiveStylerSupport aStyler ) {
    Collection<TLspCustomizableStyle> bodyCustomizableStyles = aStyle.getCustomizableStyles(ELinGridPaintRepresentation.BODY);
    for (TLspCustomizableStyle customizableStyle : bodyCustomizableStyles) {
      customizableStyle.addPropertyChangeListener(bodyStyleListener);
    }
    ILspStyler bodyStyler = new GridStyler(aStyler, bodyCustomizableStyles);
    TLspShapePainter bodyPainter = new GridShapePainter();
    bodyPainter.setStyler(TLspPaintState.REGULAR, bodyStyler);
    // Only REGULAR has a styler. The other paint states draw nothing, which matches a layer that
    // is neither selectable nor editable.
    bodyPainter.setStyler(TLspPaintState.SELECTED, null);
    bodyPainter.setStyler(TLspPaintState.EDITED, null);
    aLayer.setPainter(TLspPaintRepresentation.BODY, bodyPainter);
  }

  private void installLabelPainter( TLspLayer aLayer, TLspMGRSGridStyle aStyle, TLinAdaptiveStylerSupport aStyler ) {
    Collection<TLspCustomizableStyle> labelCustomizableStyles = aStyle.getCustomizableStyles(ELinGridPaintRepresentation.LABEL);
    for (TLspCustomizableStyle customizableStyle : labelCustomizableStyles) {
      customizableStyle.addPropertyChangeListener(labelStyleListener);
    }
    ILspStyler labelStyler = new GridStyler(aStyler, labelCustomizableStyles);
    TLspLabelPainter labelPainter = new TLspLabelPainter();
    // A fade duration of 0 makes labels appear and disappear at once instead of fading.
    labelPainter.setDefaultOpacityFadeDuration(0);
    labelPainter.setStyler(TLspPaintState.REGULAR, labelStyler);
    labelPainter.setStyler(TLspPaintState.SELECTED, null);
    labelPainter.setStyler(TLspPaintState.EDITED, null);
    aLayer.setPainter(TLspPaintRepresentation.LABEL, labelPainter);
    aLayer.setVisible(TLspPaintRepresentation.LABEL, true);
  }

  /**
   * Public and static so that TLspMGRSGridOverlayLabelBuilder derives the same scale-based
   * styling from a style as the grid layer does.
   */
  public static TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> createStyleSupport( final TLspMGRSGridStyle aMGRSGridStyle ) {
    TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> styleSupport =
        new TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo>() {
          @Override
          protected TLinMGRSGridStyleProviderUtil.GridType getNextType( TLinMGRSGridStyleProviderUtil.GridType aStyleTarget ) {
            return TLinMGRSGridStyleProviderUtil.getNextType(aStyleTarget);
          }

        };

    Map<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridStyleInfo>> info = aMGRSGridStyle.getInfo();
    for (Map.Entry<TLinMGRSGridStyleProviderUtil.GridType, Map<ILcdInterval, GridStyleInfo>> entry : info.entrySet()) {
      TLinMGRSGridStyleProviderUtil.GridType styleStyleTarget = entry.getKey();
      Map<ILcdInterval, GridStyleInfo> intervalMap = entry.getValue();
      if (intervalMap.isEmpty()) {
        // No intervals configured: use default styles for all scales
        GridStyleInfo intervalInfo = createDefaultStyleInfo();
        GridStyleInfoUtil.initializeStyleInfo(styleStyleTarget, intervalInfo);
        styleSupport.addStyleInfo(styleStyleTarget, new TLcdInterval(0, Double.MAX_VALUE), intervalInfo);
      } else {
        for (Map.Entry<ILcdInterval, GridStyleInfo> intervalEntry : intervalMap.entrySet()) {
          ILcdInterval interval = intervalEntry.getKey();
          GridStyleInfo styleInfo = intervalEntry.getValue();
          // A null entry is replaced by default settings. It then receives default styles only if
          // those settings ask for them.
          if (styleInfo == null) {
            styleInfo = createDefaultStyleInfo();
          }
          if (styleInfo.needsInitialization()) {
            GridStyleInfoUtil.initializeStyleInfo(styleStyleTarget, styleInfo);
          }
          styleSupport.addStyleInfo(styleStyleTarget, interval, styleInfo);
        }
      }
    }
    return styleSupport;
  }

  /**
   * Returns a new instance on each call, so filling one info never alters another target or
   * interval.
   */
  private static GridStyleInfo createDefaultStyleInfo() {
    return new GridStyleInfo(MGRSGridStyleDefaults.DEFAULTS.createSettings());
  }

}
