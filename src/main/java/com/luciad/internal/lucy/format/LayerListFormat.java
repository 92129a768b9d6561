/*
 * Builds a two-level wrapper chain around a format. The model list codec wrapper is created first,
 * around the given format. This class then wraps it with the layer list codec settings.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.format.ALcyFormat;

/**
 * A format that shows the model lists of a format as layer tree nodes of one layer per model, and
 * saves them to workspaces under the given codec UIDs and prefixes: those of the layer lists and of
 * the model list wrappers.
 */
public class LayerListFormat extends LayerListCodecFormatWrapper {

  public LayerListFormat(ALcyFormat aFormat, String aLayerListCodecUID, String aLayerListCodecPrefix,
                         String aModelListCodecUID, String aModelListCodecPrefix) {
    // The order decides which wrapper is outermost: the layer list wrapper sees the format only
    // through the model list wrapper.
    super(new ModelListCodecFormatWrapper(aFormat, aModelListCodecUID, aModelListCodecPrefix), aLayerListCodecUID, aLayerListCodecPrefix);
  }
}
