/*
 * Enables the edit action only while exactly one editable composite curve is selected in a drawing
 * layer and the last mouse release on the map view touched one of its sub-curves. A single
 * EditListener tracks layer selection, model changes of the selected object and mouse releases,
 * and recomputes the enabled and visible state after each. When the action runs it checks
 * editability again, builds an UndoAction, and hands both to the subclass's applyEdit under a
 * write lock on the layer's model. editX and editY hold the last mouse release position in view
 * coordinates and are shared by the listener and the action.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.List;

public abstract class AbstractCurveEditAction extends ALcdAction {

  private TLcyDrawingAddOn drawingAddOn;
  private ILcyMapComponent mapComponent;
  private ALcyDomainObjectSupplier domainObjectSupplier;
  /**
   * Taken from the domain object supplier in the constructor; it provides the painters used for
   * hit testing and the shape codec used for undo.
   */
  private com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplierGroup formatHelper;

  /**
   * View coordinates of the last mouse release on the view component, updated only by
   * updateEditPosition.
   */
  private int editX;
  private int editY;

  protected AbstractCurveEditAction(TLcyDrawingAddOn aDrawingAddOn, ILcyMapComponent aMapComponent,
                                    ALcyDomainObjectSupplier aDomainObjectSupplier) {
    drawingAddOn = aDrawingAddOn;

    initMapComponent(aMapComponent);

    domainObjectSupplier = aDomainObjectSupplier;
    formatHelper = com.luciad.internal.lucy.addons.drawing.util.CurveConnectionHelper.unwrapShapeSupplier(aDomainObjectSupplier);
  }

  /**
   * mapComponent must be assigned first, because getGXYView and getViewComponent read it to find
   * the view the listener registers on.
   */
  private void initMapComponent(ILcyMapComponent aMapComponent) {
      mapComponent = aMapComponent;

      // Starts disabled until a selection change or mouse release shows that something can be
      // edited.
      setEnabled(false);

      EditListener listener = new EditListener(this);
      getGXYView().addLayerSelectionListener(listener);

      getViewComponent().addMouseListener(listener);
  }

  /**
   * Looks up the selection again and checks it is still editable, because the selection or the
   * mouse position may have changed since the enabled state was last set. If the check fails, the
   * action disables itself and does nothing.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    ILcdGXYLayer[] layerDst = new ILcdGXYLayer[1];
    Object[] objectDst = new Object[1];

    ILcdCompositeCurve compositeCurve = findSelectedCurve(layerDst, objectDst);
    ILcdGXYLayer layer = layerDst[0];
    ILcdModel model = layer.getModel();
    Object object = objectDst[0];
    
    if ( !isEditable( compositeCurve, layer ) ) {
        setEnabled(false);
        return;
    }

    // Built before applyEdit runs and passed to it, so the subclass can trigger recording of the
    // post-edit state.
    ILcdAction afterEditAction = new UndoAction(layer, object, compositeCurve);

    // The write lock is held for the whole edit and is released by try-with-resources even if
    // applyEdit throws.
    try (var r = TLcdLockUtil.writeLock(model)) {
      applyEdit(layer, object, compositeCurve, editX, editY, afterEditAction);
    }
  }

  /**
   * Asks each sub-curve's painter whether it is touched at the given view position and returns the
   * index of the first hit, or -1 when none is touched. For example, with three sub-curves where
   * only the second is hit, the result is 1.
   */
  protected int findTouchedCurveIndex( ILcdGXYLayer aLayer, ILcdCompositeCurve aCompositeCurve, int aEditX, int aEditY )  {
    int touchedCurveIndex = -1;

    // A temporary context carries the view, the layer and the probe position that
    // painter.isTouched needs.
    TLcdGXYContext tmpContext = new TLcdGXYContext( getGXYView(), aLayer );
    tmpContext.setX( aEditX );
    tmpContext.setY( aEditY );

    List<ILcdCurve> curves = aCompositeCurve.getCurves();
    for (int i = 0; i < curves.size(); i++) {
      ILcdGXYPainter painter = getFormatHelper().getPainterProvider().getGXYPainter(curves.get(i));

      if ( painter.isTouched( getGXYView().getGraphics(), 33, tmpContext ) ) {
        touchedCurveIndex = i;
        break;
      }
    }

    return touchedCurveIndex;
  }

  public ALcyDomainObjectSupplier getDomainObjectSupplier() {
    return domainObjectSupplier;
  }

  protected com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplierGroup getFormatHelper() {
    return formatHelper;
  }

  protected TLcyDrawingAddOn getDrawingAddOn() {
    return drawingAddOn;
  }
  
  protected ILcyMapComponent getMapComponent() {
	  return mapComponent;
  }

  protected ILcdGXYView getGXYView() {
    return mapComponent.getMainGXYView();
  }

  /**
   * Returns null when the view is not an AWT Component, so mouse positions can only be tracked for
   * component-based views.
   */
  protected Component getViewComponent() {
    ILcdGXYView view = getGXYView();

    if (view instanceof Component) {
      return (Component) view;
    } else {
      return null;
    }
  }
  
  /**
   * Returns false for a null curve; otherwise a sub-curve must be touched at the last recorded
   * mouse release position.
   */
  protected boolean isEditable(ILcdCompositeCurve aCompositeCurve, ILcdGXYLayer aLayer) {
    return ((aCompositeCurve != null) && (findTouchedCurveIndex(aLayer, aCompositeCurve, editX, editY) != -1));
  }

  /**
   * Ignores events from any component other than the map view, so the stored position always
   * belongs to the view's coordinate space.
   */
  private void updateEditPosition(Component aComponent, int aX, int aY) {
    if (aComponent == getViewComponent()) {
      editX = aX;
      editY = aY;
    }
  }

  private ILcdCompositeCurve getSelectedCurve() {
    return findSelectedCurve((ILcdGXYLayer[]) null, (Object[]) null);
  }

  // Returns the only selected composite curve of the drawing layers, or null when there is none or more than one.
  private ILcdCompositeCurve findSelectedCurve(ILcdGXYLayer[] aLayerDst, Object[] aObjectDst) {
    ILcdCompositeCurve result = null;
    ILcdGXYLayer resultLayer = null;
    Object resultObject = null;

    Enumeration layers = getGXYView().layers();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();

      if (drawingAddOn.getFormat().isGXYLayerOfFormat(layer)) {
        try (var r = TLcdLockUtil.readLock(layer.getModel())) {
        if (layer.getSelectionCount() > 1) {
          return null;
        }

        Enumeration enumeration = layer.selectedObjects();
        while (enumeration.hasMoreElements()) {
          Object obj = enumeration.nextElement();
          ILcdCompositeCurve candidate = toEditableCurve(obj);
          if (candidate == null) {
            return null;
          } else if (result != null) {
            return null;
          }
          result = candidate;
          resultLayer = layer;
          resultObject = obj;
        }
        }
      }
    }

    if (result != null) {
      if (aLayerDst != null) {
        aLayerDst[0] = resultLayer;
      }
      if (aObjectDst != null) {
        aObjectDst[0] = resultObject;
      }
    }

    return result;
  }

  /**
   * Accepts the composite curve found for the object only if the format helper can handle it;
   * otherwise returns null.
   */
  private ILcdCompositeCurve toEditableCurve(Object aObj) {
    ILcdCompositeCurve curve = com.luciad.internal.lucy.addons.drawing.util.CurveConnectionHelper.findCompositeCurve(aObj);
    if (curve != null && getFormatHelper().canHandle(curve)) {
      return curve;
    }
    return null;
  }

  /**
   * Called from actionPerformed while the layer's model is write-locked, with the last mouse
   * release position in view coordinates.
   */
  protected abstract void applyEdit(ILcdGXYLayer layer, Object aObject, ILcdCompositeCurve aCompositeCurve, int aEditX, int aEditY, ILcdAction aAfterEditAction);


  /**
   * Holds the currently selected layer, object and curve. It listens to that layer's model only
   * while a curve is selected, so it must detach from the old model before attaching to a new one.
   */
  private static class EditListener implements ILcdModelListener, ILcdSelectionListener, MouseListener {

    private AbstractCurveEditAction owner;

    private ILcdGXYLayer selectedLayer;
    private Object selectedObject;
    private ILcdCompositeCurve selectedCurve;

    /**
     * Reused out-parameters for findSelectedCurve; they are cleared after reading so they do not
     * keep references to old layers or objects.
     */
    private ILcdGXYLayer[] layerHolder = new ILcdGXYLayer[1];
    private Object[] objectHolder = new Object[1];

    public EditListener(AbstractCurveEditAction aAction) {
      owner = aAction;
    }

    public void selectionChanged(TLcdSelectionChangedEvent aSelectionChangedEvent) {
      if (selectedLayer != null) {
        selectedLayer.getModel().removeModelListener(this);
        selectedLayer = null;
        selectedObject = null;
        selectedCurve = null;
      }

      ILcdCompositeCurve compositeCurve = owner.findSelectedCurve(layerHolder, objectHolder);

      if (compositeCurve != null) {
        selectedLayer = layerHolder[0];
        layerHolder[0] = null;
        selectedObject = objectHolder[0];
        objectHolder[0] = null;
        selectedCurve = compositeCurve;

        selectedLayer.getModel().addModelListener(this);
      }

      refreshEnabledState();
    }

    /**
     * Reacts only to changes that involve the selected object; other edits in the same model leave
     * the enabled state unchanged.
     */
    public void modelChanged(TLcdModelChangedEvent aModelChangedEvent) {
      if (aModelChangedEvent.containsElement(selectedObject)) {
        refreshEnabledState();
      }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * Records the position before refreshing, because isEditable hit-tests against the stored
     * position.
     */
    public void mouseReleased(MouseEvent e) {
      owner.updateEditPosition(e.getComponent(), e.getX(), e.getY());
      refreshEnabledState();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Sets the enabled flag and the "Visible" property to the same value, so the action is hidden
     * whenever it cannot run.
     */
    private void refreshEnabledState() {
      boolean canEdit = owner.isEditable(selectedCurve, selectedLayer);
      owner.setEnabled(canEdit);
      owner.putValue("Visible", canEdit);
    }
  }

  /**
   * Wraps a ModelStateEdit for the edited object, created with the format helper's shape codec.
   * Running this action completes the edit record and registers it for undo.
   */
  private class UndoAction extends ALcdAction {

    private final ModelStateEdit undoableEdit;

    public UndoAction(ILcdGXYLayer aLayer, Object aObject, ILcdCompositeCurve aCompositeCurve) {
      undoableEdit = com.luciad.internal.lucy.addons.drawing.util.DrawingUtil.createShapeEditUndo(
          getName(),
          aCompositeCurve,
          aObject,
          getFormatHelper().createShapeCodec(),
          aLayer,
          true
      );
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        // The new state must be captured before the edit is added, so that the undo manager
        // receives a complete before-and-after record.
        undoableEdit.captureNewState();
        getDrawingAddOn().getLucyEnv().getUndoManager().addUndoable(undoableEdit);
      } catch (UndoStateException exception) {
        // actionPerformed cannot throw checked exceptions, so the UndoStateException is rethrown
        // unchecked.
        throw new IllegalArgumentException(exception);
      }
    }
  }
}
