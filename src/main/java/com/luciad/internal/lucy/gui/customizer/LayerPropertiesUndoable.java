package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Undoable used to restore layer's property state
 */
public class LayerPropertiesUndoable extends ALinUndoable {

  /**
   * Undoable-type template string.
   */
  public static final MessageFormat undoNameFormat = new MessageFormat(TLcyLang.getString("Edit {0}"));

  private final GXYLayerStyleCodec propertyConverter;
  /**
   * The GXYLayerContext for which the property state will be restored.
   */
  private TLcyLayerContext editedLayerContext;
  /**
   * Store initial state before the customizer panels modifies the objects.
   */
  private Map<Object, Object> initialState;
  /**
   * Store final state after the customizer panels modifies the objects.
   */
  private Map<Object, Object> finalState;
  private boolean removeRedundantState;

  /**
   * Constructs a <code>LayerPropertiesUndoable</code>
   *
   * @param aEditedLayerContext the edited layer.
   */
  public LayerPropertiesUndoable(TLcyLayerContext aEditedLayerContext) throws UndoStateException {
    this(aEditedLayerContext, false);
  }

  /**
   * Constructs a <code>LayerPropertiesUndoable</code>
   *
   * @param aEditedLayerContext the edited layer.
   * @param aRemoveRedundantState if true, redundant initial and final states are removed.
   */
  public LayerPropertiesUndoable(TLcyLayerContext aEditedLayerContext, boolean aRemoveRedundantState) throws UndoStateException {
    this(aEditedLayerContext, aRemoveRedundantState, true);
  }

  /**
   * Constructs a <code>LayerPropertiesUndoable</code>
   *
   * @param aEditedLayerContext the edited layer.
   * @param aRemoveRedundantState if true, redundant initial and final states are removed.
   * @param aInitUndoable initializes the undoable if true.
   */
  public LayerPropertiesUndoable(TLcyLayerContext aEditedLayerContext, boolean aRemoveRedundantState, boolean aInitUndoable) {
    // With the untranslated pattern this names the undoable "Edit layer properties".
    super(undoNameFormat.format(new Object[]{"layer properties"}));
    initialState = new HashMap<Object, Object>();
    finalState = new HashMap<Object, Object>();
    propertyConverter = new GXYLayerStyleCodec( "TLcyLayerPropertiesUndoable." );

    editedLayerContext = aEditedLayerContext;
    removeRedundantState = aRemoveRedundantState;
    // When false, init must be called before the layer is edited; otherwise the initial state
    // stays empty.
    if (aInitUndoable) {
      init();
    }
  }

  /**
   * Initializes the undo, by saving the initial state.
   * By default, this method is invoked from the constructor
   */
  protected void init() {
    saveState(initialState, editedLayerContext);
  }

  /**
   * Ends the undo, by saving the final state.
   */
  public void end() throws UndoStateException {
    saveState(finalState, editedLayerContext);
    // Pruning runs only after the final state is captured, since it compares both maps. If both
    // end up empty, canUndo and canRedo report false.
    if (removeRedundantState) {
      UndoUtil.removeRedundantEntries(initialState, finalState);
    }
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    restoreState(initialState, editedLayerContext);
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    restoreState(finalState, editedLayerContext);
  }

  /**
   * Drops the layer reference and both states; afterwards canUndo and canRedo report false.
   */
  protected void dieImpl() {
    editedLayerContext = null;
    initialState.clear();
    finalState.clear();
  }

  protected boolean canUndoImpl() {
    // True while either map holds entries, e.g. only the initial state when end was never called.
    return !initialState.isEmpty() || !finalState.isEmpty();
  }

  protected boolean canRedoImpl() {
    return !initialState.isEmpty() || !finalState.isEmpty();
  }

  public GXYLayerStyleCodec getPropertyConverter() {
    return propertyConverter;
  }

  /**
   * This method casts a given ILcdLayer to an <code>ILcdGXYLayer</code> if possible. Implementors
   * may override this method to return other layers that implement ILcdGXYLayer.
   *
   * @param aLayer A layer
   * @return An <code>ILcdGXYLayer</code> or <code>null</code>.
   */
  protected ILcdGXYLayer asGXYLayer(ILcdLayer aLayer) {
    return aLayer instanceof ILcdGXYLayer ? (ILcdGXYLayer) aLayer : null;
  }

  /**
   * Saves the state of the ILcdGXYLayer in the given TLcyLayerContext
   * @param  aMap the map to store the layer's state.
   * @param aLayerContext the Lucy layer context
   */
  @SuppressWarnings("unchecked")
  protected void saveState(Map aMap, TLcyLayerContext aLayerContext) {
    // Non-GXY layers are skipped, leaving the map unchanged.
    ILcdGXYLayer layer = asGXYLayer(aLayerContext.getLayer());
    if (layer != null) {
      TLcyStringProperties properties = new TLcyStringProperties();
      // Encoded with an empty key prefix. restoreState decodes with the same empty prefix, and the
      // two must match.
      propertyConverter.encodeLegacyLayer(layer, "", properties);
      // Entries are added to whatever the map already holds. The map is not cleared first, so a
      // repeated save overwrites matching keys and keeps the others.
      aMap.putAll(LcyPropertyUtils.asProperties(properties));
    }
  }

  /**
   * Restores the state of the ILcdGXYLayer in the given TLcyLayerContext
   * @param aMap the map that stores the layer's state.
   * @param aLayerContext the Lucy layer context
   * @throws TLcdCannotUndoRedoException if the state cannot be restored.
   */
  protected void restoreState(Map aMap, TLcyLayerContext aLayerContext) throws TLcdCannotUndoRedoException {
    ILcdGXYLayer layer = asGXYLayer(aLayerContext.getLayer());
    if (layer != null) {
      TLcyStringProperties properties = new TLcyStringProperties();
      properties.putAll( aMap );
      propertyConverter.decodeLegacyLayer(properties, "", layer);
      // Repaints so the restored style becomes visible. A context whose view is null makes this
      // call throw NullPointerException.
      aLayerContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
    }
  }

}
