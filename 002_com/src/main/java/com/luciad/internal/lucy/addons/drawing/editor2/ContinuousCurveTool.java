/*
 * Lets a curve creation delegate splice newly drawn curves into an existing composite curve at a
 * stored position instead of creating a separate object. Callers first supply the position, target
 * composite and the object to report as changed through setPending. create and the first
 * appendCurve then preview the insertion on a clone of the target. commit splices the collected
 * curves into the real target under the model's write lock, fires the model change and clears the
 * pending state, and cancel clears it too.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.drawing.interaction.CurveConnectionHelper;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.F;
import com.luciad.view.gxy.b.B;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

/**
 * Creation delegate that inserts the created curves into an existing shape at a given position.
 */
class ContinuousCurveTool extends CurveCreationDelegate {

  /**
   * Position in targetShape's curve list where the first created curve goes; reset sets it to -1,
   * and commit inserts the following curves at consecutive positions after it.
   */
  private int insertIndex;
  private ILcdCompositeCurve targetShape;
  private Object pendingObject;

  public ContinuousCurveTool( CurveCreationMode aMode, ILcdGXYLayer aLayer, CurveConnectionHelper aConnector ) {
    super( aMode, aLayer, aConnector );
  }

  /**
   * Must run before create, appendCurve or commit, because appendCurveAt clones targetShape and
   * commit writes into it; after commit or cancel the fields are cleared and must be set again.
   */
  public void setPending( int aPos, ILcdCompositeCurve aToAppend, Object aPending ) {
    insertIndex = aPos;
    targetShape = aToAppend;
    pendingObject = aPending;
  }

  private void reset() {
    insertIndex = -1;
    targetShape = null;
    pendingObject = null;
  }

  @Override
  public Object create( int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    // The superclass builds the new object, and its first composite is then previewed at
    // insertIndex in a clone of the target.
    Object toAppend = super.create( aMode, aGraphics, aMe, aVC, aCC );
    appendCurveAt( toShape( toAppend ), aCC.getGXYLayer().getModel().getModelReference() );
    return toAppend;
  }

  @Override
  public void paint( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    // The mode is forwarded one higher than received; edit does the same, so painting and editing
    // see the same shifted mode.
    super.paint( aTarget, aMode + 1, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public Object edit( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return super.edit( aTarget, aMode + 1, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public void commit( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    // drop the last curve when its creation status is VDG.
    List<ILcdCurve> appended = toShape(aTarget).getCurves();
    // A last curve whose creation status is B.VDG is dropped before splicing; an empty curve list
    // makes the index -1 and the get call throws.
    if ( getStatusOf( appended.get( appended.size() - 1 ) ) == B.VDG ) {
      appended.remove( appended.size() - 1 );
    }
    prepareCommit();
    // put the curves into the target positions and update the one at insertIndex. Fire the modelchange.
    ILcdModel context = aCC.getGXYLayer().getModel();
    // The write lock covers both the splice and elementChanged, and the finally block releases it
    // even if an insert fails.
    TLcdLockUtil.writeLock( context );
    try {
      // Inserts in list order at rising positions: with insertIndex 2 and curves [a, b], a goes to
      // 2, b to 3, and the curve previously at 2 moves to 4.
      int currentIndex = insertIndex;
      Iterator<ILcdCurve> appends = appended.iterator();
      while ( appends.hasNext() ){
        targetShape.getCurves().add( currentIndex++, appends.next() );
      }
      // Updated at the original insertIndex, not at currentIndex, which now points just past the
      // last inserted curve.
      updateShapeAt( targetShape, insertIndex, context.getModelReference() );
      // notify the model of the changed object.
      context.elementChanged( pendingObject, 1 );
    } finally {
      TLcdLockUtil.writeUnlock( context );
    }
    // Collected changes are fired only after the lock is released.
    context.fireCollectedModelChanges();
    reset();
  }

  @Override
  public void cancel( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    super.cancel( aTarget, aMode, aGraphics, aMe, aVC, aCC );
    reset();
  }

  @Override
  protected void appendCurve(ILcdCompositeCurve aShape, ILcdModelReference aModelRef) {
    super.appendCurve( aShape, aModelRef );
    // Only the first appended curve triggers the preview; later appends just go through the
    // superclass.
    if ( aShape.getCurves().size() == 1 ){
      appendCurveAt( aShape, aModelRef );
    }
  }

  private void appendCurveAt( ILcdCompositeCurve aShape, ILcdModelReference aModelRef ) {
    // Works on a clone so targetShape is left unchanged until commit.
    ILcdCompositeCurve tobeUpdated = (ILcdCompositeCurve) targetShape.clone();
    tobeUpdated.getCurves().add( insertIndex, aShape );
    // only insert the curve when it is closed or when it is not placed at the first position.
    if ( isClosed( aShape ) || (insertIndex != 0) ) {
      insertCurve( tobeUpdated, insertIndex, aModelRef );
      updateTargetShape();
    }
  }
}
