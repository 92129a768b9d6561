/*
 * Saves and restores a TrackSimulatorModel in a workspace as a small properties blob. The blob
 * holds a reference to the underlying model and the simulation time as an offset from the begin
 * date. Restoring decodes the model reference and rebuilds a simulator through the given factory.
 * When the factory returns null, a b instance built with env is used instead, and the date is set
 * afterwards. Every key is prefixed with the mapping prefix given at construction.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Workspace codec for decoded ASTERIX trajectory models.
 */
final class TrajectoryModelCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  private static final String TRAJECTORY_MODEL_KEY = "trajectoryModel";
  /**
   * Key for legacy time.
   */
  private static final String TIME_KEY = "time";
  /**
   * TIME_KEY holds an absolute time and is read only when this relative key is absent.
   */
  private static final String RELATIVE_TIME_KEY = "relativeTime";

  private final String uid;
  private final String prefix;
  private final com.luciad.lucy.ILcyLucyEnv env;
  private final com.luciad.lucy.b.a simulatorFactory;


  TrajectoryModelCodec(String aUID, String aMappingPrefix, com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.lucy.b.a aSimulatorFactory) {
    uid = aUID;
    prefix = aMappingPrefix;
    env = aLucyEnv;
    simulatorFactory = aSimulatorFactory;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aObject, Object aContext) {
    return aObject instanceof TrackSimulatorModel;
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aObject, Object aContext, OutputStream aStream) throws IOException {
    ALcyProperties properties = new com.luciad.lucy.util.properties.TLcyStringProperties();

    com.luciad.model.ILcdModel aModel = null;

    com.luciad.k.e aSimulatedDataSource = (com.luciad.k.e) aObject;
    if (aSimulatedDataSource instanceof TrackSimulatorModel) {
      TrackSimulatorModel simulator = (TrackSimulatorModel) aSimulatedDataSource;
      aModel = simulator.eru();
    }
    String sourceRef = aCodec.encodeReference(aModel);
    properties.dV(prefix + TRAJECTORY_MODEL_KEY, sourceRef);

    // Store only the time relative to the begin date
    long relativeTime = aSimulatedDataSource.getDate().getTime() - aSimulatedDataSource.getBeginDate().getTime();
    // An offset survives a restore onto a simulator with a different begin date. For example,
    // begin 1000 ms and date 4500 ms store 3500.
    properties.k(prefix + RELATIVE_TIME_KEY, relativeTime);

    new com.luciad.lucy.util.e.a.f().a(properties, aStream);
  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aContext, InputStream aStream) throws IOException {
    ALcyProperties properties = new com.luciad.lucy.util.e.a.f().aI(aStream);

    String sourceRef = properties.aL(prefix + TRAJECTORY_MODEL_KEY, null);
    com.luciad.model.ILcdModel aModel = (com.luciad.model.ILcdModel) aCodec.decodeReference(sourceRef);

    // A reference that decodes to null yields only a warning and a null result.
    if (aModel != null) {
      com.luciad.k.e aSimulatedDataSource = simulatorFactory.createSimulatorModel(aModel);
      if (aSimulatedDataSource == null) {
        aSimulatedDataSource = new com.luciad.lucy.b.b(env).createSimulatorModel(aModel);
      }

      // When both keys are present, the relative one wins: restoring 3500 onto a simulator whose
      // begin is 2000 ms gives 5500 ms.
      if (properties.containsKey(prefix + RELATIVE_TIME_KEY)) {
        // relative time key available? Then agree to it.
        aSimulatedDataSource.setDate(new Date(aSimulatedDataSource.getBeginDate().getTime() +
                                              properties.j(prefix + RELATIVE_TIME_KEY, 0L)));
      } else {
        // otherwise restore the absolute time key
        final Date decodedDate = new Date(properties.j(prefix + TIME_KEY, 0L));
        // When neither key is present, the default 0 sets the date to the epoch.
        aSimulatedDataSource.setDate(decodedDate);
      }
      return aSimulatedDataSource;
    } else {
      aCodec.getLogListener().warn(this, com.luciad.lucy.util.language.TLcyLang.getString("Could not decode original ASTERIX trajectory model!"));
    }

    return null;
  }

}
