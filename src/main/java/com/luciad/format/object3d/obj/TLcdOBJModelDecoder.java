package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdModelReferenceDecoder;

import java.io.IOException;

/**
 * <p>Converts a Wavefront OBJ file to a 2D-bounds indexed model containing a single ILcd3DMesh. This class does not perform a projection
 * transformation on the input.
 * </p>
 */
public class TLcdOBJModelDecoder
    implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Defaults to a TLcdModelReferenceDecoder and can be replaced with setModelReferenceDecoder.
   */
  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private final TLcdOBJMeshDecoder meshDecoder;

  public TLcdOBJModelDecoder() {
    modelReferenceDecoder = new TLcdModelReferenceDecoder();
    meshDecoder = new TLcdOBJMeshDecoder();
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aILcdInputStreamFactory ) {
    // There is no factory field here: the mesh decoder holds the only one, so both decoders always
    // use the same factory.
    meshDecoder.setInputStreamFactory( aILcdInputStreamFactory );
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return meshDecoder.getInputStreamFactory();
  }

  /**
   * <p>Assigns an {@link com.luciad.model.ILcdModelReferenceDecoder} to this decoder.</p>
   *
   * @param aModelReferenceDecoder a model reference decoder.
   */
  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * <p>Returns the model reference decoder that is used to create model references
   * for new models. The model reference decoder was set using the method {@link #setModelReferenceDecoder}.</p>
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  @Override
  public String getDisplayName() {
    return "OBJ";
  }

  @Override
  public boolean canDecodeSource( String aSourceName ) {
    // Only the extension is checked, case-insensitively; the content is never opened.
    return aSourceName.toLowerCase().endsWith( ".obj" );
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger( this );
    ILcd3DMesh m = meshDecoder.decodeMesh( aSourceName );
    // The model bounds are the mesh bounds as decoded, with no transformation applied.
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel( m.getBounds() );
    model.addElement( m, 2 );

    // The reference is decoded from the same source name, after the mesh. A failing mesh decode
    // means the reference is never attempted.
    ILcdModelReference ref = getModelReferenceDecoder().decodeModelReference( aSourceName );
    model.setModelReference( ref );
    model.setModelDescriptor( new TLcdOBJModelDescriptor( aSourceName ) );
    return performance_logger.finish( model );
  }
}
