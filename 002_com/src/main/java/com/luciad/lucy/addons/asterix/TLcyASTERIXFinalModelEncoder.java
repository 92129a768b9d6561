package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXFinalModelEncoder;
import com.luciad.format.asterix.at;

import java.io.IOException;

/**
 * Lucy-specific implementation of
 * {@link com.luciad.format.asterix.TLcdASTERIXFinalModelEncoder TLcdASTERIXFinalModelEncoder}. This encoder
 * also reports any exported files to a {@link ModelListMemory} object, together with the
 * {@link com.luciad.format.asterix.TLcdASTERIXDataSource TLcdASTERIXDataSource} that corresponds to each
 * exported file.
 */
class TLcyASTERIXFinalModelEncoder extends TLcdASTERIXFinalModelEncoder {
  private final ModelListMemory fListener;

  /**
   * Creates a new model encoder
   * @param aListener the {@link ModelListMemory} object to which any exported models must be reported
   */
  public TLcyASTERIXFinalModelEncoder( ModelListMemory aListener ) {
    fListener = aListener;
  }

  @Override
  public boolean canSave( com.luciad.model.ILcdModel aModel ) {
    // Only instances of com.luciad.model.TLcdModelList are accepted on top of the superclass check. export
    // attaches and reports data sources only for those.
    return aModel instanceof com.luciad.model.TLcdModelList &&
           super.canSave( aModel );
  }

  @Override
  public void export( com.luciad.model.ILcdModel aModel, String aFile ) throws IllegalArgumentException, IOException {
    // The file is written first, so if writing throws, no data source is attached and nothing is
    // reported to fListener.
    super.export( aModel, aFile );

    if ( aModel instanceof com.luciad.model.TLcdModelList ) {
      // The data source is named after the exported file. It is set on the top descriptor and on
      // each child descriptor of a matching type, then remembered with the model.
      TLcdASTERIXDataSource dataSource = new TLcdASTERIXDataSource( aFile );
      applySourceToComposite( (com.luciad.model.TLcdModelList) aModel, dataSource );
      fListener.rememberModel( dataSource, aModel );
    }
  }

  private void applySourceToComposite( com.luciad.model.TLcdModelList aComposite, TLcdASTERIXDataSource aDataSource ) {
    if ( aComposite.getModelDescriptor() instanceof at ) {
      ( (at) aComposite.getModelDescriptor() ).b( aDataSource );
    }

    // Child models whose descriptor is of another type are left as they are.
    for ( int i = 0; i < aComposite.getModelCount(); i++ ) {
      applySourceToModel( (com.luciad.model.ILcdModel) aComposite.getModel( i ), aDataSource );
    }
  }

  private void applySourceToModel( com.luciad.model.ILcdModel aModel, TLcdASTERIXDataSource aDataSource ) {
    if ( aModel.getModelDescriptor() instanceof com.luciad.format.asterix.e ) {
      ( (com.luciad.format.asterix.e) aModel.getModelDescriptor() ).b( aDataSource );
    }
  }

}
