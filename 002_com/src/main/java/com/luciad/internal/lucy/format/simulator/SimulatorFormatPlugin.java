package com.luciad.internal.lucy.format.simulator;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.simulator.CompositeSimulatorModelFactory;
import com.luciad.lucy.simulator.SimulatorModelFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

/**
 * Utility class that combines a {@link com.luciad.lucy.format.FormatPlugin} with an {@link ALcySimulatorFileFormat}.
 * The format plugin is plugged into a ILcyLucyEnv, together with the SimulatorModelFactory and the workspace object codec
 * of the {@link ALcySimulatorFileFormat}.
 */
public class SimulatorFormatPlugin {

  private ALcySimulatorFileFormat simulatorFormat;
  private FormatPlugin baseFormat;

  /**
   * Creates a new SimulatorFormatPlugin with the given configuration
   *
   * @param aBaseFormat the format plugin to plug in
   * @param aSimulatorFormat the simulator format whose factory and codec are registered
   */
  public SimulatorFormatPlugin(FormatPlugin aBaseFormat,
                               ALcySimulatorFileFormat aSimulatorFormat) {
    baseFormat = aBaseFormat;
    simulatorFormat = aSimulatorFormat;
  }

  /**
   * Plugs the base FormatPlugin and the simulator parts into the given ILcyLucyEnv.
   *
   * @param aLucyEnv the ILcyLucyEnv to which this SimulatorFormatPlugin should be plugged in.
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The base format is plugged first. The factory and codec are read from the simulator format
    // at this moment, so its createAll must already have run or nothing extra is registered.
    baseFormat.plugInto(aLucyEnv);
    SimulatorModelFactory factory = simulatorFormat.getSimulatorModelFactory();
    // A null factory or codec is skipped; null is the default for the codec.
    if (factory != null) {
      CompositeSimulatorModelFactory composite = new CompositeSimulatorModelFactory(aLucyEnv);
      composite.addFactory(factory);
    }
    ALcyWorkspaceObjectCodec codec = simulatorFormat.getSimulatorOverlay();
    if (codec != null) {
      aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
    }
  }

  /**
   * Unplugs the base FormatPlugin and the simulator parts from the given ILcyLucyEnv.
   *
   * @param aLucyEnv the ILcyLucyEnv to which this SimulatorFormatPlugin should be unplugged from.
   */
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Mirrors plugInto and removes the factory and codec instances that the getters return now, so
    // these must be the same instances that were registered.
    baseFormat.unplugFrom(aLucyEnv);
    SimulatorModelFactory factory = simulatorFormat.getSimulatorModelFactory();
    if (factory != null) {
      CompositeSimulatorModelFactory composite = new CompositeSimulatorModelFactory(aLucyEnv);
      composite.removeFactory(factory);

    }
    ALcyWorkspaceObjectCodec codec = simulatorFormat.getSimulatorOverlay();
    if (codec != null) {
      aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(codec);
    }
  }

}
