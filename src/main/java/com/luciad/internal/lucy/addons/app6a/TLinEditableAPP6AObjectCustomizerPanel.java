/*
 * Wraps an APP-6 object customizer in a customizer panel. Loading a domain object context clones
 * its symbol into the customizer, customizer edits mark changes as pending, and applying hands the
 * edited clone to the base class. The updating flag ties loading to the listener: it is set only
 * while setObject runs, so property events fired by loading are not taken as user edits. The
 * customizer's selection-ok state is forwarded as a property change of this panel, both when the
 * customizer reports it and after every load.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.view.swing.TLcdAPP6AObjectCustomizer;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

/**
 * Customizer panel that lets a user edit the code, the text modifiers and the style of an APP-6
 * symbol with a {@link TLcdAPP6AObjectCustomizer}. The customizer edits a copy of the symbol; the
 * changes are applied to the symbol in the model when the panel's changes are applied.
 */
public class TLinEditableAPP6AObjectCustomizerPanel extends ALinEditableAPP6ObjectCustomizerPanel {

  private final TLcdAPP6AObjectCustomizer customizer;
  /**
   * Set while a new symbol is loaded into the customizer, so that loading is no user edit.
   */
  private boolean updating;

  public TLinEditableAPP6AObjectCustomizerPanel(ILcdFilter aDomainObjectContextFilter) {
    this(aDomainObjectContextFilter, new TLcdAPP6AObjectCustomizer(TLcyLang.getStringTranslator()));
  }

  public TLinEditableAPP6AObjectCustomizerPanel(ILcdFilter aDomainObjectContextFilter, TLcdAPP6AObjectCustomizer aCustomizer) {
    super(aDomainObjectContextFilter, null);
    customizer = aCustomizer;
    // The listener is registered before any object is set, so events from the first load already
    // pass through the updating check.
    customizer.addPropertyChangeListener(this::customizerChanged);
    setLayout(new BorderLayout());
    add(customizer, BorderLayout.CENTER);
  }

  /**
   * The same value is fired as PROPERTY_SELECTION_OK at the end of every load.
   */
  public boolean isSelectionOk() {
    return customizer.isSelectionOk();
  }

  /**
   * Code, hierarchy, style and text modifier changes of the edited copy are changes pending; the
   * customizer's verdict on the selected symbol is passed on to this panel's listeners.
   */
  private void customizerChanged(PropertyChangeEvent aEvent) {
    String name = aEvent.getPropertyName();
    if (TLcdAPP6AObjectCustomizer.PROPERTY_SELECTION_OK.equals(name)) {
      firePropertyChange(name, aEvent.getOldValue(), aEvent.getNewValue());
    } else if (getObject() != null && !updating &&
               (TLcdAPP6AObjectCustomizer.PROPERTY_APP6A_CODE_CHANGED.equals(name) ||
                TLcdAPP6AObjectCustomizer.PROPERTY_APP6A_HIERARCHY_CHANGED.equals(name) ||
                TLcdAPP6AObjectCustomizer.PROPERTY_APP6A_STYLE_CHANGED.equals(name) ||
                TLcdAPP6AObjectCustomizer.PROPERTY_APP6A_TEXT_MODIFIERS_CHANGED.equals(name))) {
      setChangesPending(true);
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    // Without a context the customizer keeps whatever object it showed before.
    if (getDomainObjectContext() == null) {
      return;
    }
    // The flag is set before the lock and reset in finally, so an exception from locking, cloning
    // or setObject cannot leave later edits ignored.
    updating = true;
    try {
      // The customizer edits a copy, read under the model's read lock.
      ILcdModel model = getModel();
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
        ILcdEditableAPP6ACoded symbol = (ILcdEditableAPP6ACoded) getDomainObjectContext().getDomainObject();
        // Only the clone is edited, so the model's symbol stays unchanged until applyChangesImpl
        // runs.
        customizer.setObject(symbol.clone());
      }
    } finally {
      updating = false;
    }
    // The sub-customizers enable themselves for the symbol they get; a read-only panel disables them all.
    if (!aPanelEditable) {
      customizer.setEnabled(false);
    }
    boolean selectionOk = customizer.isSelectionOk();
    // The old value differs from the new one, so the event is always fired.
    firePropertyChange(TLcdAPP6AObjectCustomizer.PROPERTY_SELECTION_OK, !selectionOk, selectionOk);
  }

  @Override
  protected boolean applyChangesImpl() {
    // The edited clone from the customizer goes to the base class, and its boolean result becomes
    // this method's result.
    return applyObjectCustomizerChange((ILcdEditableAPP6ACoded) customizer.getObject());
  }
}
