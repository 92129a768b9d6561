/*
 * A workspace codec that holds only its UID. It refuses to encode any object, writes nothing when
 * asked to encode, and createObject returns null.
 */
package com.luciad.lucy.addons.decoders;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class NoOpObjectCodec extends com.luciad.lucy.c.c
{
  private final String uid;

  NoOpObjectCodec(String aUID)
  {
    uid = aUID;
  }

  public boolean canEncodeObject(com.luciad.lucy.c.a eStreamEncoder, Object aInstance, Object aObjectreference)
  {
    // This holds for every object. Subclasses such as DWGLayerRestorer override only createObject,
    // so they keep this refusal and only read from a workspace.
    return false;
  }

  public String getUID()
  {
    return uid;
  }

  public void encodeObject(com.luciad.lucy.c.a aWorkspaceStreamEncoder, Object aObjectreference, Object aObjectToEncode, OutputStream aStream) throws IOException, com.luciad.lucy.c.p
  {
  }

  public Object createObject(com.luciad.lucy.c.a aWorkspaceStreamDecoder, Object aObjectreference, InputStream aStream) throws IOException, com.luciad.lucy.c.p
  {
    return null;
  }

}
