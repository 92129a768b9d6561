package com.luciad.model;

import java.util.Vector;

/**
 * This class models an editable list of <code>ILcdModelDescriptor</code>
 * instances.
 */
public class TLcdEditableModelListDescriptor extends TLcdModelDescriptor {

  private static final String TYPE = "ModelSet";

  /**
   * Holds the children in insertion order. Duplicates and nulls are accepted, since no checks are
   * made.
   */
  private Vector modelDescriptors;

  /**
   * Creates a <code>TLcdEditableModelListDescriptor</code> instance.
   * <p/>
   * It is expected that the actual properties will be set with the
   * inherited mutators.
   * <p/>
   * The default implementation sets <code>"ModelSet"</code> as the
   * source name, model type, and display name.
   * </p>
   * <p/>
   * By default, the model descriptors contained in this
   * object are returned in the order in which they are added.
   * </p>
   */
  public TLcdEditableModelListDescriptor() {
    // The superclass constructor takes its arguments as source name, type name, display name,
    // which is why the type argument comes second here.
    super(TYPE, TYPE, TYPE);
    modelDescriptors = new Vector();
  }

  /**
   * Creates a <code>TLcdEditableModelListDescriptor</code> instance
   * with the given source name and display name, using <code>"ModelSet"</code> as the model type.
   */
  public TLcdEditableModelListDescriptor(String aSourceName, String aDisplayName) {
    // The display name is passed third, after the fixed "ModelSet" type, to match the superclass
    // argument order.
    super(aSourceName, TYPE, aDisplayName);
    modelDescriptors = new Vector();
  }

  /**
   * Creates a <code>TLcdEditableModelListDescriptor</code> instance
   * with the given source name, display name and type name.
   */
  public TLcdEditableModelListDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    // The type and display name are swapped relative to this constructor's own parameter order.
    super(aSourceName, aTypeName, aDisplayName);
    modelDescriptors = new Vector();
  }

  /**
   * Adds the given model descriptor at the end of this list.
   */
  public void addModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    modelDescriptors.addElement(aModelDescriptor);
  }

  /**
   * Inserts the given model descriptor at the position indicated
   * by the index parameter.
   */
  public void insertModelDescriptorAt(ILcdModelDescriptor aModelDescriptor, int aIndex) {
    // The index must lie between 0 and the current size, inclusive, or Vector throws
    // ArrayIndexOutOfBoundsException.
    modelDescriptors.insertElementAt(aModelDescriptor, aIndex);
  }

  /**
   * Removes the given model descriptor from this list.
   */
  public void removeModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    // Removes only the first occurrence that is equal by equals(). Nothing happens if the
    // descriptor is not present.
    modelDescriptors.removeElement(aModelDescriptor);
  }

  /**
   * Removes all model descriptors from this list.
   */
  public void removeAllModelDescriptors() {
    modelDescriptors.removeAllElements();
  }

  /**
   * Returns the number of model descriptors contained in this object.
   */
  public int getModelDescriptorCount() {
    return modelDescriptors.size();
  }

  /**
   * Returns the model descriptor at the specified index in this object.
   */
  public ILcdModelDescriptor getModelDescriptor(int aIndex) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to count - 1.
    return (ILcdModelDescriptor) modelDescriptors.elementAt(aIndex);
  }
}
