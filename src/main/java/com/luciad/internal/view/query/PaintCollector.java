/*
 * Query that gathers objects for one paint representation state, keeping them in insertion order
 * in a list created on the first collect call.
 */
package com.luciad.internal.view.query;

import com.luciad.view.lightspeed.layer.PaintRepresentationState;
import com.luciad.view.lightspeed.query.QueryBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Query that collects objects for a given paint representation state.
 */
public class PaintCollector extends QueryBase<Collection<Object>> {
  private final PaintRepresentationState paintState;
  /**
   * Stays null until something is collected.
   */
  private ArrayList<Object> collected;

  public PaintCollector(PaintRepresentationState paintState) {
    if (paintState == null) {
      throw new NullPointerException("PaintRepresentationState is null");
    }
    this.paintState = paintState;
  }

  public PaintRepresentationState getPaintRepresentationState() {
    return paintState;
  }

  @Override
  public Collection<Object> getResult() {
    // Before any collect, an empty immutable list is returned instead of null.
    return collected == null ? Collections.emptyList() : collected;
  }

  public boolean collect(Object object) {
    if (collected == null) {
      collected = new ArrayList<Object>();
    }
    // Duplicates are kept, and ArrayList.add always returns true.
    return collected.add(object);
  }
}
