/*
 * Keeps related layers' selections in step with track-point selections in one view. Each layer is
 * placed by its model descriptor into one of five slots: geo track, track, geo data, data or
 * group. A later layer for a slot replaces the earlier one. Selection changes in a track slot are
 * mirrored: each point's track is selected or deselected in the paired data slot, geo track to geo
 * data and track to data. The point's group element is selected or deselected in the group slot
 * the same way.
 */
package com.luciad.internal.lucy.addons.selectionsync;

import com.luciad.format.asdi.AsdiModelDescriptor;
import com.luciad.format.asdi.Track;
import com.luciad.format.asdi.TrackGroup;
import com.luciad.format.asdi.TrackGroupElement;
import com.luciad.format.asdi.TrackGroupModelDescriptor;
import com.luciad.format.asdi.TrackModelDescriptor;
import com.luciad.format.asdi.TrackPoint;
import com.luciad.format.asdi.TrackPointModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

import java.util.Enumeration;

public class SelectionSynchronizer implements SelectionListener, ILcdLayeredListener {

  /**
   * The slot constants double as positions in slots, which holds one layer or null per slot.
   */
  private static final int SLOT_GEO_TRACK = 0;
  private static final int SLOT_TRACK = 1;
  private static final int SLOT_GEO_DATA = 2;
  private static final int SLOT_DATA = 3;
  private static final int SLOT_GROUP = 4;
  private static final int[] SLOT_INDICES = new int[]{SLOT_GEO_TRACK, SLOT_TRACK, SLOT_GEO_DATA, SLOT_DATA, SLOT_GROUP};

  private ILcdLayer[] slots = new ILcdLayer[SLOT_INDICES.length];

  /**
   * Existing layers are slotted first and the listener is added afterwards, so layers added or
   * removed later are tracked through layeredStateChanged.
   */
  public static void install(ILcdLayered view) {
    SelectionSynchronizer sync = new SelectionSynchronizer();
    Enumeration<ILcdLayer> layers = view.layers();
    while (layers.hasMoreElements()) {
      sync.updateSlot(true, layers.nextElement());
    }

    view.addLayerListener(sync);
  }

  private ILcdLayer slotAt(int aModelSlot) {
    return slots[aModelSlot];
  }

  private int indexOf(ILcdLayer aLayer) {
    for (int i = 0; i < slots.length; i++) {
      if (slots[i] == aLayer) {
        return i;
      }
    }
    return -1;
  }

  private void setSlot(ILcdLayer aLayer, int aSlot) {
    // Only the two track slots carry this object as selection listener. When one is overwritten,
    // the old layer's listener is removed before the new one is added, so the replaced layer no
    // longer triggers mirroring.
    if (slots[aSlot] != null && (aSlot == SLOT_GEO_TRACK || aSlot == SLOT_TRACK)) {
      slots[aSlot].removeSelectionListener(this);
    }

    slots[aSlot] = aLayer;

    if (aLayer != null && (aSlot == SLOT_GEO_TRACK || aSlot == SLOT_TRACK)) {
      aLayer.addSelectionListener(this);
    }
  }

  /**
   * Clears every slot that holds this exact layer; a layer held in no slot leaves the array
   * unchanged.
   */
  private void removeLayer(ILcdLayer aLayer) {
    for (int i = 0; i < slots.length; i++) {
      if (slots[i] == aLayer) {
        slots[i] = null;
      }
    }
  }

  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    int layerEventID = aEvent.getID();
    // event id 3 attaches the layer, event id 5 detaches it
    if (layerEventID == 5 || layerEventID == 3) {
      updateSlot(layerEventID == 3, aEvent.getLayer());
    }
  }

  public void updateSlot(boolean aAttach, ILcdLayer aLayer) {
    if (aAttach) {
      // A model that fits no slot gives -1, and the layer is then ignored.
      int slot = slotFor(aLayer.getModel());
      if (slot != -1) {
        setSlot(aLayer, slot);
      }
    } else {
      removeLayer(aLayer);
    }
  }

  public static boolean isTrackModel(ILcdModel aModel) {
    return (aModel.getModelDescriptor() instanceof GeoTrackDescriptor || aModel.getModelDescriptor() instanceof TrackPointModelDescriptor);
  }

  public static boolean isGroupModel(ILcdModel aModel) {
    return (aModel.getModelDescriptor() instanceof GroupModelDescriptor || aModel.getModelDescriptor() instanceof TrackGroupModelDescriptor);
  }

  public static boolean isDataModel(ILcdModel aModel) {
    return (aModel.getModelDescriptor() instanceof TrackModelDescriptor);
  }

  public static boolean isGeoModel(ILcdModel aModel) {
    ILcdModelDescriptor desc = aModel.getModelDescriptor();
    // ModelDescriptorBase is checked first and reads the category of its ASDI descriptor; any
    // other descriptor type counts as non-geo.
    if (desc instanceof ModelDescriptorBase) {
      return ((ModelDescriptorBase) desc).getAsdiDescriptor().getCategory() == 2;
    } else if (desc instanceof AsdiModelDescriptor) {
      return ((AsdiModelDescriptor) desc).getCategory() == 2;
    }
    return false;
  }

  private int slotFor(ILcdModel aModel) {
    boolean isTrack = isTrackModel(aModel);
    boolean isData = isDataModel(aModel);
    boolean isGroup = isGroupModel(aModel);
    boolean isGeo = isGeoModel(aModel);

    // Track wins over data, and data over group, so a model that is both a track and a data model
    // goes to a track slot. For example, a GeoTrackDescriptor with category 2 goes to
    // SLOT_GEO_TRACK, and with any other category to SLOT_TRACK.
    if (isTrack && isGeo) {
      return SLOT_GEO_TRACK;
    } else if (isTrack && !isGeo) {
      return SLOT_TRACK;
    } else if (isData && isGeo) {
      return SLOT_GEO_DATA;
    } else if (isData && !isGeo) {
      return SLOT_DATA;
    } else if (isGroup) {
      return SLOT_GROUP;
    }
    return -1;
  }

  private ILcdLayer counterpartOf(ILcdLayer aLayer) {
    // Only track slots have a counterpart; any other slot, or -1 for an unslotted layer, gives
    // null.
    int index = indexOf(aLayer);
    if (index == SLOT_GEO_TRACK) {
      return slotAt(SLOT_GEO_DATA);
    } else if (index == SLOT_TRACK) {
      return slotAt(SLOT_DATA);
    }
    return null;
  }

  private Object findCounterpart(TrackPoint tp) {
    Track track = tp.getTrack();
    if (track != null) {
      TrackGroup group = track.getGroup();
      if (group != null) {
        ILcdLayer grouplayer = slotAt(SLOT_GROUP);
        if (grouplayer != null) {
          // Elements are compared by group identity and the first match wins; each element is cast
          // to TrackGroupElement.
          for (Enumeration<TrackGroupElement> elements = grouplayer.getModel().elements(); elements.hasMoreElements(); ) {
            TrackGroupElement gn = elements.nextElement();
            if (gn.getGroup() == group) {
              return gn;
            }
          }
        }
      }
    }
    return null;
  }

  public void selectionChanged(SelectionChange aEvent) {
    ILcdLayer other = counterpartOf((ILcdLayer) aEvent.getSource());
    ILcdLayer group = slotAt(SLOT_GROUP);
    // Deselections are mirrored before selections. Moving the selection from one point to another
    // point of the same track therefore deselects the track and then selects it again, leaving it
    // selected.
    Enumeration enumeration = aEvent.deselectedElements();
    while (enumeration.hasMoreElements()) {
      TrackPoint deselected = (TrackPoint) enumeration.nextElement();
      mirrorSelection(deselected, other, group, false);
    }
    enumeration = aEvent.selectedElements();
    while (enumeration.hasMoreElements()) {
      TrackPoint selected = (TrackPoint) enumeration.nextElement();
      mirrorSelection(selected, other, group, true);
    }

    // Each affected layer fires its collected changes once, after every point of the event has
    // been mirrored.
    if (other != null) {
      other.fireCollectedSelectionChanges();
    }
    if (group != null) {
      group.fireCollectedSelectionChanges();
    }
  }

  private void mirrorSelection(TrackPoint aTrackPoint, ILcdLayer otherLayer, ILcdLayer groupLayer, boolean aSelected) {
    Track track = aTrackPoint.getTrack();
    if (otherLayer != null && track != null) {
      otherLayer.selectObject(track, aSelected, 1);
    }
    if (groupLayer != null) {
      Object counterpart = findCounterpart(aTrackPoint);
      if (counterpart != null) {
        groupLayer.selectObject(counterpart, aSelected, 1);
      }
    }
  }

}
