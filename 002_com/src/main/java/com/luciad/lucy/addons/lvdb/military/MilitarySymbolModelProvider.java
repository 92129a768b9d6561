/*
 * Builds a new vector model that wraps each element of a military symbol model as a "Symbol" data
 * object, choosing the wrapper class by the element's coding and point count. Method a accepts
 * only models whose descriptor is an MS2525b or an APP6A model descriptor, and b returns a new
 * MilitarySymbolStyleCreator for such models. In ej, all wrappers share one data type taken from
 * the data model made by SymbolTextModifiers.createSymbolTextModifierModel, and the result keeps
 * the source model's model reference.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.q.a_2;
import com.luciad.model.K;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPointList;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdAPP6AModelDescriptor;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;

import java.util.Collections;
import java.util.Enumeration;

final class MilitarySymbolModelProvider implements a_2 {

  @Override
  public com.luciad.model.ILcdModel ej(com.luciad.model.ILcdModel model) {
    // A fresh data model is created on each call, so wrappers from different calls hold different
    // type instances.
    final TLcdDataModel dataModel = SymbolTextModifiers.createSymbolTextModifierModel();
    final TLcdDataType symbolType = dataModel.getDeclaredType("Symbol");
    TLcdVectorModel result = createModel(model, dataModel, symbolType);

    for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
      final Object element = elements.nextElement();
      // Single-point elements get point wrappers and the rest get sequence wrappers; in both
      // branches MS2525b is tested before APP6A, so an element implementing both is wrapped as
      // MS2525b, and an element of neither kind is left out of the result.
      if (this.isSinglePoint(element)) {
        if (element instanceof ILcdMS2525bCoded) {
          result.addElement(new SymbolVariantB(element, symbolType), 2);
        } else if (element instanceof ILcdAPP6ACoded) {
          result.addElement(new APP6ACodedPointWrapper(element, symbolType), 2);
        }

      } else {
        if (element instanceof ILcdMS2525bCoded) {
          result.addElement(new SymbolVariantA(element, symbolType), 2);
        } else if (element instanceof ILcdAPP6ACoded) {
          result.addElement(new APP6ACodedWrapper(element, symbolType), 2);
        }
      }
    }

    return result;
  }

  private TLcdVectorModel createModel(com.luciad.model.ILcdModel model, TLcdDataModel dataModel, TLcdDataType symbolType) {
    return new aK(model.getModelReference(), new K(dataModel, Collections.singleton(symbolType), Collections.emptySet()));
  }

  // Objects that are not point lists are treated as single points.
  private boolean isSinglePoint(Object element) {
    // An E counts as a single point only with exactly one point; any other count, zero included,
    // sends it to the sequence wrappers, e.g. a 3-point element goes to SymbolVariantA or
    // APP6ACodedWrapper.
    if (element instanceof E) {
      E coordinates = ((E) element);
      return coordinates.getPointCount() == 1;
    }
    return true;
  }

  @Override
  public boolean a(com.luciad.model.ILcdModel model, com.luciad.view.ILcdLayer modelView) {
    return model.getModelDescriptor() instanceof ILcdMS2525bModelDescriptor ||
           model.getModelDescriptor() instanceof ILcdAPP6AModelDescriptor;
  }

  @Override
  public com.luciad.internal.lucy.addons.q.b.c b(com.luciad.model.ILcdModel model, com.luciad.view.ILcdLayer modelView) {
    return new MilitarySymbolStyleCreator();
  }

  /**
   * Compared with EQUIPMENT_ATTRIBUTE_NAMES (19 names), this list of 23 uses Quantity and
   * TypeLabel instead of QuantityOfEquipment and TypeOfEquipment, and adds MobilityIndicator,
   * PlatformType, TeardownTime and CommonIdentifier; names containing spaces are kept exactly as
   * written.
   */
  static final String[] SYMBOL_ATTRIBUTE_NAMES = {
          "Quantity", "ReinforcedOrReduced", "StaffComments", "AdditionalInformation",
          "EvaluationRating", "CombatEffectiveness", "SignatureEquipment", "HigherFormation",
          "Hostile", "IFFSIF", "MobilityIndicator", "UniqueDesignation", "TypeLabel",
          "DateTimeGroup", "AltitudeDepth", "LocationLabel", "SpeedLabel",
          "SpecialHeadquarters", "PlatformType", "TeardownTime", "CommonIdentifier",
          "Effective time", "Movement direction"};

  static final String[] EQUIPMENT_ATTRIBUTE_NAMES = {
          "QuantityOfEquipment", "ReinforcedOrReduced", "StaffComments", "AdditionalInformation",
          "EvaluationRating", "CombatEffectiveness", "SignatureEquipment", "HigherFormation",
          "Hostile", "IFFSIF", "UniqueDesignation", "TypeOfEquipment", "DateTimeGroup",
          "AltitudeDepth", "LocationLabel", "SpeedLabel", "SpecialHeadquarters",
          "Effective time", "Movement direction"};

}
