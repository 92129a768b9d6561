/*
 * Base for customizer actions that copy an edited APP-6 symbol onto the domain object of the
 * action's context. applyCodedValues prepares an undo command when the target supports one, then
 * writes the code, text modifiers and style flags under the model's write lock. It then fires the
 * collected model changes and commits the command last.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.command.Command;
import com.luciad.internal.samples.common.command.CommandException;
import com.luciad.internal.samples.common.command.CommandTarget;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.util.ILcdFilter;

/**
 * Common abstract ancestor for <i>App6</i> object customizers.
 */
public abstract class APP6AEditAction extends com.luciad.lucy.gui.a.c {

  public APP6AEditAction(ILcdFilter aLayerFilter, String resourcePrefix) {
    super(aLayerFilter, resourcePrefix);
  }

  protected boolean applyCodedValues(ILcdEditableAPP6ACoded aEditCoded) {
    // The cast is unchecked, so a domain object that is not ILcdEditableAPP6ACoded fails here with
    // a ClassCastException before anything is changed.
    ILcdEditableAPP6ACoded originalCoded = (ILcdEditableAPP6ACoded) getDomainObjectContext().getDomainObject();
    Command editCommand = null;

    if (originalCoded instanceof CommandTarget) {
      try {
        // The command is built before any edit is applied. A CommandException is rethrown
        // unchecked, so the model is left untouched.
        editCommand = CommandFactory.createCommand(CommandFactory.editMessageFormat.format(new Object[]{originalCoded}),
                                                   (CommandTarget) originalCoded,
                                                   getLayer());
      } catch (CommandException e) {
        throw new RuntimeException(e);
      }
    }

    com.luciad.model.ILcdModel model = getModel();
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {

      originalCoded.setAPP6ACode(aEditCoded.getAPP6ACode());

      // Only keys present in the edited copy are put, so modifiers that exist only on the original
      // survive this loop.
      for (int i = 0; i < aEditCoded.getTextModifierCount(); i++) {
        originalCoded.putTextModifier(aEditCoded.getTextModifierKey(i), aEditCoded.getTextModifierValue(i));
      }

      if (originalCoded instanceof ILcdAPP6AStyled && aEditCoded instanceof ILcdAPP6AStyled) {
        ILcdAPP6AStyle originalStyle = ((ILcdAPP6AStyled) originalCoded).getAPP6AStyle();
        ILcdAPP6AStyle editStyle = ((ILcdAPP6AStyled) aEditCoded).getAPP6AStyle();
        originalStyle.setSymbolFillEnabled(editStyle.isSymbolFillEnabled());
        originalStyle.setSymbolFrameEnabled(editStyle.isSymbolFrameEnabled());
        originalStyle.setSymbolIconEnabled(editStyle.isSymbolIconEnabled());
      }

      model.elementChanged(originalCoded, 1);
    } finally {
      // try-with-resources closes the lock before this finally block runs, so the collected
      // changes are fired after the write lock is released, even when an edit throws.
      model.fireCollectedModelChanges();
    }

    if (editCommand != null) {
      editCommand.commit(aObject -> fireUndoableHappened(aObject));
    }

    return true;
  }
}
