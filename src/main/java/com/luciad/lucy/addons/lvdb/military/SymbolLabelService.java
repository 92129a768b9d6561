/*
 * Export handler that turns a military-symbol model into a generic model whose elements wrap each
 * domain object as a Symbol data object. It also supplies a style factory that copies each wrapped
 * object's symbology style into a MilitarySymbolStyle. resolveModel picks one of four wrapper
 * classes by symbology and by whether the object is a single point or a multi-point list. The
 * style factory later tells the same wrapper classes apart to decide which style interface to
 * read. isStyleApplicable limits the handler to models whose descriptor is an MS2525b or APP6A
 * descriptor.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.lvdb.ExportHandler;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.internal.lucy.addons.lvdb.style.StyleFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPointList;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdAPP6AModelDescriptor;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bModelDescriptor;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.view.ILcdLayer;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Converts and styles domain objects into objects that can be processed by the {@link SymbolLayerService}.
 */
final class SymbolLabelService implements ExportHandler {

  /**
   * Each wrapper exposes its domain object through getDomainObject, which MilitaryStyler relies on
   * to read the style. Elements coded for neither symbology are skipped and do not appear in the
   * output model.
   */
  @Override
  public ILcdModel resolveModel(ILcdModel aModel) {
    // Create an intermediate model with our DataObjects
    TLcdDataModel dataModel = MilitarySymbolProperties.createDataModel();
    // Must match the type name registered in MilitarySymbolProperties.addSymbolProperties.
    TLcdDataType dataType = dataModel.getDeclaredType("Symbol");
    TLcdVectorModel outputModel = createOutputModel(aModel, dataModel, dataType);

    Enumeration domainObjects = aModel.elements();
    while (domainObjects.hasMoreElements()) {
      Object domainObject = domainObjects.nextElement();

      // The MS2525b check comes before the APP6A check in both branches, so an object coded for
      // both symbologies is wrapped as MS2525b.
      if (isSinglePoint(domainObject)) {
        // Single point symbol
        if (domainObject instanceof ILcdMS2525bCoded) {
          outputModel.addElement(new MilitaryShapeValueProvider(domainObject, dataType), 2);
        } else if (domainObject instanceof ILcdAPP6ACoded) {
          outputModel.addElement(new APP6APointDataObject(domainObject, dataType), 2);
        }
      } else {
        // Multi-point symbol
        if (domainObject instanceof ILcdMS2525bCoded) {
          outputModel.addElement(new MilitaryIconValueProvider(domainObject, dataType), 2);
        } else if (domainObject instanceof ILcdAPP6ACoded) {
          outputModel.addElement(new APP6APolylineDataObject(domainObject, dataType), 2);
        }
      }
    }

    return outputModel;
  }

  /**
   * The output model shares the input's model reference, so wrapped geometry stays in the same
   * coordinate system; the descriptor gets the Symbol type as a singleton set and an empty set for
   * the remaining types.
   */
  private TLcdVectorModel createOutputModel(ILcdModel aInputModel, TLcdDataModel aDataModel, TLcdDataType aDataType) {
    return new TLcdVectorModel(aInputModel.getModelReference(),
                               new TLcdDataModelDescriptor(aDataModel,
                                                           Collections.singleton(aDataType),
                                                           Collections.emptySet()));
  }

  /**
   * A point list counts as single only with exactly one point: a list of 3 points, or an empty
   * list, returns false and takes the multi-point branch.
   */
  private boolean isSinglePoint(Object aDomainObject) {
    if (aDomainObject instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) aDomainObject;
      return pointList.getPointCount() == 1;
    } else {
      // Objects that are not point lists count as a single point
      return true;
    }
  }

  /**
   * Checks only the descriptor type, not the elements; resolveModel still skips elements that are
   * coded for neither symbology.
   */
  @Override
  public boolean isStyleApplicable(ILcdModel aModel, ILcdLayer aLayerOfModel) {
    return aModel.getModelDescriptor() instanceof ILcdMS2525bModelDescriptor ||
           aModel.getModelDescriptor() instanceof ILcdAPP6AModelDescriptor;
  }

  @Override
  public StyleFactory getStyleCodec(ILcdModel aModelToExport, ILcdLayer aLayerOfModel) {
    // MilitaryStyler keeps no state, so returning a new instance per call behaves the same as
    // sharing one.
    return new MilitaryStyler();
  }

  private static class MilitaryStyler implements StyleFactory {

    /**
     * Accepts only the four wrapper types built by resolveModel and throws for anything else. The
     * wrapped domain object must also implement the styled interface of its symbology, otherwise
     * the cast fails with a ClassCastException.
     */
    @Override
    public Style create(Object aObject) {
      MilitarySymbolStyle style = new MilitarySymbolStyle();
      if (aObject instanceof MilitaryShapeValueProvider || aObject instanceof MilitaryIconValueProvider) {
        ILcdMS2525bStyle milStyle = ((ILcdMS2525bStyled) ((SymbolDataObjectBase) aObject).getDomainObject()).getMS2525bStyle();

        style.setSymbolIconEnabled(milStyle.isSymbolIconEnabled());
        style.setSymbolFillEnabled(milStyle.isSymbolFillEnabled());
        style.setSymbolFrameEnabled(milStyle.isSymbolFrameEnabled());

        // The style has a single switch for all modifiers: on as soon as one label is enabled
        boolean modifiersEnabled = false;
        // Example: if only "SpeedLabel" is enabled, the loop stops there and the resulting style
        // shows all modifiers.
        for (String modifier : ms2525bModifiers) {
          if (milStyle.isLabelEnabled(modifier)) {
            modifiersEnabled = true;
            break;
          }
        }
        style.setModifiersEnabled(modifiersEnabled);
        style.setModifierFillEnabled(milStyle.isLabelFilled());
        style.setModifierFrameEnabled(milStyle.isLabelWithFrame());
        style.setModifierColor(milStyle.getLabelColor());
        style.setModifierFillColor(milStyle.getLabelFilledColor());

        // A null alternate fill color leaves the default of the new MilitarySymbolStyle in place.
        if (milStyle.getAlternateFillColor() != null) {
          style.setAlternateFillColor(milStyle.getAlternateFillColor());
        }
        style.setFillPercentage((float) milStyle.getFillPercentage());

        style.setAffiliationColorEnabled(milStyle.isAffiliationColorEnabled());
        // Colors are copied by index from 0 to Affiliation.values().length - 1, so the affiliation
        // indices of both style types must line up with the Affiliation enum.
        for (int i = 0; i < Affiliation.values().length; i++) {
          style.setAffiliationColor(i, milStyle.getAffiliationColor(i));
        }

        return style;
      } else if (aObject instanceof APP6APointDataObject || aObject instanceof APP6APolylineDataObject) {
        ILcdAPP6AStyle milStyle = ((ILcdAPP6AStyled) ((SymbolDataObjectBase) aObject).getDomainObject()).getAPP6AStyle();

        style.setSymbolIconEnabled(milStyle.isSymbolIconEnabled());
        style.setSymbolFillEnabled(milStyle.isSymbolFillEnabled());
        style.setSymbolFrameEnabled(milStyle.isSymbolFrameEnabled());

        // The style has a single switch for all modifiers: on as soon as one label is enabled
        boolean modifiersEnabled = false;
        for (String modifier : app6aModifiers) {
          if (milStyle.isLabelEnabled(modifier)) {
            modifiersEnabled = true;
            break;
          }
        }
        style.setModifiersEnabled(modifiersEnabled);
        style.setModifierFillEnabled(milStyle.isLabelFilled());
        style.setModifierFrameEnabled(milStyle.isLabelWithFrame());
        style.setModifierColor(milStyle.getLabelColor());
        style.setModifierFillColor(milStyle.getLabelFilledColor());

        style.setAlternateFillColor(milStyle.getAlternateFillColor());
        style.setFillPercentage((float) milStyle.getFillPercentage());

        style.setAffiliationColorEnabled(milStyle.isAffiliationColorEnabled());
        for (int i = 0; i < Affiliation.values().length; i++) {
          style.setAffiliationColor(i, milStyle.getAffiliationColor(i));
        }

        return style;
      } else {
        throw new IllegalArgumentException("Cannot create military symbol style for given object: " + aObject);
      }
    }
  }

  /**
   * The 23 MS2525b label names checked for the single modifier switch; they are the same strings
   * as the values of the symbol-to-MS2525b map.
   */
  private static final String[] ms2525bModifiers = {
          "Quantity",
          "ReinforcedOrReduced",
          "StaffComments",
          "AdditionalInformation",
          "EvaluationRating",
          "CombatEffectiveness",
          "SignatureEquipment",
          "HigherFormation",
          "Hostile",
          "IFFSIF",
          "MobilityIndicator",
          "UniqueDesignation",
          "TypeLabel",
          "DateTimeGroup",
          "AltitudeDepth",
          "LocationLabel",
          "SpeedLabel",
          "SpecialHeadquarters",
          "PlatformType",
          "TeardownTime",
          "CommonIdentifier",
          "Effective time",
          "Movement direction"
  };
  /**
   * The 19 APP6A label names checked for the single modifier switch of APP6A-wrapped objects.
   */
  private static final String[] app6aModifiers = {
          "QuantityOfEquipment",
          "ReinforcedOrReduced",
          "StaffComments",
          "AdditionalInformation",
          "EvaluationRating",
          "CombatEffectiveness",
          "SignatureEquipment",
          "HigherFormation",
          "Hostile",
          "IFFSIF",
          "UniqueDesignation",
          "TypeOfEquipment",
          "DateTimeGroup",
          "AltitudeDepth",
          "LocationLabel",
          "SpeedLabel",
          "SpecialHeadquarters",
          "Effective time",
          "Movement direction"
  };
}
