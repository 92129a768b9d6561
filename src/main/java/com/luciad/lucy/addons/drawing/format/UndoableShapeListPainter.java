/*
 * Paints and edits a shape list while reporting its edits as undoable operations. During an edit,
 * each shape editor that is an undoable source is temporarily linked to one composite undoable.
 * The composite is fired to this painter's listeners only if it collected something. When
 * painting, the per-shape handles are suppressed and hot points are drawn at the four corners of
 * the list's bounds instead. The compositeUndoable field is non-null only for the duration of
 * editWithUndo, and editShape relies on it being set.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.addons.drawing.gxy.DrawingEditUtil;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.CursorUtil;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * Extension of {@link TLcdGXYShapeListPainter} that adds undo capabilities.
 */
class UndoableShapeListPainter extends TLcdGXYShapeListPainter implements ILcdUndoableSource {

  /**
   * Reused scratch bounds, overwritten on each handle paint, so one painter instance should not
   * paint from several threads at once.
   */
  private TLcdXYBounds bounds = new TLcdXYBounds();

  /**
   * Fires undoables with this painter as their source; every instance, clones included, starts
   * with its own listener list.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  /**
   * Non-null only inside editWithUndo; attachUndoListener and detachUndoListener dereference it.
   */
  private TLcdCompositeUndoable compositeUndoable;

  /**
   * Constructs a new <code>UndoableShapeListPainter</code>.
   */
  public UndoableShapeListPainter() {
  }

  /**
   * Constructs a new <code>UndoableShapeListPainter</code> from the given painter.
   * The painter and editor providers of <code>aPainterToClone</code> are cloned.
   *
   * @param aPainterToClone a painter holding the configuration this instance should use.
   */
  public UndoableShapeListPainter( UndoableShapeListPainter aPainterToClone ) {
    // use clones of the supplied providers
    if ( aPainterToClone.getShapeGXYPainterProvider() != null ) {
      // The providers are cloned, not shared, so the copy's painting and editing state stays
      // separate from the original's; a null provider is simply not set.
      this.setShapeGXYPainterProvider( (ILcdGXYPainterProvider) aPainterToClone.getShapeGXYPainterProvider().clone() );
    }
    if ( aPainterToClone.getShapeGXYEditorProvider() != null ) {
      this.setShapeGXYEditorProvider( (ILcdGXYEditorProvider) aPainterToClone.getShapeGXYEditorProvider().clone() );
    }

    // copy the edit touched only setting
    this.setEditTouchedOnly( aPainterToClone.isEditTouchedOnly() );

    // The painted object is shared, not copied, so both painters refer to the same shape list.
    this.setObject( aPainterToClone.getObject() );
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aILcdUndoableListener ) {
    undoSupport.addUndoableListener( aILcdUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aILcdUndoableListener ) {
    undoSupport.removeUndoableListener( aILcdUndoableListener );
  }

  @Override
  public Object clone() {
    // Clones through the copy constructor, so undo listeners are not carried over to the clone.
    return new UndoableShapeListPainter( this );
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // When bit 0x80 of the mode is set, nothing is painted at all.
    if ( ( aMode & 0x80 ) == 0 ) {
      paintHandles( aGraphics, aMode, aGXYContext );
    }
  }

  private void paintHandles( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // paint the shapes without their own handles, then mark the corners of the bounds instead
    boolean handles = ( aMode & 2 ) != 0;
    // The handle bit is cleared before super.paint and stays cleared for the bounds query below.
    aMode &= ~2;
    super.paint( aGraphics, aMode, aGXYContext );

    // Corner points are drawn only when handles were requested and bit 0x40 of the mode is clear.
    if ( handles && ( ( aMode & 0x40 ) == 0 ) ) {
      try {
        // Fills the reusable bounds; if the painter has no bounds, the exception skips all four
        // hot points and the shapes stay painted without handles.
        boundsSFCT( aGraphics, aMode, aGXYContext, bounds );
        ILcdGXYPen gxyPen = aGXYContext.getGXYPen();

        // Coordinates are truncated to ints. With bounds at (10.7, 20.2) and size 30 by 40, the
        // hot points land at (10,20), (40,20), (40,60) and (10,60).
        final int x = (int) bounds.getLocation().getX();
        final int y = (int) bounds.getLocation().getY();
        final int width = (int) bounds.getWidth();
        final int height = (int) bounds.getHeight();

        gxyPen.drawHotPoint( x, y, aGraphics );
        gxyPen.drawHotPoint( x + width, y, aGraphics );
        gxyPen.drawHotPoint( x + width, y + height, aGraphics );
        gxyPen.drawHotPoint( x, y + height, aGraphics );
      } catch ( TLcdNoBoundsException e ) {
        //ignore
      }
    }
  }

  @Override
  public boolean edit( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // Mirrors paint: bit 0x80 disables editing and reports no change.
    if ( ( aMode & 0x80 ) != 0 ) {
      return false;
    }

    boolean changed = editWithUndo( aGraphics, aMode, aGXYContext );
    // Runs after every edit, passing whether anything changed.
    DrawingEditUtil.updateWorldPoint( aMode, aGXYContext, changed );
    return changed;
  }

  private boolean editWithUndo( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    ILcdShapeList shapeList = (ILcdShapeList) getObject();
    String displayName = UndoUtil.editMessageFormat.format( new Object[]{shapeList} );
    // A fresh composite labelled with the formatted shape list must exist before super.edit,
    // because editShape attaches it to each editor.
    compositeUndoable = UndoUtil.createEmptyCompositeUndoable( displayName );
    boolean edit = super.edit( aGraphics, aRenderMode, aGXYContext );
    compositeUndoable.finish();
    // An edit that produced no undoable steps is discarded instead of being fired.
    if ( compositeUndoable.canUndo() ) {
      undoSupport.fireUndoableHappened( compositeUndoable );
    } else {
      compositeUndoable.die();
    }
    // Cleared so that no later call can attach editors to a finished composite.
    compositeUndoable = null;
    return edit;
  }

  @Override
  protected boolean editShape( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcdGXYEditor aGXYEditor, ILcdShapeList aShapeList, int aIndex ) {
    // Each editor is linked only for the duration of its own editShape call.
    attachUndoListener( aGXYEditor );
    try {
      return super.editShape( aGraphics, aRenderMode, aGXYContext, aGXYEditor, aShapeList, aIndex );
    } finally {
      // Detached in finally so that an editor that throws still stops reporting into this
      // composite.
      detachUndoListener( aGXYEditor );
    }
  }

  private void attachUndoListener( ILcdGXYEditor aEditor ) {
    if ( aEditor instanceof ILcdUndoableSource ) {
      ILcdUndoableSource source = (ILcdUndoableSource) aEditor;
      // Editors that are not undoable sources contribute nothing, so their changes cannot be
      // undone through this painter.
      source.addUndoableListener( compositeUndoable.asListener() );
    }
  }

  private void detachUndoListener( ILcdGXYEditor aEditor ) {
    if ( aEditor instanceof ILcdUndoableSource ) {
      ILcdUndoableSource source = (ILcdUndoableSource) aEditor;
      source.removeUndoableListener( compositeUndoable.asListener() );
    }
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // Shows the move cursor whenever the list is touched; returning null leaves the default
    // cursor.
    if ( isTouched( aGraphics, aMode, aGXYContext ) ) {
      return CursorUtil.getMoveCursor();
    }
    return null;  //use default cursor
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // Always declines, so this shape list is never offered as a snap target.
    return false;
  }
}
