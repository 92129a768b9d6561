package com.luciad.lucy.model;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * Composite <code>ALcyFileTypeDescriptor</code>.
 * </p>
 */
public class TLcyCompositeFileTypeDescriptor
    extends ALcyFileTypeDescriptor {

  /**
   * Kept in insertion order; duplicates are allowed, and includes() asks the descriptors in this
   * order.
   */
  private Vector descriptors = new Vector();

  private String displayName;

  /**
   * Creates a new composite descriptor with the given display name
   *
   * @param aDisplayName the display name
   */
  public TLcyCompositeFileTypeDescriptor(String aDisplayName) {
    displayName = aDisplayName;
  }

  /**
   * Adds the given <code>ALcyFileTypeDescriptor</code> to this composite descriptor.
   *
   * @param aDescriptor the <code>ALcyFileTypeDescriptor</code> that gets added
   */
  public void addFileTypeDescriptor(ALcyFileTypeDescriptor aDescriptor) {
    descriptors.addElement(aDescriptor);
  }

  /**
   * Removes the given <code>ALcyFileTypeDescriptor</code>.
   *
   * @param aDescriptor the <code>ALcyFileTypeDescriptor</code> that gets removed
   */
  public void removeFileTypeDescriptor(ALcyFileTypeDescriptor aDescriptor) {
    // Vector.removeElement uses equals and drops only the first match, so a descriptor added twice
    // stays registered once.
    descriptors.removeElement(aDescriptor);
  }

  /**
   * Returns the number of <code>ALcyFileTypeDescriptor</code>s associated with this
   * composite <code>ALcyFileTypeDescriptor</code>.
   *
   * @return the number of file type descriptors.
   */
  public int getFileTypeDescriptorCount() {
    return descriptors.size();
  }

  /**
   * Returns the <code>ALcyFileTypeDescriptor</code> at a certain index.
   *
   * @param aIndex the index to be checked
   */
  public ALcyFileTypeDescriptor getFileTypeDescriptor(int aIndex) {
    // An index outside 0..count-1 makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
    return (ALcyFileTypeDescriptor) descriptors.elementAt(aIndex);
  }

  /**
   * Returns the display name.
   *
   * @return the display name
   */
  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Checks if this ALcyFileTypeDescriptor (or one of its ALcyFileTypeDescriptors)
   * supports the given type.
   *
   * @param aFileName the file to be checked
   */
  @Override
  public boolean includes(String aFileName) {
    // Stops at the first child that includes the name. An empty composite includes nothing and
    // returns false.
    boolean bIncludesFile = false;

    Enumeration e = descriptors.elements();
    while (e.hasMoreElements() && !bIncludesFile) {
      ALcyFileTypeDescriptor descriptor = (ALcyFileTypeDescriptor) e.nextElement();
      bIncludesFile = descriptor.includes(aFileName);
    }
    return bIncludesFile;
  }

  /**
   * This call will always return null.
   */
  @Override
  public String getDefaultExtension() {
    // There is no single extension to offer, since the children may each have their own.
    return null;
  }

}
