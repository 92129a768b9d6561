/*
 * Matches sources against glob patterns. Each glob is turned into a case-insensitive regular
 * expression once, in the constructor, and only the file name part of a source is tested against
 * them. The default extension serves as the source type.
 */
package com.luciad.lucy.model;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A SourceDescriptor based on glob patterns (globs).
 */
public class PatternFileFormat extends SourceDescriptor {
  private String[] globs;
  private String defaultExtension;
  private String displayName;
  private Pattern[] compiledPatterns = null;

  public PatternFileFormat(String aDisplayName, String[] aGlobs, String aDefaultExtension) {
    globs = aGlobs;
    defaultExtension = aDefaultExtension;
    displayName = aDisplayName;
    compiledPatterns = new Pattern[globs.length];
    for (int i = 0, n = compiledPatterns.length; i < n; i++) {
       // Escapes dots and turns each * into .*, then turns "].*" back into "]*" so that a star
       // after a bracket class repeats that class. For example, "*.shp" becomes ".*\.shp" and
       // "[0-9]*" stays "[0-9]*".
       compiledPatterns[i] = Pattern.compile(globs[i].replaceAll("\\.", "\\\\.").replaceAll("\\*", ".*").replaceAll("\\]\\.\\*", "]*"), Pattern.CASE_INSENSITIVE);
    }
  }

  @Override
  public String getDisplayName() {
    StringBuilder buffer = new StringBuilder(displayName);
    // At most ten globs are shown, followed by " ..." when there are more.
    List<String> aList = Arrays.asList(globs).subList(0, Math.min(globs.length, 10));
    buffer.append(" (");
    for (int i = 0; i < aList.size() - 1; i++) {
      buffer.append(aList.get(i)).append(", ");
    }
    buffer.append(aList.get(aList.size() - 1));
    if (globs.length > aList.size()) {
      buffer.append(" ...");
    }
    buffer.append(")");
    return buffer.toString();
  }

  @Override
  public String getSourceType() {
    return defaultExtension;
  }

  @Override
  public boolean matchesSource(String aSource) {
    String name = new File(aSource).getName();
    int count = compiledPatterns.length;
    for (int i = 0; i < count; i++) {
      if (compiledPatterns[i].matcher(name).matches()) {
        return true;
      }
    }
    return false;

  }
}
