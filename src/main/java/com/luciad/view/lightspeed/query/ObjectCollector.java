/*
 * Query that accumulates whatever objects are passed to add, along with the paint representation
 * state and view bounds it was created for. The list is created on the first add, so getResult
 * returns an immutable empty list before that and the live list afterwards. Duplicates and nulls
 * are kept, and add returns ArrayList.add's result, which is always true.
 */
package com.luciad.view.lightspeed.query;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * This class collects the painted objects that are added to this collector.
 */
public class ObjectCollector extends QueryBase<Collection<Object>> {

  private final PaintRepresentationState paintState;
  private final ILcdBounds viewBounds;
  private ArrayList<Object> objects;

  public ObjectCollector(PaintRepresentationState paintState, ILcdBounds viewBounds) {
    // Only the paint state is checked. viewBounds may be null.
    if (paintState == null) {
      throw new NullPointerException("PaintRepresentationState is null");
    }

    this.paintState = paintState;
    this.viewBounds = viewBounds;
  }

  public PaintRepresentationState getPaintRepresentationState() {
    return paintState;
  }

  public ILcdBounds getViewBounds() {
    return viewBounds;
  }

  @Override
  public Collection<Object> getResult() {
    return objects == null ? Collections.<Object>emptyList() : objects;
  }

  public boolean add(Object object) {
    if (objects == null) {
      this.objects = new ArrayList<>();
    }
    return objects.add(object);
  }
}
