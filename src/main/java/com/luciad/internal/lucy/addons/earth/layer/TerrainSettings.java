package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the settings used to create terrain tile sets.
 */
public class TerrainSettings implements TerrainInfo {

  /**
   * Default mode used until a caller sets another one or copyFrom runs.
   */
  private TerrainProcessingMode terrainProcessingMode = TerrainProcessingMode.NO_LOAD_DISK;
  private String outputRepositorySourceName = null;
  private String fileName = null;
  private ILcdEarthTileSetCoverage coverage = null;
  /**
   * Holds strong references, unlike the two weak layer sets below; setTextureLayers can replace
   * this set with the caller's own instance.
   */
  private Set textureLayers = new HashSet();
  /**
   * Layers here are held weakly, so a layer no longer referenced elsewhere drops out of these
   * settings on its own.
   */
  private WeakObjectSet textureGXYLayers = new WeakObjectSet();
  private WeakObjectSet elevationLayers = new WeakObjectSet();
  private ILcdBounds fBounds = null;
  /**
   * -1 is the default for the level count and both exponents, as their getters state.
   */
  private int levelCount = -1;
  private int exponentX = -1;
  private int exponentY = -1;
  /**
   * The lowest resolution level defaults to a 2 by 2 grid of tiles.
   */
  private int numLevel0Rows = 2;
  private int numLevel0Cols = 2;
  /**
   * Never null: setReference replaces null with a new geodetic reference.
   */
  private ILcdGeoReference reference = new TLcdGeodeticReference();
  /**
   * Never null: setName rejects null.
   */
  private String fName = "terrain";
  private boolean createTerrain = true;
  private boolean createElevation = false;

  /**
   * Returns the complete path to the file with the texture imagery (e.g. "c:\data\file.jpg").
   * @return the complete path to the file with the texture imagery (e.g. "c:\data\file.jpg").
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Sets the complete path to the file with the texture imagery (e.g. "c:\data\file.jpg")
   * @param fileName the complete path to the file with the texture imagery (eg. "c:\data\file.jpg").
   */
  public void setFileName( String fileName ) {
    this.fileName = fileName;
  }

  /**
   * Returns the output repository source name.
   * @return The output repository source name.
   */
  public String getOutputRepositorySourceName() {
    return outputRepositorySourceName;
  }

  /**
   * Sets the output repository source name.
   * @param outputRepositorySourceName The output repository source name
   */
  public void setOutputRepositorySourceName( String outputRepositorySourceName ) {
    this.outputRepositorySourceName = outputRepositorySourceName;
  }

  /**
   * Returns the tile set coverage.
   * @return the tile set coverage.
   */
  public ILcdEarthTileSetCoverage getCoverage() {
    return coverage;
  }

  /**
   * Set the tile set coverage.
   * @param coverage the tile set coverage.
   */
  public void setCoverage( ILcdEarthTileSetCoverage coverage ) {
    this.coverage = coverage;
  }

  /**
   * Returns the texture layers.
   * @return the texture layers.
   */
  public Set getTextureLayers() {
    return textureLayers;
  }

  /**
   * Sets textures layers used to create the tile set.
   * @param textureLayers the textures layers.
   */
  public void setTextureLayers( Set textureLayers ) {
    // Null empties the current set and keeps the same instance; any other set is stored as given,
    // so later changes by the caller show through here.
    if (textureLayers == null) {
      this.textureLayers.clear();
    }
    else {
      this.textureLayers = textureLayers;
    }
  }

  /**
   * Returns the terrain processing mode.
   * @return the terrain processing mode.
   */
  public TerrainProcessingMode getTerrainProcessingMode() {
    return terrainProcessingMode;
  }

  /**
   * Sets the terrain processing mode.
   * @param terrainProcessingMode the terrain processing mode.
   */
  public void setTerrainProcessingMode( TerrainProcessingMode terrainProcessingMode ) {
    this.terrainProcessingMode = terrainProcessingMode;
  }

  /**
   * Returns the live weak set, so callers see its content shrink as layers are collected.
   */
  public Set getTextureGXYLayers() {
    return textureGXYLayers;
  }

  /**
   * The given layers are copied into the existing weak set, so this object never holds the
   * caller's set and keeps only weak references to its layers.
   */
  public void setTextureGXYLayers( Set textureGXYLayers ) {
    if (textureGXYLayers == null) {
      this.textureGXYLayers.clear();
    }
    else {
      this.textureGXYLayers.clear();
      this.textureGXYLayers.addAll( textureGXYLayers );
    }
  }

  /**
   * Same copying rule as setTextureGXYLayers: null empties the set, and the weak set instance is
   * kept.
   */
  public void setElevationLayers( Set elevationLayers ) {
    if (elevationLayers == null) {
      this.elevationLayers.clear();
    }
    else {
      this.elevationLayers.clear();
      this.elevationLayers.addAll( elevationLayers );
    }
  }

  public Set getElevationLayers() {
    return elevationLayers;
  }

  /**
   * Returns the bounds of the area to convert.
   * @return the bounds of the area to convert.
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Sets the bounds of the area to convert. The given bounds are cloned.
   * @param aBounds the bounds of the area to convert.
   */
  public void setBounds( ILcdBounds aBounds ) {
    if (aBounds != null) {
      // A clone is stored so later edits to the caller's bounds do not change these settings.
      this.fBounds = (ILcdBounds) aBounds.clone();
    }
    else {
      this.fBounds = null;
    }
  }

  /**
   * Returns the number of levels of the tile set pyramid to generate, -1 by default.
   * @return the number of levels of the tile set pyramid.
   */
  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Sets the number of levels of the tile set pyramid to generate.
   * @param aLevelCount the number of levels of the tile set pyramid.
   */
  public void setLevelCount( int aLevelCount ) {
    this.levelCount = aLevelCount;
  }


  /**
   * Returns the individual level tile set x exponent, -1 by default.
   * @return the individual level tile set x exponent.
   */
  public int getExponentX() {
    return exponentX;
  }

  /**
   * Sets the individual level tile set x exponent.
   * @param exponent the individual level tile set x exponent.
   */
  public void setExponentX( int exponent ) {
    this.exponentX = exponent;
  }


  /**
   * Returns the individual level tile set y exponent, -1 by default.
   * @return the individual level tile set y exponent.
   */
  public int getExponentY() {
    return exponentY;
  }

  /**
   * Sets the individual level tile set y exponent.
   * @param exponent the individual level tile set y exponent.
   */
  public void setExponentY( int exponent ) {
    this.exponentY = exponent;
  }


  /**
   * Returns the terrain reference.
   * @return the terrain reference.
   */
  public ILcdGeoReference getReference() {
    return reference;
  }


  /**
   * Returns the num rows of the lowest resolution level.
   * @return the num rows of the lowest resolution level.
   */
  public int getNumLevel0Rows() {
    return numLevel0Rows;
  }

  /**
   * Returns the num cols of the lowest resolution level.
   * @return the num cols of the lowest resolution level.
   */
  public int getNumLevel0Cols() {
    return numLevel0Cols;
  }


  /**
   * Set the num rows of the lowest resolution level.
   * @param aNumLevel0Rows the num rows of the lowest resolution level.
   */
  public void setNumLevel0Rows( int aNumLevel0Rows ) {
    this.numLevel0Rows = aNumLevel0Rows;
  }

  /**
   * Set the num cols of the lowest resolution level.
   * @param aNumLevel0Cols the num cols of the lowest resolution level.
   */
  public void setNumLevel0Cols( int aNumLevel0Cols ) {
    this.numLevel0Cols = aNumLevel0Cols;
  }


  /**
   * Set the geo reference. A <code>null</code> reference is replaced by a new geodetic reference.
   * @param aReference the geo reference to use.
   */
  public void setReference( ILcdGeoReference aReference ) {
    if (aReference==null) {
      this.reference = new TLcdGeodeticReference();
    } else {
      this.reference = aReference;
    }
  }

  /**
   * Returns the name of the tile set to create.
   * @return the name of the tile set to create.
   */
  public String getName() {
    return fName;
  }

  /**
   * Set the name of the tile set to create.
   * @param name the name of the tile set to create, must not be <code>null</code>.
   */
  public void setName( String name ) {
    // Null is rejected here so getName never returns null.
    if (name==null) {
      throw new NullPointerException();
    }
    fName = name;
  }


  /**
   * Returns <code>true</code> if elevation tile sets should be generated also, <code>false</code> otherwise.
   * @return <code>true</code> if elevation tile sets should be generated also, <code>false</code> otherwise.
   */
  public boolean isCreateElevation() {
    return createElevation;
  }

  /**
   * If <code>true</code> the elevation tile sets should be generated also, <code>false</code> otherwise.
   * @param createElevation whether elevation tile sets should be generated also.
   */
  public void setCreateElevation( boolean createElevation ) {
    this.createElevation = createElevation;
  }

  /**
   * Returns <code>true</code> if terrain (texture) tile sets should be generated also, <code>false</code> otherwise.
   * @return <code>true</code> if terrain (texture) tile sets should be generated also, <code>false</code> otherwise.
   */
  public boolean isCreateTerrain() {
    return createTerrain;
  }

  /**
   * If <code>true</code> the terrain (texture) tile sets should be generated also, <code>false</code> otherwise.
   * @param createTerrain whether terrain tile sets should be generated also.
   */
  public void setCreateTerrain( boolean createTerrain ) {
    this.createTerrain = createTerrain;
  }

  /**
   * Set all the values, including the layers, from the given source TerrainInfo.
   * @param sourceInfo the source info from which values are to be copied.
   */
  public void copyFrom( TerrainInfo sourceInfo ) {
    // Copies everything, the weak layer sets included.
    this.copyFrom( sourceInfo, true );
  }

  /**
   * Set all the values from the given source TerrainInfo.
   * @param sourceInfo the source info from which values are to be copied.
   * @param copyLayers whether the elevation and texture GXY layers are copied too.
   */
  public void copyFrom( TerrainInfo sourceInfo, boolean copyLayers ) {
    // Layers are only copied on request; without it the current elevation and texture GXY layers
    // are kept.
    if (copyLayers) {
      this.setElevationLayers( sourceInfo.getElevationLayers() );
      this.setTextureGXYLayers( sourceInfo.getTextureGXYLayers() );
    }
    // The bounds are cloned, as in setBounds, so the source and this object never share one bounds
    // instance.
    if (sourceInfo.getBounds()!=null) {
      this.fBounds = (ILcdBounds) sourceInfo.getBounds().clone();
    } else {
      this.fBounds = null;
    }
    this.levelCount = sourceInfo.getLevelCount();
    this.exponentX = sourceInfo.getExponentX();
    this.exponentY = sourceInfo.getExponentY();
    this.numLevel0Cols = sourceInfo.getNumLevel0Cols();
    this.numLevel0Rows = sourceInfo.getNumLevel0Rows();
    this.terrainProcessingMode = sourceInfo.getTerrainProcessingMode();
    this.fileName = sourceInfo.getFileName();
    this.outputRepositorySourceName = sourceInfo.getOutputRepositorySourceName();
    // The coverage and reference are shared with the source, not cloned.
    this.coverage = sourceInfo.getCoverage();
    // A fresh HashSet is made here, so the texture layer set is not shared with the source, unlike
    // setTextureLayers.
    this.textureLayers = new HashSet(sourceInfo.getTextureLayers());
    // Taken as returned, without the null check that setReference makes.
    this.reference = sourceInfo.getReference();
    this.fName = sourceInfo.getName();
    this.createElevation = sourceInfo.isCreateElevation();
    this.createTerrain = sourceInfo.isCreateTerrain();
  }

  /**
   * Set that references its elements weakly, backed by a WeakHashMap.
   */
  private static class WeakObjectSet implements Set {
    private WeakHashMap map;
    /**
     * Shared marker value; put returns null only when the key was new, which is how add reports a
     * change.
     */
    private final Object presentValue = new Object();

    public WeakObjectSet() {
      this.map = new WeakHashMap();
    }

    public int size() {
      return this.map.size();
    }

    public boolean isEmpty() {
      return this.map.isEmpty();
    }

    public boolean contains( Object o ) {
      return this.map.containsKey( o );
    }

    public Iterator iterator() {
      return this.map.keySet().iterator();
    }

    public Object[] toArray() {
      return this.map.keySet().toArray();
    }

    public Object[] toArray( Object[] array ) {
      return this.map.keySet().toArray( array );
    }

    public boolean add( Object e ) {
      return this.map.put( e, presentValue) == null;
    }

    public boolean remove( Object o ) {
      return map.remove( o ) != null;
    }

    public boolean containsAll( Collection c ) {
      Iterator it = c.iterator();

      while (it.hasNext()) {
        if (!contains( it.next() )) {
          return false;
        }
      }

      return true;
    }

    public boolean addAll( Collection c ) {
      boolean changed = false;
      Iterator it = c.iterator();

      while (it.hasNext()) {
        // Uses |= so that every element is added even after the first change.
        changed |= add( it.next() );
      }
      return changed;
    }

    public boolean retainAll( Collection c ) {
      boolean changed = false;

      // Removes through the key-set iterator, which removes the entry from the backing map.
      Iterator it = iterator();
      while (it.hasNext()) {
        if (!c.contains( it.next() )) {
          it.remove();
          changed = true;
        }
      }
      return changed;
    }

    public boolean removeAll( Collection c ) {
      boolean changed = false;

      Iterator it = iterator();
      while (it.hasNext()) {
        if (c.contains( it.next() )) {
          it.remove();
          changed = true;
        }
      }
      return changed;
    }

    public void clear() {
      map.clear();
    }
  }
}
