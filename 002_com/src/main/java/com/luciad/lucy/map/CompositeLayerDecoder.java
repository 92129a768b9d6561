package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.ElementList;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Composite decoder that delegates to the first contained decoder able to handle the source,
 * trying them in list order.
 */
public class CompositeLayerDecoder extends ElementList<DecoderEntry> implements ILcdGXYLayerDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CompositeLayerDecoder.class.getName());
  private String displayName = "Composite layer decoder";

  /**
   * Default constructor. Sets up the element list without a ILcyLucyEnv.
   */
  public CompositeLayerDecoder() {
  }

  public CompositeLayerDecoder(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, DecoderEntry.class);
  }

  /**
   * Adds a model and its corresponding decoder to this CompositeLayerDecoder.
   *
   * @param aDecoder the decoder to add
   * @param aModel   the model to add
   */
  public void addDecoder(ILcdGXYLayerDecoder aDecoder, SourceDescriptor aModel) {
    add(new DecoderEntry(aModel, aDecoder));
  }

  /**
   * Removes the given decoder and its model from this CompositeLayerDecoder.
   *
   * @param aDecoder the decoder to remove
   */
  public void removeDecoder(ILcdGXYLayerDecoder aDecoder) {
    // Removal builds an entry with a null descriptor, so it relies on DecoderEntry equality being
    // decided by the decoder.
    remove(new DecoderEntry(null, aDecoder));
  }

  /**
   * Returns the number of decoders contained in this CompositeLayerDecoder.
   *
   * @return the number of decoders contained in this CompositeLayerDecoder.
   */
  public int getDecoderCount() {
    // Count of entries in the element list, which equals the number of decoders.
    return getList().size();
  }

  /**
   * Returns the decoder at the given index.
   *
   * @param aIndex the index of the decoder to return
   * @return the decoder at the given index
   */
  public ILcdGXYLayerDecoder getDecoder(int aIndex) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getDecoderCount() - 1.
    DecoderEntry entry = getList().get(aIndex);
    return (ILcdGXYLayerDecoder) entry.getDecoder();
  }

  /**
   * Returns the model that is associated with the decoder at the given index.
   *
   * @param aIndex the index of the model to return
   * @return the model that is associated with the decoder at the given index
   */
  public SourceDescriptor getDecoderModel(int aIndex) {
    DecoderEntry entry = getList().get(aIndex);
    return entry.getDescriptor();
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  /**
   * Returns whether one of the contained decoders can create a layer from the given
   * source name (see {@link B#l(ILcdModel, String)}).
   *
   * @param aModel      the target model
   * @param aSourceName the source name
   * @return whether this decoder can decode a layer from the given source
   * name
   */
  @Override
  public boolean l(ILcdModel aModel, String aSourceName) {
    ILcdGXYLayerDecoder decoder = findDecoder(aModel, aSourceName);
    // True when at least one contained decoder accepts the model and source.
    return decoder != null;
  }

  /**
   * Returns a <code>A</code> object if it is able
   * to decode one from the given source name.
   *
   * @param aSourceName the source name
   * @param aModel      the target model
   * @return an <code>A</code> object if it is able to decode
   * one from the given source name, <code>null</code> otherwise
   * @throws java.io.IOException if an exception occurs during the read operation.
   */
  @Override
  public ILcdGXYLayer m(ILcdModel aModel, String aSourceName)
      throws IOException {
    ILcdGXYLayerDecoder decoder = findDecoder(aModel, aSourceName);

    if (decoder != null) {
      // Decoding is delegated to the first accepting decoder; its IOException passes on to the
      // caller.
      return decoder.m(aModel, aSourceName);
    } else {
      // Returns null rather than throwing when no decoder accepts, unlike the encoder.
      return null;
    }
  }

  /**
   * Finds a decoder that supports the given data model and source.
   *
   * @param aModel              the data model.
   * @param aGXYLayerSourceName the source name.
   * @return the decoder, or <i>null</i> if no decoder is supportive.
   */
  private ILcdGXYLayerDecoder findDecoder(ILcdModel aModel, String aGXYLayerSourceName) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("findSuitableGXYLayerDecoder: sourcename[" + aGXYLayerSourceName + "] ...");
    }

    List<DecoderEntry> decoderEntries = getList();
    // Decoders are copied into a new list so the search runs over a snapshot of the entries.
    Vector<ILcdGXYLayerDecoder> decoders = new Vector<ILcdGXYLayerDecoder>(decoderEntries.size());
    for (DecoderEntry entry : decoderEntries) {
      decoders.add((ILcdGXYLayerDecoder) entry.getDecoder());
    }

    return findSuitableDecoder(decoders, aModel, aGXYLayerSourceName);
  }

  /**
   * Finds a suitable decoder in a list.
   *
   * @param aDecoders           the list of decoders.
   * @param aModel              the data model.
   * @param aGXYLayerSourceName the source name.
   * @return the suitable decoder, or <i>null</i> if none is found.
   */
  private ILcdGXYLayerDecoder findSuitableDecoder(Collection<ILcdGXYLayerDecoder> aDecoders,
                                                   ILcdModel aModel,
                                                   String aGXYLayerSourceName) {
    for (final ILcdGXYLayerDecoder decoder : aDecoders) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(
            "findSuitableGXYLayerDecoder: sourcename[" + aGXYLayerSourceName + "]: trying[" + decoder + "] ...");
      }
      // The first decoder that accepts wins; later matching decoders are never asked.
      if (decoder.l(aModel, aGXYLayerSourceName)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("findSuitableGXYLayerDecoder: sourcename[" + aGXYLayerSourceName + "]: found decoder[" + decoder + "].");
        }
        return decoder;
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("findSuitableGXYLayerDecoder: sourcename[" + aGXYLayerSourceName + "]: could not find decoder.");
    }
    return null;
  }

}
