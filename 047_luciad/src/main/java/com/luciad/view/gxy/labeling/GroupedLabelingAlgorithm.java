package com.luciad.view.gxy.labeling;

import com.luciad.util.StatusListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.CurvedPathAlgorithm;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Paint algorithm that groups layers and treats them as a unit for labeling purposes. Layers of the same group are painted
 * together. Layers in other groups are not taken into account.
 * </p>
 * <p>
 * Subclasses of this class can determine a group ID for every layer in the view. This ID is determined when painting.
 * </p>
 */
public class GroupedLabelingAlgorithm implements LabelingAlgorithm {

  /**
   * Used for every layer unless getGroupId is overridden, so by default all layers share one
   * group.
   */
  private static final String DEFAULT_GROUP_ID = "defaultGroupID";

  /**
   * Groups are created lazily during paint and kept until clearGroups is called.
   */
  private Map<String, LabelGroup> groups = new HashMap<String, LabelGroup>();

  List<StatusListener> statusListeners = new ArrayList<StatusListener>();

  /**
   * Busy if any group's algorithm is an asynchronous placer that is still working; other algorithm
   * types are never counted.
   */
  public boolean isBusy() {
    for (LabelGroup group : groups.values()) {
      if (group.getAlgorithm() instanceof TLcdGXYAsynchronousLabelPlacer) {
        TLcdGXYAsynchronousLabelPlacer algorithm = (TLcdGXYAsynchronousLabelPlacer)group.getAlgorithm();
        if (algorithm.isBusy()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Calculates the group ID to which the given object belongs.
   *
   * @param aLayer a layer
   * @param aView  a view
   * @return the group ID to which the given object belongs
   */
  protected String getGroupId(ILcdGXYLayer aLayer, ILcdGXYView aView) {
    return DEFAULT_GROUP_ID;
  }

  /**
   * Creates an algorithm for a given group.
   *
   * @param aGroupId group for which the algorithm should be created
   * @param aView    the view, with all layers
   * @return the algorithm to paint this group with
   */
  protected LabelingAlgorithm createAlgorithm(String aGroupId, ILcdGXYView aView) {
    return new CompositeLabelingAlgorithm(new CurvedPathAlgorithm());
  }

  /**
   * Returns a copy of this class.
   *
   * @return a copy of this class
   */
  public GroupedLabelingAlgorithm copy() {
    // Each group gets a cloned algorithm, so the copy shares no placement state with this
    // instance. Listeners are not carried over.
    try {
      GroupedLabelingAlgorithm clone = (GroupedLabelingAlgorithm) super.clone();
      // super.clone is shallow, so the map is replaced here to avoid sharing it with the original.
      clone.groups = new HashMap<String, LabelGroup>();
      for (LabelGroup group : groups.values()) {
        LabelGroup cloneGroup = new LabelGroup(group.getGroupId());
        cloneGroup.setAlgorithm(group.getAlgorithm() == null ? null : (LabelingAlgorithm) group.getAlgorithm().clone());
        clone.groups.put(group.getGroupId(), cloneGroup);
      }
      clone.statusListeners = new ArrayList<StatusListener>();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Removes all groups that are currently cached.
   */
  public void clearGroups() {
    groups.clear();
  }

  public void paint(Graphics graphics, ILcdGXYView view, PaintContext2 paintContext) {
    paint(graphics, toList(view.getLayers()), view, paintContext);
  }

  private List<ILcdGXYLayer> toList(Enumeration enumeration) {
    List<ILcdGXYLayer> list = new ArrayList<ILcdGXYLayer>();
    while (enumeration.hasMoreElements()) {
      list.add((ILcdGXYLayer) enumeration.nextElement());
    }
    return list;
  }

  /**
   * Layers are first sorted into groups, then each group's algorithm paints only its own pending
   * layers.
   */
  public void paint(Graphics graphics, List<ILcdGXYLayer> layers, ILcdGXYView view, PaintContext2 paintContext) {
    // Partition layers in groups.
    for (ILcdGXYLayer layer : layers) {
      String groupId = getGroupId(layer, view);
      LabelGroup labelGroup = groups.get(groupId);
      if (labelGroup == null) {
        LabelingAlgorithm algorithm = createAlgorithm(groupId, view);
        // A null algorithm is cached as well, so createAlgorithm is not called again for that
        // group and its layers are never labeled.
        if (algorithm == null) {
          labelGroup = new LabelGroup(groupId);
          labelGroup.setAlgorithm(null);
          groups.put(groupId, labelGroup);
        } else {
          labelGroup = new LabelGroup(groupId);
          // The cache wrapper skips repainting until the view reports an invalidation.
          labelGroup.setAlgorithm(new CachedLabelingAlgorithm(algorithm, view));
          labelGroup.getAlgorithm().addStatusListener(new GroupStatusForwarder(this));
          groups.put(groupId, labelGroup);
        }
      }
      labelGroup.pendingLayers.add(layer);
    }

    // Paint groups
    for (LabelGroup group : groups.values()) {
      LabelingAlgorithm algorithm = group.getAlgorithm();
      // The pending list is copied and cleared before painting, so layers never carry over into
      // the next paint call.
      List<ILcdGXYLayer> pendingLayers = new ArrayList<ILcdGXYLayer>(group.pendingLayers);
      group.pendingLayers.clear();
      if (algorithm != null) {
        algorithm.paint(graphics, pendingLayers, view, paintContext);
      }
    }
  }

  public void addStatusListener(StatusListener aStatusListener) {
    statusListeners.add(aStatusListener);
  }

  public void removeStatusListener(StatusListener aStatusListener) {
    statusListeners.remove(aStatusListener);
  }

  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
