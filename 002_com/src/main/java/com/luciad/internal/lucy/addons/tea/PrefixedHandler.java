package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.prefs.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * A component for handling control preferences with a prefix in their keys.
 */
abstract class PrefixedHandler implements PreferenceBinding {

  /**
   * Can change through setPrefix, and encode and decode use whatever value it has at call time.
   */
  private String prefix;

  public PrefixedHandler(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Updates the prefix.
   *
   * @param prefix new prefix.
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  abstract void encodeEntry(ALcyWorkspaceCodec codec, String id, ALcyProperties properties);

  abstract void decodeEntry(ALcyWorkspaceCodec codec, String id, ALcyProperties properties);

  @Override
  public void encode(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    // Encoding removes only the exact prefix key. Dotted keys under it are left in place.
    encodeEntry(codec, prefix, properties);
    removeKey(prefix, properties);
  }

  @Override
  public void decode(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    // Decoding removes all keys under "prefix." but keeps the bare prefix key.
    decodeEntry(codec, prefix, properties);
    removePrefixed(prefix, properties);
  }

  /**
   * Removes the key from the properties.
   *
   * @param key        removes this key.
   * @param properties from these properties.
   */
  public static void removeKey(String key, ALcyProperties properties) {
    properties.remove(key);
  }

  /**
   * Removes the keys starting with the given prefix followed by a dot from the properties.
   *
   * @param prefix     removes keys with this prefix.
   * @param properties from these properties.
   */
  public static void removePrefixed(String prefix, ALcyProperties properties) {
    // The dot is appended so prefix "grid" removes "grid.color" but not "gridSize" or "grid"
    // itself.
    PropertyPrefixRemover.removePropertiesWithPrefix(properties, prefix + ".");
  }
}
