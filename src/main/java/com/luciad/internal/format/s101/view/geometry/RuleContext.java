/*
 * Holds rule settings tied to a DisplayPlane: a set of string ids, a priority, a count range, an
 * id, a group and an enabled flag, all mutable. copy gives the new context its own ids set, so
 * either context's ids can change without affecting the other, while the DisplayPlane reference
 * stays shared. clone delegates to copy, and getIds returns the live set.
 */
package com.luciad.internal.format.s101.view.geometry;

import com.luciad.format.s101.display.DisplayPlane;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RuleContext implements Cloneable {
  private Set<String> ids = new HashSet<>();
  private DisplayPlane source = null;
  private int priority = 0;

  /**
   * The defaults give a count range from 0 to Integer.MAX_VALUE.
   */
  private int maxCount = Integer.MAX_VALUE;
  private int minCount = 0;

  private String id = "";
  private String group = "";
  private boolean enabled = false;

  public RuleContext() {
  }

  public RuleContext(DisplayPlane source) {
    this.source = source;
  }

  public RuleContext(DisplayPlane source, int priority) {
    this.source = source;
    this.priority = priority;
  }

  public Set<String> getIds() {
    return ids;
  }

  public void setIds(Collection<String> ids) {
    // Copies the argument into a new HashSet, dropping duplicates, so later edits to the caller's
    // collection don't reach this context; a null argument throws NullPointerException.
    this.ids = new HashSet<>(ids);
  }

  public DisplayPlane getSource() {
    return source;
  }

  public void setSource(DisplayPlane source) {
    this.source = source;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getMaxCount() {
    return maxCount;
  }

  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  public int getMinCount() {
    return minCount;
  }

  public void setMinCount(int minCount) {
    this.minCount = minCount;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Creates a copy of this rule context.
   *
   * @return A new {@link RuleContext} instance with its own set of ids; the source is shared with the original.
   */
  public RuleContext copy() {
    try {
      // super.clone already copies every field shallowly, priority included; the fresh HashSet is
      // what keeps the two contexts from sharing one ids set.
      RuleContext copy = (RuleContext) super.clone();
      copy.ids = new HashSet<>(this.ids);
      copy.source = this.source;
      copy.maxCount = this.maxCount;
      copy.minCount = this.minCount;
      copy.id = this.id;
      copy.group = this.group;
      copy.enabled = this.enabled;
      return copy;
    } catch (CloneNotSupportedException e) {
      // Not expected because the class implements Cloneable; wrapping it lets copy declare no
      // checked exception.
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
