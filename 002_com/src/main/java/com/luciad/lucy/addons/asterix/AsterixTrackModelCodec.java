/*
 * Saves a dynamic ASTERIX track model in a workspace as a reference to its owning SimulatorModel
 * plus the model's position in that simulator's track model array. Restoring decodes the reference
 * and indexes that array. Both property keys carry the prefix given at construction. encodeObject
 * relies on canEncodeObject having accepted the model, because it reads the SimulatorModel from
 * the model descriptor. createObject returns null and logs a warning when the reference or the
 * index cannot be recovered.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.addons.asterix.DescribedDataType;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.simulation.SimulatorModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

final class AsterixTrackModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String SIMULATOR_MODEL_KEY = "simulatorModel";
  private static final String INDEX_KEY = "index";

  private final String uid;
  private final String keyPrefix;

  AsterixTrackModelCodec( String aUid, String aKeyPrefix ) {
    uid = aUid;
    keyPrefix = aKeyPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aReferenceObject ) {
    // Only dynamic track models are accepted; their descriptor is a DescribedDataType carrying the
    // SimulatorModel that encodeObject needs.
    return aObject instanceof ILcdModel && AsterixModels.isDynamicTrackModel((ILcdModel) aObject);
  }

  @Override
  public void encodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aReferenceObject, OutputStream aSink ) throws IOException {
    ALcyProperties props = new TLcyStringProperties();
    ILcdModel model = (ILcdModel) aObject;

    ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();


    SimulatorModel descriptor = null;

    if ( AsterixModels.isDynamicTrackModel( model ) ) {
      descriptor = ( (DescribedDataType) modelDescriptor ).getDescriptor();
    }
    // Stays -1 when the model is not found by identity among the track models; createObject then
    // treats the entry as undecodable.
    int codeIndex = -1;
    // requireNonNull throws at once when the object was not a dynamic track model and no
    // SimulatorModel was found.
    ILcdModel[] trackModels = Objects.requireNonNull( descriptor ).getTrackModels();
    for ( int i = 0; i < trackModels.length; i++ ) {
      if ( trackModels[ i ] == model ) {
        codeIndex = i;
        break;
      }
    }
    //noinspection ConstantConditions
    String encodedModelSet = aWorkspaceCodec.encodeReference( descriptor );
    props.putString( keyPrefix + SIMULATOR_MODEL_KEY, encodedModelSet );
    props.putInt( keyPrefix + INDEX_KEY, codeIndex );

    new PropertyFileCodec().store( props, aSink );

  }

  @Override
  public Object createObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aReferenceObject, InputStream aSource ) throws IOException {
    ALcyProperties props = new PropertyFileCodec().loadFromStream( aSource );
    String modelSet = props.getString( keyPrefix + SIMULATOR_MODEL_KEY, null );
    int index = props.getInt( keyPrefix + INDEX_KEY, -1 );
    // For example, a decoded simulator with index 2 restores its third track model; a missing
    // reference or index -1 leads to the warning branch.
    SimulatorModel loaded = (SimulatorModel) aWorkspaceCodec.decodeReference( modelSet );
    ILcdModel retval = null;
    if ( loaded != null && index != -1 ) {
      retval = loaded.getTrackModels()[ index ];
    } else {
      aWorkspaceCodec.getLogListener().warn( this, "Could not decode ASTERIX track model" );
    }
    return retval;
  }
}
