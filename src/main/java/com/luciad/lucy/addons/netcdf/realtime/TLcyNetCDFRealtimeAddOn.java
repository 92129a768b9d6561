/*
 * Adds real-time simulation of NetCDF models to a Lucy environment. plugInto registers a workspace
 * codec and adds a TLcyNetCDFSimulatorModelFactory to a composite simulator factory built for the
 * environment. Once the environment reports INITIALIZED, it also attaches a listener to the
 * preview add-on, if that add-on is present. The codec saves a simulator model as a reference to
 * its NetCDF model plus its current date, and it restores one by creating a fresh simulator model
 * and applying the saved date on the AWT thread. unplugFrom removes the same listener and codec
 * instances that plugInto stored in the fields.
 */
package com.luciad.lucy.addons.netcdf.realtime;

import com.luciad.format.netcdf.TLcdNetCDFFilteredModel;
import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.realtime.TLcdSimulator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * This add-on registers functionality to enable real-time simulation for NetCDF models.
 * <p/>
 * It listens to the {@link com.luciad.lucy.addons.previewer.TLcyPreviewAddOn} when that add-on is available.
 */
public class TLcyNetCDFRealtimeAddOn extends ALcyPreferencesAddOn {

  /**
   * Created in plugInto and set to null in unplugFrom; it is kept so that unplugFrom can remove
   * exactly the instance that was added.
   */
  private ILcyPreviewAddOnListener previewListener;
  private SimulatorModelCodec simulatorModelCodec;

  public TLcyNetCDFRealtimeAddOn() {
    super(ALcyTool.getLongPrefix(TLcyNetCDFRealtimeAddOn.class),
          ALcyTool.getShortPrefix(TLcyNetCDFRealtimeAddOn.class));
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    touchClasses();

    super.plugInto(aLucyEnv);
    previewListener = new PreviewListener();

    final TLcyNetCDFSimulatorModelFactory simulatorModelFactory = new TLcyNetCDFSimulatorModelFactory();
    // The long prefix forms the codec UID, and the short prefix plus "." begins each property key,
    // giving keys such as "<short prefix>.date".
    simulatorModelCodec = new SimulatorModelCodec(simulatorModelFactory, getLongPrefix() + "modelSimulatorCodec", getShortPrefix() + ".");

    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(simulatorModelCodec);
    // The preview add-on may plug in later than this one, so the listener is attached on an
    // INITIALIZED environment event instead of right away. The listener removes itself so that it
    // runs only once.
    aLucyEnv.addLucyEnvListener(new ILcyLucyEnvListener() {
      public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) throws TLcyVetoException {
        // Any other event ID is ignored, and the listener stays registered until an INITIALIZED
        // event arrives.
        if (aEvent.getID() == TLcyLucyEnvEvent.INITIALIZED) {
          aEvent.getLucyEnv().removeLucyEnvListener(this);
          TLcyPreviewAddOn previewAddOn = aEvent.getLucyEnv().retrieveAddOnByClass(TLcyPreviewAddOn.class);
          // Without a preview add-on, no listener is attached, and nothing resets simulator dates
          // on preview events.
          if (previewAddOn != null) {
            previewAddOn.addPreviewAddOnListener(previewListener);
          }
        }
      }
    });

    TLcyCompositeSimulatorModelFactory factories = new TLcyCompositeSimulatorModelFactory(aLucyEnv);
    factories.addSimulatorModelFactory(simulatorModelFactory);
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The listener is removed only if the preview add-on can still be retrieved at unplug time.
    TLcyPreviewAddOn previewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    if (previewAddOn != null) {
      previewAddOn.removePreviewAddOnListener(previewListener);
    }
    previewListener = null;
    // The codec is removed before super.unplugFrom runs, so the workspace stops handling these
    // objects first.
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(simulatorModelCodec);
    super.unplugFrom(aLucyEnv);
  }

  /**
   * Makes sure the decoder and simulator classes are loaded before other code uses them.
   */
  private void touchClasses() {
    TLcdNetCDFModelDecoder.class.getName();
    TLcdSimulator.class.getName();
  }

  /*
   * Persistence of models impacted during real time
   */

  private static class SimulatorModelCodec extends ALcyWorkspaceObjectCodec {
    /**
     * Key suffixes that are appended to the prefix; encodeObject and createObject must use the
     * same pair.
     */
    private final String MODEL_REFERENCE = "modelReference";
    private final String DATE = "date";

    private final TLcyNetCDFSimulatorModelFactory simulatorModelFactory;
    private final String uid;
    private final String prefix;

    public SimulatorModelCodec(TLcyNetCDFSimulatorModelFactory aSimulatorModelFactory, String aUID, String aPrefix) {
      simulatorModelFactory = aSimulatorModelFactory;
      uid = aUID;
      prefix = aPrefix;
    }

    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Accepts only NetCDF simulator models whose underlying model the workspace codec can store
      // as a reference; any other object gives false.
      if (aObject instanceof TLcyNetCDFSimulatorModelFactory.NetCDFSimulatorModel) {
        return aWSCodec.canEncodeReference(((TLcyNetCDFSimulatorModelFactory.NetCDFSimulatorModel) aObject).getSimulatedModel());
      } else {
        return false;
      }
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, final Object aObject, Object aParent, OutputStream aOut) throws IOException {
      final TLcyNetCDFSimulatorModelFactory.NetCDFSimulatorModel simulatorModel =
          (TLcyNetCDFSimulatorModelFactory.NetCDFSimulatorModel) aObject;
      TLcdNetCDFFilteredModel simulatedModel = simulatorModel.getSimulatedModel();

      ALcyProperties configuration = new TLcyStringProperties();

      // The NetCDF model is saved only as a workspace reference, not by its content.
      String modelReference = aWSCodec.encodeReference(simulatedModel);
      configuration.putString(prefix + MODEL_REFERENCE, modelReference);

      // The simulator date is read on the AWT event thread through invokeAndWait, and the Callable
      // just wraps getDate. The result is cast to Date.
      Date simDate = (Date) TLcdAWTUtil.invokeAndWait(new Callable() {
        public Date getSimulatorDate() throws Exception {
          return simulatorModel.getDate();
        }

        @Override
        public Object call() throws Exception {
          return getSimulatorDate();
        }
      });
      // When the date is null, nothing at all is written to aOut, not even the model reference
      // that was just put in the configuration.
      if (simDate != null) {
        long date = simDate.getTime();
        configuration.putLong(prefix + DATE, date);
        new TLcyStringPropertiesCodec().encode(configuration, aOut);
      }
    }

    /**
     * This does nothing; restoring the object happens entirely in createObject.
     */
    public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
      final ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

      // A missing key, or a reference that does not resolve to a model, makes this method return
      // null.
      String modelReference = configuration.getString(prefix + MODEL_REFERENCE, null);
      if (modelReference != null) {
        ILcdModel simulatedModel = (ILcdModel) aWSCodec.decodeReference(modelReference);
        if (simulatedModel != null) {
          // A new simulator model is built directly, without calling canCreateSimulatorModel on
          // the decoded model.
          final ILcdSimulatorModel simulatorModel = simulatorModelFactory.createSimulatorModel(simulatedModel);

          TLcdAWTUtil.invokeAndWait(new Runnable() {
            public void run() {
              // A date is applied only if one was saved, and it runs on the AWT thread. A stored
              // value of 1000 becomes new Date(1000).
              if (configuration.containsKey(prefix + DATE)) {
                simulatorModel.setDate(new Date(configuration.getLong(prefix + DATE, 0L)));
              }
            }
          });
          // Returned only after invokeAndWait has finished, so any saved date has already been
          // applied.
          return simulatorModel;
        }
      }
      return null;
    }
  }

  /**
   * This class listens to the {@link com.luciad.lucy.addons.previewer.TLcyPreviewAddOn} and sets NetCDF
   * simulator models to their begin date on events of type 2.
   */
  private static class PreviewListener implements ILcyPreviewAddOnListener {
    @Override
    public void previewAddOnChange(TLcyPreviewAddOnEvent aEv) {
      ILcdSimulatorModel simulatorModel = aEv.getSimulatorModel();
      // Only NetCDF simulator models and events whose type is 2 trigger the reset; all other
      // events are ignored.
      if (simulatorModel instanceof TLcyNetCDFSimulatorModelFactory.NetCDFSimulatorModel &&
          aEv.getType() == 2) {
        simulatorModel.setDate(simulatorModel.getBeginDate());
      }
    }
  }
}
