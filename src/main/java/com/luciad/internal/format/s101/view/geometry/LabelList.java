/*
 * Accumulates labels as TokenRange records and markers as TokenWeight records in two lists, each
 * kept in call order; clear empties both at once.
 */
package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.List;

public class LabelList {

  private final List<TokenRange> labels = new ArrayList<>();
  private final List<TokenWeight> markers = new ArrayList<>();

  public LabelList() {
  }

  public void addLabel(String token, double start, String end, double weight) {
    labels.add(new TokenRange(token, start, end, weight));
  }

  public void addMarker(String token, double weight) {
    markers.add(new TokenWeight(token, weight));
  }

  public void clear() {
    labels.clear();
    markers.clear();
  }

}
