package com.luciad.view.lightspeed.editor;

import com.luciad.internal.view.lightspeed.editor.RectangleEditor;
import com.luciad.internal.view.lightspeed.shape.CurveConnectionUtil;
import com.luciad.shape.ILcdEditableSurface;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.constraints.TLcdDefaultCurveConnectorProvider;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.Collections;
import java.util.List;

/**
 * <p>{@link ILspEditor} for {@link com.luciad.shape.ILcdEditableSurface Surface} shapes. The exterior ring is edited
 * with a composite of curve editors. The editor currently does not support any
 * operations on the interior rings; surfaces with interior rings can only be translated.</p>
 */
public class TLspSurfaceEditor extends ALspEditor {

  private TLspCompositeEditor compositeEditor;
  private ELspCreationMode creationMode = ELspCreationMode.FREEHAND_AND_CLICK;
  private ILcdCurveConnectorProvider curveConnectorProvider = new TLcdDefaultCurveConnectorProvider();


  /**
   * Returns <code>true</code> if the given object can be edited by this editor.
   * The default implementation returns <code>true</code> if the super implementation
   * allows it and the object is a {@link ILcdEditableSurface}.
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    if (!super.canEdit(aContext)) return false;
    return aContext.getGeometry() instanceof ILcdEditableSurface;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    // This also guards the cast below. Geometries that cannot be edited get no handles.
    if (!canEdit(aContext)) {
      return Collections.emptyList();
    }
    ILcdEditableSurface surface = (ILcdEditableSurface) aContext.getGeometry();
    // A null ring context means the surface has interior rings or no sub-editor accepts its
    // exterior ring. Such surfaces can only be moved as a whole.
    TLspEditContext ringContext = createRingContext(aContext, surface);
    if (ringContext != null) {
      return compositeEditor.getEditHandles(ringContext);
    } else {
      ALspEditHandle objectTranslationHandle = createObjectTranslationHandle(surface, aContext);
      return objectTranslationHandle != null ?
             Collections.singletonList(objectTranslationHandle) : Collections.<ALspEditHandle>emptyList();
    }
  }

  /**
   * Create an {@link TLspObjectTranslationHandle} that can translate this object by dragging any part of the object.
   * @param aSurface the surface
   * @param aContext the context
   * @return the object translation handle
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcdEditableSurface aSurface, TLspEditContext aContext) {
    return new TLspObjectTranslationHandle(aSurface);
  }

  /**
   * Returns the handle to be used for creating a new surface.
   *
   * @param aContext the context for the edited shape.
   * @return the handle, or <code>null</code> if the exterior ring cannot be created.
   */
  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    // The cast assumes the geometry is an editable surface, because this method performs no
    // canEdit check.
    ILcdEditableSurface surface = (ILcdEditableSurface) aContext.getGeometry();
    TLspEditContext ringContext = createRingContext(aContext, surface);
    if (ringContext != null) {
      return compositeEditor.getCreateHandle(ringContext);
    }
    return null;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcdEditableSurface)) {
      return TLspEditOperationResult.FAILED;
    }
    final ILcdEditableSurface shape = (ILcdEditableSurface) object;

    TLspEditContext ringContext = createRingContext(aContext, shape);
    if (ringContext != null) {
      // Pass edit operation to editor of exterior ring
      TLspEditOperationResult operationResult = compositeEditor.edit(aOperation, aInteractionStatus, ringContext);
      // The exterior ring is edited in place, so the surface itself is invalidated so that derived
      // state is recomputed.
      if (operationResult.isSuccessful() && shape instanceof ILcdInvalidateable) {
        // Make sure the shape will be repainted
        ((ILcdInvalidateable) shape).invalidateObject();
      }
      return operationResult;
    }

    // Otherwise only a translation of the whole surface is supported.
    TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
    if (descriptor == null) return TLspEditOperationResult.FAILED;
    if (descriptor.getStartPoint() != null) {
      // Only x and y are translated, and each axis only when its constraint allows it. z is always
      // left unchanged.
      final TLcdXYZPoint translation = new TLcdXYZPoint(
          descriptor.getConstraints().x() ? descriptor.getTargetPoint().getX() - descriptor.getStartPoint().getX() : 0,
          descriptor.getConstraints().y() ? descriptor.getTargetPoint().getY() - descriptor.getStartPoint().getY() : 0,
          0.0);
      // The translation goes through the curve connector provider, so the connected ring segments
      // are moved consistently in the model reference.
      CurveConnectionUtil.translateSurface(shape, translation, aContext.getObjectContext().getModelReference(), getCurveConnectorProvider());
      return TLspEditOperationResult.SUCCESS;
    }
    // startPoint == null -> abort
    return TLspEditOperationResult.FAILED;
  }

  /**
   * Creates a TLspEditContext to use with the exterior ring editors.
   *
   * @param aContext the context of the edited surface
   * @param aSurface the surface whose exterior ring is used
   *
   * @return a copy of aContext with the geometry replaced by the exterior ring of aSurface, or <code>null</code>
   *         if the surface has interior rings or no editor can edit the exterior ring.
   */
  private TLspEditContext createRingContext(TLspEditContext aContext, ILcdEditableSurface aSurface) {
    // The interior-ring test reads the geometry from the context, while the ring comes from the
    // surface argument. Every caller in this class passes the same object for both.
    ILcdEditableSurface surface = (ILcdEditableSurface) aContext.getGeometry();

    // pass edit operation to the exterior ring editor
    ILcdRing exteriorRing = aSurface.getExteriorRing();

    // This copy of the context keeps the original context unaltered while the geometry is swapped
    // for the ring.
    TLspEditContext ringContext = new TLspEditContext(aContext);
    ringContext.setGeometry(exteriorRing);

    // Lazily create the composite editor for the exterior ring
    if (compositeEditor == null) {
      // The sub-editors are created on first use and then reused for every surface. Order matters,
      // because the composite editor consults them in the order they were added.
      compositeEditor = new TLspCompositeEditor();
      compositeEditor.addEditor(new TLspCompositeCurveEditor());
      compositeEditor.addEditor(new RectangleEditor());
      TLsp2DPointListEditor pointListEditor = new TLsp2DPointListEditor();
      // The creation mode is copied in when the point list editor is built. setCreationMode pushes
      // later changes to it.
      pointListEditor.setCreationMode(creationMode);
      compositeEditor.addEditor(pointListEditor);
      compositeEditor.addEditor(new TLspCircleEditor());
      compositeEditor.addEditor(new TLspCircleBy3PointsEditor());
      compositeEditor.addEditor(new TLspArcBandEditor());
      compositeEditor.addEditor(new TLspEllipseEditor());
    }
    // We don't want to support polygons with interior rings, but the exterior ring can be edited as if it was its own geometry.
    return (surface.getInteriorRings().isEmpty() && compositeEditor.canEdit(ringContext)) ? ringContext : null;
  }

  public ILcdCurveConnectorProvider getCurveConnectorProvider() {
    return curveConnectorProvider;
  }

  public void setCurveConnectorProvider(ILcdCurveConnectorProvider aCurveConnectorProvider) {
    curveConnectorProvider = aCurveConnectorProvider;
  }

  public ELspCreationMode getCreationMode() {
    return creationMode;
  }

  public void setCreationMode(ELspCreationMode aCreationMode) {
    creationMode = aCreationMode;
    // Before the composite editor exists there is nothing to update. The stored mode is applied
    // once the editor is created.
    if (compositeEditor != null) {
      for (ILspEditor editor : compositeEditor.getEditors()) {
        if (editor instanceof TLsp2DPointListEditor) {
          ((TLsp2DPointListEditor) editor).setCreationMode(aCreationMode);
        }
      }
    }
  }

}
