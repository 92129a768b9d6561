package com.luciad.lucy.util.preferences;

import com.luciad.internal.lucy.util.Checks;
import com.luciad.lucy.util.properties.support.AbstractWorkspacePlugin;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * <p/>
 * Plugin that obtains the workspace codec from a {@link PreferencesPlugin}.
 */
public abstract class AbstractPreferencesPlugin extends AbstractWorkspacePlugin {
  private final PreferencesPlugin delegate;

  /**
   * Constructor of the AbstractPreferencesPlugin. Accesses the given
   * {@link PreferencesPlugin} when invoking {@link #getWorkspace()}
   * @param aDelegate the plugin that is used to collect the codec from.
   */
  protected AbstractPreferencesPlugin(PreferencesPlugin aDelegate) {
    // Rejects a null delegate at construction rather than failing later in getWorkspace.
    Checks.requireNonNull(aDelegate);
    this.delegate = aDelegate;
  }

  @Override
  protected ALcyWorkspaceCodec getWorkspace() {
    // Non-null only while the delegate's workspace codec is encoding or decoding.
    return delegate.getWorkspace();
  }
}
