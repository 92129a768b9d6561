package com.luciad.lucy.addons.previewer;

import com.luciad.internal.lucy.util.f;
import com.luciad.k.e;

import java.util.EventObject;

/**
 * Instances of this class describe events that depend on a SimulatorModel.
 *
 */
public class SimulatorModelEvent extends EventObject {

  /** Indicates a SimulatorModel is added to a TLcyPreviewAddOn */
  public static final int MODEL_ADDED = 1;
  /** Indicates a SimulatorModel is removed from a TLcyPreviewAddOn */
  public static final int MODEL_REMOVED = 2;

  /**
   * Stays -1 only until the constructor has checked the type; after construction it is always
   * MODEL_ADDED or MODEL_REMOVED.
   */
  private int fType = -1;
  private e simulatorModel;

  /**
   * Create a new SimulatorModelEvent for the component aSource.
   *
   * @param aSource the component the SimulatorModelEvent relates to
   * @param aType one of MODEL_ADDED or MODEL_REMOVED
   * @param aSimulatorModel the SimulatorModel this event relates to
   */
  public SimulatorModelEvent(Object aSource, int aType, e aSimulatorModel) {
    super(aSource);
    f.checkTrue(
        (aType == MODEL_ADDED) || (aType == MODEL_REMOVED),
        "Type [" + aType + "] must be SIMULATOR_MODEL_ADDED or SIMULATOR_MODEL_REMOVED"
    );
    f.x(aSimulatorModel,
        "The simulator model in the event must not be null"
    );

    fType = aType;
    simulatorModel = aSimulatorModel;
  }

  /**
   * Return the type of this SimulatorModelEvent. Type can be either of the MODEL_ADDED or MODEL_REMOVED fields of this class
   *
   * @return {@link #MODEL_ADDED} or {@link #MODEL_REMOVED}
   */
  public int getType() {
    return fType;
  }

  /**
   * Return the SimulatorModel of this SimulatorModelEvent.
   *
   * @return the SimulatorModel
   */
  public e getSimulatorModel() {
    return simulatorModel;
  }

  @Override
  public String toString() {
    return super.toString() + "type[" + typeName(fType) + "] simulator model[" + simulatorModel + "]";
  }

  /**
   * Any value other than MODEL_ADDED prints as removed; the constructor check ensures no third
   * value can reach this.
   */
  private String typeName(int aType) {
    if (aType == MODEL_ADDED) {
      return "SIMULATOR_MODEL_ADDED";
    } else {
      return "SIMULATOR_MODEL_REMOVED";
    }
  }

}
