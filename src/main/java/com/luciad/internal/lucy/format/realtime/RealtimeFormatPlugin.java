package com.luciad.internal.lucy.format.realtime;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

/**
 * Plugs a format tool and the simulator model factory and workspace codec of a realtime format into a Lucy environment.
 */
public class RealtimeFormatPlugin {

  private AbstractRealtimeFormat realtimeFormat;
  private TLcyFormatTool formatTool;

  /**
   * Creates a <code>RealtimeFormatPlugin</code>.
   *
   * @param aFormatTool     format tool to plug in
   * @param aRealtimeFormat realtime format for which to create the plug-in
   */
  public RealtimeFormatPlugin(TLcyFormatTool aFormatTool, AbstractRealtimeFormat aRealtimeFormat) {
    formatTool = aFormatTool;
    realtimeFormat = aRealtimeFormat;
  }

  /**
   * Plugs the format tool into the given Lucy environment, and registers the simulator model factory
   * and workspace object codec of the realtime format when they are available.
   *
   * @param aLucyEnv the targeted Lucy Environment
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Plug this in after createAll on the realtime format; before that the factory and codec are
    // null and would silently not be registered.
    formatTool.plugInto(aLucyEnv);
    ILcySimulatorModelFactory simulatorModelFactory = realtimeFormat.getSimulatorModelFactory();
    if (simulatorModelFactory != null) {
      // A new composite is built on each call; it acts on the factories registered in the
      // environment, so the factory added here can be removed again in unplugFrom.
      new TLcyCompositeSimulatorModelFactory(aLucyEnv).addSimulatorModelFactory(simulatorModelFactory);
    }

    ALcyWorkspaceObjectCodec simulatorModelWorkspaceCodec = realtimeFormat.getWorkspaceObjectCodec();
    if (simulatorModelWorkspaceCodec != null) {
      aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(simulatorModelWorkspaceCodec);
    }
  }

  /**
   * Unplugs the format tool from the given Lucy environment, and removes the simulator model factory
   * and workspace object codec of the realtime format when they are available.
   *
   * @param aLucyEnv the targeted Lucy environment.
   */
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Removes the same factory and codec instances added in plugInto, provided the format still
    // returns them; null values are skipped just as when plugging in.
    formatTool.unplugFrom(aLucyEnv);
    ILcySimulatorModelFactory simulatorModelFactory = realtimeFormat.getSimulatorModelFactory();
    if (simulatorModelFactory != null) {
      new TLcyCompositeSimulatorModelFactory(aLucyEnv).removeSimulatorModelFactory(simulatorModelFactory);
    }

    ALcyWorkspaceObjectCodec simulatorModelWorkspaceCodec = realtimeFormat.getWorkspaceObjectCodec();
    if (simulatorModelWorkspaceCodec != null) {
      aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(simulatorModelWorkspaceCodec);
    }
  }
}
