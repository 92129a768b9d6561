/*
 * Undoable command for a label style edit. The constructor snapshots the labeler's painter style
 * as properties, and end() takes a second snapshot. Undo writes the before snapshot back into the
 * painter and redo writes the after snapshot, each then invalidating the view. Snapshots are only
 * taken when the labeler is an ILcdGXYPainter; otherwise both maps stay empty and the command
 * reports that it cannot undo or redo. The after snapshot exists only once end() has run.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.undo.Command;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.internal.lucy.util.properties.PropertiesUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class LabelStyleUndoable extends Command {

  public static final MessageFormat editFormat = new MessageFormat(Language.getString("Edit {0}"));

  private final GxyLayerCodec propertyMapper = new GxyLayerCodec(
      "TLcyLabelPainterProviderInfoUndoable.");

  private LabelLayerContext labelPainterInfo;
  private Map<Object, Object> beforeState = new HashMap<Object, Object>();
  private Map<Object, Object> afterState = new HashMap<Object, Object>();
  private boolean mergeOnEnd = false;

  public LabelStyleUndoable(LabelLayerContext layer) throws com.luciad.internal.samples.common.command.CommandException {
    this(layer, false);
  }

  public LabelStyleUndoable(LabelLayerContext layer, boolean combineWithLastTLcyUndoManager) throws com.luciad.internal.samples.common.command.CommandException {
    super(editFormat.format(new Object[]{"label style"}));
    this.labelPainterInfo = layer;
    this.mergeOnEnd = combineWithLastTLcyUndoManager;
    captureStyle(beforeState, labelPainterInfo);
  }

  public void end() throws com.luciad.internal.samples.common.command.CommandException {
    captureStyle(afterState, labelPainterInfo);
    // The two snapshots are passed to CommandFactory.removeCommonEntries only when merging;
    // without merging, both full snapshots are kept.
    if (mergeOnEnd) {
      CommandFactory.removeCommonEntries(beforeState, afterState);
    }
  }

  protected void undoImpl() throws com.luciad.gui.UndoException {
    applyStyle(beforeState, labelPainterInfo);
  }

  protected void redoImpl() throws com.luciad.gui.UndoException {
    applyStyle(afterState, labelPainterInfo);
  }

  /**
   * Drops the context and both snapshots; afterwards both maps are empty, so canUndoImpl and
   * canRedoImpl return false.
   */
  protected void dieImpl() {
    labelPainterInfo = null;
    beforeState.clear();
    afterState.clear();
  }

  @Override
  protected boolean canUndoImpl() {
    return !beforeState.isEmpty() || !afterState.isEmpty();
  }

  @Override
  protected boolean canRedoImpl() {
    return !beforeState.isEmpty() || !afterState.isEmpty();
  }

  public GxyLayerCodec getPropertyMapper() {
    return propertyMapper;
  }

  protected ILcdGXYPainter toPainterWithStyle(GXYLabeler scp) {
    // Returns null for labelers that are not painters, which makes captureStyle and applyStyle do
    // nothing.
    return scp instanceof ILcdGXYPainter ? (ILcdGXYPainter) scp : null;
  }

  protected void captureStyle(Map map, LabelLayerContext info) {
    GXYLabeler scp = info.getLabelPainterProvider();
    ILcdGXYPainter stylePainter = toPainterWithStyle(scp);
    if (stylePainter != null) {
      TLcyStringProperties map2 = new TLcyStringProperties();
      // applyStyle reads with the same prefix argument as this write, so the two calls must change
      // together.
      propertyMapper.writeLegacyPainterStyle(stylePainter, "", map2);
      map.putAll(PropertiesUtil.asProperties(map2));
    }
  }

  protected void applyStyle(Map map, LabelLayerContext info) {
    GXYLabeler scp = info.getLabelPainterProvider();
    ILcdGXYPainter stylePainter = toPainterWithStyle(scp);
    if (stylePainter != null) {
      TLcyStringProperties properties = new TLcyStringProperties();
      properties.putAll(map);
      propertyMapper.readLegacyPainterStyle(properties, "", stylePainter, null);
      // Repaints the view so the restored style shows; this is reached only when a painter was
      // found.
      info.getView().invalidate(true, this, "ILcdGXYLabelPainterProvider updated.");
    }
  }
}
