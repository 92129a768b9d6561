/*
 * Records the paint style of a layer's painter provider before and after an edit, so that the edit
 * can be undone and redone. The constructor snapshots the current properties into beforeState. The
 * caller then makes its changes and calls end, which snapshots afterState. Undo and redo write the
 * matching snapshot back into the provider and repaint the view. Only providers that are also
 * ILcdGXYEditor instances are captured or restored. For any other provider both maps stay empty,
 * so canUndo and canRedo report false.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.samples.common.exception.CommandException;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * This undoable provides undo capability for the style of a paintable.
 */
public class PainterProviderUndoable extends Command {

  public static final MessageFormat EDIT_FORMAT = new MessageFormat(Language.getString("Edit {0}"));

  private final GxyLayerCodec resources = new GxyLayerCodec("TLcyPainterProviderInfoUndoable.");
  private LayerContext layer;
  private Map<Object, Object> beforeState = new HashMap<>();
  private Map<Object, Object> afterState = new HashMap<>();
  /**
   * Fixed at construction; the one-argument constructor sets it to false.
   */
  private boolean storeDiff = false;

  public PainterProviderUndoable(LayerContext layer) throws CommandException {
    this(layer, false);
  }

  public PainterProviderUndoable(LayerContext layer, boolean diff) throws CommandException {
    super(EDIT_FORMAT.format(new Object[]{"paint style"}));
    this.layer = layer;
    this.storeDiff = diff;
    // The before snapshot is taken here, so the command must be created before the style is
    // modified.
    captureState(beforeState, this.layer);
  }

  public void end() throws CommandException {
    // Until this runs afterState is empty, and redo would hand an empty property set to the codec.
    captureState(afterState, this.layer);
    if (storeDiff) {
      CommandFactory.removeCommonEntries(beforeState, afterState);
    }
  }

  protected void undoImpl() throws UndoException {
    restoreState(beforeState, layer);
  }

  protected void redoImpl() throws UndoException {
    restoreState(afterState, layer);
  }

  protected void dieImpl() {
    // Drops the layer and both snapshots; from then on canUndo and canRedo report false.
    layer = null;
    beforeState.clear();
    afterState.clear();
  }

  protected boolean canUndoImpl() {
    return !beforeState.isEmpty() || !afterState.isEmpty();
  }

  protected boolean canRedoImpl() {
    return !beforeState.isEmpty() || !afterState.isEmpty();
  }

  public GxyLayerCodec getResources() {
    return resources;
  }

  protected ILcdGXYEditor asPainterProvider(ILcdGXYPainterProvider layerbody) {
    // A null result makes captureState and restoreState do nothing for providers that are not
    // editors.
    return layerbody instanceof ILcdGXYEditor ? (ILcdGXYEditor)layerbody : null;
  }

  @SuppressWarnings("unchecked")
  protected void captureState(Map map, LayerContext layerContext) {
    ILcdGXYEditor gxyEditor = asPainterProvider(layerContext.getPainterProvider());
    if (gxyEditor != null) {
      TLcyStringProperties properties = new TLcyStringProperties();
      // The editor's settings are written under an empty key prefix into a fresh property set,
      // then copied into the snapshot map.
      resources.writeLegacyPainterProperties(gxyEditor, "", properties);
      map.putAll(ConfigUtil.asProperties(properties));
    }
  }

  protected void restoreState(Map map, LayerContext layerContext) {
    ILcdGXYEditor editor = asPainterProvider(layerContext.getPainterProvider());
    if (editor != null) {
      TLcyStringProperties properties = new TLcyStringProperties();
      properties.putAll(map);
      resources.readLegacyPainterProperties(properties, "", layerContext.getModel(), editor);
      if (layerContext.getView() != null) {
        // The view is invalidated so the restored style is repainted; this is skipped when the
        // context has no view.
        layerContext.getView().invalidate(true, this, "ILcdGXYPainterProvider updated.");
      }
    }
  }
}
