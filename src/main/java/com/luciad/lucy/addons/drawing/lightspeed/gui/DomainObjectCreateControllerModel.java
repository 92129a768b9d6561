/*
 * Creates domain objects for a Lightspeed create controller and keeps their style in step with the
 * SLD styles of the model they are created in. Each create call moves one style listener onto the
 * target layer's model and stores the new object. When those styles change, the listener restyles
 * that object. finished or canceled detaches the listener and forgets the object, so they follow a
 * create. The current layer tracks the format bar's "layer" property and is kept only when it is
 * an interactive paintable Lightspeed layer.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.internal.lucy.addons.drawing.format.DomainObjectUtil;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.ALcyLspDomainObjectSupplier;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.controller.ALcyLspCreateControllerModel;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Model for the Domain Object Create Controller. Responsible for applying the correct style to the
 * shape that is being created, given a {@link ALcyLspDomainObjectSupplier}.
 */
final class DomainObjectCreateControllerModel extends ALcyLspCreateControllerModel {

  private final ALcyFormatBar formatBar;
  private final ALcyLspDomainObjectSupplier domainObjectSupplier;
  /**
   * The object returned by the latest create and the only one applyStyle is given; cleanUp resets
   * it to null when the edit finishes or is canceled.
   */
  private Object domainObject = null;
  /**
   * Model whose styles modelListener was last attached to; switchModelListener reads it to detach
   * from that model before create overwrites it.
   */
  private ILcdModel currentModel = null;

  /**
   * A single shared instance, so removePropertyChangeListener in switchModelListener and cleanUp
   * can find it on whichever model it was added to.
   */
  private final PropertyChangeListener modelListener = new PropertyChangeListener() {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      applyStyle(domainObject);
    }
  };

  DomainObjectCreateControllerModel(ALcyLspDomainObjectSupplier aDomainObjectSupplier,
                                    ALcyFormatBar aDrawingFormatBar, ILcyLspMapComponent aLspMapComponent,
                                    TLcyLspCreateLayerAction aCreateLayerAction) {
    super(aLspMapComponent, aCreateLayerAction);
    this.domainObjectSupplier = aDomainObjectSupplier;
    this.formatBar = aDrawingFormatBar;

    initLayerListening();
  }

  public Object create(ILspView aView, ILspLayer aLayer) {
    // Must run before currentModel is reassigned below, because it uses the old value to remove
    // the listener from the previous model.
    switchModelListener(aLayer);

    ILcdModel model = aLayer.getModel();
    currentModel = model;
    // The new object is not styled here; applyStyle reaches it only when the model's styles later
    // report a change.
    domainObject = domainObjectSupplier.getDomainObjectSupplier().createDomainObject(model);
    return domainObject;
  }

  private void switchModelListener(ILspLayer aLayer) {
    if (currentModel != null) {
      ModelSldStyles.getForModel(currentModel).removePropertyChangeListener(modelListener);
    }
    ModelSldStyles.getForModel(aLayer.getModel()).addPropertyChangeListener(modelListener);
  }

  private void initLayerListening() {
    ILcdLayer layer = formatBar.getLayer();
    // Picks up the layer the format bar already shows, since the listener below only sees later
    // changes.
    setLayer(layer);

    formatBar.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("layer".equals(evt.getPropertyName())) {
          setLayer((ILcdLayer) evt.getNewValue());
        }
      }
    });
  }

  private void setLayer(ILcdLayer aLayer) {
    // Any layer that is not an ILspInteractivePaintableLayer, or null, leaves the controller with
    // no current layer.
    setCurrentLayer(aLayer instanceof ILspInteractivePaintableLayer ? (ILspInteractivePaintableLayer) aLayer : null);
  }

  /**
   * Applies the style to the given shape.
   *
   * @param aShape              The shape to apply the style to
   */
  private void applyStyle(Object aShape) {
    // Objects that are not SLD domain objects, and SLD objects that have a delegate shape, are
    // left untouched.
    if (aShape instanceof TLcySLDDomainObject) {
      if (DomainObjectUtil.hasDelegateShape((TLcySLDDomainObject) aShape)) {
        return;
      }

      TLcySLDDomainObject dShape = (TLcySLDDomainObject) aShape;
      if (domainObjectSupplier.getDomainObjectSupplier() instanceof TLcySLDDomainObjectSupplier) {
        TLcySLDDomainObjectSupplier supplier = (TLcySLDDomainObjectSupplier) domainObjectSupplier.getDomainObjectSupplier();
        // The style is looked up by the supplier's symbolizer type in the styles of the format bar
        // layer's model, not in currentModel.
        dShape.setStyle(ModelSldStyles.getForModel(formatBar.getLayer().getModel()).getStyle(supplier.getDrawingSymbolizerType()));
      }
    }
  }

  @Override
  public void canceled(TLspEditContext aEditContext) {
    ILspLayer layer = aEditContext.getObjectContext().getLayer();
    // Detaches the listener from the edited layer's model and drops the created object before the
    // superclass handles the cancel.
    cleanUp(layer);
    super.canceled(aEditContext);
  }

  @Override
  public void finished(TLspEditContext aEditContext) {
    ILspLayer layer = aEditContext.getObjectContext().getLayer();
    cleanUp(layer);
    super.finished(aEditContext);
  }

  private void cleanUp(ILspLayer aLayer) {
    // With a null layer no listener is removed, but both fields are still cleared.
    if (aLayer != null) {
      ModelSldStyles.getForModel(aLayer.getModel()).removePropertyChangeListener(modelListener);
    }
    this.domainObject = null;
    this.currentModel = null;
  }
}
