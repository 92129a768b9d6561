package com.luciad.internal.lucy.format;

import java.util.function.Function;

/**
 * Function for TLcyEmbedInWorkspaceFormatWrapper: it requires a codec array of exactly one entry
 * and returns whatever the wrapper's a produces for that codec.
 */
class SingleCodecChecker implements Function<com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[], com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]>{
      final TLcyEmbedInWorkspaceFormatWrapper wrapper;

      SingleCodecChecker(TLcyEmbedInWorkspaceFormatWrapper wrap) {
        wrapper = wrap;
      }

      public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] checkAndEmbed(com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] aCodecs) {
        // Zero codecs, or two or more, throw IllegalArgumentException before the wrapper is
        // consulted; a null array throws NullPointerException on the length read.
        if (aCodecs.length != 1) {
          throw new IllegalArgumentException("createModelWorkspaceCodecs must return" +
                                             " exactly one ALcyWorkspaceObjectCodec to work with this TLcyEmbedInWorkspaceFormatWrapper");
        }
        return wrapper.a(aCodecs[0]);
      }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] apply(com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] aWorkspaceObjectCodecs) {
    return checkAndEmbed(aWorkspaceObjectCodecs);
  }
}
