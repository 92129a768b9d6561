package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * <p>Java class for TLinLTSRasterAssetPart complex type.
 *
 */
public class TLinLTSRasterAssetPart
    extends TLinLTSAssetPart {

  /**
   * Binds to the raster asset part type, which declares index, resolution, parameter, sampling
   * mode, tile set structure, dimension and band at indexes 0 to 6.
   */
  public TLinLTSRasterAssetPart() {
    this(TLinLTSDataTypes.RasterAssetPartType);
  }

  public TLinLTSRasterAssetPart(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the index property.
   *
   * @return possible object is
   * {@link Integer }
   */
  public Integer getIndex() {
    // Returns null when unset; unboxing it without a check would throw.
    return (Integer) getValue(INDEX_PROPERTY);
  }

  /**
   * Sets the value of the index property.
   *
   * @param aValue allowed object is
   *               {@link Integer }
   */
  public void setIndex(Integer aValue) {
    setValue(INDEX_PROPERTY, aValue);
  }

  /**
   * Gets the value of the resolution property.
   *
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present. For example, to add a new item.
   *
   * <pre>
   *    getResolution().add(newItem);
   * </pre>
   *
   *
   * Objects of the following type(s) are allowed in the list
   * {@link TLinLTSResolution }
   */
  public List<TLinLTSResolution> getResolution() {
    // Unchecked cast; the live list is the only way to change resolutions, as there is no setter.
    return (List<TLinLTSResolution>) getValue(RESOLUTION_PROPERTY);
  }

  /**
   * Gets the value of the parameter property.
   *
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present. For example, to add a new item.
   *
   * <pre>
   *    getParameter().add(newItem);
   * </pre>
   *
   *
   * Objects of the following type(s) are allowed in the list
   * {@link TLinLTSParameter }
   */
  public List<TLinLTSParameter> getParameter() {
    // The live parameter list; edit it in place.
    return (List<TLinLTSParameter>) getValue(PARAMETER_PROPERTY);
  }

  /**
   * Gets the value of the samplingMode property.
   *
   * @return possible object is
   * {@link ELinLTSSamplingMode }
   */
  public ELinLTSSamplingMode getSamplingMode() {
    // An unset sampling mode reads as "Area"; the stored value stays null until it is set
    // explicitly.
    ELinLTSSamplingMode result = (ELinLTSSamplingMode) getValue(SAMPLING_MODE_PROPERTY);
    return result == null ? ELinLTSSamplingMode.fromValue("Area") : result;
  }

  /**
   * Sets the value of the samplingMode property.
   *
   * @param aValue allowed object is
   *               {@link ELinLTSSamplingMode }
   */
  public void setSamplingMode(ELinLTSSamplingMode aValue) {
    setValue(SAMPLING_MODE_PROPERTY, aValue);
  }

  /**
   * Gets the value of the tileSetStructure property.
   *
   * @return possible object is
   * {@link TLinLTSTileSetStructure }
   */
  public TLinLTSTileSetStructure getTileSetStructure() {
    // Returns null until a tile set structure has been set.
    return (TLinLTSTileSetStructure) getValue(TILE_SET_STRUCTURE_PROPERTY);
  }

  /**
   * Sets the value of the tileSetStructure property.
   *
   * @param aValue allowed object is
   *               {@link TLinLTSTileSetStructure }
   */
  public void setTileSetStructure(TLinLTSTileSetStructure aValue) {
    setValue(TILE_SET_STRUCTURE_PROPERTY, aValue);
  }

  /**
   * Gets the value of the dimension property.
   *
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present. For example, to add a new item.
   *
   * <pre>
   *    getDimension().add(newItem);
   * </pre>
   *
   *
   * Objects of the following type(s) are allowed in the list
   * {@link TLinLTSDimension }
   */
  public List<TLinLTSDimension> getDimension() {
    // The live dimension list; there is no setter, so edit it in place.
    return (List<TLinLTSDimension>) getValue(DIMENSION_PROPERTY);
  }

  /**
   * Gets the value of the band property.
   *
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present. For example, to add a new item.
   *
   * <pre>
   *    getBand().add(newItem);
   * </pre>
   *
   *
   * Objects of the following type(s) are allowed in the list
   * {@link TLinLTSBand }
   */
  public List<TLinLTSBand> getBand() {
    // The live band list; it may hold any TLinLTSBand subtype, such as measurement bands.
    return (List<TLinLTSBand>) getValue(BAND_PROPERTY);
  }

  /**
   * The data property representing the index property.
   */
  public static final TLcdDataProperty INDEX_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(0);
  /**
   * The data property representing the {@link List<TLinLTSResolution> resolution} property.
   */
  public static final TLcdDataProperty RESOLUTION_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(1);
  /**
   * The data property representing the {@link List<TLinLTSParameter> parameter} property.
   */
  public static final TLcdDataProperty PARAMETER_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(2);
  /**
   * The data property representing the {@link ELinLTSSamplingMode samplingMode} property.
   */
  public static final TLcdDataProperty SAMPLING_MODE_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(3);
  /**
   * The data property representing the {@link TLinLTSTileSetStructure tileSetStructure} property.
   */
  public static final TLcdDataProperty TILE_SET_STRUCTURE_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(4);
  /**
   * The data property representing the {@link List<TLinLTSDimension> dimension} property.
   */
  public static final TLcdDataProperty DIMENSION_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(5);
  /**
   * The data property representing the {@link List<TLinLTSBand> band} property.
   */
  public static final TLcdDataProperty BAND_PROPERTY = TLinLTSDataTypes.RasterAssetPartType.getDeclaredProperties().get(6);

}
