/*
 * Describes one texture by name plus either inline bytes, a decoded texture source or a stream
 * factory, and on visit hands it to the builder's current mesh state. It opens a state only when
 * none is open, sets the texture before its children run, and closes only a state it opened
 * itself.
 */
package com.luciad.internal.format.tiled3d.osgb;

import com.luciad.internal.io.TLinRelativePathInputStreamFactory;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.io.ILcdInputStreamFactory;

final class TextureNode extends Node {

  private String imageName;
  private ILcdInputStreamFactory factory;
  private byte[] imageData;
  private TLinTextureData imageSource;

  TextureNode(long kind) {
    super(kind);
  }

  /**
   * The factory is used only when neither bytes nor a source are set; accept then wraps it so the
   * name resolves relative to the builder's name.
   */
  void setImage(String imageName, ILcdInputStreamFactory factory) {
    this.imageName = imageName;
    this.factory = factory;
  }

  void setImageData(byte[] imageData) {
    this.imageData = imageData;
  }

  void setImageSource(TLinTextureData imageSource) {
    this.imageSource = imageSource;
  }

  @Override
  void accept(TiledBuilder builder) {
    boolean isRoot = false;
    if (builder.getCurrentState() == null) {
      builder.beginState();
      isRoot = true;
    }
    MeshBuilder state = builder.getCurrentState();
    // Inline data wins over an image source; otherwise the image is resolved relative to the builder's name.
    if (this.imageData != null && this.imageName != null) {
      state.setTextureBytes(this.imageName, this.imageData);
    } else if (this.imageSource != null && this.imageName != null) {
      state.setTextureImage(this.imageName, this.imageSource);
    } else if (this.imageName != null) {
      state.setTexture(this.imageName, new TLinRelativePathInputStreamFactory(builder.name, this.factory));
    }
    getChildren().forEach(e -> e.accept(builder));
    if (isRoot) {
      builder.endState();
    }
  }
}
