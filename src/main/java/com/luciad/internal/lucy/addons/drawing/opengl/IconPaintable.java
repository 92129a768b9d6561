package com.luciad.internal.lucy.addons.drawing.opengl;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.g4j.UpVectorComputer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLAWTTextureTool;
import com.luciad.view.opengl.TLcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.style.ILcdGLTextureFactory;
import com.luciad.view.opengl.style.TLcdGL2DTextureStyle;
import com.luciad.view.opengl.style.TLcdGLAlphaTestStyle;
import com.luciad.view.opengl.style.TLcdGLTextureObject;
import com.luciad.view.opengl.style.TLcdGLTextureObject.MagnificationFilter;
import com.luciad.view.opengl.style.TLcdGLTextureObject.MinificationFilter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.hiranabe.vecmath.Vector3d;

/**
 * <p>Paints a point object using the {@link ILcdIcon} on the screen using OpenGL.</p>
 * Optionally a vertical line is rendered from the object to the ground.
 */
public class IconPaintable implements ILcdGLPaintable {

  /**
   * Fixed at construction. Altitude exaggeration writes into the separate exaggerated copies and
   * never changes these points.
   */
  private final ILcdPoint worldPoint;
  private final ILcdPoint baseWorldPoint;
  private final ILcdGLView view;

  private ILcdIcon icon;
  private float horizontalIconOffset = 0;
  private float verticalIconOffset = 0;
  private boolean drawHeightLine = true;
  /**
   * Only the RGB components are kept, in the range 0 to 1, so the height line is always opaque.
   */
  private float[] heightLineColor = java.awt.Color.white.getRGBColorComponents(null);
  private IconPosition iconPosition = IconPosition.CENTER;
  private IconScalingMode iconScalingMode = IconScalingMode.CONSTANT;
  private MinificationFilter minificationFilter = MinificationFilter.LINEAR;
  private MagnificationFilter magnificationFilter = MagnificationFilter.LINEAR;
  private boolean buildMipMaps = false;
  private final TLcdGL2DTextureStyle textureStyle = new TLcdGL2DTextureStyle();
  private final TLcdGLContext glContext = new TLcdGLContext();
  private boolean transparencyEnabled;
  private TLcdGLAlphaTestStyle alphaTestStyle = new TLcdGLAlphaTestStyle();

  /**
   * <p>Constructor for the icon paintable. The icon paintable will paint a point with an icon with anti aliasing on.</p>
   * @param aModelPoint the model point at which the icon is painted.
   * @param aIcon the icon of the paintable.
   * @param aGLContext the context used to transform the point to world coordinates.
   * @throws TLcdOutOfBoundsException if the point cannot be transformed to world coordinates.
   */
  public IconPaintable(ILcdPoint aModelPoint, ILcdIcon aIcon, ILcdGLContext aGLContext) throws TLcdOutOfBoundsException {

    // Checked here because drawIcon and the texture factory use the icon without null checks.
    if (aIcon == null) {
      throw new NullPointerException("The icon for the paintable must not be null");
    }

    TLcdXYZPoint worldPoint = new TLcdXYZPoint();

    // Throws TLcdOutOfBoundsException if the point cannot be transformed, which aborts
    // construction.
    aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(aModelPoint, worldPoint);

    // The base has the same model X and Y at height 0. It is the lower end of the height line and
    // one corner of the bounds.
    TLcdXYZPoint baseModelPoint = new TLcdXYZPoint(aModelPoint.getX(), aModelPoint.getY(), 0);
    TLcdXYZPoint baseWorldPoint = new TLcdXYZPoint();
    aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(baseModelPoint, baseWorldPoint);
    this.worldPoint = worldPoint;
    this.baseWorldPoint = baseWorldPoint;
    // The exaggerated copies start equal to the plain world points, so getBounds and paint work
    // before exaggerateAltitudeValues is ever called. Their field initializers run before this
    // constructor body, even though they are declared further down.
    this.exaggeratedWorldPoint.move3D(worldPoint);
    this.exaggeratedBaseWorldPoint.move3D(baseWorldPoint);
    this.icon = aIcon;
    this.view = aGLContext.getView();
    this.glContext.resetFor(aGLContext.getLayer(), aGLContext.getView());
    this.textureStyle.setTextureFactory(new IconTextureFactory());
    this.alphaTestStyle.setAlphaTest(TLcdGLAlphaTestStyle.AlphaTest.GEQUAL);
    // With GEQUAL, a fragment passes only if its alpha is at least 1/255, so only fully
    // transparent 8-bit texels are rejected.
    this.alphaTestStyle.setReferenceAlpha(1.f / 255.f); // avoid writing completely transparent pixels in the depth buffer
    // turn on the transparency by default
    this.transparencyEnabled = true;
  }

  /**
   * Sets the icon to paint. Should not be null.
   * @param aIcon The icon to paint.
   */
  public void setIcon(ILcdIcon aIcon) {
    if (aIcon == null) {
      throw new NullPointerException("The icon for the paintable must not be null");
    }
    icon = aIcon;
  }

  /**
   * Returns the icon being painted.
   * @return the icon.
   */
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Returns the color of the height line.
   * @return the color of the height line.
   */
  public Color getHeightLineColor() {
    // A new Color is returned on each call, and it is always fully opaque.
    return new Color(heightLineColor[0], heightLineColor[1], heightLineColor[2]);
  }

  /**
   * Sets the color of the height line.
   * @param aHeightLineColor The new color of the height line.
   */
  public void setHeightLineColor(Color aHeightLineColor) {
    // Copies the components into the existing array. The alpha of the given color is ignored, and
    // a null color throws.
    aHeightLineColor.getRGBColorComponents(heightLineColor);
  }

  /**
   * Type-safe constants compared by identity. Each factor is added to -0.5 to give the quad's
   * lower edge in icon widths or heights. For example, RIGHT gives horizontal range 0 to 1, which
   * puts the icon's left edge on the point.
   */
  public static final class IconPosition {
    /**
     * Places the icon on top of the point.
     */
    public static final IconPosition TOP_CENTER = new IconPosition(0f, 0.5f);
    /**
     * Places the icon at the top right of the point.
     */
    public static final IconPosition TOP_RIGHT = new IconPosition(0.5f, 0.5f);
    /**
     * Places the icon to the right of the point.
     */
    public static final IconPosition RIGHT = new IconPosition(0.5f, 0f);
    /**
     * Places the icon at the bottom right of the point.
     */
    public static final IconPosition BOTTOM_RIGHT = new IconPosition(0.5f, -0.5f);
    /**
     * Places the icon at the bottom of the point.
     */
    public static final IconPosition BOTTOM_CENTER = new IconPosition(0, -0.5f);
    /**
     * Places the icon at the bottom left of the point.
     */
    public static final IconPosition BOTTOM_LEFT = new IconPosition(-0.5f, -0.5f);
    /**
     * Places the icon to the left of the point.
     */
    public static final IconPosition LEFT = new IconPosition(-0.5f, 0);
    /**
     * Places the icon at the top left of the point.
     */
    public static final IconPosition TOP_LEFT = new IconPosition(-0.5f, 0.5f);
    /**
     * Places the icon at the origin.
     */
    public static final IconPosition CENTER = new IconPosition(0, 0);

    private final float verticalMinimumFactor;
    private final float horizontalMinimumFactor;

    /**
     * Private, so the constants above are the only instances.
     */
    private IconPosition(float aHorizontalMinimumFactor, float aVerticalMinimumFactor) {
      horizontalMinimumFactor = aHorizontalMinimumFactor;
      verticalMinimumFactor = aVerticalMinimumFactor;
    }

    final float getHorizontalMinimumFactor() {
      return horizontalMinimumFactor;
    }

    final float getVerticalMinimumFactor() {
      return verticalMinimumFactor;
    }
  }

  /**
   * Returns the current icon position of the icon paintable.
   * @return The current icon position of the icon paintable.
   */
  public IconPosition getIconPosition() {
    return iconPosition;
  }

  /**
   * Sets the icon position relative to the bounds.
   * @param aIconPosition The new icon position
   */
  public void setIconPosition(IconPosition aIconPosition) {
    // Not checked for null. A null position fails in drawIconQuad on the next paint.
    iconPosition = aIconPosition;
  }

  public static final class IconScalingMode {
    public static final IconScalingMode CONSTANT =
        new IconScalingMode();
    public static final IconScalingMode PERSPECTIVE =
        new IconScalingMode();

    private IconScalingMode() {
    }
  }

  /**
   * @return the way the icon is scaled, either with a constant size or based on the perspective.
   */
  public IconScalingMode getIconScalingMode() {
    return iconScalingMode;
  }

  /**
   * @param aIconScalingMode Whether to use a constant icon size or one based on the perspective.
   */
  public void setIconScalingMode(IconScalingMode aIconScalingMode) {
    // computeIconSize compares against CONSTANT only, so any other value, null included, gives
    // perspective sizing.
    iconScalingMode = aIconScalingMode;
  }

  /**
   * Returns the horizontal offset of the icon. Usually offset is 0.
   * @return the horizontal offset of the icon. Usually offset is 0.
   */
  public float getHorizontalIconOffset() {
    return horizontalIconOffset;
  }

  /**
   * Sets the horizontal icon offset.
   * @param aHorizontalIconOffset The new icon horizontal offset
   */
  public void setHorizontalIconOffset(float aHorizontalIconOffset) {
    // Added to the horizontal factor, so the unit is one icon width. An offset of 1 shifts the
    // icon right by its full width.
    horizontalIconOffset = aHorizontalIconOffset;
  }

  /**
   * Returns the vertical offset of the icon.
   * @return the vertical offset of the icon
   */
  public float getVerticalIconOffset() {
    return verticalIconOffset;
  }

  /**
   * Sets the vertical icon offset.
   * @param aVerticalIconOffset The new icon vertical offset
   */
  public void setVerticalIconOffset(float aVerticalIconOffset) {
    // Added to the vertical factor, so the unit is one icon height.
    verticalIconOffset = aVerticalIconOffset;
  }

  /**
   * Returns the magnification filter to use for close-up icons. Default is LINEAR.
   * @return the magnification filter when magnifying
   */
  public MagnificationFilter getMagnificationFilter() {
    return magnificationFilter;
  }

  /**
   * Sets the magnification filter for close-up icons. Default is LINEAR.
   * @param aMagnificationFilter the new magnification filter to set
   */
  public void setMagnificationFilter(MagnificationFilter aMagnificationFilter) {
    // Read by IconTextureFactory when a texture is built from the icon.
    magnificationFilter = aMagnificationFilter;
  }

  /**
   * Returns the minification filter when minifying the texture. Default is LINEAR.
   * @return the minification filter when minifying
   */
  public MinificationFilter getMinificationFilter() {
    return minificationFilter;
  }

  /**
   * Sets the minification filter. Default is LINEAR.
   * @param aMinificationFilter the new minification filter to set
   */
  public void setMinificationFilter(MinificationFilter aMinificationFilter) {
    minificationFilter = aMinificationFilter;
  }

  /**
   * If true a height line will be drawn, anchoring the icon to the ground
   * @return the flag for drawing a height line
   */
  public boolean isDrawHeightLine() {
    return drawHeightLine;
  }

  /**
   * Set whether or not to draw a line from the anchor point to its base, on the ground
   * @param aDrawHeightLine flag indicating whether to draw or not
   */
  public void setDrawHeightLine(boolean aDrawHeightLine) {
    drawHeightLine = aDrawHeightLine;
  }

  /**
   * Returns the flag indicating whether mipmaps should be built.
   * @return flag indicating whether mipmaps should be built
   */
  public boolean isBuildMipMaps() {
    return buildMipMaps;
  }

  /**
   * Sets the flag indicating whether mipmaps should be built.
   * @param aBuildMipMaps new flag indicating whether mipmaps should be built or not
   */
  public void setBuildMipMaps(boolean aBuildMipMaps) {
    buildMipMaps = aBuildMipMaps;
  }

  /**
   * How the icon is used.
   */
  public enum IconMode {
    /**
     * The icon is the symbol of a point object.
     */
    POINT_SYMBOL
  }

  private IconMode iconMode = IconMode.POINT_SYMBOL;

  /**
   * Sets how the icon is used.
   * @param aIconMode the icon mode.
   */
  public void setIconMode(IconMode aIconMode) {
    iconMode = aIconMode;
  }

  /**
   * If true,it will paint the icon with transparency.
   * @return true if the icon is painted with transparency else false will be returned.
   */
  public boolean isTransparencyEnabled() {
    return transparencyEnabled;
  }

  /**
   * Returns the alpha test function used when transparency is enabled.
   * @return the alpha test function
   */
  public TLcdGLAlphaTestStyle.AlphaTest getAlphaTest() {
    return alphaTestStyle.getAlphaTest();
  }

  /**
   * Returns the reference alpha value used when transparency is enabled.
   * @return the reference alpha value
   */
  public float getReferenceAlpha() {
    return alphaTestStyle.getReferenceAlpha();
  }

  /**
   * Sets the alpha test function used when transparency is enabled.
   * @param aAlphaTest alpha test function
   */
  public void setAlphaTest(TLcdGLAlphaTestStyle.AlphaTest aAlphaTest) {
    // Applied only while transparency is enabled; see drawIcon.
    alphaTestStyle.setAlphaTest(aAlphaTest);
  }

  /**
   * Sets the reference alpha value used when transparency is enabled.
   * @param aReferenceAlpha reference alpha value
   */
  public void setReferenceAlpha(float aReferenceAlpha) {
    alphaTestStyle.setReferenceAlpha(aReferenceAlpha);
  }

  /**
   * Sets the flag indicating that the icon needs to be painted with transparency.
   * @param aFlag true if the icon is painted with transparency else false.
   */
  public void setTransparencyEnabled(boolean aFlag) {
    transparencyEnabled = aFlag;
  }

  /**
   * True if anti-aliasing will be used.
   * @return a boolean which indicates whether or not anti-aliasing will be used.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Indicates the icon painting preference. This method sets the hint on the Graphics rendering context.
   * If the supplied ILcdIcon.paintIcon does not use the Graphics rendering context, this method has no effect.
   * See {@link RenderingHints#KEY_ANTIALIASING}
   * <p>Using anti-aliasing may have implications for the performance of your application.
   * @param aAntiAliasing the anti-aliasing preference.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    // Read by IconTextureFactory when the icon is rasterized into a texture image.
    antiAliasing = aAntiAliasing;
  }

  private boolean antiAliasing = true;

  /**
   * Reused on every paint to avoid allocating a point per frame.
   */
  private TLcdXYZPoint cameraEyePoint = new TLcdXYZPoint();
  private final TLcdXYZPoint exaggeratedWorldPoint = new TLcdXYZPoint();
  private final TLcdXYZPoint exaggeratedBaseWorldPoint = new TLcdXYZPoint();

  @Override
  public void exaggerateAltitudeValues(ILcdGLAltitudeExaggerator aAltitudeExaggerator, double aExaggerationFactor) {
    // Reset from the unexaggerated point each time, so repeated calls do not compound the factor.
    // The exaggerator writes its result into the second argument.
    exaggeratedWorldPoint.move3D(worldPoint);
    aAltitudeExaggerator.exaggerateAltitude(worldPoint, exaggeratedWorldPoint, aExaggerationFactor);
    exaggeratedBaseWorldPoint.move3D(baseWorldPoint);
    aAltitudeExaggerator.exaggerateAltitude(baseWorldPoint, exaggeratedBaseWorldPoint, aExaggerationFactor);
  }

  @Override
  public ILcdBounds getBounds() throws TLcdNoBoundsException {
    // Spans only from the ground base to the anchor point. The extent of the icon itself is not
    // included.
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    bounds.move3D(exaggeratedBaseWorldPoint.getX(), exaggeratedBaseWorldPoint.getY(), exaggeratedBaseWorldPoint.getZ());
    bounds.setToIncludePoint3D(exaggeratedWorldPoint);
    return bounds;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable) {
    //Compute camera position relative to world origin
    cameraEyePoint.move3D(view.getCamera().getEyePoint());
    // Vertices below are sent relative to this eye point, which keeps their magnitudes small even
    // when world coordinates are large.
    UpVectorComputer.applyCameraRelativeToOrigin(view, cameraEyePoint);

    ILcdGL gl = aGLDrawable.getGL();

    // setup a new transformation matrix for icon
    double x = exaggeratedWorldPoint.getX() - cameraEyePoint.getX();
    double y = exaggeratedWorldPoint.getY() - cameraEyePoint.getY();
    double z = exaggeratedWorldPoint.getZ() - cameraEyePoint.getZ();

    // Read once, so the flag cannot change partway through this call.
    boolean positionActionDrawHeightLine = drawHeightLine;
    if (positionActionDrawHeightLine) {
      // The normal is set outside glBegin, so it holds for both line vertices.
      gl.glNormal3f(0, 0, 1);
      // Draw the height line
      gl.glColor3fv(heightLineColor);
      gl.glBegin(1); // GL_LINES
      gl.glVertex3d(x, y, z);
      gl.glVertex3d(
          exaggeratedBaseWorldPoint.getX() - cameraEyePoint.getX(),
          exaggeratedBaseWorldPoint.getY() - cameraEyePoint.getY(),
          exaggeratedBaseWorldPoint.getZ() - cameraEyePoint.getZ());
      gl.glEnd();
    }
    // Push and pop limit the translation to the icon. Inside it, drawIconQuad's corners are
    // offsets from the icon point.
    gl.glPushMatrix();
    gl.glTranslated(x, y, z);
    // draw icon
    drawIcon(aGLDrawable, exaggeratedWorldPoint,view.getCamera());

    gl.glPopMatrix();
    // re-apply the camera
    view.getCamera().applyCamera(aGLDrawable);
  }

  /**
   * @param aGLDrawable drawable
   * @param aWorldPoint world point to paint the icon
   * @param aCamera the current OpenGL camera
   */
  private void drawIcon(
      ILcdGLDrawable aGLDrawable,
      ILcdPoint aWorldPoint, ILcdGLCamera aCamera) {

    // The length of one icon height, in the units of the window-up vector.
    double iconSize = computeIconSize(aGLDrawable, aWorldPoint, icon, iconScalingMode);
    aCamera.getWindowUp(up);
    up.scale(iconSize);
    aCamera.getWindowRight(right);
    right.scale(iconSize);

    // stretch the right vector by the aspect ratio of the icon
    float ratio = (float) icon.getIconWidth() / (float) icon.getIconHeight();
    right.scale(ratio);

    ILcdGL gl = aGLDrawable.getGL();

    // apply the texture
    textureStyle.setUp(aGLDrawable, icon, null, null, glContext);
    boolean transparencyEnabled = isTransparencyEnabled();
    // Starts as true so that the cleanup disables blending only when this method enabled it.
    boolean wasGLBlendEnabled = true;
    // Lighting state is recorded before it is disabled, so it can be restored exactly afterwards.
    boolean wasGLLightingEnabled = gl.glIsEnabled(2896); // GL_LIGHTING

    // disable lighting
    gl.glDisable(2896); // GL_LIGHTING

    // enable alpha testing and blending when transparency is enabled
    if (transparencyEnabled) {
      // Paired with the cleanup after the quad, so the alpha test affects only this icon.
      alphaTestStyle.setUp(aGLDrawable, icon, null, null, null);
      wasGLBlendEnabled = gl.glIsEnabled(3042); // GL_BLEND
      if (!wasGLBlendEnabled) {
        gl.glEnable(3042); // GL_BLEND
      }
    }

    // draw the textured quad
    drawIconQuad(gl, up, right, iconPosition, horizontalIconOffset, verticalIconOffset);

    // reset the original blending value
    if (transparencyEnabled) {
      alphaTestStyle.cleanUp(aGLDrawable, icon, null, null, null);
      if (!wasGLBlendEnabled) {
        gl.glDisable(3042); // GL_BLEND
      }
    }

    // re-enable lighting in case it was enabled before
    if (wasGLLightingEnabled) {
      gl.glEnable(2896); // GL_LIGHTING
    }

    // undo all textures stuff
    textureStyle.cleanUp(aGLDrawable, icon, null, null, glContext);
  }

  /**
   * Shared scratch state, so one instance must not paint from two threads at once.
   */
  private Vector3d up = new Vector3d(); // OPTIMIZATION to reduce object creation
  private Vector3d right = new Vector3d(); // OPTIMIZATION to reduce object creation
  private final TLcdXYZPoint eyeSpacePoint = new TLcdXYZPoint(); // OPTIMIZATION to reduce object creation

  /**
   * Computes the icon size used either in constant or perspective mode.
   * @param aGLDrawable the current OpenGL drawable.
   * @param aWorldPoint the current world point.
   * @param aIcon the icon to paint.
   * @param aScalingMode scaling mode of the icon (constant or perspective)
   * @return the current icon size.
   */
  protected double computeIconSize(ILcdGLDrawable aGLDrawable,
                                   ILcdPoint aWorldPoint,
                                   ILcdIcon aIcon, IconScalingMode aScalingMode) {
    double iconSize;
    // In constant mode the size ignores distance and the icon's pixel height; only sizeFactor
    // counts.
    if (aScalingMode == IconScalingMode.CONSTANT) {
      iconSize = this.sizeFactor;

    } else {
      // Compute perspective size
      ILcdGLCamera camera = view.getCamera();

      // points in world space points relative to the eye
      camera.getViewXYZWorldTransformation().worldPointToEyeSFCT(aWorldPoint, eyeSpacePoint);

      double depth = eyeSpacePoint.getZ();
      double fov = camera.getFov();  // vertical FOV
      double h = (double) aIcon.getIconHeight();
      // The absolute value makes the result independent of the sign of eye-space z. Example: depth
      // 1000 and fov 45 give tan(45°) = 1, so the height is 1000. A 32-pixel icon on an
      // 800-pixel-high drawable then gives 1000 * 32 / 800 = 40.
      double fov_height_at_point = Math.abs(depth * Math.tan(Math.toRadians(fov)));
      // A drawable of height 0 gives an infinite size.
      iconSize = fov_height_at_point * h  /aGLDrawable.getSize().getHeight();
      iconSize *= this.sizeFactor;
    }
    return iconSize;
  }

  /**
   * Returns the current size factor of the icon paintable.
   * @return The size factor of the icon paintable
   */
  public float getSizeFactor() {
    return sizeFactor;
  }

  /**
   * Sets the size factor of the ICON paintable object.
   *
   * @param aSizeFactor the new size factor
   */
  public void setSizeFactor(float aSizeFactor) {
    sizeFactor = aSizeFactor;
  }

  /**
   * Multiplies the computed size in both scaling modes. The default of 1 leaves it unchanged.
   */
  private float sizeFactor = 1; // final size of the icon on the view

  /**
   * The quad is always exactly one up vector high and one right vector wide. Position and offsets
   * only move it. With CENTER and zero offsets, hMin = -0.5 and hMax = 0.5, so the icon is centred
   * on the point.
   */
  private static void drawIconQuad(ILcdGL gl, Vector3d aUp, Vector3d aRight, IconPosition aIconPosition, float aHorizontalOffset, float aVerticalOffset) {
    //Set the quad on the X-Y plane thus facing the camera

    //Width factor of the quad
    float hMin = -0.5f + aIconPosition.getHorizontalMinimumFactor() + aHorizontalOffset;
    float hMax = hMin + 1;

    //Height factor of the quad
    float vMin = -0.5f + aIconPosition.getVerticalMinimumFactor() + aVerticalOffset;
    float vMax = vMin + 1;

    // set the texture on the quad
    gl.glBegin(7); // GL_QUADS
    // Set inside glBegin before the first vertex, so all four corners share it.
    gl.glNormal3f(0, 0, 1);
    // Texture (0,0) goes on the corner at vMin and hMin, and (1,1) goes on the corner at vMax and
    // hMax.
    gl.glTexCoord2f(0, 0);

    gl.glVertex3d(vMin * aUp.x + hMin * aRight.x, vMin * aUp.y + hMin * aRight.y, vMin * aUp.z + hMin * aRight.z);

    gl.glTexCoord2f(1, 0);
    gl.glVertex3d(vMin * aUp.x + hMax * aRight.x, vMin * aUp.y + hMax * aRight.y, vMin * aUp.z + hMax * aRight.z);

    gl.glTexCoord2f(1, 1);
    gl.glVertex3d(vMax * aUp.x + hMax * aRight.x, vMax * aUp.y + hMax * aRight.y, vMax * aUp.z + hMax * aRight.z);

    gl.glTexCoord2f(0, 1);
    gl.glVertex3d(vMax * aUp.x + hMin * aRight.x, vMax * aUp.y + hMin * aRight.y, vMax * aUp.z + hMin * aRight.z);

    gl.glEnd();
  }

  //////////////////////////////////////////////////////
  // Icon Texture factory
  /////////////////////////////////////////////////////

  /**
   * The texture factory used to create icon textures for the icon paintable.
   */
  private class IconTextureFactory implements ILcdGLTextureFactory {
    @Override
    public TLcdGLTextureObject createTexture(Object aObject, ILcdGLContext aContext) {
      // The object is the icon that drawIcon passes to textureStyle.setUp.
      ILcdIcon icon = (ILcdIcon) aObject;

      // ARGB keeps the icon's transparency for the alpha test. A zero width or height makes the
      // BufferedImage constructor throw IllegalArgumentException.
      BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics graphics = bufferedImage.getGraphics();
      if (isAntiAliasing() && graphics instanceof Graphics2D) {
        ((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      }
      // The null component is passed straight to the icon, which must not rely on it.
      icon.paintIcon(null, graphics, 0, 0);
      // Disposed before scaling, so all drawing is finished when the image is read.
      graphics.dispose();

      // Resized to power-of-two dimensions. Texture coordinates 0 to 1 still cover the whole icon.
      Image image = TLcdGLAWTTextureTool.scaleToPowerOf2(bufferedImage);

      TLcdGLTextureObject textureObject = new TLcdGLTextureObject();
      textureObject.setTexture(image, minificationFilter, magnificationFilter);
      return textureObject;
    }
  }
}
