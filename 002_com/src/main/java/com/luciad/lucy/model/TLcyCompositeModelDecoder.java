/*
 * Keeps a list of decoder entries, each a decoder paired with an optional descriptor, and answers
 * every query by filtering that list and handing the result to a new TLcdCompositeModelDecoder.
 * For string sources, decoders whose descriptor matches the name are preferred, and any decoder
 * that accepts the source is used only as a fallback. Other data sources go to every decoder that
 * accepts them. A TLcdDataSource is routed through its source name.
 */
package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdCompositeModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Decodes models using the requested {@link ILcdModelDecoder} that are registered as decoders.
 */
public class TLcyCompositeModelDecoder extends ElementList<DecoderEntry> implements ModelDecoderContainer,
                                                                                    ILcdDataSourceModelDecoder {
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcyCompositeModelDecoder.class.getName());

  private static final String DISPLAY_NAME = "Composite model decoder";

  /**
   * Creates a new decoder.
   */
  public TLcyCompositeModelDecoder() {
  }

  /**
   * Creates a new decoder.
   *
   * @param environment The environment in which to get the decoder
   */
  public TLcyCompositeModelDecoder(ILcyLucyEnv environment) {
    super(environment, DecoderEntry.class);
  }

  @Override
  public void addDecoder(ILcdModelDecoder modelDecoder, SourceDescriptor modelDescriptor) {
    // A null descriptor is allowed, but it keeps the decoder out of the name-matching first pass
    // in findDecodersForSource.
    add(new DecoderEntry(modelDescriptor, modelDecoder));
  }

  @Override
  public void removeDecoder(ILcdModelDecoder modelDecoder) {
    // The probe entry carries a null descriptor, so removal relies on entry equality comparing
    // only the decoder.
    remove(new DecoderEntry(null, modelDecoder));
  }

  @Override
  public int getDecoderCount() {
    return getList().size();
  }

  @Override
  public ILcdModelDecoder getDecoder(int index) {
    return getList().get(index).getValue();
  }

  @Override
  public SourceDescriptor getDescriptor(int index) {
    return getList().get(index).getDescriptor();
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String source) {
    final Iterable<ILcdModelDecoder> decoders = findDecodersForSource(source);
    // A new composite is built on each call over the current filtered list, so decoders added or
    // removed between calls are taken into account.
    return new TLcdCompositeModelDecoder(decoders).canDecodeSource(source);
  }

  @Override
  public boolean canDecodeDataSource(ILcdDataSource dataSource) {
    // A TLcdDataSource is reduced to its source name, so descriptor matching applies to it just as
    // it does to a plain string.
    if (dataSource instanceof TLcdDataSource) {
      return canDecodeSource(((TLcdDataSource) dataSource).getSourceName());
    }
    final Iterable<ILcdModelDecoder> decoders = findDecodersForDataSource(dataSource);
    return new TLcdCompositeModelDecoder(decoders).canDecodeDataSource(dataSource);
  }

  @Override
  public ILcdModel decode(String source) throws IOException {
    final Iterable<ILcdModelDecoder> decoders = findDecodersForSource(source);
    return new TLcdCompositeModelDecoder(decoders).decode(source);
  }

  @Override
  public ILcdModel decodeDataSource(ILcdDataSource dataSource) throws IOException {
    if (dataSource instanceof TLcdDataSource) {
      return decode(((TLcdDataSource) dataSource).getSourceName());
    }
    final Iterable<ILcdModelDecoder> decoders = findDecodersForDataSource(dataSource);
    return new TLcdCompositeModelDecoder(decoders).decodeDataSource(dataSource);
  }

  /**
   * Uses two passes. The first keeps decoders whose descriptor matches the name and that accept
   * it. Only if none qualify does the second keep every accepting decoder, ignoring descriptors.
   * Example: A's descriptor matches x.shp, B has no descriptor, and both accept x.shp; the result
   * is [A]. For y.tif, which no descriptor matches, the result is every decoder that accepts
   * y.tif, B included.
   */
  private Iterable<ILcdModelDecoder> findDecodersForSource(String source) {
    final List<ILcdModelDecoder> decoders = getList().stream()
            .filter(item -> item.getDescriptor() != null && item.getDescriptor().matchesSource(source) && item
                    .getValue().canDecodeSource(source))
            .map(EntryAccessors::getValue)
            .collect(Collectors.toList());
    if (!decoders.isEmpty()) {
      return decoders;
    }
    return getList().stream()
            .filter(item -> item.getValue().canDecodeSource(source))
            .map(EntryAccessors::getValue)
            .collect(Collectors.toList());
  }

  /**
   * No descriptor check happens here: every entry whose decoder accepts the data source is kept,
   * in list order.
   */
  private Iterable<ILcdModelDecoder> findDecodersForDataSource(ILcdDataSource dataSource) {
    return getList().stream()
            .map(EntryAccessors::getValue)
            .filter(decoder -> decoder.canDecodeDataSource(dataSource))
            .collect(Collectors.toList());
  }
}
