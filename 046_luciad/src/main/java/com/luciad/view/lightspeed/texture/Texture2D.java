/*
 * A base class for 2D textures that stores a width and height fixed at construction and always
 * reports the GL_TEXTURE_2D target. Its accessors are final, so subclasses cannot change these
 * values.
 */
package com.luciad.view.lightspeed.texture;

/**
 * Base implementation for 2D textures.
 */
public abstract class Texture2D extends GlTexture {

  /**
   * Assigned only in the constructor and never validated.
   */
  private int fWidth;
  private int fHeight;

  //--- Constructors ---------------------------------------------------------------------------------------------

  protected Texture2D(int aWidth, int aHeight) {
    this("2D Texture", aWidth, aHeight);
  }

  protected Texture2D(String sName, int aWidth, int aHeight) {
    super(sName);
    this.fWidth = aWidth;
    this.fHeight = aHeight;
  }

  //--- Information ----------------------------------------------------------------------------------------------

  @Override
  public final int getTarget() {
    // GL_TEXTURE_2D
    return 3553;
  }

  public final int getWidth2() {
    return fWidth;
  }

  public final int getHeight() {
    return fHeight;
  }

}
