package com.luciad.view.lightspeed.mesh;

import com.luciad.format.object3d.Mesh3D;
import com.luciad.internal.view.mesh.CullFaceState;
import com.luciad.internal.view.mesh.MeshPainter;
import com.luciad.internal.view.placement.PlacementBatch;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paint.PaintData;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.layer.paint.PainterListener;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.label.LabelPainter;
import com.luciad.view.lightspeed.world.WorldReference3D;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * ILspPainter for Mesh3D objects. GL drawing goes to a MeshPainter, while representation registration,
 * property listeners and queries go to a PainterDelegate.
 */
public class Mesh3DPainter implements ILspPainter {

  /**
   * A single logger is shared by every instance and records objects that are not meshes.
   */
  private static Logger sLogger = LoggerFactory.getLogger(Mesh3DPainter.class.getName());

  /**
   * The MeshPainter does the GL drawing, and it also holds the name, enabled flag, readiness and
   * OpenGL profile.
   */
  private MeshPainter delegate;
  /**
   * The forwarder handles representation registration, property listeners and queries on behalf of
   * this painter.
   */
  private PainterDelegate forwarder = new PainterDelegate(this);

  public Mesh3DPainter() {
      delegate = new MeshPainter();
  }

  /**
   * Sets the name of this painter.
   *
   * @param aName     a painter name
   */
  public void setName(String aName) {
    delegate.setName(aName);
  }

  /**
   * Enables or disables this painter.
   *
   * @param aEnabled {@code true} to enable this painter, {@code false} to disable it.
   */
  public void setEnabled(boolean aEnabled) {
    delegate.setEnabled(aEnabled);
  }

  /**
   * Checks if the painter is ready to be used in a rendering context.
   *
   * @return {@code true} if the painter can draw.
   */
  public boolean isReady() {
    return delegate.isReady();
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return delegate.getRequiredOpenGLProfile();
  }

  @Override
  public void registerPaintRepresentation(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aRepresentation) {
    forwarder.registerPaintRepresentation(aLayer, aRepresentation);
  }

  @Override
  public void unregisterPaintRepresentation(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aRepresentation) {
    forwarder.unregisterPaintRepresentation(aLayer, aRepresentation);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    forwarder.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    forwarder.removePropertyChangeListener(aListener);
  }

  /**
   * Transforms the focus point of the mesh bounds into world coordinates and writes it into
   * aOut3dObject. Any exception from the transformation is rethrown as TLcdNoBoundsException with
   * the same message. For an object that is not a mesh, the error is only logged and the output
   * point is left unchanged.
   */
  public void paintMesh(Object aObject, TLspPaintPass aRepresentationState, TLspContext aLayerViewRef, ILcd3DEditablePoint aOut3dObject) throws TLcdNoBoundsException {
    if (!(aObject instanceof Mesh3D)) {
      sLogger.error("Can only paint instances of ILcd3DMesh");
      return;
    }
    try {
      aLayerViewRef.getModelXYZWorldTransformation().transform(((Mesh3D) aObject).getBounds().getFocusPoint(), aOut3dObject);
    } catch (Exception e) {
      throw new TLcdNoBoundsException(e.getMessage());
    }
  }

  @Override
  public void prepareResources(List<ILspStyler> aPaintDatas, Object aContext, PainterListener aPainterListener) {
    // There are no resources to load, so the paint group is reported ready at once. A null
    // listener is allowed.
    if (aPainterListener != null) {
      aPainterListener.onPaintGroupReady(aContext);
    }
  }

  @Override
  public void releaseResources(Object aContext) {
    //intentionally empty
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aContext, List<PaintData> aPaintDatas, TLspPaintPass aRepresentation, TLspContext aLayerViewRef) {
    // Draping passes draw nothing and count as complete.
    if (aRepresentation.getPaintPhase().getPaintDraping().equals(PaintDraping.DRAPING)) {
      // This painter doesn't support draping
      return TLspPaintProgress.COMPLETE;
    }
    ILcdGL gl = aContext.getGL();

    // Enable depth test for 3D world references
    boolean is3DView = aLayerViewRef.getWorldReference() instanceof WorldReference3D;
    // The depth test is turned on only for 3D world references, and the check after the loop turns
    // it off again in the same case.
    if (is3DView) {
      gl.glEnable(2929); // GL_DEPTH_TEST
    }

    // Progress is folded over all objects: if any object returns a value other than COMPLETE, the
    // whole paint reports INDETERMINATE. For example, three meshes returning COMPLETE,
    // INDETERMINATE and COMPLETE give INDETERMINATE.
    boolean completeProgress = true;
    for (PaintData paintData : aPaintDatas) {
      for (Object object : paintData.getObjects()) {
        TLspPaintProgress objectProgress = paintObject(aContext, object, aRepresentation, aLayerViewRef);
        if (objectProgress != TLspPaintProgress.COMPLETE) {
          completeProgress = false;
        }
      }
    }

    if (is3DView) {
      gl.glDisable(2929); // GL_DEPTH_TEST
    }
    return completeProgress ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Each mesh gets a fresh batch list and PlacementBatch. MeshPainter fills the batch, and
   * drawSortedMeshes draws it. The cull-face state is captured before drawing and restored
   * afterwards, so face culling is left as it was. A null progress from the draw counts as
   * COMPLETE.
   */
  private TLspPaintProgress paintObject(ILcdGLDrawable aContext, Object aObject, TLspPaintPass aRepresentation, TLspContext aViewContext) {
    if (!(aObject instanceof Mesh3D)) {
      sLogger.error("Can only paint instances of ILcd3DMesh");
      return TLspPaintProgress.COMPLETE;
    }
    ArrayList batches = new ArrayList<>();
    PlacementBatch batch = new PlacementBatch(aViewContext.getLayer(), aViewContext.getView(), null, null, batches);
    delegate.paintObject(batch, (Mesh3D) aObject, null);
    CullFaceState cullFaceState = new CullFaceState(aContext);
    TLspPaintProgress progress = delegate.drawSortedMeshes(aRepresentation, batch, aContext, batches, cullFaceState, false, false);
    cullFaceState.restoreCullFace(aContext);
    return progress != null ? progress : TLspPaintProgress.COMPLETE;

  }

  @Override
  public LabelPainter getLabelPainter(TLspPaintState aLabelStyle) {
    // This painter provides no label painter for any paint state.
    return null;
  }

  @Override
  public <T> boolean query(List<PaintData> aIteratorCallbacks, QueryBase<T> aQuery,
                                  TLspPaintRepresentationState aPaintRepresentation, TLspContext aLayerViewRef) {
    return forwarder.query(aIteratorCallbacks, aQuery, aPaintRepresentation, aLayerViewRef);
  }
}
