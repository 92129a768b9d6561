/*
 * Lets a subclass convert one workspace property, named by a key, before encoding and after
 * decoding, and then removes that key from the properties. Encoding removes only the exact key.
 * Decoding removes every entry whose name starts with the key followed by a dot.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Wrapper which simplifies implementing property codecs.
 */
abstract class KeyedPropertyCodec implements WorkspacePropertyConverter {

  private String key;

  public KeyedPropertyCodec(String aKey) {
    key = aKey;
  }

  /**
   * Later conversions use the new key.
   */
  public void setKey(String aKey) {
    key = aKey;
  }

  abstract void encodeProperty(ALcyWorkspaceCodec aWSCodec, String aKey, ALcyProperties aProperties);

  abstract void decodeProperty(ALcyWorkspaceCodec aWSCodec, String aKey, ALcyProperties aProperties);

  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    encodeProperty(aWSCodec, key, aProperties);
	final String key = this.key;
	removeKey(key, aProperties);
  }

  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    decodeProperty(aWSCodec, key, aProperties);    
    // With key "k", entries such as "k.a" and "k.b" are removed here, but "k" itself is not.
    removeKeyPrefixed(key, aProperties);
  }

  public static void removeKey(final String aKey, final ALcyProperties aProperties) {
    aProperties.remove(aKey);
  }
  
  public static void removeKeyPrefixed(final String aKey, final ALcyProperties aProperties) {
    PropertyUtil.removePropertiesWithPrefix(aProperties, aKey + ".");
  }

}
