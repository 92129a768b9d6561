package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.config.PrefixedPropertyEvent;
import com.luciad.internal.lucy.util.prefs.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The style listener forwards encoding and decoding to the format's binding and,
 * after encoding, removes all non-string properties.
 */
class StyleListener implements PreferenceBinding {

  final StyledFileFormat owner;

  /**
   * Constructs the listener.
   *
   * @param owner to be encoded/decoded.
   */
  StyleListener(StyledFileFormat owner) {
    this.owner = owner;
  }

  @Override
  public void encode(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    // The binding sees the properties through the format's short prefix.
    owner.listener.encode(codec, new PrefixedPropertyEvent(owner.getShortPrefix(), properties));
    // Collect the keys first and remove them afterwards, so the key iterator is not modified while iterating
    List<String> keys = new ArrayList<>();
    for (Iterator iterator = properties.keys(); iterator.hasNext(); ) {
      String key = (String) iterator.next();
      Object value = properties.get(key, null);
      // Every key whose value is not a String is removed after encoding, including null values and
      // keys outside the prefix.
      if (!(value instanceof String)) {
        keys.add(key);
      }
    }
    for (String key : keys) {
      properties.remove(key);
    }
  }

  @Override
  public void decode(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    // Decoding forwards only and strips nothing.
    owner.listener.decode(codec, new PrefixedPropertyEvent(owner.getShortPrefix(), properties));
  }
}
