/*
 * Appends each object it is applied on to the caller's list, in call order, and returns true so a
 * traversal never stops early.
 */
package com.luciad.view.graphics;

import com.luciad.util.ILcdFunction;

import java.util.List;

class ListCollector implements ILcdFunction {

  final List collected;
  final ModelGXYLayer owner;

  ListCollector(ModelGXYLayer owner, List collected) {
    this.owner = owner;
    this.collected = collected;
  }

  @Override
  public boolean applyOn(Object o) throws IllegalArgumentException {
    collected.add(o);
    return true;
  }

}
