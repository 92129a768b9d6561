package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.HashSet;
import java.util.Set;

/**
 * Groups together a number of terrain generation settings.
 */
public class TerrainSettings implements MapInfo {
  /**
   * Defaults apply until copyFrom or the setters replace them.
   */
  private TerrainProcessingMode processingMode = TerrainProcessingMode.ALL_IN_MEMORY;
  private String path = null;
  private String fileName = null;
  private boolean useOnTheFlyTextures = false;
  /**
   * Null until set or copied; copyFrom with aCopyLayers false leaves it as it is.
   */
  private Set terrainGXYLayers;
  private ILcyMapComponent mapComponent;

  private ILcdBounds fBounds;
  private TerrainBoundsMode boundsMode = TerrainBoundsMode.DEFAULT;

  /**
   * Exponents and qualities default to zero until they are set.
   */
  private int elevationMapExponent;
  private int textureMapExponent;

  private float terrainQuality;
  private float textureQuality;

  private boolean multilevelTexture = false;
  private String multiLevelTextureRefinementString = "T";

  private boolean clearDepthBufferAfterTerrain = false;

  private boolean compressTextures = false;

  private ILcdXYZWorldReference terrainReference = null;

  public TerrainSettings() {
  }

  /**
   * Returns the path.
   *
   * @return the path
   */
  public String getPath() {
    return path;
  }

  /**
   * Sets the path.
   *
   * @param aPath the path
   */
  public void setPath(String aPath) {
    path = aPath;
  }

  /**
   * Returns the file name.
   *
   * @return the filename
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Sets the file name.
   *
   * @param aFileName the file name
   */
  public void setFileName(String aFileName) {
    fileName = aFileName;
  }


  /**
   * Returns <code>true</code> if on-the-fly textures must be used.
   *
   * @return a flag that indicates whether on-the-fly textures must be used
   */
  public boolean isUseOnTheFlyTextures() {
    return useOnTheFlyTextures;
  }

  /**
   * Sets a flag that indicates whether on-the-fly textures must be used.
   *
   * @param aUseOnTheFlyTextures a flag that indicates whether on-the-fly textures must be used
   */
  public void setUseOnTheFlyTextures(boolean aUseOnTheFlyTextures) {
    useOnTheFlyTextures = aUseOnTheFlyTextures;
  }

  /**
   * Returns the terrain processing mode.
   *
   * @return the terrain processing mode
   */
  public TerrainProcessingMode getProcessingMode() {
    return processingMode;
  }

  /**
   * Sets the terrain processing mode.
   *
   * @param aTerrainProcessingMode the terrain processing mode
   */
  public void setProcessingMode(TerrainProcessingMode aTerrainProcessingMode) {
    processingMode = aTerrainProcessingMode;
  }

  /**
   * Returns a set of layers which will be used for the terrain generation.
   *
   * @return a set of terrain layers
   */
  public Set getTerrainGXYLayers() {
    return terrainGXYLayers;
  }

  public void setTerrainGXYLayers(Set aTerrainGXYLayers) {
    terrainGXYLayers = aTerrainGXYLayers;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Stores a clone, so later changes to the caller's bounds do not leak in; a null argument
   * throws.
   */
  public void setBounds(ILcdBounds aBounds) {
    fBounds = (ILcdBounds) aBounds.clone();
  }

  public TerrainBoundsMode getBoundsMode() {
    return boundsMode;
  }

  public void setBoundsMode(TerrainBoundsMode aBoundsMode) {
    boundsMode = aBoundsMode;
  }

  public int getElevationMapExponent() {
    return elevationMapExponent;
  }

  public void setElevationMapExponent(int aElevationMapExponent) {
    elevationMapExponent = aElevationMapExponent;
  }

  public int getTextureMapExponent() {
    return textureMapExponent;
  }

  public void setTextureMapExponent(int aTextureMapExponent) {
    textureMapExponent = aTextureMapExponent;
  }

  public float getTerrainQuality() {
    return terrainQuality;
  }

  public void setTerrainQuality(float aTerrainQuality) {
    terrainQuality = aTerrainQuality;
  }

  public float getTextureQuality() {
    return textureQuality;
  }

  public void setTextureQuality(float aTextureQuality) {
    textureQuality = aTextureQuality;
  }

  public boolean isMultilevelTexture() {
    return multilevelTexture;
  }

  public void setMultilevelTexture(boolean aMultilevelTexture) {
    multilevelTexture = aMultilevelTexture;
  }

  public String getMultiLevelTextureRefinementString() {
    return multiLevelTextureRefinementString;
  }

  public void setMultiLevelTextureRefinementString(String aMultiLevelTextureRefinementString) {
    multiLevelTextureRefinementString = aMultiLevelTextureRefinementString;
  }

  public boolean isClearDepthBufferAfterTerrain() {
    return clearDepthBufferAfterTerrain;
  }

  public void setClearDepthBufferAfterTerrain(boolean aClearDepthBufferAfterTerrain) {
    clearDepthBufferAfterTerrain = aClearDepthBufferAfterTerrain;
  }

  public boolean isCompressTextures() {
    return compressTextures;
  }

  public void setCompressTextures(boolean aCompressTextures) {
    compressTextures = aCompressTextures;
  }

  public ILcdXYZWorldReference getTerrainReference() {
    return terrainReference;
  }

  public void setTerrainReference(ILcdXYZWorldReference aTerrainReference) {
    terrainReference = aTerrainReference;
  }

  // Convenience functions
  void copyFrom(MapInfo aSourceInfo) {
    // Copies the layer set too.
    copyFrom(aSourceInfo, true);
  }

  /**
   * Layers are copied into a new HashSet, so later changes to the source set are not seen; a null
   * source set throws.
   */
  void copyFrom(MapInfo aSourceInfo, boolean aCopyLayers) {
    if (aCopyLayers) {
      HashSet layer_list = new HashSet();
      layer_list.addAll(aSourceInfo.getTerrainGXYLayers());
      terrainGXYLayers = layer_list;
    }
    // The map component and terrain reference are shared, not copied.
    mapComponent = aSourceInfo.getMapComponent();
    // Bounds are cloned when present, and a null source clears them here.
    if (aSourceInfo.getBounds() != null) {
      fBounds = (ILcdBounds) aSourceInfo.getBounds().clone();
    } else {
      fBounds = null;
    }
    boundsMode = aSourceInfo.getBoundsMode();
    elevationMapExponent = aSourceInfo.getElevationMapExponent();
    textureMapExponent = aSourceInfo.getTextureMapExponent();
    terrainQuality = aSourceInfo.getTerrainQuality();
    textureQuality = aSourceInfo.getTextureQuality();
    multilevelTexture = aSourceInfo.isMultilevelTexture();
    multiLevelTextureRefinementString = aSourceInfo.getMultiLevelTextureRefinementString();
    clearDepthBufferAfterTerrain = aSourceInfo.isClearDepthBufferAfterTerrain();
    processingMode = aSourceInfo.getProcessingMode();
    fileName = aSourceInfo.getFileName();
    path = aSourceInfo.getPath();
    useOnTheFlyTextures = aSourceInfo.isUseOnTheFlyTextures();
    compressTextures = aSourceInfo.isCompressTextures();
    terrainReference = aSourceInfo.getTerrainReference();
  }
}
