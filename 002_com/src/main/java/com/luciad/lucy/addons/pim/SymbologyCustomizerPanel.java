/*
 * Shows an editor for the MS2525b code and text modifiers of the selected domain object and writes
 * the edits back to it. The constructor builds a symbol customizer, wraps it in a scroll pane and
 * registers a CustomizerChangeListener so that user edits mark the panel as having pending
 * changes. When the panel's object changes, a clone of the object's coded value is loaded into the
 * customizer under a model read lock. Applying copies the code, the text modifiers and three style
 * flags from the customizer's symbol onto the domain object under a write lock, notifies the
 * model, and reports an undoable edit when the object is StateAware.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.samples.common.ComponentScrollPane;
import com.luciad.internal.samples.common.undo.StateAware;
import com.luciad.internal.samples.common.undo.StateException;
import com.luciad.internal.samples.common.undo.StateUndoable;
import com.luciad.internal.samples.symbology.common.SymbolStandard;
import com.luciad.internal.samples.symbology.common.gui.SymbolCustomizerFactory;
import com.luciad.internal.samples.symbology.common.gui.customizer.SymbolCustomizer;
import com.luciad.internal.samples.symbology.common.util.SymbolSettings;
import com.luciad.lucy.gui.propertyeditor.ModelCustomizerPanel;
import com.luciad.lucy.util.context.DomainObjectContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Customizer panel that edits the MS2525b code, text modifiers and style of a domain object.
 */
class SymbologyCustomizerPanel extends ModelCustomizerPanel {

    private final SymbolCustomizer customizer;
    private final CustomizerChangeListener changeListener;
    private final SymbolStandard symbologyModel;

    /**
     * Delegates to the full constructor, using the translator obtained from Language.
     */
    public SymbologyCustomizerPanel(String aGroupName, SymbolStandard aSymbolStandard, G aLayerFilter,
                                    SymbolSettings sfSettings, G<String> aStringLayerFilter) {

        this(aGroupName, aSymbolStandard, aLayerFilter, sfSettings, aStringLayerFilter, Language.getStringTranslator());
    }


    public SymbologyCustomizerPanel(String aGroupName, SymbolStandard aSymbolStandard, G aLayerFilter,
                                    SymbolSettings sfSettings, G<String> aStringLayerFilter, ILcdStringTranslator aTranslator) {
        super(aLayerFilter, aGroupName);
        symbologyModel = aSymbolStandard;
        // The customizer offers only the symbol code and text modifier options, so other symbol
        // properties cannot be edited here.
        customizer = SymbolCustomizerFactory.createCustomizer(
                EnumSet.of(SymbolCustomizerFactory.Option.SYMBOL_CODE, SymbolCustomizerFactory.Option.TEXT_MODIFIERS),
                false, sfSettings, false, aStringLayerFilter, aTranslator);
        changeListener = new CustomizerChangeListener(this);
        customizer.addChangeListener(changeListener);
        JScrollPane pane = new ComponentScrollPane(customizer.getComponent());
        pane.setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout());
        add(pane, BorderLayout.CENTER);
    }

    @Override
    protected void updateCustomizerPanelFromObject(boolean compatible) {
        // With no domain object context nothing is loaded, and the customizer keeps whatever
        // symbol it held before.
        if (getDomainObjectContext() != null) {
            // The listener is detached while loading so that the customizer's own change events
            // from setSymbol do not mark the panel as having pending changes; it is attached again
            // after loading.
            customizer.removeChangeListener(changeListener);
            ILcdModel loadReference = getDomainObjectContext().getModel();
            // The read lock is held while the domain object is read and cloned, and the
            // try-with-resources releases it even if setSymbol throws.
            try (Lock ignored = TLcdLockUtil.readLock(loadReference)) {
                // The customizer edits a clone, so the domain object stays untouched until
                // applyChangesImpl copies the values back.
                customizer.setSymbol(symbologyModel, loadReference, getCodedObject(getDomainObjectContext()).clone());
            }
            // An incompatible object is still shown, but its editor component is disabled.
            customizer.getComponent().setEnabled(compatible);
            customizer.addChangeListener(changeListener);
        }
    }

    @Override
    protected boolean applyChangesImpl() {
        return applyCodedChanges(customizer.getSymbol());
    }

    /**
     * Returns false without changing anything when the domain object is not an
     * ILcdEditableMS2525bCoded, and true once the values are written.
     */
    private boolean applyCodedChanges(Object aType) {
        DomainObjectContext context = getDomainObjectContext();
        ILcdEditableMS2525bCoded targetCoded = getCodedObject(context);
        // aType must be an ILcdEditableMS2525bCoded, because the cast runs before the null check
        // on the target.
        ILcdEditableMS2525bCoded newValue = (ILcdEditableMS2525bCoded) aType;
        if (targetCoded == null) {
            return false;
        }

        // The undoable edit is created before the write and finished after it, so it brackets the
        // change made to the domain object.
        StateUndoable unDoableChange = null;
        if (targetCoded instanceof StateAware) {
            Object[] elements = new Object[]{targetCoded};
            try {
                String message = new MessageFormat(Language.getString("Edit {0}")).format(elements);
                unDoableChange = new StateUndoable(
                        message,
                        (StateAware) targetCoded,
                        context.getLayer(),
                        true
                );
            } catch (StateException e) {
                // StateException is checked, so it is rethrown unchecked and aborts the apply
                // before the object is modified.
                throw new RuntimeException(e);
            }
        }
        ILcdModel reference = context.getModel();
        // All writes happen under the model's write lock.
        try (Lock ignored = TLcdLockUtil.writeLock(reference)) {
            targetCoded.setMS2525Code(newValue.getMS2525Code());
            // Each text modifier of the new value is put onto the target. Keys that exist only on
            // the target are left as they are, because the loop never removes anything.
            for (int i = 0; i < newValue.getTextModifierCount(); i++) {
                targetCoded.putTextModifier(newValue.getTextModifierKey(i), newValue.getTextModifierValue(i));
            }
            // Only the fill, frame and icon flags are copied, and only when both objects are
            // styled. The target's existing style object is changed in place rather than replaced.
            if (targetCoded instanceof ILcdMS2525bStyled && newValue instanceof ILcdMS2525bStyled) {
                ILcdMS2525bStyle oldStyle = ((ILcdMS2525bStyled) targetCoded).getMS2525bStyle();
                ILcdMS2525bStyle newStyle = ((ILcdMS2525bStyled) newValue).getMS2525bStyle();
                oldStyle.setSymbolFillEnabled(newStyle.isSymbolFillEnabled());
                oldStyle.setSymbolFrameEnabled(newStyle.isSymbolFrameEnabled());
                oldStyle.setSymbolIconEnabled(newStyle.isSymbolIconEnabled());
            }
            reference.elementChanged(context.getDomainObject(), 1);
        } finally {
            // Try-with-resources closes the lock before the finally block runs, so the collected
            // model changes are fired after the write lock is released, even when a setter throws.
            reference.fireCollectedModelChanges();
        }

        if (unDoableChange != null) {
            try {
                unDoableChange.finish();

                // The edit is passed to listeners only if it can be undone; otherwise die discards
                // it.
                if (unDoableChange.canUndo()) {
                    fireUndoableHappened(unDoableChange);
                } else {
                    unDoableChange.die();
                }
            } catch (StateException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /**
     * Returns null for any domain object that is not an ILcdEditableMS2525bCoded, including when
     * the context holds no object at all.
     */
    protected ILcdEditableMS2525bCoded getCodedObject(DomainObjectContext aDomainObjectContext) {
        if (aDomainObjectContext.getDomainObject() instanceof ILcdEditableMS2525bCoded) {
            return (ILcdEditableMS2525bCoded) aDomainObjectContext.getDomainObject();
        } else {
            return null;
        }
    }
}
