package com.luciad.internal.lucy.util.properties.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Converts the object stored under a given key to/from a workspace reference String.
 *
 * Converts directly the instance to/from String since the properties will be converted to String
 * by someone else afterwards.
 */
public class LinkedLayerCodec implements WorkspacePropertyConverter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LinkedLayerCodec.class.getName());

  /**
   * The same key is used both to read the object and to store the reference string in its place.
   */
  final private String key;

  /**
   * Creates a new instance of LinkedLayerCodec which encodes an object associated to an ALcyProperties
   * instance.
   * @param aKey the key used for storing the reference in the property instance
   */
  public LinkedLayerCodec(String aKey) {
    key = aKey;
  }

  /**
   * Called just before we encode properties to StringProperties.
   *
   * Replaces the stored object by its workspace reference, or removes it when no workspace codec is given.
   */
  @Override
  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // A missing key, or one holding null, leaves the properties unchanged.
    Object layer = aPropertiesSFCT.get(key, null, Object.class);

    if (layer != null) {
      if (aWSCodec != null) {
        try {
          aPropertiesSFCT.putString(key, aWSCodec.encodeReference(layer));
        } catch (IOException e) {
          // When encoding fails, the original object stays under the key.
          sLogger.error("Cannot encode workspace reference." , e);
        }
      } else {
        // Without a workspace codec no reference can be made, so the entry is dropped rather than
        // encoded as a raw object.
        aPropertiesSFCT.remove(key);
      }
    }
  }


  /**
   * Called just after we decode properties from StringProperties.
   *
   * Replaces the stored workspace reference by the decoded object.
   */
  @Override
  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    String reference = aPropertiesSFCT.getString(key, null);

    if (reference != null) {
      // Without a workspace codec the reference string is left as it is.
      if (aWSCodec != null) {
        try {
          aPropertiesSFCT.put(key, aWSCodec.decodeReference(reference), Object.class);
        } catch (IOException e) {
          // When decoding fails, the reference string stays under the key.
          sLogger.error("Cannot decode workspace reference." , e);
        }
      }
    }
  }
}
