/*
 * Computes the intersection matrix of two geometries. Subclasses supply a graph and a labeller.
 * relate() returns a disjoint matrix early when the graph's intersection cache reports none;
 * otherwise it runs the relation predicate and either stops when its rule settles the matrix or
 * writes its results and emits relation steps. An IllegalStateException anywhere in that pipeline
 * becomes a RelateException that carries the matrix as far as it was filled.
 */
package com.luciad.internal.relate3;

import com.luciad.internal.angle.link.RelationStep;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.relate.IntersectionMatrix;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.engine.AbstractRelateOperation;
import com.luciad.internal.relate.op.Relation;
import com.luciad.internal.shape.operations.ShapeOperations;
import com.luciad.internal.topology.graph.EdgeListMap;

public abstract class RelateOperation {
  protected RelateGeometry[] inputs = new RelateGeometry[2];

  public RelateOperation(RelateGeometry a, RelateGeometry b) {
    inputs[0] = a;
    inputs[1] = b;
  }

  public IntersectionMatrix relate() throws RelateException {
    AbstractRelateOperation checker = createGraph();
    if (!checker.getIntersectionCache().hasIntersections()) {
      return disjointMatrix();
    }

    // The matrix is created before the try so the catch can pass this partly filled matrix on.
    RelateMatrix matrix = new RelateMatrix(inputs[0].getPrimary(), inputs[1].getPrimary());
    try {
      Relation ops = checker.getMatrixPredicate();
      ops.compute();

      checkEdges(ops.getResults());
      // A true result means the rule settled the matrix, so writing results and relation steps are
      // skipped.
      if (ops.applyRule(matrix)) {
        return matrix;
      }
      ops.writeResult(matrix);

      RelationStep links = checker.getChecker();
      links.computeRelations(ops.getResults());
      links.emitRelations(matrix);
      return matrix;
    } catch (IllegalStateException ex) {
      throw new RelateException(this, ex.getMessage(), matrix);
    }
  }

  private void checkEdges(EdgeListMap[] results) {
  }

  protected abstract ShapeOperations getLabeller();

  /**
   * With no intersections, each input's interior and boundary meet only the other's exterior, so
   * only these four cells are set; the rest keep the constructor's defaults.
   */
  private RelateMatrix disjointMatrix() {
    RelateMatrix matrix = new RelateMatrix(inputs[0].getPrimary(), inputs[1].getPrimary());
    matrix.set(Location.INTERIOR, Location.EXTERIOR, inputs[0].getPrimary());
    matrix.set(Location.BOUNDARY, Location.EXTERIOR, inputs[0].getBoundary());
    matrix.set(Location.EXTERIOR, Location.INTERIOR, inputs[1].getPrimary());
    matrix.set(Location.EXTERIOR, Location.BOUNDARY, inputs[1].getBoundary());
    return matrix;
  }

  public abstract AbstractRelateOperation createGraph();
}
