package com.luciad.internal.view.atmosphere;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.atmosphere.gl.texture.cube.CubeTexture;
import com.luciad.internal.view.atmosphere.support.ClipHelper;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.gl.binding.GLFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;
import com.luciad.view.lightspeed.ViewType;
import com.luciad.view.lightspeed.atmosphere.SkyColors;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.texture.ImageTexture;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Collection;

import javax.imageio.ImageIO;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Draws the atmosphere for 3D views only: stars, haze and a horizon glow ring on geocentric
 * references, a cube-mapped skybox on all other references.
 */
public class AtmosphereRenderer extends ViewRenderer {
  private static Logger sLogger = LoggerFactory.getLogger(AtmosphereRenderer.class.getName());

  // Width and height of the glow texture
  private static final int GLOW_SIZE = 250;
  private static final int GLOW_MARGIN = 1;

  private float glowInnerRadius = 0.01f;
  private float glowOuterRadius = 0.5f;

  private final double ATMOSPHERE_HEIGHT = 100000;

  // The number of segments in the glow ring.
  private static final int SLICES = 180;

  private FloatBuffer ringVertices;
  private FloatBuffer ringTexCoords;
  private IntBuffer fanIndices;
  private IntBuffer ringIndices;

  private static final TLinIdentityString STARS_KEY = new TLinIdentityString("Stars texture");
  private static final TLinIdentityString SKYBOX_KEY = new TLinIdentityString("Skybox texture");
  private static final TLinIdentityString GLOW_KEY = new TLinIdentityString("Atmosphere glow texture");

  private FloatBuffer cubeTexCoords;
  private FloatBuffer cubeVertices;

  // Model for the atmosphere view.
  private TLspViewXYZWorldTransformation3D atmosphereModel;

  // The view this renderer is drawing to.
  private ILspView view;

  private ILcdXYZWorldReference lastReference;


  // Loads an image texture for the stars on the sky.
  // Upon error the texture object will be null.
  private ImageTexture loadStarsTexture(ILspView aLightspeedView,
                                        SkyColors aSkyColors) {
    Object[] skyTextureKey = new Object[] {aSkyColors, STARS_KEY};
    ImageTexture skyTexture = (ImageTexture) aLightspeedView.getServices().getTextureCache().getCachedObject(skyTextureKey);
    if (skyTexture != null) {
      return skyTexture;
    }
    TLcdInputStreamFactory lStreamFactory = new TLcdInputStreamFactory();

    InputStream lIS = null;
    try {
      lIS = lStreamFactory.createInputStream("images/atmosphere/stars.png");

      BufferedImage lImage = ImageIO.read(lIS);
      lIS.close();
      skyTexture = new ImageTexture(lImage);
      aLightspeedView.getServices().getTextureCache().cacheObject(skyTextureKey, skyTexture);
    } catch (IOException e) {
      sLogger.error("Could not load image resources.", e);
    }
    return skyTexture;
  }

  // Loads an image cube map texture for the sky surrounding the view.
  // Upon error the texture object will be null.
  private CubeTexture loadSkyboxTexture(ILspView aLightspeedView,
                                        SkyColors aSkyColors) {
    Object[] skyTextureKey = new Object[] {aSkyColors, SKYBOX_KEY};
    CubeTexture skyTexture = (CubeTexture) aLightspeedView.getServices().getTextureCache().getCachedObject(skyTextureKey);
    if (skyTexture != null) {
      return skyTexture;
    }
    TLcdInputStreamFactory lStreamFactory = new TLcdInputStreamFactory();

    InputStream lIS = null;
    BufferedImage[] lImages = new BufferedImage[6];
    try {
      lIS = lStreamFactory.createInputStream("images/atmosphere/left.png");
      lImages[0] = ImageIO.read(lIS);
      lIS.close();

      lIS = lStreamFactory.createInputStream("images/atmosphere/right.png");
      lImages[1] = ImageIO.read(lIS);
      lIS.close();

      lIS = lStreamFactory.createInputStream("images/atmosphere/back.png");
      lImages[2] = ImageIO.read(lIS);
      lIS.close();

      lIS = lStreamFactory.createInputStream("images/atmosphere/front.png");
      lImages[3] = ImageIO.read(lIS);
      lIS.close();

      lIS = lStreamFactory.createInputStream("images/atmosphere/down.png");
      lImages[4] = ImageIO.read(lIS);
      lIS.close();

      lIS = lStreamFactory.createInputStream("images/atmosphere/up.png");
      lImages[5] = ImageIO.read(lIS);
      lIS.close();

      skyTexture = new CubeTexture(lImages);
      aLightspeedView.getServices().getTextureCache().cacheObject(skyTextureKey, skyTexture);
    } catch (IOException e) {
      sLogger.error("Could not load image resources.", e);
    }
    return skyTexture;
  }

  // Loads the ring glow texture.
  // Upon error the texture object will be null.
  private ALspTextureObject loadGlowTexture(ILspView aLightspeedView,
                                              SkyColors aSkyColors) {
    Object[] glowTextureKey = new Object[] {aSkyColors, GLOW_KEY};
    ALspTextureObject glowTexture = (ALspTextureObject) aLightspeedView.getServices().getTextureCache().getCachedObject(glowTextureKey);
    if (glowTexture != null) {
      return glowTexture;
    }
    glowTexture = createGlowTexture(aSkyColors.getSkyColor(),
                                    aSkyColors.getHorizonColor(),
                                    GLOW_SIZE,
                                    GLOW_MARGIN,
                                    glowInnerRadius,
                                    glowOuterRadius);
    aLightspeedView.getServices().getTextureCache().cacheObject(glowTextureKey, glowTexture);
    return glowTexture;
  }

  private Object lastState = null;

  /**
   * Creates a new atmosphere renderer for the given view.
   * @param aView The view to draw the atmosphere effect to.
   */
  public AtmosphereRenderer(ILspView aView) {
    view = aView;
    atmosphereModel = new TLspViewXYZWorldTransformation3D(view);
    // The ring holds one centre vertex at index 0, then SLICES inner vertices from index 1, then
    // SLICES outer vertices from index 1 + SLICES. With 180 slices that is 361 vertices, 1083
    // floats.
    ringVertices = GLFactory.getInstance().getBufferFactory().createFloatBuffer(3 * (1 + 2 * SLICES));
    ringTexCoords  = GLFactory.getInstance().getBufferFactory().createFloatBuffer(2 * (1 + 2 * SLICES));
    ringVertices.put(0f);
    ringVertices.put(0f);
    ringVertices.put(0f);
    ringTexCoords.put(0f);
    ringTexCoords.put(0f);
    for (int i = 0; i < SLICES; i++) {
      // Inner vertices sample the glow texture at s = 0 and outer vertices at s = 1. The t slot is
      // overwritten with the fade factor in drawGlowRing.
      ringTexCoords.put(2 * (1 + i), 0);
      ringTexCoords.put(2 * (1 + i)+1, 0);
      ringTexCoords.put(2 * (1 + SLICES + i), 1);
      ringTexCoords.put(2 * (1 + SLICES + i)+1, 0);
    }
    ringVertices.rewind();
    ringTexCoords.rewind();
    fanIndices = GLFactory.getInstance().getBufferFactory().createIntBuffer(SLICES + 2);
    ringIndices = GLFactory.getInstance().getBufferFactory().createIntBuffer(2 * (SLICES + 1));
    for (int i = 0; i < SLICES + 1; i++) {
      fanIndices.put(i);
    }
    // Repeats the first rim vertex so the fan closes back on itself.
    fanIndices.put(1);
    for (int i = 0; i <= SLICES; i++) {
      // The modulo closes the strip. On the last pass, i = SLICES wraps to 1 and 1 + SLICES,
      // giving 2 * (SLICES + 1) = 362 indices.
      ringIndices.put(1 + i % SLICES);
      ringIndices.put(1 + SLICES + i % SLICES);
    }
    fanIndices.rewind();
    ringIndices.rewind();
    cameraPosition = new Vector3d();
    targetVector = new Vector3d();
    horizonPoint = new Vector3d();
    outerHorizonPoint = new Vector3d();
    rotationAxis = new Vector3d();
    perpendicular = new Vector3d();
    rotation     = new AxisAngle4d();
    rotationMatrix = new Matrix4d();
    ringStart = new Vector3d();
    ringEnd   = new Vector3d();
    lastReference = view.getXYZWorldReference();
  }

  /**
   * Creates a new texture for the glow to use in the atmosphere
   */
  private ALspTextureObject createGlowTexture(Color aSkyColor, Color aHazeColor, int aSize, int aMargin, float aInner, float aOuter) {
    // The image is aSize wide and aMargin tall, so with GLOW_MARGIN = 1 the result is a
    // one-pixel-high horizontal gradient strip.
    BufferedImage lImage = new BufferedImage(aSize, aMargin, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics lGraphics = lImage.getGraphics();

    float[] horizonColor = aHazeColor.getRGBColorComponents(null);
    float[] skyColor = aSkyColor.getRGBColorComponents(null);

    for (int y = 0; y < aMargin; y++) {
      for (int x = 0; x < aSize; x++) {
        // Alpha ramps from 0 to 1 between x = aSize * aInner and x = aSize * aOuter and is clamped
        // outside that range. With 250, 0.01 and 0.5, it runs from x = 2.5 to x = 125, so x = 64
        // gives about 0.5.
        float alpha = (float) Math.max(0, Math.min((x - aSize * aInner) / (aOuter * aSize - aInner * aSize), 1));
        Color color = new Color(
            horizonColor[0] * alpha + skyColor[0] * (1 - alpha),
            horizonColor[1] * alpha + skyColor[1] * (1 - alpha),
            horizonColor[2] * alpha + skyColor[2] * (1 - alpha),
            1 - alpha);
        lGraphics.setColor(color);
        lGraphics.fillRect(x, y, 1, 1);
      }
    }
    return new ImageTexture(lImage);
  }

  @Override
  public void render(ILspView aLightspeedView,
                     ILcdGLDrawable aContext,
                     PaintStereo aStereoMode) {
    SkyColors lSkyColors = getEnabledAtmosphere(aLightspeedView);
    if (lSkyColors == null) {
      return;
    }
    ILcdGLDrawable lContext = aContext;
    ILcdGL lGL = lContext.getGL();

    TLspViewXYZWorldTransformation3D lModel =
        ((TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation()).getStereoTransformation(aStereoMode);

    // Saves the color buffer, depth buffer, enable and texture attributes
    lGL.glPushAttrib(286976);
    lGL.glDisable(2896); // GL_LIGHTING
    lGL.glDisable(2929); // GL_DEPTH_TEST
    lGL.glDisable(2912); // GL_FOG
    lGL.glTexEnvi(8960, 8704, 7681); // GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_REPLACE
    lGL.glColor3f(1, 1, 1);
    lGL.glMatrixMode(5889); // GL_PROJECTION
    lGL.glPushMatrix();
    lGL.glLoadIdentity();
    lGL.glMatrixMode(5888); // GL_MODELVIEW
    lGL.glPushMatrix();
    lGL.glLoadIdentity();
    // The atmosphere model is rebuilt only when the view handle changes, which avoids copying the
    // transformation on every frame.
    if (!lModel.getIdentifier().equals(lastState)) {
      atmosphereModel = lModel.clone();
      atmosphereModel.setAdjustDepthRange(false);
      // Near and far are fixed so that the star cube, with half-edge ATMOSPHERE_HEIGHT / 2, always
      // falls inside the frustum.
      atmosphereModel.setNear(1000);
      atmosphereModel.setFar(ATMOSPHERE_HEIGHT);
    }
    atmosphereModel.attachView(lContext);

    // Apply clip information when the 3D view is clipped
    if (lModel.getClip() != null) {
      ClipHelper.applyClip(aContext, atmosphereModel.getProjectionMatrix(), lModel.getClip(), lModel.getWidth(), lModel.getHeight());
    }

    if (aLightspeedView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      // The ring vertices depend only on the eye position, so they are recomputed on the same
      // handle change as the atmosphere model.
      if (!lModel.getIdentifier().equals(lastState)) {
        updateRingVertices(lModel);
      }
      drawStars(lContext, lGL, atmosphereModel.getEyePoint(), (float) ATMOSPHERE_HEIGHT / 2, lSkyColors);
      lGL.glEnable(3042); // GL_BLEND
      lGL.glBlendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
      double fadeFactor = getFadeFactor(lModel);
      if (fadeFactor > 0) {
        drawHazeOverlay((ILcdGLDrawable) aContext, lGL, fadeFactor, lModel, lSkyColors);
      }
      // Switches back to the real view transformation so that the ring, which is built in world
      // coordinates, lines up with the globe.
      lModel.attachView(aContext);
      // Uses premultiplied-style blending for the glow. The colour is not scaled by source alpha
      // here, unlike the haze pass.
      lGL.glBlendFunc(1, 771); // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
      drawGlowRing(lModel, aContext, lSkyColors);
      lGL.glMatrixMode(5889);
      lGL.glPopMatrix();
      lGL.glMatrixMode(5888);
      lGL.glPopMatrix();
    } else {
      drawSkybox(lContext, lGL, atmosphereModel.getEyePoint(), (float) ATMOSPHERE_HEIGHT / 2, lSkyColors);
      lGL.glMatrixMode(5889);
      lGL.glPopMatrix();
      lGL.glMatrixMode(5888);
      lGL.glPopMatrix();
    }

    lGL.glPopAttrib();

    // Both values are stored after drawing, so the comparisons above see the state of the previous
    // frame.
    lastReference = aLightspeedView.getXYZWorldReference();
    lastState = lModel.getIdentifier();
  }

  /**
   * Calculates the opacity of the atmosphere glow and background haze based on the view's distance to the planet.
   */
  private double getFadeFactor(TLspViewXYZWorldTransformation3D aModel) {
    // Interpolate linearly between alpha=0 and alpha=1 between these altitudes
    double startAlpha = (double) ATMOSPHERE_HEIGHT / 2;
    double endAlpha = ATMOSPHERE_HEIGHT;

    double altitude = getAltitude(aModel);
    // This gives 1 at or below 50 km altitude and 0 at or above 100 km. For example, at 75 km the
    // result is 0.5.
    return 1 - Math.min(Math.max((altitude - startAlpha) / (endAlpha - startAlpha), 0), 1);
  }

  /**
   * Calculates the current altitude of the view above the globe.
   */
  private double getAltitude(TLspViewXYZWorldTransformation3D aModel) {
    Ellipsoid lEllipsoid = ((ILcdGeocentricReference) view.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
    // Altitude is measured against a sphere with the smaller semi-axis, so it never reads lower
    // than the true height above the ellipsoid.
    double lMinorAxis = Math.min(lEllipsoid.getA(), lEllipsoid.getB());
    ILcdPoint lEye = aModel.getEyePoint();
    double lDistanceFromCore = Math.sqrt(lEye.getX() * lEye.getX() +
                                         lEye.getY() * lEye.getY() +
                                         lEye.getZ() * lEye.getZ());
    return lDistanceFromCore - lMinorAxis;
  }

  /**
   * Returns the sky colors object for the first high altitude weather effect on the view
   * or <code>null</code> if none is found or it is disabled.
   * @param aView The view to find the atmosphere for.
   * @return The first enabled sky colors object.
   */
  private SkyColors getEnabledAtmosphere(ILspView aView) {
    // Only 3D views get an atmosphere. The check uses the renderer's own view, not the view passed
    // in.
    if (view.getViewType() != ViewType.VIEW_3D) {
      return null;
    }
    Collection<SkyColors> lAtmospheres = aView.getServices().getGraphicsEffects().getEffectsOfType(SkyColors.class);
    if (lAtmospheres.isEmpty()) {
      return null;
    } else {
      // Only the first SkyColors effect is used, and any further ones are ignored.
      SkyColors lSkyColors = lAtmospheres.iterator().next();
      if (!lSkyColors.isEnabled()) {
        return null;
      }
      return lSkyColors;
    }
  }

  /**
   * Draws stars around the given position.
   * @param aContext The context to draw with.
   * @param aGL Shortcut to <code>aContext.getGL()</code>
   * @param aCamera The camera's position (not necessarily the view's center point!)
   * @param aRadius Half the edge length of the cube that will be created around the camera.
   */
  private void drawStars(ILcdGLDrawable aContext, ILcdGL aGL, ILcdPoint aCamera, float aRadius, SkyColors aSkyColors) {
    // Draw a sky box around the user's view

    aGL.glTranslated(aCamera.getX(), aCamera.getY(), aCamera.getZ());
    ImageTexture skyTexture = loadStarsTexture(view, aSkyColors);
    if (skyTexture != null) {
      skyTexture.bind(aContext);
    }
    aGL.glTexParameteri(3553, 10242, 33071); // GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE
    aGL.glTexParameteri(3553, 10243, 33071); // GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE

    // The textured cube is rebuilt after a non-geocentric frame because drawSkybox refills the
    // shared cube buffers with 3-component texture coordinates.
    if (!(lastReference instanceof ILcdGeocentricReference) || cubeTexCoords == null || cubeVertices == null) {
      buildSkyboxCubeFaces(aRadius);
    }
    cubeVertices.rewind();
    cubeTexCoords.rewind();

    aGL.glEnable(3553); // GL_TEXTURE_2D
    aGL.glEnableClientState(32884); // GL_VERTEX_ARRAY
    aGL.glEnableClientState(32888); // GL_TEXTURE_COORD_ARRAY
    aGL.glVertexPointer(3, 5126, 0, cubeVertices); // GL_FLOAT
    aGL.glTexCoordPointer(2, 5126, 0, cubeTexCoords);
    // 6 faces with 4 vertices each gives 24 vertices.
    aGL.glDrawArrays(7, 0, 24); // GL_QUADS
    aGL.glDisableClientState(32884);
    aGL.glDisableClientState(32888);
    aGL.glDisable(3553);
    if (skyTexture != null) {
      skyTexture.unbind(aContext);
    }
  }

  private void drawSkybox(ILcdGLDrawable aContext, ILcdGL aGL,
                          ILcdPoint aCamera, float aRadius, SkyColors aColors) {
    // Draw a sky box around the user's view
    aGL.glTranslated(aCamera.getX(), aCamera.getY(), aCamera.getZ());
    // compensate for the different axis orientation of the view vs. the cube map texture
    aGL.glRotated(90, 1, 0, 0);
    // The Z mirror, combined with the 90° X rotation, maps the view axes onto the cube map's axis
    // convention.
    aGL.glScaled(1, 1, -1);
    CubeTexture skyTexture = loadSkyboxTexture(view, aColors);
    if (skyTexture != null) {
      skyTexture.bind(aContext);
    }
    aGL.glTexParameteri(34067, 10242, 33071); // GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE
    aGL.glTexParameteri(34067, 10243, 33071); // GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE
    aGL.glTexParameteri(34067, 32882, 33071); // GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_R, GL_CLAMP_TO_EDGE
    aGL.glTexParameteri(34067, 10240, 9728); // GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MAG_FILTER, GL_NEAREST
    aGL.glTexParameteri(34067, 10241, 9728); // GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MIN_FILTER, GL_NEAREST

    // The skybox faces are rebuilt after a geocentric frame because drawStars fills the same
    // buffers with 2-component coordinates.
    if (lastReference instanceof ILcdGeocentricReference || cubeTexCoords == null || cubeVertices == null) {
      buildSkyboxFaces(aRadius);
    }
    cubeVertices.rewind();
    cubeTexCoords.rewind();

    aGL.glEnable(34067); // GL_TEXTURE_CUBE_MAP
    aGL.glEnableClientState(32884); // GL_VERTEX_ARRAY
    aGL.glEnableClientState(32888); // GL_TEXTURE_COORD_ARRAY
    aGL.glVertexPointer(3, 5126, 0, cubeVertices); // GL_FLOAT
    // Cube map lookups use a 3-component direction, which is the corner direction stored by
    // putCubeVertex.
    aGL.glTexCoordPointer(3, 5126, 0, cubeTexCoords);
    aGL.glDrawArrays(7, 0, 24); // GL_QUADS
    aGL.glDisableClientState(32884);
    aGL.glDisableClientState(32888);
    aGL.glDisable(34067);

    skyTexture = loadSkyboxTexture(view, aColors);
    if (skyTexture != null) {
      skyTexture.unbind(aContext);
    }
  }

  /**
   * Builds the faces of a textured cube around the camera.
   * @param aRadius half the length of the size of the cube.
   */
  private void buildSkyboxCubeFaces(float aRadius) {
    // Sized for 24 vertices: 2 texture floats and 3 position floats each.
    cubeTexCoords = GLFactory.getInstance().getBufferFactory().createFloatBuffer(2 * 6 * 4);
    cubeVertices = GLFactory.getInstance().getBufferFactory().createFloatBuffer(3 * 6 * 4);

    // +y
    putTexturedVertex(1, 0, aRadius, aRadius, -aRadius);
    putTexturedVertex(1, 1, aRadius, aRadius, aRadius);
    putTexturedVertex(0, 1, -aRadius, aRadius, aRadius);
    putTexturedVertex(0, 0, -aRadius, aRadius, -aRadius);

    // -y
    putTexturedVertex(1, 0, -aRadius, -aRadius, -aRadius);
    putTexturedVertex(1, 1, -aRadius, -aRadius, aRadius);
    putTexturedVertex(0, 1, aRadius, -aRadius, aRadius);
    putTexturedVertex(0, 0, aRadius, -aRadius, -aRadius);

    // +z
    putTexturedVertex(1, 0, -aRadius, aRadius, aRadius);
    putTexturedVertex(1, 1, -aRadius, -aRadius, aRadius);
    putTexturedVertex(0, 1, aRadius, -aRadius, aRadius);
    putTexturedVertex(0, 0, aRadius, aRadius, aRadius);

    // -x
    putTexturedVertex(1, 0, -aRadius, aRadius, -aRadius);
    putTexturedVertex(1, 1, -aRadius, aRadius, aRadius);
    putTexturedVertex(0, 1, -aRadius, -aRadius, aRadius);
    putTexturedVertex(0, 0, -aRadius, -aRadius, -aRadius);

    // +x
    putTexturedVertex(1, 0, aRadius, -aRadius, -aRadius);
    putTexturedVertex(1, 1, aRadius, -aRadius, aRadius);
    putTexturedVertex(0, 1, aRadius, aRadius, aRadius);
    putTexturedVertex(0, 0, aRadius, aRadius, -aRadius);

    // -z
    putTexturedVertex(1, 0, aRadius, aRadius, -aRadius);
    putTexturedVertex(1, 1, -aRadius, aRadius, -aRadius);
    putTexturedVertex(0, 1, -aRadius, -aRadius, -aRadius);
    putTexturedVertex(0, 0, aRadius, -aRadius, -aRadius);
  }

  /**
   * Builds the faces of a cube as texture coordinate / vertex position pairs
   * @param aRadius half the length of the size of the cube.
   */
  private void buildSkyboxFaces(float aRadius) {
    cubeTexCoords = GLFactory.getInstance().getBufferFactory().createFloatBuffer(3 * 6 * 4);
    cubeVertices = GLFactory.getInstance().getBufferFactory().createFloatBuffer(3 * 6 * 4);

    // +y
    putCubeVertex(aRadius, aRadius, -aRadius);
    putCubeVertex(aRadius, aRadius, aRadius);
    putCubeVertex(-aRadius, aRadius, aRadius);
    putCubeVertex(-aRadius, aRadius, -aRadius);
    // -y
    putCubeVertex(-aRadius, -aRadius, -aRadius);
    putCubeVertex(-aRadius, -aRadius, aRadius);
    putCubeVertex(aRadius, -aRadius, aRadius);
    putCubeVertex(aRadius, -aRadius, -aRadius);
    // +z
    putCubeVertex(-aRadius, aRadius, aRadius);
    putCubeVertex(-aRadius, -aRadius, aRadius);
    putCubeVertex(aRadius, -aRadius, aRadius);
    putCubeVertex(aRadius, aRadius, aRadius);
    // -x
    putCubeVertex(-aRadius, aRadius, -aRadius);
    putCubeVertex(-aRadius, aRadius, aRadius);
    putCubeVertex(-aRadius, -aRadius, aRadius);
    putCubeVertex(-aRadius, -aRadius, -aRadius);
    // +x
    putCubeVertex(aRadius, -aRadius, -aRadius);
    putCubeVertex(aRadius, -aRadius, aRadius);
    putCubeVertex(aRadius, aRadius, aRadius);
    putCubeVertex(aRadius, aRadius, -aRadius);
    // -z
    putCubeVertex(aRadius, aRadius, -aRadius);
    putCubeVertex(-aRadius, aRadius, -aRadius);
    putCubeVertex(-aRadius, -aRadius, -aRadius);
    putCubeVertex(aRadius, -aRadius, -aRadius);
  }

  private void putTexturedVertex(float aTexX, float aTexY,
                                 float aVertX, float aVertY, float aVertZ) {
    cubeTexCoords.put(aTexX);
    cubeTexCoords.put(aTexY);
    cubeVertices.put(aVertX);
    cubeVertices.put(aVertY);
    cubeVertices.put(aVertZ);
  }

  private void putCubeVertex(float aVertX, float aVertY, float aVertZ) {
    // This stores the sign of each coordinate (±1), so every corner's texture coordinate is the
    // unit-cube direction. A zero coordinate would give NaN, but the cube corners are never zero
    // for a positive radius.
    cubeTexCoords.put(aVertX / Math.abs(aVertX));
    cubeTexCoords.put(aVertY / Math.abs(aVertY));
    cubeTexCoords.put(aVertZ / Math.abs(aVertZ));
    cubeVertices.put(aVertX);
    cubeVertices.put(aVertY);
    cubeVertices.put(aVertZ);
  }

  private void drawHazeOverlay(ILcdGLDrawable aContext,
                               ILcdGL aGL,
                               double aHaze,
                               TLspViewXYZWorldTransformation3D aModel,
                               SkyColors aSkyColors) {
    aGL.glMatrixMode(5889); // GL_PROJECTION
    aGL.glPushMatrix();
    aGL.glLoadIdentity();
    aGL.glMatrixMode(5888); // GL_MODELVIEW
    aGL.glPushMatrix();
    aGL.glLoadIdentity();
    Rectangle2D lClipRectangle = aModel.getClip();
    if (lClipRectangle != null) {
      // Maps the full-screen quad into the clipped sub-viewport, matching what ClipHelper does to
      // the atmosphere projection.
      double lScaleX = aModel.getWidth() / lClipRectangle.getWidth();
      double lScaleY = aModel.getHeight() / lClipRectangle.getHeight();
      double lTranslateX = -(-lScaleX + 2 * (lClipRectangle.getX() / lClipRectangle.getWidth()) + 1);
      double lTranslateY = -lScaleY + 2 * (lClipRectangle.getY() / lClipRectangle.getHeight()) + 1;
      ILcdGL lGL = (ILcdGL) aContext.getGL();
      lGL.glMatrixMode(5889);
      lGL.glLoadIdentity();
      lGL.glTranslated(lTranslateX, lTranslateY, 0);
      lGL.glScaled(lScaleX, lScaleY, 1);
      lGL.glMatrixMode(5888);
    }
    aGL.glEnable(2929); // GL_DEPTH_TEST
    // LEQUAL, with the quad at z = -1, which is the near plane in NDC, lets the haze cover every
    // fragment that already passes the depth test, while depth writes stay off.
    aGL.glDepthFunc(513); // GL_LEQUAL
    aGL.glDepthMask(false);
    // The haze uses the sky colour, not the horizon colour, despite the variable name. Its alpha
    // is the fade factor.
    Color lHorizonColor = aSkyColors.getSkyColor();
    float[] lColorArray = new float[4];
    lHorizonColor.getComponents(lColorArray);
    aGL.glColor4f(lColorArray[0], lColorArray[1], lColorArray[2], (float) aHaze);
    aGL.glBegin(7); // GL_QUADS
    aGL.glVertex3f(-1, -1, -1);
    aGL.glVertex3f(1, -1, -1);
    aGL.glVertex3f(1, 1, -1);
    aGL.glVertex3f(-1, 1, -1);
    aGL.glEnd();
    aGL.glDisable(2929);
    aGL.glMatrixMode(5889);
    aGL.glPopMatrix();
    aGL.glMatrixMode(5888);
    aGL.glPopMatrix();
  }

  /**
   * Draws the circular glow around the horizon, faded according to the view's altitude.
   */
  private void drawGlowRing(TLspViewXYZWorldTransformation3D aModel, ILcdGLDrawable aContext, SkyColors aSkyColors) {
    ILcdGL lGL = aContext.getGL();
    float fadeFactor = (float) getFadeFactor(aModel);
    if (fadeFactor > 0) {
      for (int i = 0; i < SLICES; i++) {
        // Writes the fade factor into the texture t coordinate of every ring vertex. When
        // fadeFactor is 0, the previous values are kept.
        ringTexCoords.put(2 * (1+i)+1, fadeFactor);
        ringTexCoords.put(2 * (1+SLICES+i)+1, fadeFactor);
      }
    }
    ringVertices.rewind();
    ringTexCoords.rewind();
    fanIndices.rewind();
    ringIndices.rewind();
    lGL.glEnable(3553); // GL_TEXTURE_2D
    // MODULATE multiplies the glow texel by the white colour, so the texture's own alpha drives
    // the blend.
    lGL.glTexEnvf(8960, 8704, 8448f); // GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE
    lGL.glColor4f(1, 1, 1, 1);
    ALspTextureObject glowTexture = loadGlowTexture(view, aSkyColors);
    if (glowTexture != null) {
      glowTexture.bind(aContext);
    }
    lGL.glEnableClientState(32884); // GL_VERTEX_ARRAY
    lGL.glEnableClientState(32888); // GL_TEXTURE_COORD_ARRAY
    lGL.glVertexPointer(3, 5126, 0, ringVertices); // GL_FLOAT
    lGL.glTexCoordPointer(2, 5126, 0, ringTexCoords);
    // Only the ring strip is drawn. fanIndices is built but not drawn here.
    lGL.glDrawElements(5, 2 * (SLICES + 1), 5125, ringIndices); // GL_TRIANGLE_STRIP, GL_UNSIGNED_INT
    lGL.glDisableClientState(32884);
    lGL.glDisableClientState(32888);
    if (glowTexture != null) {
      glowTexture.unbind(aContext);
    }
    lGL.glDisable(3553);
  }

  /**
   * Scratch vectors allocated once in the constructor, so they are reused for every ring update
   * instead of allocating per frame.
   */
  private Vector3d cameraPosition;
  private Vector3d targetVector;
  private Vector3d horizonPoint;
  private Vector3d outerHorizonPoint;
  private Vector3d rotationAxis;
  private Vector3d perpendicular;
  private AxisAngle4d rotation;
  private Matrix4d rotationMatrix;
  private Vector3d ringStart;
  private Vector3d ringEnd;

  /**
   * Updates the atmosphere glow ring vertices given the view transformation.
   * @param aModel The view model to update.
   */
  private void updateRingVertices(TLspViewXYZWorldTransformation3D aModel) {
    updateRotation(aModel);
    ringStart.set(horizonPoint);
    ringEnd.set(outerHorizonPoint);
    // The ring is built by rotating one inner point and one outer point step by step around the
    // camera axis. With SLICES = 180 and a 2° step, this sweeps 360°.
    for (int i = 0; i < SLICES; i++) {
      ringVertices.put(3 * (1+i)+0, (float) ringStart.x);
      ringVertices.put(3 * (1+i)+1, (float) ringStart.y);
      ringVertices.put(3 * (1+i)+2, (float) ringStart.z);
      ringVertices.put(3 * (1+SLICES+i)+0, (float) ringEnd.x);
      ringVertices.put(3 * (1+SLICES+i)+1, (float) ringEnd.y);
      ringVertices.put(3 * (1+SLICES+i)+2, (float) ringEnd.z);
      rotationMatrix.transform(ringStart);
      rotationMatrix.transform(ringEnd);
    }
  }

  /**
   * Computes the necessary information for rotating the atmosphere glow according to the view parameters.
   * @param aModel The view transformation to take information from.
   */
  private void updateRotation(TLspViewXYZWorldTransformation3D aModel) {
    Ellipsoid lEllipsoid = ((ILcdGeocentricReference) view.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
    double lMinorAxis = Math.min(lEllipsoid.getA(), lEllipsoid.getB());

    ILcdPoint lEye = aModel.getEyePoint();
    ILcdPoint lCenter = aModel.getReferencePoint();

    // The vector from the earth's center to the eye
    cameraPosition.set(lEye.getX(), lEye.getY(), lEye.getZ());
    // The vector from the eye to the center
    targetVector.set(lCenter.getX(), lCenter.getY(), lCenter.getZ());
    targetVector.sub(cameraPosition);

    // Copy the camera position to horizon
    horizonPoint.set(cameraPosition);
    // Negate to make it point towards the earth's center
    horizonPoint.negate();
    double R = lMinorAxis;                      // Minor axis of ellipsoid
    double H = horizonPoint.length();                  // Distance to the ellipsoid core
    // Tangent length from the eye to the sphere of radius R. This yields NaN when the eye is below
    // R (H < R).
    double L = Math.sqrt(H*H - R*R);            // Distance along camera to horizon
    double b = R * Math.sqrt(1 + R * R / (L * L));

    computePerpendicular(horizonPoint, perpendicular);
    perpendicular.normalize();
    perpendicular.scale(b);
    // Add a vector perpendicular to the direction of the earth's center
    horizonPoint.add(perpendicular);
    horizonPoint.normalize();
    horizonPoint.scale(L);
    horizonPoint.add(cameraPosition);
    // Only the direction from the centre is kept, and it is then projected onto radius R for the
    // inner ring and R + ATMOSPHERE_HEIGHT for the outer ring.
    horizonPoint.normalize();
    outerHorizonPoint.set(horizonPoint);
    horizonPoint.scale(R);
    outerHorizonPoint.scale(R + ATMOSPHERE_HEIGHT);

    rotationAxis.set(cameraPosition);
    // Rotation by 2° about the camera axis. This step must equal 360 / SLICES for the ring to
    // close.
    rotation.set(rotationAxis, Math.toRadians(2));
    rotationMatrix.set(rotation);
  }

  /**
   * Computes an arbitrary vector perpendicular to the input
   */
  private void computePerpendicular(Vector3d aIn, Vector3d aOut) {
    double x = Math.abs(aIn.x);
    double y = Math.abs(aIn.y);
    double z = Math.abs(aIn.z);
    // Zeroing the smallest component and swapping the other two with a sign flip gives a vector
    // whose dot product with the input is 0. It is nonzero for any nonzero input.
    if (x <= y && x <= z) {
      // swap y and z, zero x
      aOut.set(0, -aIn.z, aIn.y);
    } else if (y <= x && y <= z) {
      // swap x and z, zero y
      aOut.set(-aIn.z, 0, aIn.x);
    } else {
      // swap x and y, zero z
      aOut.set(-aIn.y, aIn.x, 0);
    }
  }
}
