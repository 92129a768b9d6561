package com.luciad.view.lightspeed.controllers;

import com.luciad.math.geometry.GeoMath;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.lightspeed.texture.BufferedTexture;
import com.luciad.internal.lightspeed.graphics.texture.TextureRegion;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.painter.world.WorldPainter;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import org.hiranabe.vecmath.Vector3d;

/**
 * World painter that renders the navigation icon, either through a {@code HandlePainter}
 * or as a textured quad drawn from a {@code BufferedTexture}, with a configurable opacity.
 */
class IconPainter implements WorldPainter {

  private final ILcdAnchoredIcon icon;

  //Location in xyz world coordinates
  private final ILcdPoint location;

  /**
   * Unit axes spanning the icon plane; OrientedIconRenderer passes its up vector as axisX and east
   * as axisY.
   */
  private final Vector3d axisX;
  private final Vector3d axisY;

  /**
   * Fully transparent until setOpacity is called.
   */
  private double opacity = 0;

  /**
   * Kept across frames, but rebuilt whenever the resource cache no longer holds its entry.
   */
  private BufferedTexture iconTexture;

  public IconPainter(ILcdAnchoredIcon aIcon, ILcdPoint aLocation, Vector3d aAxisX, Vector3d aAxisY) {
    icon = aIcon;
    location = aLocation;
    axisX = aAxisX;
    axisY = aAxisY;
  }

  public void setOpacity(double aOpacity) {
    opacity = aOpacity;
  }

  @Override
  public void paint(ILspGLState aCallback, ILcdGLDrawable aPaintContext, TLspPaintPass aKey, TLspContext aLayerViewRef) {

    //get size of the icon as it has to be rendered in screen coordinates
    double scale = computeScale(aLayerViewRef.getView());

    // World-space extent of the icon width at this scale; the height uses the same size, so the
    // quad is square.
    double size = icon.getIconWidth() / scale;

    Point anchor = new Point();
    icon.anchorPointSFCT(anchor);
    // Anchor as a fraction of the icon, e.g. 0.5 for a centered anchor.
    double portionX = anchor.getX() / icon.getIconWidth();
    double portionY = anchor.getY() / icon.getIconHeight();

    //Corners are relative to the anchor point.
    //First we scale x and y by size, then use the orthonormal axis vectors
    //To go back to a 3d coordinate.
    double xxLV0 = -(1 - portionX) * axisX.x * size - (1 - portionY) * axisY.x * size;
    double xyLV0 = -(1 - portionX) * axisX.y * size - (1 - portionY) * axisY.y * size;
    double xzLV0 = -(1 - portionX) * axisX.z * size - (1 - portionY) * axisY.z * size;

    // Corners in units of size along (axisX, axisY): V0 (px-1, py-1), V1 (px, py-1), V2 (px, py),
    // V3 (px-1, py); with px = py = 0.5 they lie at plus or minus size/2.
    double xxLV1 = portionX * axisX.x * size - (1 - portionY) * axisY.x * size;
    double xyLV1 = portionX * axisX.y * size - (1 - portionY) * axisY.y * size;
    double xzLV1 = portionX * axisX.z * size - (1 - portionY) * axisY.z * size;

    double xxLV2 = portionX * axisX.x * size + portionY * axisY.x * size;
    double xyLV2 = portionX * axisX.y * size + portionY * axisY.y * size;
    double xzLV2 = portionX * axisX.z * size + portionY * axisY.z * size;

    double xxLV3 = -(1 - portionX) * axisX.x * size + portionY * axisY.x * size;
    double xyLV3 = -(1 - portionX) * axisX.y * size + portionY * axisY.y * size;
    double xzLV3 = -(1 - portionX) * axisX.z * size + portionY * axisY.z * size;


    ILcdGL gl = aPaintContext.getGL();

    ALspViewXYZWorldTransformation code = aLayerViewRef.getViewXYZWorldTransformation();

    //Paint relative to the icon location
    com.luciad.internal.view.render.capture.LocalOriginTransformer.applyLocalOrigin(aPaintContext, location, code);

    DepthState depthState = new DepthState(false, 0, code instanceof TLspViewXYZWorldTransformation3D);
    depthState.apply(aPaintContext);

    // HandlePainter icons draw their own geometry from the axes and size; all other icons are
    // drawn as a textured quad.
    if (icon instanceof HandlePainter) {
      HandlePainter handlePainter = (HandlePainter) icon;
      Vector3d vertexLV0 = new Vector3d(xxLV0, xyLV0, xzLV0);
      Vector3d vertexLV1 = new Vector3d(xxLV1, xyLV1, xzLV1);
      Vector3d vertexLV2 = new Vector3d(xxLV2, xyLV2, xzLV2);
      Vector3d vertexLV3 = new Vector3d(xxLV3, xyLV3, xzLV3);
      handlePainter.paint(aPaintContext, axisX, axisY, vertexLV0, vertexLV1, vertexLV2, vertexLV3, size, this.opacity);
    }
    else {
      //Create a texture to display the icon or retrieve one from cache
      Object key[] = new Object[]{OrientedIconRenderer.VIEW_LISTENER_KEY, icon};
      ILspGLResourceCache textureCache = aLayerViewRef.getView().getServices().getGLResourceCache();
      // If the cache has dropped the entry, the texture held here is discarded and rebuilt so that
      // it is counted in the cache again.
      if (textureCache.get(key) == null) {
        iconTexture = null;
      }

      if (iconTexture == null) {
        // icon with a scaling factor of 2
        int factor = 2;

        final int w = icon.getIconWidth() * factor;
        final int h = icon.getIconHeight() * factor;
        iconTexture = new BufferedTexture(aPaintContext, w, h, true, true);
        // Paint the icon in transparent background
        Graphics2D bufferedGraphics = iconTexture.createGraphics();

        // Clear the buffered texture
        bufferedGraphics.setBackground(new Color(0, 0, 0, 0));
        // Transparent background so only the icon's own pixels show on the quad.
        bufferedGraphics.clearRect(0, 0, w, h);

        // Take the scaling factor in account and paint the icon
        bufferedGraphics.scale(factor, factor);
        icon.paintIcon(null, bufferedGraphics, 0, 0);

        // Marks the full painted area as changed before the texture update below.
        iconTexture.addDirtyRegion(0, 0, w, h);

        textureCache.put(key, new NavigationCacheEntry(iconTexture));
      }

      iconTexture.beginOverlayPlain(aPaintContext);
      final TextureRegion texturePortion = iconTexture.updateTexture(aPaintContext).getRegion(0, 0, iconTexture.getWidth(), iconTexture.getHeight());

      //Draw a quad for the icon.
      gl.glColor4f(1, 1, 1, (float) opacity);
      // Opacity is carried in the vertex color alpha. Vertices are sent V0, V3, V2, V1, so texture
      // s runs along axisY and t along axisX.
      gl.glBegin(7); // GL_QUADS
      gl.glTexCoord2f(texturePortion.getS0(), texturePortion.getT0());
      gl.glVertex3f((float) xxLV0, (float) xyLV0, (float) xzLV0);
      gl.glTexCoord2f(texturePortion.getS1(), texturePortion.getT0());
      gl.glVertex3f((float) xxLV3, (float) xyLV3, (float) xzLV3);
      gl.glTexCoord2f(texturePortion.getS1(), texturePortion.getT1());
      gl.glVertex3f((float) xxLV2, (float) xyLV2, (float) xzLV2);
      gl.glTexCoord2f(texturePortion.getS0(), texturePortion.getT1());
      gl.glVertex3f((float) xxLV1, (float) xyLV1, (float) xzLV1);
      gl.glEnd();

      iconTexture.endOverlayPlain(aPaintContext);
    }

    // Undone in reverse order of setup: depth state first, then the local origin.
    depthState.restore(aPaintContext);
    com.luciad.internal.view.render.capture.LocalOriginTransformer.restoreLocalOrigin(aPaintContext, location, code);
  }

  private double computeScale(ILspView aView) {
    if (aView.getViewXYZWorldTransformation() instanceof ViewProjections) {
      return aView.getViewXYZWorldTransformation().getScale();
    } else {
      // Any render style that is not ViewProjections is cast to TLspViewXYZWorldTransformation3D; the
      // cast fails for other types.
      TLspViewXYZWorldTransformation3D coord = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
      double fieldOfView = coord.getFieldOfView();
      double tfovy = Math.tan(0.5 * fieldOfView * (Math.PI / 180));
      double distanceToEye = GeoMath.distance3D(coord.getEyePoint(), location);
      // Pixels per world unit at the icon's distance: viewport height over the visible height
      // 2*d*tan(fov/2), with height at least 1. E.g. height 800, fov 60, d 1000 gives about 0.69,
      // so a 32-pixel icon spans about 46 units.
      return Math.max(coord.getHeight(), 1) / (2 * distanceToEye * tfovy);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    //Empty bounds
    return new TLcdXYZBounds();
  }
}
