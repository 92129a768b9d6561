/*
 * Keeps selection in step across the ASDI layers of one view. When tracks are selected or
 * deselected in a track layer, the matching trajectory in the trajectory layer of the same speed
 * kind is selected or deselected too, and so is the matching flight plan. install files every
 * layer already in the view and then listens for layers being added or removed. Each layer whose
 * model is recognised goes into one of five slots, chosen by model kind and speed kind. Only
 * layers in the two track slots get this object as selection listener, and selectionChanged looks
 * up the partner layers from the slots when an event arrives.
 */
package com.luciad.internal.lucy.addons.asdi;

import com.luciad.format.asdi.ALcdASDIModelDescriptor;
import com.luciad.format.asdi.TLcdASDIFlightPlan;
import com.luciad.format.asdi.TLcdASDIFlightPlanHistory;
import com.luciad.format.asdi.TLcdASDIFlightPlanModelDescriptor;
import com.luciad.format.asdi.TLcdASDITrack;
import com.luciad.format.asdi.TLcdASDITrackModelDescriptor;
import com.luciad.format.asdi.TLcdASDITrajectory;
import com.luciad.format.asdi.TLcdASDITrajectoryModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import java.util.Enumeration;

/**
 * This class is used to coordinate trajectory data with track data.
 * <p/>
 * It has the following task:
 * <ul>
 * <li>if an ASDI track is selected, its trajectory and flight plan are
 * selected as well</li>
 * </ul>
 */
public class AsdiLayerMediator implements ILcdSelectionListener, ILcdLayeredListener {

  /**
   * Type codes double as indices into layers; getLayerType returns one of them, and
   * calculated-speed and ground-speed data each get their own track and trajectory slot.
   */
  private static final int TRACK_CALCULATED_TYPE = 0;
  private static final int TRACK_GROUND_TYPE = 1;
  private static final int TRAJECTORY_CALCULATED_TYPE = 2;
  private static final int TRAJECTORY_GROUND_TYPE = 3;
  private static final int FLIGHT_PLAN_TYPE = 4;

  private static final int[] layerTypes = new int[]{
      TRACK_CALCULATED_TYPE,
      TRACK_GROUND_TYPE,
      TRAJECTORY_CALCULATED_TYPE,
      TRAJECTORY_GROUND_TYPE,
      FLIGHT_PLAN_TYPE
  };

  /**
   * One layer per type code, null while none is known; a later layer of the same type takes over
   * the slot from the earlier one.
   */
  private ILcdLayer[] layers = new ILcdLayer[layerTypes.length];

  /**
   * Attaches a new instance of this class to the given layered to perform its tasks.
   *
   * @param aView the view whose layers containing the ASDI models.
   */
  public static void install(ILcdLayered aView) {
    // Existing layers are filed before the listener is added, so layers present at install time
    // and layers added afterwards both end up in the slots.
    AsdiLayerMediator mediator = new AsdiLayerMediator();
    for (Enumeration layers = aView.layers(); layers.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      mediator.updateLayer(true, layer);
    }
    aView.addLayeredListener(mediator);
  }

  private ILcdLayer getLayer(int aType) {
    return layers[aType];
  }

  /**
   * Returns the slot index, which is the layer's type code, or -1 when the layer sits in no slot;
   * layers are compared by identity.
   */
  private int indexOfLayer(ILcdLayer aLayer) {
    for (int i = 0; i < layers.length; i++) {
      if (layers[i] == aLayer) {
        return i;
      }
    }
    return -1;
  }

  private void setLayer(ILcdLayer aLayer, int aType) {
    // Only track layers drive selection, so the listener moves from the old track layer to the new
    // one when a track slot is replaced, and other slots never get it.
    if (layers[aType] != null && (aType == TRACK_CALCULATED_TYPE || aType == TRACK_GROUND_TYPE)) {
      layers[aType].removeSelectionListener(this);
    }

    layers[aType] = aLayer;

    if (aLayer != null && (aType == TRACK_CALCULATED_TYPE || aType == TRACK_GROUND_TYPE)) {
      aLayer.addSelectionListener(this);
    }
  }

  private void removeLayer(ILcdLayer aLayer) {
    // Clears every slot holding this layer, matched by identity; a layer in no slot leaves the
    // array unchanged.
    for (int i = 0; i < layers.length; i++) {
      if (layers[i] == aLayer) {
        layers[i] = null;
      }
    }
  }

  /**
   * Reacts only to additions and removals; other layered events are ignored.
   */
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    // LAYER_ADDED means a layer was added, LAYER_REMOVED that it was removed
    if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED || aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
      updateLayer(aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED, aEvent.getLayer());
    }
  }

  public void updateLayer(boolean aAdded, ILcdLayer aLayer) {
    // Removal does not look at the model; an added layer whose model matches no type is left out
    // of the slots.
    if (!aAdded) {
      removeLayer(aLayer);
    } else {
      ILcdModel model = aLayer.getModel();
      int type = getLayerType(model);
      if (type != -1) {
        setLayer(aLayer, type);
      }
    }
  }

  public static boolean isTrackModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof AsdiTrackModelDescriptor || aModel
        .getModelDescriptor() instanceof TLcdASDITrackModelDescriptor;
  }

  public static boolean isFlightPlanModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof AsdiFlightPlanModelDescriptor || aModel
        .getModelDescriptor() instanceof TLcdASDIFlightPlanModelDescriptor;
  }

  /**
   * @return whether aModel holds oceanic (TO) tracks or trajectories, whose objects are identified by
   *         their ACID (radar (TZ) ones by their FlightId)
   */
  public static boolean isTOTrackModel(ILcdModel aModel) {
    // True for a track or trajectory model whose data type is calculated speed; ground-speed
    // models and flight plan models give false.
    return (isTrackModel(aModel) || isTrajectoryModel(aModel)) && usesCalculatedSpeed(aModel);
  }

  /**
   * @return whether the labels of the objects of aModel show their ACID
   */
  public static boolean usesAcidLabel(ILcdModel aModel) {
    return isTOTrackModel(aModel);
  }

  /**
   * @return whether aModel holds ASDI data that is no track or flight plan (trajectories, flight plan
   *         histories)
   */
  public static boolean isOtherModel(ILcdModel aModel) {
    // AsdiSimulatedModelDescriptor does not extend ALcdASDIModelDescriptor, so simulated
    // descriptors never pass; a descriptor passes when it is an ALcdASDIModelDescriptor that is
    // neither a track nor a flight plan descriptor.
    return !isTrackModel(aModel) && !isFlightPlanModel(aModel) && aModel.getModelDescriptor() instanceof ALcdASDIModelDescriptor;
  }

  public static boolean isTrajectoryModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdASDITrajectoryModelDescriptor;
  }

  public static boolean usesCalculatedSpeed(ILcdModel aModel) {
    ILcdModelDescriptor descr = aModel.getModelDescriptor();
    // data type CALCULATED_SPEED denotes calculated speeds
    if (descr instanceof AsdiSimulatedModelDescriptor) {
      return ((AsdiSimulatedModelDescriptor) descr).getStaticDataDescriptor().getDataType() == ALcdASDIModelDescriptor.CALCULATED_SPEED;
    } else if (descr instanceof ALcdASDIModelDescriptor) {
      return ((ALcdASDIModelDescriptor) descr).getDataType() == ALcdASDIModelDescriptor.CALCULATED_SPEED;
    } else {
      return false;
    }
  }

  private int getLayerType(ILcdModel aModel) {
    boolean track = isTrackModel(aModel);
    boolean trajectory = isTrajectoryModel(aModel);
    boolean flight_plan = isFlightPlanModel(aModel);
    boolean calculated = usesCalculatedSpeed(aModel);

    // Checks run in order: track, then trajectory, then flight plan. For example, a track model
    // with CALCULATED_SPEED gives 0, a trajectory model with another data type gives 3, and
    // unrecognised models give -1.
    if (track && calculated) {
      return TRACK_CALCULATED_TYPE;
    }
    if (track && !calculated) {
      return TRACK_GROUND_TYPE;
    }
    if (trajectory && calculated) {
      return TRAJECTORY_CALCULATED_TYPE;
    }
    if (trajectory && !calculated) {
      return TRAJECTORY_GROUND_TYPE;
    }
    if (flight_plan) {
      return FLIGHT_PLAN_TYPE;
    }
    return -1;
  }

  private ILcdLayer getTrajectoryLayerFor(ILcdLayer aTrackLayer) {
    // A calculated-speed track layer pairs with the calculated-speed trajectory layer and a ground
    // one with the ground one; a layer outside the track slots gets null.
    int type = indexOfLayer(aTrackLayer);
    if (type == TRACK_CALCULATED_TYPE) {
      return getLayer(TRAJECTORY_CALCULATED_TYPE);
    }
    else if (type == TRACK_GROUND_TYPE) {
      return getLayer(TRAJECTORY_GROUND_TYPE);
    }
    return null;
  }

  private Object findFlightPlan(TLcdASDITrack aTrack) {
    // Follows track to trajectory to flight plan history, then scans the flight plan layer for the
    // plan whose history is that same object, so each call walks the whole flight plan model; any
    // missing link returns null.
    TLcdASDITrajectory traj = aTrack.getTrajectory();
    if (traj != null) {
      TLcdASDIFlightPlanHistory hist = traj.getFlightPlanHistory();
      if (hist != null) {
        ILcdLayer flight_plan_layer = getLayer(FLIGHT_PLAN_TYPE);
        if (flight_plan_layer != null) {
          ILcdModel lcdModel = flight_plan_layer.getModel();
          for (Enumeration flight_plans = lcdModel.elements(); flight_plans.hasMoreElements();) {
            TLcdASDIFlightPlan fp = (TLcdASDIFlightPlan) flight_plans.nextElement();
            if (fp.getFlightPlanHistory() == hist) {
              return fp;
            }
          }
        }
      }
    }
    return null;
  }

  public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
    // setLayer registers this listener only on track-slot layers; a source that is in no slot gets
    // no trajectory layer but still drives the flight plan layer.
    ILcdLayer track_layer = (ILcdLayer) aEvent.getSource();
    ILcdLayer trajectory_layer = getTrajectoryLayerFor(track_layer);

    ILcdLayer flight_plan_layer = getLayer(FLIGHT_PLAN_TYPE);

    // Deselections are applied before selections, so a track listed in both ends up with its
    // partners selected.
    for (Enumeration deselected = aEvent.deselectedElements(); deselected.hasMoreElements();) {
      updateSelection((TLcdASDITrack) deselected.nextElement(), trajectory_layer, flight_plan_layer, false);
    }
    for (Enumeration selected = aEvent.selectedElements(); selected.hasMoreElements();) {
      updateSelection((TLcdASDITrack) selected.nextElement(), trajectory_layer, flight_plan_layer, true);
    }

    // updateSelection only collected the changes; firing here notifies each partner layer's
    // listeners once per event.
    if (trajectory_layer != null) {
      trajectory_layer.fireCollectedSelectionChanges();
    }
    if (flight_plan_layer != null) {
      flight_plan_layer.fireCollectedSelectionChanges();
    }
  }

  private void updateSelection(TLcdASDITrack aTrack, ILcdLayer aTrajectoryLayer, ILcdLayer aFlightPlanLayer, boolean aSelect) {
    // A track without a trajectory skips the trajectory layer, and the flight plan lookup runs on
    // its own, so either partner can change alone.
    TLcdASDITrajectory traj = aTrack.getTrajectory();
    // selection changes are collected and fired afterwards in selectionChanged
    if (aTrajectoryLayer != null && traj != null) {
      aTrajectoryLayer.selectObject(traj, aSelect, 1);
    }

    if (aFlightPlanLayer != null) {
      // The flight plan is searched anew for each track, on deselection as well.
      Object fp = findFlightPlan(aTrack);
      if (fp != null) {
        aFlightPlanLayer.selectObject(fp, aSelect, 1);
      }
    }
  }

}
