package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.TLcd3DMeshStyle;
import com.luciad.internal.view.lightspeed.context.ALinRunnableWithContext;
import com.luciad.internal.view.lightspeed.glstate.GLStateFactory;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutorListener;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorEvent;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class provides some helper methods to layer painter implementation for rendering ILcd3DMesh objects.
 */
public final class TLin3DMeshPainterSupport implements ILcdInputStreamFactoryCapable {
  /**
   * One logger is shared by all instances; failed or empty mesh visualizations are reported
   * through it.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLin3DMeshPainterSupport.class.getName());
  private static final ILspGLState whiteState = GLStateFactory.createColorState(Color.white);
  static final TLcd3DMeshStyle defaultMeshStyle = new TLcd3DMeshStyle();
  private final boolean enableDraping;

  // Handles textured and state information.
  private GLStateProvider glStateProvider;

  private boolean applyVerticalExaggeration;
  // Keeps track of the mesh visualization tasks scheduled for a specific
  // ILspLayer that are not yet completed
  private Map<ILspLayer, HashSet<ILcd3DMesh>> meshesInProgress;

  // Specifies whether mesh visualization can be performed asynchronously or not,
  // the default value is true
  private boolean asynchronousMeshCreation;

  // A listener of the task executor
  private TaskExecutorListener taskExecutorListener;

  //A set of registered layers
  private HashSet<ILspLayer> layers;

  // Read/Write lock
  private ReentrantReadWriteLock lock;

  // Keeps track on the transformation
  private VertexTransformer vertexTransformer;

  /**
   * Creates a new painter support instance.
   */
  public TLin3DMeshPainterSupport() {
    // Draping is off unless a constructor is given true.
    this( false );
  }

  public TLin3DMeshPainterSupport( boolean aEnableDraping ) {
    // The default transformer uses the context's model-to-world transformation.
    this( new VertexTransformer(), aEnableDraping );
  }

  public TLin3DMeshPainterSupport( VertexTransformer aVertexTransformer, boolean aEnableDraping ) {
    // Each support gets its own GLStateProvider, so texture and state caches are not shared
    // between supports built this way.
    this(new GLStateProvider(), aVertexTransformer, aEnableDraping );
  }

  /**
   * Creates a new painter support instance.
   *
   * @param aGLStateProvider the GLSTateProvider.
   * @param aVertexTransformer The vertex transformer
   */
  public TLin3DMeshPainterSupport( GLStateProvider aGLStateProvider, VertexTransformer aVertexTransformer ) {
    this( aGLStateProvider, aVertexTransformer, false );
  }

  public TLin3DMeshPainterSupport( GLStateProvider aGLStateProvider, VertexTransformer aVertexTransformer, boolean aEnableDraping ) {
    // Only the state provider is rejected when null.
    if ( aGLStateProvider == null ) {
      throw new IllegalArgumentException( "GL state provider cannot be null!" );
    }
    glStateProvider = aGLStateProvider;
    // Vertical exaggeration and asynchronous creation both start enabled.
    applyVerticalExaggeration = true;
    vertexTransformer = aVertexTransformer;
    this.meshesInProgress = new HashMap<ILspLayer, HashSet<ILcd3DMesh>>();
    this.asynchronousMeshCreation = true;
    this.taskExecutorListener = new TaskExecutorListener();
    this.layers = new HashSet<ILspLayer>();
    // This lock guards meshesInProgress and the cached vertex array lists that the executor
    // listener fills.
    this.lock = new ReentrantReadWriteLock();
    this.enableDraping = aEnableDraping;
  }

  /**
   * Indicates whether this painter support should apply vertical exaggeration.
   * This is set to <code>true</code> by default.
   *
   * @param aApplyVerticalExaggeration Whether to apply vertical exaggeration.
   */
  public void setApplyVerticalExaggeration( boolean aApplyVerticalExaggeration ) {
    applyVerticalExaggeration = aApplyVerticalExaggeration;
  }

  /**
   * Enables/Disables asynchronous mesh creation.
   *
   * <p>When asynchronous creation is enabled, the creation of a {@link PaintableVertexArray}
   * occurs in a separate thread. When disabled, it occurs in the calling thread, i.e.
   * the painter thread.</p>
   *
   * <p>The default value is {@code true}.</p>
   *
   * @param aAsynchronousMeshCreation {@code true} to enable asynchronous mesh creation,
   *                                  {@code false} to disable it.
   */
  public void setAsynchronousMeshCreation( boolean aAsynchronousMeshCreation ) {
    asynchronousMeshCreation = aAsynchronousMeshCreation;
  }

  /**
   * Returns the branch of the given context.
   * @param aContext The TLspContext
   * @return The branch
   */
  private ILcdMultiKeyCache getCacheBranch( TLspContext aContext) {
    // The key holds layer, world reference and this support. A new world reference therefore gives
    // a new branch, so arrays built for the old reference are not reused, and two supports never
    // share entries.
    Object[] key = new Object[] { aContext.getLayer(), aContext.getXYZWorldReference(), this };
    // The branch is created on first request, so the result is never missing for a new key.
    return aContext.getView().getServices().getMultiKeyCache().getOrCreateBranch( key );
  }

  // Input Stream Factory

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    // Forwarded to the state provider; textures opened after this call use the new factory.
    glStateProvider.setInputStreamFactory( aInputStreamFactory );
  }

  //------------------------------------------------------------------------------------------------------------------------------------
  // Inner classes
  //------------------------------------------------------------------------------------------------------------------------------------

  /**
   * Produces a list of {@link PaintableVertexArray} from a
   * {@link com.luciad.format.object3d.ILcd3DMesh}
   */
  private static class PaintableVertexArrayGenerator extends ALinRunnableWithContext {

    //The mesh to visualize
    private ILcd3DMesh mesh;
    // True to generate normals, if needed
    private boolean generateNormals;
    // True to generate texture coordinates, if needed
    private boolean generateTextures;
    // The generated list of paintable vertex array objects
    private List<PaintableVertexArray> paintableVertexArrays;
    // The vertex transformer.
    private VertexTransformer vertexTransformer;
    // Read/Write lock
    private ReentrantReadWriteLock rwLock;

    //The mesh painter support
    private TLin3DMeshPainterSupport meshPainterSupport;

    /**
     * Runs on an executor thread or, with asynchronous creation off, in the calling thread. The
     * write lock is held for the whole build, so getPaintableVertexArrays waits until a run has
     * finished.
     */
    @Override
    protected void run( TLspContext aContext ) {
      ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
      try {
        //Locks the write lock
        writeLock.lock();
        //First, get the styled vertex arrays
        List<MeshVertexArrayBuilder.StyledVertexArray> styledVertexArrays = MeshVertexArrayBuilder.createStyledVertexArrays( mesh, true, true,
                                                                                                                           vertexTransformer, generateNormals, generateTextures,
                                                                                                                           aContext );

        // Null or empty output leaves the list unchanged; the run still ends normally and a
        // FINISHED listener then adds nothing.
        if ( styledVertexArrays == null || styledVertexArrays.isEmpty()) {
          sLogger.debug( "Could not create visualization for mesh [" + mesh + "]" );
          return;
        }

        // Next, create the paintable vertex arrays
        ArrayList<PaintableVertexArray> newVertexArrays = new ArrayList<PaintableVertexArray>();
        for (MeshVertexArrayBuilder.StyledVertexArray styledVertexArray : styledVertexArrays) {
          // Lighting normals are used only when the mesh has normals and this styled array does
          // not ignore them.
          newVertexArrays.add( new PaintableVertexArray( styledVertexArray, styledVertexArray.getMeshStyle(), meshPainterSupport, mesh.getNormalCount() != 0 && !styledVertexArray.isNormalsIgnored() ) );
        }
        // Results go into a local list first and are appended in one step, so earlier entries are
        // kept and a failed build adds nothing.
        paintableVertexArrays.addAll( newVertexArrays );

      } finally {
        //Unlocks it
        writeLock.unlock();
      }
    }

    /**
     * This method returns the list of paintable vertex arrays that were generated
     * For the given mesh.
     * @return The generated list of paintable vertex array objects
     */
    public List<PaintableVertexArray> getPaintableVertexArrays() {
      // The read lock only waits out a running build; the list returned is the field itself, so
      // later additions show through it.
      ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
      try {
        //Locks the read lock
        readLock.lock();
        return paintableVertexArrays;
      }finally {
        //Unlocks the reading lock
        readLock.unlock();
      }
    }

    /**
     * Returns the mesh this object is processing
     * @return the ILcd3DMesh this object is generating the list of PaintableVertexArray's for
     */
    public ILcd3DMesh getMesh() {
      return mesh;
    }
  }

  /**
   * Transforms vertices of a 3D mesh from model coordinates to world coordinates.
   */
  public static class VertexTransformer {

    /**
     * When null, each call uses the context's transformation instead.
     */
    private ILcdModelXYZWorldTransformation modelToWorldTransformation;

    /**
     * An out-of-bounds point is rethrown unchecked, so callers see the failure as a
     * RuntimeException wrapping the original.
     */
    protected void modelToWorldSFCT( ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT, TLspContext aContext ) {
      try {
        if ( modelToWorldTransformation != null ) {
          modelToWorldTransformation.modelPoint2worldSFCT( aModelPoint, aWorldPointSFCT );
        } else {
          aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT( aModelPoint, aWorldPointSFCT );
        }
      } catch ( TLcdOutOfBoundsException e ) {
        throw new RuntimeException( e );
      }
    }

    /**
     * Indicates whether the model origin of the 3D mesh is already expressed as
     * a world position or not. If <code>true</code> the model point corresponding
     * to the origin is expressed as a valid world point. If <code>false</code> the
     * origin is at (0,0,0).
     *
     * @return whether the model origin of the 3D mesh is already
     *         expressed as a world position
     */
    public boolean isExternalLocalOrigin() {
      // By default the model origin is taken as (0,0,0).
      return false;
    }

    /**
     * Returns the location of the origin of the 3D mesh to transform.
     *
     * @return the location of the origin of the 3D mesh
     */
    public ILcdPoint getLocalOrigin() {
      // No local origin exists by default, so null is returned.
      return null;
    }
  }

  /**
   * Simple Transformer that copies the points as is.
   */
  public static class IdentityVertexTransformer extends VertexTransformer {
    /**
     * Copies coordinates unchanged; the context and any transformation are ignored.
     */
    @Override
    protected void modelToWorldSFCT( ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT, TLspContext aContext ) {
      aWorldPointSFCT.move3D( aModelPoint );
    }

    @Override
    public boolean isExternalLocalOrigin() {
      // Model coordinates are already treated as world positions.
      return true;
    }
  }

  /**
   * Stores data for a part of a mesh to be painted: a vertex array and its mesh style.
   */
  public static class PaintableVertexArray {

    private ILspVertexArray vertexArray;
    private ILcd3DMeshStyle meshStyle;
    private final boolean withNormal;
    private final TLin3DMeshPainterSupport meshPainterSupport;

    /**
     * Private, so only the enclosing support creates these; the normal flag and owner are fixed at
     * creation.
     */
    private PaintableVertexArray( ILspVertexArray aVertexArray, ILcd3DMeshStyle aMeshStyle, TLin3DMeshPainterSupport aMeshPainterSupport, boolean aWithNormal ) {
      vertexArray = aVertexArray;
      meshStyle = aMeshStyle;
      withNormal = aWithNormal;
      meshPainterSupport = aMeshPainterSupport;
    }
  }

  /**
   * This class is a listener of the asynchronous task generator.
   */
  private class TaskExecutorListener implements ILspTaskExecutorListener {

    /**
     * Only events whose source is this support are handled, and the runnable is cast to
     * PaintableVertexArrayGenerator. On FINISHED, the results are appended to the list cached
     * under the mesh in the branch for the layer and world reference. The list is created on the
     * first result, and the mesh then leaves the layer's in-progress set.
     */
    @Override
    public void taskExecutorEvent( TLspTaskExecutorEvent aTaskExecutorEvent ) {
      //Checks if the source of the event is the current painter support
      if (aTaskExecutorEvent.getRunnable().getSource() == TLin3DMeshPainterSupport.this) {
        //If the type of the event is FINISHED
        if (aTaskExecutorEvent.getType().equals( TLspTaskExecutorEvent.Type.FINISHED )) {
          //Cast the runnable
          PaintableVertexArrayGenerator paintableVertexArrayGenerator =
                  (PaintableVertexArrayGenerator) aTaskExecutorEvent.getRunnable().getRunnable();
          //Get the list of generated PaintableVertexArray'S
          List<PaintableVertexArray> producedVertexArrays = paintableVertexArrayGenerator.getPaintableVertexArrays();
          //We have to add the generated visualization to the corresponding list,
          // So we have to aquire the write lock

          ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
          // Lookup, creation and append all happen under one write lock, so two finishing tasks
          // for the same mesh cannot both create a list.
          try {
            //Locks the write lock
            writeLock.lock();
            //Create a asynchronous context based on the context of the paintablevertexarraygenerator
            TLspContext context = paintableVertexArrayGenerator.createAsynchronousContext();
            //Get the multikey cache branch
            ILcdMultiKeyCache cacheBranch = getCacheBranch( context );
            //Get the mesh from the paintable vertex array generator
            ILcd3DMesh mesh = paintableVertexArrayGenerator.getMesh();
            //Get the list of PaintableVertexArray for that mesh
            List<PaintableVertexArray> vaList = (List<PaintableVertexArray>) cacheBranch.get( mesh );
            //If vaList is not null, then just use that for further processing
            if (vaList == null) {
              //Create a new list
              vaList = new ArrayList<PaintableVertexArray>();
              //We cache this list object for this mesh within the cachebranch
              cacheBranch.put( mesh, vaList );
            }

            //Add the producedvertexarraylist to the vaList
            vaList.addAll( producedVertexArrays );

            //Remove the mesh from the meshesInProgress set
            HashSet<ILcd3DMesh> inProgress = meshesInProgress.get( context.getLayer() );
            // A layer may have no in-progress set; that case is skipped.
            if (inProgress != null) {
              inProgress.remove( mesh );
            }
          } finally {
            //Unlocks the writing lock
            writeLock.unlock();
          }
        } else {
          //If the painter was interruped or an exception was thrown, just report this in the log file
          if (aTaskExecutorEvent.getType().equals( TLspTaskExecutorEvent.Type.INTERRUPTED ) || aTaskExecutorEvent.getType().equals( TLspTaskExecutorEvent.Type.EXCEPTION )) {
            //Cast the runnable
            PaintableVertexArrayGenerator paintableVertexArrayGenerator =
                    (PaintableVertexArrayGenerator) aTaskExecutorEvent.getRunnable().getRunnable();
            //And just report an error
            ILcd3DMesh keyMesh = paintableVertexArrayGenerator.getMesh();
            // Interrupted or failed tasks only log a warning. Nothing is cached and
            // meshesInProgress is left unchanged; other event types are ignored.
            sLogger.warn( "Could not create visualization of mesh [" + keyMesh + "]" );
          }
        }
      }
    }
  }
}
