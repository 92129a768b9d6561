package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom codec to persist Line of Sight as managed by {@link LosContextProvider}.
 * Line of sight is persisted as the view in which each line of sight was generated,
 * as well as the line of sight model and the line of sight itself, including all the properties
 * that were used to generate it.
 */
class LosContextCodec extends com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate {

  private final String uid;
  private final String shortPrefix;
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private final LosContextProvider losContextProvider;

  LosContextCodec(String uid, String shortPrefix, com.luciad.lucy.ILcyLucyEnv lucyEnv, LosContextProvider losContextProvider) {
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
    Map<TLcdDomainObjectContext, LosContext> contextsByView = new HashMap<>();
    // The provider is read on the event thread. The copy lets the check run off that thread
    // without racing later changes.
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(() -> contextsByView.putAll(this.losContextProvider.getContextsByView()));
    return !contextsByView.isEmpty();
  }

  @Override
  public void encode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, OutputStream aOutputStream) throws IOException {
    com.luciad.lucy.util.properties.TLcyStringProperties aMapProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();

    Map<TLcdDomainObjectContext, LosContext> contextsByView = new HashMap<>();
    Map<A, ILcdModel> modelByView = new HashMap<>();
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(() -> {
      contextsByView.putAll(this.losContextProvider.getContextsByView());
      modelByView.putAll(this.losContextProvider.getModelsByView());
    });

    int domainObjectContextIndex = 0;
    for (TLcdDomainObjectContext viewContext : contextsByView.keySet()) {
      LosContext losContext = contextsByView.get(viewContext);
      ILcdModel model = modelByView.get(viewContext.getView());
      e_2 mapComponent = lucyEnv.getCombinedMapManager().ao(losContext.getViewContext().getView());
      // A context is skipped when its map component, model or domain object cannot be encoded by
      // the workspace codec. A partially written entry would fail to restore.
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

    aMapProperties.putInt(getShortPrefix() + "domainObjectContextCount", domainObjectContextIndex);
    new com.luciad.lucy.util.e.a.f().a(aMapProperties, aOutputStream);
  }

  @Override
  public void decode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, InputStream aInputStream) throws IOException {
    a_2 aProperties = new com.luciad.lucy.util.e.a.f().aI(aInputStream);

    // Existing contexts are cleared before decoding, so loading replaces the current state instead
    // of merging with it.
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(this.losContextProvider::clearContexts);

    // A missing count means nothing was stored, and the loop does not run.
    int domainObjectContextCount = aProperties.H(getShortPrefix() + "domainObjectContextCount", 0);

    for (int domainObjectContextIndex = 0; domainObjectContextIndex < domainObjectContextCount; domainObjectContextIndex++) {
      Object mapComponent = aWorkspaceCodec.decodeReference(aProperties.aL(getShortPrefix() + domainObjectContextIndex + ".genericMapComponent", ""));
      Object losModelObject = aWorkspaceCodec.decodeReference(aProperties.aL(getShortPrefix() + domainObjectContextIndex + ".losModel", ""));
      Object losDomainObjectObject = aWorkspaceCodec.decodeReference(aProperties.aL(getShortPrefix() + domainObjectContextIndex + ".losDomainObject", ""));

      // Any entry whose parts no longer resolve is skipped silently. The remaining ones are still
      // restored.
      if (!(losModelObject instanceof ILcdModel) ||
          !(losDomainObjectObject instanceof LosContext) ||
          !(mapComponent instanceof e_2)) {
        continue;
      }

      ILcdModel losModel = (ILcdModel) losModelObject;
      LosContext losDomainObjectContext = (LosContext) losDomainObjectObject;
      e_2 mapComponent2D = (e_2) mapComponent;

      com.luciad.gui.TLcdAWTUtil.invokeAndWait(() -> this.losContextProvider.restoreContext(losModel, losDomainObjectContext, mapComponent2D));
    }
  }
}
