package com.luciad.earth.model;

import com.luciad.model.BasicModelDescriptor;

/**
 * Generic {@link com.luciad.model.ModelDescriptor} for Earth models, with the default type name
 * {@value DEFAULT_TYPE_NAME}.
 * <p>
 * Some Earth models return a more specific {@link com.luciad.model.ModelDescriptor}, namely
 * {@link EarthRepositoryDescriptor}.
 */
public class EarthModelDescriptor extends BasicModelDescriptor implements EarthModelType {
  /**
   * Package-visible so that decoders and encoders in this package can use the same type name.
   */
  static final String DEFAULT_TYPE_NAME = "Earth";

  /**
   * Creates a new model descriptor with a given source name and a default type name
   * {@value DEFAULT_TYPE_NAME}.
   *
   * @see #EarthModelDescriptor(String, String)
   *
   * @param aSource the source name of the model.
   */
  public EarthModelDescriptor( String aSource ) {
    this( aSource, DEFAULT_TYPE_NAME );
  }

  /**
   * Creates a new model descriptor with a given type name. The display name is derived from the source name,
   * or is "UNKNOWN" if the source name is {@code null}.
   *
   * @param aSource the source name of the model.
   * @param aTypeName a string serving as the type of the model (usually {@value DEFAULT_TYPE_NAME}).
   *
   * @see #EarthModelDescriptor(String, String, String)
   */
  public EarthModelDescriptor( String aSource, String aTypeName ) {
    // The display name is derived before delegating. This keeps a null source from reaching
    // sourceNameToDisplayName.
    this( aSource, aTypeName, getDisplayName( aSource ) );
  }

  /**
   * Creates a new model descriptor with a given type name and display name.
   *
   * @param aSource the source name of the model.
   * @param aTypeName a string serving as the type of the model (usually {@value DEFAULT_TYPE_NAME}).
   * @param aDisplayName a string to display to the user (e.g. in a GUI).
   */
  public EarthModelDescriptor( String aSource, String aTypeName, String aDisplayName ) {
    super( aSource, aTypeName, aDisplayName );
  }

  /**
   * A null source gets the display name "UNKNOWN" instead of a name derived from the path.
   */
  private static String getDisplayName( String aSource ) {
    return aSource != null ? BasicModelDescriptor.sourceNameToDisplayName( aSource ) : "UNKNOWN";
  }
}
