/*
 * Lightspeed tool that creates drawing domain objects in whichever EditableLayer the format bar
 * reports, and keeps the symbolizer of the object being drawn in step with the model's styles.
 * create records the layer's model, builds the object through the add-on's supplier, and registers
 * a DomainObjectChangeListener on that model's ModelStyles, so style changes call back into
 * refreshDomainObject. canceled and finished remove that listener and clear domainObject and
 * model, so these fields are only non-null while a creation is in progress. A LayerChangeListener
 * on the format bar keeps the current layer updated.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.internal.lucy.addons.drawing.format.DrawingShapeChecks;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.addons.drawing.format.SldDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.LspDomainObjectSupplier;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.actions.lightspeed.CreateLayerAction;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.map.lightspeed.actions.LayerEditTool;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.CreationEvent;
import com.luciad.view.lightspeed.layer.EditableLayer;
import com.luciad.view.lightspeed.layer.ModelLayer;

import java.beans.PropertyChangeListener;

/**
 * Tool that creates new drawing domain objects in the current {@link EditableLayer}.
 */
final class DrawingCreationTool extends LayerEditTool {

  private final ALcyFormatBar layerSource;
  private final LspDomainObjectSupplier drawingAddOn;

  /**
   * Package-visible so DomainObjectChangeListener can pass the object under creation to
   * refreshDomainObject; it is null between creations.
   */
  Object domainObject = null;
  private ILcdModel model = null;

  private final PropertyChangeListener modelChangeListener = new DomainObjectChangeListener(this);

  DrawingCreationTool(LspDomainObjectSupplier aDrawingAddOn, ALcyFormatBar aLayerSource, MapComponent aMapComponent, CreateLayerAction aCreateLayerAction) {
    super(aMapComponent, aCreateLayerAction);
    drawingAddOn = aDrawingAddOn;
    layerSource = aLayerSource;
    registerLayerListeners();
  }

  public Object create(ILspView aView, ModelLayer aLayer) {
    // This must run before model is overwritten, because attachModelListener uses the previous
    // model to detach the listener from it.
    attachModelListener(aLayer);
    model = aLayer.getModel();
    domainObject = drawingAddOn.getDomainObjectSupplier().createDomainObject(model);
    return domainObject;
  }

  private void attachModelListener(ModelLayer aLayer) {
    if (model != null) {
      ModelStyles.forModel(model).removePropertyChangeListener(modelChangeListener);
    }
    ModelStyles.forModel(aLayer.getModel()).addPropertyChangeListener(modelChangeListener);
  }

  private void registerLayerListeners() {
    // Syncs with the layer already selected before listening, since the listener only sees later
    // changes.
    updateCurrentLayer(layerSource.getLayer());
    layerSource.addPropertyChangeListener(new LayerChangeListener(this));
  }

  final void updateCurrentLayer(ILcdLayer aMap) {
    // Layers that are not an EditableLayer, including null, clear the current layer so nothing is
    // created in them.
    setCurrentLayer(aMap instanceof EditableLayer ? (EditableLayer) aMap : null);
  }

  final void refreshDomainObject(Object o) {
    if (o instanceof SldDomainObject) {
      // Objects that DrawingShapeChecks.isDrawingShape accepts keep their symbolizer unchanged.
      if (DrawingShapeChecks.isDrawingShape((SldDomainObject) o)) {
        return;
      }

      SldDomainObject domainObject = (SldDomainObject) o;
      if (drawingAddOn.getDomainObjectSupplier() instanceof SldDomainObjectSupplier) {
        SldDomainObjectSupplier sldDOS = (SldDomainObjectSupplier) drawingAddOn.getDomainObjectSupplier();
        // The style comes from the format bar layer's model, looked up by the supplier's drawing
        // symbolizer type.
        domainObject.setSymbolizer(
            ModelStyles.forModel(layerSource.getLayer().getModel()).getStyleFor(sldDOS.getDrawingSymbolizerType())
        );
      }

    }
  }

  @Override
  public void canceled(CreationEvent aGxyEvent) {
    releaseModel(aGxyEvent.getContext().getLayer());
    super.canceled(aGxyEvent);
  }

  @Override
  public void finished(CreationEvent aGxyEvent) {
    releaseModel(aGxyEvent.getContext().getLayer());
    super.finished(aGxyEvent);
  }

  private void releaseModel(ModelLayer aLayer) {
    if (aLayer != null) {
      ModelStyles.forModel(aLayer.getModel()).removePropertyChangeListener(modelChangeListener);
    }
    domainObject = null;
    model = null;
  }
}
