/*
 * Toggle action that stores a lock state as the HintPinned value of a customizer panel and reads
 * it back from there. ActivePropertyForwarder is registered on that customizer, and the icon is
 * chosen from the state at construction.
 */
package com.luciad.internal.samples.lucy.tableview;

class LockAction extends com.luciad.lucy.gui.ALcyActiveSettable {
  private static final com.luciad.gui.ILcdIcon lockedIcon = com.luciad.gui.TLcdIconFactory.create("locked");
  private static final com.luciad.gui.ILcdIcon unlockedIcon = com.luciad.gui.TLcdIconFactory.create("unlocked");
  private com.luciad.lucy.gui.customizer.ILcyCustomizerPanel customizer;

  public LockAction(com.luciad.lucy.gui.customizer.ILcyCustomizerPanel aCustomizer) {
    super(com.luciad.lucy.util.language.TLcyLang.getString("Lock"));
    customizer = aCustomizer;
    customizer.addPropertyChangeListener(new ActivePropertyForwarder(this));
    setShortDescription("Lock on the current layer");
    setIcon(isActive() ? lockedIcon : unlockedIcon);
  }

  @Override
  public boolean isActive() {
    Object locked = customizer.getValue("HintPinned");
    // A missing or non-Boolean value counts as unlocked, so a customizer that never had the hint
    // set starts unlocked.
    return locked instanceof Boolean && (((Boolean) locked).booleanValue());
  }

  @Override
  public void setActive(boolean aActive) {
    // Stored as a boxed Boolean, matching the instanceof check in isActive.
    customizer.putValue("HintPinned", aActive);
  }
}
