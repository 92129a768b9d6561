/*
 * Background task that TextureManager.scheduleLoad queues for one texture name. run opens the
 * texture through the manager's search paths and decodes it with the manager's image decoder. It
 * then stores the result in the manager's load state, storing null on any failure. Finally it
 * invalidates the observer view so that the view repaints.
 */
package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.MeshMaterial;
import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.view.lightspeed.ILspView;

import java.io.IOException;
import java.io.InputStream;

class TextureLoader implements Runnable {

  final MeshMaterial model;
  final String textureName;
  final ILspView observer;
  final TextureManager manager;

  TextureLoader(TextureManager manager, MeshMaterial model, String textureName, ILspView observer) {
    this.manager = manager;
    this.model = model;
    this.textureName = textureName;
    this.observer = observer;
  }

  @Override
  public void run() {

    TextureData textureData = null;

    try {
      // Retrieve gl data
      textureData = loadImage(model, textureName);
    } finally {
      // Always update entry state so regardless of errors, any sub-tasks won't wait forever.
      manager.loadState.store(textureName, textureData);
    }

    // Queue refresh notification
    if (observer != null) {
      // The invalidation comes after the store, so the repaint it triggers already sees the stored
      // entry.
      observer.invalidate(observer.getInvalidationScope(), this, "3D mesh texture loaded");
    }
  }

  /**
   * Performs the texture loading operation.
   */
  private TextureData loadImage(MeshMaterial model, String textureName) {
    InputStream stream = manager.openStream(model, textureName);

    // openStream yields null when opening the stream throws IOException; run still stores the
    // resulting null entry.
    if (stream == null) {
      TextureManager.LOG.warn("Cannot find [" + textureName + "]");
      // No data available
      return null;
    }

    TextureManager.LOG.trace("Decoding texture image [" + textureName + "]");

    // Decode with the configured image decoder
    if (manager.imageDecoder.canDecode(textureName)) {
      try {
        return manager.imageDecoder.decode(textureName, stream, true);
      } catch (IOException e) {
        TextureManager.LOG.warn("Image decoder failed to decode [" + textureName + "]: " + e.getMessage());
      }
    } else {
      TextureManager.LOG.warn("Image decoder cannot decode [" + textureName + "]");
    }

    return null;
  }
}
