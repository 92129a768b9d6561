/*
 * Holds a collection of objects together with their style target provider. It also holds an
 * initially empty list of point sources, sized for one entry per object, which is filled through
 * the package field or the list getStyledObjects returns.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.placement.PointSource;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StyledObjectSet {

  private final Collection<Object> objects;
  final List<PointSource> styledObjects;
  private final ALspStyleTargetProvider styleTargetProvider;

  public StyledObjectSet(Collection<Object> aObjects, ALspStyleTargetProvider styleTargetProvider) {
    objects = aObjects;
    this.styleTargetProvider = styleTargetProvider;
    styledObjects = new ArrayList<>(aObjects.size());
  }

  public List<PointSource> getStyledObjects() {
    return styledObjects;
  }

  public Collection<Object> getObjects() {
    return objects;
  }

  public ALspStyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }
}
