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

  private Set<Class<? extends ILcdShape>> classes;
  private boolean enabled;

  public ClassSetAnnotation(Set<Class<? extends ILcdShape>> aClasses) {
    // Set-only constructors default enabled to false.
    this(false, aClasses);
  }

  public ClassSetAnnotation(boolean aIsEnabled, Set<Class<? extends ILcdShape>> aClasses) {
    enabled = aIsEnabled;
    // The given set is kept as is, not copied.
    classes = aClasses;
  }

  public ClassSetAnnotation(Class<? extends ILcdShape> ... aClasses) {
    this(false, aClasses);
  }

  public ClassSetAnnotation(boolean aIsEnabled, Class<? extends ILcdShape> ... aClasses) {
    // Duplicate classes collapse into a single entry.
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
