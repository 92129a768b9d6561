package com.luciad.format.object3d.openflight.opengl;

import com.luciad.format.object3d.openflight.model.TLcdOpenFlightHeaderNode;
import com.luciad.internal.format.collada.CompositeMesh;
import com.luciad.internal.format.collada.MeshTransformCollector;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGL3DMeshPainter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the old OpenGL 3D view module's OpenFlight painter (not rebuilt: a renderer): an
 * OpenFlight scene (its header node) is painted and bounded as the one mesh of its scene graph, each
 * part placed by the transformations of its nodes, with the OpenFlight style provider.
 */
public class TLcdGLOpenFlightPainter extends TLcdGL3DMeshPainter {

  private final Map<Object, CompositeMesh> fMeshes = new WeakHashMap<Object, CompositeMesh>();

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    super.paint(aGLDrawable, toMesh(aObject), aMode, aContext);
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext,
                         ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    super.boundsSFCT(aGLDrawable, toMesh(aObject), aMode, aContext, aBoundsSFCT);
  }

  private Object toMesh(Object aObject) {
    if (!(aObject instanceof TLcdOpenFlightHeaderNode)) {
      return aObject;
    }
    synchronized (fMeshes) {
      CompositeMesh mesh = fMeshes.get(aObject);
      if (mesh == null) {
        MeshTransformCollector collector = new MeshTransformCollector();
        collector.traverseSceneGraph((TLcdOpenFlightHeaderNode) aObject);
        mesh = new CompositeMesh(collector.getCollectedMeshes());
        fMeshes.put(aObject, mesh);
      }
      return mesh;
    }
  }
}
