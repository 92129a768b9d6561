package com.luciad.view.lightspeed.util.opengl.texture;

/**
 * <p>A texture object for storing 2D texture data.</p>
 *
 * <p>Subclasses can use setImage methods to put actual data in the texture.</p>
 */
public abstract class ALsp2DTextureObject extends ALspTextureObject {

  private int fWidth;
  private int fHeight;

  protected ALsp2DTextureObject(int aWidth, int aHeight) {
    this("2D Texture", aWidth, aHeight);
  }

  protected ALsp2DTextureObject(String aDisplayName, int aWidth, int aHeight) {
    super(aDisplayName);
    fWidth = aWidth;
    fHeight = aHeight;
  }

  @Override
  public final int getTarget() {
    // Fixed for all 2D textures, so subclasses cannot change the bind target.
    return 3553; // GL_TEXTURE_2D
  }

  public final int getWidth() {
    return fWidth;
  }

  public final int getHeight() {
    return fHeight;
  }
}
