package com.luciad.lucy.workspace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>An abstract base class for building codecs to encode and decode a given object to
 * the workspace.</p>
 *
 */
public abstract class ALcyWorkspaceObjectCodec {

  /**
   * Returns some unique identifier for the workspace codec. This identifier is stored in the
   * workspace to indicate which codec was used to write an object.
   *
   * @return Some unique identifier for the workspace codec. The identifier should be a string without spaces.
   */
  public abstract String getUID();

  /**
   * Returns true if this object can encode the specified object. All other methods of this codec will
   * be called on the object for which the first found (encoded) codec returns true.
   *
   * @param aWSCodec   The codec used to connect this object with others. This reference should be used when referencing other codecs to other objects.
   * @param aObject    The object to check if it can be encoded.
   * @param aObjectParent The parent of the object to check if it can be encoded.
   */
  public abstract boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aObjectParent );

  /**
   * Encodes the specified object to the given output stream.
   *
   * @param aWSCodec      The codec used to connect this object with others. This reference should be used when referencing other codecs to other objects.
   * @param aObject       The object to encode.
   * @param aObjectParent The parent of the object to encode. For most objects this can be null.
   * @param aOut          The output stream to encode the specified object to.
   * @throws IOException If an error occurs while writing the object.
   */
  public abstract void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aObjectParent, OutputStream aOut ) throws IOException, TLcyWorkspaceAbortedException;

  /**
   * <p>Creates a new object that is to be decoded from the specified input stream. This method
   * is called before the <code>decode</code> method to allow cyclic relations in the objects
   * that must be decoded.</p>
   *
   * @param aWSCodec   The codec used to connect this object with others.
   * @param aParent    The parent of the object to decode. For most objects this can be null.
   * @param aIn        The input stream to decode the object from.
   * @return The newly created object or null if there was a failure.
   * @throws IOException If an error occurs while reading the object.
   */
  public abstract Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException;

  /**
   * Completes the decoding process of the specified object from the input stream.
   *
   * @param aWSCodec      The codec used to connect this object with others.
   * @param aObject       The object to decode.
   * @param aObjectParent The parent of the object to encode. For most objects this can be null.
   * @param aIn           The input stream to decode the object from.
   * @throws IOException If an error occurs while reading the object.
   */
  public void decodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aObjectParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {
  }
}
