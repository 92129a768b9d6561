/*
 * Supports painting 3D icons in a Lightspeed view. It supplies the local origin (the world origin
 * in 2D, the eye point in 3D), surface normals, elevation-exaggerated world points and cached
 * point records that carry an elevation and, optionally, an orientation. IconTransformationGLState
 * builds one 4x4 model matrix when it is constructed, then converts it to OpenGL's array layout.
 * Its setUp pushes the modelview matrix and multiplies by that array, so every setUp must be
 * followed by cleanUp, which pops it again.
 */
package com.luciad.internal.view.lightspeed.painter.shape.icon;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinOBBUtil;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcd3DOriented;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLsp3DIconStyle;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * A utility class for the 3D Icon painters.
 *
 */
public class TLin3DIconPaintableSupport {

  private TLin3DIconPaintableSupport() {
  }

  /**
   * Returns the local origin, depending on the type of view to world transformation
   *
   * @param aContext the LuciadLightspeed context
   * @return the local origin
   */
  public static ILcdPoint getLocalOrigin( TLspContext aContext ) {
    // A 2D view transformation yields its world origin; any other type is cast to the 3D
    // transformation, so a third kind would throw ClassCastException.
    if ( aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ) {
      TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) aContext.getViewXYZWorldTransformation();
      return v2w.getWorldOrigin();
    }
    else {
      TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
      return v2w.getEyePoint();
    }
  }

  /**
   * In a geocentric world, each coordinate is scaled by a per-axis factor taken from the datum's
   * ellipsoid and the result is normalized to unit length; every other world reference gets the
   * fixed up vector (0, 0, 1).
   */
  public static TLinVector3d computeNormal( ILcdPoint aWorldPoint, TLspContext aContext ) {
    TLinVector3d normal;

    if ( aContext.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) aContext.getXYZWorldReference();
      TLinVector3d normalFactor = TLinOBBUtil.getGeocentricNormalFactor( geocentricReference.getGeodeticDatum().getEllipsoid() );
      normal = new TLinVector3d( normalFactor.x * aWorldPoint.getX(), normalFactor.y * aWorldPoint.getY(), normalFactor.z * aWorldPoint.getZ() );
      normal.normalize();
    }
    else {
      normal = new TLinVector3d( 0.0, 0.0, 1.0 );
    }

    return normal;
  }

  /**
   * Moves the result onto the world point, then pushes it along the normal by (factor - 1) *
   * elevation; for example, factor 3 and elevation 100 shift it 200 units. The result must be an
   * ILcd3DEditablePoint or the cast fails.
   */
  public static void exaggerateWorldPointSFCT( double aFactor, ILcdPoint aWorldPoint, float aElevation, ILcdPoint aNormal, ILcdPoint aResultSFCT ) {
    aFactor -= 1;
    aFactor *= aElevation;
    ( (ILcd3DEditablePoint) aResultSFCT ).move3D( aWorldPoint );
    ( (ILcd3DEditablePoint) aResultSFCT ).translate3D(
        aFactor * aNormal.getX(),
        aFactor * aNormal.getY(),
        aFactor * aNormal.getZ());
  }

  /**
   * Pairs a world point with its elevation; applyLocalTranslation reads both to place the icon.
   */
  public static class CachedPointInfo {
    private final float elevation;
    private final ILcdPoint worldPoint;

    public CachedPointInfo( float aElevation, ILcdPoint aWorldPoint ) {
      this.elevation = aElevation;
      this.worldPoint = aWorldPoint;
    }

    public ILcdPoint getWorldPoint() {
      return worldPoint;
    }

    public float getElevation() {
      return elevation;
    }
  }

  /**
   * Because it implements ILcd3DOriented, buildTransformation also applies its heading, pitch and
   * roll through applyOrientation.
   */
  public static final class CachedOrientedPointInfo extends CachedPointInfo implements ILcd3DOriented {

    private double rotation;
    private double pitch;
    private double roll;

    public CachedOrientedPointInfo( float aElevation, ILcdPoint aWorldPoint, double aRotation, double aPitch, double aRoll ) {
      super( aElevation, aWorldPoint );
      this.rotation = aRotation;
      this.pitch = aPitch;
      this.roll = aRoll;
    }

    public double getOrientation() {
      return rotation;
    }

    @Override
    public double getPitch() {
      return pitch;
    }

    @Override
    public double getRoll() {
      return roll;
    }
  }

  /**
   * GLState for the rendering of 3D Icons.
   * Uses a matrix to describe all the places the geometry should be transformed, instead of setting individual transformations
   * with glTranslate, glRotate, ...
   */
  public static class IconTransformationGLState implements ILspGLState {


    /**
     * Filled by setupLocalOrigin; applyLocalTranslation subtracts it, so the matrix places icons
     * relative to this origin rather than to the world origin.
     */
    private final ILcd3DEditablePoint localOrigin = new TLcdXYZPoint();


    private CachedPointInfo object;
    private TLspContext context;
    private TLsp3DIconStyle style;
    private ILcdPoint location;
    Matrix4d transformation;
    double[] glTransformation;

    /**
     * The fields and the local origin must be set before buildTransformation runs, because it
     * reads this.location and getStyle() and subtracts localOrigin.
     */
    public IconTransformationGLState( CachedPointInfo aObject, TLspContext aContext, TLsp3DIconStyle aStyle, ILcdPoint aLocation, boolean aApplyWarp ) {
      object = aObject;
      context = aContext;
      style = aStyle;
      location = aLocation;
      setupLocalOrigin( aContext );

      transformation = new Matrix4d();
      transformation.setIdentity();
      buildTransformation( aObject, aContext, aStyle, transformation, aApplyWarp );

      //convert to opengl double array format
      glTransformation = new double[16];
      for ( int r = 0; r < 4; r++ ) {
        for ( int c = 0; c < 4; c++ ) {
          // Matrix4d is indexed by row and column, while OpenGL expects column-major order, so
          // element (r, c) goes to index 4c + r; the translation at (0, 3) therefore lands at
          // index 12.
          glTransformation[4 * c + r] = transformation.getElement( r, c );
        }
      }
    }

    public CachedPointInfo getObject() {
      return object;
    }

    public TLspContext getContext() {
      return context;
    }

    public TLsp3DIconStyle getStyle() {
      return style;
    }

    @Override
    public void setUp( ILcdGLDrawable aGLDrawable ) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glMatrixMode( ILcdGL.GL_MODELVIEW );
      // Pushing first lets cleanUp's pop restore the caller's modelview matrix unchanged.
      gl.glPushMatrix();
      gl.glMultMatrixd( glTransformation );
    }

    @Override
    public void cleanUp( ILcdGLDrawable aGLDrawable ) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glMatrixMode( ILcdGL.GL_MODELVIEW );
      gl.glPopMatrix();
    }

    /**
     * Only context, object and style are compared; location and the computed matrices play no
     * part.
     */
    @Override
    public boolean equals( Object aOther ) {
      if ( this == aOther ) return true;
      if ( aOther == null || getClass() != aOther.getClass() ) return false;

      IconTransformationGLState that = (IconTransformationGLState) aOther;

      if ( !context.equals( that.context ) ) return false;
      if ( !object.equals( that.object ) ) return false;
      if ( !style.equals( that.style ) ) return false;

      return true;

    }

    /**
     * Each step post-multiplies the matrix, so icon vertices go through the steps in reverse
     * order: recentering, offset, scaling, style rotation, object orientation, terrain lift,
     * surface alignment and finally translation to the location.
     */
    private void buildTransformation( CachedPointInfo aObject, TLspContext aContext, TLsp3DIconStyle aStyle, Matrix4d aTransformationSFCT, boolean aApplyWarp ) {

      ILcdBounds iconBounds = aStyle.getIcon().getBounds();

      //first translate to the icon's location.
      applyLocalTranslation( aObject, aContext, aTransformationSFCT );

      //on a geocentric earth, apply a dynamic rotation to make the icon remain vertical
      if ( aContext.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
        // The geocentric normal alignment takes precedence: the warp flag is only consulted for
        // other world references.
        applyNormalRotation( aObject, aTransformationSFCT );
      }
      else if ( aApplyWarp ) {
        applyTopocentricRotation( aContext, aTransformationSFCT );
      }


      // vertical translation
      TLcdXYZPoint location = new TLcdXYZPoint();
      // Because && binds tighter than ||, this reads (location set and ABOVE_TERRAIN or
      // OBJECT_DEPENDENT) or ON_TERRAIN. The world point is mapped back to model coordinates,
      // falling back to the given location when it is out of bounds.
      if ( this.location != null
           && ( ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN.equals( aStyle.getElevationMode() )
                || ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT.equals( aStyle.getElevationMode() ) )
           || ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals( aStyle.getElevationMode() ) ) {
        try {
          aContext.getModelXYZWorldTransformation().worldPoint2modelSFCT( aObject.getWorldPoint(), location );
        }
        catch ( TLcdOutOfBoundsException aE ) {
          location.move3D( this.location );
        }
      }
      // This condition is the same except that OBJECT_DEPENDENT objects are lifted onto the
      // terrain only when their model Z is exactly 0.
      if ( this.location != null
           && ( ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN.equals( aStyle.getElevationMode() )
                || ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT.equals( aStyle.getElevationMode() ) && location.getZ() == 0.0 )
           || ILspWorldElevationStyle.ElevationMode.ON_TERRAIN
          .equals( aStyle.getElevationMode() ) ) {


        ILcdHeightProvider heightProvider = aContext.getView().getServices().getTerrainSupport().getViewDependentHeightProvider( (ILcdGeoReference) aContext.getModelReference(), false );
        // The terrain height is scaled by the view's exaggeration; a NaN height, where no terrain
        // is known, skips the lift entirely.
        double height = heightProvider.retrieveHeightAt( location ) * aContext.getView().getAltitudeExaggerationFactor();
        if ( !Double.isNaN( height ) ) {
          if ( ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals( aStyle.getElevationMode() ) ) {
            // For ON_TERRAIN, the object's own exaggerated Z is subtracted so that the net lift
            // puts it on the terrain: terrain 500, Z 200 and factor 2 give 1000 - 400 = 600.
            height -= location.getZ() * aContext.getView().getAltitudeExaggerationFactor();
          }

          Matrix4d m = new Matrix4d();
          m.setIdentity();
          m.setTranslation( new Vector3d( 0.0, 0.0, height ) );
          aTransformationSFCT.mul( m );
        }
      }

      //apply the object's own orientation
      if ( aObject instanceof ILcdOriented ) {
        // The object's own orientation is applied before the style's rotation, so to the vertices
        // the style rotation comes first.
        applyOrientation( (ILcdOriented) aObject, aContext, aTransformationSFCT );
      }

      //apply user defined rotation
      applyOrientation( getStyle(), aTransformationSFCT );

      //apply scaling in order to respect the style parameters
      double[] scale = new double[3];
      Matrix4d m;
      // WORLD_SCALING maps the largest bounds dimension onto the style's world size: world size
      // 100 with bounds 20x10x5 gives a uniform scale of 5. If the projected size then falls below
      // the minimum pixel size, for example 8 px against 16, the scale grows by that ratio to 10.
      switch ( aStyle.getScalingMode() ) {
        case WORLD_SCALING:
          double maxDimension = Math.max( 
              Math.max( iconBounds.getWidth(), iconBounds.getHeight() ), iconBounds.getDepth() );
          double d = aStyle.getWorldSize() / maxDimension;
          scale[2] = d;
          scale[1] = d;
          scale[0] = d;

          //refine size depending on distance, look and focus for minimum pixel size
          if ( aStyle.getMinimumPixelSize() > 0 ) {
            double pixelSize = computePixelSize( aContext, aStyle.getWorldSize(), aObject.getWorldPoint() );
            if ( pixelSize < aStyle.getMinimumPixelSize() ) {
              double d1 = scale[2] * ( aStyle.getMinimumPixelSize() / pixelSize );
              scale[2] = d1;
              scale[1] = d1;
              scale[0] = d1;
            }
          }


          break;
        case SCALE_FACTOR:
          scale[0] = aStyle.getScaleX();
          scale[1] = aStyle.getScaleY();
          scale[2] = aStyle.getScaleZ();
          break;
        // VIEW_SCALING divides the wanted pixel size by the pixels the icon's largest dimension
        // covers at scale 1; as the last case it needs no break.
        case VIEW_SCALING:
          maxDimension = Math.max( 
              Math.max( iconBounds.getWidth(), iconBounds.getHeight() ), iconBounds.getDepth() );
          double pixelSize = computePixelSize( aContext, maxDimension, aObject.getWorldPoint() );
          d = aStyle.getPixelSize() / pixelSize;
          scale[2] = d;
          scale[1] = d;
          scale[0] = d;
      }

      // The array is read row by row, so the scale factors sit on the diagonal.
      m = new Matrix4d( new double[]{
          scale[0], 0.0, 0.0, 0.0,
          0.0, scale[1], 0.0, 0.0,
          0.0, 0.0, scale[2], 0.0,
          0.0, 0.0, 0.0, 1.0} );
      aTransformationSFCT.mul( m );

      //translate
      m.setIdentity();
      // Multiplied after the scale, this offset reaches the vertices before scaling and so is in
      // the icon's own units. A vertical offset factor of 1 with depth 4 adds 2, lifting the icon
      // by half its depth.
      m.setTranslation( new Vector3d( aStyle.getTranslationX(), aStyle.getTranslationY(), aStyle.getTranslationZ() + aStyle.getVerticalOffsetFactor() * iconBounds.getDepth() / 2 ) );
      aTransformationSFCT.mul( m );

      //recenter
      if ( aStyle.isRecenterIcon() ) {
        // Moves the centre of the bounds to the origin before anything else touches the vertices:
        // bounds at (0,0,0) of size 2x4x6 shift by (-1, -2, -3).
        ILcdPoint p = iconBounds.getLocation();
        double cx = p.getX() + iconBounds.getWidth() / 2;
        double cy = p.getY() + iconBounds.getHeight() / 2;
        double cz = p.getZ() + iconBounds.getDepth() / 2;
        m.setIdentity();
        m.setTranslation( new Vector3d( -cx, -cy, -cz ) );
        aTransformationSFCT.mul( m );
      }
    }

    /**
     * In 3D this is a pinhole projection, (size / distance) / (2 tan(fov/2)) * view height. Size
     * 10 at distance 1000 with a 90-degree field of view in an 800-pixel-high view gives 0.01 / 2
     * * 800 = 4 px. In 2D it is simply the size times the view scale.
     */
    private double computePixelSize( TLspContext aContext, double aWorldSize, ILcdPoint aObjectWorldPoint ) {
      double pixelSize;
      //refine size depending on distance, look and focus
      ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
      if ( v2w instanceof TLspViewXYZWorldTransformation3D ) {
        TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) v2w;
        double distance = TLcdCartesian.distance3D( aObjectWorldPoint, v2w3D.getEyePoint() );
        int screenHeight = aContext.getView().getHeight();
        //screenHeight = length of sensor
        //focal length = screenHeight/2*tan(fov/2)
        //sensor height : focal length = real world object's size : distance to object
        pixelSize = ( aWorldSize / distance ) / ( 2 * ( Math.tan( v2w3D.getFieldOfView() * Math.PI / 180 / 2 ) ) ) * screenHeight;
      }
      else {
        //In 2D, only the view scaling is needed
        double viewScale = v2w.getScale();
        pixelSize = aWorldSize * viewScale;
      }
      return pixelSize;
    }

    /**
     * Offsets each unit axis to the location's world point and maps it into the topocentric frame
     * at the location. There it is normalized and mapped back, and the location is subtracted,
     * giving the world directions of the local east, north and up axes. The constructor must have
     * set location, because the topocentric reference is built from it.
     */
    private void applyTopocentricRotation( TLspContext aContext, Matrix4d aTransformationSFCT ) {
      //only applicable for geo referenced views!


      if ( !( aContext.getXYZWorldReference() instanceof ILcdGeoReference ) ) {
        return;
      }

      ILcd3DEditablePoint locationWorld = new TLcdXYZPoint();
      try {
        //convert location to the world reference
        aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT( location, locationWorld );

        //compute topocentric directions at the object's location
        TLinVector3d xVector = new TLinVector3d( 1, 0, 0 );
        TLinVector3d yVector = new TLinVector3d( 0, 1, 0 );
        TLinVector3d zVector = new TLinVector3d( 0, 0, 1 );
        xVector.translate3D( locationWorld.getX(), locationWorld.getY(), locationWorld.getZ() );
        yVector.translate3D( locationWorld.getX(), locationWorld.getY(), locationWorld.getZ() );
        zVector.translate3D( locationWorld.getX(), locationWorld.getY(), locationWorld.getZ() );


        ILcdGeodeticDatum datum = ( (ILcdGeoReference) aContext.getXYZWorldReference() ).getGeodeticDatum();
        TLcdTopocentricReference topocentricReference = new TLcdTopocentricReference( datum, location );
        TLcdDefaultModelXYZWorldTransformation worldToTopo = new TLcdDefaultModelXYZWorldTransformation( topocentricReference, aContext.getXYZWorldReference() );

        worldToTopo.worldPoint2modelSFCT( xVector, xVector );
        worldToTopo.worldPoint2modelSFCT( yVector, yVector );
        worldToTopo.worldPoint2modelSFCT( zVector, zVector );

        //normalize, and restore direction
        xVector.normalize();
        yVector.normalize();
        zVector.normalize();

        worldToTopo.modelPoint2worldSFCT( xVector, xVector );
        worldToTopo.modelPoint2worldSFCT( yVector, yVector );
        worldToTopo.modelPoint2worldSFCT( zVector, zVector );

        xVector.translate3D( -locationWorld.getX(), -locationWorld.getY(), -locationWorld.getZ() );
        yVector.translate3D( -locationWorld.getX(), -locationWorld.getY(), -locationWorld.getZ() );
        zVector.translate3D( -locationWorld.getX(), -locationWorld.getY(), -locationWorld.getZ() );
        // The three directions become the matrix columns, so the icon's local X, Y and Z axes
        // follow the topocentric axes.
        Matrix4d m = new Matrix4d( new double[]{
            xVector.getX(), yVector.getX(), zVector.getX(), 0,
            xVector.getY(), yVector.getY(), zVector.getY(), 0,
            xVector.getZ(), yVector.getZ(), zVector.getZ(), 0,
            0, 0, 0, 1
        } );

        aTransformationSFCT.mul( m );
      }
      catch ( TLcdOutOfBoundsException aE ) {
        //no rotation is applied when the location cannot be transformed
      }
    }

    /**
     * The normal is computed with the stored context, not aContext; the two are the same object
     * when called from the constructor.
     */
    private ILcdPoint applyLocalTranslation( CachedPointInfo aObject, TLspContext aContext, Matrix4d aTransformationSFCT ) {
      ILcdPoint worldPoint = aObject.getWorldPoint();

      double factor = aContext.getView().getAltitudeExaggerationFactor();
      ILcdPoint wp;
      // The exaggeration offset is (factor - 1) * elevation, which is zero in both cases, so the
      // original world point already holds the answer.
      if ( aObject.getElevation() == 0.0 || factor == 1.0 ) {
        //avoid doing the computation when they are not needed.
        wp = worldPoint;
      }
      else {
        //apply the elevation to the point, after the terrain exaggeration.
        wp = new TLcdXYZPoint();
        exaggerateWorldPointSFCT( factor, worldPoint, aObject.getElevation(), computeNormal( worldPoint, context ), wp );
      }

      Matrix4d translate = new Matrix4d();
      translate.setIdentity();
      translate.setTranslation( new Vector3d( wp.getX() - localOrigin.getX(), wp.getY() - localOrigin.getY(), wp.getZ() - localOrigin.getZ() ) );
      aTransformationSFCT.mul( translate );
      return wp;
    }

    /**
     * Heading is in degrees about -Z, so a positive value turns clockwise when seen from above;
     * NaN counts as 0. For 3D-oriented objects, pitch about X and roll about Y follow in that
     * order.
     */
    protected void applyOrientation( ILcdOriented aOriented, TLspContext aContext, Matrix4d aTransformationSFCT ) {
      //User defined orientation
      double orientation = aOriented.getOrientation();
      if ( Double.isNaN( orientation ) ) {
        orientation = 0;
      }
      Matrix4d m = new Matrix4d();
      m.set( new AxisAngle4d( 0, 0, -1, orientation * ( Math.PI / 180 ) ) );
      aTransformationSFCT.mul( m );
      if ( aOriented instanceof ILcd3DOriented ) {
        ILcd3DOriented oriented3D = (ILcd3DOriented) aOriented;
        m.set( new AxisAngle4d( 1, 0, 0, oriented3D.getPitch() * ( Math.PI / 180 ) ) );
        aTransformationSFCT.mul( m );
        m.set( new AxisAngle4d( 0, 1, 0, oriented3D.getRoll() * ( Math.PI / 180 ) ) );
        aTransformationSFCT.mul( m );
      }
    }
    
    /**
     * Style rotations are in degrees, applied in the order Z, X, Y, and turn about +Z, opposite in
     * sense to the object heading.
     */
    protected void applyOrientation( TLsp3DIconStyle aStyle, Matrix4d aTransformationSFCT ){
      //User defined icon orientation
      Matrix4d m = new Matrix4d();
      m.set(new AxisAngle4d(0, 0, 1, aStyle.getRotationZ() * ( Math.PI / 180 )));
      aTransformationSFCT.mul(m);
      m.set(new AxisAngle4d(1, 0, 0, aStyle.getRotationX() * ( Math.PI / 180 )));
      aTransformationSFCT.mul(m);
      m.set(new AxisAngle4d(0, 1, 0, aStyle.getRotationY() * ( Math.PI / 180 )));
      aTransformationSFCT.mul(m);
    }

    /**
     * Builds an orthonormal basis with the surface normal as up: vx lies in the XY plane
     * perpendicular to the normal, and vy = normal x vx. A normal of (1,0,0) gives vx = (0,1,0)
     * and vy = (0,0,1).
     */
    private void applyNormalRotation( CachedPointInfo aObject, Matrix4d aTransformationSFCT ) {
      //The rotation will orient the Z axis of the object towards the axis normal to the planet's surface
      //we then need to rotate along the Z axis to determine the heading

      //upwards is the normal to the planet surface
      Vector3d normalVector = computeNormal( aObject.getWorldPoint(), context );
      Vector3d vx = new Vector3d( -normalVector.y, normalVector.x, 0 ); //vector perpendicular to the normal vector
      vx.normalize();
      Vector3d vy = new Vector3d();
      vy.cross( normalVector, vx ); //vector perpendicular to the normal vector
      double test[] = {
          vx.x, vx.y, vx.z, 0,
          vy.x, vy.y, vy.z, 0,
          normalVector.x, normalVector.y, normalVector.z, 0,
          0, 0, 0, 1
      };
      // Written row by row with the basis vectors as columns, so the icon's local Z axis ends up
      // along the normal.
      double values[] = {
          vx.x, vy.x, normalVector.x, 0,
          vx.y, vy.y, normalVector.y, 0,
          vx.z, vy.z, normalVector.z, 0,
          0, 0, 0, 1};
      Matrix4d m = new Matrix4d( values );
      aTransformationSFCT.mul( m );
    }

    public ILcdPoint getLocalOrigin() {
      return localOrigin;
    }

    /**
     * Copies the coordinates into the point this state owns, and buildTransformation then reads
     * them.
     */
    public void setupLocalOrigin( TLspContext aContext ) {
      localOrigin.move3D( TLin3DIconPaintableSupport.getLocalOrigin( aContext ) );
    }

    public ILcdPoint getLocation() {
      return location;
    }
  }

}
