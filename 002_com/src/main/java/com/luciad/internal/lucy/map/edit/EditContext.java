/*
 * Holds the graphics, modifier bits and GXY context of one editor call, so the elevation adjuster
 * can read the modifiers first and then run the edit itself through the owner's delegate editor.
 */
package com.luciad.internal.lucy.map.edit;

import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * <p>Context for a single gxy editor invocation.</p>
 */
class EditContext implements EditHandler {
  final Graphics graphics;
  final int modifiers;
  final ILcdGXYContext context;
  final GxyEditorDelegate owner;

  EditContext(GxyEditorDelegate aOwner, Graphics aGraphics, int aModifiers, ILcdGXYContext aEditContext) {
    owner = aOwner;
    graphics = aGraphics;
    modifiers = aModifiers;
    context = aEditContext;
  }

  @Override
  public boolean performEdit() {
    // Reads owner.delegate when called, so the edit goes to the editor chosen by the owner's last
    // setObject.
    return owner.delegate.edit(graphics, modifiers, context);
  }

  @Override
  public boolean hasSnapModifier() {
    // True if any one of the three mask bits is set.
    return (modifiers & 0x200) != 0 || (modifiers & 0x400) != 0 || (modifiers & 0x100) != 0;
  }

  @Override
  public boolean hasShiftModifier() {
    return (modifiers & 0x40) != 0;
  }
}
