/*
 * Copies an edited MS2525b object back into the model object it was cloned from and records the
 * change for undo. applyCodedChanges first builds an undo command when the target supports it.
 * Under the model's write lock it then copies the code, the text modifiers and, when both objects
 * are styled, three style flags. Finally it fires the collected model changes and dispatches the
 * undoable.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.command.Command;
import com.luciad.internal.samples.common.command.CommandException;
import com.luciad.internal.samples.common.command.CommandTarget;
import com.luciad.lucy.gui.customizer.DomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.DomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.util.ILcdFilter;

/**
 * This class provides a common base class for MS2525b symbology customizers.
 */
public abstract class MS2525bCustomizerPanelBase extends DomainObjectCustomizerPanel {

  protected MS2525bCustomizerPanelBase(ILcdFilter aFilter, String title) {
    super(aFilter, title);
  }

  /**
   * Returns null when the context's domain object is not an editable MS2525b-coded object.
   */
  protected ILcdEditableMS2525bCoded getEditableCoded(DomainObjectContext aContext) {
    if (aContext.getDomainObject() instanceof ILcdEditableMS2525bCoded) {
      return (ILcdEditableMS2525bCoded) aContext.getDomainObject();
    } else {
      return null;
    }
  }

  protected boolean applyCodedChanges(Object aNewObject) {
    DomainObjectContext ctx = (DomainObjectContext) this.getObject();
    ILcdEditableMS2525bCoded oldEditableCoded = this.getEditableCoded(ctx);
    ILcdEditableMS2525bCoded newEditableCoded = (ILcdEditableMS2525bCoded) aNewObject;

    Command command = null;
    // An undo command is built only for targets that implement CommandTarget, and it is built
    // before any property is changed. A CommandException is rethrown as an unchecked exception.
    if (oldEditableCoded instanceof CommandTarget) {
      try {
        command = CommandFactory.createCommand(
            CommandFactory.editMessageFormat.format(new Object[] {oldEditableCoded}),
            (CommandTarget) oldEditableCoded,
            ctx.getLayer()
        );
      } catch (CommandException ex) {
        throw new RuntimeException(ex);
      }

    }
    ILcdModel model = ctx.getModel();
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(model)) {
      oldEditableCoded.setMS2525Code(newEditableCoded.getMS2525Code());

      int index = 0;
      // Each modifier of the new object is put on the old one. Keys that the old object has and
      // the new one lacks are left in place.
      for (; index < newEditableCoded.getTextModifierCount(); index++) {
        oldEditableCoded.putTextModifier(newEditableCoded.getTextModifierKey(index),
                                         newEditableCoded.getTextModifierValue(index));
      }

      // Style flags are copied only when both objects are styled; offsets are not copied here.
      if (oldEditableCoded instanceof ILcdMS2525bStyled &&
          newEditableCoded instanceof ILcdMS2525bStyled) {
        ILcdMS2525bStyle oldStyle = ((ILcdMS2525bStyled) oldEditableCoded).getMS2525bStyle();
        ILcdMS2525bStyle newStyle = ((ILcdMS2525bStyled) newEditableCoded).getMS2525bStyle();

        oldStyle.setSymbolFillEnabled(newStyle.isSymbolFillEnabled());
        oldStyle.setSymbolFrameEnabled(newStyle.isSymbolFrameEnabled());
        oldStyle.setSymbolIconEnabled(newStyle.isSymbolIconEnabled());
      }

      model.elementChanged(ctx.getDomainObject(), 1);

    } finally {
      // In try-with-resources the lock is closed before the finally block runs. Collected changes
      // are therefore fired after the write lock is released, even when the copying throws.
      model.fireCollectedModelChanges();
    }

    if (command != null) {
      command.dispatchUndoable(undoable -> fireUndoableHappened(undoable));
    }

    // Every path that returns normally returns true.
    return true;
  }

}
