/*
 * GL state cached per material by TextureManager.createAppearance; setUp has the manager resolve
 * the material's texture into the appearance and then calls applyState on the appearance, and
 * cleanUp calls restoreState on it.
 */
package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.MeshMaterial;
import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class TextureBinding implements ILspGLState {

  final TextureManager manager;
  final MeshMaterial model;
  final TLspContext view;
  final TextureAppearance appearance;
  final TextureData textureSource;

  TextureBinding(TextureManager manager, MeshMaterial model, TLspContext view, TextureAppearance appearance, TextureData textureSource) {
    this.manager = manager;
    this.model = model;
    this.view = view;
    this.appearance = appearance;
    this.textureSource = textureSource;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    // Runs on every setup, so a texture that finished loading asynchronously replaces the
    // placeholder on a later paint; it must run before applyState.
    manager.loadTexture(model, view, appearance, textureSource);
    appearance.applyState(paintContext);
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    appearance.restoreState(paintContext);
  }
}
