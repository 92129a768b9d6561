/*
 * Creates an empty PimTrackModel that uses the first model encoder of the add-on's format, then
 * applies an optional descriptor and model reference.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.model.ILcdModelReference;

class PimModelFactory implements com.luciad.model.ILcdModelFactory {
  final TLcyPIMFormat format;

  PimModelFactory( TLcyPIMFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public com.luciad.model.ILcdModel createModel( com.luciad.model.ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference ) throws IllegalArgumentException {
    // The add-on format must expose at least one model encoder; an empty array makes the [0]
    // access throw ArrayIndexOutOfBoundsException.
    PimTrackModel track = new PimTrackModel( "", com.luciad.lucy.util.language.TLcyLang.getString( "PIM" ), format.addOn.getFormat().getModelEncoders()[0] );
    if ( aModelDescriptor instanceof PimTrajectoryModelDescriptor ) {
      track.setDescriptor( (PimTrajectoryModelDescriptor) aModelDescriptor );
    }
    else if ( aModelDescriptor != null ) {
      throw new IllegalArgumentException( "Invalid model descriptor" );
    }
    // A null reference likewise leaves the model reference unset by this method.
    if ( aModelReference != null ) {
      track.setModelReference( aModelReference );
    }
    return track;
  }
}
