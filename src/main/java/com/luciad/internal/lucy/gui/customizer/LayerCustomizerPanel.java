package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.gui.customizer.ALcyLayerCustomizerPanel;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Layer customizer panel which is optimized for customizing one layer.
 * Extensions of this abstract class will be able to:
 * <ul>
 * <li> Trigger an update of the layer's view.</li>
 * <li> Implement "Undoable" operations.</li>
 * </ul>
 * <p/>
 * Subclasses implement {@link #createUndoable(TLcyLayerContext)} and {@link #applyLayerChanges()}.
 * </p>
 */
public abstract class LayerCustomizerPanel extends ALcyLayerCustomizerPanel {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LayerCustomizerPanel.class.getName());

  /**
   * Instantiates a panel to customize layers.
   * <p>
   * Subclasses will have to implement {@link #createUndoable(TLcyLayerContext aObjectToEdit)} and {@link #applyLayerChanges()},
   * where the layers are really modified.
   *
   * @param aLayerInfoFilter
   *         A filter that indicates what types of layers this customizer panel can visualize
   */
  protected LayerCustomizerPanel(ILcdFilter aLayerInfoFilter) {
    this(aLayerInfoFilter, TLcyLang.getString("Layer customizer"));
  }

  /**
   * Instantiates a panel to customize layers.
   * <p>
   * Subclasses will have to implement {@link #createUndoable(TLcyLayerContext aObjectToEdit)} and {@link #applyLayerChanges()},
   * where the layers are really modified.
   *
   * @param aLayerInfoFilter
   *         A filter that indicates what types of layers this customizer panel can visualize
   * @param aName
   *         This customizer panel's name
   */
  protected LayerCustomizerPanel(ILcdFilter aLayerInfoFilter, String aName) {
    super(aLayerInfoFilter, aName);
  }

  /**
   * Applies the changes to the layer. When changes are pending, {@link #createUndoable(TLcyLayerContext)}
   * is called first, then {@link #applyLayerChanges()} applies the changes, after which the undoable
   * is ended and fired.
   *
   * @return always {@code true}
   */
  @Override
  protected boolean applyChangesImpl() {
    // The undoable is created only when changes are pending, and before applyLayerChanges, so it
    // can record the state before the change. applyLayerChanges runs even when nothing is pending
    // or the undoable could not be created.
    if (getLayerContext() != null) {
      TLcyLayerContext aObjectToEdit = getLayerContext();

      LayerPropertiesUndoable undoable = null;
      if (isChangesPending()) {
        try {
          // Create the undoable before the changes are applied.
          undoable = createUndoable(aObjectToEdit);

        }
        catch (UndoStateException e) {
          // continue without an undoable
          undoable = null;
        }
      }

      // Apply the pending changes
      applyLayerChanges(); // actual call to the method that must be implemented
      // The view is invalidated after applying so the layer is repainted. This is skipped when
      // there is no view.
      if (getLayerContext().getView() != null) {
        getLayerContext().getView().invalidate(true, this, "ILcdGXYLayer updated.");
      }

      // Complete the generated undoable
      if (undoable != null) {
        // The undoable is fired only if it can be undone after end(). Otherwise, or when end() or
        // firing throws UndoStateException, it is discarded with die().
        try {
          // end the undoable
          undoable.end();
          //only fire the undoable if it can be undone
          if (undoable.canUndo()) {
            fireUndoableHappened(undoable);
          }
          else {
            undoable.die();
          }
        }
        catch (UndoStateException e) {
          sLogger.error(e.getMessage(), e);
          undoable.die();
        }
      }
    }
    // Returns true even when there is no layer context.
    return true;
  }

  /**
   * This method creates the {@link LayerPropertiesUndoable} for the changes that are about to be applied.
   * <p>
   * Note that the created undoable should not be "ended" yet, since the changes will be applied after the
   * undoable creation.
   *
   * @param aObjectToEdit The object that is being edited, i.e. the layer.
   *
   * @return a correctly prepared undoable.
   * @throws UndoStateException in case creating the undoable gave problems
   */
  protected abstract LayerPropertiesUndoable createUndoable(TLcyLayerContext aObjectToEdit) throws UndoStateException;

  /**
   * This method applies all pending changes to the layer.
   */
  protected abstract void applyLayerChanges();

}
