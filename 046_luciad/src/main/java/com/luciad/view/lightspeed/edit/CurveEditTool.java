/*
 * Edits ComplexCurve geometry in one of two ways. When the curve has no connectors and a lazily
 * built CompositeEditor chain accepts its spine, handle, create-handle and edit calls go to that
 * chain through a new context whose geometry is the spine. Otherwise the curve gets one
 * whole-shape handle, and MOVE requests translate the entire curve through CurveSupport using the
 * connector provider. The handle mode is shared with every PolylineEditor3 delegate in the chain
 * and is pushed to them both when the chain is built and whenever it changes.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.shape.CurveSupport;
import com.luciad.internal.view.axishandles.AxisEditHandleProvider;
import com.luciad.shape.ComplexCurve;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.connector.DefaultQueryAccessor;
import com.luciad.shape.connector.StandardCurveConnectorProvider;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle2.EditContext2;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.Collections;
import java.util.List;

/**
 * This class is used to edit ComplexCurve objects. It will check whether the
 * edited shape is a ComplexCurve. If so, it will take the
 * {@link ComplexCurve#getSpine()} of the shape, and use that as input for a chain of editors.
 */
public class CurveEditTool extends BaseShapeEditor {

  /**
   * Passed to the PolylineEditor3 delegate when the chain is first built, and pushed to existing
   * delegates by setHandleMode.
   */
  private BufferAttributes handleMode = BufferAttributes.FREEHAND_AND_CLICK;
  /** This provider is used when the whole curve is translated */
  private DefaultQueryAccessor curveConnectorProvider = new StandardCurveConnectorProvider();
  /** This edit handler implements the chain for editing the spine of the ComplexCurve */
  private CompositeEditor editorChain;

  /**
   * Requires both the base class check and a ComplexCurve geometry.
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    if (!super.canEdit(aContext)) {
      return false;
    }
    Object geometry = aContext.getGeometry();
    return geometry instanceof ComplexCurve;
  }

  /**
   * Returns an empty list for uneditable contexts, the chain's handles when a spine sub-context
   * exists, and otherwise the single hook handle, or an empty list if the hook returns null.
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    if (!canEdit(aContext)) {
      return Collections.emptyList();
    }

    ComplexCurve path = (ComplexCurve) aContext.getGeometry();
    TLspEditContext ctx = createSubContext(aContext, path);
    if (ctx != null) {
      return editorChain.getEditHandles(ctx);
    }

    GeometryHandler handle = createGeometryHandle(path, aContext);
    return handle != null ? Collections.singletonList(handle) : Collections.<GeometryHandler>emptyList();
  }

  /**
   * Hook method that creates the edit handle for the ComplexCurve object.
   * By default, an {@link EditHandle} is used.
   *
   * @param aCurve the shape
   * @param aContext the edit context
   *
   * @return the edit handle for the shape
   */
  protected GeometryHandler createGeometryHandle(ComplexCurve aCurve, TLspEditContext aContext) {
    return new EditHandle(aCurve);
  }

  /**
   * Casts the geometry without checking it, so the context must hold a ComplexCurve; returns null
   * whenever the chain does not apply.
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    TLspEditContext ctx = createSubContext(aContext, (ComplexCurve) aContext.getGeometry());
    if (ctx != null) {
      return editorChain.getCreateHandle(ctx);
    }
    return null;
  }

  /**
   * The chain result wins when a sub-context exists; only the fallback path handles whole-curve
   * moves itself.
   */
  @Override
  protected EditOptions editImpl(EditContext2 aRequest, ELspInteractionStatus aPhase, TLspEditContext aContext) {
    if (!(aContext.getGeometry() instanceof ComplexCurve)) {
      return EditOptions.NONE;
    }

    ComplexCurve path = (ComplexCurve) aContext.getGeometry();
    TLspEditContext ctx = createSubContext(aContext, path);
    if (ctx != null) {
      EditOptions result = editorChain.edit(aRequest, aPhase, ctx);
      if (result.isSnapEnabled() && path instanceof ILcdInvalidateable) {
        //notify the point list and curve
        ((ILcdInvalidateable) path).invalidateObject();
      }
      return result;
    }

    // The descriptor is looked up under the MOVE property key; requests without one change
    // nothing.
    TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aRequest.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());

    if (moveDescriptor == null) {
      return EditOptions.NONE;
    }

    // Only relative moves are applied: with no start point nothing moves and NONE is returned. For
    // example, start (2,5) and target (7,4) translate by (5,-1,0) under XY, and by (5,0,0) when
    // only X is included; z is always 0.
    if (moveDescriptor.getStartPoint() != null) {
      CurveSupport.translate(
          path,
          new TLcdXYZPoint(
              moveDescriptor.getKind().includesX() ? moveDescriptor.getTargetPoint().getX() - moveDescriptor.getStartPoint().getX() : 0,
              moveDescriptor.getKind().includesY() ? moveDescriptor.getTargetPoint().getY() - moveDescriptor.getStartPoint().getY() : 0,
              0),
          aContext.getObjectContext().getModelReference(),
          getCurveConnectorProvider()
      );
      return EditOptions.SNAP;
    }

    return EditOptions.NONE;
  }

  /**
   * Builds the shared delegate chain on the first call, even if this call then returns null. The
   * chain is reused for every context this tool handles.
   */
  private TLspEditContext createSubContext(TLspEditContext aContext, ComplexCurve aGeometry) {
    ComplexCurve path = (ComplexCurve) aContext.getGeometry();
    ILcdPointList underlying = aGeometry.getSpine();
    // The copy receives the spine as its geometry, so the caller's context keeps the curve.
    TLspEditContext ctx = new TLspEditContext(aContext);
    ctx.setGeometry(underlying);

    if (editorChain == null) {
      editorChain = new CompositeEditor();
      editorChain.addDelegate(new CurveShapeEditor());
      editorChain.addDelegate(new AxisEditHandleProvider());

      PolylineEditor3 polylineEditor = new PolylineEditor3();
      polylineEditor.setMode(handleMode);
      editorChain.addDelegate(polylineEditor);

      editorChain.addDelegate(new ConnectorEditor());
      editorChain.addDelegate(new PolylineEditor());
      editorChain.addDelegate(new CircleEditor3());
      editorChain.addDelegate(new EllipseEditor2());
    }

    // the editor chain is only used for curves without connectors
    if (!path.getConnectors().isEmpty()) {
      return null;
    }

    // Also returns null when no delegate accepts the spine, which sends callers to the whole-curve
    // fallback.
    return editorChain.canEdit(ctx) ? ctx : null;
  }

  /**
   * This provider is the one passed to CurveSupport.translate when the whole curve is moved.
   */
  public DefaultQueryAccessor getCurveConnectorProvider() {
    return curveConnectorProvider;
  }

  public void setCurveConnectorProvider(DefaultQueryAccessor aCurveConnectorProvider) {
    curveConnectorProvider = aCurveConnectorProvider;
  }

  public BufferAttributes getHandleMode() {
    return handleMode;
  }

  /**
   * If the chain does not exist yet, the new mode is applied when createSubContext builds it;
   * otherwise each PolylineEditor3 delegate is updated in place.
   */
  public void setHandleMode(BufferAttributes aHandleMode) {
    handleMode = aHandleMode;
    if (editorChain != null) {
      for (EditHandler editor : editorChain.getDelegates()) {
        if (editor instanceof PolylineEditor3) {
          ((PolylineEditor3) editor).setMode(aHandleMode);
        }
      }
    }
  }
}
