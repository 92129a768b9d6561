/*
 * Gathers vertex arrays for every mesh in a 3D mesh node tree as the base traverser walks it. For
 * each node it reaches, enterSubtree hands each mesh, with the transform built up from its
 * ancestors, to a TLin3DMeshPainterSupport. The view context passed along with each mesh is
 * whatever setViewContext last stored, or null after clearViewContext, so it should be set before
 * a traversal starts. Texture search paths and the input stream factory are forwarded to the same
 * support object.
 */
package com.luciad.internal.lightspeed.format.object3d;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshNode;
import com.luciad.format.object3d.TLcd3DMeshStyle;
import com.luciad.internal.format.object3d.ALin3DMeshNodeTraverser;
import com.luciad.internal.view.lightspeed.painter.mesh.GLStateProvider;
import com.luciad.internal.view.lightspeed.painter.mesh.TLin3DMeshPainterSupport;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

public class Object3DMeshCollector extends ALin3DMeshNodeTraverser implements ILcdInputStreamFactoryCapable {

  private static final TLcd3DMeshStyle DEFAULT_MESH_STYLE = new TLcd3DMeshStyle();

  private final TLin3DMeshPainterSupport painterSupport;

  private TLspContext viewContext;

  public Object3DMeshCollector() {
    painterSupport = new TLin3DMeshPainterSupport(new GLStateProvider(), new TLin3DMeshPainterSupport.IdentityVertexTransformer());
    painterSupport.setApplyVerticalExaggeration(false);
  }

  public void setViewContext(TLspContext aViewContext) {
    viewContext = aViewContext;
  }

  public void clearViewContext() {
    viewContext = null;
  }

  @Override
  public boolean enterSubtree(ILcd3DMeshNode aMeshNode) {
    List<? extends ILcd3DMesh> meshes = aMeshNode.getMeshes();
    if (!meshes.isEmpty()) {
      for (ILcd3DMesh mesh : meshes) {
        // Each mesh gets its own clone of the inherited fAccumulatedMatrix, so later changes to
        // the traverser's matrix do not reach what was handed over.
        painterSupport.collectVertexArrays(viewContext, mesh, fAccumulatedMatrix.clone());
      }
    }

    return true; // always descend into the children
  }

  /**
   * Nothing is done on exit because enterSubtree keeps no per-node state.
   */
  @Override
  public void exitSubtree(ILcd3DMeshNode aMeshNode) {
  }

  public void addTextureSearchPath(String aPath) {
    painterSupport.addTextureSearchPath(aPath);
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    painterSupport.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return painterSupport.getInputStreamFactory();
  }

}
