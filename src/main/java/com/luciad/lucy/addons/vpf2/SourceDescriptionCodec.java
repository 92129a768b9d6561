/*
 * Stores and restores a VPF source description as three prefixed string properties: the source
 * path, encoded through the workspace codec, plus the type name and the display name. Reading
 * reverses writing and decodes the path back, but returns null unless all three keys are present.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Codec for reading/writing source description.
 */
class SourceDescriptionCodec {

  static final String SOURCE_NAME_KEY = "sourceName";
  static final String TYPE_NAME_KEY = "typeName";
  static final String DISPLAY_NAME_KEY = "displayName";

  /**
   * Prepended to each key; for example a prefix "vpf." gives the key "vpf.sourceName".
   */
  private final String prefix;

  public SourceDescriptionCodec(String aPrefix) {
    prefix = aPrefix;
  }

  public void writeSourceDescription(ALcyWorkspaceCodec aWSCodec,
                               ALcyProperties aPropertiesSFCT,
                               VPFModelListMemory.SourceDescription aSourceDescription) {
    aPropertiesSFCT.put(prefix + SOURCE_NAME_KEY, aWSCodec.encodePath(aSourceDescription.source));
    aPropertiesSFCT.put(prefix + TYPE_NAME_KEY, aSourceDescription.typeName);
    aPropertiesSFCT.put(prefix + DISPLAY_NAME_KEY, aSourceDescription.displayName);
  }

  public VPFModelListMemory.SourceDescription readSourceDescription(ALcyWorkspaceCodec aWSCodec,
                                              ALcyProperties aProperties) {
    String sourceName = aProperties.getString(prefix + SOURCE_NAME_KEY, null);
    String type = aProperties.getString(prefix + TYPE_NAME_KEY, null);
    String displayName = aProperties.getString(prefix + DISPLAY_NAME_KEY, null);

    // If any one key is missing the result is null, not a description with some null fields.
    if (sourceName == null || type == null || displayName == null) {
      return null;
    }

    // Only the path goes through the workspace codec; the type and display names are stored and
    // read unchanged.
    sourceName = aWSCodec.decodePath(sourceName);
    return new VPFModelListMemory.SourceDescription(sourceName, type, displayName);
  }

}
