/*
 * For each viewshed name listed under the layer prefix, saves or loads two per-viewshed settings:
 * the altitude type through ViewshedTypePersister and the model references through
 * DomainContextProperty. Both delegates are shared and re-keyed with setKey before each call, so
 * each save or load acts on the key set just before it. On save without a workspace codec, the
 * whole prefixed settings entry is removed after the loop.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.DomainContextProperty;
import com.luciad.internal.lucy.util.config.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Codec for persisting the properties of the viewshed layers. It acts as a facade for the specific
 * property implementations.
 */
class ViewshedLayerCodec implements PreferenceBinding {

  /**
   * Built with an empty key; the loops must call setKey before every save or load on it.
   */
  private ViewshedTypePersister delegate = new ViewshedTypePersister("");
  /**
   * Also shared across viewsheds and re-keyed per name, so calls on it must not interleave.
   */
  private DomainContextProperty secondaryDelegate = new DomainContextProperty("", true);

  @Override
  public void save(ALcyWorkspaceCodec preferencesManager, ALcyProperties aProperties) {
    // A null result means no viewsheds are stored, and nothing is saved or removed.
    String[] viewsheds = ViewshedDefaults.getViewshedNames(aProperties, "TLcyViewshedAddOn.layer.tea.viewshed.", null);
    if (viewsheds != null) {
      for (String viewshed : viewsheds) {
        delegate.setKey(ViewshedDefaults.altitudeTypeKey("TLcyViewshedAddOn.layer.tea.viewshed.", viewshed));
        delegate.save(preferencesManager, aProperties);

        secondaryDelegate.setKey(ViewshedDefaults.modelReferenceKey("TLcyViewshedAddOn.layer.tea.viewshed.", viewshed));
        secondaryDelegate.save(preferencesManager, aProperties);
      }
      // without a workspace codec, the stored settings are removed
      if (preferencesManager == null) {
        // Runs after the per-viewshed saves, so the delegates still see the settings before the
        // prefixed entry is dropped.
        aProperties.remove(ViewshedDefaults.prefixKey("TLcyViewshedAddOn.layer.tea.viewshed."));
      }

    }

  }

  @Override
  public void load(ALcyWorkspaceCodec preferencesManager, ALcyProperties aProperties) {
    String[] viewsheds = ViewshedDefaults.getViewshedNames(aProperties, "TLcyViewshedAddOn.layer.tea.viewshed.", null);
    if (viewsheds != null) {
      for (String viewshed : viewsheds) {
        delegate.setKey(ViewshedDefaults.altitudeTypeKey("TLcyViewshedAddOn.layer.tea.viewshed.", viewshed));
        delegate.load(preferencesManager, aProperties);

        secondaryDelegate.setKey(ViewshedDefaults.modelReferenceKey("TLcyViewshedAddOn.layer.tea.viewshed.", viewshed));
        secondaryDelegate.load(preferencesManager, aProperties);
      }
    }
  }

}
