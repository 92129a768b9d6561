package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Intended to be an abstract customizer for <code>ILcdGXYPainterProvider</code> objects.
 */
public abstract class PainterCustomizerPanel extends ALcyCustomizerPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PainterCustomizerPanel.class.getName());

  /**
   * Creates a new PainterCustomizerPanel object with a default name. If this panel is used inside
   * a <code>tablePanel</code>, the title of this customizer in the <code>tablePanel</code> will be "Painter customizer".
   *
   * @param aPainterProviderInfoFilter The filter to be used when selecting a
   *                                   <code>PainterProviderInfo</code>, will be presented to
   *                                   this customizer. <code>PainterProviderInfo</code>
   *                                   objects <code>aInfo</code> that return <code>true</code> when
   *                                   <code>aPainterProviderInfoFilter.accept(aInfo)</code> is called can be affected
   *                                   by this panel.
   */
  protected PainterCustomizerPanel(ILcdFilter aPainterProviderInfoFilter) {
    // Uses the localized "Painter customizer" string as the panel name.
    this(TLcyLang.getString("Painter customizer"),
         aPainterProviderInfoFilter);
  }

  /**
   * Creates a new PainterCustomizerPanel object using the specified name.
   *
   * @param aName                      The name of this panel.
   * @param aPainterProviderInfoFilter The filter to be used when selecting a
   *                                   <code>PainterProviderInfo</code>, will be presented to
   *                                   this customizer. <code>PainterProviderInfo</code>
   *                                   objects <code>aInfo</code> that return <code>true</code> when
   *                                   <code>aPainterProviderInfoFilter.accept(aInfo)</code> is called can be affected
   *                                   by this panel.
   */
  protected PainterCustomizerPanel(String aName, ILcdFilter aPainterProviderInfoFilter) {
    super(aPainterProviderInfoFilter, aName);
  }

  /**
   * Returns the <code>ILcdView</code>, associated with the <code>ILcdGXYPainterProvider</code> that is being customized.
   *
   * @return the <code>ILcdView</code>, associated with the <code>ILcdGXYPainterProvider</code> that is being customized.
   */
  protected ILcdView getView() {
    PainterProviderInfo info = getPainterProviderInfo();
    return info == null ? null : info.getView();
  }

  /**
   * Returns the <code>ILcdLayer</code> or <code>ILcdGXYLayer</code> that is being customized.
   *
   * @return the <code>ILcdLayer</code> or <code>ILcdGXYLayer</code> that is being customized.
   */
  protected ILcdLayer getLayer() {
    PainterProviderInfo info = getPainterProviderInfo();
    return info == null ? null : info.getLayer();
  }

  /**
   * Returns the <code>ILcdModel</code> that is being customized.
   *
   * @return the <code>ILcdModel</code> that is being customized.
   */
  protected ILcdModel getModel() {
    PainterProviderInfo info = getPainterProviderInfo();
    return info == null ? null : info.getModel();
  }

  /**
   * Returns the <code>ILcdGXYPainterProvider</code> that is being customized.
   *
   * @return the <code>ILcdGXYPainterProvider</code> that is being customized.
   */
  protected ILcdGXYPainterProvider getPainterProvider() {
    PainterProviderInfo info = getPainterProviderInfo();
    return info == null ? null : info.getPainterProvider();
  }

  /**
   * Subclasses can override this method to customize the <code>PainterProviderInfo</code>s, set to perform an action upon.
   * By default, this customizer can only be set to <code>PainterProviderInfo</code>
   * objects <code>aInfo</code> passing a call to <code>super.canSetObject(aInfo)</code>. This value can also
   * be <code>null</code>.
   * @return <code>true</code> if this customizer can perform an action on the provided info object; <code>false</code>
   *         otherwise.
   */
  @Override
  public boolean canSetObject(Object aObject) {
    // Null is always accepted so the panel can be cleared. Any other object must be a
    // PainterProviderInfo and also pass the superclass check.
    return aObject == null || (aObject instanceof PainterProviderInfo && super.canSetObject(aObject));
  }

  /**
   * Returns the object that is being customized as a <code>PainterProviderInfo</code> objects.
   *
   * @return the object that is being customized as a <code>PainterProviderInfo</code> objects.
   */
  protected final PainterProviderInfo getPainterProviderInfo() {
    // The cast holds for every object admitted by canSetObject. It yields null when no object is
    // set.
    return (PainterProviderInfo) getObject();
  }

  /**
   * This method can contain actions that are performed when the <code>PainterProviderInfo</code> object is being customized.
   */
  @Override
  protected abstract void updateCustomizerPanelFromObject();

  @Override
  protected boolean applyChangesImpl() {
    if (getPainterProviderInfo() != null) {
      PainterProviderInfo aObjectToEdit = getPainterProviderInfo();
      // create an undoable
      PainterProviderInfoUndoable undoable = null;
      // An undoable is only made when there are pending changes. It is created before
      // updatePainter so it can capture the painter's earlier state.
      if (isChangesPending()) {
        try {
          // If creating the undoable fails, the painter is still updated, just without an undo
          // entry.
          undoable = createUndoable(aObjectToEdit);
        } catch (UndoStateException ignore) {
        }
      }
      // apply changes
      updatePainter();

      // repaint the view
      if (getView() != null) {
        // The view is invalidated with a repaint request so the updated painter becomes visible.
        // It is skipped when no view is known.
        getView().invalidate(true,
                             this,
                             "ILcdGXYPainterProvider updated.");
      }

      // end the undoable
      if (undoable != null) {
        try {
          // Ending the undoable after updatePainter records the changed state.
          undoable.end();
          // Only an undoable that can actually undo is reported. One that cannot is discarded with
          // die.
          if (undoable.canUndo()) {
            fireUndoableHappened(undoable);
          } else {
            undoable.die();
          }
        } catch (UndoStateException e) {
          sLogger.error(e.getMessage(),
                        e);
          // An undoable that failed to end is discarded rather than reported.
          undoable.die();
        }
      }
    }
    // This always returns true, also when no info is set.
    return true;
  }

  /**
   * Subclasses can override this to supply their own undoable. Any UndoStateException it throws is
   * swallowed by applyChangesImpl.
   */
  protected PainterProviderInfoUndoable createUndoable(PainterProviderInfo aPainterProviderInfo) throws UndoStateException {
    return new PainterProviderInfoUndoable(aPainterProviderInfo);
  }

  /**
   * This method contains the actions to be performed when GUI changes are applied to the object being customized.
   */
  protected abstract void updatePainter();

}
