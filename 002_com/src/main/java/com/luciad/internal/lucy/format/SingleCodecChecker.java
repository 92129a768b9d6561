package com.luciad.internal.lucy.format;

import java.util.function.Function;

/**
 * Wraps the single codec it receives with the wrapper's a().
 */
class SingleCodecChecker implements Function<com.luciad.lucy.c.c[], com.luciad.lucy.c.c[]>{
      final TLcyEmbedInWorkspaceFormatWrapper wrapper;

      SingleCodecChecker(TLcyEmbedInWorkspaceFormatWrapper wrap) {
        wrapper = wrap;
      }

      public com.luciad.lucy.c.c[] checkAndEmbed(com.luciad.lucy.c.c[] aCodecs) {
        // An empty array and an array of several codecs both throw, so the wrapper only ever
        // embeds one codec.
        if (aCodecs.length != 1) {
          throw new IllegalArgumentException("createModelWorkspaceCodecs must return" +
                                             " exactly one ALcyWorkspaceObjectCodec to work with this TLcyEmbedInWorkspaceFormatWrapper");
        }
        return wrapper.a(aCodecs[0]);
      }

  @Override
  public com.luciad.lucy.c.c[] apply(com.luciad.lucy.c.c[] aWorkspaceObjectCodecs) {
    return checkAndEmbed(aWorkspaceObjectCodecs);
  }
}
