/*
 * Stores a FilteredSimulatorModel in a workspace as a property file, and rebuilds it through the
 * S-57 simulator model factory. The file holds a reference to the source model plus the current,
 * begin and end dates. Each key is the prefix given at construction followed by a fixed name, and
 * each date is kept as milliseconds since the epoch. A model can be encoded only when the
 * workspace codec can encode a reference to the underlying model.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.SimulatorModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

class SimulatorModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String MODEL_REFERENCE_KEY = "modelReference";
  private static final String DATE_KEY          = "date";
  private static final String BEGIN_DATE_KEY    = "beginDate";
  private static final String END_DATE_KEY      = "endDate";

  private final S57SimulatorModelFactory modelFactory;
  private final String uid;
  private final String prefix;

  public SimulatorModelCodec(S57SimulatorModelFactory aModelFactory, String aUid, String aPrefix) {
    modelFactory = aModelFactory;
    uid = aUid;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object anObject, Object anContext) {
    if (anObject instanceof FilteredSimulatorModel) {
      FilteredSimulatorModel simulatorModel = (FilteredSimulatorModel) anObject;
      // getModel reads a weak reference, so a collected model passes null to canEncodeReference.
      return aWorkspaceCodec.canEncodeReference(simulatorModel.getModel());
    }
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object anObject, Object anObjectContext, OutputStream anOutputStream) throws IOException {
    FilteredSimulatorModel simulatorModel = (FilteredSimulatorModel) anObject;
    ILcdModel originalModel = (ILcdModel) simulatorModel.getModel();

    ALcyProperties properties = new TLcyStringProperties();
    String modelReference = aWorkspaceCodec.encodeReference(originalModel);
    properties.putString(prefix + MODEL_REFERENCE_KEY, modelReference);
    // Null dates get no key at all, so decoding can tell an absent date from the epoch; a begin
    // date at 1500 ms is written as the long 1500.
    if (simulatorModel.getDate() != null) {
      long date = simulatorModel.getDate().getTime();
      properties.putLong(prefix + DATE_KEY, date);
    }
    if (simulatorModel.getBeginDate() != null) {
      long date = simulatorModel.getBeginDate().getTime();
      properties.putLong(prefix + BEGIN_DATE_KEY, date);
    }
    if (simulatorModel.getEndDate() != null) {
      long date = simulatorModel.getEndDate().getTime();
      properties.putLong(prefix + END_DATE_KEY, date);
    }
    new PropertyFileCodec().store(properties, anOutputStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object anObjectContext, InputStream anInputStream) throws IOException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(anInputStream);
    String modelReference = properties.getString(prefix + MODEL_REFERENCE_KEY, null);
    if (modelReference != null) {
      ILcdModel model = (ILcdModel) aWorkspaceCodec.decodeReference(modelReference);
      if (model != null) {
        Date begin = null;
        // The 0 default is never used, since each read is guarded by containsKey; a stored 1500
        // comes back as new Date(1500).
        if (properties.containsKey(prefix + BEGIN_DATE_KEY)){
          begin = new Date(properties.getLong(prefix + BEGIN_DATE_KEY, 0));
        }

        Date end = null;
        if (properties.containsKey(prefix + END_DATE_KEY)){
          end = new Date(properties.getLong(prefix + END_DATE_KEY, 0));
        }

        // The date is set after creation because setDate writes to the S-52 display that the
        // constructor obtains.
        SimulatorModel node = modelFactory.createModelInRange(model, begin, end);
        if (properties.containsKey(prefix + DATE_KEY)){
          node.setDate(new Date(properties.getLong(prefix + DATE_KEY, 0)));
        }
        return node;
      }
    }
    // A missing reference key or an unresolvable reference yields null instead of a model.
    return null;
  }
}
