package com.luciad.internal.lucy.addons.drawing.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the shape IDs of the registered shape ID controllers in sync and makes sure
 * that at most one curve type producer is active at a time.
 * The coordinator has to be set up by using {@link #addProducer(CurveTypeCoordinator.CurveTypeProducer)} and
 * {@link #addConsumer(CurveTypeCoordinator.ShapeIdController)}.
 */
public class CurveTypeCoordinator {
  /**
   * Sketch of one way the shape ID can be chosen and shared by several controllers.
   */
  public interface ShapeIdController {
    String getShapeId();

    void setShapeId(String s);

    boolean acceptsShapeId(String anId);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
  }

  public interface CurveTypeProducer {
    String getShapeId();

    boolean isActive();

    void setActive(boolean anActive);

    boolean isEnabled();

    void setEnabled(boolean anEnabled);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
  }

  private List<ShapeIdController> consumers = new ArrayList<ShapeIdController>();

  private List<CurveTypeProducer> producers = new ArrayList<CurveTypeProducer>();

  private ShapeIdController activeConsumer;

  public CurveTypeCoordinator() {
  }

  public void addConsumer(ShapeIdController aConsumer) {
    consumers.add(aConsumer);
  }

  public void addProducer(final CurveTypeProducer aProducer) {
    producers.add(aProducer);
    aProducer.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if ("active".equals(evt.getPropertyName())) {
          // Assumes both old and new values are non-null Booleans; a null value fails on unboxing.
          boolean oldValue = (Boolean) evt.getOldValue();
          boolean newValue = (Boolean) evt.getNewValue();
          // Activating one producer deactivates every other active one, keeping at most one
          // active.
          if (oldValue == false && newValue == true) {
            for (CurveTypeProducer curveTypeProducer : producers) {
              if ((curveTypeProducer != evt.getSource()) && curveTypeProducer.isActive()) {
                curveTypeProducer.setActive(false);
              }
            }
          }
        } else if ("enabled".equals(evt.getPropertyName())) {
          boolean oldValue = (Boolean) evt.getOldValue();
          boolean newValue = (Boolean) evt.getNewValue();
          // Disabling the active producer deactivates it and clears the shape ID of all consumers.
          if (oldValue == true && newValue == false) {
            CurveTypeProducer producer = (CurveTypeProducer) evt.getSource();
            if (producer.isActive()) {
              producer.setActive(false);
              propagateShapeId(null);
            }
          }
        }
      }
    });
  }


  public ShapeIdController getActiveConsumer() {
    return activeConsumer;
  }

  public void setActiveConsumer(ShapeIdController aConsumer) {
    // Consumers not added through addConsumer are ignored, leaving the previous active consumer.
    if (consumers.contains(aConsumer)) {
      activeConsumer = aConsumer;
    }
  }

  public String getActiveShapeId() {
    return (activeConsumer != null) ? activeConsumer.getShapeId() : null;
  }

  public void propagateShapeId(String aShapeId) {
    if (activeConsumer != null) {
      // The active consumer is updated first, then the others.
      activeConsumer.setShapeId(aShapeId);
    }
    for (ShapeIdController controllerModel : consumers) {
      if (controllerModel != activeConsumer) {
        controllerModel.setShapeId(aShapeId);
      }
    }
  }

  /**
   * Updates the enabled states of all registered producers to the state implied by the activeConsumer.
   * If the active consumer has no shape ID yet, enabled producers are activated until it has one.
   */
  public void updateProducers() {
    if (activeConsumer == null) {
      return;
    }
    for (CurveTypeProducer curveTypeProducer : producers) {
      String shapeId = curveTypeProducer.getShapeId();
      // Each producer is enabled only if the active consumer accepts its shape ID.
      curveTypeProducer.setEnabled(activeConsumer.acceptsShapeId(shapeId));
    }

    // Loop until a selection is made.
    for (CurveTypeProducer curveTypeProducer : producers) {
      // Stops as soon as activation, through listeners, gives the active consumer a shape ID; if
      // none does, every enabled producer is activated in turn.
      if (activeConsumer.getShapeId() != null) {
        break;
      }
      if (curveTypeProducer.isEnabled()) {
        curveTypeProducer.setActive(true);
      }
    }
  }

}
