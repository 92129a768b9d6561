package com.luciad.lucy.addons.kml22.realtime;

import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Workspace codec to store/restore Kml22SimulatorModel instances
 */
class Kml22SimulatorModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Always replaced by the constructor argument.
   */
  private String prefix = "simulatorModel.";

  private String uid;

  private Kml22SimulatorModelFactory simulatorModelFactory;

  private static final String KML_MODEL_PROPERTY = "kmlModel";
  private static final String BEGIN_DATE_PROPERTY = "beginDate";
  private static final String END_DATE = "endDate";
  private static final String DATE = "date";

  /**
   * Creates a new codec
   * @param aUID the UID for the codec
   * @param aPrefix the prefix used in property values
   * @param aSimulatorModelFactory simulator model factory
   */
  public Kml22SimulatorModelCodec(String aUID, String aPrefix, Kml22SimulatorModelFactory aSimulatorModelFactory) {
    uid = aUID;
    prefix = aPrefix;
    simulatorModelFactory = aSimulatorModelFactory;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Returns true if aObject is Kml22SimulatorModel instance
   * @param aWSCodec the codec
   * @param aObject the object to check
   * @param aParent ignored
   * @return true if this object can be encoded, false otherwise
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return (aObject instanceof Kml22SimulatorModel);
  }

  /**
   * Encodes the dates and the simulator model
   * @param aWSCodec the codec
   * @param aObject the model to encode
   * @param aParent ignored
   * @param aOut output stream to write to
   * @throws IOException if a failure occurs during writing
   * @throws TLcyWorkspaceAbortedException if the encoding was aborted
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    Kml22SimulatorModel sim_model = (Kml22SimulatorModel) aObject;

    TLcdKML22RenderableModel modelWrapper = sim_model.getRenderableModel();
    ALcyProperties properties = new TLcyProperties();
    // If no reference can be made, the model key is left out, and createObject will return null
    // for this entry.
    if (aWSCodec.canEncodeReference(modelWrapper)) {
      String orderedModelReference = aWSCodec.encodeReference(modelWrapper);
      if (orderedModelReference != null) {
        properties.putString(prefix + KML_MODEL_PROPERTY, orderedModelReference);
      }
    }

    Date beginDate = sim_model.getBeginDate();
    Date endDate = sim_model.getEndDate();
    Date date = sim_model.getDate();
    // The three dates are written all together or not at all, which matches the containsKey check
    // in createObject.
    if (beginDate != null && endDate != null && date != null) {
      properties.putLong(prefix + BEGIN_DATE_PROPERTY, beginDate.getTime());
      properties.putLong(prefix + END_DATE, endDate.getTime());
      properties.putLong(prefix + DATE, date.getTime());
    }
    // Written even when empty, so a model with no reference still takes up an entry in the
    // workspace.
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  /**
   * Creates a Kml22SimulatorModel from the input stream
   * @param aWSCodec the codec
   * @param aParent ignored
   * @param aIn input stream to read from
   * @return the created Kml22SimulatorModel, or null if it could not be restored
   * @throws IOException if a failure occurs during reading
   * @throws TLcyWorkspaceAbortedException if the creation was aborted
   */
  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    String orderedModelReference = properties.getString(prefix + KML_MODEL_PROPERTY, null);
    if (orderedModelReference != null) {
      ILcdModel orderedModel = (ILcdModel) aWSCodec.decodeReference(orderedModelReference);
      if (orderedModel != null) {
        // The factory throws IllegalArgumentException if the decoded model is not a KML 2.2
        // renderable model.
        Kml22SimulatorModel simulatorModel = (Kml22SimulatorModel) simulatorModelFactory.createSimulatorModel(orderedModel);
        // The Long.MIN_VALUE defaults below are never used, because all three keys are checked for
        // first.
        if (properties.containsKey(prefix + BEGIN_DATE_PROPERTY) &&
            properties.containsKey(prefix + END_DATE) &&
            properties.containsKey(prefix + DATE)) {
          Date beginDate = new Date(properties.getLong(prefix + BEGIN_DATE_PROPERTY, Long.MIN_VALUE));
          Date endDate = new Date(properties.getLong(prefix + END_DATE, Long.MIN_VALUE));
          Date date = new Date(properties.getLong(prefix + DATE, Long.MIN_VALUE));

          // Each call here fires a property change event, unlike the initial bounds set in the
          // constructor.
          simulatorModel.setBeginDate(beginDate);
          simulatorModel.setEndDate(endDate);
          simulatorModel.setDate(date);
          // If the dates are missing, null is returned even though a simulator model has been
          // built, and that model is discarded.
          return simulatorModel;
        }
      }
    }
    return null;
  }
}
