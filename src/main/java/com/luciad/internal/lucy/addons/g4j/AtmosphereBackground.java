package com.luciad.internal.lucy.addons.g4j;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCamera;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLFloatBuffer;
import com.luciad.view.opengl.style.TLcdGLTextureObject;

import java.awt.Color;
import java.awt.Image;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * View adapter that renders the sky behind a geocentric GL view.
 *
 * It supports eye point positions ranging from on the surface of the Earth to high in space.
 * As a function of eye elevation, the sky consists of three features:
 *
 * <ul>
 *   <li>The background box, textured with a starry background image.
 *     This is always drawn around the eye point.
 *     The default background image is {@link #DEFAULT_BACKGROUND_IMAGE}.
 *   <li>The extended atmosphere layer, a quad that fills the entire view.
 *     It fades out as the eye rises between the inner and outer atmosphere altitudes.
 *   <li>The atmosphere dome, a ring covering the area between the Earth horizon with respect
 *     to the eye and the outer end of the atmosphere. In this dome, colors are interpolated
 *     as a function of altitude.
 * </ul>
 */
public class AtmosphereBackground extends ALcdGLViewAdapter {

  /**
   * Default atmosphere color
   */
  private static final float[] DEFAULT_ATMOSPHERE_COLOR = new float[]{0.6f, 0.8f, 1.0f};

  /**
   * Default altitude of the inner atmosphere rim, where the atmosphere color is fully opaque
   */
  private final double DEFAULT_THICKNESS_INNER = 20000;

  /**
   * Default altitude of the outer atmosphere rim
   */
  private final double DEFAULT_THICKNESS_OUTER = 200000;

  /**
   * Number of segments in each dome ring. Each step turns 360 / 180 = 2 degrees. The buffer sizes
   * and both index arrays are derived from it.
   */
  private static final int SLICE_COUNT = 180;

  /**
   * Default path of the background star image
   */
  private static final String DEFAULT_BACKGROUND_IMAGE = "background/geocentric/stars.png";

  /**
   * RGB in the range 0 to 1; only the first three entries are read.
   */
  private float[] atmosphereColor;
  private double thicknessInner, thicknessOuter;


  /**
   * Vertex 0 is the origin, vertices 1..SLICE_COUNT form the inner rim and
   * SLICE_COUNT+1..2*SLICE_COUNT the outer rim. That is 361 vertices, with 3 floats each in
   * vertexBuffer and 4 in colorBuffer.
   */
  private ILcdGLFloatBuffer vertexBuffer;
  private ILcdGLFloatBuffer colorBuffer;
  private int[] innerIndices, outerIndices;

  /**
   * Scratch values, allocated once in initialize and overwritten by every drawAtmosphereDome call.
   */
  private Vector3d eyeDirection;
  private Vector3d viewDirection;
  private Vector3d orthogonalDirection;
  private Vector3d horizonDirection;
  private Vector3d outerPoint;
  private Vector3d rotationAxis;
  private AxisAngle4d rotation;
  private Matrix4d rotationMatrix;
  private Vector3d innerRim;
  private Vector3d outerRim;

  private TLcdGLTextureObject backgroundTexture;
  /**
   * A separate camera lets the star box use its own near and far planes without changing the view
   * camera.
   */
  private TLcdGLCamera skyCamera = new TLcdGLCamera();

  /**
   * Constructs an atmosphere background with the default settings.
   */
  public AtmosphereBackground() {
    this.initialize(DEFAULT_ATMOSPHERE_COLOR, DEFAULT_THICKNESS_INNER, DEFAULT_THICKNESS_OUTER, DEFAULT_BACKGROUND_IMAGE);
  }

  public AtmosphereBackground(ALcyProperties aProperties) {
    Color color = aProperties.getColor("TLcyGLMapAddOn.atmosphere.atmosphereColor", null);
    // The alpha of the configured color is ignored. For example, Color(153, 204, 255) becomes
    // {0.6, 0.8, 1.0}, the same as the default.
    float[] atmosphereColor = (color == null) ? AtmosphereBackground.DEFAULT_ATMOSPHERE_COLOR : new float[]{color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f};

    double thicknessInner = aProperties.getDouble("TLcyGLMapAddOn.atmosphere.atmosphereThicknessInner", DEFAULT_THICKNESS_INNER);
    double thicknessOuter = aProperties.getDouble("TLcyGLMapAddOn.atmosphere.atmosphereThicknessOuter", DEFAULT_THICKNESS_OUTER);
    String backgroundImage = aProperties.getString("TLcyGLMapAddOn.atmosphere.backgroundImage", DEFAULT_BACKGROUND_IMAGE);

    this.initialize(atmosphereColor, thicknessInner, thicknessOuter, backgroundImage);
  }

  private void initialize(float[] aAtmosphereColor, double aThicknessInner, double aThicknessOuter, String aImagePath) {
    // Stores the array itself, so instances built with the default color share one array; nothing
    // here writes to it.
    this.atmosphereColor = aAtmosphereColor;
    this.thicknessInner = aThicknessInner;
    this.thicknessOuter = aThicknessOuter;

    // Init vertex buffer
    vertexBuffer = ALcdGLBinding.getInstance().getBufferFactory().allocateFloatBuffer(3 + 3 * 2 * SLICE_COUNT);
    colorBuffer = ALcdGLBinding.getInstance().getBufferFactory().allocateFloatBuffer(4 + 4 * 2 * SLICE_COUNT);
    // The relative put fills the first three floats of vertex 0. The per-slice writes below use
    // absolute indices and leave the position alone until the rewind.
    colorBuffer.put(aAtmosphereColor);
    // Vertex 0 stays at the origin, the geocentric Earth center, and is the hub of the inner fan.
    // The rim vertices are written on every frame.
    vertexBuffer.put(0.0f);
    vertexBuffer.put(0.0f);
    vertexBuffer.put(0.0f);
    for (int i = 0; i < SLICE_COUNT; i++) {
      int iv = 1 + i;
      // Inner rim vertices are opaque and outer rim vertices fully transparent, so the strip
      // between them fades out from thicknessInner to thicknessOuter.
      colorBuffer.put(iv * 4, aAtmosphereColor[0]);
      colorBuffer.put(iv * 4 + 1, aAtmosphereColor[1]);
      colorBuffer.put(iv * 4 + 2, aAtmosphereColor[2]);
      colorBuffer.put(iv * 4 + 3, 1.0f);

      iv = SLICE_COUNT + 1 + i;
      colorBuffer.put(iv * 4, aAtmosphereColor[0]);
      colorBuffer.put(iv * 4 + 1, aAtmosphereColor[1]);
      colorBuffer.put(iv * 4 + 2, aAtmosphereColor[2]);
      colorBuffer.put(iv * 4 + 3, 0.0f);
    }
    // Resets the position moved by the relative puts above.
    colorBuffer.rewind();
    vertexBuffer.rewind();

    // Init index buffers
    innerIndices = new int[SLICE_COUNT + 2];
    // Indices 0 to SLICE_COUNT: the hub followed by every inner rim vertex.
    for (int i = 0; i < SLICE_COUNT + 1; i++) {
      innerIndices[i] = i;
    }
    // Repeating vertex 1 closes the fan. The array length, 182, must match the count passed to
    // glDrawElements.
    innerIndices[SLICE_COUNT + 1] = 1;

    // Pairs inner vertex 1+i with outer vertex SLICE_COUNT+1+i. The modulo wraps i = 180 back to 1
    // and 181, which closes the strip. The length is 362.
    outerIndices = new int[SLICE_COUNT * 2 + 2];
    for (int i = 0; i <= SLICE_COUNT; i++) {
      outerIndices[i * 2] = 1 + i % SLICE_COUNT;
      outerIndices[i * 2 + 1] = SLICE_COUNT + 1 + i % SLICE_COUNT;
    }

    // Init vectors
    eyeDirection = new Vector3d();
    viewDirection = new Vector3d();
    orthogonalDirection = new Vector3d();
    horizonDirection = new Vector3d();
    outerPoint = new Vector3d();
    rotationAxis = new Vector3d();
    rotation = new AxisAngle4d();
    rotationMatrix = new Matrix4d();
    innerRim = new Vector3d();
    outerRim = new Vector3d();

    // Create texture object
    Image image = TLcdImageIcon.getImage(aImagePath);
    backgroundTexture = new TLcdGLTextureObject();
    backgroundTexture.setTexture(image);
  }

  /**
   * Draws the sky before the view's objects, with depth testing off, so anything drawn afterwards
   * covers it. Requires a geocentric world reference, or the cast below fails. The order is star
   * box, then full-screen quad, then the dome once the view's matrices are restored.
   */
  @Override
  public void preObjectRender(TLcdGLViewEvent aViewEvent) {
    ILcdGLView view = aViewEvent.getView();
    ILcdGL gl = view.getGLDrawable().getGL();
    ILcdGLCamera camera = view.getCamera();
    ILcdEllipsoid ell = ((ILcdGeocentricReference) view.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();

    // Preserve current OpenGL state
    gl.glPushAttrib(1048575);                 // GL_ALL_ATTRIB_BITS
    // Also saves the client array state that drawAtmosphereDome enables; it is restored at the
    // end.
    gl.glPushClientAttrib(1048575);

    gl.glDisable(2896);                       // GL_LIGHTING
    gl.glEnable(3042);                        // GL_BLEND
    gl.glBlendFunc(770, 771);                 // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
    gl.glDisable(2929);                       // GL_DEPTH_TEST: the sky needs no depth testing or depth writes
    gl.glDisable(2912);                       // GL_FOG
    gl.glTexEnvi(8960, 8704, 7681);           // GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_REPLACE
    gl.glColor3f(1f, 1f, 1f);

    // Load new matrices
    gl.glMatrixMode(5889);                    // GL_PROJECTION
    // Both matrices are pushed so the view's own projection and modelview can be popped back
    // before the dome, which is placed in world coordinates.
    gl.glPushMatrix();
    gl.glLoadIdentity();

    gl.glMatrixMode(5888);                    // GL_MODELVIEW
    gl.glPushMatrix();
    gl.glLoadIdentity();

    // ============================
    // Render background star box
    // ============================
    // Set the view frustum to render faraway geometry
    gl.glEnable(3553);                        // GL_TEXTURE_2D
    skyCamera.setFov(camera.getFov());
    skyCamera.setWidth(view.getWidth());
    skyCamera.setHeight(view.getHeight());
    // Box faces lie 50000 from the eye and its corners about 86600 away (50000 * sqrt(3)). Near
    // 1e3 and far 1e5 keep the whole box inside the frustum.
    skyCamera.setNear(1e3);
    skyCamera.setFar(1e5);
    skyCamera.setEyePoint(view.getCamera().getEyePoint());
    skyCamera.setReferencePoint(view.getCamera().getReferencePoint());
    skyCamera.setUpVector(view.getCamera().getUpVector());
    skyCamera.applyCamera(view.getGLDrawable());

    // Draw the background box
    drawBackgroundBox(view.getGLDrawable(), gl, skyCamera.getEyePoint(), 50000.0f);
    // Only the star box is textured; the quad and the dome use plain colors.
    gl.glDisable(3553);

    // =======================
    // Render atmosphere quad
    // =======================
    double radius = Math.max(ell.getA(), ell.getB());
    ILcdPoint eye = camera.getEyePoint();
    double x = eye.getX(), y = eye.getY(), z = eye.getZ();
    // This is the height above a sphere with the larger semi-axis, not above the ellipsoid. It
    // therefore reads low away from the equator.
    double alt = Math.sqrt(x * x + y * y + z * z) - radius;

    // The quad fades out as the eye altitude goes from rmin to rmax; above rmax no quad is drawn
    double rmin = (thicknessInner + thicknessOuter) / 2;
    double rmax = thicknessOuter;
    // With the defaults, rmin = 110000 and rmax = 200000. At alt 155000, alpha = 1 - 45000 / 90000
    // = 0.5. Below rmin alpha is 1, and above rmax it is 0. If both thicknesses are equal, the
    // division is by zero and the quad switches off at that altitude instead of fading.
    double alpha = 1. - Math.min(Math.max((alt - rmin) / (rmax - rmin), 0.), 1.);
    // Also false for NaN, so no quad is drawn then.
    if (alpha > 0) {
      drawScreenQuad(gl, alpha);
    }

    // =======================
    // Render atmosphere dome
    // =======================
    gl.glMatrixMode(5889);
    gl.glPopMatrix();

    gl.glMatrixMode(5888);
    gl.glPopMatrix();

    drawAtmosphereDome(camera, gl, radius);

    // Restore the previous OpenGL state
    gl.glPopAttrib();
    gl.glPopClientAttrib();
  }

  /**
   * Works in the modelview set up by the sky camera. Translating to the eye keeps the box centered
   * on it, so only the view orientation changes what is seen. Every face shows the whole image.
   */
  private void drawBackgroundBox(ILcdGLDrawable aGlDrawable, ILcdGL aGL, ILcdPoint aEyePoint, final float aBoxSize) {
    // Center the box on aEyePoint
    aGL.glTranslated(aEyePoint.getX(), aEyePoint.getY(), aEyePoint.getZ());

    // Set background texture
    backgroundTexture.bind(aGlDrawable);
    // Clamping keeps filtering from sampling the opposite image edge along face borders.
    aGL.glTexParameteri(3553, 10242, 33071);  // GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE
    aGL.glTexParameteri(3553, 10243, 33071);  // GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE

    aGL.glBegin(7);                           // GL_QUADS
    // Positive Y
    aGL.glTexCoord2f(1.0f, 0.0f);
    aGL.glVertex3f(aBoxSize, aBoxSize, -aBoxSize);
    aGL.glTexCoord2f(1.0f, 1.0f);
    aGL.glVertex3f(aBoxSize, aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 1.0f);
    aGL.glVertex3f(-aBoxSize, aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 0.0f);
    aGL.glVertex3f(-aBoxSize, aBoxSize, -aBoxSize);
    // Negative Y
    aGL.glTexCoord2f(1.0f, 0.0f);
    aGL.glVertex3f(-aBoxSize, -aBoxSize, -aBoxSize);
    aGL.glTexCoord2f(1.0f, 1.0f);
    aGL.glVertex3f(-aBoxSize, -aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 1.0f);
    aGL.glVertex3f(aBoxSize, -aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 0.0f);
    aGL.glVertex3f(aBoxSize, -aBoxSize, -aBoxSize);
    // Positive Z
    aGL.glTexCoord2f(1.0f, 0.0f);
    aGL.glVertex3f(-aBoxSize, aBoxSize, aBoxSize);
    aGL.glTexCoord2f(1.0f, 1.0f);
    aGL.glVertex3f(-aBoxSize, -aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 1.0f);
    aGL.glVertex3f(aBoxSize, -aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 0.0f);
    aGL.glVertex3f(aBoxSize, aBoxSize, aBoxSize);
    // Negative X
    aGL.glTexCoord2f(1.0f, 0.0f);
    aGL.glVertex3f(-aBoxSize, aBoxSize, -aBoxSize);
    aGL.glTexCoord2f(1.0f, 1.0f);
    aGL.glVertex3f(-aBoxSize, aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 1.0f);
    aGL.glVertex3f(-aBoxSize, -aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 0.0f);
    aGL.glVertex3f(-aBoxSize, -aBoxSize, -aBoxSize);
    // Positive X
    aGL.glTexCoord2f(1.0f, 0.0f);
    aGL.glVertex3f(aBoxSize, -aBoxSize, -aBoxSize);
    aGL.glTexCoord2f(1.0f, 1.0f);
    aGL.glVertex3f(aBoxSize, -aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 1.0f);
    aGL.glVertex3f(aBoxSize, aBoxSize, aBoxSize);
    aGL.glTexCoord2f(0.0f, 0.0f);
    aGL.glVertex3f(aBoxSize, aBoxSize, -aBoxSize);
    // Negative Z
    aGL.glTexCoord2f(1.0f, 0.0f);
    aGL.glVertex3f(aBoxSize, aBoxSize, -aBoxSize);
    aGL.glTexCoord2f(1.0f, 1.0f);
    aGL.glVertex3f(-aBoxSize, aBoxSize, -aBoxSize);
    aGL.glTexCoord2f(0.0f, 1.0f);
    aGL.glVertex3f(-aBoxSize, -aBoxSize, -aBoxSize);
    aGL.glTexCoord2f(0.0f, 0.0f);
    aGL.glVertex3f(aBoxSize, -aBoxSize, -aBoxSize);
    aGL.glEnd();
  }

  /**
   * Identity on both matrices makes the vertices normalized device coordinates, so the quad covers
   * the viewport. Both matrices are left changed; the caller pops them.
   */
  private void drawScreenQuad(ILcdGL aGL, double aAlpha) {
    /* Set ortho projection */
    aGL.glMatrixMode(5889);                   // GL_PROJECTION
    aGL.glLoadIdentity();
    aGL.glMatrixMode(5888);                   // GL_MODELVIEW
    aGL.glLoadIdentity();
    aGL.glColor4f(atmosphereColor[0], atmosphereColor[1], atmosphereColor[2], (float) aAlpha);
    aGL.glBegin(7);                           // GL_QUADS
    aGL.glVertex2f(-1, -1);
    aGL.glVertex2f(1, -1);
    aGL.glVertex2f(1, 1);
    aGL.glVertex2f(-1, 1);
    aGL.glEnd();
  }

  /**
   * Builds two rings around the axis through the Earth center and the eye: the inner one at radius
   * + thicknessInner, the outer one at radius + thicknessOuter. Inner vertex i and outer vertex i
   * start from the same direction, so they lie on one ray from the center.
   */
  private void drawAtmosphereDome(ILcdGLCamera aCamera, ILcdGL aGL, double aRadius) {
    // Compute perspectively correct position and matrices
    ILcdPoint eye = aCamera.getEyePoint();
    ILcdPoint ref = aCamera.getReferencePoint();
    eyeDirection.set(eye.getX(), eye.getY(), eye.getZ());
    viewDirection.set(ref.getX(), ref.getY(), ref.getZ());
    viewDirection.sub(eyeDirection);
    horizonDirection.set(eyeDirection);
    horizonDirection.negate();

    // Calculate vector from eye to tangent point (at horizon)
    double CS = aRadius;
    double EC = horizonDirection.length();
    // Tangent length from the eye to the sphere. If the eye is closer to the center than aRadius,
    // this is the root of a negative number, and every rim vertex becomes NaN.
    double ES = Math.sqrt(EC * EC - CS * CS);
    double DC = CS * Math.sqrt(1.0 + CS * CS / (ES * ES));
    computeOrthogonal(horizonDirection, orthogonalDirection);
    orthogonalDirection.normalize();
    orthogonalDirection.scale(DC);
    horizonDirection.add(orthogonalDirection);
    horizonDirection.normalize();
    horizonDirection.scale(ES);
    // Back to a position relative to the center; only its direction is kept.
    horizonDirection.add(eyeDirection);
    horizonDirection.normalize();

    outerPoint.set(horizonDirection);
    horizonDirection.scale(aRadius + thicknessInner);
    outerPoint.scale(aRadius + thicknessOuter);
    rotationAxis.set(eyeDirection);
    // Each step turns 2 degrees about the eye axis, so 180 steps complete the circle.
    rotation.set(rotationAxis, Math.toRadians(360.0 / SLICE_COUNT));
    rotationMatrix.set(rotation);
    innerRim.set(horizonDirection);
    outerRim.set(outerPoint);
    for (int i = 0; i < SLICE_COUNT; i++) {
      int vi = 1 + i;
      vertexBuffer.put(vi * 3, (float) innerRim.x);
      vertexBuffer.put(vi * 3 + 1, (float) innerRim.y);
      vertexBuffer.put(vi * 3 + 2, (float) innerRim.z);
      vi = SLICE_COUNT + 1 + i;
      vertexBuffer.put(vi * 3, (float) outerRim.x);
      vertexBuffer.put(vi * 3 + 1, (float) outerRim.y);
      vertexBuffer.put(vi * 3 + 2, (float) outerRim.z);
      rotationMatrix.transform(innerRim);
      rotationMatrix.transform(outerRim);
    }
    vertexBuffer.rewind();

    aGL.glEnableClientState(32886);           // GL_COLOR_ARRAY
    aGL.glEnableClientState(32884);           // GL_VERTEX_ARRAY
    // Stride 0 means tightly packed: 4 floats per color and 3 per vertex.
    aGL.glColorPointer(4, 5126, 0, colorBuffer);   // GL_FLOAT
    aGL.glVertexPointer(3, 5126, 0, vertexBuffer);
    // The counts equal the index array lengths, 182 and 362. The fan fills the disc inside the
    // inner ring from the Earth center, and the strip is the fading band.
    aGL.glDrawElements(6, SLICE_COUNT + 2, 5125, innerIndices);      // GL_TRIANGLE_FAN, GL_UNSIGNED_INT
    aGL.glDrawElements(5, SLICE_COUNT * 2 + 2, 5125, outerIndices);  // GL_TRIANGLE_STRIP, GL_UNSIGNED_INT
  }

  /**
   * Writes into aOrthoSFCT a vector perpendicular to aVector. It zeroes the component of smallest
   * magnitude and swaps the other two, negating one. For (3, 1, 2) the result is (-2, 0, 3), whose
   * dot product with the input is 0. A zero input gives a zero vector.
   */
  private void computeOrthogonal(Vector3d aVector, Vector3d aOrthoSFCT) {
    double x = Math.abs(aVector.x), y = Math.abs(aVector.y), z = Math.abs(aVector.z);
    if (x <= y && x <= z) {
      aOrthoSFCT.set(0, -aVector.z, aVector.y);
    } else if (y <= x && y <= z) {
      aOrthoSFCT.set(-aVector.z, 0, aVector.x);
    } else {
      aOrthoSFCT.set(-aVector.y, aVector.x, 0);
    }
  }
}
