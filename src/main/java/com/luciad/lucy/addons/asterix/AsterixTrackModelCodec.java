/*
 * Saves and restores a workspace reference to one track model of a simulator model. Encoding
 * stores a workspace reference to the owning simulator model and the track model's position in its
 * getTrackModels() array as string properties. Decoding resolves that reference and picks the
 * model at the stored position again.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.addons.asterix.SimulatedTrackDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Codec to encode and decode the track models of an ASTERIX simulator model.
 */
final class AsterixTrackModelCodec
    extends ALcyWorkspaceObjectCodec {

  private static final String SIMULATOR_MODEL_KEY = "simulatorModel";
  private static final String INDEX = "index";
  private final String uid;

  /**
   * Prepended to both property keys; with prefix p the keys become p + "simulatorModel" and p +
   * "index".
   */
  private final String keyPrefix;

  AsterixTrackModelCodec( String aUID, String aPrefix ) {
    uid = aUID;
    keyPrefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
    if ( aObject instanceof ILcdModel ) {
      ILcdModel model = (ILcdModel) aObject;
      // Only simulated models are accepted, which is what lets encodeObject cast the descriptor to
      // SimulatedTrackDescriptor and read a simulator model from it.
      return AsterixModelFilters.isSimulatedModel( model );
    }
    return false;
  }

  @Override
  public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException {
    ALcyProperties configuration = new TLcyStringProperties();

    ILcdModel model = (ILcdModel) aObject;
    ILcdModelDescriptor descriptor = model.getModelDescriptor();

    ILcdSimulatorModel sim_model = null;
    if ( AsterixModelFilters.isSimulatedModel( model ) ) {
      sim_model = ( (SimulatedTrackDescriptor) descriptor ).getSimulatorModel();
    }
    int index = -1;
    // Matched by identity, not equals; index stays -1 if the model is not among the simulator's
    // track models, and createObject then returns null.
    ILcdModel[] track_models = Objects.requireNonNull( sim_model ).getTrackModels();
    for ( int i = 0; i < track_models.length; i++ ) {
      ILcdModel track_model = track_models[ i ];
      if ( track_model == model ) {
        index = i;
        break;
      }
    }
    // The simulator model itself is stored as a reference, leaving its own encoding to the
    // workspace codec.
    String model_ref = aWSCodec.encodeReference( sim_model );
    configuration.putString( keyPrefix + SIMULATOR_MODEL_KEY, model_ref );
    configuration.putInt( keyPrefix + INDEX, index );

    new TLcyStringPropertiesCodec().encode( configuration, aOut );
  }

  @Override
  public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode( aIn );

    String model_ref = configuration.getString( keyPrefix + SIMULATOR_MODEL_KEY, null );
    int defaultValue = -1;
    int index = configuration.getInt( keyPrefix + INDEX, defaultValue );
    ILcdSimulatorModel sim_model = (ILcdSimulatorModel) aWSCodec.decodeReference( model_ref );
    // A missing reference or a stored -1 index gives a logged warning and a null result instead of
    // an exception.
    if ( sim_model == null || index == -1 ) {
      aWSCodec.getLogListener().warn( this, "Could not decode ASTERIX track model" );
      return null;
    }

    // Relies on the decoded simulator model listing its track models in the same order as when
    // encoded.
    return sim_model.getTrackModels()[ index ];
  }
}
