/*
 * Paints mesh objects from paint groups with OpenGL. Collecting and drawing the vertex arrays is
 * handed to a mesh support object, while layer registration, property change listeners and queries
 * go to an inner delegate painter. paintObjects skips draping passes, turns on depth testing for
 * 2D views while it paints, and sends each object through paintObject, combining their progress
 * into one result. Paint group changes are acknowledged at once, with nothing staged for commit.
 * Objects that are not meshes are logged and counted as done.
 */
package com.luciad.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.view.lightspeed.painter.BasePainter;
import com.luciad.internal.view.lightspeed.painter.mesh.TLin3DMeshPainterSupport;
import com.luciad.internal.view.lightspeed.painter.shape.icon.TLin3DMeshPaintingContext;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A painter that paints 3D meshes in Lightspeed 3D. Objects that are not {@link ILcd3DMesh}
 * instances are not painted.
 * <p>
 * Textures can be looked up in the painter's {@link #addTextureSearchPath(String) search paths}.
 * </p>
 * <p>
 * The anchor point (see {@link #anchorPointSFCT(Object, TLspPaintPass, TLspContext,
 * ILcd3DEditablePoint)}) is the focus point of the mesh's bounds.
 * </p>
 *
 * @see ILcd3DMesh
 */
public class TLsp3DMeshPainter implements ILspPainter {

  /**
   * Used only for layer registration, listeners and queries. The outer painter never calls this
   * class's paintObjects or getRequiredOpenGLProfile, both of which throw
   * UnsupportedOperationException.
   */
  private final class PaintDelegate extends BasePainter {

    @Override
    public TLspPaintProgress paintObjects( ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext ) {
      throw new UnsupportedOperationException();
    }

    @Override
    public TLspOpenGLProfile getRequiredOpenGLProfile() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void firePropertyChange( String aPropertyName, Object aOldValue, Object aNewValue ) {
      super.firePropertyChange( aPropertyName, aOldValue, aNewValue );
    }
  }

  /**
   * Static, so one logger is shared by every instance; it reports objects that are not meshes.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLsp3DMeshPainter.class.getName() );

  /**
   * Created in the constructor and kept for the painter's lifetime, so texture search paths and
   * the asynchronous flag set here apply to every object this instance paints.
   */
  private TLin3DMeshPainterSupport meshSupport;

  private PaintDelegate paintDelegate = new PaintDelegate();

  public TLsp3DMeshPainter() {
    meshSupport = new TLin3DMeshPainterSupport();
  }

  /**
   * Adds a search path to be used when looking for textures.
   *
   * @param aPath The search path to add
   */
  public void addTextureSearchPath( String aPath ) {
    meshSupport.addTextureSearchPath( aPath );
  }

  /**
   * Sets whether mesh creation should run asynchronously.
   *
   * @param aAsynchronousMeshCreation {@code true} to set mesh creation to be asynchronous
   */
  public void setAsynchronousMeshCreation( boolean aAsynchronousMeshCreation ) {
    meshSupport.setAsynchronousMeshCreation( aAsynchronousMeshCreation );
  }

  /**
   * Returns whether mesh creation runs asynchronously.
   */
  public boolean isAsynchronousMeshCreation() {
    return meshSupport.isAsynchronousMeshCreation();
  }

  /**
   * Taken from the mesh support object, because the delegate's version of this method throws.
   */
  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return meshSupport.getRequiredOpenGLProfile();
  }

  @Override
  public void registerLayer( ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    paintDelegate.registerLayer( aLayer, aPaintRepresentation );
  }

  @Override
  public void unregisterLayer( ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation ) {
    paintDelegate.unregisterLayer( aLayer, aPaintRepresentation );
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    paintDelegate.addPropertyChangeListener( aPropertyChangeListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    paintDelegate.removePropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Computes the anchor point of the given mesh: the focus point of its bounds,
   * transformed to world coordinates. The returned value doesn't follow yaw, pitch and roll of the object.
   */
  public void anchorPointSFCT( Object aObject, TLspPaintPass aPaintPass, TLspContext aContext, ILcd3DEditablePoint aPointSFCT )
      throws TLcdNoBoundsException {
    // For an object that is not a mesh, the method only logs and returns, so aPointSFCT keeps
    // whatever value the caller passed in.
    if ( !( aObject instanceof ILcd3DMesh ) ) {
      sLogger.error( "Can only paint instances of ILcd3DMesh" );
      return;
    }
    ILcd3DMesh mesh = (ILcd3DMesh) aObject;
    // Any exception from reading the bounds or transforming the point is rethrown as
    // TLcdNoBoundsException, which carries only the original message.
    try {
      ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
      m2w.modelPoint2worldSFCT( mesh.getBounds().getFocusPoint(), aPointSFCT );
    } catch ( Exception e ) {
      throw new TLcdNoBoundsException( e.getMessage() );
    }
  }

  @Override
  public void prepareChanges( List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback ) {
    // The changes are reported ready synchronously. A null callback is skipped, so a caller that
    // passes none gets no notification.
    if ( aCallback != null ) {
      aCallback.changesReady( aEventId );
    }
  }

  @Override
  public void commitChanges( Object aEventId ) {
    // nothing to commit: changes are reported ready immediately in prepareChanges
  }

  @Override
  public TLspPaintProgress paintObjects( ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext ) {
    // Meshes are drawn only in non-draping passes, so a draping pass does nothing and reports
    // COMPLETE.
    if ( aPass.getPaintPhase().getPaintDraping().equals( TLspPaintPhase.PaintDraping.DRAPING ) ) {
      return TLspPaintProgress.COMPLETE;
    }
    ILcdGL gl = aGLDrawable.getGL();
    // In a 2D view, depth testing is enabled so that nearer mesh faces hide farther ones. It is
    // disabled again after the loop, so the change does not carry over to later painting.
    boolean is2D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
    if ( is2D ) {
      gl.glEnable( ILcdGL.GL_DEPTH_TEST );
    }

    // Stays true only if every object returns COMPLETE. For example, with three objects where one
    // returns anything else, the whole call returns INDETERMINATE, while the other two are still
    // painted.
    boolean complete = true;
    for ( TLspPaintGroup paintGroup : aPaintGroups ) {
      for ( Object o : paintGroup.getObjects() ) {
        TLspPaintProgress result = paintObject( aGLDrawable, o, aPass, aContext );
        if ( result != TLspPaintProgress.COMPLETE ) {
          complete = false;
        }
      }
    }
    if ( is2D ) {
      gl.glDisable( ILcdGL.GL_DEPTH_TEST );
    }

    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Each call builds a fresh painting context around a new, empty vertex array list.
   * collectVertexArrays fills that list from the mesh, and paintVertexArrays then draws it, so
   * nothing is cached between frames at this level.
   */
  private TLspPaintProgress paintObject( ILcdGLDrawable aGLDrawable, Object aObject, TLspPaintPass aPaintPass, TLspContext aContext ) {
    if ( !( aObject instanceof ILcd3DMesh ) ) {
      sLogger.error( "Can only paint instances of ILcd3DMesh" );
      return TLspPaintProgress.COMPLETE;
    }
    ILcd3DMesh mesh = (ILcd3DMesh) aObject;
    List<TLin3DMeshPaintingContext.VertexArrayWithTransformation> vertexArrayList = new ArrayList<TLin3DMeshPaintingContext.VertexArrayWithTransformation>();
    TLin3DMeshPaintingContext context = new TLin3DMeshPaintingContext( aContext.getLayer(), aContext.getView(), null, null, vertexArrayList );
    meshSupport.collectVertexArrays( context, mesh, null );
    // The tracker is created before drawing, and restore is called right after with the same
    // drawable, so the GL state it tracked is put back before the next object is painted.
    TLin3DMeshPainterSupport.CullingStateTracker cullingStateTracker = new TLin3DMeshPainterSupport.CullingStateTracker( aGLDrawable );
    TLspPaintProgress result = meshSupport.paintVertexArrays( aPaintPass, context, aGLDrawable, vertexArrayList, cullingStateTracker, false, false );
    cullingStateTracker.restore( aGLDrawable );
    // A null result from the support object is read as finished painting.
    return result == null ? TLspPaintProgress.COMPLETE : result;
  }

  @Override
  public ILspStyler getStyler( TLspPaintState aPaintState ) {
    // This painter exposes no styler; it returns null for every paint state.
    return null;
  }

  @Override
  public <T> boolean query( List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext ) {
    // Queries are answered entirely by the delegate, using the layers registered through it.
    return paintDelegate.query( aPaintGroups, aQuery, aPaintRepresentationState, aContext );
  }
}
