/*
 * Gives wizard steps the frame that owns their dialogs. Wizard.next calls clone to snapshot the
 * context when history is kept, and back restores that copy.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import java.awt.Frame;

/**
 * What a {@link Wizard} and its steps know of where they run: the frame that owns the wizard's dialogs. The wizard
 * keeps a copy of the context for each step it leaves (when it keeps history); a context that cannot be copied
 * throws CloneNotSupportedException.
 */
public interface WizardContext {

  Frame getParentFrame();

  Object clone() throws CloneNotSupportedException;
}
