package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Data object for type <code>ExportResourceType</code>.</p>
 */
public class ExportResourceData extends RequestData {

    // properties
  public static final TLcdDataProperty id = LtsDataModel.exportResourceType.getDeclaredProperties().get(0);
  /**
   * Indices count only exportResourceType's declared properties: id, position, appearance.
   */
  public static final TLcdDataProperty position = LtsDataModel.exportResourceType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty appearance = LtsDataModel.exportResourceType.getDeclaredProperties().get(2);

  public ExportResourceData() {
    // Binds to exportResourceType. Subtypes pass their own type to RequestData through the other
    // constructor.
    this(LtsDataModel.exportResourceType);
  }

  public ExportResourceData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the attribute <code>id</code>.
   *
   * @return The value of the attribute <code>id</code>.
   */
  @Override
  public String getId() {
    // Overrides RequestData.getId to read the id property declared on exportResourceType.
    return (String) getValue(id);
  }

  /**
   * Sets the value of the attribute <code>id</code>
   *
   * @param id The value of the attribute <code>id</code>.
   */
  public void setId(String id) {
    setValue(ExportResourceData.id, id);
  }

  /**
   * Returns the value of the attribute <code>position</code>.
   *
   * @return The value of the attribute <code>position</code>.
   */
  public com.luciad.shape.L getPosition() {
    // Null when no position is set.
    return (com.luciad.shape.L) getValue(position);
  }

  /**
   * Sets the value of the property position.
   *
   * @param position The value of the property position.
   */
  public void setPosition(com.luciad.shape.L position) {
    setValue(ExportResourceData.position, position);
  }

  /**
   * Returns the value of the property appearance.
   *
   * @return The value of the property appearance.
   */
  public GeoReferenceData getAppearance() {
    // Null when no appearance is set.
    return (GeoReferenceData) getValue(appearance);
  }

  /**
   * Sets the value of the property appearance.
   *
   * @param appearance The value of the property appearance.
   */
  public void setAppearance(GeoReferenceData appearance) {
    setValue(ExportResourceData.appearance, appearance);
  }
}
