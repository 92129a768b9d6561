/*
 * Holds a set of shape classes together with an enabled flag. Both are fixed at construction and
 * are afterwards only read through the two getters.
 */
package com.luciad.shape;

import com.luciad.datamodel.ILcdAnnotation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Annotation (optionally) enabling/disabling the presence of shapes of
 * particular classes in some set/group.
 *
 */
public class ClassSetOptionAnnotation implements ILcdAnnotation {

  private Set<Class<? extends ILcdShape>> classes;
  private boolean enabled;

  public ClassSetOptionAnnotation(Set<Class<? extends ILcdShape>> aClasses, boolean aIsEnabled) {
    // The caller's set is stored as is, so later changes the caller makes to it show through
    // getClasses().
    classes = aClasses;
    enabled = aIsEnabled;
  }

  @SafeVarargs
  public ClassSetOptionAnnotation(boolean aIsEnabled, Class<? extends ILcdShape>... aClasses) {
    // Varargs classes go into a fresh HashSet, so duplicates collapse to one entry.
    classes = new HashSet<Class<? extends ILcdShape>>();
    classes.addAll(Arrays.asList(aClasses));
    enabled = aIsEnabled;
  }

  public Set<Class<? extends ILcdShape>> getClasses() {
    return classes;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
