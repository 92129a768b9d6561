/*
 * Saves and restores a DimensionSimulatorModel as part of a Lucy workspace. Encoding writes a
 * string-properties map holding a workspace reference to the simulated model and, when one is
 * known, the simulation date in milliseconds. Decoding reads the reference under the instance
 * prefix, falls back to the fixed codecPrefix keys, and resolves the reference through the
 * workspace codec. It then builds a fresh simulator model with the injected factory and restores
 * its date. Reading the date and creating the model both run on the AWT event thread through
 * invokeAndWait, which blocks until they finish.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

class SimulatorModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String MODEL_REFERENCE_KEY = "modelReference";
  private static final String DATE = "date";

  private final ILcySimulatorModelFactory simulatorModelFactory;
  private final String uid;
  private final String prefix;
  /**
   * Fallback key prefix that createObject reads but encodeObject never writes; with prefix "p."
   * the written keys are "p.modelReference" and "p.date".
   */
  private final String codecPrefix = "TLcyPreviewAddOn..modelSimulatorCodec";

  public SimulatorModelCodec(ILcySimulatorModelFactory aSimulatorModelFactory, String aUID, String aPrefix) {
    simulatorModelFactory = aSimulatorModelFactory;
    uid = aUID;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Only DimensionSimulatorModel instances qualify, and only when the workspace codec can
    // reference their wrapped model; every other object gives false.
    if (aObject instanceof SimulatorModelFactory.DimensionSimulatorModel) {
      return aWSCodec.canEncodeReference(((SimulatorModelFactory.DimensionSimulatorModel) aObject).getModel());
    }

    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    final SimulatorModelFactory.DimensionSimulatorModel simulatorModel = (SimulatorModelFactory.DimensionSimulatorModel) aObject;
    ILcdModel simulatedModel = simulatorModel.getModel();
    ALcyProperties configuration = new TLcyStringProperties();
    String modelRef = aWSCodec.encodeReference(simulatedModel);

    configuration.putString(prefix + MODEL_REFERENCE_KEY, modelRef);
    // getDate may derive the date from the model's current dimension filter and cache it, so it
    // runs on the event thread and the encoder waits for its result.
    Date date = (Date) TLcdAWTUtil.invokeAndWait(new Callable() {
      @Override
      public Object call() throws Exception {
        return readDate();
      }

      private Date readDate() throws Exception {
        return simulatorModel.getDate();
      }
    });
    // A null date writes no date key, so decoding leaves the recreated model's date as the factory
    // produced it.
    if (date != null) {
      configuration.putLong(prefix + DATE, date.getTime());
    }
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    String modelRef = configuration.getString(prefix + MODEL_REFERENCE_KEY, null);

    // Falls back to the key under the fixed codecPrefix when the instance-prefixed key is absent.
    if (modelRef == null) {
      modelRef = configuration.getString(codecPrefix + MODEL_REFERENCE_KEY, null);
    }

    if (modelRef != null) {
      final ILcdModel simulatedModel = (ILcdModel) aWSCodec.decodeReference(modelRef);
      // An unresolvable reference falls through to the null result below.
      if (simulatedModel != null) {
        return TLcdAWTUtil.invokeAndWait(new Callable() {
          @Override
          public Object call() throws Exception {
            return createConfiguredModel();
          }

          private ILcdSimulatorModel createConfiguredModel() throws Exception {
            ILcdSimulatorModel simulatorModel = simulatorModelFactory.createSimulatorModel(simulatedModel);

            // The instance-prefixed date takes precedence over the codecPrefix one, and
            // containsKey is checked first so the 0 default is not taken for a missing key.
            if (configuration.containsKey(prefix + DATE)) {
              simulatorModel.setDate(new Date(configuration.getLong(prefix + DATE, 0)));
            } else if (configuration.containsKey(codecPrefix + DATE)) {
              simulatorModel.setDate(new Date(configuration.getLong(codecPrefix + DATE, 0)));
            }
            return simulatorModel;
          }
        });

      }
    }

    // Reached when neither prefix yields a reference or the reference resolves to null.
    return null;
  }
}
