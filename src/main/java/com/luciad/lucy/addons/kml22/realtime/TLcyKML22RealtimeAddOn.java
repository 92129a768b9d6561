/*
 * Registers KML 2.2 simulation support with the Lucy environment. After license and dependency
 * checks, it adds a simulator model factory to the composite factory. It also registers a
 * workspace codec that saves and restores those simulator models, and once the environment is
 * initialized it listens to the preview add-on. unplugFrom undoes these registrations. The preview
 * listener stops time filtering on a KML simulator model when it receives an event of type 2.
 */
package com.luciad.lucy.addons.kml22.realtime;

import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.kml22.TLcyKML22AddOn;
import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.realtime.TLcdSimulator;

/**
 * Add-on that adds simulator functionality to the KML22 renderable model.
 */
public class TLcyKML22RealtimeAddOn extends ALcyAddOn {

  private Kml22SimulatorModelFactory simulatorModelFactory;
  private Kml22SimulatorModelCodec simulatorModelCodec;
  private ILcyPreviewAddOnListener previewListener;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.KML,
        TLinAddOnLicenseUtil.Module.SIMULATOR});
    // Touching the decoder and simulator classes makes them load together with this add-on.
    ensureClassesLoaded();

    previewListener = new PreviewListener();

    // The KML 2.2 add-on must already be plugged in; the check that follows fails otherwise.
    TLcyKML22AddOn addOn = aLucyEnv.retrieveAddOnByClass(TLcyKML22AddOn.class);
    TLinCheck.checkAddOnNotNull(addOn, "Please load TLcyKML22AddOn before this add-on");

    simulatorModelFactory = new Kml22SimulatorModelFactory();
    // The factory is added through a composite factory bound to the environment, so simulator
    // creation for KML models becomes available there.
    new TLcyCompositeSimulatorModelFactory(aLucyEnv).addSimulatorModelFactory(simulatorModelFactory);
    TLcyWorkspaceManager ws_man = aLucyEnv.getWorkspaceManager();
    // The codec UID is the long class prefix plus "simulatorModel", and the short prefix begins
    // its property keys. The codec shares this factory instance, so restored models are built the
    // same way as new ones.
    simulatorModelCodec = new Kml22SimulatorModelCodec(ALcyTool.getLongPrefix(TLcyKML22RealtimeAddOn.class) + "simulatorModel", ALcyTool.getShortPrefix(TLcyKML22RealtimeAddOn.class), simulatorModelFactory);
    ws_man.addWorkspaceObjectCodec(simulatorModelCodec);
    // Deferred until the environment is initialized, because the preview add-on may be plugged in
    // after this one; the callback runs a single time.
    aLucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenInitialized(this::attachPreviewListener));
  }

  private void attachPreviewListener(ILcyLucyEnv aLucyEnv) {
    TLcyPreviewAddOn previewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    // The preview add-on is optional; without it, no listener is attached.
    if (previewAddOn != null) {
      previewAddOn.addPreviewAddOnListener(previewListener);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    TLcyPreviewAddOn previewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    if (previewAddOn != null) {
      previewAddOn.removePreviewAddOnListener(previewListener);
    }
    // Dropping the reference means a later plugInto creates a fresh listener.
    previewListener = null;

    // Guards against the factory being absent, which happens when plugInto did not reach its
    // creation.
    if (simulatorModelFactory != null) {
      new TLcyCompositeSimulatorModelFactory(aLucyEnv).removeSimulatorModelFactory(simulatorModelFactory);
    }

    TLcyWorkspaceManager ws_man = aLucyEnv.getWorkspaceManager();
    // Removing the codec stops the workspace from encoding or decoding these simulator models.
    ws_man.removeWorkspaceObjectCodec(simulatorModelCodec);
  }

  private void ensureClassesLoaded() {
    // Explicitly references these classes so they are loaded along with this add-on.
    TLcdKML22ModelDecoder.class.getName();
    TLcdSimulator.class.getName();
  }

  private static class PreviewListener implements ILcyPreviewAddOnListener {
    @Override
    public void previewAddOnChange(TLcyPreviewAddOnEvent aEv) {
      ILcdSimulatorModel simulatorModel = aEv.getSimulatorModel();
      // Only KML simulator models are handled; events for other simulator models, or events of
      // other types, are ignored.
      if (simulatorModel instanceof Kml22SimulatorModel && aEv.getType() == 2) {
        ((Kml22SimulatorModel) simulatorModel).stop();
      }
    }
  }
}
