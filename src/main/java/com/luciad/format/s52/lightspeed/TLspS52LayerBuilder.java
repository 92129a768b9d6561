package com.luciad.format.s52.lightspeed;

import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52ProductConfiguration;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.format.s57.TLcdS57ProductConfiguration;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.lightspeed.S52StyledLayer;
import com.luciad.internal.format.s57.TLinS57OrderedModelUtil;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * A builder that creates S-52 styled layers for S-57 models.
 * Settings that are not set explicitly are derived from the product type of the model when the layer is built.
 */
public class TLspS52LayerBuilder extends ALspLayerBuilder {

  private TLcdS52DisplaySettings displaySettings;
  private TLcdS57ProductConfiguration s57ProductConfiguration;
  private TLcdS52ProductConfiguration s52ProductConfiguration;
  private ILcdS52Symbology symbology;
  private ILcdDynamicFilter filter;
  private boolean selectable = true;
  private float opacity = 1;

  /**
   * Private so instances come only from newBuilder(); starts as a BACKGROUND layer unless
   * layerType() overrides it.
   */
  private TLspS52LayerBuilder() {
    layerType( ILspLayer.LayerType.BACKGROUND );
  }

  /**
   * Builds ENC layer.
   *
   * @return the layer
   */
  @Override
  public ILspInteractivePaintableLayer build() {
    // A model is required because the product type and the layer itself are derived from it.
    if ( getModel() == null ) {
      throw new IllegalStateException( "You must set a non-null S57 model on this builder" );
    }
    // Defaults are filled into local variables, so a second build() on the same builder
    // derives them again from its current model.
    TLcdS52DisplaySettings displaySettings = this.displaySettings;
    if ( displaySettings == null ) {
      displaySettings = new TLcdS52DisplaySettings();
    }
    // Computed once and shared by both product configuration lookups and the layer; model()
    // already rejected models whose product type is null.
    ELcdS57ProductType productType = TLinS57Util.getProductType( getModel() );
    TLcdS57ProductConfiguration s57ProductConfiguration = this.s57ProductConfiguration;
    if ( s57ProductConfiguration == null ) {
      s57ProductConfiguration = TLcdS57ProductConfiguration.getInstance( productType );
    }

    // Must run before the symbology default, which is created from this configuration.
    TLcdS52ProductConfiguration s52ProductConfiguration = this.s52ProductConfiguration;
    if ( s52ProductConfiguration == null ) {
      s52ProductConfiguration = TLcdS52ProductConfiguration.getInstance( productType, true );
    }

    // A symbology set explicitly is used as is; s52ProductConfiguration and displaySettings then
    // only reach the layer through displaySettings.
    ILcdS52Symbology symbology = this.symbology;
    if ( symbology == null ) {
      symbology = s52ProductConfiguration.createSymbology( displaySettings );
    }

    S52StyledLayer layer = new S52StyledLayer( getModel(), displaySettings, getLayerType(), productType, s57ProductConfiguration, symbology );

    // Label and icon are applied only when set, leaving the layer's own defaults otherwise.
    if ( getLabel() != null ) {
      layer.setLabel( getLabel() );
    }

    if ( getIcon() != null ) {
      layer.setIcon( getIcon() );
    }

    // Filter may be null, meaning no filtering.
    layer.setFilter( filter );
    layer.setSelectable( selectable );
    layer.setOpacity( opacity );
    return layer;
  }


  @Override
  public TLspS52LayerBuilder model( ILcdModel aModel ) {
    // Fails with a NullPointerException on a null model before any check runs.
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // Both single-cell and catalogue descriptors are accepted.
    if ( !( modelDescriptor instanceof TLcdS57ModelDescriptor ) && !( modelDescriptor instanceof TLcdS57CatalogueModelDescriptor ) ) {
      throw new IllegalArgumentException( "This builder only supports S57 data: unknown model descriptor " + modelDescriptor );
    }
    if ( TLinS57Util.getProductType( aModel ) == null ) {
      throw new IllegalArgumentException( "This builder only supports S57 ENC or AML data: cannot handle product type " + TLinS57Util.getProductType( aModel ) );
    }
    // Ordered models are rejected; the decoder's output must be passed directly.
    if ( TLinS57OrderedModelUtil.isOrderedModel( aModel ) ) {
      throw new IllegalArgumentException( "This builder does not accepted ordered S57 models. Use the output of the model decoder directly, e.g. builder.model( new TLcdS57UnifiedModelDecoder().decode( ... ) )" );
    }
    super.model( aModel );
    return this;
  }

  @Override
  public TLspS52LayerBuilder label( String aLabel ) {
    super.label( aLabel );
    return this;
  }

  @Override
  public TLspS52LayerBuilder icon( ILcdIcon aIcon ) {
    super.icon( aIcon );
    return this;
  }

  /**
   * Sets the display settings to base the styling upon
   *
   * @param aDisplaySettings Display settings to base styling upon
   *
   * @return this builder
   */
  public TLspS52LayerBuilder s52DisplaySettings( TLcdS52DisplaySettings aDisplaySettings ) {
    // Null is allowed and means default display settings are created at build time.
    this.displaySettings = aDisplaySettings;
    return this;
  }

  /**
   * @param aProductConfiguration The S57 product configuration to use for the model.
   *                              When not set, the configuration of the model's product type is used.
   * @return this builder
   */
  public TLspS52LayerBuilder s57ProductConfiguration( TLcdS57ProductConfiguration aProductConfiguration ) {
    this.s57ProductConfiguration = aProductConfiguration;
    return this;
  }

  /**
   * @param aProductConfiguration The S52 product configuration to use together with the {@link #s57ProductConfiguration(TLcdS57ProductConfiguration) S57 product configuration}
   *                              to style the object classes.
   * @return this builder
   */
  public TLspS52LayerBuilder s52ProductConfiguration( TLcdS52ProductConfiguration aProductConfiguration ) {
    this.s52ProductConfiguration = aProductConfiguration;
    return this;
  }

  /**
   * @param aSymbology The Symbology to use to style the object classes
   * @return this builder
   */
  public TLspS52LayerBuilder s52Symbology( ILcdS52Symbology aSymbology ) {
    this.symbology = aSymbology;
    return this;
  }

  /**
   * Optional filter.
   *
   * @param aFilter optional filter for the layer.
   * @return this builder
   */
  public TLspS52LayerBuilder filter( ILcdDynamicFilter aFilter ) {
    this.filter = aFilter;
    return this;
  }

  /**
   * Optional selectable flag, true by default.
   *
   * @param aSelectable flag indicating the rendered features can be selected.
   * @return this builder
   */
  public TLspS52LayerBuilder selectable( boolean aSelectable ) {
    this.selectable = aSelectable;
    return this;
  }

  /**
   * Optional type of layer, {@link ILspLayer.LayerType#BACKGROUND} by default.
   *
   * @param aLayerType layer type.
   * @return this builder
   */
  @Override
  public TLspS52LayerBuilder layerType( ILspLayer.LayerType aLayerType ) {
    super.layerType( aLayerType );
    return this;
  }

  /**
   * Optional opacity of the layer, 1.0 by default.
   *
   * @param aOpacity layer opacity.
   * @return this builder
   */
  public TLspS52LayerBuilder opacity( float aOpacity ) {
    this.opacity = aOpacity;
    return this;
  }

  /**
   * Creates a new {@link TLspS52LayerBuilder}
   *
   * @return new builder
   */
  public static TLspS52LayerBuilder newBuilder() {
    return new TLspS52LayerBuilder();
  }
}
