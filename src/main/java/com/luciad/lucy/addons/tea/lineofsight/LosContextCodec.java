/*
 * Saves and restores line-of-sight state in a Lucy workspace. On save it copies the manager's
 * coverage states and models on the AWT thread. For each state whose references can be encoded, it
 * writes three references under numbered keys: the map component, the LOS model, and the state
 * inside that model, followed by a count. On load it disposes the manager's current models,
 * resolves each numbered triple and attaches model and state to the map component, again on the
 * AWT thread. canEncode only reports whether there is anything to save.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom codec to persist Line of Sight as managed by {@link TLcyLOSManager}.
 * Line of sight is persisted as the view in which each line of sight was generated,
 * as well as the line of sight model and the line of sight itself, including all the properties
 * that were used to generate it.
 */
class LosContextCodec extends com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate {

  private final String uid;
  private final String shortPrefix;
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  /**
   * Source of the coverage states and models that are written, and target of disposeModels and
   * attachModel on load.
   */
  private final TLcyLOSManager losContextProvider;

  LosContextCodec(String uid, String shortPrefix, com.luciad.lucy.ILcyLucyEnv lucyEnv, TLcyLOSManager losContextProvider) {
    this.uid = uid;
    this.shortPrefix = shortPrefix;
    this.lucyEnv = lucyEnv;
    this.losContextProvider = losContextProvider;
  }

  @Override
  public String getUID() {
    return uid;
  }

  public String getShortPrefix() {
    return shortPrefix;
  }

  @Override
  public boolean canEncode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec) {
    Map<TLcdDomainObjectContext, LosState> contextsByView = new HashMap<>();
    // The states are copied inside invokeAndWait, so the manager is read only on the AWT thread;
    // any non-empty result makes this codec take part in the save.
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(() -> contextsByView.putAll(this.losContextProvider.getCoverageStates()));
    return !contextsByView.isEmpty();
  }

  @Override
  public void encode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, OutputStream aOutputStream) throws IOException {
    com.luciad.lucy.util.properties.TLcyStringProperties aMapProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();

    Map<TLcdDomainObjectContext, LosState> contextsByView = new HashMap<>();
    Map<ILcdView, ILcdModel> modelByView = new HashMap<>();
    // Both maps are filled in one AWT call, so states and models come from the same moment.
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(() -> {
      contextsByView.putAll(this.losContextProvider.getCoverageStates());
      modelByView.putAll(this.losContextProvider.getCoverageModels());
    });

    // Counts only entries actually written, so keys stay contiguous: with three states where the
    // second is skipped, the written indexes are 0 and 1 and the count is 2.
    int domainObjectContextIndex = 0;
    for (TLcdDomainObjectContext viewContext : contextsByView.keySet()) {
      LosState losContext = contextsByView.get(viewContext);
      // The model is looked up by the view of the state's context; if none is found, it is null
      // and canEncodeReference decides below whether the entry is dropped.
      ILcdModel model = modelByView.get(viewContext.getView());
      ILcyGenericMapComponent mapComponent = lucyEnv.getCombinedMapManager().findMapComponent(losContext.getDomainContext().getView());
      // Entries without a map component for their view, or with any reference the workspace codec
      // cannot encode, are skipped rather than failing the save.
      if (mapComponent == null ||
          !aWorkspaceCodec.canEncodeReference(mapComponent) ||
          !aWorkspaceCodec.canEncodeReference(model) ||
          !aWorkspaceCodec.canEncodeReference(losContext, model)) {
        continue;
      }
      aMapProperties.putString(getShortPrefix() + domainObjectContextIndex + ".genericMapComponent", aWorkspaceCodec.encodeReference(mapComponent));
      aMapProperties.putString(getShortPrefix() + domainObjectContextIndex + ".losModel", aWorkspaceCodec.encodeReference(model));
      aMapProperties.putString(getShortPrefix() + domainObjectContextIndex + ".losDomainObject", aWorkspaceCodec.encodeReference(losContext, model));
      ++domainObjectContextIndex;
    }

    // Written after the loop, because decode reads exactly this many numbered entries.
    aMapProperties.putInt(getShortPrefix() + "domainObjectContextCount", domainObjectContextIndex);
    new TLcyStringPropertiesCodec().encode(aMapProperties, aOutputStream);
  }

  @Override
  public void decode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, InputStream aInputStream) throws IOException {
    ALcyProperties aProperties = new TLcyStringPropertiesCodec().decode(aInputStream);

    // Existing models are disposed first, so restored states replace the current ones instead of
    // being added to them.
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(this.losContextProvider::disposeModels);

    // A missing count defaults to 0, so nothing is restored.
    int domainObjectContextCount = aProperties.getInt(getShortPrefix() + "domainObjectContextCount", 0);

    for (int domainObjectContextIndex = 0; domainObjectContextIndex < domainObjectContextCount; domainObjectContextIndex++) {
      // Missing keys are passed on as empty reference strings; whatever they resolve to is caught
      // by the type checks below.
      Object mapComponent = aWorkspaceCodec.decodeReference(aProperties.getString(getShortPrefix() + domainObjectContextIndex + ".genericMapComponent", ""));
      Object losModelObject = aWorkspaceCodec.decodeReference(aProperties.getString(getShortPrefix() + domainObjectContextIndex + ".losModel", ""));
      Object losDomainObjectObject = aWorkspaceCodec.decodeReference(aProperties.getString(getShortPrefix() + domainObjectContextIndex + ".losDomainObject", ""));

      // An entry is dropped unless all three references resolve to the expected types.
      if (!(losModelObject instanceof ILcdModel) ||
          !(losDomainObjectObject instanceof LosState) ||
          !(mapComponent instanceof ILcyGenericMapComponent)) {
        continue;
      }

      ILcdModel losModel = (ILcdModel) losModelObject;
      LosState losDomainObjectContext = (LosState) losDomainObjectObject;
      // Unchecked cast; the stored map component is used as a Lightspeed one.
      ILcyGenericMapComponent<ILspView, ILspLayer> mapComponent2D = (ILcyGenericMapComponent<ILspView, ILspLayer>) mapComponent;

      // Each entry is attached in its own AWT call, in the order of the stored indexes.
      com.luciad.gui.TLcdAWTUtil.invokeAndWait(() -> this.losContextProvider.attachModel(losModel, losDomainObjectContext, mapComponent2D));
    }
  }
}
