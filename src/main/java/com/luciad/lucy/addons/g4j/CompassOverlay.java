package com.luciad.lucy.addons.g4j;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.style.TLcdGLTextureObject;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Draws a compass texture into the bottom-left corner after each render, rotated to the camera
 * heading.
 */
class CompassOverlay extends ALcdGLViewAdapter {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( CompassOverlay.class );

  private TLcdGLTextureObject texture;
  private int size;

  private TLcdXYZPoint eyePoint = new TLcdXYZPoint();
  private TLcdXYZPoint referencePoint = new TLcdXYZPoint();

  public CompassOverlay( String aSourceName, int aSize ) {
    size = aSize;
    try {
      TLcdInputStreamFactory isf = new TLcdInputStreamFactory();
      BufferedImage image = ImageIO.read( isf.createInputStream( aSourceName ) );
      texture = new TLcdGLTextureObject();
      texture.setTexture( image, false, TLcdGLTextureObject.MinificationFilter.LINEAR, TLcdGLTextureObject.MagnificationFilter.LINEAR );
    } catch ( IOException e ) {
      // On a read failure texture stays null, and postRender then draws no compass.
      LOGGER.error( e.getMessage(), e );
    }
  }

  @Override
  public void postRender( TLcdGLViewEvent aEvent ) {
    if ( texture == null ) {
      return;
    }
    ILcdGLView view = aEvent.getView();

    double orientation = computeViewOrientation( view );

    ILcdGL gl = view.getGLDrawable().getGL();

    // bind the texture
    texture.bind( view.getGLDrawable() );

    // go into orthographic mode
    gl.glMatrixMode( 5889 ); // GL_PROJECTION
    gl.glPushMatrix();
    gl.glLoadIdentity();
    gl.glMatrixMode( 5888 ); // GL_MODELVIEW
    gl.glPushMatrix();
    gl.glLoadIdentity();
    // rotate the texture
    gl.glRotatef( (float) orientation, 0.0f, 0.0f, 1.0f );

    // All attributes are pushed before the viewport and state changes, so glPopAttrib restores the
    // view's own rendering state.
    gl.glPushAttrib( 1048575 ); // GL_ALL_ATTRIB_BITS

    // use the lower left corner of screen
    gl.glViewport( 4, 4, size, size );

    gl.glEnable( 3042 ); // GL_BLEND
    gl.glBlendFunc( 770, 771 ); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
    gl.glDisable( 2896 ); // GL_LIGHTING
    gl.glEnable( 3553 ); // GL_TEXTURE_2D
    // Depth test and lighting are off so the overlay always draws on top, unshaded. Alpha blending
    // keeps transparent texels see-through.
    gl.glDisable( 2929 ); // GL_DEPTH_TEST

    // bind the texture
    texture.bind( view.getGLDrawable() );

    // glOrtho(-1,1,-1,1,-1,1) seems to be used as the default.
    gl.glBegin( 7 ); // GL_QUADS
    gl.glTexCoord2f( 0.0f, 0.0f );
    gl.glVertex2f( -1.0f, -1.0f );
    gl.glTexCoord2f( 1.0f, 0.0f );
    gl.glVertex2f( 1.0f, -1.0f );
    gl.glTexCoord2f( 1.0f, 1.0f );
    gl.glVertex2f( 1.0f, 1.0f );
    gl.glTexCoord2f( 0.0f, 1.0f );
    gl.glVertex2f( -1.0f, 1.0f );
    gl.glEnd();

    gl.glPopAttrib();

    // restore projection matrix
    gl.glMatrixMode( 5889 ); // GL_PROJECTION
    gl.glPopMatrix();
    gl.glMatrixMode( 5888 ); // GL_MODELVIEW
    gl.glPopMatrix();
  }

  /**
   * Compute the view orientation from the camera properties. The resulting view orientation
   * describes the compass rotation of the view (north, south, east, west) and will be used to rotate
   * the compass texture.
   */
  private double computeViewOrientation( ILcdGLView aGLView ) {
    ILcdPoint cameraEyePoint = aGLView.getCamera().getEyePoint();
    ILcdPoint cameraReferencePoint = aGLView.getCamera().getReferencePoint();

    // In a grid world reference, the heading is the flat azimuth from eye to reference point. In
    // any other reference the world is assumed geocentric, and the points are first converted to
    // lon/lat/height on the datum ellipsoid.
    if ( aGLView.getXYZWorldReference() instanceof ILcdGridReference ) {
      return Math.toDegrees( TLcdCartesian.forwardAzimuth2D( cameraEyePoint, cameraReferencePoint ) );
    } else {
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) aGLView.getXYZWorldReference();
      ILcdEllipsoid ellipsoid = geocentricReference.getGeodeticDatum().getEllipsoid();
      // Converted into reused fields to avoid allocating on every frame.
      ellipsoid.geoc2llhSFCT( cameraEyePoint, eyePoint );
      ellipsoid.geoc2llhSFCT( cameraReferencePoint, referencePoint );
      return Math.toDegrees( ellipsoid.forwardAzimuth2D( eyePoint, referencePoint ) );
    }
  }
}
