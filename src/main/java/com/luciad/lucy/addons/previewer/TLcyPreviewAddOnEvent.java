package com.luciad.lucy.addons.previewer;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.realtime.ILcdSimulatorModel;

import java.util.EventObject;

/**
 * This is the event fired by the {@link com.luciad.lucy.addons.previewer.TLcyPreviewAddOn PreviewAddOn}
 * to indicate that a change happened in the AddOn. Currently, the only change that is possible is a
 * simulator model being added or removed.
 */
public class TLcyPreviewAddOnEvent extends EventObject {

  /**
   * Indicates that a simulator model was added.
   */
  public static final int SIMULATOR_MODEL_ADDED = 1;

  /**
   * Indicates that a simulator model was removed.
   */
  public static final int SIMULATOR_MODEL_REMOVED = 2;

  private int fType = -1;
  private ILcdSimulatorModel simulatorModel;

  /**
   * Creates an event for the given simulator model. The type indicates whether the given
   * simulator model was added or removed. The type is one of {@link #SIMULATOR_MODEL_ADDED}
   * or {@link #SIMULATOR_MODEL_REMOVED}
   * @param aSource the source of this event
   * @param aType the type of change that happened
   * @param aSimulatorModel the simulator model that was added or removed
   */
  public TLcyPreviewAddOnEvent( Object aSource, int aType, ILcdSimulatorModel aSimulatorModel ) {
    super( aSource );
    // The constructor accepts only the two type constants and a non-null model, so getType never
    // returns the initial -1 and getSimulatorModel never returns null.
    TLinCheck.checkTrue( aType == SIMULATOR_MODEL_ADDED || aType == SIMULATOR_MODEL_REMOVED, "Type [" + aType + "] must be SIMULATOR_MODEL_ADDED or SIMULATOR_MODEL_REMOVED" );
    TLinCheck.checkNotNull( aSimulatorModel, "The simulator model in the event must not be null" );
    fType = aType;
    simulatorModel = aSimulatorModel;
  }

  /**
   * Returns the type of this event. Either {@link #SIMULATOR_MODEL_ADDED} or
   * {@link #SIMULATOR_MODEL_REMOVED}.
   * @return the type of this event.
   */
  public int getType() {
    return fType;
  }

  /**
   * Returns the simulator model that was added or removed.
   * @return the simulator model that was added or removed.
   */
  public ILcdSimulatorModel getSimulatorModel() {
    return simulatorModel;
  }

  @Override
  public String toString() {
    return super.toString() + "type[" + getTypeName( fType ) + "] simulator model[" + simulatorModel + "]";
  }

  /**
   * Any value other than SIMULATOR_MODEL_ADDED is named SIMULATOR_MODEL_REMOVED. This is correct
   * only because the constructor admits just those two values.
   */
  private String getTypeName( int aType ) {
    if ( aType == SIMULATOR_MODEL_ADDED ) {
      return "SIMULATOR_MODEL_ADDED";
    }
    return "SIMULATOR_MODEL_REMOVED";
  }
}
