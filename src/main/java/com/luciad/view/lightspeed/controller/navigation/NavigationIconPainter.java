package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.lightspeed.util.jogl.Texture;
import com.luciad.internal.lightspeed.util.jogl.TextureCoords;
import com.luciad.internal.lightspeed.util.jogl.TextureRenderer;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.painter.mesh.ILsp3DIcon;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import org.hiranabe.vecmath.Vector3d;

/**
 * Paints icons to the 3D view to visualize the currently active navigation.
 */
class NavigationIconPainter extends ALspViewAdapter {

  /**
   * Shared icon instances; their identity also forms part of the GL cache key, so reusing one
   * instance lets its cached texture be reused.
   */
  static final ILcdAnchoredIcon fallbackIcon = new FocusSpotIcon();
  static final ILcdAnchoredIcon navigateIcon = new NavigateIcon();

  /**
   * Identity-compared key, paired with the icon in a key array so each icon gets its own cached
   * texture entry.
   */
  private static final Object glCacheKey = new TLinIdentityString( "3D Icon View Listener Key" );

  //Start time, end time and duration of the fade-in animation
  private static final double fadeStartTime = 0.0;
  /**
   * fadeEndTime must equal fadeStartTime + fadeDuration, or the animation would stop before or
   * after alpha reaches 1.
   */
  private static final double fadeEndTime = 0.2;
  private static final double fadeDuration = 0.2;

  private final ILcdAnchoredIcon icon;
  private ILcdPoint worldLocation;
  private ILcdPoint tangentX;
  private ILcdPoint tangentY;

  private boolean orientationValid;
  /**
   * Elapsed fade time in seconds. It is never reset after construction, so a new frame continues
   * the fade where it was instead of restarting it.
   */
  private double fadeTime;
  private NavigationIconPainter3D iconPainter;

  /**
   * Creates an icon painter that fades the given icon in when it is shown.
   * @param aNavigationIcon The icon to render
   */
  public NavigationIconPainter( ILcdAnchoredIcon aNavigationIcon ) {
    // Start the fade immediately
    fadeTime = 0;
    icon = aNavigationIcon;
  }

  /**
   * Defines the frame of reference for this painter. This frame will determine the position and orientation of
   * the icon in 3D space.
   *
   * @param aWorldIconLocation The 3D point to place the icon at
   * @param aTangentX          A tangent vector that, together with aTangentY, defines the plane of the icon.
   *                           A NaN x coordinate means that no tangent is available.
   * @param aTangentY          A tangent vector that, together with aTangentX, defines the plane of the icon.
   *                           A NaN x coordinate means that no tangent is available.
   */
  public void setFrame( ILcdPoint aWorldIconLocation, ILcdPoint aTangentX, ILcdPoint aTangentY ) {
    this.worldLocation = aWorldIconLocation;
    this.tangentX = aTangentX;
    this.tangentY = aTangentY;
    // Defers rebuilding the 3D painter to the next postRender, which has the view needed to pick
    // an up vector.
    orientationValid = false;
  }

  @Override
  public void postRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
    //Do nothing for 2D views
    if ( aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ) {
      // In 2D nothing is painted here, and iconPainter is never created for a 2D view.
      return;
    }

    //After setting a new frame, we'll have to redetermine the orientation vectors
    if ( !orientationValid ) {
      // This must run before setAlpha below, because updateOrientation is where iconPainter is
      // created; on the first render it would otherwise be null.
      updateOrientation( aView );
      orientationValid = true;

      //initialize alpha
      iconPainter.setAlpha( computeAlpha( fadeTime ) );
      // Once the fade has finished, no animation is queued and the icon stays at alpha 1.
      if ( fadeTime < fadeEndTime ) {
        final double startTime = fadeTime;
        // The duration is only the remaining part of the fade. For example, a new frame at
        // fadeTime 0.15 runs for 0.05 s, and time is offset by startTime so alpha continues from
        // 0.75.
        ALcdAnimationManager.getInstance().putAnimation( this, new ALcdAnimation( fadeEndTime - startTime, new ILcdView[]{ aView } ) {
          @Override
          protected void setTimeImpl( double aTime ) {
            fadeTime = startTime + aTime;
            double alpha = computeAlpha( fadeTime );
            iconPainter.setAlpha( alpha );
          }
        } );
      }
    }

    //Paint transparent icon
    iconPainter.paint( null, aGLDrawable, null, new TLspContext( null, aView ) );
  }

  /**
   * Maps time to alpha, clamped to 0..1. For example, 0.1 s gives 0.5, and anything at or past 0.2
   * s gives 1.
   */
  private double computeAlpha( double aTime ) {
    // the icon starts fading in at the fade start time,
    double timeRelativeToFadeIn = Math.max( 0.0, aTime - fadeStartTime );
    // and is fully opaque after the fade duration.
    return Math.min( 1.0, timeRelativeToFadeIn / fadeDuration );
  }

  /**
   * Updates the image vectors based on the current frame of reference.
   *
   * @param aView The view used for the current painter (so that we can obtain view-dependent data, eg the up vector).
   */
  @SuppressWarnings("SuspiciousNameCombination")
  private void updateOrientation( ILspView aView ) {
    //Determines the normal of the plane we're trying to paint in, using the cross product of the tangent vectors.
    Vector3d normal = computeNormal();

    //Compute the up vector for the world reference, its direction is compared to the normal to detect the limit case where the normal vector is (almost) equal to the up vector
    boolean isGrid = aView.getXYZWorldReference() instanceof ILcdGridReference;
    // In a grid reference, +Z is up. Otherwise the world is treated as geocentric, so the position
    // vector from the origin points up.
    Vector3d earthNormal = isGrid ?
                           new Vector3d( 0, 0, 1 ) :
                           new Vector3d( worldLocation.getX(), worldLocation.getY(), worldLocation.getZ() );
    earthNormal.normalize();

    //Determines the up vector in world coordinates, used later to determine which axis points upwards.
    Vector3d upVector = new Vector3d( earthNormal );

    //when up-vector and normal are parallel, then:
    //either we "stand" at the pole (view-transformation's up vector is parallel to normal)
    //or we "lie on the picked point" and have to determine another up vector
    double DOT_BORDER = 0.85; //around 30degrees
    // 0.85 is about cos(32°). Above that, normal and up are too close to parallel for the cross
    // product below to give a stable direction.
    double cosAngleNormalUp = normal.dot( upVector );
    //noinspection SimplifiableIfStatement
    if ( Math.abs( cosAngleNormalUp ) > DOT_BORDER ) {
      //for sure, we cannot use the earth up-vector in case this is already parallel to the normal
      if ( aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D ) {
        //if we "stand at the pole", use the view-transformation's up vector to determine y-orientation
        TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
        upVector.set( v2w.getUpVector().getX(), v2w.getUpVector().getY(), v2w.getUpVector().getZ() );
        upVector.normalize();
      }
      else {
        //otherwise -> just use the y-axis as up-vector
        upVector.set( 0, 1, 0 );
      }
    }

    //cross the up vector with the normal to get y as perpendicular vector to both
    Vector3d planeY = new Vector3d();
    // The cross product shrinks toward zero as up and normal become parallel, which is why the
    // guard above swaps in another up vector first.
    planeY.cross( upVector, normal );
    planeY.normalize();
    //x is perpendicular to both the normal and y
    Vector3d planeX = new Vector3d();
    // normal and planeY are unit and perpendicular, so this already has unit length; the normalize
    // only guards against rounding.
    planeX.cross( normal, planeY );
    planeX.normalize();

    // A new painter is built for each new frame. It starts at alpha 0 until setAlpha is called.
    iconPainter = new NavigationIconPainter3D( icon, worldLocation, planeX, planeY );
  }

  private Vector3d computeNormal() {
    // A NaN x on either tangent marks "no tangent". Both are needed for the cross product, so the
    // fallback is the radial direction.
    if ( Double.isNaN( tangentX.getX() ) || Double.isNaN( tangentY.getX() ) ) {
      //if we don't have tangent vectors, just try with the radius vector of the world location
      Vector3d normal = new Vector3d( worldLocation.getX(), worldLocation.getY(), worldLocation.getZ() );
      normal.normalize();
      return normal;
    }
    else {
      Vector3d tangentX = new Vector3d( this.tangentX.getX(), this.tangentX.getY(), this.tangentX.getZ() );
      tangentX.normalize();
      Vector3d tangentY = new Vector3d( this.tangentY.getX(), this.tangentY.getY(), this.tangentY.getZ() );
      tangentY.normalize();

      Vector3d normal = new Vector3d();
      // Assumes the tangents are not parallel; a zero cross product would normalize to NaN.
      normal.cross( tangentX, tangentY );
      normal.normalize();
      return normal;
    }
  }

  /** Custom icon wrapper that makes the icon 3D and fades in. */
  private static class NavigationIconPainter3D implements ILsp3DIcon {

    private final ILcdAnchoredIcon icon;
    private final ILcdPoint referencePoint;
    private final Vector3d planeX;
    private final Vector3d planeY;

    private double alpha = 0;
    private TextureRenderer textureRenderer;

    public NavigationIconPainter3D( ILcdAnchoredIcon aNavigationIcon, ILcdPoint aRef, Vector3d aPlaneX, Vector3d aPlaneY ) {
      icon = aNavigationIcon;
      referencePoint = aRef;
      planeX = aPlaneX;
      planeY = aPlaneY;
    }

    public void setAlpha( double aAlpha ) {
      alpha = aAlpha;
    }

    @Override
    public void paint( ILspGLState aIconState, ILcdGLDrawable aGLDrawable, TLspPaintPass aPass, TLspContext aContext ) {
      double viewScaleAtReference = computeViewScale( aContext.getView() );

      //Calculate the icon's size (so that it always has the same on-screen size)
      double iconScale = icon.getIconWidth() / viewScaleAtReference;

      //Calculate the vectors from the 3D point to each of the icon's 4 corners, relative to the icon's anchor point

      //calculate anchor point
      Point anchor = new Point();
      icon.anchorPointSFCT( anchor );
      // The anchor as a fraction of the icon size. For example, anchor (16,16) on a 32x32 icon
      // gives 0.5/0.5, producing the ±0.5 corner offsets noted beside each corner.
      double anchorX = anchor.getX() / icon.getIconWidth();
      double anchorY = anchor.getY() / icon.getIconHeight();

      double x0 = -( 1 - anchorX ) * planeX.x * iconScale - ( 1 - anchorY ) * planeY.x * iconScale; //-0.5, -0.5
      double y0 = -( 1 - anchorX ) * planeX.y * iconScale - ( 1 - anchorY ) * planeY.y * iconScale;
      double z0 = -( 1 - anchorX ) * planeX.z * iconScale - ( 1 - anchorY ) * planeY.z * iconScale;
      double x1 = anchorX * planeX.x * iconScale - ( 1 - anchorY ) * planeY.x * iconScale; //0.5,-0.5
      double y1 = anchorX * planeX.y * iconScale - ( 1 - anchorY ) * planeY.y * iconScale;
      double z1 = anchorX * planeX.z * iconScale - ( 1 - anchorY ) * planeY.z * iconScale;
      double x2 = anchorX * planeX.x * iconScale + anchorY * planeY.x * iconScale; //0.5, 0.5
      double y2 = anchorX * planeX.y * iconScale + anchorY * planeY.y * iconScale;
      double z2 = anchorX * planeX.z * iconScale + anchorY * planeY.z * iconScale;
      double x3 = -( 1 - anchorX ) * planeX.x * iconScale + anchorY * planeY.x * iconScale; //-0.5, 0.5
      double y3 = -( 1 - anchorX ) * planeX.y * iconScale + anchorY * planeY.y * iconScale;
      double z3 = -( 1 - anchorX ) * planeX.z * iconScale + anchorY * planeY.z * iconScale;

      ILcdGL gl = aGLDrawable.getGL();

      // make sure geometry is placed at the correct 3D position
      ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
      // The corners are relative to referencePoint. The translation is pushed so the float
      // vertices stay small and precise, and it is popped at the end.
      v2w.applyLocalOrigin( aGLDrawable, referencePoint );

      // Depth testing is off so terrain or other geometry cannot hide the icon.
      DepthState disableDepthTestGLState = new DepthState(
          false,
          0,
          v2w instanceof TLspViewXYZWorldTransformation3D);
      disableDepthTestGLState.setUp(aGLDrawable);

      // Icons that can draw themselves with GL primitives skip the texture path entirely.
      if ( icon instanceof ZoomSpotRenderer ) {
        ZoomSpotRenderer navigateIcon = (ZoomSpotRenderer) icon;
        Vector3d corner0 = new Vector3d( x0, y0, z0 );
        Vector3d corner1 = new Vector3d( x1, y1, z1 );
        Vector3d corner2 = new Vector3d( x2, y2, z2 );
        Vector3d corner3 = new Vector3d( x3, y3, z3 );
        navigateIcon.render( aGLDrawable, planeX, planeY, corner0, corner1, corner2, corner3, iconScale, alpha);
      } else {
        Object[] key = new Object[]{glCacheKey, icon};
        ILspGLResourceCache glrc = aContext.getView().getServices().getGLResourceCache();
        // If the cache has evicted the resource, the texture renderer may be stale and is rebuilt
        // below.
        if ( glrc.get( key ) == null ) {
          textureRenderer = null;
        }

        //Initialize the texture renderer if needed
        if ( textureRenderer == null ) {
          //Render at twice the icon's resolution
          int scale = 2;
          int w = icon.getIconWidth() * scale;
          int h = icon.getIconHeight() * scale;
          textureRenderer = new TextureRenderer( aGLDrawable, w, h, true, true);

          Graphics2D gt = textureRenderer.createGraphics();
          // Clearing to fully transparent keeps pixels outside the icon shape see-through when
          // blended.
          gt.setBackground( new Color( 0, 0, 0, 0 ) );
          gt.clearRect( 0, 0, w, h );
          // The graphics are scaled so paintIcon works in icon coordinates while filling the 2x
          // texture.
          gt.scale( scale, scale );
          icon.paintIcon( null, gt, 0, 0 );
          textureRenderer.markDirty( 0, 0, w, h );
          // Registering the resource lets the cache account for it and signal eviction through the
          // null check above.
          glrc.put( key, new TextureResource( textureRenderer ) );
        }

        //Render the texture onto the geometry
        textureRenderer.setColor( aGLDrawable, 1.0f, 1.0f, 1.0f, (float) alpha );
        textureRenderer.enable( aGLDrawable );
        Texture texture = textureRenderer.getTexture(aGLDrawable);
        TextureCoords coords = texture.getSubImageTexCoords(0, 0, textureRenderer.getWidth(), textureRenderer.getHeight());
        //The icons are painted with their anchor point at the specified point
        gl.glBegin( ILcdGL.GL_QUADS );

        // Texture coordinates are mapped to the corners in this order so the image appears upright
        // on the quad.
        gl.glTexCoord2f( coords.left(), coords.bottom() );
        gl.glVertex3f( (float) x0, (float) y0, (float) z0 ); //top left

        gl.glTexCoord2f( coords.right(), coords.bottom() );
        gl.glVertex3f( (float) x3, (float) y3, (float) z3 ); //bottom left

        gl.glTexCoord2f( coords.right(), coords.top() );
        gl.glVertex3f( (float) x2, (float) y2, (float) z2 ); //bottom right

        gl.glTexCoord2f( coords.left(), coords.top() );
        gl.glVertex3f( (float) x1, (float) y1, (float) z1 ); //top right
        gl.glEnd();

        textureRenderer.disable( aGLDrawable );
      }

      // Undone in reverse order of setup: depth state first, then the matrix.
      disableDepthTestGLState.cleanUp(aGLDrawable);

      // restore previous matrix
      v2w.restoreLocalOrigin( aGLDrawable );
    }

    /**
     * Computes the current view scale at the reference point
     */
    private double computeViewScale( ILspView aView ) {
      if ( aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ) {
        return aView.getViewXYZWorldTransformation().getScale();
      }
      else {
        // In 3D, we get the distance from the camera to the reference point
        TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
        double tanFov = Math.tan( 0.5 * v2w.getFieldOfView() * ( Math.PI / 180 ) );
        double distance = TLcdCartesian.distance3D( v2w.getEyePoint(), referencePoint );
        // The size of a pixel at [distance] meters away from the camera
        // is 2 * distance * tanFov / height, with height the height of the viewport in pixels.
        // since we want the inverse, we swap numerator and denominator
        return Math.max( v2w.getHeight(), 1 ) / ( 2 * distance * tanFov );
      }
    }

    @Override
    public ILcdBounds getBounds() {
      return new TLcdXYZBounds();
    }
  }

  private static class TextureResource extends ALspGLResource {

    private final long byteSize;
    private final TextureRenderer textureRenderer;

    protected TextureResource( TextureRenderer aTextureRenderer ) {
      super( "Navigation controller" );
      textureRenderer = aTextureRenderer;
      // Estimated at 4 bytes per pixel (RGBA). For example, a 64x64 texture counts as 16384 bytes.
      byteSize = aTextureRenderer.getWidth() * aTextureRenderer.getHeight() * 4;
    }

    @Override
    public long getBytes() {
      return byteSize;
    }

    @Override
    public void destroy( ILcdGLDrawable aGLDrawable ) {
      textureRenderer.dispose( aGLDrawable );
      super.destroy( aGLDrawable );
    }
  }

}
