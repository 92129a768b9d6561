package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

/**
 * Customizer panel for editable APP-6 coded shapes.
 */
public abstract class ALinEditableAPP6ObjectCustomizerPanel extends ALcyDomainObjectCustomizerPanel {

  public ALinEditableAPP6ObjectCustomizerPanel(ILcdFilter aDomainObjectContextFilter, String aName) {
    super(aDomainObjectContextFilter, aName);
  }

  /**
   * The specified object is a copy of the edited object, with changed values.
   * This method takes the values from the copy and transfers them to the edited object.
   * If you have other values (e.g. as properties of your own subclasses), you can override
   * this method.
   * @param aChangedSymbol a copy with updated values.
   * @return true.
   */
  protected boolean applyObjectCustomizerChange(final ILcdEditableAPP6ACoded aChangedSymbol) {
    TLcyDomainObjectContext objectContext = getDomainObjectContext();
    // The domain object must be an ILcdEditableAPP6ACoded, or this cast throws ClassCastException.
    final ILcdEditableAPP6ACoded app6ACoded = (ILcdEditableAPP6ACoded) objectContext.getDomainObject();

    ModelStateEdit undoable = null;
    // An undoable is built only for objects that are an UndoableState, before any value changes. An
    // UndoStateException is rethrown unchecked, so the edit is abandoned with the object untouched.
    if (app6ACoded instanceof com.luciad.internal.samples.common.undo.UndoableState) {
      try {
        undoable = UndoUtil.createUndoable(UndoUtil.editMessageFormat.format(new Object[]{app6ACoded}), (UndoableState) app6ACoded, this.getLayer());
      } catch (UndoStateException e) {
        throw new RuntimeException(e);
      }
    }
    // Modify the domain object while holding the model write lock, so that the views
    // cannot reflect an inconsistent state of the model
    ILcdModel model = this.getModel();
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
      app6ACoded.setAPP6ACode(aChangedSymbol.getAPP6ACode());

      // Only modifiers present in the copy are written. Keys that the copy lacks keep their
      // current value on the edited object.
      for (int i = 0; i < aChangedSymbol.getTextModifierCount(); i++) {
        app6ACoded.putTextModifier(aChangedSymbol.getTextModifierKey(i),
                                   aChangedSymbol.getTextModifierValue(i));
      }

      // Style flags are copied only when both objects are styled. The offset and other style
      // settings are left as they are.
      if (app6ACoded instanceof ILcdAPP6AStyled && aChangedSymbol instanceof ILcdAPP6AStyled) {
        ILcdAPP6AStyle style = ((ILcdAPP6AStyled) app6ACoded).getAPP6AStyle();
        ILcdAPP6AStyle changedStyle = ((ILcdAPP6AStyled) aChangedSymbol).getAPP6AStyle();
        style.setSymbolFillEnabled(changedStyle.isSymbolFillEnabled());
        style.setSymbolFrameEnabled(changedStyle.isSymbolFrameEnabled());
        style.setSymbolIconEnabled(changedStyle.isSymbolIconEnabled());
      }

      model.elementChanged(app6ACoded, 1);
    } finally {
      // The collected model changes are fired after the lock has been released
      model.fireCollectedModelChanges();
    }

    // The undoable is published only after the changes are applied and fired, so listeners see the
    // finished edit.
    if (undoable != null) {
      undoable.performThen(ALinEditableAPP6ObjectCustomizerPanel.this::fireUndoableHappened);
    }

    return true;
  }
}
