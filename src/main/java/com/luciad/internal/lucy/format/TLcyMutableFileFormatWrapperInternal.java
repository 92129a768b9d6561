package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.model.ModelTreeUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.workspace.AbstractModelEncoderCodec;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.WeakHashMap;

/**
 * {@link ALcyFormatWrapper} that keeps track of model modifications. The model workspace
 * codecs and {@link ILcdModelEncoder}s are wrapped to be notified of model saves.
 * The {@link ILcdModelFactory} and {@link ILcdModelDecoder}s are wrapped with
 * {@link ILcdModelFactory}s and {@link ILcdModelDecoder}s to be notified of new models.
 */
public class TLcyMutableFileFormatWrapperInternal extends ALcyFormatWrapper {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMutableFileFormatWrapperInternal.class.getName());

  /**
   * Weak keys let a tracked model be collected once nothing else refers to it; the value is true
   * when the model has unsaved changes or was created without a source.
   */
  private final WeakHashMap<ILcdModel, Boolean> trackedModels = new WeakHashMap<ILcdModel, Boolean>();

  private final ModelChangeListener changeListener = new ModelChangeListener();

  private final boolean autoSave;
  private final boolean workspaceOnly;
  private final ILcdFilter<ILcdModel> mutableModelsFilter;

  /**
   * Construct a new {@link TLcyMutableFileFormatWrapperInternal} that tracks changes of all
   * models.
   *
   * @param aFormat The delegate format that is being wrapped.
   * @param aAutoSave The auto save flag passed to the model workspace codecs.
   * @param aWorkspaceOnly Whether only workspace support is offered, without model decoders and encoders.
   */
  public TLcyMutableFileFormatWrapperInternal(ALcyFormat aFormat, boolean aAutoSave, boolean aWorkspaceOnly) {
    // Default filter that accepts every model, so change tracking is enabled for all of them.
    this(aFormat, aAutoSave, aWorkspaceOnly, new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        return true;
      }
    });
  }

  /**
   * Construct a new {@link TLcyMutableFileFormatWrapperInternal} that supports in place editing
   * for models which are accepted by the given <code>aMutableModelsFilter</code>.
   *
   * @param aFormat The delegate format that is being wrapped.
   * @param aAutoSave The auto save flag passed to the model workspace codecs.
   * @param aWorkspaceOnly Whether only workspace support is offered, without model decoders and encoders.
   * @param aMutableModelsFilter The filter which is used to discriminate the {@link ILcdModel}s
   *                             for which change tracking will be enabled ({@code true}) and the
   *                             {@link ILcdModel}s for which change tracking will be disabled
   *                             ({@code false}).
   */
  public TLcyMutableFileFormatWrapperInternal(ALcyFormat aFormat, boolean aAutoSave, boolean aWorkspaceOnly, ILcdFilter<ILcdModel> aMutableModelsFilter) {
    super(aFormat);
    autoSave = aAutoSave;
    workspaceOnly = aWorkspaceOnly;
    // Checked here because every tracking path calls the filter without a null check.
    TLinCheck.checkNotNull(aMutableModelsFilter, "Model filter must not be null");
    mutableModelsFilter = aMutableModelsFilter;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ILcdMorphingFunction workspaceCodecMorphingFunction = new ILcdMorphingFunction() {
      @Override
      public Object morph(Object aObject) {
        // Each delegate workspace codec is wrapped so that model saves and restores pass through
        // the tracking below.
        return new AbstractModelEncoderCodec(getLucyEnv(),
                                             getFormat().getModelEncoders(),
                                             getFormat().getModelEncoderFileTypeDescriptors(),
                                             (ALcyWorkspaceObjectCodec) aObject,
                                             autoSave) {
          @Override
          protected boolean isModelModified(ILcdModel aModel) {
            // Models rejected by the filter are never reported as modified, even if they have no
            // source.
            if (!mutableModelsFilter.accept(aModel)) {
              return false;
            }
            return isMutable(aModel);
          }

          @Override
          public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
            Object o = super.createObject(aWSCodec, aParent, aIn);
            // A null result is passed through untracked; the cast assumes this codec only restores
            // models.
            if (o != null && mutableModelsFilter.accept((ILcdModel) o)) {
              // We need to verify that our super already found an encoder that can export the model.
              // In which case it will have wrapped the encoder and we can start track changes.
              // TODO: fixme: accessing our super's encoders is a bit dirty, it should provide such functionality
              if (findExporterIndex((ILcdModel) o) != -1) {
                // A restored model starts out unmodified, so its flag begins as false.
                startTracking((ILcdModel) o, false);
              }
            }
            return o;
          }

          @Override
          public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
            // The flag is cleared only after the delegate has encoded without throwing, so a
            // failed encode leaves the model marked modified.
            super.encodeObject(aWSCodec, aObject, aParent, aOut);
            if (mutableModelsFilter.accept((ILcdModel) aObject)) {
              stopTracking((ILcdModel) aObject, true);
            }
          }
        };
      }
    };
    // The morphing is applied to each codec of the array produced by the parent.
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createModelWorkspaceCodecs(), workspaceCodecMorphingFunction);
  }

  private boolean hasSource(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // A model counts as having a source when it has either a source name or a non-null data
    // source; one with neither can only be saved by exporting.
    return modelDescriptor.getSourceName() != null || hasDataSource(modelDescriptor);
  }

  private boolean hasDataSource(ILcdModelDescriptor aModelDescriptor) {
    return aModelDescriptor instanceof ILcdDataSourceModelDescriptor && ((ILcdDataSourceModelDescriptor) aModelDescriptor).getDataSource() != null;
  }

  /**
   * Returns the index of the first encoder that can export the model to a file with that encoder's
   * default extension, or -1 when none can.
   */
  private int findExporterIndex(ILcdModel aModel) {
    for (int i = 0; i < getFormat().getModelEncoders().length; i++) {
      if (getFormat().getModelEncoders()[i].canExport(aModel,
                                                      "example_file." + getFormat().getModelEncoderFileTypeDescriptors()[i].getDefaultExtension())) {
        return i;
      }
    }
    return -1;
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    ILcdModelFactory factory = getFormat().getModelFactory();
    if (factory != null) {
      factory = new MutableModelFactory(factory);
    }
    return factory;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // In workspace-only mode no decoders, encoders or file type descriptors are offered, so models
    // can be neither opened nor saved as files.
    if (workspaceOnly) {
      return new ILcdModelDecoder[0];
    }
    return (ILcdModelDecoder[]) morphArray(super.createModelDecoders(), new ILcdMorphingFunction() {
      @Override
      public Object morph(Object aObject) {
        return new MutableModelDecoder((ILcdModelDecoder) aObject);
      }
    });
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return workspaceOnly ? new ALcyFileTypeDescriptor[0] : super.createModelDecoderFileTypeDescriptors();
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return workspaceOnly ? new String[0][0] : super.createModelDecoderFileTypeDescriptorGroups();
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    if (workspaceOnly) {
      return new ILcdModelEncoder[0];
    }
    return (ILcdModelEncoder[]) morphArray(super.createModelEncoders(), new ILcdMorphingFunction() {
      @Override
      public Object morph(Object aObject) {
        return new MutableModelEncoder((ILcdModelEncoder) aObject);
      }
    });
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return workspaceOnly ? new ALcyFileTypeDescriptor[0] : super.createModelEncoderFileTypeDescriptors();
  }

  private class MutableModelFactory implements ILcdModelFactory {
    private final ILcdModelFactory delegate;

    public MutableModelFactory(ILcdModelFactory aFactory) {
      delegate = aFactory;
    }

    public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) {
      ILcdModel model = delegate.createModel(aModelDescriptor, aModelReference);
      // A model made by the factory has no unsaved edits yet, but it is marked true because it
      // exists only in memory.
      if (mutableModelsFilter.accept(model)) {
        ModelTreeUtil.wrapModelEncoders(TLcyMutableFileFormatWrapperInternal.this, model);
        startTracking(model, true);
      }
      return model;
    }
  }

  private class MutableModelDecoder implements ILcdDataSourceModelDecoder, ILcdModelDecoder {

    private final ILcdModelDecoder delegate;

    public MutableModelDecoder(ILcdModelDecoder aModelDecoder) {
      this.delegate = aModelDecoder;
    }

    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    public boolean canDecodeSource(String aSourceName) {
      return delegate.canDecodeSource(aSourceName);
    }

    public ILcdModel decode(String aSourceName) throws IOException {
      ILcdModel model = delegate.decode(aSourceName);
      trackDecodedModel(model);
      return model;
    }

    public String toString() {
      return getClass() + ":" + delegate.toString();
    }

    public boolean canDecodeSource(ILcdDataSource aDataSource) {
      return delegate.canDecodeSource(aDataSource);
    }

    public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
      ILcdModel model = delegate.decodeSource(aDataSource);
      trackDecodedModel(model);
      return model;
    }

    private void trackDecodedModel(ILcdModel aModel) {
      if (mutableModelsFilter.accept(aModel)) {
        // A decoded model with no source name or data source is marked as needing a save right
        // away.
        startTracking(aModel, !hasSource(aModel));
        ModelTreeUtil.wrapModelEncoders(TLcyMutableFileFormatWrapperInternal.this, aModel);
      }
    }
  }

  private class MutableModelEncoder implements ILcdModelEncoder {

    private final ILcdModelEncoder delegate;

    public MutableModelEncoder(ILcdModelEncoder aEncoder) {
      this.delegate = aEncoder;
    }

    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    public boolean canSave(ILcdModel aModel) {
      return delegate.canSave(aModel);
    }

    public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
      // The flag is cleared before the delegate saves, so a save that fails still leaves the model
      // marked unmodified.
      if (mutableModelsFilter.accept(aModel)) {
        stopTracking(aModel, true);
      }
      delegate.save(aModel);
    }

    public boolean canExport(ILcdModel aModel, String aDestinationName) {
      return delegate.canExport(aModel, aDestinationName);
    }

    public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
      if (mutableModelsFilter.accept(aModel)) {
        // Exporting leaves the model's own source unchanged, so no warning is logged when the
        // model is untracked.
        stopTracking(aModel, false);
      }
      delegate.export(aModel, aDestinationName);
    }

    public String toString() {
      return getClass() + ":" + delegate.toString();
    }
  }

  /**
   * The listener is attached only on the first call for a model, so repeated decodes of a shared
   * model do not add duplicate listeners.
   */
  private void startTracking(ILcdModel aModel, boolean aNewModel) {
    if (!trackedModels.containsKey(aModel)) {
      trackedModels.put(aModel, aNewModel);
      attachListener(aModel, changeListener);
    } else {
      sLogger.debug("Already tracking changes of model " + aModel);
    }
  }

  protected void attachListener(ILcdModel aModel, ILcdModelListener aListener) {
    aModel.addModelListener(aListener);
  }

  /**
   * Returns a listener that passes the changes on to aListener only while this wrapper's model
   * filter accepts aModel, for subclasses that attach the tracking listener to other models than
   * the ones they track.
   */
  protected ILcdModelListener createFilteredListener(ILcdModel aModel, ILcdModelListener aListener) {
    return aEvent -> {
      if (mutableModelsFilter.accept(aModel)) {
        aListener.modelChanged(aEvent);
      }
    };
  }

  private boolean isMutable(ILcdModel aModel) {
    // True when a tracked model is flagged, or when a model with a descriptor has no source,
    // whether or not it is tracked.
    return trackedModels.containsKey(aModel) && trackedModels.get(aModel) ||
           aModel != null && aModel.getModelDescriptor() != null && !hasSource(aModel);
  }

  private void stopTracking(ILcdModel aModel, boolean aWarn) {
    if (trackedModels.containsKey(aModel)) {
      // The entry is kept and set to false rather than removed, so the listener stays attached and
      // later edits mark the model again.
      trackedModels.put(aModel, false);
    } else {
      if (aWarn) {
        sLogger.warn("Not tracking changes of model " + aModel);
      }
    }
  }

  private class ModelChangeListener implements ILcdModelListener {
    public void modelChanged(TLcdModelChangedEvent e) {
      // Any change event marks the model as modified and tells the workspace it changed, even if
      // the model was not tracked before.
      trackedModels.put(e.getModel(), true);
      getFormat().getLucyEnv().getWorkspaceManager().notifyWorkspaceChanged();
    }
  }

  /**
   * Builds a new array with the same runtime component type, so the caller's cast to a typed array
   * succeeds; null entries stay null, and a null array gives null.
   */
  private Object[] morphArray(Object[] aSource, ILcdMorphingFunction aMorpher) {
    if (aSource != null) {
      Object[] copy = (Object[]) Array.newInstance(aSource.getClass().getComponentType(), aSource.length);
      for (int i = 0; i < aSource.length; i++) {
        copy[i] = aSource[i] == null ? null : aMorpher.morph(aSource[i]);
      }
      return copy;
    }
    return null;
  }
}
