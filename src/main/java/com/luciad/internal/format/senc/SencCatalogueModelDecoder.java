/*
 * Loads SENC catalogues through the shared S-57 catalogue loading logic, using soft-referenced
 * loading and a fixed object class map. For each cell, the loader asks for a decoder; this class
 * wraps the given SencModelDecoder in one that decodes the cell by its index in the catalogue.
 * When that decoding throws IOException, the failure goes to handleCellException, and if that
 * returns, an error model is produced in place of the cell.
 */
package com.luciad.internal.format.senc;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.s57.TLcdS57CatalogueDataSource;
import com.luciad.format.s57.TLcdS57CatalogueModelDecoder;
import com.luciad.format.s57.TLcdS57ObjectClassMap;
import com.luciad.internal.format.s57.CatalogueModelLoader;
import com.luciad.internal.format.s57.ILinS57CellFilter;
import com.luciad.internal.format.s57.ILinS57ModelDescriptorFactory;
import com.luciad.internal.format.s57.TLinS57Catalogue;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

class SencCatalogueModelDecoder extends CatalogueModelLoader {

  private TLcdS57ObjectClassMap objectClassMap;

  public SencCatalogueModelDecoder( TLcdS57ObjectClassMap aObjectClassMap ) {
    objectClassMap = aObjectClassMap;
    // The policy is set once at construction, so cells are referenced softly.
    setLoadingPolicy( TLcdS57CatalogueModelDecoder.LoadingPolicy.SOFT_REFERENCED );
  }

  @Override
  public TLcdS57ObjectClassMap getObjectClassMap() {
    return objectClassMap;
  }

  @Override
  public ILcdModel loadCatalogue( TLinS57Catalogue aCatalogue, String aOriginalSourceName, TLcdS57CatalogueDataSource aDataSource, ILinS57CellFilter aCellFilter, ILcdModelDecoder aModelDecoder, ILcdInputStreamFactory aInputStreamFactory, ILinS57ModelDescriptorFactory aS57ModelDescriptorFactory, ILcdMetadataDecoder aMetadataDecoder ) throws IOException {
    // Delegates without change to the superclass.
    return super.loadCatalogue( aCatalogue, aOriginalSourceName, aDataSource, aCellFilter, aModelDecoder, aInputStreamFactory, aS57ModelDescriptorFactory, aMetadataDecoder );
  }

  @Override
  protected ILcdModelDecoder createModelDecoder( TLinS57Catalogue aCatalogue, ILcdModelDecoder aModelDecoder, int aModelIndex ) throws IOException {
    // The decoder passed in must be a SencModelDecoder, or the cast throws ClassCastException.
    return new FallbackModelDecoder( aCatalogue, (SencModelDecoder) aModelDecoder, aModelIndex );
  }

  private class FallbackModelDecoder implements ILcdModelDecoder {

    private TLinS57Catalogue catalogue;
    private SencModelDecoder decoder;
    /**
     * Position of this cell in the catalogue; decodeFile uses it together with the source name.
     */
    private int modelIndex;

    private FallbackModelDecoder( TLinS57Catalogue aCatalogue, SencModelDecoder aDecoder, int aModelId ) throws IOException {
      catalogue = aCatalogue;
      decoder = aDecoder;
      modelIndex = aModelId;
    }

    @Override
    public String getDisplayName() {
      return decoder.getDisplayName();
    }

    @Override
    public boolean canDecodeSource( String aSourceName ) {
      return decoder.canDecodeSource( aSourceName );
    }

    @Override
    public ILcdModel decode( String aSourceName ) throws IOException {
      try {
        // Decodes by file and index, not through the plain decode of the wrapped decoder.
        return decoder.decodeFile( aSourceName, modelIndex );
      } catch ( IOException e ) {
        // Only IOException is handled here; runtime exceptions pass through to the caller.
        handleCellException( aSourceName, e );
        return createErrorModel( aSourceName, catalogue, e );
      }
    }

  }
}
