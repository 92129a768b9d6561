/*
 * Mutable citation holder: a title with a getter and setter, plus an identifier list that is
 * created once, never replaced, and edited in place by callers.
 */
package com.luciad.format.metadata.model.citation;

import com.luciad.format.metadata.model.referencesystem.TLcdISO19115Identifier;

import java.util.ArrayList;
import java.util.List;

/**
 * A citation (CI_Citation): the title of a data set and its identifiers.
 */
public class TLcdISO19115Citation {

  private String title;

  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  private final List<TLcdISO19115Identifier> identifier = new ArrayList<>();

  /**
   * The live list: add to it to extend this element.
   */
  public List<TLcdISO19115Identifier> getIdentifier() {
    return identifier;
  }
}
