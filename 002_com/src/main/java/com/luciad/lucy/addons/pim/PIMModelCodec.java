/*
 * Saves a trajectory model in a workspace as a reference to its owning track model. It restores
 * the model by decoding that owner and asking it for its trajectory model. The trajectory model's
 * own content is not written to the stream, so restoring depends on the workspace codec resolving
 * the owner reference.
 */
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
 * Codec for loading/saving a pim model.
 *
 */
class PIMModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * identifier by which to recognize this codec.
   */
  private String uid;
  /**
   * prefix to be used to identify objects for this codec in the save file.
   */
  private String keyPrefix;
  /**
   * object filter that decides which objects this codec can encode.
   */
  private ILcdFilter filter;

  public PIMModelCodec(String uid, ILcdFilter filter, String keyprefix) {
    this.uid = uid;
    this.keyPrefix = keyprefix;
    this.filter = filter;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aEncodingHint) {
    // encodeObject casts to PimTrajectoryModel, so the filter given at construction has to accept
    // only such models.
    return filter.accept(aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec,
                           Object aObject,
                           Object aEncodingHint,
                           OutputStream aProperties) throws IOException, WorkspaceException {
    PimTrajectoryModel model = (PimTrajectoryModel)aObject;
    TLcyStringProperties props= new TLcyStringProperties();
    String value = aWorkspaceCodec.encodeReference(model.getOwner());
    // When the owner cannot be encoded, the key is left out but an empty property set is still
    // written.
    if (value != null) {
      props.put(keyPrefix + "modelList", value);
    }
    new PropertyFileCodec().store(props, aProperties);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec,
                             Object aObjectHint,
                             InputStream aProperties) throws IOException, WorkspaceException {
    PropertyFileCodec codec = new PropertyFileCodec();
    TLcyStringProperties props = codec.loadFromStream(aProperties);
    // A missing key passes null to decodeReference, and whatever that call returns must be a
    // PimTrackModel for the cast to succeed.
    PimTrackModel trackModel = (PimTrackModel)aWorkspaceCodec.decodeReference(props.getString(keyPrefix + "modelList", null));
    // If no owner is found, null is returned; no new model is created.
    if (trackModel != null) {
      return trackModel.getTrajectoryModel();
    } else {
      return null;
    }
  }
}
