package com.luciad.internal.lucy.format;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.g;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;

import java.lang.reflect.Array;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * A format wrapper that tracks the modify-state of the opened models and that optionally strips the encoding and decoding functionality from the format.
 */
public class TLcyMutableFileFormatWrapperInternal extends g {

  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyMutableFileFormatWrapperInternal.class.getName());

  // Tracked models, mapped to whether they are modified.
  final WeakHashMap<ILcdModel, Boolean> trackedModels = new WeakHashMap<>();
  private final ModelChangeListener changeListener = new ModelChangeListener(this);

  final boolean trackOnDecode;
  private final boolean hideCodecs;
  final G<ILcdModel> modelFilter;

  /**
   * Creates a new model wrapper for the given format.
   *
   * @param aFormat                 The format to wrap
   * @param aTrackOnDecodeFlag      {@code true} to keep track of all decoded models, {@code false} otherwise
   * @param aHideCodecsFlag         {@code true} to strip the codecs from the format, {@code false} otherwise
   */
  public TLcyMutableFileFormatWrapperInternal(b aFormat,
                                              boolean aTrackOnDecodeFlag,
                                              boolean aHideCodecsFlag) {
    this(aFormat, aTrackOnDecodeFlag, aHideCodecsFlag, new AcceptAllModels());
  }

  /**
   * Creates a new model wrapper for the given format.
   *
   * @param aFormat                 The format to wrap
   * @param aTrackOnDecodeFlag      {@code true} to keep track of all decoded models, {@code false} otherwise
   * @param aHideCodecsFlag         {@code true} to strip the codecs from the format, {@code false} otherwise
   * @param aModelFilter            The filter used to determine if the model is used/decoded/saved in this mutable format
   */
  public TLcyMutableFileFormatWrapperInternal(b aFormat,
                                              boolean aTrackOnDecodeFlag,
                                              boolean aHideCodecsFlag,
                                              G<ILcdModel> aModelFilter) {
    super(aFormat);
    trackOnDecode = aTrackOnDecodeFlag;
    hideCodecs = aHideCodecsFlag;
    // Null is rejected; the single-argument constructors pass an accept-all filter instead.
    modelFilter = Objects.requireNonNull(aModelFilter, "Model filter must not be null");
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    SharedModelCodecFactory lCodecFactory = new SharedModelCodecFactory(this);
    // Wraps every workspace codec of the format so shared models are handled by this wrapper.
    return ArrayFunctions.apply(super.createModelWorkspaceCodecs(), lCodecs -> (com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]) morphArray( lCodecs, lCodecFactory ));
  }

  final boolean isFileBacked(ILcdModel aModel) {
    com.luciad.model.ILcdModelDescriptor lModelDescriptor = aModel.getModelDescriptor();
    // A model counts as file-backed if it has a source name, or a descriptor of type i whose HY()
    // is non-null.
    return lModelDescriptor.getSourceName() != null || hasSourceFile(lModelDescriptor);
  }

  private boolean hasSourceFile(com.luciad.model.ILcdModelDescriptor aModelDescriptor) {
    return aModelDescriptor instanceof com.luciad.model.i && ((com.luciad.model.i) aModelDescriptor).HY() != null;
  }

  /**
   * Returns the first encoder that can export the model to a file with its type's extension, or -1
   * if none can.
   */
  final int findExportEncoderIndex(ILcdModel aModel) {
    // Return the encoder index
    for (int i = 0; i < getFormat().getModelEncoders().length; i++) {
      // A dummy file name with the descriptor's extension, e.g. "example_file." plus Nf(), tests
      // only the file type.
      if (getFormat().getModelEncoders()[i].canExport(aModel, "example_file." + getFormat().getModelEncoderFileTypeDescriptors()[i].Nf())) {
        return i;
      }
    }
    return -1;
  }

  @Override
  protected t createModelFactory() {
    t factory = getFormat().getModelFactory();

    // A null factory stays null; otherwise models it creates are tracked too.
    if (factory != null) {
      // Wrap the factory, so we track its models.
      factory = new com.luciad.internal.lucy.format.TrackingModelFactory(this, factory);
    }

    return factory;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Hide the codecs of the documented format.
    if (hideCodecs) {
      // Empty arrays, not null, so callers see a format with no decoders.
      return new ILcdModelDecoder[0];
    }

    // Each decoder is wrapped so models it decodes start being tracked.
    return (ILcdModelDecoder[]) morphArray( super.createModelDecoders(), new MutableDecoderFactory( this ));
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Hide the decoders of the documented format.
    if (hideCodecs) {
      return new com.luciad.lucy.model.ALcyFileTypeDescriptor[0];
    }

    return super.createModelDecoderFileTypeDescriptors();
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Hide the decoders of the documented format.
    if (hideCodecs) {
      return new String[0][0];
    }

    return super.createModelDecoderFileTypeDescriptorGroups();
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // Hide the encoders of the documented format.
    if (hideCodecs) {
      return new ILcdModelEncoder[0];
    }

    // Each encoder is wrapped so saving or exporting resets the modified flag.
    return (ILcdModelEncoder[]) morphArray( super.createModelEncoders(), new MutableEncoderFactory( this ) );
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Hide the encoders of the documented format.
    if (hideCodecs) {
      return new com.luciad.lucy.model.ALcyFileTypeDescriptor[0];
    }

    return super.createModelEncoderFileTypeDescriptors();
  }

  /**
   * A model is registered once; a second call keeps the original flag and listener and only logs.
   */
  final void startTracking(ILcdModel aModel, boolean aModified) {
    if (!trackedModels.containsKey(aModel)) {
      trackedModels.put(aModel, aModified);
      addChangeListener(aModel, changeListener);
    } else {
      sLogger.debug("Already tracking changes of model " + aModel);
    }
  }

  /**
   * Subclasses may override how the change listener is attached.
   */
  protected void addChangeListener(ILcdModel aModel, ILcdModelListener aChangeListener) {
    aModel.addModelListener(aChangeListener);
  }

  final boolean isModified(ILcdModel aModel) {
    // Modified if tracked as modified, or if it has a descriptor but no file to reload from, even
    // when untracked.
    return trackedModels.containsKey(aModel) && trackedModels.get(aModel) || // modified?
           (aModel != null && aModel.getModelDescriptor() != null && !isFileBacked(aModel)); // no source name?
  }

  /**
   * Stopping keeps the model in the map with flag false, so the listener stays attached and later
   * changes mark it modified again.
   */
  final void stopTracking(ILcdModel aModel, boolean aWarn) {
    if (trackedModels.containsKey(aModel)) {
      trackedModels.put(aModel, Boolean.FALSE);
    } else if (aWarn) {
      sLogger.warn("Not tracking changes of model " + aModel);
    }
  }

  /**
   * Preserves the input's runtime component type so the result can be cast back to the specific
   * array type; null stays null, and null elements are kept as null.
   */
  private Object[] morphArray( Object[] aInputArray, com.luciad.util.c.c aMorpher ) {
    if ( aInputArray != null ) {
      Object[] lResult = (Object[]) Array.newInstance(aInputArray.getClass().getComponentType(), aInputArray.length);
      for ( int i = 0; i < aInputArray.length; i++ ) {
        lResult[i] = aInputArray[i] == null ? null : aMorpher.morph( aInputArray[i] );
      }
      return lResult;
    }
    return null;
  }

}
