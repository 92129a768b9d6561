package com.luciad.model;

/**
 * A model descriptor that delivers the values that
 * are set via its constructor.
 */
public class TLcdModelDescriptor
    implements ILcdModelDescriptor {


  /**
   * The name of the source to which this model refers.
   */
  protected String fSourceName;

  /**
   * A textual representation of the type of model that this descriptor
   * describes.
   */
  protected String fTypeName;

  /**
   * The Human-readable name to describe the model descriptor.
   */
  protected String fDisplayName;


  /**
   * Creates an empty model descriptor.
   * The object will return UNKNOWN for calls to
   * <code>getSourceName</code>, <code>getTypeName</code> and
   * <code>getDisplayName</code>
   */
  public TLcdModelDescriptor() {
    super();
    // Defaults used when nothing is given, which keeps the getters from returning null for a
    // default-constructed descriptor.
    fSourceName = "UNKNOWN";
    fTypeName = "UNKNOWN";
    fDisplayName = "UNKNOWN";
  }

  /**
   * Creates a model descriptor with the given values. Users of subclasses can decide
   * whether their model descriptor subclass will use this constructor, or whether
   * to use the empty TLcdModelDescriptor constructor of their superclass.
   *
   * @param aSourceName A String indicating the source to which the model refers.
   *                    In many cases, this is name of the file, but this is not
   *                    required.
   * @param aTypeName   A String describing the type of model. In many cases, this is the
   *                    file format.
   * @param aDisplayName    A human-readable name of the model.
   */
  public TLcdModelDescriptor(String aSourceName, String aTypeName, String aDisplayName) {
    // Values are stored as given, and nulls are allowed.
    fSourceName = aSourceName;
    fTypeName = aTypeName;
    fDisplayName = aDisplayName;
  }

  public String getSourceName() {
    return fSourceName;
  }

  public String getTypeName() {
    return fTypeName;
  }

  public String getDisplayName() {
    return fDisplayName;
  }
}
