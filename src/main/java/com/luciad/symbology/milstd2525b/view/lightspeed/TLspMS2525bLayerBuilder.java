package com.luciad.symbology.milstd2525b.view.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.TLinMilitarySymbologyLayerSupport;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * Layer builder for a (military) 2525B symbology layer that supports a large number of option
 * to configure the layer, its style and rendering.
 * <p>
 * The style applied to an object can be set for each interaction paint state with
 * the {@code bodyStyler} or {@code labelStyler} method.
 *
 * @see TLspShapeLayerBuilder
 * @see com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded
 * @see ILcdMS2525bStyle
 */
public class TLspMS2525bLayerBuilder extends ALspLayerBuilder {

  /**
   * The paint representation used for arrows.
   */
  public static final TLspPaintRepresentation ARROW_PAINT_REPRESENTATION = TLinMilitarySymbologyLayerSupport.ARROW_PAINT_REPRESENTATION;

  private final TLspShapeLayerBuilder fShapeLayerBuilder = TLinMilitarySymbologyLayerSupport.newBuilder();
  /**
   * Read only in build, so a later defaultStyle call still reaches the icon provider and painters
   * made there.
   */
  private ILcdMS2525bStyle fDefaultMS2525bStyle = TLcdDefaultMS2525bStyle.getNewInstance();
  private TLcdMS2525bObjectIconProvider fObjectIconProvider;
  /**
   * One styler per paint state; setting a state again replaces the previous styler.
   */
  private final Map<TLspPaintState, ILspStyler> fBodyStylers = new HashMap<TLspPaintState, ILspStyler>();
  private final Map<TLspPaintState, ILspStyler> fLabelStylers = new HashMap<TLspPaintState, ILspStyler>();
  private boolean fBodyEditable = true;

  /**
   * Pushes the initial editable flag so the shape builder and the flag passed to build agree from
   * the start.
   */
  private TLspMS2525bLayerBuilder() {
    fShapeLayerBuilder.bodyEditable( fBodyEditable );
  }

  /**
   * Creates a new LightSpeed MS2525b layer builder.
   *
   * @return A new LightSpeed MS2525b layer builder.
   */
  public static TLspMS2525bLayerBuilder newBuilder() {
    return new TLspMS2525bLayerBuilder();
  }

  /**
   * Each call builds with the current settings; an icon provider created here is kept for later
   * calls, so a later defaultStyle change does not reach it.
   */
  @Override
  public ILspInteractivePaintableLayer build() {
    // A provider given through iconProvider is used as is and its default style is left untouched.
    if ( fObjectIconProvider == null ) {
      fObjectIconProvider = new TLcdMS2525bObjectIconProvider();
      fObjectIconProvider.setDefaultStyle( fDefaultMS2525bStyle );
    }
    TLcdMS2525bGXYLabelPainterProvider labelPainterProvider;
    {
      TLcdMS2525bGXYLabelPainterProvider gxyLabelPainterProvider = new TLcdMS2525bGXYLabelPainterProvider();
      labelPainterProvider = gxyLabelPainterProvider;
      gxyLabelPainterProvider.setDefaultStyle( fDefaultMS2525bStyle );
    }

    return TLinMilitarySymbologyLayerSupport.build(
            fShapeLayerBuilder,
            fBodyStylers,
            fLabelStylers,
            fBodyEditable,
            new TLspMS2525bSymbolStyler( fDefaultMS2525bStyle ),
            fObjectIconProvider,
            fObjectIconProvider.getDefaultStyle(),
            labelPainterProvider
    );
  }

  /**
   * Sets the styler for the layer body with the given interaction paint state.
   *
   * @param aPaintState The interaction paint state for the given styler to be set for the layer body.
   * @param aStyler     The styler to set.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder bodyStyler( TLspPaintState aPaintState, ILspStyler aStyler ) {
    fBodyStylers.put( aPaintState, aStyler );
    return this;
  }

  /**
   * Sets the styler for the layer label with the given interaction paint state.
   *
   * @param aPaintState The interaction paint state for the given styler to be set for the layer label.
   * @param aStyler     The styler to set.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder labelStyler( TLspPaintState aPaintState, ILspStyler aStyler ) {
    fLabelStylers.put( aPaintState, aStyler );
    return this;
  }

  /**
   * Sets the style to be used as a default.
   *
   * @param aDefaultStyle The default style to be used.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder defaultStyle( ILcdMS2525bStyle aDefaultStyle ) {
    fDefaultMS2525bStyle = aDefaultStyle;
    return this;
  }

  /**
   * Sets the icon provider for a LightSpeed MS2525B symbology layer.
   *
   * @param aIconProvider The icon provider to be set.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder iconProvider( TLcdMS2525bObjectIconProvider aIconProvider ) {
    fObjectIconProvider = aIconProvider;
    return this;
  }

  @Override
  public TLspMS2525bLayerBuilder layerType( ILspLayer.LayerType aLayerType ) {
    fShapeLayerBuilder.layerType( aLayerType );
    return this;
  }

  /**
   * Sets the body editable property.
   *
   * @param aEditable <code>true</code> if the layer body is editable, <code>false</code> otherwise.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder bodyEditable( boolean aEditable ) {
    // Set on both sides because build passes the flag separately from the shape builder.
    fShapeLayerBuilder.bodyEditable( aEditable );
    fBodyEditable = aEditable;
    return this;
  }

  /**
   * Sets the layer body scale range.
   *
   * @param aBodyScaleRange The layer body scale range.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder bodyScaleRange( ILcdInterval aBodyScaleRange ) {
    fShapeLayerBuilder.bodyScaleRange( aBodyScaleRange );
    return this;
  }

  /**
   * Sets the culling property.
   *
   * @param aUseCulling <code>true</code> if culling is to be used, <code>false</code> otherwise.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder culling( boolean aUseCulling ) {
    fShapeLayerBuilder.culling( aUseCulling );
    return this;
  }

  /**
   * Sets the layer filter.
   *
   * @param aFilter The layer filter.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder filter( ILcdDynamicFilter aFilter ) {
    fShapeLayerBuilder.filter( aFilter );
    return this;
  }

  @Override
  public TLspMS2525bLayerBuilder icon( ILcdIcon aIcon ) {
    fShapeLayerBuilder.icon( aIcon );
    return this;
  }

  @Override
  public TLspMS2525bLayerBuilder label( String aLabel ) {
    fShapeLayerBuilder.label( aLabel );
    return this;
  }

  /**
   * Sets the label scale range.
   *
   * @param aLabelScaleRange The label scale range.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder labelScaleRange( ILcdInterval aLabelScaleRange ) {
    fShapeLayerBuilder.labelScaleRange( aLabelScaleRange );
    return this;
  }

  @Override
  public TLspMS2525bLayerBuilder model( ILcdModel aModel ) {
    fShapeLayerBuilder.model( aModel );
    return this;
  }

  /**
   * Sets the selectable property.
   *
   * @param aSelectable <code>true</code> if this layer is to be selectable, <code>false</code> otherwise.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder selectable( boolean aSelectable ) {
    fShapeLayerBuilder.selectable( aSelectable );
    return this;
  }

  /**
   * Sets the margin used to display an object.
   *
   * @param aObjectViewMargin The view margin in which the object is displayed.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder objectViewMargin( double aObjectViewMargin ) {
    fShapeLayerBuilder.objectViewMargin( aObjectViewMargin );
    return this;
  }

  /**
   * Sets the margin to an object world bounds.
   *
   * @param aObjectWorldMargin The world margin.
   * @return This builder.
   */
  public TLspMS2525bLayerBuilder objectWorldMargin( double aObjectWorldMargin ) {
    fShapeLayerBuilder.objectWorldMargin( aObjectWorldMargin );
    return this;
  }
}
