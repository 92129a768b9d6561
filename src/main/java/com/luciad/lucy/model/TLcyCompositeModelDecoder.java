package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdCompositeModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class wraps a list of <code>ILcdModelDecoder</code> instances.
 */
public class TLcyCompositeModelDecoder extends TLcyGenericComposite<TLcyModelDecoderHolder> implements ILcyModelDecoderContainer, ILcdDataSourceModelDecoder {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyCompositeModelDecoder.class.getName());

  private static final String DISPLAY_NAME = "Composite model decoder";

  public TLcyCompositeModelDecoder() {
  }

  public TLcyCompositeModelDecoder(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, TLcyModelDecoderHolder.class);
  }

  /**
   * Registers an <code>ILcdModelDecoder</code> instance with this class.
   *
   * @param aModelDecoder the model decoder to be registered
   * @param aFileTypeDescriptor  An ALcyFileTypeDescriptor instance that specifies the extensions
   * that are handled by the given model decoder.
   * If null, the model decoder should be capable to identify those extensions itself.
   */
  @Override
  public void addModelDecoder(ILcdModelDecoder aModelDecoder,
                              ALcyFileTypeDescriptor aFileTypeDescriptor) {
    add(new TLcyModelDecoderHolder(aFileTypeDescriptor, aModelDecoder));
  }

  /**
   * un-registers an <code>ILcdModelDecoder</code> instance from this class.
   *
   * @param aModelDecoder the model decoder to be removed.
   */
  @Override
  public void removeModelDecoder(ILcdModelDecoder aModelDecoder) {
    remove(new TLcyModelDecoderHolder(null, aModelDecoder));
  }

  /**
   * Returns the total number of model decoders.
   *
   * @return The total number of model decoders.
   */
  @Override
  public int getModelDecoderCount() {
    return getList().size();
  }

  /**
   * Returns the model decoder at a certain index.
   *
   * @param aIndex the index of the model decoder to be returned.
   *
   * @return the model decoder
   */
  @Override
  public ILcdModelDecoder getModelDecoder(int aIndex) {
    return getList().get(aIndex).getAssociatedObject();
  }

  /**
   * This method can return the ALcyFileTypeDescriptor of the ILcdModelDecoder with the same index.
   * For some ILcdModelDecoder instances, this ALcyFileTypeDescriptor might not have been set.
   * In this case, this method returns null.
   *
   * @param aIndex index
   *
   * @return The ALcyFileTypeDescriptor related to the TLcyModelDecoderHolder.
   */
  @Override
  public ALcyFileTypeDescriptor getDecoderFileTypeDescriptor(int aIndex) {
    // Null when the decoder was registered without a descriptor.
    return getList().get(aIndex).getFileTypeDescriptor();
  }

  /**
   * Returns the display name of this <code>TLcyCompositeModelDecoder</code>.
   *
   * @return TLcyCompositeModelDecoder display name
   */
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Only the decoders picked by findDecoders are consulted, so extension matches take precedence
    // over other decoders.
    return new TLcdCompositeModelDecoder(findDecoders(aSourceName)).canDecodeSource(aSourceName);
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    // Plain data sources go through the name-based lookup, so the descriptor-first preference
    // applies to them too.
    if (aDataSource instanceof TLcdDataSource) {
      return canDecodeSource(((TLcdDataSource) aDataSource).getSourceName());
    }
    // Other data source types ignore the descriptors entirely; every decoder that accepts the
    // source is a candidate, in list order.
    return new TLcdCompositeModelDecoder(findDecodersFor(aDataSource)).canDecodeSource(aDataSource);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // If no decoder accepts the name, an empty list is wrapped and the decoding is left to
    // TLcdCompositeModelDecoder with no candidates.
    return new TLcdCompositeModelDecoder(findDecoders(aSourceName)).decode(aSourceName);
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    if (aDataSource instanceof TLcdDataSource) {
      return decode(((TLcdDataSource) aDataSource).getSourceName());
    }
    return new TLcdCompositeModelDecoder(findDecodersFor(aDataSource)).decodeSource(aDataSource);
  }

  /**
   * This works in two passes. Say A is registered for *.shp and B has no descriptor, and both
   * accept both names. For "roads.shp", only A is returned. For "roads.dat", no descriptor
   * matches, so both A and B are returned in list order.
   */
  private Iterable<ILcdModelDecoder> findDecoders(String aSourceName) {
    // try to find the specific decoder based in the file extension
    List<ILcdModelDecoder> result = getList().stream()
        .filter(holder -> holder.getFileTypeDescriptor() != null && holder.getFileTypeDescriptor().includes(aSourceName) && holder.getAssociatedObject().canDecodeSource(aSourceName))
        .map(ALcyFileTypeDescriptorHolder::getAssociatedObject)
        .collect(Collectors.toList());

    // The fallback runs only when no decoder qualified through its descriptor. This is how
    // decoders without a descriptor get their turn.
    if (!result.isEmpty()) {
      return result;
    }

    // try to find a decoder for the data source name
    return getList().stream()
        .filter(holder -> holder.getAssociatedObject().canDecodeSource(aSourceName))
        .map(ALcyFileTypeDescriptorHolder::getAssociatedObject)
        .collect(Collectors.toList());
  }

  private Iterable<ILcdModelDecoder> findDecodersFor(ILcdDataSource aDataSource) {
    return getList().stream()
        .map(ALcyFileTypeDescriptorHolder::getAssociatedObject)
        .filter(decoder -> decoder instanceof ILcdDataSourceModelDecoder && ((ILcdDataSourceModelDecoder) decoder).canDecodeSource(aDataSource))
        .collect(Collectors.toList());
  }
}
