/*
 * Base for editors that copy the APP-6A code, text modifiers and style flags from an edited panel
 * object onto the domain object in the current context. The copy runs under the model's write lock
 * and marks the element changed. The collected changes are fired once the lock is released, and
 * any undoables gathered during the edit are reported last.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.undo.UndoableUtil;
import com.luciad.internal.samples.common.undo.UndoableCollector;
import com.luciad.internal.samples.common.undo.UndoableCreationException;
import com.luciad.internal.samples.common.undo.UndoableObject;
import com.luciad.lucy.gui.customizer.DomainObjectEditor;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.Lock;
import com.luciad.util.concurrent.TLcdLockUtil;

/**
 * Base class for editing {@code ILcdEditableAPP6ACoded} domain objects.
 */
public abstract class APP6AUpdateAction extends DomainObjectEditor {

  public APP6AUpdateAction(ILcdFilter domainObjectContext, String aDomainObjectDescription) {
    super(domainObjectContext, aDomainObjectDescription);
  }

  /**
   * Copies the coded values to the domain object supplied by {@link #getDomainObjectContext()}.
   * Collects undoables when the domain object supports it.
   */
  protected boolean applyCodedValues(ILcdEditableAPP6ACoded aCoded) {
    // The context object is assumed to be an ILcdEditableAPP6ACoded; values flow from aCoded onto
    // it.
    ILcdEditableAPP6ACoded domainObject = (ILcdEditableAPP6ACoded) getDomainObjectContext().getDomainObject();

    UndoableCollector undoableCollector = null;
    // Undo is recorded only for domain objects that implement UndoableObject; others are changed
    // without an undo entry.
    if (domainObject instanceof UndoableObject) {
      try {
        // The collector is created before the lock is taken and before any value is changed.
        undoableCollector = UndoableUtil.createUndoableCollector(UndoableUtil.CHANGE_DESCRIPTION_FORMAT.format(new Object[]{domainObject}),
                                                                 (UndoableObject) domainObject, getLayer());
      } catch (UndoableCreationException e) {
        // A failed collector aborts the edit before the model is touched, rethrown as an unchecked
        // exception.
        throw new RuntimeException(e);
      }
    }

    ILcdModel model = getModel();
    try (Lock ignored = TLcdLockUtil.writeLock(model)) {
      // Set APP-6 code
      domainObject.setAPP6ACode(aCoded.getAPP6ACode());

      // Set text modifiers
      for (int i = 0; i < aCoded.getTextModifierCount(); i++) {
        // Keys missing from aCoded are not touched by this loop, so modifiers already on the
        // domain object under other keys remain.
        domainObject.putTextModifier(aCoded.getTextModifierKey(i),
                                     aCoded.getTextModifierValue(i));
      }

      // Set drawing state
      if (domainObject instanceof ILcdAPP6AStyled &&
          aCoded instanceof ILcdAPP6AStyled) {

        // Style is copied only when both objects are ILcdAPP6AStyled, and only the fill, frame and
        // icon flags are copied.
        ILcdAPP6AStyle aDomainObjectAPP6AStyle = ((ILcdAPP6AStyled) domainObject).getAPP6AStyle();
        ILcdAPP6AStyle aPanelObjectAPP6AStyle = ((ILcdAPP6AStyled) aCoded).getAPP6AStyle();

        aDomainObjectAPP6AStyle.setSymbolFillEnabled(aPanelObjectAPP6AStyle.isSymbolFillEnabled());
        aDomainObjectAPP6AStyle.setSymbolFrameEnabled(aPanelObjectAPP6AStyle.isSymbolFrameEnabled());
        aDomainObjectAPP6AStyle.setSymbolIconEnabled(aPanelObjectAPP6AStyle.isSymbolIconEnabled());
      }

      // Finally mark model as changed; the change is fired below
      model.elementChanged(domainObject, 1);
    } finally {
      // In finally so collected changes are fired even if a setter throws; try-with-resources has
      // already released the write lock by this point.
      model.fireCollectedModelChanges();
    }

    if (undoableCollector != null) {
      // Undoables are fired after the model events and outside the lock.
      undoableCollector.forEachUndoable(this::fireUndoableHappened);
    }
    // Always reports success; failures surface as exceptions instead.
    return true;

  }
}
