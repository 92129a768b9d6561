package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.gui.propertyeditor.LayerCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Customizer for the properties of a layer, with undo support.
 */
public abstract class LayerCustomizer extends LayerCustomizerPanel {

  /**
   * One logger is shared by all instances; it only records failures to finish an undoable.
   */
  private static Logger sLogger = LoggerFactory.getLogger(LayerCustomizer.class.getName());

  /**
   * Creates a new layer customizer for the given selection.
   *
   * @param aLayerFilter the filter that defines which selections will be accepted
   */
  protected LayerCustomizer(ILcdFilter aLayerFilter) {
    // Falls back to a localized default title.
    this(aLayerFilter, Language.getString(
        "Layer customizer"));
  }

  /**
   * Creates a new layer customizer for the given selection.
   *
   * @param aLayerFilter the filter that defines which selections will be accepted
   * @param aTitle the title of the customizer
   */
  protected LayerCustomizer(ILcdFilter aLayerFilter, String aTitle) {
    super(aLayerFilter, aTitle);
  }

  @Override
  protected boolean applyChangesImpl() {

    // With nothing customized, nothing is applied and no undoable is made, but the method still
    // reports success.
    if (getTypedObject() != null) {

      LayerPropertiesUndoable lUndoable = null;
      LayerContext lTarget = getTypedObject();

      // The undoable is only created when changes are pending, and always before
      // notifyChangesApplied, so it exists before the subclass applies its changes. If it cannot
      // be created, the change is still applied without undo support.
      if (isChangesPending()) {
        try {
          lUndoable = createChange(lTarget);
        } catch (UndoStateException e) {
          // Try without undoable
          lUndoable = null;
        }
      }

      // Notify the changes.
      notifyChangesApplied();

      // Invalidate the view.
      if (getTypedObject().getView() != null) {
        getTypedObject().getView().invalidate(true, this, "ILcdGXYLayer updated.");
      }

      // The undoable is ended only after the changes and the repaint. One that cannot undo is
      // discarded with die() rather than reported.
      if (lUndoable != null) {
        try {
          lUndoable.end();
          if (lUndoable.canUndo()) {
            fireUndoableHappened(lUndoable);
          } else {
            lUndoable.die();
          }
        } catch (UndoStateException e) {
          // If end() fails, the error is logged and the undoable is discarded, but the applied
          // changes stay in place.
          sLogger.error(e.getMessage(), e);
          lUndoable.die();
        }
      }
    }

    // Always true, even when the undoable failed.
    return true;
  }

  /**
   * Creates an undoable that allows the changes to the layer being customized to be undone.
   */
  protected abstract LayerPropertiesUndoable createChange(LayerContext aLayerContext) throws UndoStateException;

  /**
   * Called when the changes of this customizer are applied.
   */
  protected abstract void notifyChangesApplied();
}
