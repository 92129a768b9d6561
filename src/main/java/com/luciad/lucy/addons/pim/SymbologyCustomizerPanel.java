/*
 * Swing customizer panel that lets the user edit the MS2525 code, text modifiers and fill, frame
 * and icon flags of the domain object in the current context. When the panel is loaded, the
 * chooser gets a clone of the object, read under the model's read lock, so edits stay off the
 * model until they are applied. Chooser changes only mark changes as pending. Applying them copies
 * the chosen values onto the real object under a write lock, fires the model change, and, for
 * objects that support undo, publishes an undoable edit.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.samples.common.PreferredSizeScrollPane;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Customizer panel for 2525b stuff
 */
class SymbologyCustomizerPanel extends ALcyDomainObjectCustomizerPanel {

  private final com.luciad.internal.samples.symbology.common.gui.customizer.SymbolCustomizer symbologyChooser;
  private final SymbologyChangeListener changeListener;
  private final com.luciad.internal.samples.symbology.common.CommonSymbology symbology;

  public SymbologyCustomizerPanel(String aName,
                                  com.luciad.internal.samples.symbology.common.CommonSymbology aSymbology,
                                  ILcdFilter aContextFilter,
                                  com.luciad.internal.samples.symbology.common.util.SymbologyFavorites aFavorites,
                                  ILcdFilter<String> aHierarchyFilter) {
    // Same as the full constructor, with the default TLcyLang translator.
    this(aName, aSymbology, aContextFilter, aFavorites, aHierarchyFilter, TLcyLang.getStringTranslator());
  }

  public SymbologyCustomizerPanel(String aName,
                                  com.luciad.internal.samples.symbology.common.CommonSymbology aSymbology,
                                  ILcdFilter aContextFilter,
                                  com.luciad.internal.samples.symbology.common.util.SymbologyFavorites aFavorites,
                                  ILcdFilter<String> aHierarchyFilter,
                                  ILcdStringTranslator aStringTranslator) {
    super(aContextFilter,  aName);
    symbology = aSymbology;
    // The chooser offers only the symbol code and text modifier sections.
    symbologyChooser = com.luciad.internal.samples.symbology.common.gui.SymbolCustomizerFactory.createSymbolCustomizer(
        EnumSet.of(com.luciad.internal.samples.symbology.common.gui.SymbolCustomizerFactory.Section.SYMBOL_CODE, com.luciad.internal.samples.symbology.common.gui.SymbolCustomizerFactory.Section.TEXT_MODIFIERS),
        false,
        aFavorites,
        false,
        aHierarchyFilter,
        aStringTranslator
    );

    changeListener = new SymbologyChangeListener();
    symbologyChooser.addChangeListener(changeListener);

    // The chooser sits in a borderless scroll pane that fills the panel's center.
    JScrollPane pane = new PreferredSizeScrollPane(symbologyChooser.getComponent());
    pane.setBorder(BorderFactory.createEmptyBorder());

    setLayout(new BorderLayout());
    add(pane, BorderLayout.CENTER);
  }

  /**
   * Does nothing when there is no context. The change listener is removed while the symbol is set,
   * so loading the panel does not mark changes as pending, and it is added back afterwards.
   */
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    if (getDomainObjectContext() != null) {
      symbologyChooser.removeChangeListener(changeListener);
      ILcdModel model = getDomainObjectContext().getModel();
      try (TLcdLockUtil.Lock _readLock = TLcdLockUtil.readLock(model)) {
        // The clone keeps chooser edits from reaching the model object before applyChangesImpl
        // runs.
        symbologyChooser.setSymbol(symbology, model, getEditableMS2525bCoded(getDomainObjectContext()).clone());
      }
      symbologyChooser.getComponent().setEnabled(aPanelEditable);
      symbologyChooser.addChangeListener(changeListener);
    }
  }

  protected boolean applyChangesImpl() {
    Object symbol = symbologyChooser.getSymbol();
    return applyObjectCustomizerChange(symbol);
  }

  /**
   * Returns false when the context object is not an editable MS2525 coded object, and true once
   * the changes have been written.
   */
  private boolean applyObjectCustomizerChange(Object aChangedSymbol) {
    TLcyDomainObjectContext objectContext = getDomainObjectContext();
    ILcdEditableMS2525bCoded ms2525bCoded = getEditableMS2525bCoded(objectContext);
    ILcdEditableMS2525bCoded ms2525bCodedChanged = (ILcdEditableMS2525bCoded) aChangedSymbol;

    if (ms2525bCoded != null) {
      com.luciad.internal.samples.common.undo.ModelStateEdit undoable = null;
      // The undoable edit is built before anything is written and completed with captureNewState
      // afterwards; objects that are not UndoableState get no undo entry.
      if (ms2525bCoded instanceof com.luciad.internal.samples.common.undo.UndoableState) {
        try {
          // The edit name is the translated "Edit {0}" pattern filled with the object's string
          // form.
          String displayName = new MessageFormat(TLcyLang.getString("Edit {0}")).format(new Object[]{ms2525bCoded});
          undoable = new com.luciad.internal.samples.common.undo.ModelStateEdit(
              displayName,
              (com.luciad.internal.samples.common.undo.UndoableState) ms2525bCoded,
              objectContext.getLayer(),
              true
          );
        } catch (com.luciad.internal.samples.common.undo.UndoStateException aE) {
          throw new RuntimeException(aE);
        }
      }

      ILcdModel model = objectContext.getModel();

      try {
        // Writes happen under the model's write lock. Text modifiers are only put, so a modifier
        // present on the object but absent from the chosen symbol keeps its old value.
        try (TLcdLockUtil.Lock _writeLock = TLcdLockUtil.writeLock(model)) {
          ms2525bCoded.setMS2525Code(ms2525bCodedChanged.getMS2525Code());
          for (int i = 0; i < ms2525bCodedChanged.getTextModifierCount(); i++) {
            ms2525bCoded.putTextModifier(ms2525bCodedChanged.getTextModifierKey(i), ms2525bCodedChanged.getTextModifierValue(i));
          }

          // Style flags are copied only when both the target and the chosen symbol carry an MS2525
          // style.
          if (ms2525bCoded instanceof ILcdMS2525bStyled && ms2525bCodedChanged instanceof ILcdMS2525bStyled) {
            ILcdMS2525bStyle ms2525bStyle = ((ILcdMS2525bStyled) ms2525bCoded).getMS2525bStyle();
            ILcdMS2525bStyle ms2525bStyleChanged = ((ILcdMS2525bStyled) ms2525bCodedChanged).getMS2525bStyle();
            ms2525bStyle.setSymbolFillEnabled(ms2525bStyleChanged.isSymbolFillEnabled());
            ms2525bStyle.setSymbolFrameEnabled(ms2525bStyleChanged.isSymbolFrameEnabled());
            ms2525bStyle.setSymbolIconEnabled(ms2525bStyleChanged.isSymbolIconEnabled());
          }

          // FIRE_LATER only collects the change; the finally block fires it after the write lock
          // is released, and also fires it if copying fails partway.
          model.elementChanged(objectContext.getDomainObject(), ILcdModel.FIRE_LATER);
        }
      } finally {
        model.fireCollectedModelChanges();
      }
      // The edit is published only if it can be undone after the new state is captured; otherwise
      // it is discarded with die.
      if (undoable != null) {
        try {
          undoable.captureNewState();
          if (undoable.canUndo()) {
            fireUndoableHappened(undoable);
          } else {
            undoable.die();
          }
        } catch (com.luciad.internal.samples.common.undo.UndoStateException aE) {
          throw new RuntimeException(aE);
        }
      }

      return true;
    }

    return false;
  }

  /**
   * Returns null when the context's domain object is not an editable MS2525 coded object.
   */
  protected ILcdEditableMS2525bCoded getEditableMS2525bCoded(TLcyDomainObjectContext aDomainObjectContext) {
    if (aDomainObjectContext.getDomainObject() instanceof ILcdEditableMS2525bCoded) {
      return (ILcdEditableMS2525bCoded) aDomainObjectContext.getDomainObject();
    }
    return null;
  }

  /**
   * Marks changes as pending only while the panel has an object.
   */
  private class SymbologyChangeListener implements ILcdChangeListener {
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      if (getObject() != null) {
        setChangesPending(true);
      }
    }
  }

}
