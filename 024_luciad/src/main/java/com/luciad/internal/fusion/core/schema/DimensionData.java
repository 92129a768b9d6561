package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object for type <code>DimensionType</code>.
 */
public class DimensionData extends TLcdDataObject {

    // properties
  public static final TLcdDataProperty handler = LtsDataModel.dimensionType.getDeclaredProperties().get(0);
  /**
   * Indices follow dimensionType's declared order: handler first, arguments second.
   */
  public static final TLcdDataProperty arguments = LtsDataModel.dimensionType.getDeclaredProperties().get(1);

  public DimensionData() {
    this(LtsDataModel.dimensionType);
  }

  public DimensionData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the element <code>Handler</code>.
   *
   * @return The value of the element <code>Handler</code>.
   */
  public AxisData getHandler() {
    // Null when no handler is set.
    return (AxisData) getValue(handler);
  }

  /**
   * Sets the value of the element <code>Handler</code>
   *
   * @param handler The value of the element <code>Handler</code>.
   */
  public void setHandler(AxisData handler) {
    setValue(DimensionData.handler, handler);
  }

  /**
   * Returns the values of the element <code>Argument</code>.
   * All changes made to the returned list will be applied in the <code>dimensionData</code>
   *
   * @return The values of the element <code>Argument</code>.
   */
  public List<Object> getArguments() {
    // Returns the object's own untyped list: any object can be added, and edits apply directly to
    // this dimension.
    return (List<Object>) getValue(arguments);
  }
}
