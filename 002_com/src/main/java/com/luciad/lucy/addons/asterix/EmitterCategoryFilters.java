package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.editors.DataPropertyCustomizerFactory;

import java.util.List;

/**
 * This class has a static method to add all the emitter category filters.
 */
class EmitterCategoryFilters {

  /**
   * Only static methods; not meant to be instantiated.
   */
  private EmitterCategoryFilters() {
  }

  /**
   * Add emitter category filters
   *
   * @param list     ordered list of actions to which menu items can be added
   * @param factory  used to create customizer items
   * @param dataType type of the data objects to customize
   */
  static void addEmitterFilters(List<ILcyCustomizerPanelFactory> list, DataPropertyCustomizerFactory factory, TLcdDataType dataType) {
    // add categories
    TLcdDataProperty emitterCategoryProperty = dataType.getProperty("EmitterCategory");
    // The category property gets no format.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, null, emitterCategoryProperty);

    // add target identifications
    TLcdDataProperty targetIdentificationProperty = dataType.getProperty("TargetIdentification");
    // Here TargetIdentification is a top-level property passed alone, with true. The nested
    // variants pass false.
    AsterixPropertyHelper.addPropertyCustomizer(list, factory, dataType, FormatFactory.createAlphanumericFormat(8, true), targetIdentificationProperty);
  }
}
