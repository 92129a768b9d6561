package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.editors.DataPropertyCustomizerFactory;

import java.util.List;

/**
 * This class has a static method to add all the target identification filters.
 */
class TargetIdentificationFilters {

  /**
   * Only static methods; not meant to be instantiated.
   */
  private TargetIdentificationFilters() {
  }

  /**
   * Add target identification filters
   *
   * @param list     ordered list of actions to which menu items can be added
   * @param factory  used to create customizer items
   * @param dataType type of the data objects to customize
   */
  static void addTargetFilters(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    // Both entry points delegate to the same item builder, so they produce identical customizers.
    addTargetFilterItems(list, factory, dataType);
  }

  /**
   * Add target identification filters
   *
   * @param list     ordered list of actions to which menu items can be added
   * @param factory  used to create customizer items
   * @param dataType type of the data objects to customize
   */
  static void addTargetFiltersAlt(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    addTargetFilterItems(list, factory, dataType);
  }

  /**
   * Add target identification filters
   *
   * @param list          ordered list of actions to which menu items can be added
   * @param factory       used to create customizer items
   * @param dataType      type of the data objects to customize
   */
  private static void addTargetFilterItems(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    // TargetIdentification is nested here: the outer property and then the inner one are passed as
    // a path. The property name strings must match the data type exactly.
    TLcdDataProperty targetIdentificationProperty = dataType.getProperty("TargetIdentification");
    TLcdDataType targetIdentificationType = targetIdentificationProperty.getType();
    TLcdDataProperty targetIdentification = targetIdentificationType.getProperty("TargetIdentification");
    // The inner identification gets an 8-character alphanumeric format with false, unlike the flat
    // variants, which pass true. STI gets no format.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createAlphanumericFormat(8, false), targetIdentificationProperty, targetIdentification);
    TLcdDataProperty STI = targetIdentificationType.getProperty("STI");
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, targetIdentificationProperty, STI);
  }
}
