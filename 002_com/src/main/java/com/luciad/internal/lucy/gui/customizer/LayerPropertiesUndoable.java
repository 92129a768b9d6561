/*
 * Records a GXY layer's properties before and after an edit so the edit can be undone and redone.
 * The constructor snapshots the current state into beforeState unless doInit is false, in which
 * case init() must be called before the edit starts. end() must be called after the edit to fill
 * afterState. Undo and redo write the matching snapshot back into the layer and repaint the view.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.samples.common.error.SampleException;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class LayerPropertiesUndoable extends Command {
  public static final MessageFormat TITLE_FORMAT = new MessageFormat(Language.getString("Edit {0}"));
  /**
   * Writes and reads the layer's settings. Both capture and restore use it with an empty key
   * prefix, so the snapshot keys match between the two directions.
   */
  private final GxyLayerCodec undoKeyPrefix = new GxyLayerCodec( "TLcyLayerPropertiesUndoable." );

  private LayerContext layer;

  private Map<Object, Object> beforeState = new HashMap<>();
  private Map<Object, Object> afterState = new HashMap<>();
  /**
   * When true, end() hands both snapshots to CommandFactory.removeCommonEntries once the after
   * state is captured.
   */
  private boolean mergeStates = false;

  public LayerPropertiesUndoable( LayerContext aLayer ) throws SampleException {
    this( aLayer, false );
  }

  public LayerPropertiesUndoable( LayerContext aLayer, boolean merge ) throws SampleException {
    this( aLayer, merge, true );
  }

  public LayerPropertiesUndoable( LayerContext aLayer, boolean merge, boolean doInit ) {
    super( TITLE_FORMAT.format( new Object[]{"layer properties"} ) );
    layer = aLayer;
    mergeStates = merge;
    if ( doInit ) {
      init();
    }
  }

  protected void init() {
    captureState( beforeState, layer );
  }

  public void end() throws SampleException {
    captureState( afterState, layer );
    if ( mergeStates ) {
      CommandFactory.removeCommonEntries( beforeState, afterState );
    }
  }

  protected void undoImpl() throws UndoException {
    restoreState( beforeState, layer );
  }

  protected void redoImpl() throws UndoException {
    restoreState( afterState, layer );
  }

  protected void dieImpl() {
    layer = null;
    beforeState.clear();
    afterState.clear();
  }

  @Override
  protected boolean canUndoImpl() {
    // Layers that are not ILcdGXYLayer leave both snapshots empty, so such a command reports that
    // it can be neither undone nor redone.
    return !beforeState.isEmpty() || !afterState.isEmpty();
  }

  @Override
  protected boolean canRedoImpl() {
    return !beforeState.isEmpty() || !afterState.isEmpty();
  }

  public GxyLayerCodec getKeyPrefix() {
    return undoKeyPrefix;
  }

  protected ILcdGXYLayer toGxyLayer( ILcdLayer layer ) {
    return layer instanceof ILcdGXYLayer ? (ILcdGXYLayer) layer : null;
  }

  /**
   * Adds to the given map rather than replacing it. A second capture into the same map overwrites
   * matching keys and keeps the rest.
   */
  protected void captureState( Map state, LayerContext aLayerContext ) {
    ILcdGXYLayer targetLayer = toGxyLayer( aLayerContext.getLayer() );
    if ( targetLayer != null ) {
      TLcyStringProperties properties = new TLcyStringProperties();
      undoKeyPrefix.writeLegacyLayerProperties( targetLayer, "", properties );
      state.putAll( ConfigUtil.asProperties( properties ) );
    }
  }

  protected void restoreState( Map state, LayerContext aLayerContext ) throws UndoException {
    ILcdGXYLayer targetLayer = toGxyLayer( aLayerContext.getLayer() );
    if ( targetLayer != null ) {
      TLcyStringProperties tempProperties = new TLcyStringProperties();
      tempProperties.putAll( state );
      undoKeyPrefix.readLegacyLayerProperties( tempProperties, "", targetLayer );
      // The layer is changed in place by readLegacyLayerProperties, so the view is invalidated to
      // show the restored state.
      aLayerContext.getView().invalidate( true, this, "ILcdGXYLayer updated." );
    }
  }
}
