package com.luciad.lucy.addons.aixm5.realtime;

import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.format.aixm5.common.ALinAIXM5xFacade;
import com.luciad.internal.format.aixm5.model.TLinAIXM5Facade;
import com.luciad.internal.lucy.addons.aixm51.realtime.AIXM51SimulatorModelFactory;
import com.luciad.internal.lucy.addons.aixm51.realtime.ActionFactory;
import com.luciad.internal.lucy.addons.aixm51.realtime.SetPreviewerTimeActionFactory;
import com.luciad.internal.lucy.addons.aixm51.realtime.SimulatorModelCodec;
import com.luciad.internal.lucy.addons.aixm51.realtime.SimulatorPreviewListener;
import com.luciad.internal.lucy.addons.aixm51.realtime.TrackModelCodec;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyVetoException;

/**
 * Adds AIXM 5 realtime support to Lucy: a simulator model factory, preview support
 * and workspace codecs for the simulator and track models.
 */
public class TLcyAIXM5RealtimeAddOn extends ALcyAddOn {

  // Field to keep track of the added simulator model factory.
  // This field is necessary to remove the factory again when the add-on will be unplugged from Lucy.
  private AIXM51SimulatorModelFactory simulatorModelFactory;

  /**
   * Set only if the preview add-on is present once status 1 is reported. It stays null otherwise,
   * which unplugFrom checks for.
   */
  private SimulatorPreviewListener previewAddOnListener;
  private ALinAIXM5xFacade aixm5Facade;
  /**
   * Non-null only when this add-on registered the service itself. An ActionFactory service added by
   * someone else is never removed here.
   */
  private ActionFactory realtimeService;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ensureDecoderLoaded();

    TLcyAIXM51AddOn addOn = aLucyEnv.retrieveAddOnByClass(TLcyAIXM51AddOn.class);
    TLinCheck.checkAddOnNotNull(addOn, "Please load TLcyAIXM5AddOn before this add-on");
    aixm5Facade = new TLinAIXM5Facade();

    // The instance is kept so that unplugFrom can remove this exact factory.
    this.simulatorModelFactory = new AIXM51SimulatorModelFactory();
    new TLcyCompositeSimulatorModelFactory(aLucyEnv).addSimulatorModelFactory(simulatorModelFactory);

    //Once the Lucy environment reports INITIALIZED, start listening to the preview add-on.
    aLucyEnv.addLucyEnvListener(new ILcyLucyEnvListener() {
      @Override
      public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) throws TLcyVetoException {
        if (aEvent.getID() == TLcyLucyEnvEvent.INITIALIZED) {
          // The listener removes itself on the first INITIALIZED event, so the preview setup runs at
          // most once.
          aEvent.getLucyEnv().removeLucyEnvListener(this);

          TLcyPreviewAddOn previewAddOn = aEvent.getLucyEnv().retrieveAddOnByClass(TLcyPreviewAddOn.class);
          if (previewAddOn != null) {
            previewAddOnListener = new SimulatorPreviewListener();
            previewAddOn.addPreviewAddOnListener(previewAddOnListener);

            // A realtime service is added only if none is registered yet, so there is never more
            // than one ActionFactory service from this path.
            if (aEvent.getLucyEnv().getService(ActionFactory.class) == null) {
              realtimeService = new SetPreviewerTimeActionFactory();
              aEvent.getLucyEnv().addService(realtimeService);
            }
          }
        }
      }
    });

    // Add workspace object codecs for the track and simulator models.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new SimulatorModelCodec(
            ALcyTool.getLongPrefix(TLcyAIXM5RealtimeAddOn.class) + "simulatorModel",
            ALcyTool.getShortPrefix(TLcyAIXM5RealtimeAddOn.class)
        )
    );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new TrackModelCodec(
            ALcyTool.getLongPrefix(TLcyAIXM5RealtimeAddOn.class) + "trackModel",
            ALcyTool.getShortPrefix(TLcyAIXM5RealtimeAddOn.class)
        )
    );
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The null check keeps unplugFrom from failing if plugInto never got this far.
    if (simulatorModelFactory != null) {
      new TLcyCompositeSimulatorModelFactory(aLucyEnv).removeSimulatorModelFactory(simulatorModelFactory);
    }

    if (realtimeService != null) {
      aLucyEnv.removeService(realtimeService);
    }

    // The preview add-on is looked up again here. The listener is removed only when both the
    // add-on and the listener exist.
    TLcyPreviewAddOn previewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    if (previewAddOn != null && previewAddOnListener != null) {
      previewAddOn.removePreviewAddOnListener(previewAddOnListener);
    }
  }

  private void ensureDecoderLoaded() {
    // References the decoder class so that it is loaded as early as possible.
    TLcdAIXM51ModelDecoder.class.getName();
  }
}
