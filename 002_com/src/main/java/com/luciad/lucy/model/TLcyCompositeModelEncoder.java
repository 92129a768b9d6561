/*
 * Keeps a list of encoder entries, each an encoder with an optional descriptor, and forwards save
 * and export to the first entry able to perform them. Saving tries the encoders in list order and
 * ignores descriptors. Exporting first tries encoders whose descriptor matches the destination,
 * then falls back to any encoder. When no encoder qualifies, the can-methods return false and save
 * or export throws IOException.
 */
package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Encodes models using the requested {@link ILcdModelEncoder}, which are registered in this class.
 */
public class TLcyCompositeModelEncoder extends ElementList<EncoderEntry> implements ModelEncoderContainer,
                                                                                    ILcdModelEncoder {
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcyCompositeModelEncoder.class.getName());

  private static final String DISPLAY_NAME = "Composite model encoder";

  /**
   * Creates a new encoder.
   */
  public TLcyCompositeModelEncoder() {
  }

  /**
   * Creates a new encoder.
   *
   * @param environment The environment in which to get the encoder.
   */
  public TLcyCompositeModelEncoder(ILcyLucyEnv environment) {
    super(environment, EncoderEntry.class);
  }

  @Override
  public void addEncoder(ILcdModelEncoder modelEncoder, SourceDescriptor modelDescriptor) {
    add(new EncoderEntry(modelDescriptor, modelEncoder));
  }

  @Override
  public void removeEncoder(ILcdModelEncoder modelEncoder) {
    // Removal uses a probe entry with a null descriptor, so it relies on entry equality comparing
    // only the encoder.
    remove(new EncoderEntry(null, modelEncoder));
  }

  @Override
  public int getEncoderCount() {
    return getList().size();
  }

  @Override
  public ILcdModelEncoder getEncoder(int index) {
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
  public boolean canSave(ILcdModel model) {
    return (findSaveEncoder(model) != null);
  }

  @Override
  public void save(ILcdModel model) throws IOException {
    // The encoder is searched for again rather than reusing a canSave answer; the first encoder
    // whose canSave is true performs the save.
    final ILcdModelEncoder modelEncoder = findSaveEncoder(model);
    if (modelEncoder == null) {
      throw new IOException("Don't know how to save model[" + model + "].");
    }
    modelEncoder.save(model);
  }

  @Override
  public boolean canExport(ILcdModel model, String destination) {
    return (findExportEncoder(model, destination) != null);
  }

  @Override
  public void export(ILcdModel model, String destination) throws IOException {
    final ILcdModelEncoder modelEncoder = findExportEncoder(model, destination);
    if (modelEncoder == null) {
      throw new IOException("Don't know how to export model[" + model + "]" +
                            " to destination[" + destination + "].");
    }
    modelEncoder.export(model, destination);
  }

  /**
   * Example: encoder A has a descriptor that matches out.kml and encoder B has none, and both can
   * export to out.kml. A is returned even when B is listed first. If no descriptor matched, the
   * first accepting encoder in list order, here B, would be returned.
   */
  private ILcdModelEncoder findExportEncoder(ILcdModel model, String destination) {
    final List<EncoderEntry> list = getList();
    final ILcdModelEncoder encoder = list
            .stream()
            .filter(item -> item.getDescriptor() != null && item.getDescriptor().matchesSource(destination))
            .map(EncoderEntry::getValue)
            .filter(item -> item.canExport(model, destination))
            .findFirst()
            .orElse(null);
    // A null here means no descriptor-matched encoder accepted the destination, so the second pass
    // considers every encoder.
    if (encoder != null) {
      return encoder;
    }
    return list
            .stream()
            .map(EncoderEntry::getValue)
            .filter(item -> item.canExport(model, destination))
            .findFirst()
            .orElse(null);
  }

  /**
   * Descriptors play no part in saving; only each encoder's canSave decides, in list order.
   */
  private ILcdModelEncoder findSaveEncoder(ILcdModel model) {
    LOGGER.trace("findSuitableModelEncoder: model[" + model + "] ...");
    final List<ILcdModelEncoder> encoders = getList()
            .stream()
            .map(EntryAccessors::getValue)
            .collect(Collectors.toList());

    // See if we have an encoder which can encode this.
    return findSuitableEncoder(encoders, model);
  }

  /**
   * Each attempt and its outcome is logged at trace level; a null return means no encoder accepted
   * the model.
   */
  private ILcdModelEncoder findSuitableEncoder(Collection<ILcdModelEncoder> encoders, ILcdModel model) {
    for (ILcdModelEncoder modelEncoder : encoders) {
      LOGGER.trace("findSuitableModelEncoder: model[" + model + "]: trying[" + modelEncoder + "] ...");
      if (modelEncoder.canSave(model)) {
        LOGGER.trace("findSuitableModelEncoder: model[" + model + "]: found encoder[" + modelEncoder + "].");
        return modelEncoder;
      }
    }
    LOGGER.trace("findSuitableModelEncoder: model[" + model + "]: could not find encoder.");
    return null;
  }
}
