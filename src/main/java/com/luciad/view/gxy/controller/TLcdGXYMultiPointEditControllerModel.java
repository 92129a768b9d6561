package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.view.gxy.controller.SnapTargets;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Point;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Utility class that eases the implementation of control model interfaces that allow multi
 * point edit of objects.</p>
 */
public class TLcdGXYMultiPointEditControllerModel extends ALcdGXYEditControllerModelSupport {
  public static final int EDIT_HOW_RESHAPING = ALcdGXYEditControllerModelSupport.EDIT_HOW_RESHAPING;
  public static final int EDIT_HOW_TRANSLATING = ALcdGXYEditControllerModelSupport.EDIT_HOW_TRANSLATING;
  public static final int EDIT_HOW_NO_CHANGE = ALcdGXYEditControllerModelSupport.EDIT_HOW_NO_CHANGE;

  public static final int EDIT_WHAT_OBJECTS = ALcdGXYEditControllerModelSupport.EDIT_WHAT_OBJECTS;
  public static final int EDIT_WHAT_LABELS = ALcdGXYEditControllerModelSupport.EDIT_WHAT_LABELS;
  public static final int EDIT_WHAT_FIRST_TOUCHED_LABEL = ALcdGXYEditControllerModelSupport.EDIT_WHAT_FIRST_TOUCHED_LABEL;
  public static final int EDIT_WHAT_NO_CHANGE = ALcdGXYEditControllerModelSupport.EDIT_WHAT_NO_CHANGE;

  @Override
  public void paintEditing(Graphics aGraphics, ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, ILcdGXYLayerSubsetList aEditingCandidates) {
    super.paintEditing(aGraphics, aGXYView, aSnappables, aFrom, aTo, aEditHow, aEditWhat, aEditingCandidates);
  }

  @Override
  public ILcdGXYLayerSubsetList editingCandidates(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat) {
    return super.editingCandidates(aGXYView, aSnappables, aFrom, aTo, aEditHow, aEditWhat);
  }

  @Override
  public boolean applyEdit(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, ILcdGXYLayerSubsetList aEditingCandidates) {
    return super.applyEdit(aGXYView, aSnappables, aFrom, aTo, aEditHow, aEditWhat, aEditingCandidates);
  }

  @Override
  protected TLcdCompositeUndoable createTotalOperationUndoable(ILcdGXYView aGXYView, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, ILcdGXYLayerSubsetList aEditingCandidates) {
    return super.createTotalOperationUndoable(aGXYView, aFrom, aTo, aEditHow, aEditWhat, aEditingCandidates);
  }

  @Override
  protected TLcdCompositeUndoable createSingleObjectUndoable(Object aDomainObject, ILcdGXYLayer aLayer, ILcdGXYView aGXYView, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, ILcdGXYLayerSubsetList aEditingCandidates) {
    return super.createSingleObjectUndoable(aDomainObject, aLayer, aGXYView, aFrom, aTo, aEditHow, aEditWhat, aEditingCandidates);
  }

  @Override
  SnapTargets.SnapTargetData findSnapTarget(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, Object aObjectToSnap, ILcdGXYLayer aObjectToSnapGXYLayer) {
    // Converts the public SnapInfo result into the internal SnapTargets form so subclasses that
    // override snapTarget change what the support class uses.
    SnapInfo info = snapTarget(aGXYView, aSnappables, aFrom, aTo, aEditHow, aEditWhat, aObjectToSnap, aObjectToSnapGXYLayer);
    return info != null ? new SnapTargets.SnapTargetData(info.getLayers(), info.getSnapObjects(), info.getSnapTargets(), info.getInputPoints()) : null;
  }

  public SnapInfo snapTarget(ILcdGXYView aGXYView, ILcdGXYLayerSubsetList aSnappables, List<Point> aFrom, List<Point> aTo, int aEditHow, int aEditWhat, Object aObjectToSnap, ILcdGXYLayer aObjectToSnapGXYLayer) {
    // The reverse conversion; the two methods delegate to each other, so an override of snapTarget
    // must not call findSnapTarget on this class.
    SnapTargets.SnapTargetData info = super.findSnapTarget(aGXYView, aSnappables, aFrom, aTo, aEditHow, aEditWhat, aObjectToSnap, aObjectToSnapGXYLayer);
    return info != null ? new SnapInfo(info.getLayers(), info.getSnapObjects(), info.getSnapTargets(), info.getInputPoints()) : null;
  }

  public static String editHowAsString(int aEditHow) {
    return ALcdGXYEditControllerModelSupport.editHowAsString(aEditHow);
  }

  public static String editWhatAsString(int aEditWhat) {
    return ALcdGXYEditControllerModelSupport.editWhatAsString(aEditWhat);
  }

  /**
   * Parallel lists: the entry at index i of each list belongs to the same snap.
   */
  static class SnapInfo {
    /**
     * List of ILcdGXYLayer.
     */
    private List<ILcdGXYLayer> layers;
    /**
     * List of Objects.
     */
    private List<Object> snapObjects;
    /**
     * List of Objects.
     */
    private List<Object> snapTargets;
    /**
     * List of Point.
     */
    private List<Point> inputPoints;

    /**
     * Creates a new snap info object with all list arguments.
     *
     * @param aGXYLayerList    the list with layers.
     * @param aSnapObjectList  the list with snap objects.
     * @param aSnapTargetList  the list with snap targets.
     * @param aInputPointList  the list with input points.
     */
    public SnapInfo(List<ILcdGXYLayer> aGXYLayerList,
                    List<Object> aSnapObjectList,
                    List<Object> aSnapTargetList,
                    List<Point> aInputPointList) {

      layers = aGXYLayerList;
      snapObjects = aSnapObjectList;
      snapTargets = aSnapTargetList;
      inputPoints = aInputPointList;

      // All four lists must have equal length; a mismatch is rejected even after the fields have
      // been assigned.
      if (aGXYLayerList.size() != aSnapObjectList.size() ||
          aGXYLayerList.size() != aSnapTargetList.size() ||
          aGXYLayerList.size() != aInputPointList.size()) {
        throw new IllegalArgumentException("All four lists should have the same size.");
      }
    }

    /**
     * Creates a new snap info object.
     *
     * @param aGXYLayer    the layer.
     * @param aSnapObject  the snap object.
     * @param aSnapTarget  the snap target.
     * @param aInputPoint  the input point.
     */
    public SnapInfo(ILcdGXYLayer aGXYLayer,
                    Object aSnapObject,
                    Object aSnapTarget,
                    Point aInputPoint) {
      // Wraps each single value in a one-element list; the lists are fixed-size, so adding or
      // removing entries throws.
      this(Arrays.asList(aGXYLayer),
           Arrays.asList(aSnapObject),
           Arrays.asList(aSnapTarget),
           Arrays.asList(aInputPoint));
    }

    /**
     * Gets the list of layers.
     * @return the list of layers.
     */
    public List<ILcdGXYLayer> getLayers() {
      return layers;
    }

    /**
     * Gets the list of snap objects.
     * @return the list of snap objects.
     */
    public List<Object> getSnapObjects() {
      return snapObjects;
    }

    /**
     * Gets the list of snap targets.
     * @return the list of snap targets.
     */
    public List<Object> getSnapTargets() {
      return snapTargets;
    }

    /**
     * Gets the list of input points.
     * @return the list of input points.
     */
    public List<Point> getInputPoints() {
      return inputPoints;
    }
  }
}
