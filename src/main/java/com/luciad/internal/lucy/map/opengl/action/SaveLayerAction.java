/*
 * Saves an OpenGL map layer with the first encoder of a composite GL layer encoder that accepts
 * it, by overriding three hooks of the layer-style save action. findEncoderIndex picks an encoder
 * index, getFileTypeDescriptors gives that encoder's file type, and writeLayerStyle writes the
 * layer with it. Each hook builds a new TLcyCompositeGLLayerEncoder from the Lucy environment, so
 * an index is only meaningful against that same encoder order. An encoder is tested by asking it
 * about a dummy file name built from its file type's default extension.
 */
package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.internal.lucy.map.action.SaveLayerStyleAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.opengl.TLcyCompositeGLLayerEncoder;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerEncoder;

import java.io.IOException;

public class SaveLayerAction extends SaveLayerStyleAction {

  /**
   * Shared by all instances; it logs encoders skipped because of an exception and, at debug level,
   * each finished save.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( SaveLayerAction.class.getName() );

  public SaveLayerAction( ILcyGenericMapComponent aGenericMapComponent, ILcyLucyEnv aLucyEnv, boolean aSaveAs ) {
    super( aGenericMapComponent, aLucyEnv, aSaveAs );
  }

  /**
   * Linear scan in which the first accepting encoder wins: if encoders 0 and 2 both accept, the
   * result is 0. It returns -1 when none accept, which includes a composite with no encoders.
   */
  protected int findGLLayerEncoderIndex( ILcdGLLayer aGLLayer ) {
    TLcyCompositeGLLayerEncoder layerEncoder = new TLcyCompositeGLLayerEncoder( getLucyEnv() );
    int count = layerEncoder.getGLLayerEncoderCount();
    for ( int layerEncoderIndex = 0; layerEncoderIndex < count; layerEncoderIndex++ ) {
      ILcdGLLayerEncoder encoder = layerEncoder.getGLLayerEncoder( layerEncoderIndex );
      ALcyFileTypeDescriptor fileTypeDescriptor = layerEncoder.getFileTypeDescriptor( layerEncoderIndex );
      if ( canEncodeLayer( aGLLayer, encoder, fileTypeDescriptor ) ) {
        return layerEncoderIndex;
      }
    }
    return -1;
  }

  /**
   * A missing descriptor means there is no extension to test with, so the answer is false. Any
   * exception from the probe is logged and also counts as false, so one failing encoder does not
   * end the scan in findGLLayerEncoderIndex.
   */
  private boolean canEncodeLayer( ILcdGLLayer aGLLayer, ILcdGLLayerEncoder aEncoder, ALcyFileTypeDescriptor aFileTypeDescriptor ) {
    if ( aFileTypeDescriptor == null ) {
      return false;
    }
    boolean isValidEncoder = false;
    String test_destination_name = null;
    try {
      test_destination_name = createTestDestinationName( aFileTypeDescriptor );
      isValidEncoder = aEncoder.canEncodeGLLayer( aGLLayer, createTestDestinationName( aFileTypeDescriptor ) );
    } catch ( Exception exception ) {
      sLogger.error( "Ignoring encoder[" + aEncoder + "] for layer[" + aGLLayer + "], destinationname[" + test_destination_name + "] because exception occurred:" );
      sLogger.error( exception.getMessage(), exception );
    }
    return isValidEncoder;
  }

  @Override
  protected ALcyFileTypeDescriptor[] getFileTypeDescriptors( int aLayerEncoderIndex ) {
    TLcyCompositeGLLayerEncoder compositeGLLayerEncoder = new TLcyCompositeGLLayerEncoder( getLucyEnv() );
    return new ALcyFileTypeDescriptor[]{compositeGLLayerEncoder.getFileTypeDescriptor( aLayerEncoderIndex )};
  }

  /**
   * Resolves the encoder by index on a new composite and writes straight to the destination. An
   * IOException from the encoder propagates, and the debug line is then never logged.
   */
  protected void encodeLayer(
      ILcdGLLayer aGLLayer, String aDestinationName, int aLayerEncoderIndex
  ) throws IOException {
    TLcyCompositeGLLayerEncoder compositeGLLayerEncoder = new TLcyCompositeGLLayerEncoder( getLucyEnv() );
    ILcdGLLayerEncoder layerEncoder = compositeGLLayerEncoder.getGLLayerEncoder( aLayerEncoderIndex );
    layerEncoder.encodeGLLayer( aGLLayer, aDestinationName );
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "saveLayer: Finished saving layer[" + aGLLayer.getLabel() + "] to destination[" + aDestinationName + "]" );
    }
  }

  // Encoders are probed with a dummy file name carrying the descriptor's default extension
  private String createTestDestinationName( ALcyFileTypeDescriptor aFileTypeDescriptor ) {
    return "testFileName." + aFileTypeDescriptor.getDefaultExtension();
  }

  @Override
  protected void writeLayerStyle( ILcdLayer layer, String destinationName, int layerEncoderIndex ) throws IOException {
    encodeLayer( ( ILcdGLLayer ) layer, destinationName, layerEncoderIndex );
  }

  @Override
  protected int findEncoderIndex( ILcdLayer layer ) {
    return findGLLayerEncoderIndex( ( ILcdGLLayer ) layer );
  }

}
