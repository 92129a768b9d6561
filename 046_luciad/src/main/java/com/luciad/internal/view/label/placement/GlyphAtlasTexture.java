package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.label2.CombinedImageTexture;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.texture.ImageTexture;

/**
 * Wraps an atlas image as a GL texture and, on each bind, uploads only the region drawn since the
 * previous upload.
 */
class GlyphAtlasTexture extends ImageTexture {

  private final GlyphAtlas atlas;

  GlyphAtlasTexture(GlyphAtlas atlas) {
    super(atlas.image, true, false);
    this.atlas = atlas;
  }

  @Override
  public String getSourceString() {
    return "Font texture";
  }

  @Override
  public void bind(ILcdGLDrawable aPaintContext) {
    super.bind(aPaintContext);
    if (atlas.isDirty()) {
      ILcdBounds ba = atlas.takeDirtyArea();
      // takeDirtyArea can return null if another bind took the area between these two separately
      // synchronized calls.
      if (ba != null) {
        CombinedImageTexture.uploadImage(aPaintContext, atlas.image, ba);
      }
    }
  }
}
