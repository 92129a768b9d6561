package com.luciad.symbology.view.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.PerObjectStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.TLinMilitarySymbologyLayerSupport;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.model.ILcdModel;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYLabelPainterProvider;
import com.luciad.symbology.app6a.view.lightspeed.TLspAPP6ASymbolStyle;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.view.TLcdMapScale;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>The military symbology layer builder sets up a layer to paint military symbols and labels with a custom style and label painter.
 * Internally it will create {@link ILspInteractivePaintableLayer layer} instance.</p>
 * <p>
 * The builder also apply default icon provider and default style that can be replaced by other delegates.
 * </p>
 */
public final class TLspMilitarySymbologyLayerBuilder extends ALspLayerBuilder {

  private final TLspShapeLayerBuilder shapeLayerBuilder = TLinMilitarySymbologyLayerSupport.newBuilder();
  private TLcdMilitarySymbolStyle defaultStyle = TLcdMilitarySymbolStyle.newInstance();
  private ILcdObjectIconProvider iconProvider;
  private boolean editable = true;
  private final Map<TLspPaintState, ILspStyler> bodyStylers = new HashMap<>();
  private final Map<TLspPaintState, ILspStyler> labelStylers = new HashMap<>();

  /**
   * Keeps the shape builder's body-editable flag in step with this builder's default of true, so
   * both agree even when bodyEditable is never called.
   */
  private TLspMilitarySymbologyLayerBuilder() {
    shapeLayerBuilder.bodyEditable(editable);
  }

  public static TLspMilitarySymbologyLayerBuilder newBuilder() {
    return new TLspMilitarySymbologyLayerBuilder();
  }

  /**
   * The default icon provider is made only when none was set, and it takes the default style
   * current at this call. Set defaultStyle before the first build. Once made, the provider stays
   * in the field and later builds reuse it.
   */
  @Override
  public ILspInteractivePaintableLayer build() {
    if (iconProvider == null) {
      iconProvider = new MilitaryIconProvider();
      ((MilitaryIconProvider) iconProvider).applyDefaultStyle(defaultStyle);
    }

    // The styler, the label painter provider and the style delegate all take the same
    // defaultStyle, so symbols and labels share one default.
    return TLinMilitarySymbologyLayerSupport.build(
        shapeLayerBuilder,
        bodyStylers,
        labelStylers,
        editable,
        new MilitarySymbolStyler(defaultStyle),
        iconProvider,
        TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(defaultStyle),
        new MilitaryLabelPainterProvider(defaultStyle));
  }

  /**
   * Sets the layer body styler used for a certain paint state.
   *
   * @param aPaintState The paint state for which the styler will be used.
   * @param aStyler     The styler for the body.
   * @return this
   */
  public TLspMilitarySymbologyLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    // Holds one styler per paint state; a second call with the same state replaces the first.
    bodyStylers.put(aPaintState, aStyler);
    return this;
  }

  /**
   * Sets the layer label styler used for a certain paint state.
   *
   * @param aPaintState The paint state for which the styler will be used.
   * @param aStyler     The styler for the labels.
   * @return this
   */
  public TLspMilitarySymbologyLayerBuilder labelStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    // Holds one styler per paint state; a second call with the same state replaces the first.
    labelStylers.put(aPaintState, aStyler);
    return this;
  }

  /**
   * Sets the default military symbol style used to render the symbols.
   *
   * @param aDefaultStyle The default style.
   * @return this
   */
  public TLspMilitarySymbologyLayerBuilder defaultStyle(TLcdMilitarySymbolStyle aDefaultStyle) {
    // Only the styler, label painter and delegate made by build() read this value. An icon
    // provider given through iconProvider() never receives it.
    this.defaultStyle = aDefaultStyle;
    return this;
  }

  /**
   * Sets the icon provider used to define the ILcdIcons for model elements.
   *
   * @param aIconProvider The icon provider.
   * @return this
   */
  public TLspMilitarySymbologyLayerBuilder iconProvider(ILcdObjectIconProvider aIconProvider) {
    this.iconProvider = aIconProvider;
    return this;
  }

  /**
   * Specifies the layer type of the layer.
   *
   * @param aLayerType The layer type.
   * @return this
   * @see TLspShapeLayerBuilder#layerType(com.luciad.view.lightspeed.layer.ILspLayer.LayerType)
   */
  @Override
  public TLspMilitarySymbologyLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    shapeLayerBuilder.layerType(aLayerType);
    return this;
  }

  /**
   * Sets the editable status of the body of the layer. If <code>true</code>, the body of the symbol can be edited by the user.
   *
   * @param aEditable the editable status of the body of the layer
   * @return this
   */
  public TLspMilitarySymbologyLayerBuilder bodyEditable(boolean aEditable) {
    // Both the shape builder and the local flag are set, because build() is also passed the flag.
    shapeLayerBuilder.bodyEditable(aEditable);
    this.editable = aEditable;
    return this;
  }

  /**
   * Sets the map scale range in which the body of the resulting layer will be painted.
   *
   * @param aBodyScaleRange The map scale range of the body.
   * @return this
   */
  public TLspMilitarySymbologyLayerBuilder bodyMapScaleRange(TLcdDimensionInterval<TLcdMapScale> aBodyScaleRange) {
    shapeLayerBuilder.bodyMapScaleRange(aBodyScaleRange);
    return this;
  }

  /**
   * Enables or disables culling for this layer.
   *
   * @param aUseCulling whether or not to enable culling for this layer
   * @return this
   */
  public TLspMilitarySymbologyLayerBuilder culling(boolean aUseCulling) {
    shapeLayerBuilder.culling(aUseCulling);
    return this;
  }

  /**
   * Associates an object filter with the layer. Specifying a filter allows
   * you to define that some model objects should not be painted on the layer.
   *
   * @param aFilter The filter needed for this layer.
   * @return this
   */
  public TLspMilitarySymbologyLayerBuilder filter(ILcdDynamicFilter aFilter) {
    shapeLayerBuilder.filter(aFilter);
    return this;
  }

  /**
   * Sets the icon of the layer.
   *
   * @param aIcon The icon of the layer
   * @return The Builder.
   */
  @Override
  public TLspMilitarySymbologyLayerBuilder icon(ILcdIcon aIcon) {
    shapeLayerBuilder.icon(aIcon);
    return this;
  }

  /**
   * Sets the layer style of the layer.
   *
   * @param aLayerStyle The layer style
   * @return The Builder.
   */
  @Override
  public TLspMilitarySymbologyLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    shapeLayerBuilder.layerStyle(aLayerStyle);
    return this;
  }

  /**
   * Sets the static label of the layer.
   *
   * @param aLabel The label of the layer.
   * @return The Builder.
   */
  @Override
  public TLspMilitarySymbologyLayerBuilder label(String aLabel) {
    shapeLayerBuilder.label(aLabel);
    return this;
  }

  /**
   * Sets the map scale range in which the labels of the resulting layer will be painted.
   *
   * @param aLabelScaleRange The map scale range of the labels.
   * @return this
   */
  public TLspMilitarySymbologyLayerBuilder labelMapScaleRange(TLcdDimensionInterval<TLcdMapScale> aLabelScaleRange) {
    shapeLayerBuilder.labelMapScaleRange(aLabelScaleRange);
    return this;
  }

  /**
   * Sets the model used by the layer.
   *
   * @param aModel The model.
   * @return The Builder.
   */
  @Override
  public TLspMilitarySymbologyLayerBuilder model(ILcdModel aModel) {
    shapeLayerBuilder.model(aModel);
    return this;
  }

  /**
   * Sets whether the resulting layer allows to be selected by interactive actions.
   *
   * @param aSelectable {@code true} if the resulting layer should be selectable, {@code false} otherwise.
   * @return The Builder.
   */
  public TLspMilitarySymbologyLayerBuilder selectable(boolean aSelectable) {
    shapeLayerBuilder.selectable(aSelectable);
    return this;
  }

  /**
   * Increases or decreases the bounds of the object's body, for hit testing during an interactive action.
   * <p>A positive {@code aObjectViewMargin} will increase the bounds, a negative value will decrease the bounds.</p>
   *
   * @param aObjectViewMargin The absolute margin in pixel units.
   * @return This builder instance
   */
  public TLspMilitarySymbologyLayerBuilder objectViewMargin(double aObjectViewMargin) {
    shapeLayerBuilder.objectViewMargin(aObjectViewMargin);
    return this;
  }

  /**
   * Increases or decreases the bounds of the object's body, for hit testing during an interactive action.
   * <p>A positive {@code aObjectWorldMargin} will increase the bounds, a negative value will decrease the bounds.</p>
   *
   * @param aObjectWorldMargin The relative margin in world units.
   * @return This builder instance
   */
  public TLspMilitarySymbologyLayerBuilder objectWorldMargin(double aObjectWorldMargin) {
    shapeLayerBuilder.objectWorldMargin(aObjectWorldMargin);
    return this;
  }

  /**
   * Styles each object from its own symbol coding. Listener calls go to the per-object delegate,
   * so change events come from there.
   */
  private static class MilitarySymbolStyler implements ILspStyler {

    private final PerObjectStyler delegate = new DefaultStyleFactory();
    private final TLcdMilitarySymbolStyle defaultStyle;

    public MilitarySymbolStyler(TLcdMilitarySymbolStyle aDefaultStyle) {
      this.defaultStyle = aDefaultStyle;
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      delegate.style(aObjects, aStyleCollector, aContext);
    }

    @Override
    public void addStyleChangeListener(ILspStyleChangeListener aListener) {
      delegate.addStyleChangeListener(aListener);
    }

    public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
      delegate.removeStyleChangeListener(aListener);
    }

    public void fireStyleChangeEvent(ILcdModel aAffectedModel, Collection<Object> aAffectedObjects, Collection<ALspStyle> aAffectedStyles) {
      delegate.fireStyleChangeEvent(aAffectedModel, aAffectedObjects, aAffectedStyles);
    }

    public void fireStyleChangeEvent() {
      delegate.fireStyleChangeEvent();
    }

    /**
     * An inner, non-static class, so it can read the enclosing styler's defaultStyle.
     */
    private class DefaultStyleFactory extends PerObjectStyler {

      @Override
      protected ALspStyle createStyle(Object aObject) {
        // APP6A is tested before MS2525b, so an object coded for both is styled as APP6A.
        if (aObject instanceof ILcdAPP6ACoded) {
          TLspAPP6ASymbolStyle.Builder<?> p = TLspAPP6ASymbolStyle.newBuilder();
          // APP6A objects use their own military symbol style, or the layer's default style.
          if (aObject instanceof ILcdStyledMilitarySymbol) {
            p.militarySymbolStyle(((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle());
          } else {
            p.militarySymbolStyle(MilitarySymbolStyler.this.defaultStyle);
          }
          return p.app6aCoded((ILcdAPP6ACoded) aObject).build();
        } else if (aObject instanceof ILcdMS2525bCoded) {
          TLspMS2525bSymbolStyle.Builder<?> p = TLspMS2525bSymbolStyle.newBuilder();
          if (aObject instanceof ILcdStyledMilitarySymbol) {
            p.militarySymbolStyle(((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle());
          } else {
            // MS2525b objects without their own style fall back to the layer's default style.
            p.militarySymbolStyle(MilitarySymbolStyler.this.defaultStyle);
          }
          return p.ms2525bCoded((ILcdMS2525bCoded) aObject).build();
        }
        // Objects with neither coding get no style.
        return null;
      }
    }
  }

  /**
   * Tries APP6A first and hands every other object to the MS2525b provider.
   */
  private static class MilitaryIconProvider implements ILcdObjectIconProvider {

    TLcdAPP6AObjectIconProvider app6aIconProvider = new TLcdAPP6AObjectIconProvider();
    TLcdMS2525bObjectIconProvider ms2525bIconProvider = new TLcdMS2525bObjectIconProvider();

    /**
     * Both delegates get the same default, so icons look alike for either standard.
     */
    public void applyDefaultStyle(TLcdMilitarySymbolStyle aDefaultStyle) {
      app6aIconProvider.setDefaultMilitarySymbolStyle(aDefaultStyle);
      ms2525bIconProvider.setDefaultMilitarySymbolStyle(aDefaultStyle);
    }

    @Override
    public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
      // Any object the APP6A provider refuses goes to the MS2525b provider, even one that provider
      // cannot handle either.
      return app6aIconProvider.canGetIcon(aObject) ? app6aIconProvider.getIcon(aObject) : ms2525bIconProvider.getIcon(aObject);
    }

    @Override
    public boolean canGetIcon(Object aObject) {
      // True when either standard can supply an icon.
      return app6aIconProvider.canGetIcon(aObject) || ms2525bIconProvider.canGetIcon(aObject);
    }
  }

  private static class MilitaryLabelPainterProvider implements ILcdGXYLabelPainterProvider {

    private TLcdAPP6AGXYLabelPainterProvider app6aLabelPainterProvider = new TLcdAPP6AGXYLabelPainterProvider();
    private TLcdMS2525bGXYLabelPainterProvider ms2525bLabelPainterProvider;

    public MilitaryLabelPainterProvider(TLcdMilitarySymbolStyle aDefaultStyle) {
      app6aLabelPainterProvider.setDefaultMilitarySymbolStyle(aDefaultStyle);
      ms2525bLabelPainterProvider = new TLcdMS2525bGXYLabelPainterProvider();
      ms2525bLabelPainterProvider.setDefaultMilitarySymbolStyle(aDefaultStyle);
    }

    @Override
    public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
      // The choice is made by type alone: anything not APP6A-coded goes to the MS2525b provider.
      return (aObject instanceof ILcdAPP6ACoded) ? app6aLabelPainterProvider.getGXYLabelPainter(aObject) : ms2525bLabelPainterProvider.getGXYLabelPainter(aObject);
    }

    /**
     * Copies both delegate providers, so a clone and its source never share a provider.
     */
    @Override
    public Object clone() {
      try {
        MilitaryLabelPainterProvider clone = (MilitaryLabelPainterProvider) super.clone();
        clone.app6aLabelPainterProvider = (TLcdAPP6AGXYLabelPainterProvider) app6aLabelPainterProvider.clone();
        clone.ms2525bLabelPainterProvider = (TLcdMS2525bGXYLabelPainterProvider) ms2525bLabelPainterProvider.clone();
        return clone;
      } catch (CloneNotSupportedException aE) {
        // Turns the checked exception into an unchecked one, because clone() here declares none.
        throw new RuntimeException(aE);
      }
    }
  }
}
