/*
 * Forwards GL drawable calls to the wrapped paint context, with two exceptions. getSize and
 * getPhysicalSize both return the owning DrapingView's live view size, so code that sizes itself
 * from the drawable follows the draping view rather than the real surface. getGpuVendor works only
 * when the wrapped drawable is itself a GlDrawable and throws otherwise. Listener registration, GL
 * access, capabilities, resources and destruction all act directly on the wrapped drawable.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.view.opengl.binding.GlDrawable;
import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.view.opengl.api.GlCapabilities;
import com.luciad.view.opengl.api.GlChangeListener;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.api.GlResourceManager;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.api.TransformListener;

import java.awt.Dimension;
import java.util.Properties;

/**
 * Wraps a drawable and reports the size of the owning draping view.
 */

class DrawableBinding implements GlDrawable
{
  /**
   * The drawable that receives every forwarded call; it is set once in the constructor.
   */
  private ILcdGLDrawable drawable;
  /**
   * Supplies the size reported by getSize and getPhysicalSize.
   */
  final DrapingView owner;

  DrawableBinding( DrapingView owner, ILcdGLDrawable paintContext )
  {
    this.owner = owner;
    this.drawable = paintContext;
  }

  @Override
  public Dimension getSize()
  {
    // Returns the owner's live Dimension, so size changes made through updateSize show through
    // immediately.
    return owner.getViewSize();
  }

  @Override
  public Dimension getPhysicalSize()
  {
    // Same value as getSize; no pixel scale is applied here, even though getPixelScale forwards
    // the wrapped drawable's scale.
    return owner.getViewSize();
  }

  @Override
  public void addGlChangeListener( GlChangeListener aGLChangeListener )
  {
    drawable.addGlChangeListener( aGLChangeListener );
  }

  @Override
  public void removeGlChangeListener( GlChangeListener aGLChangeListener )
  {
    drawable.removeGlChangeListener( aGLChangeListener );
  }

  @Override
  public ILcdGL getGl()
  {
    // Maps the getGl name of GlDrawable onto the getGL method of the wrapped drawable.
    return drawable.getGL();
  }

  @Override
  public void setGl( ILcdGL aGl )
  {
    drawable.setGl( aGl );
  }

  @Override
  public GpuVendor getGpuVendor()
  {
    // Only a wrapped GlDrawable can supply a vendor; any other drawable type leads to the
    // RuntimeException below.
    if ( drawable instanceof GlDrawable )
    {
      return ( ( GlDrawable ) ( drawable ) ).getGpuVendor();
    }
    throw new RuntimeException( "Could not determine GPU vendor for drawable of type " + drawable.getClass().getSimpleName() );
  }

  @Override
  public GlCapabilities getGlCapabilities()
  {
    return drawable.getGlCapabilities();
  }

  @Override
  public void setGlCapabilities( GlCapabilities aGlCapabilities )
  {
    drawable.setGlCapabilities( aGlCapabilities );
  }

  @Override
  public void refresh()
  {
    drawable.refresh();
  }

  @Override
  public Properties getProperties()
  {
    return drawable.getProperties();
  }

  @Override
  public boolean isValid()
  {
    return drawable.isValid();
  }

  @Override
  public void destroy()
  {
    // Destroying the binding destroys the underlying drawable as well.
    drawable.destroy();
  }

  @Override
  public GlResourceManager getResourceManager()
  {
    return drawable.getResourceManager();
  }

  @Override
  public void addTransformListener( TransformListener aTransformListener )
  {
    drawable.addTransformListener( aTransformListener );
  }

  @Override
  public void removeTransformListener( TransformListener aTransformListener )
  {
    drawable.removeTransformListener( aTransformListener );
  }

  @Override
  public boolean isOffscreen()
  {
    return drawable.isOffscreen();
  }

  @Override
  public double getPixelScale()
  {
    return drawable.getPixelScale();
  }

}
