/*
 * Binds a label shader program for a Lightspeed view and loads its uniforms: view size, altitude
 * exaggeration, an optional texture unit, the eye point, a min/max distance range from the eye,
 * feature and rasterization scale, and the rasterization pixel offset. setUp, cleanUp and
 * getShaderProgram each fetch the program from the view's GL resource cache, and create it there
 * if it is not yet cached. The view is held weakly, so once it is collected setUp and cleanUp do
 * nothing and getShaderProgram returns null. computeDistanceRange is static and writes into an
 * array the caller supplies, so it can also be used without an instance.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.ViewUtilities;
import com.luciad.internal.view.lightspeed.camera.HorizonUtil;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconShaderHelper;
import com.luciad.internal.view.lightspeed.painter.shape.shader.ShapeShaderProgram;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.TLinZeroElevationIntersectionUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

/**
 * This {@link ILspGLState} binds a label shader program and sets its view size, eye point,
 * distance range and scale uniforms.
 */
public class LabelShaderState implements ILspGLState {

  /**
   * Marker object that is the first element of every cache key built in getOrCreateShaderProgram.
   */
  private static final Object shaderProgramsKey = new TLinIdentityString( "ShaderPrograms" );

  /**
   * Weak so that this state does not keep the view reachable; each use checks for a cleared
   * reference first.
   */
  private WeakReference<ILspView> viewRef;

  private final String vertexShaderSource;
  private final String fragmentShaderSource;
  // Distance range

  private boolean distanceRangeEnabled = true;
  /**
   * When true, computeDistanceRange scales its distances by a pitch-dependent factor instead of 1.
   */
  private boolean exaggerateEffect = false;
  // Optional texture unit binding
  private boolean bindTexture = false;

  private LabelShaderState( ILspView aView, String aVertexShaderProgram, String aFragmentShaderProgram ) {
    viewRef = new WeakReference<ILspView>( aView );
    vertexShaderSource = aVertexShaderProgram;
    fragmentShaderSource = aFragmentShaderProgram;
  }

  /**
   * Looks up the program under a key made of the marker and the vertex source followed by the
   * fragment source. On a miss it builds a ShapeShaderProgram with the same defines for both
   * stages and stores it. Defines are chosen only when the program is first built, so a later
   * change in the view's clamp-to-pixel support does not reach a program that is already cached.
   */
  private TLspShaderProgram getOrCreateShaderProgram( ILspView aView ) {
    Object[] key = new Object[]{ shaderProgramsKey, vertexShaderSource + fragmentShaderSource };
    TLspShaderProgram program = (TLspShaderProgram) aView.getServices().getGLResourceCache().get( key );

    if ( program == null ) {
      String[] defines = getShaderDefines( aView );

      program = new ShapeShaderProgram(
          new String[]{ vertexShaderSource }, defines,
          new String[]{ fragmentShaderSource }, defines
      );

      aView.getServices().getGLResourceCache().put( key, program );
    }

    return program;
  }

  /**
   * Adds the CLAMP_TO_PIXEL define only when ViewUtilities.supportsClampToPixel returns false;
   * otherwise it returns null, meaning no defines.
   */
  private static String[] getShaderDefines( ILspView aView ) {
    if ( !ViewUtilities.supportsClampToPixel( aView ) ) {
      return new String[]{ "CLAMP_TO_PIXEL" };
    }
    return null;
  }

  /**
   * Returns null once the view has been collected; otherwise returns the cached or newly created
   * program.
   */
  public TLspShaderProgram getShaderProgram() {
    ILspView view = viewRef.get();
    if ( view == null ) return null;
    return getOrCreateShaderProgram( view );
  }

  public static LabelShaderState create( ILspView aView, String aVertexShaderProgram, String aFragmentShaderProgram ) {
    return new LabelShaderState( aView, aVertexShaderProgram, aFragmentShaderProgram );
  }

  /**
   * Makes the next setUp send the eye at the origin and a zero distance range.
   */
  public void disableDistanceRange() {
    distanceRangeEnabled = false;
  }

  public void enableExaggerationEffect() {
    exaggerateEffect = true;
  }

  public void setBindTexture( boolean aBindTexture ) {
    bindTexture = aBindTexture;
  }

  @Override
  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    ILspView view = viewRef.get();
    if ( view == null ) return;

    TLspShaderProgram shaderProgram = getOrCreateShaderProgram( view );
    // The program is bound before any uniform is set, so every setUniformData call below targets
    // this program.
    shaderProgram.bind( aGLDrawable );

    int width = view.getViewXYZWorldTransformation().getWidth();
    int height = view.getViewXYZWorldTransformation().getHeight();
    // Width and height are set
    shaderProgram.setUniformData( gl, "viewSize", (float) width, (float) height );

    shaderProgram.setUniformData( gl, "altitudeExaggerationFactor", view.getAltitudeExaggerationFactor() );

    IconShaderHelper.applyDrapedIconProgram( viewRef.get(), gl, shaderProgram );

    // Points the texture sampler at texture unit 0; no texture is bound here.
    if ( bindTexture ) {
      shaderProgram.setUniformData( gl, "texture", 0 );
    }

    // Defaults that are sent when the range is disabled or the view is not 3D: eye at the origin
    // and both distances zero.
    ILcdPoint eyePoint = new TLcdXYZPoint();
    float[] distanceRange = new float[]{ 0f, 0f };
    if ( distanceRangeEnabled && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D ) {
      eyePoint = ( (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation() ).getEyePoint();
      // Context with a null first argument, used only to ask the terrain support for its average
      // elevation.
      TLspContext context = new TLspContext( null, view );

      computeDistanceRange( view, exaggerateEffect, distanceRange, context );
    }
    // Send eye point coordinates and distances to the shader
    shaderProgram.setUniformData( gl, "eyePoint", (float) eyePoint.getX(), (float) eyePoint.getY(), (float) eyePoint.getZ() );
    shaderProgram.setUniformData( gl, "minDistance", distanceRange[ 0 ] );
    shaderProgram.setUniformData( gl, "maxDistance", distanceRange[ 1 ] );

    double featureScaleFactor = TLinContextUtilities.getFeatureScale( view );
    double rasterizationScaleFactor = TLinContextUtilities.getRasterizationScaleFactor( view );
    shaderProgram.setUniformData( gl, "featureScaleFactor", featureScaleFactor );
    shaderProgram.setUniformData( gl, "rasterizationScaleFactor", rasterizationScaleFactor );

    double pixelOffsetX = TLinContextUtilities.getPixelOffsetX( view );
    double pixelOffsetY = TLinContextUtilities.getGLPixelOffsetY( view );
    shaderProgram.setUniformData( gl, "rasterizationPixelOffset", (float) pixelOffsetX, (float) pixelOffsetY );

    // Re-enables the range at the end of every setUp, so a disableDistanceRange call lasts for a
    // single setUp.
    distanceRangeEnabled = true;
  }

  /**
   * Writes [minDistance, maxDistance] into aResultSFCT, which needs at least two elements; for
   * views that are not 3D both are 0. Example for a non-geocentric world with eye height 1000,
   * pitch factor 1 and zeroElevDist 10000: maxDist = max(10000, 1000 / sin 2°) ≈ 28654, minDist
   * starts at 10000 and becomes 10000 + 0.33 × 18654 ≈ 16156.
   */
  public static void computeDistanceRange( ILspView aView, boolean aExaggerateEffect, float[] aResultSFCT, TLspContext aContext ) {
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();

    // Compute a distance range (minDistance, maxDistance) from the eye; only for 3D views
    if ( !( v2w instanceof TLspViewXYZWorldTransformation3D ) ) {
      aResultSFCT[ 1 ] = 0;
      aResultSFCT[ 0 ] = 0;
      return;
    }

    TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) v2w;

    // With exaggeration, pitch -89 gives 1 and pitch -22.25 gives sqrt(0.25) = 0.5. The clamp
    // keeps the factor in [0.2, 1]: pitch -5 (≈0.237) is kept, while pitch -1 (≈0.106) becomes
    // 0.2.
    double pitchFactor =  aExaggerateEffect ?
                          Math.sqrt( -( v2w3D.getPitch() / 89 ) ) : // [0..1]
                          1.0;
    pitchFactor = min( max( 0.2, pitchFactor ), 1 ); // [0.2..1]

    ILcdXYZWorldReference worldReference = aView.getXYZWorldReference();
    double terrainElevation = TLinContextUtilities.getTerrainSupport( aView ).getAverageElevation( aContext );
    if ( Double.isNaN( terrainElevation ) ) // Fall back to zero when no average elevation is available
    {
      terrainElevation = 0;
    }

    // Point where the line from the eye through the reference point meets the surface raised by
    // terrainElevation; when there is no intersection, the camera distance is used below.
    ILcdPoint zeroElevRefPt = TLinZeroElevationIntersectionUtil
        .rayIntersectWithOffset( v2w3D.getEyePoint(), v2w3D.getReferencePoint(), worldReference, terrainElevation );

    double zeroElevDist = zeroElevRefPt != null ?
                          TLcdCartesian.distance3D( v2w3D.getEyePoint(), zeroElevRefPt ) :
                          v2w3D.getDistance();

    double maxDist;
    // Geocentric worlds measure to the ellipsoid horizon. Other worlds use the larger of
    // zeroElevDist and eyeZ / sin 2°, which is the slant length of a ray 2° below horizontal down
    // to height 0 (about 28.65 × the eye height).
    if ( worldReference instanceof ILcdGeocentricReference ) {
      // Distance from the eye to the horizon point on the ellipsoid, offset by the terrain elevation
      TLcdXYZPoint horizonPoint = new TLcdXYZPoint();
      ILcdEllipsoid ellipsoid = ( (ILcdGeocentricReference) worldReference ).getGeodeticDatum().getEllipsoid();
      HorizonUtil.computeHorizonPointSFCT( v2w3D, ellipsoid, terrainElevation, v2w3D.getReferencePoint(), horizonPoint );
      maxDist = TLcdCartesian.distance3D( v2w3D.getEyePoint(), horizonPoint );
    }
    else {
      // Distances computed from an estimated horizon
      maxDist = max( zeroElevDist, v2w3D.getEyePoint().getZ() / sin( toRadians( 2 ) ) );
    }

    // Tweak + scaling with look angle
    maxDist = maxDist * pitchFactor;
    // Floors maxDist at three times the terrain elevation after pitch scaling; with elevation 0
    // the floor is 0.
    maxDist = max( terrainElevation * 3, maxDist );

    // The min distance is at most equal to the max distance
    double minDist = min( maxDist, zeroElevDist * pitchFactor );

    // Move the min distance a third of the way towards the max distance
    minDist += ( maxDist - minDist ) * 0.33;

    // Narrowed to float because they are sent as float shader uniforms.
    aResultSFCT[ 0 ] = (float) minDist;
    aResultSFCT[ 1 ] = (float) maxDist;
  }

  @Override
  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    ILspView view = viewRef.get();
    if ( view == null ) return;

    // Fetches the program the same way setUp does, so the program that setUp bound is the one
    // unbound here.
    TLspShaderProgram shaderProgram = getOrCreateShaderProgram( view );
    shaderProgram.unbind( aGLDrawable );
  }
}
