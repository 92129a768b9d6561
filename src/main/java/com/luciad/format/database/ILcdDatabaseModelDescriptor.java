package com.luciad.format.database;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFeaturedDescriptor;

/** 
 * A model descriptor for a database.
 * @see com.luciad.format.database.TLcdDatabaseModelDecoder
 * @see com.luciad.format.database.TLcdDatabaseModel
 */
public interface ILcdDatabaseModelDescriptor extends ILcdDataModelDescriptor, ILcdModelDescriptor, ILcdFeaturedDescriptor, Cloneable {

  /**
   * Sets the database table name.
   * @param aTableName the database table name.
   */
  void setTableName( String aTableName );

  /**
   * Returns the database table name or an empty string if
   * not available.
   * @return the database table name.
   */
  String getTableName();

  /**
   * Specifies the database table(s) to use for retrieving
   * the geometry and feature values. This is an optional attribute used only for
   * selecting from multiple database tables.
   * @param aFilter the table(s) from which to select data as part of the FROM clause in an SQL query
   * (can for example be a sub query).
   */
  void setSelectionTables( String aFilter );

  /**
   * Returns the table(s) to use for retrieving the geometry and
   * feature values in an SQL format.
   * @return the table(s) from which data will be selected.
   */
  String getSelectionTables();

  /**
   * Specifies the selection criteria to use for retrieving
   * the geometry and feature values. This is an optional attribute used only for
   * selecting a subset of objects from the database table, according to some
   * criterion defined on a table column value.
   * @param aFilter the selection criteria applied to the table rows
   * (must use an SQL format).
   */
  void setSelectionFilter( String aFilter );

  /**
   * Returns the selection criteria for select statements,
   * used only for selecting a subset of objects from the database table,
   * according to some criterion defined on a table column value.
   * @return the selection criteria applied to the table rows.
   */
  String getSelectionFilter();

  /**
   * Sets the geometry column name.
   * @param aName the geometry column name.
   */
  void setGeometryColumnName( String aName );

  /**
   * Returns the geometry column name or an
   * empty string if not available.
   * @return the geometry column name.
   */
  String getGeometryColumnName();

  /**
   * Sets the feature names.
   * @param aFeatureNames the feature names.
   */
  void setFeatureNames( String[] aFeatureNames );

  /**
   * Returns a feature name at the given index or an empty string
   * if not available.
   * @param aIndex the index.
   * @return a feature name.
   */
  String getFeatureName( int aIndex );

  /**
   * Sets the primary feature index.  If a feature is set to be the primary
   * of a table, it is used as the primary key, and the feature value
   * must be unique.
   * @param aPrimaryFeatureIndex the primary feature index.
   */
  void setPrimaryFeatureIndex( int aPrimaryFeatureIndex );

  /**
   * Returns the primary feature index.
   * For more information see the setPrimaryFeatureIndex method.
   * @return the index of a primary feature key.
   */
  public int getPrimaryFeatureIndex();

  /**
   * Sets the SRID.
   * @param aSRCSRID the spatial reference ID.
   */
  void setSRID( int aSRCSRID );

  /**
   * Returns the SRID.
   * @return the spatial reference ID.
   */
  int getSRID();

  /**
   * Sets the ellipsoid to be used to compute the picking distance in non-projected views.
   * @param aEllipsoid the ellipsoid.
   */
  void setEllipsoid( ILcdEllipsoid aEllipsoid );

  /**
   * Returns the ellipsoid.
   *
   * @return the ellipsoid.
   */
  ILcdEllipsoid getEllipsoid();

  /**
   * Sets 2D or 3D bounds of this model.
   * @param aBounds the 2D or 3D bounds specified by means of 2D or 3D geographic points (LonLat or LonLatHeight)
   */
  void setBounds( ILcdBounds aBounds );

  /**
   * Returns 2D or 3D bounds of this model specified by
   * means of 2D or 3D geographic points (LonLat or LonLatHeight).
   *
   * @return the model bounds, in 2D or 3D LonLat or LonLatHeight coordinates, depending on the model data.
   */
  ILcdBounds getBounds();

  /**
   * Sets the database geometry type.
   * @param aGeometryType the database geometry type.
   */
  void setGeometryType( String aGeometryType );

  /**
   * Returns the database geometry type.
   * @return the database geometry type.
   */
  String getGeometryType();

  /**
   * Sets the feature types.
   * @param aFeatureTypes the feature types.
   */
  void setFeatureTypes( String[] aFeatureTypes );

  /**
   * Returns the feature type.
   * @param aIndex index.
   * @return the feature type.
   */
  String getFeatureType( int aIndex );

  /**
   * Returns the column names.
   * @return comma separated list of column names.
   */
  String getColumnNames();

  /**
   * Returns the column names and types.
   * @return comma separated list of column names and types e.g. &quot;NAME VARCHAR(256), AREA DOUBLE&quot;.
   */
  String getColumnNamesAndTypes();

  /**
   * Releases resources, such as connections, prepared statements, etc.
   * This method should be called when the
   * {@link com.luciad.format.database.ILcdDatabaseModelDescriptor} is no
   * longer in use. Calling this method invalidates the
   * {@link com.luciad.format.database.ILcdDatabaseModelDescriptor} instance.
   * Any persistent changes made to the table should be committed or rolled-back
   * beforehand.
   */
  void close();

  /**
   * Returns a copy of the
   * {@link com.luciad.format.database.ILcdDatabaseModelDescriptor} object.
   * @return a copy of the database model descriptor.
   */
  Object clone();
}
