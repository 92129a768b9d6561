package com.luciad.internal.lucy.format.realtime;

import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A format which creates simulator models for the static models of a wrapped static format.
 * It has no model decoders of its own.
 */
public abstract class AbstractRealtimeFormat extends ALcyFileFormatWithStyle {

  /**
   * Both the simulator model factory and the workspace codec are null until createAll has run.
   */
  private ALcyFormat staticFormat;
  private ILcySimulatorModelFactory simulatorModelFactory;
  private ALcyWorkspaceObjectCodec workspaceObjectCodec;

  /**
   * Creates a realtime format.
   *
   * @param aStaticFormat  format whose models are used by the simulator models.
   * @param aLucyEnv       the lucy env to which the realtime format is associated.
   */
  protected AbstractRealtimeFormat(ALcyFormat aStaticFormat, ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, String aPropertyPrefix) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix);
    staticFormat = aStaticFormat;
  }

  @Override
  public void createAll() {
    // The superclass setup runs first, then the factory and codec are created, because their
    // creation methods receive the Lucy environment from getLucyEnv.
    super.createAll();
    simulatorModelFactory = createSimulatorModelFactory(getLucyEnv());
    workspaceObjectCodec = createWorkspaceObjectCodec(getLucyEnv());
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Empty arrays, so this format decodes no files itself; its models come from the static
    // format.
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][];
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[0];
  }

  protected ALcyFormat getStaticFormat() {
    return staticFormat;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // one fixed layer type for every layer
        return 3;
      }
    };
  }

  /**
   * Returns null before createAll has run.
   */
  public ILcySimulatorModelFactory getSimulatorModelFactory() {
    return simulatorModelFactory;
  }

  public ALcyWorkspaceObjectCodec getWorkspaceObjectCodec() {
    return workspaceObjectCodec;
  }

  /**
   * Creates the simulator model for the given static model.
   *
   * @param aModel the static model.
   * @return the simulator model.
   */
  protected abstract ILcdSimulatorModel createSimulatorModel(ILcdModel aModel);

  /**
   * Creates and returns the workspace object codec for the simulator models.
   *
   * @param aLucyEnv the Lucy env which will be used to create the workspace object codec.
   *
   * @return the workspace object codec, or <code>null</code> by default.
   */
  protected ALcyWorkspaceObjectCodec createWorkspaceObjectCodec(ILcyLucyEnv aLucyEnv) {
    // Null means no workspace codec is registered by RealtimeFormatPlugin.
    return null;
  }

  /**
   * Creates the factory for creating simulator models of this format.
   *
   * @param aLucyEnv lucy env using this format.
   */
  protected ILcySimulatorModelFactory createSimulatorModelFactory(ILcyLucyEnv aLucyEnv) {
    return new SimulatorModelFactory();
  }

  /**
   * Returns whether this format is able to wrap the given static model. By default, this is determined using
   * the static format's {@link ALcyFormat#isModelOfFormat(com.luciad.model.ILcdModel)}.
   *
   * @param aStaticModel the candidate static model
   */
  protected boolean isStaticModelSupported(ILcdModel aStaticModel) {
    return getStaticFormat().isModelOfFormat(aStaticModel);
  }

  protected class SimulatorModelFactory implements ILcySimulatorModelFactory {

    @Override
    public boolean canCreateSimulatorModel(ILcdModel aModel) {
      return isStaticModelSupported(aModel);
    }

    @Override
    public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
      // Throws IllegalArgumentException instead of returning null for unsupported models; call
      // canCreateSimulatorModel first to avoid it.
      if (!canCreateSimulatorModel(aModel)) {
        throw new IllegalArgumentException("Can't create ILcdSimulatorModel for model[" + aModel + "]");
      }

      // The qualified call targets the outer format's abstract method, not this factory's method
      // of the same name.
      return AbstractRealtimeFormat.this.createSimulatorModel(aModel);
    }
  }

}
