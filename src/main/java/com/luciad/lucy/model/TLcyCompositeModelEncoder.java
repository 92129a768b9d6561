package com.luciad.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class wraps a list of <code>ILcdModelEncoder</code> instances.
 */
public class TLcyCompositeModelEncoder extends TLcyGenericComposite<TLcyModelEncoderHolder> implements ILcyModelEncoderContainer, ILcdModelEncoder {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyCompositeModelEncoder.class.getName());

  private static final String DISPLAY_NAME = "Composite model encoder";

  public TLcyCompositeModelEncoder() {
  }

  public TLcyCompositeModelEncoder(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, TLcyModelEncoderHolder.class);
  }

  /**
   * Registers an <code>ILcdModelEncoder</code> instance with this class.
   *
   * @param aModelEncoder the model encoder to be registered
   * @param aFileTypeDescriptor  An ALcyFileTypeDescriptor instance that specifies the extensions
   * that are handled by the given model encoder.
   * If null, the model encoder should be capable to identify those extensions itself.
   */
  @Override
  public void addModelEncoder(ILcdModelEncoder aModelEncoder,
                              ALcyFileTypeDescriptor aFileTypeDescriptor) {
    add(new TLcyModelEncoderHolder(aFileTypeDescriptor, aModelEncoder));
  }

  /**
   * Un-registers an <code>ILcdModelEncoder</code> instance from this class.
   *
   * @param aModelEncoder the model encoder to be removed.
   */
  @Override
  public void removeModelEncoder(ILcdModelEncoder aModelEncoder) {
    remove(new TLcyModelEncoderHolder(null, aModelEncoder));
  }

  /**
   * Returns the total number of model encoders.
   *
   * @return The total number of model encoders.
   */
  @Override
  public int getModelEncoderCount() {
    return getList().size();
  }

  /**
   * Returns the model encoder at a certain index.
   *
   * @param aIndex the index of the model encoder to be returned.
   *
   * @return the model encoder
   */
  @Override
  public ILcdModelEncoder getModelEncoder(int aIndex) {
    return getList().get(aIndex).getAssociatedObject();
  }

  /**
   * This method can return the ALcyFileTypeDescriptor of the ILcdModelEncoder with the same index.
   * For some ILcdModelEncoder instances, this ALcyFileTypeDescriptor might not have been set.
   * In this case, this method returns null.
   *
   * @param aIndex index
   *
   * @return The ALcyFileTypeDescriptor related to the TLcyModelEncoderHolder.
   */
  @Override
  public ALcyFileTypeDescriptor getEncoderFileTypeDescriptor(int aIndex) {
    // Null when the encoder was registered without a descriptor.
    return getList().get(aIndex).getFileTypeDescriptor();
  }

  /**
   * Returns the display name of this <code>TLcyCompositeModelEncoder</code>.
   *
   * @return the display name
   */
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    // Uses the same lookup as save(), so a true result here means save() has an encoder to call.
    return findEncoderForSave(aModel) != null;
  }

  @Override
  public void save(ILcdModel aModel) throws IOException {
    ILcdModelEncoder encoder = findEncoderForSave(aModel);
    if (encoder == null) {
      // No registered encoder accepts the model; the same holds when the list is empty.
      throw new IOException("Don't know how to save model[" + aModel + "].");
    }
    encoder.save(aModel);
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    return findEncoderForExport(aModel, aDestinationName) != null;
  }

  @Override
  public void export(ILcdModel aModel, String aDestinationName) throws IOException {
    ILcdModelEncoder encoder = findEncoderForExport(aModel, aDestinationName);
    if (encoder == null) {
      // No encoder accepts this model and destination pair, whether or not an extension matched.
      throw new IOException("Don't know how to export model[" + aModel + "] to destination[" + aDestinationName + "].");
    }
    encoder.export(aModel, aDestinationName);
  }

  /**
   * Returns a single encoder. The first one whose descriptor includes the destination and that
   * accepts the export wins. Only when there is none does the first encoder in list order that
   * accepts it win, whatever its descriptor.
   */
  private ILcdModelEncoder findEncoderForExport(ILcdModel aModel, String aDestinationName) {
    List<TLcyModelEncoderHolder> holders = getList();

    ILcdModelEncoder modelEncoder = holders.stream()
        //first filter encoders with specific extension and then ones with default.
        .filter(holder -> holder.getFileTypeDescriptor() != null && holder.getFileTypeDescriptor().includes(aDestinationName))
        .map(ALcyFileTypeDescriptorHolder::getAssociatedObject)
        .filter(encoder -> encoder.canExport(aModel, aDestinationName))
        .findFirst().orElse(null);

    if (modelEncoder != null) {
      return modelEncoder;
    }

    // Encoders rejected in the first pass are asked again here, so ones without a descriptor can
    // still be chosen.
    return holders.stream()
        .map(ALcyFileTypeDescriptorHolder::getAssociatedObject)
        .filter(encoder -> encoder.canExport(aModel, aDestinationName))
        .findFirst()
        .orElse(null);
  }

  /**
   * Saving ignores the descriptors; the first encoder in list order whose canSave returns true is
   * used.
   */
  private ILcdModelEncoder findEncoderForSave(ILcdModel aModel) {
    LOGGER.trace("findSuitableModelEncoder: model[" + aModel + "] ...");
    List<ILcdModelEncoder> modelEncoders = getList().stream().map(ALcyFileTypeDescriptorHolder::getAssociatedObject)
        .collect(Collectors.toList());
    return findSuitableEncoder(modelEncoders, aModel);
  }

  private ILcdModelEncoder findSuitableEncoder(Collection<ILcdModelEncoder> aCollection, ILcdModel aModel) {
    for (ILcdModelEncoder modelEncoder : aCollection) {
      LOGGER.trace("findSuitableModelEncoder: model[" + aModel + "]: trying[" + modelEncoder + "] ...");
      boolean found_suitable_encoder = modelEncoder.canSave(aModel);
      if (found_suitable_encoder) {
        LOGGER.trace("findSuitableModelEncoder: model[" + aModel + "]: found encoder[" + modelEncoder + "].");
        return modelEncoder; //found
      }
    }
    LOGGER.trace("findSuitableModelEncoder: model[" + aModel + "]: could not find encoder.");
    // A null result makes canSave return false and makes save throw an IOException.
    return null; //not found
  }

}
