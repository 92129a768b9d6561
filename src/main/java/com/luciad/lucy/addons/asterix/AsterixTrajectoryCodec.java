/*
 * Saves an AsterixTrackSimulatorModel into a workspace as a reference to its trajectory model plus
 * the simulation time offset from its begin date, written as string properties, and rebuilds a
 * simulator model from them on load. encodeObject and createObject must use the same keys, each
 * prefixed with keyPrefix. On load the given factory is tried first, then a composite factory
 * built from the Lucy environment, and the stored time is applied to whichever model results.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.util.language.TLcyLang;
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

/**
 * This class encodes and decodes a reference to a simulator model based on an Asterix trajectory model.
 */
final class AsterixTrajectoryCodec extends ALcyWorkspaceObjectCodec {
  private static final String TRAJECTORY_MODEL_KEY = "trajectoryModel";
  /**
   * This absolute-time key is only read, never written by encodeObject; createObject uses it only
   * when no relative time is stored.
   */
  private static final String TIME = "time";
  private static final String RELATIVE_TIME_KEY = "relativeTime";

  private final String uid;
  private final String keyPrefix;
  private final ILcyLucyEnv fLucyEnv;
  private final ILcySimulatorModelFactory simulatorModelFactory;

  AsterixTrajectoryCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ILcySimulatorModelFactory aSimulatorModelFactory) {
    uid = aUID;
    keyPrefix = aPrefix;
    fLucyEnv = aLucyEnv;
    simulatorModelFactory = aSimulatorModelFactory;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Only track simulator models from AsterixSimulatorModelFactory are accepted, which guarantees
    // that encodeObject can read a trajectory model from them.
    return aObject instanceof AsterixSimulatorModelFactory.AsterixTrackSimulatorModel;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    ALcyProperties configuration = new TLcyStringProperties();

    ILcdModel simulatedModel = null;
    ILcdSimulatorModel sim_model = (ILcdSimulatorModel) aObject;
    if ( sim_model instanceof AsterixSimulatorModelFactory.AsterixTrackSimulatorModel ) {
      simulatedModel = ((AsterixSimulatorModelFactory.AsterixTrackSimulatorModel)sim_model).getTrajectoryModel();
    }

    //encode the model from which the simulator model is created
    String model_ref = aWSCodec.encodeReference(simulatedModel);
    // The reference string, not the model data itself, is what gets stored.
    configuration.putString(keyPrefix + TRAJECTORY_MODEL_KEY, model_ref);

    // The offset is stored instead of the absolute date. With a begin date of 1,000 ms and a
    // current date of 4,000 ms, the stored value is 3,000, so after reloading, the simulation
    // resumes 3 seconds after the rebuilt model's begin date.
    long relativeTime = sim_model.getDate().getTime() - sim_model.getBeginDate().getTime();
    configuration.putLong(keyPrefix + RELATIVE_TIME_KEY, relativeTime);

    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    //read the ALcyProperties from the stream
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

    // A missing entry gives null, which is passed unchanged to decodeReference.
    String model_ref = configuration.getString(keyPrefix + TRAJECTORY_MODEL_KEY, null);
    ILcdModel simulatedModel = (ILcdModel) aWSCodec.decodeReference(model_ref);
    if (simulatedModel != null) {
      //create a simulator model using the configured factory
      ILcdSimulatorModel sim_model = simulatorModelFactory.createSimulatorModel(simulatedModel);
      //if no simulator model was created, fall back to the composite factory
      if (sim_model == null) {
        sim_model = new TLcyCompositeSimulatorModelFactory(fLucyEnv).createSimulatorModel(simulatedModel);
      }

      //when a relative time value is found, set it on the simulator model
      if (configuration.containsKey(keyPrefix + RELATIVE_TIME_KEY)) {
        // The stored offset is added to the rebuilt model's begin date; for example, a begin date
        // of 10,000 ms plus a stored 3,000 sets the date to 13,000 ms. Without the relative key,
        // the absolute "time" value is used, and it defaults to 0, the epoch.
        sim_model.setDate(new Date(sim_model.getBeginDate().getTime() + configuration.getLong(keyPrefix + RELATIVE_TIME_KEY, 0L)));
      } else {
        //fall back to the absolute time
        sim_model.setDate(new Date(configuration.getLong(keyPrefix + TIME, 0)));
      }
      return sim_model;
    } else {
      // An unresolvable model reference is logged as a warning, and no simulator model is created.
      aWSCodec.getLogListener().warn(this, TLcyLang.getString("Could not decode original ASTERIX trajectory model!"));
      return null;
    }
  }
}
