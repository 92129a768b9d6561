package com.luciad.internal.lucy.format.simulator;

import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.simulator.SimulatorModelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.simulation.SimulatorModel;

/**
 * Base class for file formats whose models can be simulated.
 * <p/>
 * Subclasses implement {@link #createSimulatorModel(ModelContext)} to create the simulator model for a model
 * of their format. This class itself decodes no models.
 */
public abstract class ALcySimulatorFileFormat extends ALcyFileFormatWithStyle {

  /**
   * The FormatContext this instance belongs to
   */
  private ALcyFormat format;

  /**
   * Null until createAll runs, so getSimulatorModelFactory returns null before that.
   */
  private SimulatorModelFactory simulatorModelFactory;

  private ALcyWorkspaceObjectCodec simulatorOverlay;

  protected ALcySimulatorFileFormat(ALcyFormat aDataContext, ILcyLucyEnv aLucyEnv, String aDescriptor,
                                    String aDisplayName, ALcyProperties aProperties, String aStyleFile) {
    super(aLucyEnv, aDescriptor, aDisplayName, aProperties, aStyleFile);
    format = aDataContext;
  }

  /**
   * The superclass parts are created first, then the factory and the codec. Both getters return
   * null until this runs, and SimulatorFormatPlugin skips null parts.
   */
  @Override
  public void createAll() {
    super.createAll();
    simulatorModelFactory = createSimulatorModelFactory(getLucyEnv());
    simulatorOverlay = createSimulatorOverlay(getLucyEnv());
  }

  /**
   * These return empty arrays rather than null, because this class decodes no models itself.
   */
  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new SourceDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][];
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[0];
  }


  /**
   * Returns the FormatContext this instance belongs to.
   */
  protected ALcyFormat getFormat() {
    return format;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new SimulatorLayerTypeProvider(this);
  }

  /**
   * Returns the simulator model factory created in {@link #createAll()}, or null.
   *
   * @return a SimulatorModelFactory
   */
  public SimulatorModelFactory getSimulatorModelFactory() {
    return simulatorModelFactory;
  }

  /**
   * Returns the workspace object codec created in {@link #createAll()}, or null.
   */
  public ALcyWorkspaceObjectCodec getSimulatorOverlay() {
    return simulatorOverlay;
  }

  /**
   * Creates a {@link SimulatorModel} for the given model.
   */
  public abstract SimulatorModel createSimulatorModel(ILcdModel aModel);

  /**
   * Creates the workspace object codec of this format. The default implementation returns null.
   *
   * @param aLucyEnv the ILcyLucyEnv in which the codec will operate
   * @return the workspace object codec for this format, or null
   */
  protected ALcyWorkspaceObjectCodec createSimulatorOverlay(ILcyLucyEnv aLucyEnv) {
    return null;
  }

  /**
   * Creates the factory that creates simulator models for the models accepted by this format.
   */
  protected SimulatorModelFactory createSimulatorModelFactory(ILcyLucyEnv aLucyEnv) {
    return new FormatSimulatorModelFactory(this);
  }

  /**
   * Returns whether the given model belongs to the format of this instance.
   */
  protected boolean acceptsModel(ILcdModel aModel) {
    return getFormat().isModelOfFormat(aModel);
  }

}
