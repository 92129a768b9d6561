/*
 * Records an undoable edit of a label painter's style. It encodes the painter to string properties
 * when constructed and again when end is called, then decodes the matching snapshot back into the
 * same painter on undo or redo. Callers must call end after applying their changes; until then the
 * redo snapshot stays empty. Only providers that are themselves ILcdGXYLabelPainter instances are
 * captured; for any other provider both maps stay empty and undo and redo report unavailable.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class LabelPainterProviderUndoable extends ALinUndoable {

  public static final MessageFormat editFormat = new MessageFormat(TLcyLang.getString("Edit {0}"));

  /**
   * Shared by captureState and restoreState so both snapshots are written and read with the same
   * key prefix.
   */
  private final GXYLayerStyleCodec labelKeys = new GXYLayerStyleCodec("TLcyLabelPainterProviderInfoUndoable.");
  private LabelPainterProviderContext editedInfo;
  private Map<Object, Object> originalState = new HashMap<Object, Object>();
  private Map<Object, Object> modifiedState = new HashMap<Object, Object>();
  /**
   * When true, end passes both snapshots to UndoUtil.removeRedundantEntries right after capturing
   * the modified state.
   */
  private boolean removeRedundantState = false;

  public LabelPainterProviderUndoable(LabelPainterProviderContext aEditedLabelPainterProviderInfo) throws UndoStateException {
    this(aEditedLabelPainterProviderInfo, false);
  }

  public LabelPainterProviderUndoable(LabelPainterProviderContext aEditedLabelPainterProviderInfo, boolean aRemoveRedundantState) throws UndoStateException {
    super(editFormat.format(new Object[] {"label style"}));
    editedInfo = aEditedLabelPainterProviderInfo;
    removeRedundantState = aRemoveRedundantState;
    captureState(originalState, editedInfo);
  }

  public void end() throws UndoStateException {
    captureState(modifiedState, editedInfo);
    if (removeRedundantState) {
      UndoUtil.removeRedundantEntries(originalState, modifiedState);
    }
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    restoreState(originalState, editedInfo);
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    restoreState(modifiedState, editedInfo);
  }

  protected void dieImpl() {
    editedInfo = null;
    originalState.clear();
    modifiedState.clear();
  }

  @Override
  protected boolean canUndoImpl() {
    // True while either snapshot holds entries; dieImpl clears both, so after it this returns
    // false.
    return !originalState.isEmpty() || !modifiedState.isEmpty();
  }

  @Override
  protected boolean canRedoImpl() {
    return !originalState.isEmpty() || !modifiedState.isEmpty();
  }

  public GXYLayerStyleCodec getLabelKeys() {
    return labelKeys;
  }

  protected ILcdGXYLabelPainter toLabelPainter(ILcdGXYLabelPainterProvider aGXYLabelPainterProvider) {
    // A provider that is not itself a label painter maps to null, which makes captureState and
    // restoreState do nothing.
    return aGXYLabelPainterProvider instanceof ILcdGXYLabelPainter ? (ILcdGXYLabelPainter) aGXYLabelPainterProvider : null;
  }

  protected void captureState(Map aMap, LabelPainterProviderContext aLabelPainterProviderInfo) {
    ILcdGXYLabelPainter painter = toLabelPainter(aLabelPainterProviderInfo.getLabelPainterProvider());
    if (painter != null) {
      TLcyStringProperties properties = new TLcyStringProperties();
      labelKeys.encodeLegacyLabelPainter(painter, "", properties);
      aMap.putAll(LcyPropertyUtils.asProperties(properties));
    }
  }

  protected void restoreState(Map aMap, LabelPainterProviderContext aLabelPainterProviderInfo) {
    ILcdGXYLabelPainter painter = toLabelPainter(aLabelPainterProviderInfo.getLabelPainterProvider());
    if (painter != null) {
      TLcyStringProperties properties = new TLcyStringProperties();
      // The snapshot is copied into fresh properties and decoded onto the same painter object,
      // with the same empty key prefix that captureState used.
      properties.putAll(aMap);
      labelKeys.decodeLegacyLabelPainter(properties, "", painter, null);
      // The view is invalidated only after decoding, so the repaint shows the restored style.
      aLabelPainterProviderInfo.getView().invalidate(true, this, "ILcdGXYLabelPainterProvider updated.");
    }
  }

}
