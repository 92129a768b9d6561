/*
 * Edit handler over a filtered set of layers. It claims focus when a plain mouse event hits an
 * editable object that has an editor, and remembers that object's edit context in lastHit. Event
 * handling, the active state and the cursor all come from an EditHandleDelegate. The edit context
 * store is installed on the delegate only for the duration of each handle call.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.lightspeed.edit.EditContextFactory;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.internal.view.edit.handle.FxEventCoords;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditContextStore;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.result.AwtInteractionResult;
import com.luciad.view.lightspeed.edit.result.FxInteractionResult;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ObjectRepresentation;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

public class LayerEditInteraction extends LayerObjectHandler {

  /**
   * Built with this handler as owner; isActive, getCursor and both handle methods forward to it.
   */
  private final EditHandleDelegate delegate = new EditHandleDelegate(this);
  /**
   * Context of the first object hit by the most recent hitTestObjects call, or null after a miss.
   */
  TLspEditContext lastHit = null;

  public LayerEditInteraction(Collection<LayerPaintKey> aLayerKeys) {
    // Layers for which AwtEventCoords.isIgnoredLayer is true are dropped before the base class
    // sees the collection. The input order is kept, and an empty input gives an empty list.
    super(filterLayers(aLayerKeys));
    setPriority(70);
  }

  private static Collection<LayerPaintKey> filterLayers(Collection<LayerPaintKey> aLayerKeys) {
    List<LayerPaintKey> result = new ArrayList<>();
    for (LayerPaintKey layerKey : aLayerKeys) {
      if (AwtEventCoords.isIgnoredLayer(layerKey)) {
        continue;
      }
      result.add(layerKey);
    }
    return result;
  }

  @Override
  public boolean isActive() {
    return delegate.isActive();
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    return Collections.emptyList();
  }

  /**
   * An active handler keeps focus. Mouse events that are not plain button events are refused, and
   * only mouse events are hit tested; every other event type gives false.
   */
  @Override
  public boolean requestsFocus(AWTEvent aAwtEvent, EditContextStore aContext) {
    if (isActive()) {
      return true;
    }
    if (aAwtEvent instanceof MouseEvent && !TranslateDragHandler.isPlainButtonEvent((MouseEvent) aAwtEvent)) {
      return false;
    }
    if (aAwtEvent instanceof MouseEvent) {
      return hitTestObjects((int) AwtEventCoords.getAwtEventX(aAwtEvent),
                            (int) AwtEventCoords.getAwtEventY(aAwtEvent),
                            aContext);
    }
    return false;
  }

  /**
   * Same rules as the AWT variant, with the no-modifier check standing in for the plain-button
   * check.
   */
  @Override
  public boolean requestsFocus(Event aFxEvent, EditContextStore aContext) {
    if (isActive()) {
      return true;
    }
    if (aFxEvent instanceof javafx.scene.input.MouseEvent
        && !TranslateDragHandler.hasNoModifiers((javafx.scene.input.MouseEvent) aFxEvent)) {
      return false;
    }
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      return hitTestObjects((int) FxEventCoords.getFxEventX(aFxEvent),
                            (int) FxEventCoords.getFxEventY(aFxEvent),
                            aContext);
    }
    return false;
  }

  /**
   * Tests the store's objects in iteration order and stops at the first hit. With overlapping
   * objects, the one listed first wins and later ones are never queried.
   */
  final boolean hitTestObjects(int aX, int aY, EditContextStore aContext) {
    for (Object object : aContext.getObjects()) {
      TLspEditContext context = EditContextFactory.create(aContext, object);
      if (hitTest(aX, aY, context)) {
        lastHit = context;
        return true;
      }
    }
    lastHit = null;
    return false;
  }

  /**
   * Objects on a layer that does not mark them editable, or that has no editor for them, never
   * count as hits. Other objects are queried with their own representation and sensitivity.
   */
  private boolean hitTest(int aX, int aY, TLspEditContext context) {
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) context.getObjectContext().getLayer();
    ObjectRepresentation objectRef = context.getObjectRepresentation();
    if (!hasEditor(layer, objectRef)) {
      return false;
    }
    ILcd2DEditablePoint test = new TLcdXYPoint(aX, aY);
    SensitivityPaintResult result = new SensitivityPaintResult(context.getObject(), objectRef, test, context.getSensitivity());
    return layer.query(result, context.getObjectContext());
  }

  private boolean hasEditor(ILspInteractivePaintableLayer aLayer, ObjectRepresentation aObjectRef) {
    if (!aLayer.isEditable(aObjectRef)) {
      return false;
    }
    Object objectContext = aLayer.getEditor(aObjectRef);
    return objectContext != null;
  }

  @Override
  public Cursor getCursor() {
    return delegate.getCursor();
  }

  /**
   * The store is set just for this call and reset to null afterwards. A null context is passed, so
   * the delegate works from the store.
   */
  @Override
  public AwtInteractionResult handleAWTEvent(AWTEvent aAwtEvent, EditContextStore aStore) {
    delegate.setContext(aStore);
    AwtInteractionResult result = delegate.handleAWTEvent(aAwtEvent, null);
    delegate.setContext(null);
    return result;
  }

  @Override
  public FxInteractionResult handleFXEvent(Event aFxEvent, EditContextStore aStore) {
    delegate.setContext(aStore);
    FxInteractionResult result = delegate.handleFXEvent(aFxEvent, null);
    delegate.setContext(null);
    return result;
  }

}
