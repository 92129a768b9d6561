package com.luciad.internal.view.texture.dxt;

/**
 * Base class for DXT block encoders.
 */
abstract class DxtEncoderBase {

  /**
   * The current block color palette.
   */
  protected ColorPalette palette;

  /**
   * The current block settings.
   */
  protected int blockFlags;

  public DxtEncoderBase() {
  }

  /**
   * Determines and writes the best block encoding for the given settings.
   */
  public void encode(ColorPalette palette, int blockFlags, byte[] output, int offset) {
    // Stored before reset, which reads both palette and flags.
    this.palette = palette;
    this.blockFlags = blockFlags;

    // Perform per-encoder initialization
    reset();

    BlockResult result;
    // Bit 1 also makes ColorPalette drop zero-alpha pixels; the three-color block is searched
    // first, and the four-color one only when no pixel was dropped.
    boolean forceOpaque = (blockFlags & 1) != 0;
    if (forceOpaque) {
      result = searchOpaqueBlock();

      // Without transparent pixels, also try the other block type and keep the best
      if (!palette.isTransparent()) {
        BlockResult result2 = searchAlphaBlock();

        // On equal error the three-color result is kept.
        if (result2.getError() < result.getError()) {
          result = result2;
        }
      }
    } else {
      result = searchAlphaBlock();
    }

    // Remap indices to match color indices with block entries. This
    // must be done since methods for searching for optimum block value
    // only consider colors
    int[] indices = palette.remapIndices(result.getIndices());

    // Write the block
    if (result.getType() == 0) {
      DxtBlockWriter.writeColorBlock3(result.getStart(), result.getEnd(), indices, output, offset);
    } else {
      DxtBlockWriter.writeColorBlock4(result.getStart(), result.getEnd(), indices, output, offset);
    }
  }

  protected abstract void reset();

  /**
   * Searches for the best block encoding of the current palette.
   *
   * @return The best found configuration.
   */
  protected abstract BlockResult searchOpaqueBlock();

  /**
   * Searches for the best block encoding of the current palette.
   *
   * @return The best found configuration.
   */
  protected abstract BlockResult searchAlphaBlock();
}
