/*
 * Groups child source descriptors, in insertion order, under one display name. A source matches
 * when any child matches it, and the group reports no source type of its own.
 */
package com.luciad.lucy.model;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A composite file format. Can be used to group several
 * file formats together.
 */
public class CompositeFileFormat extends SourceDescriptor {
  private Vector children = new Vector();
  private String displayName;


  public CompositeFileFormat(String aDisplayName) {
    displayName = aDisplayName;
  }

  public void addChild(SourceDescriptor aChild) {
    children.addElement(aChild);
  }

  public void removeChild(SourceDescriptor aChild) {
    children.removeElement(aChild);
  }

  public int getChildCount() {
    return children.size();
  }

  public SourceDescriptor getChild(int aIndex) {
    return (SourceDescriptor) children.elementAt(aIndex);
  }

  @Override
  public String getDisplayName(){
    return displayName;
  }


  @Override
  public boolean matchesSource(String aSource) {
    boolean matched = false;
    // The !matched test stops the scan at the first child that accepts the source. With no
    // children the loop never runs and false is returned.
    for (Enumeration enumeration = children.elements(); enumeration.hasMoreElements() && !matched;) {
      SourceDescriptor sourceDescriptor = (SourceDescriptor) enumeration.nextElement();
      matched = sourceDescriptor.matchesSource(aSource);
    }
    return matched;
  }

  @Override
  public String getSourceType() {
    // A composite format has no source type of its own.
    return null;
  }

}
