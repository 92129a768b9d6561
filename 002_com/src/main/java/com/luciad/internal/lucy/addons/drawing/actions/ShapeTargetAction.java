/*
 * Base for actions that edit one curve of a single selected ring on the main GXY view. A
 * ClickLocationListener added to the view and to its component feeds the last click into
 * setClickLocation. actionPerformed then looks for exactly one selected ring among the add-on's
 * layers and checks that a curve lies under that click. It wraps the change in a ShapeEditAction
 * and hands everything to the subclass's performOperation while holding the model's write lock.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.format.SldFormat;
import com.luciad.internal.lucy.addons.drawing.interaction.CurveConnectionHelper;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.shape.Ring;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYPointContext;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.List;

public abstract class ShapeTargetAction extends ALcdAction {
  private TLcyDrawingAddOn addOn;
  private DomainObjectFormat drawingFormat;
  private ILcyMapComponent mapComponent;
  private int clickX;
  private int clickY;
  private SldFormat shapeHandler;

  protected ShapeTargetAction(TLcyDrawingAddOn aAddOn, ILcyMapComponent aMapComponent,DomainObjectFormat aFormat) {
    addOn = aAddOn;
    initialize(aMapComponent);
    drawingFormat = aFormat;
    shapeHandler = CurveConnectionHelper.unwrapCurveFormat(aFormat);
  }

  private void initialize(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
    // The action starts disabled; actionPerformed disables it again whenever the last click misses
    // every curve.
    setEnabled(false);
    ClickLocationListener listener = new ClickLocationListener(this);
    getGXYView().addViewListener(listener);
    getViewComponent().addMouseListener(listener);
  }

  public void actionPerformed(ActionEvent aActionEvent) {
    // One-element arrays act as out parameters: findSelection fills slot 0 with the layer and the
    // domain object of the ring it returns.
    ILcdGXYLayer[] targetLayers = new ILcdGXYLayer[1];
    Object[] targetObjects = new Object[1];
    Ring targetShape = findSelection(targetLayers, targetObjects);
    ILcdGXYLayer targetLayer = targetLayers[0];
    ILcdModel modelContext = targetLayer.getModel();
    Object targetObject = targetObjects[0];
    
    // If the last click touches none of the ring's curves, the action turns itself off instead of
    // editing.
    if (!isCurveTouched(targetShape, targetLayer)){
      setEnabled(false);
      return;
    }

    ShapeEditAction undoable = new ShapeEditAction(this,targetLayer,targetObject,targetShape);
    // The write lock covers the whole operation and is released by try-with-resources even if
    // performOperation throws; the two int arguments passed are the stored click x and y.
    try (TLcdLockUtil.Lock modelLock = TLcdLockUtil.writeLock(modelContext)) {
      performOperation(targetLayer, targetObject,targetShape, clickX, clickY, undoable);
    }
  }

  protected abstract void performOperation(ILcdGXYLayer aLayer, Object aTargetObject, Ring aTargetShape, int aCurveIndex, int aClickIndex, ILcdAction aUndoable);

  /**
   * Returns the index of the first curve, in the ring's curve order, whose painter reports a touch
   * at the click point with 33 passed to isTouched, or -1 if none does. Example: curves A, B, C
   * with only B and C touched gives 1.
   */
  protected int findTouchedCurve(ILcdGXYLayer aLayer,Ring aExtendedPolyline, int aClickX, int aClickY) {
    int index = -1;
    //see which curve was touched
    GXYPointContext pc = new GXYPointContext(getGXYView(), aLayer);
    pc.setX(aClickX);
    pc.setY(aClickY);
    List curveList = aExtendedPolyline.getCurves();
    for (int i = 0; i < curveList.size(); i++){
      if (getShapeHandler().createEditorProvider().getGXYPainter(curveList.get(i)).isTouched(getGXYView().getGraphics(), 33, pc)) {
        index = i;
        break;
      }
    }
    return index;
  }

  public DomainObjectFormat getDrawingFormat() {
    return drawingFormat;
  }

  protected SldFormat getShapeHandler() {
    return shapeHandler;
  }

  protected TLcyDrawingAddOn getAddOn() {
    return addOn;
  }
  protected ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  protected ILcdGXYView getGXYView() {
    return mapComponent.getMainGXYView();
  }

  protected Component getViewComponent() {
    ILcdGXYView view = getGXYView();
    if (view instanceof Component) {
      return (Component) view;
    }
    return null;
  }

  protected boolean isCurveTouched(Ring aPolyShape, ILcdGXYLayer aTargetLayer) {
    return aPolyShape != null && findTouchedCurve(aTargetLayer, aPolyShape, clickX, clickY) != -1;
  }

  /**
   * Only clicks on the view's own component update the stored location; clicks from any other
   * component are ignored.
   */
  final void setClickLocation(Component aComponent, int aX, int aY) {
    if (aComponent == getViewComponent()){
      clickX = aX;
      clickY = aY;
    }

  }

  private Ring findSelectedShape() {
    return findSelection(null,null);
  }

  /**
   * Succeeds only when exactly one selected object exists across all layers of the add-on's format
   * and it is a handled ring. A layer with two selections, an unhandled selected object, or one
   * ring in each of two layers all yield null. Layers of other formats are skipped, and each
   * layer's model is read-locked while its selection is scanned.
   */
  private Ring findSelection(ILcdGXYLayer[] aLayers,Object[] aObjects) {
    Ring result = null;
    ILcdGXYLayer resultLayer = null;
    Object targetObject = null;
    Enumeration layers = getGXYView().layers();
    while (layers.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer)layers.nextElement();
      if (!addOn.getFormat().isGXYLayerOfFormat(layer)) {
        continue;
      }

      try (TLcdLockUtil.Lock modelLock = TLcdLockUtil.readLock(layer.getModel())) {
        if (layer.getSelectionCount() > 1) {
          // too many objects selected
          return null;
        }

        Enumeration e = layer.selectedObjects();
        while (e.hasMoreElements()) {
          Object o = e.nextElement();
          Ring ring = getHandledShape(o);
          if (ring == null) {
            return null;
          }
          if (result != null) {
            return null;
          }
          result = ring;
          targetObject = o;
          resultLayer = layer;
        }
      }
    }

    if (result != null) {
      // The out arrays are optional; findSelectedShape passes null for both.
      if (aLayers != null) {
        aLayers[0] = resultLayer;
      }
      if (aObjects != null) {
        aObjects[0] = targetObject;
      }
    }

    return result;
  }

  /**
   * Returns the shape that this object manages if the shape is not null and this sld format is able to
   * handle it, otherwise null is returned.
   * @param aObject An object.
   * @return An extended poly line or null.
   */
  private Ring getHandledShape(Object aObject) {
    Ring result = CurveConnectionHelper.getSingleShapeOrNull(aObject);
    if (result != null) {
      if (getShapeHandler().canHandle(result)){
        return result;
      }
    }
    return null;
  }
}
