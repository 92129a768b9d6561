package com.luciad.internal.view.atmosphere;

import com.luciad.util.OpenClRenderer;
import com.luciad.util.SelectionEvent;
import com.luciad.view.LayeredStateEvent;
import com.luciad.view.LayeredStateListener;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * Ensures that the associated view is alerted when layers change, but does this using weak references.
 */
class WeakLayerChangeListener implements OpenClRenderer, ILspStyleChangeListener, ILspLayerStateListener, LayeredStateListener, PropertyChangeListener {

  //Reference to the owner of this listener
  private WeakReference<LightspeedViewImpl> owner;

  /**
   * Only a weak reference is kept, so the listener does not keep the view alive. Once the view is
   * collected, events no longer request updates.
   */
  WeakLayerChangeListener(LightspeedViewImpl aOwner) {
    owner = new WeakReference<LightspeedViewImpl>(aOwner);
  }

  /**
   * Requests an update of the associated view when a style has changed.
   */
  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    LightspeedViewImpl o = owner.get();
    if (o != null) {
      o.requestUpdate();
    }
  }

  @Override
  public void layeredStateChanged(LayeredStateEvent aEvent) {
    LightspeedViewImpl o = owner.get();
    if (o != null) {
      o.requestUpdate();
    }
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent aEvent) {
    LightspeedViewImpl o = owner.get();
    if (o != null) {
      o.requestUpdate();
    }
  }

  /**
   * Moves the style listener from the old style to the new one when the styler of a layer
   * has changed, and requests an update of the associated view.
   *
   * @param aLayerStateChange an event indicating what has changed
   */
  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent aLayerStateChange) {
    // If the view has been collected, the listener is not moved to the new style either.
    LightspeedViewImpl o = owner.get();
    if (o != null) {
      // Only a styler change moves the style listener. Any other change type just requests an
      // update.
      if (aLayerStateChange.getType() == TLspLayerPaintStateEvent.Type.STYLER_CHANGED) {
        if (aLayerStateChange.getOldValue() instanceof ILspStyler) {
          // The listener is detached from the old style before it is attached to the new one, so
          // it stays registered on exactly the current style.
          detachStyle((ILspStyler) aLayerStateChange.getOldValue());
        }
        if (aLayerStateChange.getNewValue() instanceof ILspStyler) {
          attachStyle((ILspStyler) aLayerStateChange.getNewValue());
        }
      }

      o.requestUpdate();
    }
  }

  /**
   * Notifies you when a painter or a style is changed.
   *
   * @param aEvent a property change event
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Unlike the other callbacks, listeners are moved here even when the view has already been
    // collected.
    if (aEvent.getSource() instanceof ILspInteractivePaintableLayer) {
      // When a layer swaps a painter, the listener is moved to the new painter and to all of its
      // label styles.
      if (aEvent.getOldValue() instanceof ILspPainter) {
        detachPainter((ILspPainter) aEvent.getOldValue());
      }
      if (aEvent.getNewValue() instanceof ILspPainter) {
        attachPainter((ILspPainter) aEvent.getNewValue());
      }
    } else if (aEvent.getSource() instanceof ILspPainter) {
      if (aEvent.getOldValue() instanceof ILspStyler) {
        detachStyle((ILspStyler) aEvent.getOldValue());
      }
      if (aEvent.getNewValue() instanceof ILspStyler) {
        attachStyle((ILspStyler) aEvent.getNewValue());
      }
    }

    LightspeedViewImpl o = owner.get();
    if (o != null) {
      o.requestUpdate();
    }
  }

  /**
   * Requests an update of the associated view when a selection has changed.
   *
   * @param aSelectionEvent an event that carries information about the selection
   */
  @Override
  public void selectionChanged(SelectionEvent aSelectionEvent) {
    LightspeedViewImpl o = owner.get();
    if (o != null) {
      o.requestUpdate();
    }
  }

  /**
   * Registers on every painter of the layer and on every non-null label style of those painters. A
   * null collection of representations is ignored.
   */
  public void attachPainters(ILspInteractivePaintableLayer aLayer) {
    Collection paintRepresentations = aLayer.getPaintRepresentations();
    if (paintRepresentations != null) {
      for (TLspPaintRepresentation paintRepresentation : (Collection<TLspPaintRepresentation>) paintRepresentations) {
        ILspPainter painter = aLayer.getPainter(paintRepresentation);
        if (painter != null) {
          attachPainter(painter);
        }
      }
    }
  }

  /**
   * Mirrors attachPainters and must be called with the same layer state, so that each registration
   * is removed again.
   */
  public void detachPainters(ILspInteractivePaintableLayer aLayer) {
    Collection paintRepresentations = aLayer.getPaintRepresentations();
    if (paintRepresentations != null) {
      for (TLspPaintRepresentation paintRepresentation : (Collection<TLspPaintRepresentation>) paintRepresentations) {
        ILspPainter painter = aLayer.getPainter(paintRepresentation);
        if (painter != null) {
          detachPainter(painter);
        }
      }
    }
  }

  /**
   * Listens to the painter itself and to the style of each TLspPaintState value, so that both painter
   * and style changes reach the view.
   */
  private void attachPainter(ILspPainter aPainter) {
    aPainter.addPropertyChangeListener(this);
    for (TLspPaintState labelStyle : TLspPaintState.values()) {
      ILspStyler paintStyle = aPainter.getStyle(labelStyle);
      if (paintStyle != null) {
        attachStyle(paintStyle);
      }
    }
  }

  private void detachPainter(ILspPainter aPainter) {
    aPainter.removePropertyChangeListener(this);
    for (TLspPaintState labelStyle : TLspPaintState.values()) {
      ILspStyler paintStyle = aPainter.getStyle(labelStyle);
      if (paintStyle != null) {
        detachStyle(paintStyle);
      }
    }
  }

  private void attachStyle(ILspStyler aStyle) {
    aStyle.addStyleChangeListener(this);
  }

  private void detachStyle(ILspStyler aStyle) {
    aStyle.removeStyleChangeListener(this);
  }

}
