package com.luciad.internal.lucy.style.layer;

import com.luciad.internal.lucy.style.codec.StyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

/**
 * Default implementation for codecs that assign properties to or read properties from layers extending the {@link Layer} interface.
 */
public class AbstractStyleCodec<T extends ILcdLayer> implements StyleCodec<T> {

  /** The codec that handles the common layer properties. */
  private PropertiesCodec<T> propertiesCodec;

  /** Key prefix for the properties for this codec. */
  private String keyPrefix;

  /** Whether or not the properties codec for this instance is enabled. */
  private boolean enabled = true;

  public AbstractStyleCodec(String aKeyPrefix) {
    // Each codec has its own properties codec with a fixed file header.
    propertiesCodec = new PropertiesCodec<>("TLcyLayerStylePropertiesCodec");
    keyPrefix = aKeyPrefix;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * This also sets the properties codec's internal flag. Enabling this codec therefore stops the
   * internal data keys from being written.
   */
  public void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
    propertiesCodec.setInternalPropertiesEnabled(aEnabled);
  }

  protected String getKeyPrefix() {
    return keyPrefix;
  }

  @Override
  public void save(T aSelectableObject, String aKeyModifier, ALcyProperties aProps) {
    if (aSelectableObject != null) {
      // The key prefix is appended after the caller's modifier. For example, modifier "layer0."
      // with prefix "gxy." gives keys such as "layer0.gxy.visible".
      propertiesCodec.save(aSelectableObject, aKeyModifier + getKeyPrefix(), aProps);
    }
  }

  @Override
  public void load(T aSelectableObject, String aKeyModifier, ALcyProperties aProps) {
    if (aSelectableObject != null) {
      propertiesCodec.load(aSelectableObject, aKeyModifier + getKeyPrefix(), aProps);
    }
  }
}
