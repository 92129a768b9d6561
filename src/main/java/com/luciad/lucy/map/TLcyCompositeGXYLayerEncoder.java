package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Composite GXY layer encoder implementation. This encoder wraps
 * a list of other {@link com.luciad.view.gxy.ILcdGXYLayerEncoder} instances,
 * delegating the encoding task to those instances.
 * <p/>
 * The {@link #canEncodeGXYLayer(com.luciad.view.gxy.ILcdGXYLayer, String)}
 * method returns <code>true</code> if one of the encapsulated layer encoders'
 * {@link ILcdGXYLayerEncoder#canEncodeGXYLayer(ILcdGXYLayer, String)}
 * method returns <code>true</code>. The {@link #encodeGXYLayer(ILcdGXYLayer, String)}
 * method then delegates the encoding task to the first layer encoder that can encode
 * the given layer.
 *
 */
public class TLcyCompositeGXYLayerEncoder extends TLcyGenericComposite<TLcyGXYLayerEncoderHolder> implements ILcdGXYLayerEncoder {

  /** Our logger. **/
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyCompositeGXYLayerEncoder.class.getName());

  /**
   * The displayname of this encoder.
   */
  private String displayName = "Composite layer encoder";

  /**
   * Constructs me.
   */
  public TLcyCompositeGXYLayerEncoder() {
  }

  /**
   * Constructs me.
   * @param aLucyEnv the application environment.
   */
  public TLcyCompositeGXYLayerEncoder(ILcyLucyEnv aLucyEnv) {
    // The holder class is passed so the base composite can gather encoders of that type from the
    // Lucy environment; each entry pairs an encoder with its optional file type descriptor.
    super(aLucyEnv, TLcyGXYLayerEncoderHolder.class);
  }

  /**
   * Add a GXY layer encoder.
   * @param aGXYLayerEncoder the GXY layer encoder.
   * @param aFileTypeDescriptor the optional associated file type descriptor.
   */
  public void addGXYLayerEncoder(ILcdGXYLayerEncoder aGXYLayerEncoder, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    add(new TLcyGXYLayerEncoderHolder(aFileTypeDescriptor, aGXYLayerEncoder));
  }

  /**
   * Remove a GXY layer encoder.
   * @param aGXYLayerEncoder the GXY layer encoder.
   */
  public void removeGXYLayerEncoder(ILcdGXYLayerEncoder aGXYLayerEncoder) {
    // Removal builds a holder with a null descriptor, so it relies on holder equality matching on
    // the encoder alone; an encoder added with a descriptor is still found this way.
    remove(new TLcyGXYLayerEncoderHolder(null, aGXYLayerEncoder));
  }


  /**
   * Return the number of GXY layer encoders.
   * @return the number of GXY layer encoders.
   */
  public int getGXYLayerEncoderCount() {
    return getList().size();
  }


  /**
   * Return a specific GXY layer encoder.
   * @param aIndex the index of the GXY layer encoder to return.
   * @return the said GXY layer encoder.
   */
  public ILcdGXYLayerEncoder getGXYLayerEncoder(int aIndex) {
    // The cast unwraps the holder; an index outside 0..count-1 throws IndexOutOfBoundsException
    // from the list.
    return getList().get(aIndex).getAssociatedObject();
  }

  /**
   * Return the file type descriptor for a GXY layer encoder.
   * @param aIndex the index of the GXY layer encoder.
   * @return the file type descriptor. Can be <code>null</code>.
   * @see #addGXYLayerEncoder(ILcdGXYLayerEncoder, ALcyFileTypeDescriptor)
   */
  public ALcyFileTypeDescriptor getFileTypeDescriptor(int aIndex) {
    return getList().get(aIndex).getFileTypeDescriptor();
  }

  // Implementation of ILcdGXYLayerEncoder.

  /**
   * Return the name for this encoder, which is shown in a component chooser dialog.
   * @return the name for this encoder.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Set the name for this encoder, which is shown in a component chooser dialog.
   * @param aDisplayName the name for this encoder.
   */
  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  /**
   * Checks whether the given <code>ILcdGXYLayer</code> can be encoded by this object.
   * Only <code>ILcdGXYLayer</code> objects that can be encoded by this object can be
   * encoded by the <code>encodeGXYLayer()</code> method.
   * <p>
   * A target must be specified to which the <code>ILcdGXYLayer</code> should be encoded.
   * Depending on the implemented format, the destination must be
   * <UL>
   * <LI>An URL pointing to a local or remote host.
   * <LI>A local directory or file name.
   * <LI>...
   * </UL>
   * @param aGXYLayer the <code>ILcdGXYLayer</code> to test.
   * @param aDestinationName an object identifying the destination to encode the
   * <code>ILcdGXYLayer</code> to.
   * @return <code>true</code> if the given <code>ILcdGXYLayer</code> can be encoded and
   * <code>false</code> otherwise.
   */
  public boolean canEncodeGXYLayer (ILcdGXYLayer aGXYLayer, String aDestinationName) {
    return (findEncoder(aGXYLayer, aDestinationName) != null);
  }

  /**
   * Encodes the given <code>ILcdGXYLayer</code> to the specified destination.
   * @param aGXYLayer the <code>ILcdGXYLayer</code> to encode.
   * @param aDestinationName an object identifying the destination to encode the
   * <code>ILcdGXYLayer</code> to.
   * Depending on the implemented format the destination must be
   * <UL>
   * <LI>An URL pointing to a local or remote host.
   * <LI>A local directory or file name.
   * <LI>...
   * </UL>
   * @throws IOException if an I/O exception occurs while encoding the objects.
   */
  public void encodeGXYLayer (ILcdGXYLayer aGXYLayer, String aDestinationName) throws IOException {
    // The encoder is searched again here rather than reusing a result from canEncodeGXYLayer, so
    // the choice reflects the list as it is at encode time.
    ILcdGXYLayerEncoder encoder = findEncoder(aGXYLayer, aDestinationName);
    // With no capable encoder, or an empty list, the caller gets an IOException naming the layer
    // and destination instead of a silent no-op.
    if (encoder == null) {
      throw new IOException("Cannot encode layer[" + aGXYLayer + "]" +
                            " to destination[" + aDestinationName + "].");
    }
    encoder.encodeGXYLayer(aGXYLayer, aDestinationName);
  }


  // Our private stuff.


  /**
   * Find a GXY layer encoder that can encode a given GXY layer.
   * @param aGXYLayer the GXY layer to encode.
   * @param aDestinationName the destination name or folder.
   * @return a GXY layer encoder that can encode the given GXY layer. Can be <code>null</code>.
   */
  private ILcdGXYLayerEncoder findEncoder(ILcdGXYLayer aGXYLayer, String aDestinationName) {
    // The guard keeps the string concatenation out of the common path when tracing is off.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("findSuitableGXYLayerEncoder:  layer[" + aGXYLayer + "]," +
                    " destinationname[" + aDestinationName + "] ...");
    }
    // The holders are unwrapped into their encoders, keeping list order, so the search below can
    // work on plain encoders.
    List<TLcyGXYLayerEncoderHolder> holders = getList();
    Vector<ILcdGXYLayerEncoder> layerEncoders = new Vector<ILcdGXYLayerEncoder>(holders.size());
    for (TLcyGXYLayerEncoderHolder holder : holders) {
      layerEncoders.add(holder.getAssociatedObject());
    }
    return findSuitableEncoder(layerEncoders, aGXYLayer, aDestinationName);
  }

  /**
   * Find a suitable GXY layer encoder, using a given collection.
   *
   * @param aColllection a collection of GXY layer encoders.
   * @param aGXYLayer the GXY layer that needs to be encoded.
   * @param aDestinationName the destination name or folder.
   *
   * @return a suitable GXY layer encoder. Can be <code>null</code>.
   */
  private ILcdGXYLayerEncoder findSuitableEncoder(Collection<ILcdGXYLayerEncoder> aColllection, ILcdGXYLayer aGXYLayer, String aDestinationName) {
    // Order matters: the first encoder whose canEncodeGXYLayer returns true wins, even if a later
    // one would also accept the layer. With encoders A then B both accepting, A is used.
    for (ILcdGXYLayerEncoder layerEncoder : aColllection) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("findSuitableGXYLayerEncoder: layer[" + aGXYLayer + "]," +
                      " destinationname[" + aDestinationName + "]:" +
                      " trying[" + layerEncoder + "] ...");
      }
      boolean found_suitable_encoder = layerEncoder.canEncodeGXYLayer(aGXYLayer, aDestinationName);
      if (found_suitable_encoder) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("findSuitableGXYLayerEncoder: layer[" + aGXYLayer + "]," +
                        " destinationname[" + aDestinationName + "]:" +
                        " found encoder[" + layerEncoder + "].");
        }
        return layerEncoder;
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("findSuitableGXYLayerEncoder: layer[" + aGXYLayer + "]," +
                    " destinationname[" + aDestinationName + "]:" +
                    " could not find encoder.");
    }
    // Null means no encoder accepted; callers either report false or throw.
    return null;
  }
}
