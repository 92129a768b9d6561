/*
 * Adapts one Object3D to the mesh provider interface. Each render call gives an Object3DDecoder
 * the view context, decodes the source, then clears the view again. Bounds are computed on the
 * first request and cached. The input stream factory is kept on the decoder itself.
 */
package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.Object3D;
import com.luciad.internal.format.object3d.Object3DBoundsCalculator;
import com.luciad.internal.lightspeed.format.object3d.Object3DDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryHolder;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.model.mesh.MeshProvider;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class Object3DModel implements InputStreamFactoryHolder, MeshProvider {
  private final Object3DDecoder loader;
  private final Object3D source;
  private final Object3DBoundsCalculator boundsCalculator;
  /**
   * Volatile so that the double-checked initialisation in getBounds publishes the finished bounds
   * to other threads.
   */
  private volatile ILcdBounds fBounds;

  public Object3DModel( Object3D aSource ) {
    loader = new Object3DDecoder();
    boundsCalculator = new Object3DBoundsCalculator();
    source = aSource;
  }

  @Override
  public void render( ILspGLState aCallback, ILcdGLDrawable aPaintContext, TLspPaintPass aKey, TLspContext aViewRef ) {
    // Calling setView before decode and clearView after it ties the decoder to this call's context
    // only.
    loader.setView( aViewRef );
    loader.decode( source );
    loader.clearView();
  }

  @Override
  public ILcdBounds getBounds() {
    if ( fBounds == null ) {
      // The second null check stops a thread that waited on the lock from recomputing bounds that
      // another thread has already set.
      synchronized ( boundsCalculator ) {
        if ( fBounds == null ) {
          boundsCalculator.compute( source );
          fBounds = boundsCalculator.getBounds();
        }
      }
    }
    return fBounds;
  }

  public void setInputStreamFactory( ILcdInputStreamFactory aFactory ) {
    loader.setInputStreamFactory( aFactory );
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return loader.getInputStreamFactory();
  }
}
