/*
 * Editor painter for a point list that draws circles at chosen vertices through one shared circle
 * editor and circle. With mode bit 0x40 set it marks the vertices on either side of the touched
 * vertex; otherwise, with 0x80 clear and 0x100 set, it marks the last vertex. Each mark moves the
 * shared circle and repaints it, and the style setters are forwarded so the circles use this
 * painter's styles.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Circle2D;
import com.luciad.shape.shape2D.MutableCircle2D;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.editor.CircleEditor;
import com.luciad.view.gxy.editor.ShapeEditor;

import java.awt.Graphics;

/**
 * Painter which will paint the neighbour vertices of a touched vertex.
 */
public class NeighbourVertexPainter extends ShapeEditor {

  /**
   * Bound to neighbourShape in the constructor and again in clone, so it always paints this
   * instance's own circle.
   */
  private CircleEditor shapePainter = new CircleEditor();
  private MutableCircle2D neighbourShape = new Circle2D();

  public NeighbourVertexPainter() {
    super( 4 );
    shapePainter.setObject( neighbourShape );
    shapePainter.setEditingLabel( false );
    shapePainter.setDrawCenter( false );
    shapePainter.setDrawCenterWhenSelected( false );
    shapePainter.setMode( 0 );
  }

  @Override
  public Object clone() {
    try {
      NeighbourVertexPainter clone = (NeighbourVertexPainter) super.clone();
      // Copying the editor and circle and then rebinding them keeps the clone from moving or
      // painting the original's circle.
      clone.shapePainter = (CircleEditor) shapePainter.clone();
      clone.neighbourShape = (MutableCircle2D) neighbourShape.clone();
      clone.shapePainter.setObject( clone.neighbourShape );
      return clone;
    } catch ( Throwable thrown ) {
      throw sneakyThrow( thrown );
    }
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext ) {
    // The object must be an ILcdPointList; any other type throws ClassCastException here.
    ILcdPointList s = (ILcdPointList) getObject();
    if ( ( aMode & 0x40 ) != 0 ) {
      //only paint the neighbour vertices of a touched vertex
      int touchedPoint = getTouchedPointIndex( aLabelContext );
      if ( touchedPoint != -1 ) {
        // Out-of-range neighbours are skipped: touching index 0 of three points marks only index
        // 1, and touching index 2 also marks only index 1.
        int prevPoint = touchedPoint - 1;
        if ( prevPoint >= 0 ) {
          paintNeighbour( aGraphics, aMode, aLabelContext, s.getPoint( prevPoint ) );
        }
        int nextPoint = touchedPoint + 1;
        if ( nextPoint < s.getPointCount() ) {
          paintNeighbour( aGraphics, aMode, aLabelContext, s.getPoint( nextPoint ) );
        }
      }
    } else {
      if ( ( aMode & 0x80 ) == 0 ) {
        //otherwise only paint the end point
        if ( ( aMode & 0x100 ) != 0 ) {
          // Needs a non-empty list, since an empty one would ask for point -1.
          paintNeighbour( aGraphics, aMode, aLabelContext, s.getPoint( s.getPointCount() - 1 ) );
        }
      }
    }
  }

  @Override
  public void setLineStyle( Style aStyle ) {
    super.setLineStyle( aStyle );
    shapePainter.setLineStyle( aStyle );
  }

  @Override
  public void setFillStyle( Style aStyle ) {
    super.setFillStyle( aStyle );
    shapePainter.setFillStyle( aStyle );
  }

  private void paintNeighbour( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, ILcdPoint p2 ) {
    // One circle serves every neighbour, so each paint finishes before the next move. The mode
    // passed on clears 0x40 and 0x80 and sets 0x100; & binds tighter than |, so 0x41 becomes
    // 0x101.
    neighbourShape.move2D( p2 );
    //adjust the mode bits before delegating to the circle painter
    shapePainter.paint( aGraphics, aMode & ( ~0x40 ) & ( ~0x80 ) | 0x100, aLabelContext );
  }

  // rethrows any throwable unchanged without declaring it
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable aThrown ) throws T {
    // The cast to T is erased, so any throwable, checked or not, is rethrown as is; the
    // RuntimeException return type lets callers write throw.
    throw (T) aThrown;
  }

}
