/*
 * Creates mesh appearances that combine texture mapping, an optional extra style and a scale,
 * added in that order.
 */
package com.luciad.view.lightspeed.mesh;

import com.luciad.format.object3d.MeshMaterial;
import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.view.mesh.TextureManager;
import com.luciad.internal.view.lightspeed.glstate.CompositeState;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.opengl.state.appearance.Appearance;

class ScaledStyleComposite extends TextureManager {

  private Appearance extraStyle = null;
  /**
   * ScaledMeshPainter.setScale replaces this object with a new one.
   */
  ScaleStyle scaleStyle = new ScaleStyle(1.0);

  @Override
  public Appearance createAppearance(MeshMaterial aMaterial, TLspContext aLayerViewRef, TextureData aTextureData) {
    // A new composite is built on each call, so it uses the extra style and scale that are set at
    // that moment.
    CompositeState result = new CompositeState();

    Appearance textureMapping = super.createAppearance(aMaterial, aLayerViewRef, aTextureData);
    if (textureMapping != null) {
      result.addState(textureMapping);
    }

    if (extraStyle != null) {
      result.addState(extraStyle);
    }

    // The scale is always added, even when there is no texture or extra style.
    result.addState(scaleStyle);
    return result;
  }

  /**
   * Custom style that will be applied prior to drawing the mesh, after texture mapping.
   *
   * @param aExtraStyle the extra style.
   */
  public void setExtraStyle(Appearance aExtraStyle) {
    extraStyle = aExtraStyle;
  }
}
