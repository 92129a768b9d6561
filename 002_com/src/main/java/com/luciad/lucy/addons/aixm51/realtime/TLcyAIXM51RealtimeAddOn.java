/*
 * Hooks AIXM 5.1 simulation support into a Lucy environment. plugInto first checks the AIXM5 and
 * SIMULATOR product ids, forces two classes to load and requires the AIXM 5.1 add-on, all before
 * anything is registered. It then registers a simulator model factory, defers the preview hookup
 * until the environment is created, and adds two workspace codecs. The two fields keep the
 * registered factory and preview listener so that unplugFrom can remove those same instances.
 */
package com.luciad.lucy.addons.aixm51.realtime;

import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.lucy.addons.aixm51.simulation.AixmSimulatorModelCodec;
import com.luciad.internal.lucy.addons.aixm51.simulation.AixmSimulatorModelFactory;
import com.luciad.internal.lucy.addons.aixm51.simulation.SimulationPreviewListener;
import com.luciad.internal.lucy.addons.aixm51.simulation.TrackModelCodec;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.symbology.APP6ACodedPointWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.simulator.CompositeSimulatorModelFactory;
import com.luciad.lucy.util.AbstractLucyTool;

/**
 * An add-on that provides real-time simulation support for AIXM 5.1 data.
 */
public class TLcyAIXM51RealtimeAddOn extends ALcyAddOn {

  /**
   * Set in plugInto and read in unplugFrom, which skips removal while it is still null.
   */
  private AixmSimulatorModelFactory simulatorModelFactory;
  /**
   * Stays null when no TLcyPreviewAddOn was found at env creation, so unplugFrom then removes
   * nothing from the previewer.
   */
  private SimulationPreviewListener previewContributor;

  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    //Validate the required product ids
    ValidationUtil.validate(new ProductId[]{ProductId.AIXM5, ProductId.SIMULATOR});

    // Ensure certain classes are loaded
    ensureClassesLoaded();

    //Validate that the Aixm 5.1 Add-On is plugged into Lucy
    Preconditions.checkPresent(
        aEnv.retrieveAddOnByClass(TLcyAIXM51AddOn.class),
        "Please load TLcyAIXM51AddOn before this add-on"
    );

    //Register simulator model factory
    simulatorModelFactory = new AixmSimulatorModelFactory();
    // Built over aEnv on each use, both here and in unplugFrom, so adding and removing act on the
    // env's factories rather than on this local object.
    CompositeSimulatorModelFactory compositeSimulatorFactory = new CompositeSimulatorModelFactory(aEnv);
    compositeSimulatorFactory.addFactory(simulatorModelFactory);

    //Register preview listener
    aEnv.addLucyEnvListener(ILcyLucyEnvListener.onEnvCreated(this::addPreviewContribution));

    //Register model codecs
    aEnv.getWorkspaceManager().register(
        new AixmSimulatorModelCodec(
            AbstractLucyTool.getLongPrefix(TLcyAIXM51RealtimeAddOn.class) + "simulatorModel",
            AbstractLucyTool.getShortPrefix(TLcyAIXM51RealtimeAddOn.class)
        )
    );
    // Both codecs share the short prefix and differ only by the "simulatorModel" or "trackModel"
    // suffix on the long prefix.
    aEnv.getWorkspaceManager().register(
        new TrackModelCodec(
            AbstractLucyTool.getLongPrefix(TLcyAIXM51RealtimeAddOn.class) + "trackModel",
            AbstractLucyTool.getShortPrefix(TLcyAIXM51RealtimeAddOn.class)
        )
    );
  }

  /**
   * Runs only once the env is created, so a previewer add-on plugged in after this one is still
   * found; without it the step is skipped.
   */
  private void addPreviewContribution(ILcyLucyEnv aEnv) {
    TLcyPreviewAddOn previewAddOn = aEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    if (previewAddOn != null) {
      previewContributor = new SimulationPreviewListener();
      previewAddOn.addSimulatorListener(previewContributor);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    // A null factory means plugInto never reached registration, so there is nothing to remove.
    if (simulatorModelFactory != null) {
      CompositeSimulatorModelFactory compositeSimulatorFactory = new CompositeSimulatorModelFactory(aEnv);
      compositeSimulatorFactory.removeFactory(simulatorModelFactory);
    }

    TLcyPreviewAddOn previewAddOn = aEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    // Both are needed: the previewer may have been unplugged, or it was absent when the
    // contribution was added.
    if (previewAddOn != null && previewContributor != null) {
      previewAddOn.removeSimulatorListener(previewContributor);
    }
  }

  private void ensureClassesLoaded() {
    //Reference these classes so that they are loaded
    TLcdAIXM51ModelDecoder.class.getName();
    // Calling getName forces the class to load without using it further.
    APP6ACodedPointWrapper.class.getName();
  }
}
