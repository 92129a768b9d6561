/*
 * Sorts the elements of one S-57 cell model into up to ten bounds-indexed models by S-52 display
 * priority and returns them as a model list, lowest priority first. The symbologies and class maps
 * must be set before building; without the S-52 symbology or the conditional symbology every
 * object falls into priority 0. Looking up a priority sets the style type on the shared S-52
 * symbology, so that symbology is left holding the type of the last object looked up.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.ILcdS57ObjectClassMap;
import com.luciad.format.s57.ILcdS57SoundingPoint;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcd2DBoundsIndexedModelList;

import java.util.Enumeration;

/**
 * Orders the objects of one S-57 cell model for S-52 display: builds a model list with one
 * bounds-indexed model per display priority (0 to 9, lowest first), each holding the objects whose
 * S-52 style has that priority, so that painting the list in order paints by priority. Objects
 * without a style go with priority 0; soundings are left out unless included.
 */
class PriorityModelListBuilder {

  /**
   * Display priorities run from 0 to 9, one array slot each.
   */
  private static final int PRIORITY_COUNT = 10;

  private ILcdS57ObjectClassMap s57ObjectClassMap;
  private ILcdS57AttributeClassMap s57AttributeClassMap;
  private ILcdS52Symbology s52Symbology;
  private ILcdS52ConditionalSymbology conditionalSymbology;
  /**
   * Soundings are included unless this is switched off.
   */
  private boolean includeSoundings = true;

  public void setS57ObjectClassMap(ILcdS57ObjectClassMap aS57ObjectClassMap) {
    s57ObjectClassMap = aS57ObjectClassMap;
  }

  public void setS57AttributeClassMap(ILcdS57AttributeClassMap aS57AttributeClassMap) {
    s57AttributeClassMap = aS57AttributeClassMap;
  }

  public void setS52Symbology(ILcdS52Symbology aS52Symbology) {
    s52Symbology = aS52Symbology;
  }

  public void setS52ConditionalSymbology(ILcdS52ConditionalSymbology aS52ConditionalSymbology) {
    conditionalSymbology = aS52ConditionalSymbology;
  }

  public void setIncludeSoundings(boolean aIncludeSoundings) {
    includeSoundings = aIncludeSoundings;
  }

  /**
   * Builds the ordered model list of the given cell model. The list has the cell's descriptor and
   * reference; the cell model itself is left as it is.
   */
  public TLcd2DBoundsIndexedModelList buildModelList(ILcdModel aS57Model) {
    // A priority model is created only when an element with that priority appears, so empty
    // priorities take no model.
    TLcd2DBoundsIndexedModel[] models = new TLcd2DBoundsIndexedModel[PRIORITY_COUNT];
    // The point symbol and area boundary types are taken from the conditional symbology's settings
    // when it is a TLcdS52ConditionalSymbology, and otherwise from default settings.
    TLcdS52DisplaySettings displaySettings = conditionalSymbology instanceof TLcdS52ConditionalSymbology ?
                                             ((TLcdS52ConditionalSymbology) conditionalSymbology).getDisplaySettings() :
                                             new TLcdS52DisplaySettings();
    for (Enumeration elements = aS57Model.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if (!includeSoundings && element instanceof ILcdS57SoundingPoint) {
        continue;
      }
      // Out-of-range priorities are clamped, so a style priority of 12 goes into model 9 and -1
      // into model 0.
      int priority = Math.max(0, Math.min(PRIORITY_COUNT - 1, getDisplayPriority(element, displaySettings)));
      if (models[priority] == null) {
        // Every priority model shares the cell's reference and descriptor.
        models[priority] = new TLcd2DBoundsIndexedModel(aS57Model.getModelReference(), aS57Model.getModelDescriptor());
      }
      // NO_EVENT because the new models have no listeners yet.
      models[priority].addElement(element, ILcdModel.NO_EVENT);
    }
    TLcd2DBoundsIndexedModelList result = new TLcd2DBoundsIndexedModelList(aS57Model.getModelDescriptor());
    result.setModelReference(aS57Model.getModelReference());
    // Models are added in array order, so the list runs from priority 0 to 9 and skips empty
    // priorities; an empty cell gives an empty list.
    for (TLcd2DBoundsIndexedModel model : models) {
      if (model != null) {
        result.addModel(model);
      }
    }
    return result;
  }

  /**
   * The display priority of the object's style, looked up with the style type that the painters
   * use for its shape (point symbols, lines, area boundaries); 0 without a style.
   */
  private int getDisplayPriority(Object aObject, TLcdS52DisplaySettings aDisplaySettings) {
    // Elements that are not S-57 objects, and all objects while either symbology is missing, get
    // priority 0.
    if (!(aObject instanceof ILcdS57Object) || conditionalSymbology == null || s52Symbology == null) {
      return 0;
    }
    ILcdS57Object object = (ILcdS57Object) aObject;
    // Shapes 0, 1 and 2 set the style type before the lookup; any other shape keeps the type left
    // by the previous object.
    switch (object.getShape()) {
      case 0:
        s52Symbology.setStyleType(aDisplaySettings.getPointSymbolType());
        break;
      case 1:
        // Shape 1 always uses style type 3, independent of the display settings.
        s52Symbology.setStyleType(3);
        break;
      case 2:
        s52Symbology.setStyleType(aDisplaySettings.getAreaBoundarySymbolType());
        break;
      default:
        break;
    }
    // The style depends on the style type set just above on the shared symbology, so the two steps
    // must stay in this order.
    ILcdS52Style style = conditionalSymbology.getS52Style(object);
    return style != null ? style.getDisplayPriority() : 0;
  }
}
