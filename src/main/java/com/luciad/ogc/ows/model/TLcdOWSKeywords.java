/*
 * Collects keywords in the order they are added and joins them with a comma and a space, so
 * "roads" then "rivers" print as "roads, rivers".
 */
package com.luciad.ogc.ows.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of keywords that describe a service or one of its data sets.
 */
public class TLcdOWSKeywords {

  private final List<String> keywords = new ArrayList<>();

  public void addKeyword(String aKeyword) {
    keywords.add(aKeyword);
  }

  @Override
  public String toString() {
    return String.join(", ", keywords);
  }
}
