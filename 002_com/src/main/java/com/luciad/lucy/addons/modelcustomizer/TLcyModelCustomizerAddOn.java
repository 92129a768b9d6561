package com.luciad.lucy.addons.modelcustomizer;

import com.luciad.internal.lucy.addons.s.g;
import com.luciad.internal.lucy.addons.s.j;
import com.luciad.internal.lucy.addons.s.n;
import com.luciad.internal.lucy.addons.s.o;
import com.luciad.internal.lucy.addons.s.v;
import com.luciad.internal.lucy.addons.s.w;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.util.ALcyTool;

public class TLcyModelCustomizerAddOn extends ALcyPreferencesAddOn {

  private v paneListener;

  public TLcyModelCustomizerAddOn() {
    super(d_2.getLongPrefix(TLcyModelCustomizerAddOn.class),
          d_2.getShortPrefix(TLcyModelCustomizerAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    // Create the codec delegate
    n delegate = new n(getLongPrefix() + "codecDelegate", getShortPrefix());
    // The delegate is registered before the codecs and listeners below, which all receive it.
    aLucyEnv.getWorkspaceManager().a(delegate);

    // Register a map manager listener that registers a model properties action for map components.
    aLucyEnv.getCombinedMapManager().a(new ModelCustomizerMapListener(this, delegate), true);

    // Create the model properties action.
    w propertiesAction = new w(new com.luciad.lucy.gui.a.n(getLucyEnv()), getLucyEnv().dlL(), getPreferences(), getShortPrefix(), getLucyEnv(), delegate, null);

    // Create the workspace codec for the application panes
    int defaultLocation = getPreferences().getInt(getShortPrefix() + "applicationPane.location", 1);
    o paneListCodec = new o(getLongPrefix() + "applicationPaneCodec", getShortPrefix(), getLucyEnv(), defaultLocation, propertiesAction, delegate, getShortPrefix(), getPreferences());
    // The pane codec is added before the state and filter codecs, so registration follows that
    // order.
    getLucyEnv().getWorkspaceManager().e(paneListCodec);

    // Register a listener for the model properties action.
    paneListener = new v(propertiesAction, aLucyEnv);
    // Kept in a field so unplugFrom can remove this same instance.
    aLucyEnv.getUserInterfaceManager().fIM().a(paneListener);

    // A second delegate under the tote add-on's prefixes, so workspace data under those keys is
    // handled here too.
    n toteDelegate = new n("com.luciad.lucy.addons.tote.TLcyToteAddOn.codecDelegate",
                           "TLcyToteAddOn.");
    aLucyEnv.getWorkspaceManager().a(toteDelegate);

    // Create the further workspace codecs
    j stateCodec = new j(getLucyEnv(), defaultLocation, propertiesAction.dyo(), delegate, getShortPrefix(), getPreferences());
    aLucyEnv.getWorkspaceManager().e(stateCodec);

    g filterCodec = new g(getLucyEnv(), defaultLocation, propertiesAction.dyo(), delegate, getShortPrefix(), getPreferences());
    aLucyEnv.getWorkspaceManager().e(filterCodec);

    // Register a workspace listener that disposes all application panes.
    aLucyEnv.getWorkspaceManager().a(new ModelCustomizerWorkspaceListener(this, delegate));
  }


  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // The null check and reset make a second unplug, or an unplug without plugInto, a no-op.
    if (paneListener != null) {
      aLucyEnv.getUserInterfaceManager().fIM().b(paneListener);
      paneListener = null;
    }

    // The listener is removed before the superclass unplugs.
    super.unplugFrom(aLucyEnv);
  }
}
