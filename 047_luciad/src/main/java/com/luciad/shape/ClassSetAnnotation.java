package com.luciad.shape;

import com.luciad.datamodel.ILcdAnnotation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Annotation for additional meta-information on shape sets or groups
 * indicating which shape classes are or are not (always) present in the
 * set/group.
 *
 */
public class ClassSetAnnotation implements ILcdAnnotation {

  private Set<Class<? extends Shape2>> classes;
  private boolean enabled;

  public ClassSetAnnotation(Set<Class<? extends Shape2>> aClasses) {
    // Set-only constructors default enabled to false.
    this(false, aClasses);
  }

  public ClassSetAnnotation(boolean aIsEnabled, Set<Class<? extends Shape2>> aClasses) {
    enabled = aIsEnabled;
    // The given set is kept as is, not copied.
    classes = aClasses;
  }

  public ClassSetAnnotation(Class<? extends Shape2> ... aClasses) {
    this(false, aClasses);
  }

  public ClassSetAnnotation(boolean aIsEnabled, Class<? extends Shape2> ... aClasses) {
    // Duplicate classes collapse into a single entry.
    classes = new HashSet<Class<? extends Shape2>>();
    classes.addAll(Arrays.asList(aClasses));
    enabled = aIsEnabled;
  }

  public Set<Class<? extends Shape2>> getClasses() {
    return classes;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
