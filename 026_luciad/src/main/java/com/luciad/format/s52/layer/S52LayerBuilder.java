/*
 * Collects an S57 model plus optional S52 settings and builds a ProductLayer from them. setModel
 * rejects any model whose descriptor is not S57, whose product type is unknown, or that is
 * ordered. build then fills in any unset display settings, data format, product configuration and
 * symbol set from that product type. The AbstractLayerBuilder overrides forward to the typed
 * setters, so both call styles go through the same checks and return this builder.
 */
package com.luciad.format.s52.layer;

import com.luciad.format.s52.S52DisplaySettings;
import com.luciad.format.s52.S52SymbolSet;
import com.luciad.format.s52.TLcdS52ProductConfiguration;
import com.luciad.format.s57.ProductType;
import com.luciad.format.s57.S57DataFormat;
import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.format.s57.S57UnifiedModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.S52Defaults;
import com.luciad.internal.format.s52.sector.ProductLayer;
import com.luciad.internal.format.s57.CellUtils;
import com.luciad.internal.format.s57.S57ModelUtils;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Loggers;
import com.luciad.view.lightspeed.layer.AbstractLayerBuilder;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.LayerMode;
import com.luciad.view.lightspeed.layer.ModelLayer;
import com.luciad.view.lightspeed.layer.style.LayerStyle;

import java.util.Arrays;

/**
 * Builds an S52 layer for an S57 ENC or AML model.
 */
public class S52LayerBuilder extends AbstractLayerBuilder {

  private S52DisplaySettings displaySettings;

  private S57DataFormat dataFormat;

  private TLcdS52ProductConfiguration productConfiguration;

  private S52SymbolSet symbolSet;

  private ILcdFilter filter;

  /**
   * Copied onto the layer on every build; it stays true unless it is turned off.
   */
  private boolean selectable = true;

  private S52LayerBuilder() {
    // Every builder starts in LayerMode.WHO until setLayerMode or layerMode changes it.
    setLayerMode( LayerMode.WHO );
  }

  /**
   * Derives every setting left null from the model's product type, so the same builder reused with
   * another model derives them again.
   */
  public ModelLayer build() {
    if ( getModel() == null ) {
      throw new IllegalStateException( "You must set a non-null S57 model on this builder" );
    }
    ProductType productType = CellUtils.findProductType( getModel() );
    S52DisplaySettings displaySettings = this.displaySettings;
    if ( displaySettings == null ) {
      // New settings are built for this product type, so neither scale warning can apply to them.
      displaySettings = new S52DisplaySettings( productType );
    } else if ( productType == ProductType.AML && Arrays.equals( displaySettings.getScales(), S52Defaults.DEFAULT_ENC_SCALES ) ) {
      Loggers.getLogger( S52LayerBuilder.class ).warn( "Creating an S52 layer for a model with product type AML, but with the default ENC scale settings.  This is " +
                                                       "probably incorrect, setting the default AML scales instead." );
      // setScales acts on the object given to setDisplaySettings, not on a copy, so the correction
      // stays on that object after this build.
      displaySettings.setScales( S52Defaults.DEFAULT_AML_SCALES );
    } else if ( productType != ProductType.AML && Arrays.equals( displaySettings.getScales(), S52Defaults.DEFAULT_AML_SCALES ) ) {
      Loggers.getLogger( S52LayerBuilder.class ).warn( "Creating an S52 layer for a model with product type ENC, but with the default AML scale settings.  This is " +
                                                       "probably incorrect, setting the default ENC scales instead." );
      displaySettings.setScales( S52Defaults.DEFAULT_ENC_SCALES );
    } else {
      // IENC counts as ENC on both sides, so an IENC model with ENC settings logs nothing; a real
      // mismatch only warns and keeps the settings.
      ProductType productTypeCopy = productType == ProductType.IENC ? ProductType.ENC : productType;
      ProductType displayProductType = displaySettings.getProductType() == ProductType.IENC ? ProductType.ENC : displaySettings.getProductType();
      if ( productTypeCopy != displayProductType ) {
        Loggers.getLogger( S52LayerBuilder.class ).warn( "Creating an S52 layer for a model with product type " + productType + " and display settings with product type "
                                                         + displaySettings.getProductType() + ". This is probably incorrect." );
      }
    }
    S57DataFormat dataFormat = this.dataFormat;
    if ( dataFormat == null ) {
      // The data format is looked up from the product type only when none was set.
      dataFormat = S57DataFormat.forProductType( productType );
    }
    TLcdS52ProductConfiguration productConfiguration = this.productConfiguration;
    if ( productConfiguration == null ) {
      productConfiguration = TLcdS52ProductConfiguration.forProductType( productType, true );
    }
    // The product configuration must be resolved first, because the symbol set is derived from it
    // and the display settings.
    S52SymbolSet symbolSet = this.symbolSet;
    if ( symbolSet == null ) {
      symbolSet = productConfiguration.getSymbolSet( displaySettings );
    }
    ProductLayer result = new ProductLayer( getModel(), displaySettings, getLayerMode(), productType, dataFormat, symbolSet );
    // The label and icon are copied only when set, while the filter is passed even when it is
    // null.
    if ( getLabel() != null ) {
      result.setLabel( getLabel() );
    }
    if(getIcon() != null){
      result.setIcon( getIcon() );
    }
    result.setFilter( filter );
    result.setSelectable( selectable );
    result.setLayerStyle( getLayerStyle() );
    return result;
  }

  public S52LayerBuilder setModel( ILcdModel model ) {
    // A null model throws NullPointerException here, before any check runs.
    ILcdModelDescriptor descriptor = model.getModelDescriptor();
    if ( !( descriptor instanceof S57ModelDescriptor || descriptor instanceof S57UnifiedModelDescriptor ) ) {
      throw new IllegalArgumentException( "This builder only supports S57 data: unknown model descriptor " + descriptor );
    }
    if ( CellUtils.findProductType( model ) == null ) {
      // The descriptor check runs first, so a model that is not S57 fails before its product type
      // is looked up.
      throw new IllegalArgumentException( "This builder only supports S57 ENC or AML data: cannot handle product type " + CellUtils.findProductType( model ) );
    }
    if ( S57ModelUtils.isOrdered( model ) ) {
      throw new IllegalArgumentException( "This builder does not accepted ordered S57 models. " +
                                          "Use the output of the model decoder directly, e.g. " +
                                          "builder.model( new TLcdS57UnifiedModelDecoder().decode( ... ) )" );
    }
    // Calls the base method rather than the model override, which would loop back here.
    super.model( model );
    return this;
  }

  public S52LayerBuilder setLabel( String label ) {
    super.label( label );
    return this;
  }

  public S52LayerBuilder setIcon( ILcdIcon icon ) {
    super.icon( icon );
    return this;
  }

  /**
   * Sets the display settings to use.
   *
   * If not set, {@link #build()} creates an instance of {@link S52DisplaySettings}.
   * @param settings The settings to apply.
   * @return The modified builder.
   */
  public S52LayerBuilder setDisplaySettings( S52DisplaySettings settings ) {
    this.displaySettings = settings;
    return this;
  }

  public S52LayerBuilder setDataFormat( S57DataFormat dataFormat ) {
    this.dataFormat = dataFormat;
    return this;
  }

  public S52LayerBuilder setProductConfiguration( TLcdS52ProductConfiguration productConfiguration ) {
    this.productConfiguration = productConfiguration;
    return this;
  }

  public S52LayerBuilder setSymbolSet( S52SymbolSet symbolSet ) {
    this.symbolSet = symbolSet;
    return this;
  }

  public S52LayerBuilder setFilter( ILcdFilter filter ) {
    this.filter = filter;
    return this;
  }

  public S52LayerBuilder setSelectable( boolean selectable ) {
    this.selectable = selectable;
    return this;
  }

  public S52LayerBuilder setLayerMode( LayerMode layerMode ) {
    super.layerMode( layerMode );
    return this;
  }

  public S52LayerBuilder setScale( float scale ) {
    // Builds a new style holding only the given scale and passes it on as the whole style.
    return setStyle( LayerStyle.newBuilder().scale( scale ).build() );
  }

  public S52LayerBuilder setStyle( LayerStyle layerStyle ) {
    return (S52LayerBuilder) super.layerStyle( layerStyle );
  }

  /**
   * Creates a new builder.
   */
  public static S52LayerBuilder create() {
    return new S52LayerBuilder();
  }

  @Override
  public AbstractLayerBuilder layerStyle( LayerStyle layerStyle ) {
    return setStyle( layerStyle );
  }

  @Override
  public AbstractLayerBuilder layerMode( LayerMode layerMode ) {
    return setLayerMode( layerMode );
  }

  @Override
  public AbstractLayerBuilder icon( ILcdIcon icon ) {
    return setIcon( icon );
  }

  @Override
  public AbstractLayerBuilder label( String label ) {
    return setLabel( label );
  }

  @Override
  public AbstractLayerBuilder model( ILcdModel model ) {
    return setModel( model );
  }

  /**
   * Returns the same layer as build, typed as Layer.
   */
  public Layer buildLayer() {
    return build();
  }

}
