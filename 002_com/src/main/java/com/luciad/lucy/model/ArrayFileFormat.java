/*
 * Describes a source format by a list of file extensions. matchesSource compares the end of a
 * source string with each extension, ignoring case. getDisplayName and getSourceType derive their
 * text from the same array, and the first extension serves as the source type.
 */
package com.luciad.lucy.model;

import com.luciad.internal.io.URLUtil;

/**
 * A SourceDescriptor based on file extensions.
 */
public class ArrayFileFormat extends SourceDescriptor{
  private String[] extensions;
  private String displayName;

  public ArrayFileFormat(String aDisplayName, String[] aExtensions){
    extensions = aExtensions;
    displayName = aDisplayName;
  }

  @Override
  public String getDisplayName(){
    // For display name "Images" and extensions {"jpg", "png"} this builds "Images (*.jpg, *.png)".
    // The last extension is appended after the loop so that it gets the closing parenthesis
    // instead of a separator.
    StringBuffer buffer = new StringBuffer(displayName);
    buffer.append(" (");
    for (int i = 0; i < extensions.length-1; i++){
      buffer.append("*." +extensions[i] + ", ");
    }
    buffer.append("*." + extensions[extensions.length-1] + ")");
    return buffer.toString();
  }


  public void setDisplayName(String aDisplayName){
    displayName = aDisplayName;
  }



  public int getExtensionCount(){
    if (extensions != null) {
      return extensions.length;
    } else {
      return 0;
    }
  }

  @Override
  public String getSourceType() {
    if (extensions == null || extensions.length == 0) {
      return null;
    } else {
      return extensions[0];
    }
  }

  /**
   * Returns the extension at the given index.
   * @param aIndex the index
   * @return the extension at the given index
   */
  public String getExtension(int aIndex){
    if (extensions != null){
      if (aIndex >= extensions.length){
        throw new IllegalArgumentException("aIndex should be smaller than " + extensions.length);
      } else {
        return extensions[aIndex];
      }
    } else {
      return null;
    }
  }


  @Override
  public boolean matchesSource(String aSource) {
    for (int i = 0; i < getExtensionCount(); i++) {
      if (aSource.toLowerCase().endsWith("." + getExtension(i).toLowerCase())) return true;
    }
    // When no extension matches a URL-like string, the match is retried on the path returned by
    // URLUtil.toURL(aSource).getPath(), so the recursive call only sees that path.
    if (aSource.contains("://")) {
      return matchesSource(URLUtil.toURL(aSource).getPath());
    }  
    return false;
  }
}
