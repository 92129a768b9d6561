package com.luciad.internal.relate;

import com.luciad.internal.relate.predicates.Contains;
import com.luciad.internal.relate.predicates.Crosses;
import com.luciad.internal.relate.predicates.Disjoint;
import com.luciad.internal.relate.predicates.Equals;
import com.luciad.internal.relate.predicates.Intersects;
import com.luciad.internal.relate.predicates.OverlapsSameDimension;
import com.luciad.internal.relate.predicates.TouchedBy;
import com.luciad.internal.relate.predicates.Touches;
import com.luciad.internal.relate.predicates.TouchesExceptPoints;
import com.luciad.internal.relate.predicates.Within;

/**
 * The predicates of the DE-9IM model.
 */
public interface Predicate2 {

  /**
   * Returns all predicates declared by this interface.
   */
  static Predicate2[] allPredicates() {
    // A new array is built on each call, so a caller may change it without affecting any other
    // caller.
    return new Predicate2[]{EQUALS, DISJOINT, INTERSECTS,
                            TOUCHES, CROSSES, WITHIN, CONTAINS,
                            OVERLAPS, COVERS, COVERED_BY};
  }

  /**
   * Determine whether the spatial relationship recorded by an IntersectionMatrix
   * satisfies this Relation.
   *
   * @param matrix the IntersectionMatrix to check this Relation on.
   * @return <code>true</code> if the spatial relationship recorded by the IntersectionMatrix satisfies this Relation.
   */
  boolean isSatisfied(IntersectionMatrix matrix);

  /**
   * Interface fields are implicitly public, static and final. Each constant is one shared
   * instance, created when the interface is initialized.
   */
  Predicate2 EQUALS = new Disjoint();

  Predicate2 DISJOINT = new Intersects();

  Predicate2 INTERSECTS = new Contains();

  Predicate2 TOUCHES = new Within();

  Predicate2 CROSSES = new TouchedBy();

  Predicate2 WITHIN = new Touches();

  Predicate2 CONTAINS = new TouchesExceptPoints();

  Predicate2 OVERLAPS = new Crosses();

  Predicate2 COVERS = new OverlapsSameDimension();

  Predicate2 COVERED_BY = new Equals();
}
