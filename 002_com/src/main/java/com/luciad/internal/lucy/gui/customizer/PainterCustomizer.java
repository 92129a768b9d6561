package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.gui.ActionBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Customizer for the GXY painter provider of a layer, with undo support.
 */
public abstract class PainterCustomizer extends ActionBar {

  /**
   * Shared by all instances; only logs failures to finish an undoable.
   */
  private static Logger sLogger = LoggerFactory.getLogger(PainterCustomizer.class.getName());

  /**
   * Creates a new customizer for the given selection.
   *
   * @param aLayerFilter the filter that defines which selections will be accepted
   */
  protected PainterCustomizer(ILcdFilter aLayerFilter) {
    // Falls back to a localized default title.
    this(Language.getString("Painter customizer"), aLayerFilter);
  }

  /**
   * Creates a new customizer for the given selection and title.
   *
   * @param aLayerFilter the filter that defines which selections will be accepted
   */
  protected PainterCustomizer(String aTitle, ILcdFilter aLayerFilter) {
    super(aLayerFilter, aTitle);
  }

  /**
   * Returns the view of this customizer.
   *
   * @return the view of this customizer.
   */
  protected ILcdView getView() {
    // Every accessor here returns null when no PainterProviderContext is customized.
    PainterProviderContext lSelectedObject = getCustomizedObject();
    return (lSelectedObject == null) ? null : lSelectedObject.getView();
  }

  /**
   * Returns the layer being customized.
   *
   * @return the layer being customized.
   */
  protected ILcdLayer getLayer() {
    PainterProviderContext lSelectedItem = getCustomizedObject();
    return (lSelectedItem == null) ? null : lSelectedItem.getLayer();
  }

  /**
   * Returns the model context provider of the model to be updated.
   *
   * @return the model context provider of the model to be updated.
   */
  protected ILcdModel getModel() {
    PainterProviderContext lSelectedItem = getCustomizedObject();
    return (lSelectedItem == null) ? null : lSelectedItem.getModel();
  }

  /**
   * Returns the GXY painter provider of the customized GXY layer.
   *
   * @return the GXY painter provider of the customized GXY layer.
   */
  protected ILcdGXYPainterProvider getGxyPainterProvider() {
    PainterProviderContext lSelectedItem = getCustomizedObject();
    return (lSelectedItem == null) ? null : lSelectedItem.getPainterProvider();
  }

  /**
   * Checks whether this customizer can edit the given object.
   *
   * @return whether this customizer can edit the given object
   */
  @Override
  public boolean canSetObject(Object aNewObject) {
    // Null is accepted to clear the customizer. Anything else must be a PainterProviderContext
    // that the superclass also accepts.
    return (aNewObject == null) || ((aNewObject instanceof PainterProviderContext) && super.canSetObject(aNewObject));
  }

  /**
   * Returns the customized object, if any.
   *
   * @return The customized object, if any.
   */
  protected final PainterProviderContext getCustomizedObject() {
    // This cast is safe only because canSetObject admits nothing but PainterProviderContext or
    // null.
    return (PainterProviderContext) getObject();
  }

  @Override
  protected abstract void updateCustomizerPanelFromObject();

  @Override
  protected boolean applyChangesImpl() {

    // With nothing customized, nothing is applied, but success is still reported.
    if (getCustomizedObject() != null) {

      PainterProviderUndoable lUndoable = null;
      PainterProviderContext lTarget = getCustomizedObject();

      // Prepare an undoable if necessary.
      if (isChangesPending()) {
        try {
          // If the undoable cannot be created, the change is applied without undo support.
          lUndoable = createChange(lTarget);
        } catch (UndoStateException e) {
          // Apply without undoable.
          lUndoable = null;
        }
      }

      // Notify the changes that they have been applied.
      notifyChangesApplied();

      // Fire an internal view change to force invalidation of the view.
      if (getView() != null) {
        getView().invalidate(true, this, "ILcdGXYPainterProvider updated.");
      }

      // Report the undoable.
      if (lUndoable != null) {
        try {
          // The undoable is ended after the changes and the repaint. If it cannot undo, it is
          // discarded with die() instead of reported.
          lUndoable.end();
          if (lUndoable.canUndo()) {
            fireUndoableHappened(lUndoable);
          } else {
            lUndoable.die();
          }
        } catch (UndoStateException e) {
          // If end() fails, the error is logged and the undoable is discarded, but the applied
          // changes are kept.
          sLogger.error(e.getMessage(), e);
          lUndoable.die();
        }
      }
    }

    // Always true, even when the undoable failed.
    return true;
  }

  /**
   * Creates an undoable for the changes to the painter provider.
   *
   * @param aTarget The target view-layer object pair.
   * @throws UndoStateException if the undoable cannot be created.
   */
  protected PainterProviderUndoable createChange(PainterProviderContext aTarget) throws UndoStateException {
    // Called before notifyChangesApplied, so the undoable is built while the painter provider is
    // still unchanged.
    return new PainterProviderUndoable(aTarget);
  }

  /**
   * Called when the changes of this customizer are applied.
   */
  protected abstract void notifyChangesApplied();
}
