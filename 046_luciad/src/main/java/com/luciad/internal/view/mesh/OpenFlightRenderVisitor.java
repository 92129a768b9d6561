/*
 * Walks an OpenFlight node tree and hands each Mesh that has primitives, with its accumulated
 * transform, to a Model3DRenderer for drawing. A caller calls begin with the drawable and pass
 * objects, then visits the root, then calls end with the same screen-offset flag. ModelNodes
 * without a reference and TransformNodes with a matrix save the transform on entry and restore it
 * on exit. OffsetNodes raise a nested polygon offset level for their subtree. Instance definitions
 * are recorded by index and replayed where a later instance reference names them.
 */
package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.openflight.model.GroupNode;
import com.luciad.format.object3d.openflight.model.ModelNode;
import com.luciad.format.object3d.openflight.model.Node;
import com.luciad.format.object3d.openflight.model.NodeVisitor;
import com.luciad.format.object3d.openflight.model.OffsetNode;
import com.luciad.format.object3d.openflight.model.ThresholdNode;
import com.luciad.format.object3d.openflight.model.TransformNode;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Hashtable;
import java.util.Stack;

import org.hiranabe.vecmath.Matrix4d;

public class OpenFlightRenderVisitor extends NodeVisitor {
  private int offsetDepth = 0;
  private ILcdGLDrawable view;
  private TLspPaintPass context;
  private TLspContext drawContext;

  /**
   * Holds copies of currentMatrix saved on entry; each push is matched by exactly one pop in
   * exitNode for the same node kind.
   */
  private Stack matrixStack = new Stack();
  private Model3DRenderer meshCollector;
  /**
   * Maps an instance index to its InstanceDefinition; a reference resolves only to a definition
   * visited earlier in the same pass.
   */
  private Hashtable groupNodes = new Hashtable();

  /**
   * Starts as identity; each TransformNode matrix is right-multiplied in, so nested transforms
   * compose from root to leaf.
   */
  private Matrix4d currentMatrix = new Matrix4d( 1, 0, 0, 0,
                                                 0, 1, 0, 0,
                                                 0, 0, 1, 0,
                                                 0, 0, 0, 1 );

  public OpenFlightRenderVisitor( Model3DRenderer aMeshReceiver ) {
    super();
    meshCollector = aMeshReceiver;
  }

  private void pushMatrix( ILcdGL aContext ) {
    // Pushes a copy because currentMatrix is later changed in place by mul; pushing the object
    // itself would make the pop return the changed matrix.
    matrixStack.push( new Matrix4d( currentMatrix ) );
  }

  /**
   * Replaces current transform
   */
  private void popMatrix( ILcdGL aContext ) {
    currentMatrix = (Matrix4d) matrixStack.pop();
  }

  public void begin( ILcdGLDrawable aView, TLspPaintPass aContext, TLspContext aDrawContext, boolean aScreenOffset ) {
    view = aView;
    context = aContext;
    drawContext = aDrawContext;
    if ( aScreenOffset ) {
      pushPolygonOffset( aView.getGL() );
    }
    // Clearing keeps indices from a previous pass from resolving in this one.
    groupNodes.clear();
  }


  public void end( ILcdGLDrawable aView, TLspPaintPass aContext, TLspContext aDrawContext, boolean aScreenOffset ) {
    if ( aScreenOffset ) {
      popPolygonOffset( aView.getGL() );
    }
  }

  public boolean enterNode( Node aNode ) {
    ILcdGL gl = view.getGL();
    // An unreferenced ModelNode returns here, so it never reaches the offset or mesh steps below.
    if ( aNode instanceof ModelNode && aNode.getReference() == null ) {
      pushMatrix( gl );
      return true;
    } else if ( aNode instanceof ThresholdNode && ( (ThresholdNode) aNode ).getThreshold() > 0.0001 ) {
      // Returning false makes visit skip this node and its children, so a threshold above 0.0001
      // hides the subtree; smaller thresholds are walked.
      return false;
    } else if ( aNode instanceof com.luciad.format.object3d.openflight.model.InstanceDefinition ) {
      // Definitions are only recorded, not drawn where they appear in the tree.
      groupNodes.put( ( (com.luciad.format.object3d.openflight.model.InstanceDefinition) aNode ).getIndex(), aNode );
      return false;
    } else if ( aNode instanceof com.luciad.format.object3d.openflight.model.InstanceReference ) {
      Integer idx = ( (com.luciad.format.object3d.openflight.model.InstanceReference) aNode ).getIndex();
      com.luciad.format.object3d.openflight.model.InstanceDefinition groupRef = (com.luciad.format.object3d.openflight.model.InstanceDefinition) groupNodes.get( idx );
      if ( groupRef != null ) {
        // The definition's children are visited under the current transform, so each reference
        // draws them at its own place; enterNode and exitNode are not called for the definition
        // itself.
        for ( int i = 0; i < groupRef.getChildCount(); i++ ) {
          Node cc = groupRef.getChild( i );
          visit( cc );
        }
      }
      return false;
    } else if ( aNode instanceof TransformNode && ( (TransformNode) aNode ).getMatrix() != null ) {
      pushMatrix( gl );
      // The node's matrix is copied and transposed before being right-multiplied into
      // currentMatrix.
      Matrix4d mat4d = new Matrix4d( ( (TransformNode) aNode ).getMatrix() );
      mat4d.transpose();
      currentMatrix.mul( mat4d );
    }

    if ( aNode instanceof OffsetNode ) {
      pushPolygonOffset( gl );
    }

    if ( aNode instanceof com.luciad.format.object3d.Mesh ) {
      if ( ( (com.luciad.format.object3d.Mesh) aNode ).getPrimitiveCount() > 0 ) {
        // A copy is stored so that later changes to currentMatrix do not alter this mesh's matrix;
        // meshes with zero primitives get neither a matrix nor a draw.
        meshCollector.putMatrix( (com.luciad.format.object3d.Mesh) aNode, new Matrix4d( currentMatrix ) );
        meshCollector.drawPass( view, aNode, context, drawContext, (com.luciad.format.object3d.Mesh) aNode );
      }
    }
    return true;
  }


  public void exitNode( Node aNode ) {
    ILcdGL gl = view.getGL();
    // Mirrors enterNode: only the node kinds that pushed a matrix pop one, which keeps the stack
    // balanced.
    if ( aNode instanceof ModelNode && aNode.getReference() == null ) {
      popMatrix( gl );
      return;
    } else if ( aNode instanceof TransformNode && ( (TransformNode) aNode ).getMatrix() != null ) {
      popMatrix( gl );
    }

    if ( aNode instanceof OffsetNode ) {
      popPolygonOffset( gl );
    }
  }

  private void pushPolygonOffset( ILcdGL aGl ) {
    // The offset modes are enabled only at the outermost level, and each nested level deepens the
    // offset; for example, depth 2 uses units -2 against -1 for its parent, so it is drawn in
    // front of the parent at equal depth.
    if ( offsetDepth == 0 ) {
      // GL_POLYGON_OFFSET_FILL and GL_POLYGON_OFFSET_LINE
      aGl.glEnable( 32823 );
      aGl.glEnable( 10754 );
    }
    offsetDepth++;
    aGl.glPolygonOffset( -1.0f, -offsetDepth );
  }

  private void popPolygonOffset( ILcdGL aGl ) {
    offsetDepth--;
    // Returning to depth 0 turns the offset off; otherwise the enclosing level's units are
    // restored, for example from -2 back to -1.
    if ( offsetDepth == 0 ) {
      aGl.glDisable( 32823 );
      aGl.glDisable( 10754 );
    } else {
      aGl.glPolygonOffset( -1.0f, -offsetDepth );
    }
  }

  @Override
  public void visit( Node aNode ) {
    // Groups are walked here so that disabled children are skipped, and exitNode runs only when
    // enterNode returned true; other nodes use the default NodeVisitor walk.
    if ( aNode instanceof GroupNode ) {
      if ( enterNode( aNode ) ) {
        GroupNode group = (GroupNode) aNode;
        int children = group.getChildCount();
        for ( int i = 0; i < children; ++i ) {
          if ( group.isChildEnabled( i ) ) {
            Node child = group.getChild( i );
            visit( child );
          }
        }
        exitNode( aNode );
      }
    } else {
      super.visit( aNode );
    }
  }
}
