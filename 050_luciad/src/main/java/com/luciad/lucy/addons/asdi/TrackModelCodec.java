/*
 * Saves and restores a single track model by its position inside its owning simulator model:
 * encoding finds the model's index among the simulator's track models and stores a context
 * reference to the simulator plus that index; decoding resolves the simulator and returns the
 * track model at that index.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.util.e.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TrackModelCodec extends com.luciad.lucy.c.c {

  private static final String MODEL_KEY = "simulatorModel";
  private static final String INDEX_KEY = "index";
  private final String uid;
  private final String keyPrefix;
  final ALcyASDIRealtimeFormat format;

  public TrackModelCodec( ALcyASDIRealtimeFormat format, String uid, String keyPrefix ) {
    this.format = format;
    this.uid = uid;
    this.keyPrefix = keyPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject( com.luciad.lucy.c.a aContext, Object aObject, Object aParameter ) {
    return aObject instanceof com.luciad.model.ILcdModel && format.isModelOfFormat( (com.luciad.model.ILcdModel) aObject );
  }

  @Override
  public void encodeObject( com.luciad.lucy.c.a aContext, Object aObject, Object aParameter, OutputStream aOutputStream ) throws IOException {
    a_2 p = new com.luciad.lucy.util.e.e();
    com.luciad.model.ILcdModel trackModel = (com.luciad.model.ILcdModel) aObject;
    // The descriptor must be a c, or the cast throws ClassCastException.
    com.luciad.i.e simulatorModel = ( (com.luciad.internal.lucy.addons.c.c) trackModel.getModelDescriptor() ).cvW();
    int index = -1;
    com.luciad.model.ILcdModel[] trackModels = simulatorModel.getTrackModels();
    for ( int i = 0; i < trackModels.length; i++ ) {
      com.luciad.model.ILcdModel m = trackModels[ i ];
      // Identity, not equals, picks the exact model; if none matches, index stays -1 and is stored
      // as such.
      if ( m == trackModel ) {
        index = i;
        break;
      }
    }
    String model = aContext.qE( simulatorModel );
    p.da( keyPrefix + MODEL_KEY, model );
    p.z( keyPrefix + INDEX_KEY, index );
    new com.luciad.lucy.util.e.a.f().a( p, aOutputStream );
  }

  @Override
  public Object createObject( com.luciad.lucy.c.a aContext, Object aObject, InputStream aInputStream ) throws IOException {
    a_2 p = new com.luciad.lucy.util.e.a.f().av( aInputStream );
    String modelKey = p.aq( keyPrefix + MODEL_KEY, null );
    int index = p.w( keyPrefix + INDEX_KEY, -1 );
    com.luciad.i.e simulatorModel = (com.luciad.i.e) aContext.Pu( modelKey );
    // A stored -1 or an unresolved simulator ends in a warning and null; an index past the array
    // end, such as 3 when the simulator now has 2 track models, throws
    // ArrayIndexOutOfBoundsException.
    if ( simulatorModel != null && index != -1 ) {
      return simulatorModel.getTrackModels()[ index ];
    }
    else {
      aContext.esn().warn( this, "Could not decode ASDI track model from simulator model" );
    }
    return null;
  }
}
