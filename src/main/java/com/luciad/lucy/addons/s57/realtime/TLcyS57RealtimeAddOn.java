/*
 * Adds time simulation of S-57 data to Lucy and keeps it across workspaces. plugInto checks the
 * ECDIS and SIMULATOR license options and lets the base add-on plug in. It then builds a single
 * TLcyS57SimulatorModelFactory and shares it between a workspace codec, which is registered with
 * the workspace manager, and a composite simulator model factory. unplugFrom removes that same
 * codec instance. The nested codec saves a simulator model as a reference to its simulated model
 * plus optional current, begin and end times in milliseconds, and rebuilds it through the shared
 * factory.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.realtime.TLcdSimulator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * S-57 realtime add-on for Lucy.
 */
public final class TLcyS57RealtimeAddOn
    extends ALcyPreferencesAddOn {

  /**
   * Holds the codec registered in plugInto, so that unplugFrom can remove that exact instance; it
   * is null before plugInto.
   */
  private SimulatorModelCodec workspaceCodec;

  public TLcyS57RealtimeAddOn() {
    super(ALcyTool.getLongPrefix(TLcyS57RealtimeAddOn.class), ALcyTool.getShortPrefix(TLcyS57RealtimeAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{
        TLinAddOnLicenseUtil.Module.ECDIS,
        TLinAddOnLicenseUtil.Module.SIMULATOR
    });

    touchLibraryClasses();

    super.plugInto(aLucyEnv);

    TLcyS57SimulatorModelFactory simulatorModelFactory = new TLcyS57SimulatorModelFactory(aLucyEnv);
    // The codec UID is the long prefix followed by "simulatorModelCodec". The short prefix becomes
    // the prefix of every property key the codec writes, for example short prefix + "beginDate".
    workspaceCodec = new SimulatorModelCodec(simulatorModelFactory, getLongPrefix() + "simulatorModelCodec", getShortPrefix());
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(workspaceCodec);
    TLcyCompositeSimulatorModelFactory factories = new TLcyCompositeSimulatorModelFactory(aLucyEnv);
    factories.addSimulatorModelFactory(simulatorModelFactory);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The codec is removed before super.unplugFrom, which reverses the order used in plugInto.
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceCodec);
    super.unplugFrom(aLucyEnv);
  }

  /**
   * References classes of the base library; has no other effect.
   */
  private void touchLibraryClasses() {
    TLcdS57UnifiedModelDecoder.class.getSimpleName();
    TLcdSimulator.class.getSimpleName();
  }

  private static class SimulatorModelCodec
      extends ALcyWorkspaceObjectCodec {

    /**
     * Each key is joined to the short prefix at use. DATE holds the current simulation time, while
     * BEGIN_DATE_KEY and END_DATE hold the range, all as epoch milliseconds.
     */
    private final static String MODEL_REFERENCE_KEY = "modelReference";
    private final static String DATE = "date";
    private final static String BEGIN_DATE_KEY = "beginDate";
    private final static String END_DATE = "endDate";

    private final TLcyS57SimulatorModelFactory simulatorModelFactory;
    private final String uid;
    private final String prefix;

    public SimulatorModelCodec(TLcyS57SimulatorModelFactory aSimulatorModelFactory, String aUID, String aPrefix) {
      simulatorModelFactory = aSimulatorModelFactory;
      uid = aUID;
      prefix = aPrefix;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Only an S57SimulatorModel qualifies, and only if the workspace codec can reference its
      // simulated model. Since that model sits behind a weak reference, the reference passed here
      // can be null once the model has been collected.
      if (aObject instanceof TLcyS57SimulatorModelFactory.S57SimulatorModel) {
        return aWSCodec.canEncodeReference(((TLcyS57SimulatorModelFactory.S57SimulatorModel) aObject).getSimulatedModel());
      }
      return false;
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
      TLcyS57SimulatorModelFactory.S57SimulatorModel simulatorModel = (TLcyS57SimulatorModelFactory.S57SimulatorModel) aObject;
      ILcdModel simulatedModel = (ILcdModel) simulatorModel.getSimulatedModel();
      ALcyProperties configuration = new TLcyStringProperties();
      String modelReference = aWSCodec.encodeReference(simulatedModel);
      configuration.putString(prefix + MODEL_REFERENCE_KEY, modelReference);
      // A date is written only when it is non-null, so a missing key stands for null on reading.
      // For example, a begin date of new Date(1000) is stored as 1000 under prefix + "beginDate".
      if (simulatorModel.getDate() != null) {
        long date = simulatorModel.getDate().getTime();
        configuration.putLong(prefix + DATE, date);
      }
      if (simulatorModel.getBeginDate() != null) {
        long date = simulatorModel.getBeginDate().getTime();
        configuration.putLong(prefix + BEGIN_DATE_KEY, date);
      }
      if (simulatorModel.getEndDate() != null) {
        long date = simulatorModel.getEndDate().getTime();
        configuration.putLong(prefix + END_DATE, date);
      }
      // The same TLcyStringPropertiesCodec format is read back in createObject.
      new TLcyStringPropertiesCodec().encode(configuration, aOut);
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
      ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
      String modelReference = configuration.getString(prefix + MODEL_REFERENCE_KEY, null);
      // Null is returned when the reference key is missing or the reference does not resolve to a
      // model.
      if (modelReference != null) {
        ILcdModel simulatedModel = (ILcdModel) aWSCodec.decodeReference(modelReference);
        if (simulatedModel != null) {
          Date beginDate = null;
          // The containsKey checks mean the default 0 passed to getLong is never used; an absent
          // key leaves the date null instead of turning it into the epoch.
          if (configuration.containsKey(prefix + BEGIN_DATE_KEY)) {
            beginDate = new Date(configuration.getLong(prefix + BEGIN_DATE_KEY, 0));
          }
          Date endDate = null;
          if (configuration.containsKey(prefix + END_DATE)) {
            endDate = new Date(configuration.getLong(prefix + END_DATE, 0));
          }
          // The range goes in at construction. The current date is applied afterwards through
          // setDate, which writes the date filter of the display settings.
          ILcdSimulatorModel simulatorModel = simulatorModelFactory.createModelWithDates(simulatedModel, beginDate, endDate);
          if (configuration.containsKey(prefix + DATE)) {
            simulatorModel.setDate(new Date(configuration.getLong(prefix + DATE, 0)));
          }
          return simulatorModel;
        }
      }
      return null;
    }
  }

}
