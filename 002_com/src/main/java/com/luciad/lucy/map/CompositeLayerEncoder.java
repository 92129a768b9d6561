package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.ElementList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Composite encoder that delegates to the first contained encoder able to handle the layer and
 * destination, trying them in list order.
 */
public class CompositeLayerEncoder extends ElementList<EncoderEntry>
    implements ILcdGXYLayerEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CompositeLayerEncoder.class.getName());
  private String displayName = "Composite layer encoder";

  /**
   * Default constructor. Sets up the element list without a ILcyLucyEnv.
   */
  public CompositeLayerEncoder() {
  }

  public CompositeLayerEncoder(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, EncoderEntry.class);
  }

  /**
   * Adds a model and its corresponding encoder to this CompositeLayerEncoder.
   *
   * @param aEncoder  the encoder to add
   * @param aModel    the model to add
   */
  public void addEncoder(ILcdGXYLayerEncoder aEncoder, SourceDescriptor aModel) {
    add(new EncoderEntry(aModel, aEncoder));
  }

  /**
   * Removes the given encoder and its model from this CompositeLayerEncoder.
   *
   * @param aEncoder the encoder to remove
   */
  public void removeEncoder(ILcdGXYLayerEncoder aEncoder) {
    // Removal builds an entry with a null descriptor, so it relies on EncoderEntry equality being
    // decided by the encoder.
    remove(new EncoderEntry(null, aEncoder));
  }

  /**
   * Returns the number of encoders contained in this CompositeLayerEncoder.
   *
   * @return the number of encoders contained in this CompositeLayerEncoder.
   */
  public int getEncoderCount() {
    return getList().size();
  }

  /**
   * Returns the encoder at the given index.
   *
   * @param aIndex the index of the encoder to return
   * @return the encoder at the given index
   */
  public ILcdGXYLayerEncoder getEncoder(int aIndex) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getEncoderCount() - 1.
    EncoderEntry entry = getList().get(aIndex);
    return (ILcdGXYLayerEncoder) entry.getEncoder();
  }

  /**
   * Returns the model that is associated with the encoder at the given index.
   *
   * @param aIndex the index of the model to return
   * @return the model that is associated with the encoder at the given index
   */
  public SourceDescriptor getEncoderModel(int aIndex) {
    EncoderEntry entry = getList().get(aIndex);
    return entry.getDescriptor();
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  @Override
  public boolean a(ILcdGXYLayer aLayer, String aDestinationName) {
    ILcdGXYLayerEncoder encoder = findEncoder(aLayer, aDestinationName);
    // True when at least one contained encoder accepts the layer and destination.
    return encoder != null;
  }

  @Override
  public void b(ILcdGXYLayer aLayer, String aDestinationName) throws IOException {
    ILcdGXYLayerEncoder encoder = findEncoder(aLayer, aDestinationName);

    if (encoder != null) {
      encoder.b(aLayer, aDestinationName);
    } else {
      // An IOException is thrown when no encoder accepts, so callers should check the capability
      // method first.
      throw new IOException(
          "Cannot encode layer[" + aLayer + "] to destination[" + aDestinationName + "].");
    }
  }

  /**
   * Finds an encoder that supports the given layer and destination.
   *
   * @param aLayer           the layer.
   * @param aDestinationName the destination name.
   * @return the encoder, or <i>null</i> if no encoder is supportive.
   */
  private ILcdGXYLayerEncoder findEncoder(ILcdGXYLayer aLayer,
                                                   String aDestinationName) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("findSuitableGXYLayerEncoder:  layer[" + aLayer + "], destinationname[" + aDestinationName + "] ...");
    }

    List<EncoderEntry> encoderEntries = getList();
    // Encoders are copied into a new list so the search runs over a snapshot of the entries.
    Vector<ILcdGXYLayerEncoder> encoders = new Vector<ILcdGXYLayerEncoder>(encoderEntries.size());
    for (EncoderEntry entry : encoderEntries) {
      encoders.add((ILcdGXYLayerEncoder) entry.getEncoder());
    }

    return findSuitableEncoder(encoders,
                               aLayer,
                               aDestinationName);
  }

  /**
   * Finds a suitable encoder in a list.
   *
   * @param aEncoders                the list of encoders.
   * @param aLayer                   the layer to be encoded.
   * @param aDestinationName the target name.
   * @return the suitable encoder, or <i>null</i> if none is found.
   */
  private ILcdGXYLayerEncoder findSuitableEncoder(Collection<ILcdGXYLayerEncoder> aEncoders,
                                                       ILcdGXYLayer aLayer,
                                                       String aDestinationName) {
    for (final ILcdGXYLayerEncoder encoder : aEncoders) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("findSuitableGXYLayerEncoder: layer[" + aLayer + "], " +
                      "destinationname[" + aDestinationName + "]: trying[" + encoder + "]" +
                      " ...");
      }
      // The first encoder that accepts wins; list order sets the priority.
      if (encoder.a(aLayer, aDestinationName)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("findSuitableGXYLayerEncoder: layer[" + aLayer + "], " +
                        "destinationname[" + aDestinationName + "]: found encoder[" + encoder + "].");
        }
        return encoder;
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace(
          "findSuitableGXYLayerEncoder: layer[" + aLayer + "], " +
          "destinationname[" + aDestinationName + "]: could not find encoder.");
    }
    return null;
  }
}
