package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;

/**
 * An object that is able to manage a style-change for a target element and model.
 */
public interface StyleChangeDelegate {

  /**
   * This updates the layer's default style rather than any single object.
   */
  void applyStyle(ModelStyles target);

  /**
   * createStyle is only called for objects this accepts.
   */
  boolean isApplicable(SldDomainObject domainObject, ILcdModel model);

  /**
   * The result must be non-null for applicable objects.
   */
  StyledLayerDescriptor createStyle(SldDomainObject domainObject, ILcdModel model);

  void fireUndoableHappened(TLcdUndoableEvent undoable);

  String getTitle();

}
