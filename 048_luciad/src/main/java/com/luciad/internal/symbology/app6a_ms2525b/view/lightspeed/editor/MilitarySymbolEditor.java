/*
 * Builds one composite editor for military symbols out of a buffer editor, a point-list editor, a
 * shape-list creation editor, an offset point editor and a generic shape editor. The offset point
 * editor adds a Ctrl-drag handle. That handle sits at the symbol's point in view coordinates,
 * shifted by the style's current offset. Drags on it produce move operations tagged with a marker
 * property. When editImpl receives a tagged operation, it writes a new offset into the style
 * instead of moving the geometry.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.ELspCreationMode;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspCompositeEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.TLspPointEditor;
import com.luciad.view.lightspeed.editor.TLspShapeEditor;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MilitarySymbolEditor extends TLspCompositeEditor {

  public MilitarySymbolEditor() {
    // Defaults to click-based creation for the sub-editors that take a creation mode.
    this(ELspCreationMode.CLICK);
  }

  public MilitarySymbolEditor(ELspCreationMode aCreationMode) {
    // Starts with an empty editor array; the sub-editors are added below in a fixed order.
    super(new ILspEditor[0]);
    TLinConstrainedBufferEditor lBufferEditor = new TLinConstrainedBufferEditor();
    lBufferEditor.setCreationMode(aCreationMode);
    addEditor(lBufferEditor);

    PointListEditor lPLE = new PointListEditor();
    lPLE.setCreationMode(aCreationMode);
    addEditor(lPLE);

    // The shape-list and offset editors keep their own default creation mode; only the buffer,
    // point-list and shape editors receive aCreationMode.
    addEditor(new ShapeListCreationEditor());

    OffsetPointEditor offsetPointEditor = new OffsetPointEditor();
    addEditor(offsetPointEditor);
    TLspShapeEditor lShapeEditor = new TLspShapeEditor();
    lShapeEditor.setCreationMode(aCreationMode);
    addEditor(lShapeEditor);
  }

  /**
   * Adds an extra handle for changing the symbol style offset.
   */
  private static class OffsetPointEditor extends TLspPointEditor {
    @Override
    public boolean canEdit(TLspEditContext aEditContext) {
      ILinMilitarySymbolStyle lStyle = MilitarySymbolUtil.getMilitarySymbolStyle2(aEditContext.getObject());
      // Offset editing is offered only for objects whose military symbol style exists and has
      // offset editing enabled, and which the point editor itself can edit.
      return lStyle != null && lStyle.isOffsetEditingEnabled() && super.canEdit(aEditContext);
    }

    @Override
    public List<ALspEditHandle> getEditHandles(TLspEditContext aEditContext) {
      List<ALspEditHandle> lEditHandles = super.getEditHandles(aEditContext);
      // The point editor's own handles are kept; the offset handle is appended only when this
      // editor can edit the object.
      if (this.canEdit(aEditContext)) {
        // A TLcdOutOfBoundsException from the transformation is swallowed, so a point that cannot
        // be mapped to the view simply gets no offset handle.
        try {
          ILcd3DEditablePoint lPoint = toViewPoint(aEditContext);
          ILinMilitarySymbolStyle lStyle = MilitarySymbolUtil.getMilitarySymbolStyle2(aEditContext.getObject());
          if (lStyle != null) {
            // The handle is placed at the displayed symbol position: a point mapped to view (100,
            // 200) with offset (15, -10) gets its handle at (115, 190).
            lPoint.translate2D(lStyle.getOffsetX(), lStyle.getOffsetY());
          }
          CtrlDragHandle lCtrlDragHandle = new CtrlDragHandle(aEditContext.getObject(),
                                                              lPoint, null);
          lCtrlDragHandle.setPriority(71);
          lEditHandles.add(lCtrlDragHandle);
        } catch (TLcdOutOfBoundsException e) {
          // Ignore
        }
      }
      return lEditHandles;
    }

    @Override
    protected TLspEditOperationResult editImpl(TLspEditOperation aEditOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
      TLspEditOperationResult lResult;
      // Operations produced by CtrlDragHandle carry CTRL_DRAG_PROPERTY and change the style
      // offset; every other operation goes to the point editor.
      if (aEditOperation.getProperties().containsKey(CtrlDragHandle.CTRL_DRAG_PROPERTY)) {
        Object lObject = aEditContext.getObject();
        ILinMilitarySymbolStyle lStyle = MilitarySymbolUtil.getMilitarySymbolStyle2(lObject);
        if (lStyle != null) {
          // The offset is the target minus the unshifted view point, so the symbol follows the
          // cursor: view point (100, 200) and target (130.7, 180.2) give offset (30, -19), because
          // the int cast truncates toward zero.
          try {
            // Compute [pointInModelReference] -> [pointInViewReference] transformation
            ILcdPoint p1 = toViewPoint(aEditContext);

            // Target point of the move
            ILcdPoint p2 = ((TLspMoveDescriptor) aEditOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey())).getTargetPoint();

            // Set the new offset
            lStyle.setOffset((int) (p2.getX() - p1.getX()),
                             (int) (p2.getY() - p1.getY()));
          } catch (TLcdOutOfBoundsException e) {
            // Ignore
          }
        }
        // SUCCESS is reported even when the style is missing or the transformation fails, so
        // tagged operations never reach the point editor.
        lResult = TLspEditOperationResult.SUCCESS;
      } else {
        lResult = super.editImpl(aEditOperation, aInteractionStatus, aEditContext);
      }

      return lResult;
    }

    /**
     * Maps the point geometry from the model reference to the view's world reference, then to view
     * coordinates. Both references must be geo references and the geometry a point, or the casts
     * throw ClassCastException. The result is a new point, so translating it leaves the model
     * untouched.
     */
    private ILcd3DEditablePoint toViewPoint(TLspEditContext aEditContext) throws TLcdOutOfBoundsException {
      ILspView lView = aEditContext.getObjectContext().getView();
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(
          (ILcdGeoReference) aEditContext.getObjectContext().getModelReference(),
          (ILcdGeoReference) lView.getXYZWorldReference()
      );
      ILcdPoint pointInModelReference = (ILcdPoint) aEditContext.getGeometry();

      TLcdXYZPoint pointInWorld = new TLcdXYZPoint();
      TLcdXYZPoint pointInView = new TLcdXYZPoint();
      g2g.sourcePoint2destinationSFCT(pointInModelReference, pointInWorld);
      lView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(pointInWorld, pointInView);
      return pointInView;
    }
  }

  /**
   * Point translation handle that acts only while Ctrl is held. It tags its move operations so
   * that OffsetPointEditor treats them as offset changes.
   */
  private static class CtrlDragHandle extends TLspPointTranslationHandle {
    public final static String CTRL_DRAG_PROPERTY = "ctrl_drag";

    public CtrlDragHandle(Object aDomainObject, ILcdPoint aPoint, ILcdModelReference aPointReference) {
      super(aDomainObject, aPoint, aPointReference);
    }

    /**
     * Activation needs a mouse event that is a drag or click with Ctrl down.
     */
    protected boolean canActivate(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
      return isDragEvent(aAWTEvent)
             && isCtrlDown(aAWTEvent);
    }

    /**
     * Processing uses the same rule as activation, so releasing Ctrl mid-drag stops further moves
     * from being processed.
     */
    protected boolean canProcess(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
      return isDragEvent(aAWTEvent)
             && isCtrlDown(aAWTEvent);
    }

    /**
     * Any event without the Ctrl modifier deactivates the handle, including events that are
     * neither mouse nor key events.
     */
    protected boolean canDeactivate(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
      return !isCtrlDown(aAWTEvent);
    }

    @Override
    protected TLspEditHandleResult onDeactivate(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
      // When a key event deactivates the handle, a finished property-change result for "offset" is
      // returned and the interaction ends; mouse-driven deactivation keeps the default behaviour.
      if (aAWTEvent instanceof KeyEvent) {
        TLspPropertyChangeDescriptor lPropertyChangeDescriptor = new TLspPropertyChangeDescriptor("offset", null, null);
        return TLinHandleUtil.createPropertyEditHandleResult(this, lPropertyChangeDescriptor, (AWTEvent) null, ELspInteractionStatus.FINISHED);
      } else {
        return super.onDeactivate(aAWTEvent, aEditContext);
      }
    }

    @Override
    public boolean requestsFocus(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
      // Focus is requested only while Ctrl is down, in addition to the base handle's own criteria.
      return isCtrlDown(aAWTEvent) && super.requestsFocus(aAWTEvent, aEditContext);
    }

    @Override
    protected TLspEditHandleResult createEditHandleResult(ILcdPoint aNewPoint, AWTEvent aProcessedAWTEvent, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
      // Every operation in the default result gets the marker property that
      // OffsetPointEditor.editImpl checks for.
      TLspEditHandleResult lDefaultResult = super.createEditHandleResult(aNewPoint, aProcessedAWTEvent, aInteractionStatus, aEditContext);
      Collection<TLspEditOperation> lEditOperations = lDefaultResult.getEditOperations();
      for (TLspEditOperation lEditOperation : lEditOperations) {
        lEditOperation.getProperties().put(CTRL_DRAG_PROPERTY, CTRL_DRAG_PROPERTY);
      }
      return lDefaultResult;
    }

    /**
     * Returns an empty list, so no style targets are supplied for drawing this handle.
     */
    public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aGeometryType) {
      return Collections.emptyList();
    }

    private static boolean isCtrlDown(AWTEvent aAWTEvent) {
      return (aAWTEvent instanceof MouseEvent && ((MouseEvent) aAWTEvent).isControlDown()) ||
             (aAWTEvent instanceof KeyEvent && ((KeyEvent) aAWTEvent).isControlDown());
    }

    private static boolean isDragEvent(AWTEvent aAWTEvent) {
      // A Ctrl-click also qualifies, since MOUSE_CLICKED passes this check alongside
      // MOUSE_DRAGGED.
      return aAWTEvent instanceof MouseEvent && (aAWTEvent.getID() == MouseEvent.MOUSE_DRAGGED || aAWTEvent.getID() == MouseEvent.MOUSE_CLICKED);
    }

  }
}
