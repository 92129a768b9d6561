package com.luciad.lucy.addons.pim;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;

/**
 * Workspace codec for PimSimulatorModel objects, stored through a reference to their trajectory
 * model.
 */
class PIMTrajectoryModelCodec extends ALcyWorkspaceObjectCodec {

  private String uid;
  private String keyPrefix;
  final TLcyPIMRealTimeFormat format;

  public PIMTrajectoryModelCodec(TLcyPIMRealTimeFormat format, String aUid, String aKeyPrefix) {
    this.format = format;
    uid = aUid;
    keyPrefix = aKeyPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aEncodingHint) {
    // The type test is fixed here rather than filter-based, and it matches the cast in
    // encodeObject.
    return aObject instanceof PimSimulatorModel;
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
    PimSimulatorModel model = (PimSimulatorModel)aObject;
    TLcyStringProperties props= new TLcyStringProperties();
    PimTrajectoryModel trajectoryModel = model.getModel();
    String value = aWorkspaceCodec.encodeReference(trajectoryModel);
    // The entry is written only when a trajectory model exists; otherwise the stored properties
    // are empty.
    if (trajectoryModel != null) {
      props.put(keyPrefix + "trajectoryModel", value);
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
    // A missing key passes null to decodeReference; the cast requires the decoded object to be a
    // PimTrajectoryModel.
    PimTrajectoryModel trajectoryModel = (PimTrajectoryModel)aWorkspaceCodec.decodeReference(props.getString(keyPrefix + "trajectoryModel", null));
    if (trajectoryModel != null) {
      // The simulator model is rebuilt from the decoded trajectory model through
      // format.simulatorModelFactory2, not decoded directly.
      return format.simulatorModelFactory2.createSimulatorModel((PimTrajectoryModel)trajectoryModel);
    } else {
      return null;
    }
  }
}
