package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * An enumeration used as a section of a vector data model: text, names and its list of values.
 */
public class VectorEnumerationData extends TLcdDataObject {

  /**
   * Text is declared first here, before display name and name. The indices must follow
   * vectorEnumerationType's order.
   */
  public static final TLcdDataProperty textProperty = LtsDataModel.vectorEnumerationType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty displayNameProperty = LtsDataModel.vectorEnumerationType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty nameProperty = LtsDataModel.vectorEnumerationType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty itemsProperty = LtsDataModel.vectorEnumerationType.getDeclaredProperties().get(3);

  public VectorEnumerationData() {
    this(LtsDataModel.vectorEnumerationType);
  }

  public VectorEnumerationData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Property defining the text.
   *
   * @return A string.
   */

  public String getText() {
    return (String) getValue(textProperty);
  }

  public void setText(String value) {
    setValue(textProperty, value);
  }

  /**
   * Property defining the human-readable name of this enumeration.
   *
   * @return A string.
   */

  public String getDisplayName() {
    return (String) getValue(displayNameProperty);
  }

  public void setDisplayName(String value) {
    setValue(displayNameProperty, value);
  }

  /**
   * Property defining the name of this enumeration.
   *
   * @return A string.
   */

  public String getName() {
    return (String) getValue(nameProperty);
  }

  public void setName(String value) {
    setValue(nameProperty, value);
  }

  /**
   * The list of values of this enumeration.
   */
  public List<VectorEnumerationValueData> getItems() {
    // There is no setter. The cast is unchecked, so the elements must be
    // VectorEnumerationValueData.
    return (List<VectorEnumerationValueData>) getValue(itemsProperty);
  }
}
