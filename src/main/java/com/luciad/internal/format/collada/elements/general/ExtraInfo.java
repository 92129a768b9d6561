/*
 * Holds one data source: its id and name, one typed array, an optional technique-common accessor
 * and an asset. Each array setter also records which kind it stored in dataType. A reader can
 * therefore check getDataType first and call the matching getter, instead of probing every field.
 * Mesh indexes these objects by id, and the geometry elements return them from their source
 * lookups.
 */
package com.luciad.internal.format.collada.elements.general;

public class ExtraInfo {
  private String id;
  private String name;
  private FloatArray floatArray;
  private IntArray intArray;
  private BoolArray boolArray;
  private TechniqueCommon techniqueCommon;
  private NameArray nameArray;
  private NameArray idrefArray;
  private Asset asset;
  /**
   * Stays NONE until an array setter runs. The last setter called decides the tag, even though
   * arrays set earlier remain stored, and passing null to a setter still switches the tag.
   */
  private DataType dataType = DataType.NONE;

  public enum DataType {
    FLOAT, BOOL, INT, NAMES, IDREF, NONE;
  }

  public DataType getDataType() {
    return dataType;
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    this.id = aId;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    this.name = aName;
  }

  public FloatArray getFloatArray() {
    return floatArray;
  }

  public void setFloatArray(FloatArray aFloatArray) {
    this.floatArray = aFloatArray;
    dataType = DataType.FLOAT;
  }

  public TechniqueCommon getTechniqueCommon() {
    return techniqueCommon;
  }

  public void setTechniqueCommon(TechniqueCommon aTechnique) {
    this.techniqueCommon = aTechnique;
  }

  public IntArray getIntArray() {
    return intArray;
  }

  public void setIntArray(IntArray aIntArray) {
    this.intArray = aIntArray;
    dataType = DataType.INT;
  }

  public BoolArray getBoolArray() {
    return boolArray;
  }

  public void setBoolArray(BoolArray aBoolArray) {
    this.boolArray = aBoolArray;
    dataType = DataType.BOOL;
  }

  public NameArray getNameArray() {
    return nameArray;
  }

  public void setNameArray(NameArray aNames) {
    this.nameArray = aNames;
    dataType = DataType.NAMES;
  }

  public NameArray getIdrefArray() {
    return idrefArray;
  }

  /**
   * IDREF values use the same NameArray class as names but have their own field and type tag.
   */
  public void setIdrefArray(NameArray aIDREFS) {
    this.idrefArray = aIDREFS;
    dataType = DataType.IDREF;
  }

  public Asset getAsset() {
    return asset;
  }

  public void setAsset(Asset aAsset) {
    this.asset = aAsset;
  }
}
