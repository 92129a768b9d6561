package com.luciad.internal.view.raster.cache;

/**
 * Is told when the contents of a {@link TextureData} become outdated, and when they are complete.
 */
interface TextureDataListener {

  /**
   * Called when the texture's contents are outdated and need to be loaded again.
   */
  void onTextureOutdated(TextureData texture);

  /**
   * Called when the texture's contents have been loaded completely.
   */
  void onTextureComplete(TextureData texture);
}
