/*
 * Decodes layers through the inherited delegating codec, then adjusts the colour model of GRIB
 * raster layers. decodeObject lets the delegate finish decoding into the object before
 * applyColorModel runs. Any object that is not a GXYPainterLayer with a RasterPainterProvider is
 * left untouched.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.GRIBModelDescriptor;
import com.luciad.format.raster.RasterPainterProvider;
import com.luciad.internal.format.grib.GRIBColorModels;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.view.gxy.GXYPainterLayer;

import java.io.IOException;
import java.io.InputStream;

class GribLayerDecoder extends DelegatingObjectCodec {
  public GribLayerDecoder( ALcyWorkspaceObjectCodec aWorkspaceCodec ) {
    // The delegating codec is given the wrapped codec's own UID.
    super( aWorkspaceCodec, aWorkspaceCodec.getUID() );
  }

  @Override
  public void decodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object anObject, Object anObject1, InputStream aInputStream ) throws IOException, WorkspaceException {
    super.decodeObject( aWorkspaceCodec, anObject, anObject1, aInputStream );

    applyColorModel( anObject );
  }

  private void applyColorModel( Object anObject ) {
    if ( !( anObject instanceof GXYPainterLayer ) ) {
      return;
    }

    if ( !( ( (GXYPainterLayer) anObject ).getGXYPainterProvider() instanceof RasterPainterProvider ) ) {
      return;
    }

    RasterPainterProvider grayPainterProvider = (RasterPainterProvider) ( (GXYPainterLayer) anObject ).getGXYPainterProvider();
    // The layer's model descriptor is cast to GRIBModelDescriptor, so the layer must hold a GRIB
    // model. The new colour model is computed from that descriptor and the provider's current one,
    // and the layer is invalidated after the swap.
    grayPainterProvider.setColorModel( GRIBColorModels.adjustColorModel( (GRIBModelDescriptor) ( (GXYPainterLayer) anObject ).getModel().getModelDescriptor(), grayPainterProvider.getColorModel(), true ) );
    ( (GXYPainterLayer) anObject ).invalidate();
  }
}
