/*
 * Records undo and redo of edits to a painter provider's properties. The constructor snapshots the
 * painter's properties into undoState, and end() snapshots them again into redoState after the
 * edit. Snapshots are encoded through GXYLayerStyleCodec into a string-property map. Undo and redo
 * decode the matching map back into the same painter and repaint the view. All of this works only
 * when the provider is itself an ILcdGXYPainter; otherwise both snapshots stay empty and undo and
 * redo are reported as unavailable.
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
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Undoable that implements undo/redo for editing the properties of a painterprovider.
 */
public class PainterProviderInfoUndoable extends ALinUndoable {

  /**
   * Shared by all instances. The constructor formats it with "paint style" to build the undoable's
   * name.
   */
  public static final MessageFormat EDIT_FORMAT = new MessageFormat( TLcyLang.getString( "Edit {0}" ) );

  private final GXYLayerStyleCodec propertyCodec = new GXYLayerStyleCodec( "TLcyPainterProviderInfoUndoable." );
  private PainterProviderInfo editedInfo;

  private Map<Object, Object> undoState = new HashMap<Object, Object>();
  private Map<Object, Object> redoState = new HashMap<Object, Object>();

  /**
   * When set, end() prunes the two snapshots against each other through UndoUtil.
   */
  private boolean removeRedundantState = false;

  /**
   * Creates a painterProviderInfoUndoable.
   *
   * @param aEditedPainterProviderInfo The PainterProviderInfo to support undo/redo for
   * @throws com.luciad.internal.samples.common.undo.UndoStateException
   */
  public PainterProviderInfoUndoable( PainterProviderInfo aEditedPainterProviderInfo ) throws UndoStateException {
    this( aEditedPainterProviderInfo, false );
  }

  /**
   * Creates a painterProviderInfoUndoable that optionally removes redundant state.
   *
   * @param aEditedPainterProviderInfo The PainterProviderInfo to support undo/redo for
   * @param aRemoveRedundantState      Whether or not redundant state should be removed when the edit ends.
   * @throws com.luciad.internal.samples.common.undo.UndoStateException
   */
  public PainterProviderInfoUndoable( PainterProviderInfo aEditedPainterProviderInfo, boolean aRemoveRedundantState ) throws UndoStateException {
    super( EDIT_FORMAT.format( new Object[]{"paint style"} ) );
    editedInfo = aEditedPainterProviderInfo;
    removeRedundantState = aRemoveRedundantState;
    // The undo snapshot is taken here, so the undoable must be created before the painter is
    // changed.
    captureState( undoState, editedInfo );
  }

  public void end() throws UndoStateException {
    // Must be called after the edit has been made. Until then redoState is empty and redo has
    // nothing to decode.
    captureState( redoState, editedInfo );
    if ( removeRedundantState ) {
      UndoUtil.removeRedundantEntries( undoState, redoState );
    }
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    restoreState( undoState, editedInfo );
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    restoreState( redoState, editedInfo );
  }

  protected void dieImpl() {
    // Drops the painter info and both snapshots, after which canUndoImpl and canRedoImpl return
    // false.
    editedInfo = null;
    undoState.clear();
    redoState.clear();
  }

  protected boolean canUndoImpl() {
    // True as soon as either snapshot holds an entry. Undo and redo share this test.
    return !undoState.isEmpty() || !redoState.isEmpty();
  }

  protected boolean canRedoImpl() {
    return !undoState.isEmpty() || !redoState.isEmpty();
  }

  public GXYLayerStyleCodec getPropertyCodec() {
    return propertyCodec;
  }

  protected ILcdGXYPainter asPainter( ILcdGXYPainterProvider aGXYPainterProvider ) {
    // Only a provider that is itself a painter is handled. For any other provider, capture and
    // restore do nothing.
    return aGXYPainterProvider instanceof ILcdGXYPainter ? (ILcdGXYPainter) aGXYPainterProvider : null;
  }

  protected void captureState( Map aMap, PainterProviderInfo aPainterProviderInfo ) {
    ILcdGXYPainter painter = asPainter( aPainterProviderInfo.getPainterProvider() );
    if ( painter != null ) {
      TLcyStringProperties properties = new TLcyStringProperties();
      propertyCodec.encodeLegacyPainter( painter, "", properties );
      // Entries are merged into the given map, so capturing twice into the same map overwrites
      // keys that already exist.
      aMap.putAll( LcyPropertyUtils.asProperties( properties ) );
    }
  }

  protected void restoreState( Map aMap, PainterProviderInfo aPainterProviderInfo ) {
    ILcdGXYPainter painter = asPainter( aPainterProviderInfo.getPainterProvider() );
    if ( painter != null ) {
      TLcyStringProperties properties = new TLcyStringProperties();
      // The map is copied into fresh properties, so decoding leaves the stored snapshot intact for
      // later undo or redo calls.
      properties.putAll( aMap );
      propertyCodec.decodeLegacyPainter( properties, "", aPainterProviderInfo.getModel(), painter );
      // The view may be null, in which case the painter is updated without a repaint.
      if ( aPainterProviderInfo.getView() != null ) {
        aPainterProviderInfo.getView().invalidate( true, this, "ILcdGXYPainterProvider updated." );
      }
    }
  }
}
