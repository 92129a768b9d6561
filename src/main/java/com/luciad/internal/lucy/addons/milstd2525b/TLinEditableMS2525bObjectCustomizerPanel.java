/*
 * Swing panel that edits an MS2525 coded domain object through an embedded
 * TLcdMS2525bObjectCustomizer. An update loads a clone of the domain object into the customizer,
 * so edits do not touch the model directly. Code, text-modifier and style events from the
 * customizer mark changes as pending. applyChangesImpl hands the edited clone back to the
 * superclass.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.swing.TLcdMS2525bObjectCustomizer;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Customizer that allows a user to edit symbol code text and symbol style
 * by using a TLcdMS2525bObjectCustomizer.
 *
 */
@Deprecated
public class TLinEditableMS2525bObjectCustomizerPanel extends MS2525bCustomizerPanel {
  private class CustomizerChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only these three property names mark changes as pending; "selectionOk" is forwarded to
      // this panel's listeners, and all other events are ignored.
      if (evt.getPropertyName().equals("MS2525bCode") ||
          evt.getPropertyName().equals("textModifier") ||
          evt.getPropertyName().equals("MS2525bStyle")) {
        // only do something if the current object is not null
        if (getObject() != null) {
          setChangesPending(true);
        }
      }
      else if (evt.getPropertyName().equals("selectionOk")) {
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    }
  }

  private TLcdMS2525bObjectCustomizer customizerPanel;

  private CustomizerChangeListener changeListener;

  /**
   * Creates a new MS2525bObjectCustomizerPanel.
   */
  public TLinEditableMS2525bObjectCustomizerPanel(ILcdFilter aContextFilter) {
    // The delegated constructor assigns customizerPanel first, so the enabled state can then
    // follow the customizer's selection validity.
    this(aContextFilter, new TLcdMS2525bObjectCustomizer(TLcyLang.getStringTranslator()));
    customizerPanel.setEnabled(isSelectionOk());
  }

  public boolean isSelectionOk() {
    return customizerPanel.isSelectionOk();
  }

  public TLinEditableMS2525bObjectCustomizerPanel(
      ILcdFilter aContextFilter,
      TLcdMS2525bObjectCustomizer aObjectCustomizer) {
    super(aContextFilter, null);
    customizerPanel = aObjectCustomizer;
    changeListener = new CustomizerChangeListener();
    customizerPanel.addPropertyChangeListener(changeListener);
    setLayout(new BorderLayout());
    add(customizerPanel, BorderLayout.CENTER);
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    if (getDomainObjectContext() != null) {
      // The listener is detached while the object is replaced, so the customizer's own change
      // events are not taken as user edits.
      customizerPanel.removePropertyChangeListener(changeListener);

      ILcdModel model = getModel();
      // The model is read-locked while the domain object is cast and cloned; the cast throws if
      // the object is not ILcdEditableMS2525bCoded.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
        ILcdEditableMS2525bCoded object = (ILcdEditableMS2525bCoded) getDomainObjectContext().getDomainObject();
        customizerPanel.setObject(object.clone());
      }

      // This only disables the panel; when the panel is editable, the enabled state is left as it
      // was.
      if (!aPanelEditable) {
        customizerPanel.setEnabled(false);
      }

      customizerPanel.addPropertyChangeListener(changeListener);
      boolean selectionOk = customizerPanel.isSelectionOk();
      // The old value is the negation of the new one so the event always fires, since equal old
      // and new booleans would suppress it.
      firePropertyChange("selectionOk", !selectionOk, selectionOk);
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    return applyObjectCustomizerChange(customizerPanel.getObject());
  }


}
