package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.simulator.SimulatorModelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Workspace codec that stores a SimulatorModel as a property file. The file holds a reference to
 * the wrapped model and, when set, the current date in epoch milliseconds.
 */
class SimulatorModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Key used to store the reference to the model of the simulator model.
   */
  private static final String KEY_MODEL_REFERENCE = "modelReference";
  private static final String KEY_DATE = "date";

  /** The factory that is used to create the simulator model encoded in the stream. */
  final SimulatorModelFactory simulatorFactory;

  private final String uid;

  final String prefix;

  /**
   * Fallback prefix, read only in createObject when nothing is found under prefix. It is never
   * used for writing.
   */
  private final String legacyPrefix = "TLcyPreviewAddOn..modelSimulatorCodec";
  /**
   * Creates a new SimulatorModelCodec.
   *
   * @param modelFactory      the factory that creates a simulator model for the model found through the
   *                          encoded model reference.
   */
  public SimulatorModelCodec(SimulatorModelFactory modelFactory, String uid, String prefix) {
    simulatorFactory = modelFactory;
    this.uid = uid;
    this.prefix = prefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object anObject, Object aParent) {
    // A simulator model is only encodable if the workspace can also reference its wrapped model,
    // because decoding resolves the model through that reference.
    if (anObject instanceof SimulatorModel) {
      ILcdModel model = ((SimulatorModel) anObject).getModel();
      return aWorkspaceCodec.canEncodeReference(model);
    }

    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object anObject, Object aParent, OutputStream aOutputStream) throws IOException {
    SimulatorModel simulatorModel = (SimulatorModel) anObject;
    ILcdModel model = simulatorModel.getModel();

    ALcyProperties props = new TLcyStringProperties();

    // save the model reference
    String reference = aWorkspaceCodec.encodeReference(model);
    props.putString(prefix + KEY_MODEL_REFERENCE, reference);
    // The date is read on the event thread and the caller blocks until it is returned.
    // SimulatorModel.getDate can read and cache the model's dimension filter.
    Date date = (Date) TLcdAWTUtil.invokeAndWait(new GetDateTask(this, simulatorModel));
    // A null date writes no date key, so decoding leaves the date as the factory created it.
    if (date != null) {
      props.putLong(prefix + KEY_DATE, date.getTime());
    }

    // write everything to the properties
    PropertyFileCodec codec = new PropertyFileCodec();
    codec.store(props, aOutputStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aParent, InputStream aInputStream) throws IOException {
    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties props = codec.loadFromStream(aInputStream);

    //try to find the default keys first, then try the legacy key.
    String reference = props.getString(prefix + KEY_MODEL_REFERENCE, null);
    // Entries written under the legacy prefix are still accepted, but only when the current key is
    // absent.
    if (reference == null) {
      reference = props.getString(legacyPrefix + KEY_MODEL_REFERENCE, null);
    }
    if (reference != null) {
      ILcdModel model = (ILcdModel) aWorkspaceCodec.decodeReference(reference);
      // An unresolvable reference yields null, so no simulator model is restored for this entry.
      if (model != null) {

        // Created on the event thread, with the caller blocking. The task also restores the date
        // from props.
        return TLcdAWTUtil.invokeAndWait(new CreateSimulatorModelTask(this, model, props));
      }
    }
    return null;
  }
}
