package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects dashes and symbols for one line style at a time; build files them under a reference.
 */
public class GeometryBuilder {

  private final List<DashSegment> dashes = new ArrayList<>();
  private final List<PointSymbol> symbols = new ArrayList<>();
  private final Map<String, LineSpec> entries = new HashMap<>();

  public List<DashSegment> getDashes() {
    // Returns the live list.
    return dashes;
  }

  public void addDash(double start, double length) {
    this.dashes.add(new DashSegment(start, length));
  }

  public void clearDashes() {
    this.dashes.clear();
  }

  public List<PointSymbol> getSymbols() {
    return symbols;
  }

  public void addSymbol(PointSymbol symbol) {
    this.symbols.add(symbol);
  }

  public LineSpec getEntry(String reference) {
    // Null when no entry was built under this reference.
    return entries.get(reference);
  }

  // Stores the collected dashes and symbols under the reference and starts a new collection
  public LineSpec build(String reference, double intervalLength, double width, String colorToken) {
    final LineSpec lineSpec = new LineSpec(
        intervalLength, width, colorToken,
        this.dashes, this.symbols
    );
    // Building twice with the same reference replaces the earlier entry.
    this.entries.put(reference, lineSpec);
    this.dashes.clear();
    this.symbols.clear();
    return lineSpec;
  }
}
