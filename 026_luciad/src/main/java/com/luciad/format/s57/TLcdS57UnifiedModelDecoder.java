package com.luciad.format.s57;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.metadata.model.record.MetadataRecord;
import com.luciad.internal.format.s57.TLinS57UnifiedModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.DataSource;
import com.luciad.model.DataSourceInfo;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.File;
import java.io.IOException;

/**
 * Decodes S-57 data by delegating to the ENC, IENC and AML catalogue and model decoders.
 */
@com.luciad.util.service.LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdS57UnifiedModelDecoder implements ILcdMetadataDecoder, ILcdInputStreamFactoryCapable, ILcdDataSourceModelDecoder, ILcdModelDecoder {
  /**
   * Each instance builds its own three catalogue decoders and three model decoders. They are
   * passed in ENC, IENC, AML order, catalogues first, and that order must match the delegate's
   * constructor. This runs during field initialization, which works only because the helper
   * methods read no instance fields.
   */
  private final TLinS57UnifiedModelDecoder delegate = new TLinS57UnifiedModelDecoder(
      catalogueDecoderFor( S57Variant.ENC ),
      catalogueDecoderFor( S57Variant.IENC ),
      catalogueDecoderFor( S57Variant.AML ),

      modelDecoderFor( S57Variant.ENC ),
      modelDecoderFor( S57Variant.IENC ),
      modelDecoderFor( S57Variant.AML ),

      "S-57"
  );

  /**
   * Returns a fresh model decoder from the product type for the given variant.
   */
  private TLcdS57ModelDecoder modelDecoderFor( S57Variant aVariant ) {
    return S57ProductType.getInstance( aVariant ).createS57Decoder();
  }

  /**
   * Returns a fresh catalogue decoder for the variant, switched to a soft-referenced loading
   * policy.
   */
  private TLcdS57CatalogueModelDecoder catalogueDecoderFor( S57Variant aVariant ) {
    TLcdS57CatalogueModelDecoder decoder = S57ProductType.getInstance( aVariant ).createCatalogueDecoder();
    // Soft references let loaded catalogue content be dropped under memory pressure instead of
    // being held for the decoder's lifetime.
    decoder.setLoadingPolicy( ReferenceType.SOFT_REFERENCED );
    return decoder;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canDecodeSource( String sourceName ) {
    return delegate.canDecodeSource( sourceName );
  }

  @Override
  public ILcdModel decode( String sourceName ) throws IOException {
    return delegate.decode( sourceName );
  }

  @Override
  public boolean canDecodeModel(DataSource aModelDescriptor) {
    return delegate.canDecodeModel( aModelDescriptor );
  }

  @Override
  public ILcdModel decodeModel(DataSource aModelDescriptor) throws IOException {
    return delegate.decodeModel( aModelDescriptor );
  }

  @Override
  public boolean canDecodeMetadata( String sourceName ) {
    return delegate.canDecodeMetadata( sourceName );
  }

  @Override
  public MetadataRecord decodeMetadata( String aSourceName ) throws IOException {
    return delegate.decodeMetadata( aSourceName );
  }

  @Override
  public DataSourceInfo decodeDataSource( String aSourceName ) throws IOException {
    return delegate.decodeDataSource( aSourceName );
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    delegate.setInputStreamFactory( aInputStreamFactory );
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return delegate.getInputStreamFactory();
  }

  public void setProductSpec( DecodeErrorHandler aSettings ) {
    delegate.setSettings( aSettings );
  }

  public DecodeErrorHandler getProductSpec() {
    return delegate.getSettings();
  }

  public void setStrictMode( boolean aMode ) {
    delegate.setIncludeUpdates( aMode );
  }

  public boolean isStrictMode() {
    return delegate.isIncludeUpdates();
  }

  public void setUpdatesEnabled( boolean aAllowUpdates ) {
    delegate.setStrictMode( aAllowUpdates );
  }

  public boolean isUpdatesEnabled() {
    return delegate.isStrictMode();
  }

  /**
   * Turns on automatic loading of catalogue content in the delegate.
   */
  public void setCatalogueEnabled( boolean aCataloguesEnabled ) {
    delegate.setAutoLoad( aCataloguesEnabled );
  }

  public boolean isCatalogueEnabled() {
    return delegate.isAutoLoad();
  }

  /**
   * Sets the directory the delegate decodes from.
   */
  public void setBaseDirectory( File aBaseDirectory ) {
    delegate.setDirectory( aBaseDirectory );
  }

  public File getBaseDirectory() {
    return delegate.getDirectory();
  }
}
