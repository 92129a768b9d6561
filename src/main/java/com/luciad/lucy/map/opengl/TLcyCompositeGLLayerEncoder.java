package com.luciad.lucy.map.opengl;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerEncoder;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * Generic Composite of ILcdGLLayerEncoders. Instances of this class manage encoders for encoding
 * OpenGL layers.
 * </p>
 */
public class TLcyCompositeGLLayerEncoder
    extends TLcyGenericComposite<TLcyGLLayerEncoderHolder>
    implements ILcdGLLayerEncoder {
  /**
   * Used only for trace output during encoder lookup.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCompositeGLLayerEncoder.class.getName());

  private String displayName = "Composite GL layer encoder";

  /**
   * <p>Creates empty composite GL layer encoder.
   * </p>
   *
   */
  public TLcyCompositeGLLayerEncoder() {
  }

  /**
   * <p>Creates empty composite GL layer encoder.
   * </p>
   *
   * @param aLucyEnv a non <code>null</code> Lucy environment instance.
   */
  public TLcyCompositeGLLayerEncoder(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, TLcyGLLayerEncoderHolder.class);
  }

  ///////////////////////////////////////////////////////////////////////
  //////////////////// ILcdGLLayerEncoder INTERFACE //////////////
  ///////////////////////////////////////////////////////////////////////

  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   *<p> Set the display name.
   * </p>
   * @param aDisplayName encoder display name.
   */
  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  // Implementations of ILcdGLLayerEncoder

  @Override
  public boolean canEncodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName) {
    // The same first-match lookup as encodeGLLayer, so a true result means encodeGLLayer will use
    // that encoder.
    return findEncoder(aGLLayer, aDestinationName) != null;
  }

  @Override
  public void encodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName) throws IOException {
    // The first encoder in list order that accepts the layer and destination wins, so
    // earlier-added encoders take precedence.
    ILcdGLLayerEncoder encoder = findEncoder(aGLLayer, aDestinationName);

    if (encoder == null) {
      // Any failure to find a matching encoder is reported as an IOException rather than a null
      // return.
      throw new IOException("Cannot encode layer[" + aGLLayer +
                            "] to destination[" + aDestinationName + "].");
    } else {
      encoder.encodeGLLayer(aGLLayer, aDestinationName);
    }
  }

  // Methods to manage the gl layer encoders in the list.

  /**
   * <p>Add an OpenGL layer encoder to the list of encoders.
   * </p>
   *
   * @param aGLLayerEncoder an ILcdGLLayerEncoder
   * @param aFileTypeDescriptor the corresponding ALcyFileTypeDescriptor
   *                            <code>null</code> when aGLLayerEncoder is capable of handling
   *                            several representation file types, but not all.
   */
  public void addGLLayerEncoder(ILcdGLLayerEncoder aGLLayerEncoder,
                                ALcyFileTypeDescriptor aFileTypeDescriptor) {
    // A null descriptor is allowed and stored in the holder.
    add(new TLcyGLLayerEncoderHolder(aFileTypeDescriptor, aGLLayerEncoder));
  }

  /**
   * <p>Remove an OpenGL layer encoder from the list of encoders.
   * </p>
   *
   * @param aGLLayerEncoder an ILcdGLLayerEncoder
   */
  public void removeGLLayerEncoder(ILcdGLLayerEncoder aGLLayerEncoder) {
    // Only the encoder is given, so this works only if holder equality in the base class ignores
    // the descriptor.
    remove(new TLcyGLLayerEncoderHolder(null, aGLLayerEncoder));
  }

  /**
   * <p>Get the number of encoders in the list.
   * </p>
   *
   * @return number of encoders in the list
   */
  public int getGLLayerEncoderCount() {
    return getList().size();
  }

  /**
   * <p>Get a certain OpenGL layer encoder from the list.
   * </p>
   *
   * @param aIndex Index of the layer encoder to be returned.
   * @return an ILcdGLLayerEncoder
   */
  public ILcdGLLayerEncoder getGLLayerEncoder(int aIndex) {
    // aIndex must be within 0 to getGLLayerEncoderCount() - 1, or List.get throws
    // IndexOutOfBoundsException.
    return getList().get(aIndex).getAssociatedObject();
  }

  /**
   * <p>Get the file type descriptor that corresponds with this GL layer encoder.
   * </p>
   *
   * @param aIndex Index of the layer encoder and file type descriptor to be returned.
   * @return a file type descriptor
   */
  public ALcyFileTypeDescriptor getFileTypeDescriptor(int aIndex) {
    return getList().get(aIndex).getFileTypeDescriptor();
  }

  ///////////////////////////////////////////////////////////////////////
  //////////////////////// PRIVATE METHODS //////////////////////////////
  ///////////////////////////////////////////////////////////////////////

  //Find the GL layer encoder that is suitable for encoding a GL layer
  //to a certain destination.
  private ILcdGLLayerEncoder findEncoder(ILcdGLLayer aGLLayer, String aDestinationName) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("findSuitableGLLayerEncoder:  layer[" + aGLLayer + "], destinationname[" +
                    aDestinationName + "] ...");
    }

    List<TLcyGLLayerEncoderHolder> holders = getList();
    // The encoders are copied out of their holders so the search runs over plain encoders. The
    // holder list order is kept.
    Vector<ILcdGLLayerEncoder> layerEncoders = new Vector<ILcdGLLayerEncoder>(holders.size());
    for (TLcyGLLayerEncoderHolder encoderHolder : holders) {
      layerEncoders.add(encoderHolder.getAssociatedObject());
    }
    return findEncoderIn(layerEncoders, aGLLayer, aDestinationName);
  }

  //Loop through a certain collection of ILcdGLLayerEncoders, and
  //return the encoder that is suitable for a certain combination of
  //GL layer and destination.
  private ILcdGLLayerEncoder findEncoderIn(Collection<ILcdGLLayerEncoder> aCollection,
                                           ILcdGLLayer aGLLayer,
                                           String aDestinationName) {
    for (ILcdGLLayerEncoder layerEncoder : aCollection) {
      // Null associated encoders are skipped instead of failing the lookup.
      if (layerEncoder != null) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("findSuitableGLLayerEncoder: layer[" + aGLLayer + "], destinationname[" +
                        aDestinationName + "]: trying[" + layerEncoder + "] ...");
        }

        boolean found_suitable_encoder = layerEncoder.canEncodeGLLayer(aGLLayer, aDestinationName);

        if (found_suitable_encoder) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("findSuitableGLLayerEncoder: layer[" + aGLLayer + "], destinationname[" +
                          aDestinationName + "]: found encoder[" + layerEncoder + "].");
          }
          return layerEncoder;
        }
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("findSuitableGLLayerEncoder: layer[" + aGLLayer + "], destinationname[" +
                    aDestinationName + "]: could not find encoder.");
    }

    // Reached when the collection is empty or no encoder accepts the layer, and also when all
    // entries are null.
    return null;
  }
}
