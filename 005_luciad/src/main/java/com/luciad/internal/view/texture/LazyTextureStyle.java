/*
 * Defers texture lookup to paint time. Each apply asks the owning TextureCache to resolve the
 * material's texture into the wrapped MeshTextureStyle, then applies that style. One instance can
 * therefore show the gray placeholder first and the decoded texture on a later repaint.
 */
package com.luciad.internal.view.texture;

import com.luciad.format.object3d.Object3DMaterial;
import com.luciad.internal.lightspeed.core.image.DecodedImage;
import com.luciad.view.lightspeed.PaintContext;
import com.luciad.view.lightspeed.painter.gl.state.GLState;
import com.luciad.view.opengl.binding.GLDrawable;

class LazyTextureStyle implements GLState {

    final Object3DMaterial source;
    final PaintContext view;
    final MeshTextureStyle style;
    final DecodedImage loader;
    final TextureCache owner;

    LazyTextureStyle(TextureCache aOwner,
                     Object3DMaterial aSource,
                     PaintContext aView,
                     MeshTextureStyle aStyle,
                     DecodedImage aLoader) {
        owner = aOwner;
        source = aSource;
        view = aView;
        style = aStyle;
        loader = aLoader;
    }

    @Override
    public void applyState(GLDrawable aGraphics) {
        // Resolution must come first so the style holds its current texture (placeholder, cached
        // texture or none) before it is bound.
        owner.resolveTexture(source, view, style, loader);
        style.applyState(aGraphics);
    }

    @Override
    public void restoreState(GLDrawable aGraphics) {
        style.restoreState(aGraphics);
    }
}
