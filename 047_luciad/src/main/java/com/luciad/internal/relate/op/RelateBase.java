package com.luciad.internal.relate.op;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate3.RelateMatrix;

/**
 * Shared methods and features of relation calculations
 */
public abstract class RelateBase implements Relation {
  /**
   * The location indicators of every single component
   */
  protected boolean[][] active;
  /**
   * The components of the relation
   */
  protected RelateGeometry[] components;

  /**
   * Keep the components and mark all their children as active
   */
  protected RelateBase(RelateGeometry[] aComponents) {
    // Exactly two components are expected; index 0 gives the matrix rows, index 1 the columns.
    components = aComponents;
    initActive();
  }

  /**
   * Writes single DE-9IM dimension contributions of every active component Ring to the matrix
   */
  @Override
  public void writeResult(RelateMatrix aMatrix) {
    // Only rings that compute never marked inactive are written, each placed as a whole against
    // the other component.
    for (int comp = 0; comp < 2; comp++) {
      for (int i = 0; i < active[comp].length; i++) {
        if (active[comp][i]) {
          // Children must be RingBase, or the cast throws.
          RingBase ring = (RingBase) components[comp].getChildren().get(i);
          writeComponent(comp, ring, aMatrix);
        }
      }
    }
  }

  /**
   * Private method to write the location of the given component to the matrix
   */
  private void writeComponent(int aComponent, RingBase aRing, RelateMatrix aMatrix) {
    // What is the PIP status of these components
    Location status = (components[1 - aComponent].delegate.containsCurve(aRing) ? Location.INTERIOR : Location.EXTERIOR);

    // Write which dimensions are there
    if (aComponent == 0) {
      // first component: the ring's locations are the rows
      aMatrix.setIfHigher(aRing.getNodes().getNode(0), status, GeometryType.LINE);
      // Node 0 gets a line dimension; a triple also gets area dimensions for nodes 1 and 2.
      // setIfHigher only raises entries.
      if (aRing.getNodes().isTriple()) {
        aMatrix.setIfHigher(aRing.getNodes().getNode(1), status, GeometryType.AREA);
        aMatrix.setIfHigher(aRing.getNodes().getNode(2), status, GeometryType.AREA);
      }
    } else {
      // Same contributions with row and column swapped, since this ring belongs to the second
      // component.
      aMatrix.setIfHigher(status, aRing.getNodes().getNode(0), GeometryType.LINE);
      if (aRing.getNodes().isTriple()) {
        aMatrix.setIfHigher(status, aRing.getNodes().getNode(1), GeometryType.AREA);
        aMatrix.setIfHigher(status, aRing.getNodes().getNode(2), GeometryType.AREA);
      }
    }
  }

  /**
   * Private method to discover and initialize our component structure
   */
  private void initActive() {
    // Every ring starts active; relations only ever clear flags.
    active = new boolean[2][];
    for (int comp = 0; comp < 2; comp++) {
      active[comp] = new boolean[components[comp].getChildren().size()];
      for (int i = 0; i < active[comp].length; i++)
        active[comp][i] = true;
    }
  }
}
