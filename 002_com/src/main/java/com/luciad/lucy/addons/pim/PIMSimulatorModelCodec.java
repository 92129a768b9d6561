package com.luciad.lucy.addons.pim;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.util.ILcdFilter;

/**
 * Workspace codec that stores a DomainElementHolder through a reference to its element.
 */
class PIMSimulatorModelCodec extends ALcyWorkspaceObjectCodec {

  private String uid;
  private String keyPrefix;
  private ILcdFilter filter;

  public PIMSimulatorModelCodec(String aUid,  ILcdFilter filter, String aKeyPrefix) {
    uid = aUid;
    keyPrefix = aKeyPrefix;
    this.filter = filter;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aEncodingHint) {
    // The filter must only accept DomainElementHolder instances, because encodeObject casts to
    // that type.
    return filter.accept(aObject);
  }

  /**
   * Encodes the given object in the given output stream.  At the end of the method,
   * the output stream is still open; closing it is the responsibility of the caller.
   *
   * @param aWorkspaceCodec the workspace encoder that called this method.
   * @param aObject         the object to be encoded.
   * @param aEncodingHint   a hint object.
   * @param aProperties     the output stream in which the encoding must be stored.
   * @throws IOException                    in case something goes wrong during the encoding.
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec,
                           Object aObject,
                           Object aEncodingHint,
                           OutputStream aProperties) throws IOException, WorkspaceException {
    DomainElementHolder model = (DomainElementHolder)aObject;
    TLcyStringProperties props= new TLcyStringProperties();
    String value = aWorkspaceCodec.encodeReference(model.getElement());
    // With no reference the key is omitted, so decoding passes null to decodeReference.
    if (value != null) {
      props.put(keyPrefix + "simulatorModel", value);
    }
    new PropertyFileCodec().store(props, aProperties);

  }

  /**
   * Creates Object from the given InputStream and returns it.  It uses the
   * given decoder to retrieve Objects it has already created.
   *
   * @param aWorkspaceCodec the workspace decoder that called this method.
   * @param aObjectHint     a hint object.
   * @param aProperties     the input stream that stores the object to create.
   * @return the created object, or null.
   * @throws IOException                    in case something goes wrong during the decoding.
   */
  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec,
                             Object aObjectHint,
                             InputStream aProperties) throws IOException, WorkspaceException {

    PropertyFileCodec codec = new PropertyFileCodec();
    TLcyStringProperties props = codec.loadFromStream(aProperties);
    // The decoded reference must be a com.luciad.k.e, or the cast throws ClassCastException.
    com.luciad.k.e model = (com.luciad.k.e)aWorkspaceCodec.decodeReference(props.getString(keyPrefix + "simulatorModel", null));
    // Only the first track model is returned; no decoded object, or one with no track models,
    // gives null.
    if (model != null && model.getTrackModels().length > 0 ) {
      return model.getTrackModels()[0];
    } else {
      return null;
    }
  }
}
