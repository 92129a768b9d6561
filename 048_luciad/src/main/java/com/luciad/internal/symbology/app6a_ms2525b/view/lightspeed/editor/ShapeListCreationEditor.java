package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspCompositeEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.TLspShapeListEditor;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Shape list editor that delegates the creation and editing of each shape in the list to another editor.
 */
class ShapeListCreationEditor extends TLspShapeListEditor {

  /**
   * Editor that will be used to edit the geometries of the shape list, one by one.
   */
  private final ILspEditor delegateEditor;
  /**
   * Identity-based key, so only this exact instance matches when the shape is looked up in
   * operation properties.
   */
  private static TLinIdentityString CREATION_SHAPE_KEY = new TLinIdentityString("CREATION_SHAPE");

  public ShapeListCreationEditor() {
    // The point-list editor is wrapped in a composite editor and handles every shape in the list.
    this(new TLspCompositeEditor(new PointListEditor()));
  }

  private ShapeListCreationEditor(ILspEditor aDelegateEditor) {
    super(aDelegateEditor);
    delegateEditor = aDelegateEditor;
  }

  /**
   * Returns null when the geometry is not a shape list; an empty list, or one whose shapes give no
   * handles, yields a create handle with no children.
   */
  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aEditContext) {
    Object lShapeList = aEditContext.getGeometry();
    if (!(lShapeList instanceof ILcdShapeList)) {
      return null;
    }

    ArrayList<ALspEditHandle> lCreateHandles = new ArrayList<ALspEditHandle>();
    ILcdShapeList lList = (ILcdShapeList) lShapeList;

    for (int i = 0; i < lList.getShapeCount(); i++) {
      ILcdShape lShape = lList.getShape(i);
      // Each shape gets its own copy of the context so the delegate sees that shape as the
      // geometry.
      TLspEditContext lDelegateContext = new TLspEditContext(aEditContext);
      lDelegateContext.setGeometry(lShape);

      ALspEditHandle lCreateHandle = delegateEditor.getCreateHandle(lDelegateContext);
      if (lCreateHandle != null) {
        // add a placeholder between handles relating to different shapes
        if (!lCreateHandles.isEmpty()) {
          lCreateHandles.add(new PlaceholderEditHandle());
        }
        // The shape is stored on the handle so editImpl can route its operations back to the same
        // shape.
        lCreateHandle.getProperties().put(CREATION_SHAPE_KEY, lShape);
        lCreateHandles.add(lCreateHandle);
      }
    }
    return new TLspStaticCreateHandle(aEditContext.getObject(), lCreateHandles);
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aEditOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
    // get the shape belonging to the delegate edit handle at hand
    ILcdShape lShape = (ILcdShape) aEditOperation.getProperties().get(CREATION_SHAPE_KEY);
    // Operations without a stored shape did not come from a delegate create handle and use the
    // default list behaviour.
    if (lShape != null) {
      // edit with the delegate editor
      TLspEditContext lShapeContext = new TLspEditContext(aEditContext);
      lShapeContext.setGeometry(lShape);
      return delegateEditor.edit(aEditOperation, aInteractionStatus, lShapeContext);
    }
    // fall back to default behaviour
    return super.editImpl(aEditOperation, aInteractionStatus, aEditContext);
  }

  /**
   * An edit handle that does nothing and is never active; it separates the
   * create handles of different shapes in a list.
   */
  private static class PlaceholderEditHandle extends ALspEditHandle {

    public PlaceholderEditHandle() {
      super(null);
    }

    public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
      // Ignores the event and reports IN_PROGRESS, so it never consumes input or ends creation.
      return TLinHandleUtil.createNoOpResult((AWTEvent) null, ELspInteractionStatus.IN_PROGRESS);
    }

    public boolean isActive() {
      return false;
    }

    public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aGeometryType) {
      return null;
    }
  }
}
