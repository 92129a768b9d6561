package com.luciad.lucy.workspace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>An abstract base class for building workspace encoder/decoders for all the objects belonging
 * to a single module or plug-in. A <code>ALcyWorkspaceCodecDelegate</code> handles all tasks related
 * to encoding and decoding the objects of a module and removes the need for the implementer to
 * understand how objects are encoded relative to each other.</p>
 *
 */
public abstract class ALcyWorkspaceCodecDelegate {

  /**
   * Returns some unique identifier for the workspace codec. This identifier is stored in the
   * workspace to indicate which codecs were used to write the workspace.
   *
   * @return Some unique identifier for the workspace codec.
   */
  public abstract String getUID();

  /**
   * Encodes the required objects from the workspace to the given output stream.
   *
   * @param aWSCodec The codec used to connect this object with others. This reference should be used when referencing other codecs delegates to other objects.
   * @param aOut     The output stream to encode the specified object(s) to.
   * @throws IOException If an error occurs while writing the object(s)
   */
  public abstract void encode( ALcyWorkspaceCodec aWSCodec, OutputStream aOut ) throws IOException, TLcyWorkspaceAbortedException;

  /**
   * Returns whether this delegate can encode from the given codec. This method is called before
   * the encode method is, and returning false here skips this delegate when encoding.
   *
   * @param aWSCodec The codec used to connect this object with others. This reference should be used when referencing other codecs delegates to other objects.
   * @return true if this delegate can encode from the given codec. The default implementation
   * always returns true.
   */
  public boolean canEncode( ALcyWorkspaceCodec aWSCodec ) {
    // Returning false leaves this delegate out of the workspace header and gives it no stream, so
    // on decoding it is never invoked for that workspace.
    return true;
  }

  /**
   * Decodes the objects from the given input stream.
   *
   * @param aWSCodec The codec used to connect this object with others. This reference should be used when referencing other codecs delegates to other objects.
   * @param aIn      The input stream to decode the object(s) from.
   * @throws IOException If an error occurs while reading the object
   */
  public abstract void decode( ALcyWorkspaceCodec aWSCodec, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException;

}
