/*
 * Writes a vector model of area of interest elements to a workspace stream as string properties
 * and reads it back. Encoding first encodes the model descriptor as a reference. It then walks the
 * model's elements under a read lock, hands each element of type j with a running index to l.a,
 * and serializes the property set to the output stream. Decoding is split in two: createObject
 * returns an empty vector model, and decodeObject parses the properties from the stream and passes
 * the model to l.c and then, with the properties, to l.a.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Encodes and decodes area of interest models.
 *
 */
class AreaOfInterestModelCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {
  private final String uid;
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public AreaOfInterestModelCodec( String uid, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    this.uid = uid;
    this.fLucyEnv = aLucyEnv;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Decides which objects canEncodeObject accepts; encodeObject casts whatever passes it to
   * TLcdVectorModel.
   */
  private final com.luciad.util.ILcdFilter encodableFilter = new cz();

  @Override
  public boolean canEncodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObjectContext ) {
    return encodableFilter.accept( aObject );
  }

  @Override
  public void encodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObjectContext, OutputStream aOutputStream ) throws IOException {
    com.luciad.lucy.util.properties.TLcyStringProperties lProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    com.luciad.model.TLcdVectorModel lModel = (com.luciad.model.TLcdVectorModel)aObject;

    // Write the model descriptor.
    aWorkspaceCodec.encodeReference( lModel.getModelDescriptor() );

    // Indexes start at 1 and grow only for encoded elements, so three j elements with one element
    // of another type in between are written as 1, 2 and 3 without a gap.
    int lIndex = 1;
    boolean lOK = true;
    // The read lock is held only while iterating; try-with-resources releases it before the
    // warning and the stream write.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock lReadLock = com.luciad.util.concurrent.TLcdLockUtil.readLock(lModel)) {
      Enumeration<?> lElements = lModel.elements();
      while (lElements.hasMoreElements()) {
        Object lElement = lElements.nextElement();
        if (lElement instanceof com.luciad.internal.lucy.addons.r.j) {
          com.luciad.internal.lucy.addons.r.l.a((com.luciad.internal.lucy.addons.r.j)lElement, lIndex++, lProperties);
        } else {
          lOK = false;
        }
      }
    }

    if (!lOK) {
      aWorkspaceCodec.getLogListener().warn(this, "Not all Areas of Interest could be encoded.");
    }

    new com.luciad.lucy.util.e.a.f().a(lProperties, aOutputStream);
  }

  @Override
  public Object createObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aContext, InputStream aInputStream ) throws IOException {
    return new com.luciad.model.TLcdVectorModel();
  }

  @Override
  public void decodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aContext, InputStream aInputStream ) throws IOException {
    ALcyProperties lProperties = new com.luciad.lucy.util.e.a.f().aI(aInputStream);
    com.luciad.model.TLcdVectorModel lModel = (com.luciad.model.TLcdVectorModel)aObject;
    com.luciad.internal.lucy.addons.r.l.c(lModel);
    com.luciad.internal.lucy.addons.r.l.a(lModel, lProperties, fLucyEnv);
  }
}
