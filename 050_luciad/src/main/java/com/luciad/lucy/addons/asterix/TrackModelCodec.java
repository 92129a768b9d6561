/*
 * Saves and restores an ASTERIX track model as a reference into its track simulator. Encoding
 * stores the id that context.qE gives the simulator and the model's position in the simulator's
 * getTrackModels array, both under prefixed keys. Decoding resolves the id with context.Pu and
 * indexes the same array. canEncodeObject accepts only models for which c.cM holds, and
 * encodeObject depends on that check.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.lucy.c.a;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

final class TrackModelCodec extends com.luciad.lucy.c.c {
  private static final String simulatorModelKey = "simulatorModel";
  private static final String indexKey = "index";

  private final String uid;
  private final String prefix;

  TrackModelCodec( String uid, String prefix ) {
    this.uid = uid;
    this.prefix = prefix;
  }


  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject( a context, Object object, Object key ) {
    if ( object instanceof ILcdModel ) {
      ILcdModel model = (ILcdModel) object;
      return com.luciad.internal.lucy.addons.asterix.c.cM( model );
    }
    return false;
  }

  @Override
  public void encodeObject( a context, Object object, Object key, OutputStream out ) throws IOException {
    a_2 e = new com.luciad.lucy.util.e.e();

    ILcdModel model = (ILcdModel) object;
    ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
    com.luciad.i.e trackSimulator = null;
    // Without the earlier c.cM check the simulator stays null and requireNonNull below throws a
    // NullPointerException, so encodeObject must only receive objects that canEncodeObject
    // accepted.
    if ( com.luciad.internal.lucy.addons.asterix.c.cM( model ) ) {
      trackSimulator = ( (com.luciad.internal.lucy.addons.asterix.f) modelDescriptor ).cvW();
    }

    int index = -1;
    ILcdModel[] trackModels = Objects.requireNonNull( trackSimulator ).getTrackModels();
    for ( int i = 0; i < trackModels.length; i++ ) {
      // Identity comparison finds this exact instance; if it is absent, index stays -1 and
      // createObject later treats it as undecodable.
      if ( trackModels[ i ] == model ) {
        index = i;
        break;
      }
    }

    // store a reference to the simulator model and the index of this track model in it
    String refId = context.qE( trackSimulator );
    e.da( prefix + simulatorModelKey, refId );
    e.z( prefix + indexKey, index );

    new com.luciad.lucy.util.e.a.f().a( e, out );
  }


  @Override
  public Object createObject( a context, Object key, InputStream in ) throws IOException {
    a_2 ne = new com.luciad.lucy.util.e.a.f().av( in );

    String refId = ne.aq( prefix + simulatorModelKey, null );
    // -1 is the default for a missing key and, like a missing simulator, makes decoding log a
    // warning and return null.
    int index = ne.w( prefix + indexKey, -1 );

    com.luciad.i.e trackSimulator = (com.luciad.i.e) context.Pu( refId );
    if ( ( trackSimulator != null ) && index != -1 ) {
      return trackSimulator.getTrackModels()[ index ];
    }

    context.esn().warn( this, "Could not decode ASTERIX track model" );
    return null;
  }
}
