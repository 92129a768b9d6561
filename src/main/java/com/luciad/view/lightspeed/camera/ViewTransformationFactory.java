/*
 * Supplies the delegate that ViewTransformationLocator uses to build default view transformations;
 * the static block of ALspViewXYZWorldTransformation.LocationMode registers it. Each created
 * OrthoViewTransformation maps world and view points one to one, sets up orthographic rendering
 * when applied, and reads its size from the view. Most other operations throw
 * UnsupportedOperationException.
 */
package com.luciad.view.lightspeed.camera;

import com.luciad.internal.lightspeed.view.ViewTransformationLocator;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.util.TLspViewPaintUtil;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;

/**
 * Factory for {@link ALspViewXYZWorldTransformation}
 */
class ViewTransformationFactory implements ViewTransformationLocator.TransformationDelegate {

  @Override
  public ALspViewXYZWorldTransformation createTransformation( ILspView aView ) {
    // Each call returns a new instance for the given view. The base class holds the view weakly,
    // so getWidth and getHeight need the view to still be reachable.
    return new OrthoViewTransformation( aView );
  }

  private static final class OrthoViewTransformation extends ALspViewXYZWorldTransformation {
    OrthoViewTransformation( ILspView aView ) {
      super( aView );
    }

    @Override
    public void apply( ILcdGLDrawable aGLDrawable ) {
      TLspViewPaintUtil.beginOrthoRendering( aGLDrawable );
    }

    @Override
    public void applyLocalOrigin( ILcdGLDrawable aGLDrawable, ILcdPoint aOrigin ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void restoreLocalOrigin( ILcdGLDrawable aGLDrawable ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public TLspFrustum getFrustum() {
      // There is no frustum here, so callers must cope with null.
      return null;
    }

    @Override
    public void worldPoint2ViewSFCT( ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointSFCT ) {
      // Identity mapping: world (10, 20, 0) becomes view (10, 20, 0), so the inherited bounds
      // conversions return the input bounds unchanged.
      aViewPointSFCT.move3D( aWorldPoint );
    }

    @Override
    public void viewPoint2WorldSFCT( ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointSFCT ) {
      aWorldPointSFCT.move3D( aViewPoint );
    }

    @Override
    public ILcdComplexPolygon getGeodeticVisibleArea() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void setSize( final int aWidth, final int aHeight ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void set( ALspViewXYZWorldTransformation aOther ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getWidth() {
      // The viewport size follows the view, because setSize is unsupported.
      return getView().getWidth();
    }

    @Override
    public int getHeight() {
      return getView().getHeight();
    }

    @Override
    public ALspViewXYZWorldTransformation getImmutableClone() {
      // set and setSize throw, so this instance cannot be changed through them and can serve as
      // its own immutable clone.
      return this;
    }

    @Override
    public Object getIdentifier() {
      // The identifier depends only on this object's identity, not on any transformation state.
      return System.identityHashCode( this );
    }

    @Override
    public void addPropertyChangeListener( PropertyChangeListener aListener ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removePropertyChangeListener( PropertyChangeListener aListener ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public double getScaleX() {
      // The inherited getScale calls this, so getScale throws as well.
      throw new UnsupportedOperationException();
    }

    @Override
    public double getScaleY() {
      throw new UnsupportedOperationException();
    }
  }
}
