package com.luciad.internal.geometry2.intersector.snap.spoke;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.intersector.snap.TLinAngleInterval;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle.ILinSubEdgeEndBundle;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Abstract base class for topology spokes intersecting a two-dimensional shape.
 */
public abstract class ALin2DTopologySpoke extends ALinTopologySpoke {

  //used to store SubEdgeEndBundles in increasing angle order
  protected TreeMap<Double, ILinSubEdgeEndBundle> fSubEdgeEndBundles = new TreeMap<Double, ILinSubEdgeEndBundle>();

  public ALin2DTopologySpoke() {
    super();
    for (int i = 0; i < 2; i++) {
      // Three slots per shape: 0 is the location on the spoke itself, 1 is the left side and 2 is
      // the right side, as read back in computeLabelWrt2DShape.
      fLabels[i] = new TLinLabel(3);
    }
  }

  public void add(TLinSubEdgeEnd aSubEdgeEnd) {
    //check if other subedges with same angle are already present and, if so, put the current subedge in the same SubEdgeEndBundle, 
    //otherwise create an new angle interval and a new SubEdgeEndBundle
    if (fAngleInterval == null) {//no other subedges already added
      fAngleInterval = new TLinAngleInterval(aSubEdgeEnd.fAngle);
      fSubEdgeEndBundles.put(Double.valueOf(aSubEdgeEnd.fAngle), createNewSubEdgeEndBundle(aSubEdgeEnd));
    }
    else {//other subedges already added 
      // The returned angle, not the raw fAngle, is used as the map key, so ends whose angles the
      // interval merges share one bundle instead of creating near-duplicate keys.
      double angle = fAngleInterval.add(aSubEdgeEnd.fAngle);
      ILinSubEdgeEndBundle subEdgeEndBundle = fSubEdgeEndBundles.get(Double.valueOf(angle));
      if (subEdgeEndBundle != null) //other subedges with same angle already added
        subEdgeEndBundle.add(aSubEdgeEnd);
      else //no other subedges with same angle already added
        fSubEdgeEndBundles.put(Double.valueOf(angle), createNewSubEdgeEndBundle(aSubEdgeEnd));
    }
  }

  public void computeLabel() {
    //assign a label to every SubEdgeEndBundle, compute at the same time which shapes do contain subedges in this topology spoke
    boolean[] subEdgeEndFromShape = {false, false};
    // Bundles are visited in increasing angle order because the map is a TreeMap; every bundle
    // label must be computed before computeLabel(boolean[]) reads them.
    for (ILinSubEdgeEndBundle subEdgeEndBundle : fSubEdgeEndBundles.values()) {
      subEdgeEndBundle.computeLabel();
      if (subEdgeEndBundle.subEdgeEndsFromShape(0))
        subEdgeEndFromShape[0] = true;
      if (subEdgeEndBundle.subEdgeEndsFromShape(1))
        subEdgeEndFromShape[1] = true;
    }
    //compute the label of the topology spoke
    this.computeLabel(subEdgeEndFromShape);
  }

  public void updateIM(TLinIntersectionMatrix aIMatrix) {
    // Slot 0 is on the spoke, so at most a line is shared there; slots 1 and 2 are the areas on
    // either side, hence AREA.
    aIMatrix.setAtLeast(fLabels[0].get(0), fLabels[1].get(0), ELinGeometryDimension.LINE);
    aIMatrix.setAtLeast(fLabels[0].get(1), fLabels[1].get(1), ELinGeometryDimension.AREA);
    aIMatrix.setAtLeast(fLabels[0].get(2), fLabels[1].get(2), ELinGeometryDimension.AREA);
  }

  public int getSize() {
    // Counts bundles, not sub edge ends, so ends merged at the same angle count once.
    return fSubEdgeEndBundles.entrySet().size();
  }

  //protected

  protected abstract ILinSubEdgeEndBundle createNewSubEdgeEndBundle(TLinSubEdgeEnd aSubEdgeEnd);

  protected abstract void computeLabel(boolean[] aSubEdgeEndFromShape);

  protected void computeLabelWrt1DShape(int aShapeIndex) {
    // A one-dimensional shape has no area on either side of its own edge, so only the spoke itself
    // is interior.
    fLabels[aShapeIndex].set(0, ELinGeometryRegion.INTERIOR);
    fLabels[aShapeIndex].set(1, ELinGeometryRegion.EXTERIOR);
    fLabels[aShapeIndex].set(2, ELinGeometryRegion.EXTERIOR);
  }

  protected void computeLabelWrt2DShape(int aShapeIndex) {
    // These stay null when no bundle belongs to this shape; callers only invoke this when the
    // shape has at least one bundle.
    ELinGeometryRegion leftLocation = null;
    ELinGeometryRegion rightLocation = null;
    //find first SubEdgeEndBundle from current shape in increasing angle order and initialise left and right relative locations using it
    boolean firstSubEdgeEndBundleFound = false;
    Iterator<ILinSubEdgeEndBundle> i = fSubEdgeEndBundles.values().iterator();
    while (i.hasNext() && !firstSubEdgeEndBundleFound) {
      ILinSubEdgeEndBundle subEdgeEndBundle = i.next();
      if (subEdgeEndBundle.subEdgeEndsFromShape(aShapeIndex)) {
        leftLocation = subEdgeEndBundle.getLabel(aShapeIndex).get(1);
        rightLocation = subEdgeEndBundle.getLabel(aShapeIndex).get(2);
        firstSubEdgeEndBundleFound = true;
      }
    }
    //traverse SubEdgeEndBundles from current shape in increasing angle order to update the left relative location,
    //throw an exception if the right location of a bundle differs from the left location of the previous bundle
    while (i.hasNext()) {
      ILinSubEdgeEndBundle subEdgeEndBundle = i.next();
      if (subEdgeEndBundle.subEdgeEndsFromShape(aShapeIndex)) {
        ELinGeometryRegion rightLocation2 = subEdgeEndBundle.getLabel(aShapeIndex).get(2);
        // Adjacent bundles of one shape must agree: the region right of this bundle is the region
        // left of the previous one, so a mismatch means inconsistent input labels.
        if (rightLocation2 != leftLocation)
          throw new IllegalStateException("Left and right label do not match when labelling a topology spoke.");
        leftLocation = subEdgeEndBundle.getLabel(aShapeIndex).get(1);
      }
    }
    //set current shape label in the topology spoke
    fLabels[aShapeIndex].set(0, ELinGeometryRegion.BOUNDARY);
    // The left side comes from the last bundle and the right side from the first. With bundles at
    // angles 0.1 and 0.5, left is taken from 0.5 and right from 0.1.
    fLabels[aShapeIndex].set(1, leftLocation);
    fLabels[aShapeIndex].set(2, rightLocation);
  }
}
