package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdAssoc;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Links RadarViewState with the main map.
 *
 * Model changes of the layers that hold compass grids are forwarded to the RadarViewState's model.
 *
 * The RadarViewState is added to or removed from the main map depending on whether its model has elements,
 * and removing a layer from the main map removes its associated compass grids.
 */
class RadarViewInstaller {

  /**
   * Holds only static helpers and is never instantiated.
   */
  private RadarViewInstaller() {
  }

  /**
   * Each call registers three new listeners, two on the radar model and one on the main view, and
   * none of them is ever removed.
   */
  public static void bindLayerToMap(final RadarViewState aRadarState, final ILcyMapComponent aMapComponent) {
    // Forwards model changes of the layers that hold compass grids to the radar layer.
    final ILcdModelListener fOriginalModelListener = new ForwardingModelListener(aRadarState);

    // Radar model elements are TLcdAssoc entries whose key is a domain object and whose value is
    // the ILcdGXYLayer that holds it. The casts below rely on this.
    final ILcdModel radarModel = aRadarState.getModel();
    radarModel.addModelListener(new ILcdModelListener() {

      @Override
      public void modelChanged(TLcdModelChangedEvent aModelChangedEvent) {
        Enumeration<TLcdAssoc> assocs = aModelChangedEvent.elements();
        while (assocs.hasMoreElements()) {
          TLcdAssoc assoc = assocs.nextElement();
          int change = aModelChangedEvent.retrieveChange(assoc);
          ILcdGXYLayer layer = (ILcdGXYLayer) assoc.getValue();

          if (change == 2) {
            // make sure the listener is registered exactly once
            layer.getModel().removeModelListener(fOriginalModelListener);
            // Remove-then-add works only because one listener instance is shared by all layers. A
            // new instance per layer would not be found by removeModelListener.
            layer.getModel().addModelListener(fOriginalModelListener);
          } else if (change == 3) {
            // A layer with two grids keeps its listener after one is removed, because another
            // association still refers to it.
            if (!hasAssociatedLayer(aRadarState, layer)) {
              // last object was removed
              layer.getModel().removeModelListener(fOriginalModelListener);
            }
          }
        }
      }
    });
    radarModel.addModelListener(new ILcdModelListener() {
      @Override
      public void modelChanged(TLcdModelChangedEvent aModelChangedEvent) {
        // Emptiness is read from the model rather than the event, so every change re-checks
        // whether the radar layer belongs in the view.
        boolean empty = !radarModel.elements().hasMoreElements();

        // enable or disable the radar layer
        if (empty && aMapComponent.getMainGXYView().containsLayer(aRadarState)) {
          // disable
          EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
              aMapComponent.getMainGXYView().removeLayer(aRadarState);
            }
          });
        } else if (!empty && !aMapComponent.getMainGXYView().containsLayer(aRadarState)) {
          // enable
          EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
              aMapComponent.getMainGXYView().addGXYLayer(aRadarState);
            }
          });
        }
      }
    });

    ILcdGXYView view = aMapComponent.getMainGXYView();
    view.addLayeredListener(new ILcdLayeredListener() {

      @Override
      public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
        // Matching is by model, not by layer, so other layers sharing the removed layer's model
        // also lose their grids.
        if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
          // clear the associations of the layer's model
          ILcdModel sourceModel = aLayeredEvent.getLayer().getModel();
          removeAssociatedElements(sourceModel, aRadarState);
        }
      }
    });
  }

  /**
   * Compares layers by identity and returns true on the first association whose value is aLayer.
   */
  private static boolean hasAssociatedLayer(RadarViewState aRadarState, ILcdGXYLayer aLayer) {
    Enumeration<TLcdAssoc> e = aRadarState.getModel().elements();
    while (e.hasMoreElements()) {
      TLcdAssoc assoc = e.nextElement();
      if (aLayer == assoc.getValue()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Mirrors changes of every grid-carrying layer model onto the radar model.
   */
  private static class ForwardingModelListener implements ILcdModelListener {

    private final RadarViewState layer;

    public ForwardingModelListener(RadarViewState aRadarState) {
      this.layer = aRadarState;
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aModelChangedEvent) {
      ILcdModel sourceModel = aModelChangedEvent.getModel();
      int code = aModelChangedEvent.getCode();

      // Remove compass grids associated with objects that were removed.
      if (contains(code, 8)) {
        removeAssociatedElements(sourceModel, layer);
      } else if (contains(code, 4)) {
        // Each removal passes mode 1, and the single fireCollectedModelChanges call after the loop
        // announces them together.
        forEachChange(aModelChangedEvent, 3, new ILcdFunction() {
          @Override
          public boolean applyOn(Object o) throws IllegalArgumentException {
            layer.getModel().removeElement(o, 1);
            return true;
          }
        });

        layer.getModel().fireCollectedModelChanges();
      }

      // Notify the radar model that the associated elements changed
      if (contains(code, 16)) {
        Vector<TLcdAssoc> assocs = collectAssociations(layer, sourceModel);
        layer.getModel().elementsChanged(assocs, 0);
      } else if (contains(code, 1)) {
        forEachChange(aModelChangedEvent, 1, new ILcdFunction() {
          @Override
          public boolean applyOn(Object o) throws IllegalArgumentException {
            layer.getModel().elementChanged(o, 1);
            return true;
          }
        });

        layer.getModel().fireCollectedModelChanges();
      }
    }

    /**
     * Objects in the event that have no grid are skipped, so aFunc sees only radar associations.
     */
    private void forEachChange(TLcdModelChangedEvent aModelChangedEvent, int aChangeCode, ILcdFunction aFunc) {
      Enumeration elements = aModelChangedEvent.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        if (aModelChangedEvent.retrieveChange(element) == aChangeCode) {
          TLcdAssoc assoc = findAssociation(element, aModelChangedEvent.getModel());
          if (assoc != null) {
            aFunc.applyOn(assoc);
          }
        }
      }
    }

    /**
     * The key is compared by identity, and inside the loop the local layer shadows the field.
     */
    private TLcdAssoc findAssociation(Object aDomainObject, ILcdModel aModel) {
      ILcdModel radarModel = layer.getModel();
      Enumeration<TLcdAssoc> e = radarModel.elements();
      while (e.hasMoreElements()) {
        TLcdAssoc assoc = e.nextElement();
        Object domainObject = assoc.getKey();
        ILcdGXYLayer layer = (ILcdGXYLayer) assoc.getValue();
        if (layer.getModel() == aModel && domainObject == aDomainObject) {
          return assoc;
        }
      }

      return null;
    }
  }

  /**
   * Removes every association whose layer uses aSourceModel in one call with mode 0.
   */
  private static void removeAssociatedElements(ILcdModel aSourceModel, RadarViewState aRadarState) {
    // remove the collected associations
    Vector<TLcdAssoc> toRemove = collectAssociations(aRadarState, aSourceModel);
    aRadarState.getModel().removeElements(toRemove, 0);
  }

  /**
   * Collects all associations between this layer and the given source model.
   * @param aRadarState the destination layer
   * @param aSourceModel the source model
   * @return all associations whose layer has the given source model.
   */
  private static Vector<TLcdAssoc> collectAssociations(RadarViewState aRadarState, ILcdModel aSourceModel) {
    Vector<TLcdAssoc> assocs = new Vector<TLcdAssoc>();
    Enumeration<TLcdAssoc> e = aRadarState.getModel().elements();
    while (e.hasMoreElements()) {
      TLcdAssoc assoc = e.nextElement();
      ILcdGXYLayer layer = (ILcdGXYLayer) assoc.getValue();
      if (layer.getModel() == aSourceModel) {
        assocs.add(assoc);
      }
    }

    return assocs;
  }

  /**
   * True if any bit of aConstituent is set, e.g. contains(12, 8) is true and contains(3, 4) is
   * false.
   */
  private static boolean contains(int aBitWiseOr, int aConstituent) {
    return (aBitWiseOr & aConstituent) != 0;
  }
}
