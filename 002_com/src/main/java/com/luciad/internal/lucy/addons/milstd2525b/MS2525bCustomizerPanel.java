/*
 * Shows an MS2525b object customizer inside a panel and keeps it tied to the selected domain
 * object. Each update gives the customizer a clone of the object, and a property listener marks
 * changes as pending while the user edits. Applying passes the edited clone to the base class,
 * which copies it into the model object.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.lucy.util.context.DomainObjectContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.swing.TLcdMS2525bObjectCustomizer;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;

@Deprecated
public class MS2525bCustomizerPanel extends MS2525bCustomizerPanelBase {

  private TLcdMS2525bObjectCustomizer customizer;
  private MS2525bCustomizerPropertyListener propertyListener;

  /**
   * The customizer starts enabled only when it already reports a valid selection. This line runs
   * after the delegated constructor has stored the customizer.
   */
  public MS2525bCustomizerPanel(ILcdFilter aFilter) {
    this(aFilter, new TLcdMS2525bObjectCustomizer(Language.getStringTranslator()));
    customizer.setEnabled(isSelectionValid());
  }

  public boolean isSelectionValid() {
    return customizer.isSelectionOk();
  }

  public MS2525bCustomizerPanel(ILcdFilter aFilter, TLcdMS2525bObjectCustomizer aCustomizer) {
    super(aFilter, null);
    this.customizer = aCustomizer;
    this.propertyListener = new MS2525bCustomizerPropertyListener(this);
    this.customizer.addPropertyChangeListener(this.propertyListener);
    this.setLayout(new BorderLayout());
    this.add(this.customizer, "Center");
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aEnabled) {
    DomainObjectContext context = this.getDomainObjectContext();
    if (context != null) {
      // The listener is detached while the new object is loaded, so loading by itself does not
      // mark changes as pending.
      this.customizer.removePropertyChangeListener(this.propertyListener);
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(this.getModel())) {
        // The customizer edits a clone, so the model object stays unchanged until changes are
        // applied. The read lock guards the cloning.
        this.customizer.setObject(((ILcdEditableMS2525bCoded)context.getDomainObject()).clone());
      }

      // A false flag disables the customizer; a true flag leaves its current enabled state as it
      // is.
      if (!aEnabled) {
        this.customizer.setEnabled(false);
      }

      this.customizer.addPropertyChangeListener(this.propertyListener);
      boolean newState = this.customizer.isSelectionOk();
      // Passing the negation as the old value makes the two values differ, so the event fires even
      // when the state did not change.
      this.firePropertyChange("selectionOk", !newState, newState);
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    return applyCodedChanges(this.customizer.getObject());
  }

}
