/*
 * Saves and restores realtime tracks: encoding stores a context reference to the track's model and
 * the track date in milliseconds under prefixed keys; decoding reads both back, resolves the
 * model, rebuilds the track through the format's cw and restores its date. Only objects the format
 * accepts through b are encodable.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.util.e.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

class StaticModelCodec extends com.luciad.lucy.c.c {

  private static final String MODEL_KEY = "staticModel";
  private static final String TIME_KEY = "time";
  private final String uid;
  private final String keyPrefix;
  final ALcyASDIRealtimeFormat format;

  public StaticModelCodec( ALcyASDIRealtimeFormat aFormat, String aUID, String aKeyPrefix ) {
    format = aFormat;
    uid = aUID;
    keyPrefix = aKeyPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject( com.luciad.lucy.c.a aContext, Object aObject, Object aParameter ) {
    if ( aObject instanceof com.luciad.i.e ) {
      return format.b( (com.luciad.i.e) aObject );
    }
    return false;
  }

  @Override
  public void encodeObject( com.luciad.lucy.c.a aContext, Object aObject, Object aParameter, OutputStream aOutputStream ) throws IOException {
    a_2 p = new com.luciad.lucy.util.e.e();
    com.luciad.i.e track = (com.luciad.i.e) aObject;
    // The stored string comes from the context and is later handed back to its Pu to find the
    // model again.
    String model = aContext.qE( format.a( track ) );
    p.da( keyPrefix + MODEL_KEY, model );
    p.k( keyPrefix + TIME_KEY, track.getDate().getTime() );
    new com.luciad.lucy.util.e.a.f().a( p, aOutputStream );
  }

  @Override
  public Object createObject( com.luciad.lucy.c.a aContext, Object aObject, InputStream aInputStream ) throws IOException {
    a_2 p = new com.luciad.lucy.util.e.a.f().av( aInputStream );
    String modelKey = p.aq( keyPrefix + MODEL_KEY, null );
    com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel) aContext.Pu( modelKey );
    if ( model != null ) {
      com.luciad.i.e track = format.cw( model );
      // A missing time entry reads as 0L, giving the track new Date(0).
      track.setDate( new Date( p.j( keyPrefix + TIME_KEY, 0L ) ) );
      return track;
    }
    else {
      // An unresolved model logs a warning and yields null instead of throwing.
      aContext.esn().warn( this, com.luciad.lucy.util.language.a.KG( "Could not decode original ASDI static model!" ) );
    }
    return null;
  }
}
