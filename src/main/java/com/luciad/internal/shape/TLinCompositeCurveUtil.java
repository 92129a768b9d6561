/*
 * Static helpers that move curves and surfaces by a mouse drag and then reconnect their pieces. A
 * drag in a GXY context becomes a model-space offset by mapping the previous and the current view
 * positions through the view-to-world and world-to-model transformations. Composite curves are
 * flattened depth-first into their leaf sub curves, and each leaf is translated in 2D. The flat
 * list is then wrapped in a new composite curve or ring so the connector utility can rejoin
 * neighbours. Each operation returns false when the offset cannot be computed or a leaf cannot be
 * edited.
 */
package com.luciad.internal.shape;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdCompositeCurve;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.constraints.TLcdCurveConnectorUtil;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdXYCompositeRing;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class TLinCompositeCurveUtil {

  /**
   * Returns a curve's list of all non composite sub curves.
   * <p/>
   * The given curve can be a composite curve.
   *
   * @param aCurve the curve to flatten
   * @return a curve's list of all non composite sub curves
   */
  public static List<ILcdCurve> getCurves( ILcdCurve aCurve ) {
    // Null input is rejected with an exception, not turned into an empty list.
    if ( aCurve == null ) {
      throw new NullPointerException( "Cannot find the curves of a null node" );
    }

    ArrayList<ILcdCurve> result = new ArrayList<ILcdCurve>();
    flattenCurves( aCurve, result );
    return result;
  }

  /**
   * The exterior ring is moved and reconnected first, then each interior ring, all by the same
   * offset. The first failure returns false, and rings moved before it stay moved.
   */
  public static boolean translateSurface( ILcdSurface aSurface, ILcdGXYContext aGXYContext, ILcdCurveConnectorProvider aProvider ) {
    ILcdPoint focusDelta = computeModelDelta( aGXYContext );
    if ( focusDelta == null ) {
      return false;
    }

    ILcdModelReference modelReference = aGXYContext.getGXYLayer().getModel().getModelReference();

    if ( !translateAndConnectCurve( aSurface.getExteriorRing(), focusDelta.getX(), focusDelta.getY(), aProvider, modelReference ) ) {
      return false;
    }
    for ( ILcdCurve curve : aSurface.getInteriorRings() ) {
      if ( !translateAndConnectCurve( curve, focusDelta.getX(), focusDelta.getY(), aProvider, modelReference ) ) {
        return false;
      }
    }

    return true;
  }

  public static boolean translateCurve( ILcdCurve aCurve, ILcdGXYContext aGXYContext, ILcdCurveConnectorProvider aProvider ) {
    // Flattening runs before the offset check, so a null curve throws even when the drag cannot be
    // mapped.
    List<ILcdCurve> flatCurves = getCurves( aCurve );

    ILcdPoint point = computeModelDelta( aGXYContext );
    if ( point == null ) {
      return false;
    }
    if ( !translateCurves( flatCurves, point.getX(), point.getY() ) ) {
      return false;
    }

    // Connectors are optional here: with a null provider the pieces are only translated.
    if ( aProvider != null ) {
      connectCurves( flatCurves, 0, aCurve instanceof ILcdRing, aProvider, aGXYContext.getGXYLayer().getModel().getModelReference() );
    }
    return true;
  }

  /**
   * The list is wrapped as a temporary ring or open curve holding the same curve objects, so the
   * connector utility edits the caller's curves in place. aStartIndex is passed through unchanged.
   */
  public static void connectCurves( List<ILcdCurve> aCurves, int aStartIndex, boolean aRing, ILcdCurveConnectorProvider aProvider, ILcdModelReference aModelReference ) {
    if ( aRing ) {
      TLcdXYCompositeRing flatRing = new TLcdXYCompositeRing();
      flatRing.getCurves().addAll( aCurves );
      TLcdCurveConnectorUtil.connectCompositeRing( flatRing, aStartIndex, aProvider, aModelReference );
    }
    else {
      TLcdCompositeCurve flatCurve = new TLcdCompositeCurve();
      flatCurve.getCurves().addAll( aCurves );
      TLcdCurveConnectorUtil.connectCompositeCurve( flatCurve, aStartIndex, aProvider, aModelReference );
    }
  }

  /**
   * Returns the model-space offset of the current drag, or null when either position cannot be
   * transformed. The old pointer position is the current one minus the drag delta; for example,
   * (120, 80) with a delta of (20, -10) gives (100, 90).
   */
  private static ILcdPoint computeModelDelta( ILcdGXYContext aGXYContext ) {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    try {

      // compute movement in model coordinates
      Point oldPt = new Point( aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY() );
      TLcdXYPoint oldXYPt = new TLcdXYPoint();
      TLcdXYZPoint oldModelPt = new TLcdXYZPoint();
      vwt.viewAWTPoint2worldSFCT( oldPt, oldXYPt );
      mwt.worldPoint2modelSFCT( oldXYPt, oldModelPt );

      Point newPt = new Point( aGXYContext.getX(), aGXYContext.getY() );
      TLcdXYPoint newXYPt = new TLcdXYPoint();
      TLcdXYZPoint newModelPt = new TLcdXYZPoint();
      vwt.viewAWTPoint2worldSFCT( newPt, newXYPt );
      mwt.worldPoint2modelSFCT( newXYPt, newModelPt );

      // Only X and Y of the difference are kept, because the curves are moved in 2D.
      return new TLcdXYPoint(
              newModelPt.getX() - oldModelPt.getX(),
              newModelPt.getY() - oldModelPt.getY()
      );
    }
    catch ( TLcdOutOfBoundsException e ) {
      return null;
    }
  }

  /**
   * Works like translateCurve, but with an offset computed once for the whole surface; the
   * provider is always used for reconnecting.
   */
  private static boolean translateAndConnectCurve( ILcdCurve aCurve, double aModelDeltaX, double aModelDeltaY, ILcdCurveConnectorProvider aProvider, ILcdModelReference aModelReference ) {
    List<ILcdCurve> flatCurves = getCurves( aCurve );
    if ( !translateCurves( flatCurves, aModelDeltaX, aModelDeltaY ) ) {
      return false;
    }
    connectCurves( flatCurves, 0, aCurve instanceof ILcdRing, aProvider, aModelReference );
    return true;
  }

  /**
   * Stops at the first curve that is not a 2D editable shape and returns false; curves earlier in
   * the list have already been moved.
   */
  private static boolean translateCurves( List<ILcdCurve> aCurves, double aDeltaX, double aDeltaY ) {
    for ( ILcdCurve curve : aCurves ) {
      if ( curve instanceof ILcd2DEditableShape ) {
        ILcd2DEditableShape editableShape = ( ILcd2DEditableShape ) curve;
        editableShape.translate2D( aDeltaX, aDeltaY );
      }
      else {
        return false;
      }
    }
    return true;
  }

  /**
   * Depth-first: nested composite curves are expanded in their list order, so the leaves keep the
   * order of the composite structure.
   */
  private static void flattenCurves( ILcdCurve aNode, List<ILcdCurve> aResultSFCT ) {
    if ( aNode instanceof ILcdCompositeCurve ) {
      for ( ILcdCurve curve : ( ( ILcdCompositeCurve ) aNode ).getCurves() ) {
        flattenCurves( curve, aResultSFCT );
      }
    }
    else {
      aResultSFCT.add( aNode );
    }
  }
}
