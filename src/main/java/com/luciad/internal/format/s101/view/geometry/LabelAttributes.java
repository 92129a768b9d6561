/*
 * Collects label conditions built from up to three stored string pairs. The setters replace the
 * pair, span or single range, and each addCondition call takes their current values into a new
 * LabelCondition. Later setter calls therefore leave conditions that were already added unchanged.
 */
package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.List;

public class LabelAttributes {

  private AttributePair first;
  private AttributeSpan second;
  private AttributeRange single;
  private final List<LabelCondition> conditions = new ArrayList<>();

  public LabelAttributes() {
  }

  public void setFirst(String first, String second) {
    this.first = new AttributePair(first, second);
  }

  public void setSecond(String first, String second) {
    this.second = new AttributeSpan(first, second);
  }

  public void setSingle(String first, String second) {
    this.single = new AttributeRange(first, second);
  }

  public List<LabelCondition> getConditions() {
    return conditions;
  }

  public void addCondition(String interval) {
    String first = null;
    String second = null;
    // A single attribute takes precedence; otherwise both parts of the pair are concatenated.
    if (single != null) {
      first = single.getFirst();
      second = single.getSecond();
    } else if (this.first != null && this.second != null) {
      first = this.first.getFirst() + this.second.getFirst();
      second = this.first.getSecond() + this.second.getSecond();
    }
    this.conditions.add(new LabelCondition(first, second, interval));
  }

  public void clearConditions() {
    this.conditions.clear();
  }

}
