/*
 * Creates one domain object with the supplier given in the constructor and keeps its SLD style in
 * step with the layer model. create registers this controller as a listener on that model's
 * ModelSldStyles, and any property change then reapplies the style to the object in progress.
 * commit and cancel unregister the listener and forget both the object and the model. After a
 * commit, if the prefixed "coupleselectioneditor" workspace preference is true, the selection
 * editor add-on is activated on the map component.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.gui.ILcdUndoableSource;
import com.luciad.internal.lucy.addons.drawing.format.DomainObjectUtil;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.lucy.addons.selectioneditor.TLcySelectionEditorAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Controller model for creating a single Drawing object
 */
public class DrawingObjectController extends ALcyGXYNewControllerModel implements ILcdUndoableSource, PropertyChangeListener {

  /**
   * Object from the last create, or null after commit or cancel; propertyChange restyles it.
   */
  private Object domainObject = null;
  /**
   * Model whose styles currently have this controller as a listener, so that create can unregister
   * from it before switching.
   */
  private ILcdModel currentModel = null;
  private ALcyFormatBar formatBar;
  private final ALcyDomainObjectSupplier domainObjectSupplier;
  private final TLcyDrawingAddOn drawingAddOn;
  /**
   * Indicates whether the selection editor should also be activated when an object is committed.
   */
  private boolean coupleSelectionEditor;

  public DrawingObjectController(ALcyDomainObjectSupplier aDomainObjectSupplier,
                                 TLcyDrawingAddOn aDrawingAddOn,
                                 ALcyFormatBar aFormatBar,
                                 ILcyMapComponent aMapComponent,
                                 TLcyCreateGXYLayerAction aCreateLayerAction) {
    super(aCreateLayerAction, aMapComponent);
    domainObjectSupplier = aDomainObjectSupplier;
    drawingAddOn = aDrawingAddOn;
    formatBar = aFormatBar;
    // The stored preference wins; the default passed in is the field's initial value, false.
    coupleSelectionEditor = aDrawingAddOn.getPreferencesTool().getCompositeWorkspacePreferences().
        getBoolean(ALcyTool.getShortPrefix(TLcyDrawingAddOn.class) + "coupleselectioneditor", coupleSelectionEditor);
  }

  @Override
  public ILcdGXYLayer getCurrentLayer() {
    // The format bar's layer takes precedence when it is a GXY layer; otherwise the base class
    // chooses.
    if (formatBar.getLayer() instanceof ILcdGXYLayer) {
      return (ILcdGXYLayer) formatBar.getLayer();
    } else {
      return super.getCurrentLayer();
    }
  }

  public Object create(int aEditCount, Graphics aGraphics,
                       MouseEvent aMouseEvent,
                       ILcdGXYLayerSubsetList aSnappables,
                       ILcdGXYContext aContext) {
    ILcdGXYLayer aGXYLayer = aContext.getGXYLayer();
    // Unregisters from the previous model first, so the controller listens to at most one model's
    // styles, including when the same model is used again.
    if (currentModel != null)
      ModelSldStyles.getForModel(currentModel).removePropertyChangeListener(this);
    ModelSldStyles.getForModel(aGXYLayer.getModel()).addPropertyChangeListener(this);
    domainObject = domainObjectSupplier.createDomainObject(aGXYLayer.getModel());
    currentModel = aGXYLayer.getModel();
    return domainObject;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Any style property change restyles the current object; when no object is in progress,
    // applyStyle does nothing.
    applyStyle(domainObject);
  }

  private void applyStyle(Object aShape) {
    // Only SLD domain objects without a delegate shape are styled. The style comes from the format
    // bar layer's model, for the supplier's symbolizer type.
    if (aShape instanceof TLcySLDDomainObject) {
      if (DomainObjectUtil.hasDelegateShape(((TLcySLDDomainObject) aShape)))
        return;
      TLcySLDDomainObject dShape = (TLcySLDDomainObject) aShape;
      TLcySLDDomainObjectSupplier supplier = (TLcySLDDomainObjectSupplier) domainObjectSupplier;
      dShape.setStyle(ModelSldStyles.getForModel(formatBar.getLayer().getModel()).getStyle(supplier.getDrawingSymbolizerType()));
    }
  }

  @Override
  public void commit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    ILcdGXYLayer aGXYLayer = aContext.getGXYLayer();
    // Releases the listener before the inherited commit runs.
    releaseLayer(aGXYLayer);
    super.commit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
    if (coupleSelectionEditor) {
      TLcySelectionEditorAddOn selectionEditorAddOn = drawingAddOn.getLucyEnv().retrieveAddOnByClass(TLcySelectionEditorAddOn.class);
      if (selectionEditorAddOn != null) {
        selectionEditorAddOn.setActiveOnMapComponent(true, getMapComponent());
      }
    }
  }

  @Override
  public void cancel(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    ILcdGXYLayer gxyLayer = aContext.getGXYLayer();
    releaseLayer(gxyLayer);
    super.cancel(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * With a null layer the listener stays registered, but the object and model are still forgotten.
   */
  private void releaseLayer(ILcdGXYLayer aGXYLayer) {
    if (aGXYLayer != null)
      ModelSldStyles.getForModel(aGXYLayer.getModel()).removePropertyChangeListener(this);
    domainObject = null;
    currentModel = null;
  }
}
