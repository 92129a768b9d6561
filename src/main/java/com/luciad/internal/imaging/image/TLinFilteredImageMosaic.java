/*
 * The chain runs once at construction on a fake image with the input's configuration, only to
 * learn the semantics of filtered tiles; the mosaic keeps the input's configuration with those
 * semantics swapped in. Tiles are not cached: each getTile call fetches the input tile and applies
 * the chain again.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;

/**
 * An image mosaic whose tiles are the tiles of an input mosaic with an operator chain applied.
 * Each tile is filtered when it is asked for.
 */
public class TLinFilteredImageMosaic extends ALinImageMosaic {

  private final ALcdImageMosaic input;
  private final ALcdImageOperatorChain chain;
  /**
   * The chain applied to an image without data that has the input's configuration: it gives the
   * configuration (the semantics) of the filtered tiles.
   */
  private final ALcdBasicImage fakeTile;

  public TLinFilteredImageMosaic(ALcdImageMosaic aInput, ALcdImageOperatorChain aChain) {
    // The fake tile is computed in the argument list of this delegating call because the
    // superclass constructor needs its semantics and must run first.
    this(aInput, aChain, (ALcdBasicImage) aChain.apply(TLinImageOperatorUtil.createFakeImage(aInput)));
  }

  private TLinFilteredImageMosaic(ALcdImageMosaic aInput, ALcdImageOperatorChain aChain, ALcdBasicImage aFakeTile) {
    super(aInput.getConfiguration().asBuilder().semantics(aFakeTile.getConfiguration().getSemantics()).build());
    input = aInput;
    chain = aChain;
    fakeTile = aFakeTile;
  }

  public ALcdImageMosaic getInput() {
    return input;
  }

  public ALcdImageOperatorChain getChain() {
    return chain;
  }

  public ALcdBasicImage getFakeTile() {
    return fakeTile;
  }

  /**
   * The chain is applied to the input tile on every call; a missing input tile stays missing.
   */
  @Override
  public ALcdBasicImage getTile(long aX, long aY) {
    ALcdBasicImage tile = input.getTile(aX, aY);
    if (tile == null) {
      return null;
    }
    ALcdBasicImage filtered = (ALcdBasicImage) chain.apply(tile);
    // The filtered tile keeps the byte count of the input tile, or 0 when the input tile is not a
    // TLinMosaicTileImage.
    int bytes = tile instanceof TLinMosaicTileImage ? ((TLinMosaicTileImage) tile).getBytes() : 0;
    return createMosaicTile(aX, aY, filtered, bytes);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLinFilteredImageMosaic)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    TLinFilteredImageMosaic that = (TLinFilteredImageMosaic) o;
    // The fake tile is left out since it follows from input and chain.
    return input.equals(that.input) && chain.equals(that.chain);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + input.hashCode();
    result = 31 * result + chain.hashCode();
    return result;
  }
}
