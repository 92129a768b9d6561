package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.label.AbstractObjectCustomizerPanel;
import com.luciad.internal.lucy.style.provider.SettingsCodec;

/**
 * Base class for classes supporting editing layer instance properties.
 */
public class PropertiesBase extends AbstractObjectCustomizerPanel<com.luciad.view.lightspeed.layer.ILspLayer> {

  private final SettingsCodec<com.luciad.view.lightspeed.layer.ILspLayer> settingsSource;

  /**
   * Constructor.
   *
   * @param contextName    the context to load the settings from
   * @param settingsSource the source of settings
   */
  public PropertiesBase(String contextName,
                        SettingsCodec<com.luciad.view.lightspeed.layer.ILspLayer> settingsSource) {
    // The same codec backs the SettingsAdapter and getSettings, so panel reads and writes go
    // through the codec the subclass supplies. The helper objects are created anew for each panel.
    super(contextName,
          new SettingsAdapter(settingsSource),
          new ListenerFactory(),
          new LayerAcceptor(),
          new LayerNameFunction(),
          new LayerUpdateAction(),
          new EditorSupplier(),
          true,
          true);
    this.settingsSource = settingsSource;
  }

  /**
   * Returns the settings source.
   *
   * @return the settings source
   */
  SettingsCodec<com.luciad.view.lightspeed.layer.ILspLayer> getSettings() {
    return settingsSource;
  }
}
