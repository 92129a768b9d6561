/*
 * Wraps another workspace object codec and forwards each call to it unchanged, except that
 * canEncodeObject refuses any NonEncodableObject before the wrapped codec is asked. The UID,
 * encoding, object creation and decoding all come from the wrapped codec, so the wrapper behaves
 * like that codec apart from this one exclusion.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.workspace.NonEncodableObject;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DelegatingWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  private final ALcyWorkspaceObjectCodec delegate;

  public DelegatingWorkspaceCodec( ALcyWorkspaceObjectCodec aCodec ) {
    this.delegate = aCodec;
  }

  @Override
  public String getUID() {
    return delegate.getUID();
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aEncodingContext, Object aObject, Object aObjectContext ) {
    // The check short-circuits on a NonEncodableObject, so the wrapped codec is never consulted
    // for such objects, and every other object gets the wrapped codec's own answer.
    return !( aObject instanceof NonEncodableObject ) && delegate.canEncodeObject( aEncodingContext, aObject, aObjectContext );
  }

  @Override
  public void encodeObject( ALcyWorkspaceCodec aEncodingContext, Object aObject, Object aObjectContext, OutputStream aOutputStream ) throws IOException {
    delegate.encodeObject( aEncodingContext, aObject, aObjectContext, aOutputStream );
  }

  @Override
  public Object createObject( ALcyWorkspaceCodec aDecodingContext, Object aObjectContext, InputStream aInputStream ) throws IOException {
    return delegate.createObject( aDecodingContext, aObjectContext, aInputStream );
  }

  @Override
  public void decodeObject( ALcyWorkspaceCodec aDecodingContext, Object aObject, Object aObjectContext, InputStream aInputStream ) throws IOException {
    delegate.decodeObject( aDecodingContext, aObject, aObjectContext, aInputStream );
  }
}
