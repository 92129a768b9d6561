/*
 * Creates empty vector models for POL drawings, each carrying the given descriptor, a model
 * reference and the format's model encoder.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.model.VectorModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;
import com.luciad.reference.TLcdGeodeticReference;

class PolModelFactory implements ModelFactory {
  final TLcyPOLFormat format;

  PolModelFactory( TLcyPOLFormat polFormat ) {
    format = polFormat;
  }

  public ILcdModel createModel( ILcdModelDescriptor modelDescriptor, ILcdModelReference modelReference ) throws IllegalArgumentException {
    // A null reference is replaced by a new default geodetic reference, so every created model has
    // one.
    if ( modelReference == null ) {
      modelReference = new TLcdGeodeticReference();
    }
    VectorModel pm = new VectorModel();
    pm.setModelReference( modelReference );
    pm.setModelDescriptor( modelDescriptor );
    pm.setModelEncoder( format.modelEncoder );
    return pm;
  }

}
