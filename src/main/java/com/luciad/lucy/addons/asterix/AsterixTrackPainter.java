/*
 * Paints ASTERIX tracks by handing them to a TLcyG4JPointPainter as points that also carry an
 * orientation. Each paint, anchor or bounds call first points the single shared TrackPointAdapter
 * at the current track and at the model reference of the context layer's model. It then forwards
 * the call with the adapter in place of the track. Because the adapter is reused, every call
 * overwrites its state, so calls must not overlap.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.internal.samples.decoder.asterix.TrackOrientationUtil;
import com.luciad.lucy.addons.g4j.TLcyG4JPointPainter;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Paint track objects as a point.
 */
class AsterixTrackPainter
    implements ILcdGLPainter {

  private final TLcyG4JPointPainter pointPainter = new TLcyG4JPointPainter();
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );
  /**
   * Reused for every object instead of allocating a wrapper per call.
   */
  private final TrackPointAdapter trackPoint = new TrackPointAdapter();

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  private void updateTrack( Object aObject, ILcdGLContext aGLContext ) {
    // Casts without checking, so any object other than a TLcdASTERIXTrack causes a
    // ClassCastException; the model reference comes from the layer's model, not from the track.
    trackPoint.setTrack( (TLcdASTERIXTrack) aObject, aGLContext.getLayer().getModel().getModelReference() );
  }

  @Override
  public void paint( ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext ) {
    // The adapter must be updated before delegating, since it still holds the track from the
    // previous call.
    updateTrack( aObject, aGLContext );
    pointPainter.paint( aDrawable, trackPoint, aPaintMode, aGLContext );
  }

  @Override
  public void anchorPointSFCT( ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint aILcd3DEditablePoint ) throws TLcdNoBoundsException {
    updateTrack( aObject, aGLContext );
    // Same update-then-delegate order as paint; the point painter writes the anchor into
    // aILcd3DEditablePoint.
    pointPainter.anchorPointSFCT( aDrawable, trackPoint, aPaintMode, aGLContext, aILcd3DEditablePoint );
  }

  @Override
  public void boundsSFCT( ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds aBounds ) throws TLcdNoBoundsException {
    updateTrack( aObject, aGLContext );
    // Same order again; a TLcdNoBoundsException from the point painter passes straight through.
    pointPainter.boundsSFCT( aDrawable, trackPoint, aPaintMode, aGLContext, aBounds );
  }

  /**
   * Presents a TLcdASTERIXTrack as an ILcdPoint that also reports an orientation; the point and
   * shape methods forward to the track, so the adapter adds getOrientation and refuses clone. The
   * track field is null until setTrack is first called.
   */
  private static class TrackPointAdapter
      implements ILcdPoint, ILcdOriented {

    private TLcdASTERIXTrack track;
    private ILcdModelReference fModelReference;

    @Override
    public double getOrientation() {
      // Computed on every call from the track and the model reference given to setTrack, not
      // cached.
      return TrackOrientationUtil.computeOrientation( track, fModelReference );
    }

    /**
     * Both values are replaced together, so the orientation uses the reference of the layer the
     * current track is painted in.
     */
    public void setTrack( TLcdASTERIXTrack aDelegateTrack, ILcdModelReference aModelReference ) {
      track = aDelegateTrack;
      fModelReference = aModelReference;
    }

    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return track.cloneAs2DEditableBounds();
    }

    @Override
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return track.cloneAs2DEditablePoint();
    }

    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return track.cloneAs3DEditableBounds();
    }

    @Override
    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return track.cloneAs3DEditablePoint();
    }

    @Override
    public double getCosX() {
      // The coordinate and trigonometric getters read the track's current values on each call.
      return track.getCosX();
    }

    @Override
    public double getCosY() {
      return track.getCosY();
    }

    public double getHeight() {
      return track.getHeight();
    }

    public double getLat() {
      return track.getLat();
    }

    public double getLon() {
      return track.getLon();
    }

    @Override
    public double getSinX() {
      return track.getSinX();
    }

    @Override
    public double getSinY() {
      return track.getSinY();
    }

    @Override
    public double getTanX() {
      return track.getTanX();
    }

    @Override
    public double getTanY() {
      return track.getTanY();
    }

    @Override
    public double getX() {
      return track.getX();
    }

    @Override
    public double getY() {
      return track.getY();
    }

    @Override
    public double getZ() {
      return track.getZ();
    }

    public void move3D( double aY, double aY1, double aY2 ) {
      // Edits go straight to the underlying track, so moving the adapter moves the track itself.
      track.move3D( aY, aY1, aY2 );
    }

    @Override
    public String toString() {
      return track.toString();
    }

    public void move2D( double aY, double aY1 ) {
      track.move2D( aY, aY1 );
    }

    public void move3D( ILcdPoint aPoint ) {
      track.move3D( aPoint );
    }

    public void translate3D( double aY, double aY1, double aY2 ) {
      track.translate3D( aY, aY1, aY2 );
    }

    public void move2D( ILcdPoint aPoint ) {
      track.move2D( aPoint );
    }

    public void translate2D( double aY, double aY1 ) {
      track.translate2D( aY, aY1 );
    }

    @Override
    public boolean contains2D( double aY, double aY1 ) {
      return track.contains2D( aY, aY1 );
    }

    @Override
    public boolean contains3D( double aY, double aY1, double aY2 ) {
      return track.contains3D( aY, aY1, aY2 );
    }

    @Override
    public ILcdBounds getBounds() {
      return track.getBounds();
    }

    public double getDepth() {
      return track.getDepth();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return track.getFocusPoint();
    }

    public ILcdPoint getLocation() {
      return track.getLocation();
    }

    public ILcdPoint getPoint( int aColumnIndex ) {
      return track.getPoint( aColumnIndex );
    }

    public int getPointCount() {
      return track.getPointCount();
    }

    public double getWidth() {
      return track.getWidth();
    }

    public boolean contains2D( double aY, double aY1, double aY2, double aY3 ) {
      return track.contains2D( aY, aY1, aY2, aY3 );
    }

    public boolean contains2D( ILcdBounds aBounds ) {
      return track.contains2D( aBounds );
    }

    public boolean contains3D( double aY, double aY1, double aY2, double aY3, double aY4, double aY5 ) {
      return track.contains3D( aY, aY1, aY2, aY3, aY4, aY5 );
    }

    public boolean contains3D( ILcdBounds aBounds ) {
      return track.contains3D( aBounds );
    }

    public boolean interacts2D( double aY, double aY1, double aY2, double aY3 ) {
      return track.interacts2D( aY, aY1, aY2, aY3 );
    }

    public boolean interacts2D( ILcdBounds aBounds ) {
      return track.interacts2D( aBounds );
    }

    public boolean interacts3D( double aY, double aY1, double aY2, double aY3, double aY4, double aY5 ) {
      return track.interacts3D( aY, aY1, aY2, aY3, aY4, aY5 );
    }

    public boolean interacts3D( ILcdBounds aBounds ) {
      return track.interacts3D( aBounds );
    }

    @Override
    public boolean contains2D( ILcdPoint aPoint ) {
      return track.contains2D( aPoint );
    }

    @Override
    public boolean contains3D( ILcdPoint aPoint ) {
      return track.contains3D( aPoint );
    }

    @Override
    public Object clone() {
      // Cloning is refused, since the adapter is a reusable view of whichever track was set last.
      throw new UnsupportedOperationException( "Cannot clone this track" );
    }
  }
}
