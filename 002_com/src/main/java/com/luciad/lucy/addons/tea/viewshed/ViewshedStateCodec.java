/*
 * Saves and loads only the default altitude type. Before each call it points a single
 * ViewshedTypePersister at ViewshedDefaults.altitudeTypeDefaultKey().
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.util.config.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Codec for persisting the viewshed properties. It acts as a facade for the specific property implementations.
 */
class ViewshedStateCodec implements PreferenceBinding {

  /**
   * Created with an empty key, so save and load must set the key before delegating.
   */
  private ViewshedTypePersister delegate = new ViewshedTypePersister("");

  @Override
  public void save(ALcyWorkspaceCodec preferencesManager, ALcyProperties aProperties) {
    delegate.setKey(ViewshedDefaults.altitudeTypeDefaultKey());
    delegate.save(preferencesManager, aProperties);
  }

  @Override
  public void load(ALcyWorkspaceCodec preferencesManager, ALcyProperties aProperties) {
    delegate.setKey(ViewshedDefaults.altitudeTypeDefaultKey());
    delegate.load(preferencesManager, aProperties);
  }
}
