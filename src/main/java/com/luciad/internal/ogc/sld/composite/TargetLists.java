/*
 * Mutable holder grouping primary and secondary lists of style targets with an optional target
 * provider delegate, which starts as null. Its fields are package visible and are read and set
 * directly.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.List;

final class TargetLists {
  List<StyleTargets> primaryTargets = new ArrayList<>();
  List<StyleTargets> secondaryTargets = new ArrayList<>();
  ALspStyleTargetProvider delegate = null;
}
