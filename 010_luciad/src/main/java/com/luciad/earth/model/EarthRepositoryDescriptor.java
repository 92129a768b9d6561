package com.luciad.earth.model;

import com.luciad.earth.tileset.TileSet;
import com.luciad.model.ILcdModel;

/**
 * A {@link com.luciad.model.ModelDescriptor} for Earth repository models that contains a second model,
 * the asset model, which can be retrieved using {@link #createModel(TileSet)}.
 *
 * @see EarthModelDescriptor
 */
public class EarthRepositoryDescriptor extends EarthModelDescriptor implements EarthModelProvider {
  /**
   * This is the asset model. It may be null when the repository has no readable metadata.
   */
  private final ILcdModel model;

  /**
   * Creates a new model descriptor with a given source name. The type name
   * is set to "Earth".
   *
   * @param aSource the source name of the model.
   * @param aModel the asset model.
   *
   * @see #EarthRepositoryDescriptor(String, String, Model)
   */
  public EarthRepositoryDescriptor( String aSource, ILcdModel aModel ) {
    super( aSource );
    model = aModel;
  }

  /**
   * Creates a new model descriptor with a given type name.
   *
   * @param aSource the source name of the model.
   * @param aTypeName a string serving as the type of the model ("Earth" for {@link EarthModelDescriptor}).
   * @param aModel the asset model.
   *
   * @see #EarthRepositoryDescriptor(String, String, String, Model)
   */
  public EarthRepositoryDescriptor( String aSource, String aTypeName, ILcdModel aModel ) {
    super( aSource, aTypeName );
    model = aModel;
  }

  /**
   * Creates a new model descriptor with a given type name and display name.
   *
   * @param aSource the source name of the model.
   * @param aTypeName a string serving as the type of the model ("Earth" for {@link EarthModelDescriptor}).
   * @param aDisplayName a string to display to the user (e.g. in a GUI).
   * @param aModel The asset model.
   */
  public EarthRepositoryDescriptor( String aSource, String aTypeName, String aDisplayName, ILcdModel aModel ) {
    super( aSource, aTypeName, aDisplayName );
    model = aModel;
  }

  /**
   * The given tile set is ignored, and every call returns the same asset model instance.
   */
  @Override
  public ILcdModel createModel( TileSet aCoverage ) {
    return model;
  }
}
