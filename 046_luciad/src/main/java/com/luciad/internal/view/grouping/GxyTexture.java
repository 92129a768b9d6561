/*
 * Holds a rendered image as a cached GL texture, together with the world corners, view key, layers
 * and world reference it was made for. matches decides whether the texture still fits the current
 * view. paintTexture binds it and draws it as a quad whose corners are projected from world to
 * current view pixels, so an image rendered for an earlier view state still lines up with the map.
 * getBytes and destroy report and release the underlying image texture on behalf of the cache.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.internal.view.immutable.ViewStateAccessor;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ViewLayer;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.XYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.texture.ImageTexture;
import com.luciad.view.lightspeed.services.cache.CachedResource;
import com.luciad.view.opengl.binding.GLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class GxyTexture
    extends CachedResource {
  private final ImageTexture resource;
  /**
   * Weak references, so a cached texture doesn't keep removed layers alive; WeakLayerRef still
   * compares them by layer equality.
   */
  private final List<WeakReference<ViewLayer>> layerRefs;
  private final ILcdPoint[] cornerPoints;
  private final Object key;
  private final ILcdXYZWorldReference worldReference;

  GxyTexture(ImageTexture aResource, List<ViewLayer> aLayers, ILcdXYZWorldReference aWorldReference, Object aKey,
             final ILcdPoint aA, final ILcdPoint aB, final ILcdPoint aC, final ILcdPoint aD) {
    super("TLspGXYLayerAdapter");
    this.resource = aResource;
    this.layerRefs = new ArrayList<WeakReference<ViewLayer>>(aLayers.size());
    for (ViewLayer layer : aLayers) {
      layerRefs.add(new WeakLayerRef(layer));
    }
    // Order matters: drawQuad gives the first two points texture coordinate t2 and the last two
    // t1, so the first pair must be the image edge at t = 1.
    this.cornerPoints = new ILcdPoint[]{aA, aB, aC, aD};
    this.key = aKey;
    this.worldReference = aWorldReference;
  }

  @Override
  public void destroy(ILcdGLDrawable aContext) {
    super.destroy(aContext);
    // resource may be null; in that case destroy only runs the base class part, and bind and
    // unbind do nothing.
    if (resource != null) {
      resource.destroy(aContext);
    }
  }

  @Override
  public long getBytes() {
    return resource.getBytes();
  }

  final void paintTexture(ILspView aView, ILcdGLDrawable aContext) {
    this.bind(aContext);
    drawQuad(aContext, aView, cornerPoints[0], cornerPoints[1], cornerPoints[2], cornerPoints[3]);
    this.unbind(aContext);
  }

  @Override
  public void bind(ILcdGLDrawable aContext) {
    if (resource != null) {
      // The base resource is bound before the image and unbound after it, so the two bindings
      // nest.
      super.bind(aContext);
      resource.bind(aContext);
    }
  }

  @Override
  public void unbind(ILcdGLDrawable aContext) {
    if (resource != null) {
      resource.unbind(aContext);
      super.unbind(aContext);
    }
  }

  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  final boolean matches(Object aKey, List<ViewLayer> aLayers, ILcdXYZWorldReference aWorldReference) {
    // The cheap key and reference checks run first; the layer list is compared only when both
    // agree.
    if (!key.equals(aKey) || !worldReference.equals(aWorldReference)) {
      return false;
    }

    // Wrapping the current layers the same way makes list equality compare layers one by one and
    // in order. A stored layer that has been collected never matches, so the texture counts as out
    // of date.
    List<WeakLayerRef> otherLayers = new ArrayList<WeakLayerRef>(aLayers.size());
    for (ViewLayer layer : aLayers) {
      otherLayers.add(new WeakLayerRef(layer));
    }

    return layerRefs.equals(otherLayers);
  }

  private void drawQuad(ILcdGLDrawable aPaintContext,
                        ILspView aView,
                        ILcdPoint aP1,
                        ILcdPoint aP2,
                        ILcdPoint aP3,
                        ILcdPoint aP4) {
    //Check the zoom to calculate the background scale
    double scale = ViewScaleUtils.getPixelRatio(aView);
    double xOffset = ViewScaleUtils.getPixelOffsetX(aView);
    double yOffset = ViewScaleUtils.getPixelOffsetY(aView);

    // A negative height starting at the view's height flips the viewport, so y grows downward like
    // view coordinates.
    ViewGlHelper.pushPixelViewport(aPaintContext, 0, aView.getHeight(), aView.getWidth(), -aView.getHeight());

    TLcdXYZPoint pos = new TLcdXYZPoint();
    float s1 = 0;
    float s2 = 1;
    float t1 = 0;
    float t2 = 1;

    Magnifier magnifier = ViewStateAccessor.getAttachedState(aView.getViewXYZWorldTransformation());
    // With a magnifier, only a window of the image around its center is mapped onto the quad. For
    // a 1000-pixel-wide view with center x 500 and zoom 2, xRelative is 0.5 and offset 0.25, so s
    // runs from 0.25 to 0.75 and the middle half fills the quad. Without a magnifier, the full
    // 0..1 range is used.
    if (magnifier != null) {
      double xRelative = magnifier.getCenter().getX() / aView.getWidth();
      double yRelative = magnifier.getCenter().getY() / aView.getHeight();
      double offset = 0.5 / magnifier.getZoomFactor();

      s1 = (float) (xRelative - offset);
      s2 = (float) (xRelative + offset);
      t1 = (float) (yRelative - offset);
      t2 = (float) (yRelative + offset);
    }

    GLBinding gl = aPaintContext.getGL();

    //GL_TEXTURE_2D, GL_TEXTURE_WRAP_S / GL_TEXTURE_WRAP_T, GL_CLAMP_TO_BORDER
    gl.glTexParameteri(3553, 10242, 33069);
    gl.glTexParameteri(3553, 10243, 33069);

    gl.glEnable(3553);
    //GL_QUADS
    gl.glBegin(7);
    {
      // Each vertex pairs a texture corner with a world corner projected into current view pixels.
      gl.glTexCoord2f(s1, t2);
      aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aP1, pos);
      gl.glVertex2d(-xOffset + pos.getX() * scale, -yOffset + pos.getY() * scale);

      gl.glTexCoord2f(s2, t2);
      aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aP2, pos);
      gl.glVertex2d(-xOffset + pos.getX() * scale, -yOffset + pos.getY() * scale);

      gl.glTexCoord2f(s2, t1);
      aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aP3, pos);
      gl.glVertex2d(-xOffset + pos.getX() * scale, -yOffset + pos.getY() * scale);

      gl.glTexCoord2f(s1, t1);
      aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aP4, pos);
      gl.glVertex2d(-xOffset + pos.getX() * scale, -yOffset + pos.getY() * scale);
    }
    gl.glEnd();
    gl.glDisable(3553);

    //Switch the wrapping to GL_CLAMP_TO_EDGE
    gl.glTexParameteri(3553, 10242, 33071);
    gl.glTexParameteri(3553, 10243, 33071);

    ViewGlHelper.popViewport(aPaintContext);
  }

}
