/*
 * Edits ruler measurements by handing each call to one of two point list editors, picked by the
 * measure mode that rulerSupport reports at the time of the call. Cartesian mode uses a 3D point
 * list editor. Every other mode uses a 2D point list editor in click creation mode. Both editors
 * wrap their point handles in IndexedEditHandle, which records the point index, and their creation
 * handle in CreateEditHandle. Both wrappers pass every query and event on to the wrapped handle.
 * Because the mode is read on each call, changing it mid-edit sends later calls to the other
 * editor.
 */
package com.luciad.internal.view.lightspeed.controller.ruler;

import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.view.lightspeed.controller.ruler.ALspRulerMeasurement;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController;
import com.luciad.view.lightspeed.editor.ALspEditor;
import com.luciad.view.lightspeed.editor.ELspCreationMode;
import com.luciad.view.lightspeed.editor.TLsp2DPointListEditor;
import com.luciad.view.lightspeed.editor.TLsp3DPointListEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.util.List;
import java.util.Map;

public class RulerMeasurementEditor extends ALspEditor {

  /**
   * Both delegate editors are built once and kept for the life of this editor, so the one not in
   * use keeps its own state.
   */
  private TLsp2DPointListEditor pointListEditor = new RulerPointListEditor();
  private CartesianRulerEditor cartesianEditor = new CartesianRulerEditor();
  private RulerControllerCore rulerSupport;

  public RulerMeasurementEditor(RulerControllerCore aRulerSupport) {
    this.rulerSupport = aRulerSupport;
  }

  private TLspRulerController.MeasureMode getMeasureMode() {
    return rulerSupport.getMeasureMode();
  }

  /**
   * MEASURE_CARTESIAN selects the 3D editor; any other mode, for example MEASURE_GEODETIC, falls
   * through to the 2D point list editor.
   */
  private ALspEditor getActiveEditor() {
    switch (getMeasureMode()) {
    case MEASURE_CARTESIAN:
      return cartesianEditor;
    default:
      return pointListEditor;
    }
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    // This switch must pick the same editor as getActiveEditor, so that handles and edit
    // operations come from one editor.
    switch (getMeasureMode()) {
    case MEASURE_CARTESIAN:
      return cartesianEditor.getCreateHandle(aContext);
    default:
      return pointListEditor.getCreateHandle(aContext);
    }
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    // Handles come from the editor matching the current mode, which is the same editor editImpl
    // will use, as long as the mode does not change in between.
    switch (getMeasureMode()) {
    case MEASURE_CARTESIAN:
      return cartesianEditor.getEditHandles(aContext);
    default:
      return pointListEditor.getEditHandles(aContext);
    }
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    // This calls the delegate's public edit method, so the delegate's own handling of the
    // operation runs.
    return getActiveEditor().edit(aOperation, aInteractionStatus, aContext);
  }

  public boolean canEdit(TLspEditContext aContext) {
    // The checks run left to right and stop at the first false one, so the delegate is only asked
    // about geometries that are ruler measurements.
    return (aContext.getGeometry() instanceof ALspRulerMeasurement) && getActiveEditor().canEdit(aContext) && super.canEdit(aContext);
  }

  private class RulerPointListEditor extends TLsp2DPointListEditor {

    public RulerPointListEditor() {
      setCreationMode(ELspCreationMode.CLICK);
    }

    protected ALspEditHandle createPointHandle(ILcd2DEditablePointList aPointList, int aIndex, TLspEditContext aContext) {
      ALspEditHandle handle = super.createPointHandle(aPointList, aIndex, aContext);
      // The point list is passed as the handle's domain object; for example, aIndex 2 tags the
      // handle of the third point.
      return new IndexedEditHandle(handle, aIndex, aPointList);
    }

    public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
      // The creation handle is tagged with the geometry being edited, so it can be told apart from
      // point handles.
      return new CreateEditHandle(super.getCreateHandle(aContext), aContext.getGeometry());
    }
  }


  /**
   * Editor for cartesian measurements: the points are edited in 3D, so a measurement can run
   * through space. Its handles are wrapped like those of the point list editor.
   */
  private class CartesianRulerEditor extends TLsp3DPointListEditor {

    @Override
    protected ALspEditHandle createPointPositionHandle(ILcd3DEditablePointList aPointList, int aPointIndex, TLspEditContext aContext) {
      ALspEditHandle handle = super.createPointPositionHandle(aPointList, aPointIndex, aContext);
      // The superclass may return null for a point; in that case null is returned as is, with no
      // wrapper.
      return handle == null ? null : new IndexedEditHandle(handle, aPointIndex, aPointList);
    }

    @Override
    public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
      ALspEditHandle handle = super.getCreateHandle(aContext);
      // A null creation handle from the superclass is passed on as null, not wrapped.
      return handle == null ? null : new CreateEditHandle(handle, aContext.getGeometry());
    }
  }

  public class IndexedEditHandle extends DelegatingEditHandle {

    /**
     * This is the point index captured when the handle was created.
     */
    private int fIndex;

    private IndexedEditHandle(ALspEditHandle aDelegate, int aIndex, Object aDomainObject) {
      super(aDelegate, aDomainObject);
      fIndex = aIndex;
    }

    public int getIndex() {
      return fIndex;
    }
  }

  public class CreateEditHandle extends DelegatingEditHandle {

    private CreateEditHandle(ALspEditHandle aDelegate, Object aDomainObject) {
      super(aDelegate, aDomainObject);
    }
  }

  public abstract class DelegatingEditHandle extends ALspEditHandle {
    private ALspEditHandle delegate;

    /**
     * The constructor is private, but the wrapper subclasses can still call it because they are
     * nested in the same outer class.
     */
    private DelegatingEditHandle(ALspEditHandle aDelegate, Object aGeometry) {
      super(aGeometry);
      delegate = aDelegate;
    }

    @Override
    public Map<Object, Object> getProperties()
    {
      return delegate.getProperties();
    }

    public Cursor getCursor() {
      return delegate.getCursor();
    }

    public void setCursor(Cursor aCursor) {
      delegate.setCursor(aCursor);
    }

    @Override
    public int getPriority() {
      return delegate.getPriority();
    }

    @Override
    public boolean isActive() {
      return delegate.isActive();
    }

    @Override
    public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
      // Events go straight to the wrapped handle, so the wrapper acts exactly like it during
      // interaction.
      return delegate.handleAWTEvent(aEvent, aEditContext);
    }

    @Override
    public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext)
    {
      return delegate.requestsFocus(aEvent, aEditContext);
    }

    @Override
    public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
      return delegate.getStyleTargetProviders(aType);
    }

    @Override
    public Object getGeometry() {
      // The geometry is taken from the wrapped handle, not from the object passed to the
      // constructor.
      return delegate.getGeometry();
    }
  }
}
