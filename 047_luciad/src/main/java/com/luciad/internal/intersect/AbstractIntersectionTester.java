/*
 * Base for the intersection testers below, holding the IntersectionCache each subclass receives
 * through its constructor.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.relate.engine.IntersectionCache;

public abstract class AbstractIntersectionTester implements IntersectionTester {

  protected IntersectionCache context;
  
  protected AbstractIntersectionTester ( IntersectionCache context ) {
    this.context = context;
  }

}
