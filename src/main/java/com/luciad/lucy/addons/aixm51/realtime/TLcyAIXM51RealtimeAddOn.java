/*
 * Plugs AIXM 5.1 simulation support into a Lucy environment. plugInto checks license options,
 * forces class loading, requires the AIXM 5.1 add-on, registers a simulator model factory and two
 * workspace codecs, and defers the previewer wiring until the environment reports it is
 * initialized. onInitialized then attaches a preview listener and registers a default
 * ActionFactory service only when none exists yet. unplugFrom uses the fields filled by these two
 * steps to undo the factory, service and listener registrations.
 */
package com.luciad.lucy.addons.aixm51.realtime;

import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.lucy.addons.aixm51.realtime.ActionFactory;
import com.luciad.internal.lucy.addons.aixm51.realtime.SimulatorPreviewListener;
import com.luciad.internal.lucy.addons.aixm51.realtime.AIXM51SimulatorModelFactory;
import com.luciad.internal.lucy.addons.aixm51.realtime.SetPreviewerTimeActionFactory;
import com.luciad.internal.lucy.addons.aixm51.realtime.SimulatorModelCodec;
import com.luciad.internal.lucy.addons.aixm51.realtime.TrackModelCodec;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.realtime.TLcdSimulator;

/**
 * This add-on adds support for the following features to a Lucy application:
 * <ul>
 *   <li> simulation of AIXM 5.1 data, with previewer integration
 *     (if {@link TLcyPreviewAddOn} is loaded)
 * </ul>
 * It requires {@link TLcyAIXM51AddOn} to be loaded first.
 */
public class TLcyAIXM51RealtimeAddOn extends ALcyAddOn {

  /**
   * Kept so unplugFrom removes the same factory instance that plugInto registered.
   */
  private AIXM51SimulatorModelFactory simulatorModelFactory;
  /**
   * Stays null unless the preview add-on was found at initialization; unplugFrom checks it before
   * removing.
   */
  private SimulatorPreviewListener previewAddOnListener;
  /**
   * Stays null when another ActionFactory service was already present, so unplugFrom only removes
   * a service this add-on added itself.
   */
  private ActionFactory realtimeService;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before anything is registered, so the outcome of the license check comes before the
    // environment is touched.
    TLinAddOnLicenseUtil.checkLicenseOptions(
            new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.AIXM5, TLinAddOnLicenseUtil.Module.SIMULATOR});
    // Class loading also runs before any registration.
    loadReferencedClasses();
    TLcyAIXM51AddOn addOn = aLucyEnv.retrieveAddOnByClass(TLcyAIXM51AddOn.class);
    // The message states the required order: the AIXM 5.1 add-on must already be plugged in.
    TLinCheck.checkAddOnNotNull(addOn, "Please load TLcyAIXM51AddOn before this add-on");

    // Register the simulator model factory for AIXM 5.1 data
    simulatorModelFactory = new AIXM51SimulatorModelFactory();
    // The composite is built from the environment here and again in unplugFrom, so the
    // registration is reached through the environment rather than through a kept wrapper.
    new TLcyCompositeSimulatorModelFactory(aLucyEnv).addSimulatorModelFactory(simulatorModelFactory);

    // Deferred so that onInitialized, not plugInto, looks up the preview add-on, which may be
    // plugged in after this one.
    aLucyEnv.addLucyEnvListener(
            ILcyLucyEnvListener.onceWhenInitialized(this::onInitialized)
    );
    // Each codec name is the class's long prefix plus a suffix, "simulatorModel" here and
    // "trackModel" on the next line; both share the short prefix.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new SimulatorModelCodec(ALcyTool.getLongPrefix(TLcyAIXM51RealtimeAddOn.class) + "simulatorModel", ALcyTool.getShortPrefix(TLcyAIXM51RealtimeAddOn.class)));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new TrackModelCodec(ALcyTool.getLongPrefix(TLcyAIXM51RealtimeAddOn.class) + "trackModel", ALcyTool.getShortPrefix(TLcyAIXM51RealtimeAddOn.class)));
  }

  private void onInitialized(ILcyLucyEnv aLucyEnv) {
    // Register a listener on the previewer add-on, if it is loaded
    TLcyPreviewAddOn previewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    // Without the previewer neither the listener nor the default service is registered, and both
    // fields stay null.
    if (previewAddOn != null) {
      previewAddOnListener = new SimulatorPreviewListener();
      previewAddOn.addPreviewAddOnListener(previewAddOnListener);

      // Register a default service implementation when none is available yet
      if (aLucyEnv.getService(ActionFactory.class) == null) {
        realtimeService = new SetPreviewerTimeActionFactory();
        aLucyEnv.addService(realtimeService);
      }
    }

  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The null checks keep unplugFrom from failing when plugInto or onInitialized did not get this
    // far.
    if (simulatorModelFactory != null) {
      new TLcyCompositeSimulatorModelFactory(aLucyEnv).removeSimulatorModelFactory(simulatorModelFactory);
    }
    if (realtimeService != null) {
      aLucyEnv.removeService(realtimeService);
    }
    // The previewer is looked up again here instead of keeping a reference to it.
    TLcyPreviewAddOn previewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    if (previewAddOn != null && previewAddOnListener != null) {
      previewAddOn.removePreviewAddOnListener(previewAddOnListener);
    }
  }

  /**
   * Makes sure the referenced classes are loaded.
   */
  private void loadReferencedClasses() {
    // Touching the class literals loads these classes now, so a missing library shows up during
    // plugInto.
    TLcdAIXM51ModelDecoder.class.getName();
    TLcdSimulator.class.getName();
  }
}
