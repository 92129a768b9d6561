package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.lightspeed.controller.manipulation.TLinEditContextAccessorProvider;
import com.luciad.internal.view.lightspeed.editor.AbstractPointListEditHelper;
import com.luciad.internal.view.lightspeed.editor.handle.TLinInsert2DPointHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinInsert2DPointOnPointListHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinPointListDynamicFreehandCreateHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinRemove2DPointHandle;
import com.luciad.internal.view.lightspeed.editor.util.ELinPointListTranslatorMode;
import com.luciad.internal.view.lightspeed.editor.util.PointListTranslator;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Editor for a 2D editable point list. This editor can insert, move, and remove points of the editable point
 * list, and translate the complete point list.
 * <p/>
 * The minimum and maximum number of points used during creation are taken from the edit context.
 * <p/>
 * The handles created by this class can be used to modify the shape interactively. One handle is created to translate
 * the complete shape, one handle is created to insert points, and additional handles are created for each individual
 * point of the shape: a point translation handle and a point removal handle.
 */
public class TLsp2DPointListEditor extends ALspEditor {

  /**
   * Enumerates the property keys used in the properties of the handles and operations of this editor.
   */
  public enum PropertyKeys {

    /**
     * Key of properties containing the index of the point, as an {@link Integer Integer}.
     */
    POINT_INDEX
  }


  private AbstractPointListEditHelper<ILcd2DEditablePointList> pointListEditHelper = new PointListEditHelper( PropertyKeys.POINT_INDEX );

  private ELspCreationMode creationMode = ELspCreationMode.FREEHAND_AND_CLICK;

  @Override
  public boolean canEdit( TLspEditContext aContext ) {
    return super.canEdit( aContext ) && pointListEditHelper.canEditGeometry( aContext );
  }

  @Override
  public List<ALspEditHandle> getEditHandles( TLspEditContext aContext ) {
    Object object = aContext.getGeometry();
    if ( !( object instanceof ILcd2DEditablePointList ) ) {
      return Collections.emptyList();
    }

    ILcd2DEditablePointList pointList = (ILcd2DEditablePointList) object;

    ArrayList<ALspEditHandle> result = new ArrayList<>();

    ALspEditHandle insertPointHandle = createInsertPointHandle( pointList, aContext );
    if ( insertPointHandle != null ) {
      result.add( insertPointHandle );
    }

    int nbPoints = pointList.getPointCount();
    for ( int i = 0; i < nbPoints; i++ ) {
      ALspEditHandle handle = createPointHandle( pointList, i, aContext );
      if ( handle != null ) {
        result.add( handle );
      }
      ALspEditHandle removeHandle = createRemovePointHandle( pointList, i, aContext );
      if ( removeHandle != null ) {
        result.add( removeHandle );
      }
    }
    ALspEditHandle moveHandle = createObjectTranslationHandle( pointList, aContext );
    if ( moveHandle != null ) {
      result.add( moveHandle );
    }

    return result;
  }

  /**
   * Creates the edit handle that should be used for translating the point list.
   *
   * @param aPointList  The editable point list.
   * @param aContext The current edit context.
   * @return The translation handle or {@code null} if none.
   */
  protected ALspEditHandle createObjectTranslationHandle( ILcd2DEditablePointList aPointList, TLspEditContext aContext ) {
    TLspObjectTranslationHandle handle = new TLspObjectTranslationHandle( aPointList );
    // The low priority lets point and insert handles take precedence over dragging the whole list.
    handle.setPriority( -100 );
    return handle;
  }

  /**
   * Creates the edit handle that should be used for inserting points on the point list.
   * <p/>
   * By default, this creates a {@link TLinInsert2DPointOnPointListHandle} if the shape is a {@link com.luciad.shape.shape2D.ILcd2DEditablePolyline},
   * or a {@link TLinInsert2DPointHandle} otherwise.
   *
   * @param aPointList  The editable point list.
   * @param aContext The current edit context.
   * @return The insertion handle or {@code null} if none.
   */
  protected ALspEditHandle createInsertPointHandle( ILcd2DEditablePointList aPointList, TLspEditContext aContext ) {
    // In the case of a polyline, a different handle is used, which inserts points on the point list
    if ( aPointList instanceof ILcd2DEditablePolyline ) {
      // A polyline uses a handle that inserts points onto the line itself.
      return new TLinInsert2DPointOnPointListHandle( aPointList );
    } else {
      return new TLinInsert2DPointHandle( aPointList );
    }
  }

  /**
   * Creates the edit handle that should be used for the given point on the point list.
   *
   * @param aPointList  The editable point list.
   * @param aIndex   The index of the point of interest.
   * @param aContext The current edit context.
   * @return The point edit handle or {@code null} if none.
   */
  protected ALspEditHandle createPointHandle( final ILcd2DEditablePointList aPointList, int aIndex, TLspEditContext aContext ) {
    // The handle captures the index it was created for, not a point object, so it follows whatever
    // point is at that position.
    final int index = aIndex;
    ALinPointWrapper modelPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // The index is clamped to the last point so a handle stays usable after points are
        // removed; for example, index 4 on a list of 3 reads point 2. An empty list still fails,
        // because the index becomes -1.
        return aPointList.getPoint( Math.min( index, aPointList.getPointCount() - 1 ) );
      }
    };
    TLspPointTranslationHandle pointDragHandle = new TLspPointTranslationHandle( aPointList, modelPoint, aContext.getObjectContext().getModelReference() );
    pointDragHandle.getProperties().put( PropertyKeys.POINT_INDEX, index );
    // A high priority makes point dragging win over the object translation handle, which has -100.
    pointDragHandle.setPriority( 100 );
    return pointDragHandle;
  }

  /**
   * Creates the edit handle that should be used for removing the given point of the point list.
   *
   * @param aPointList  The editable point list.
   * @param aIndex   The index of the point of interest.
   * @param aContext The current edit context.
   * @return The remove point handle or {@code null} if none.
   */
  protected ALspEditHandle createRemovePointHandle( ILcd2DEditablePointList aPointList, int aIndex, TLspEditContext aContext ) {
    return new TLinRemove2DPointHandle( aPointList, aIndex );
  }

  @Override
  public ALspEditHandle getCreateHandle( TLspEditContext aContext ) {
    Object object = aContext.getGeometry();
    if ( !( object instanceof ILcd2DEditablePointList ) ) {
      return null;
    }

    ILcd2DEditablePointList list = (ILcd2DEditablePointList) object;

    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();

    Collection<ALspEditHandle> handles = new ArrayList<>();
    // Minimum and maximum point counts for creation come from the edit context, not from this
    // editor.
    TLinPointListDynamicFreehandCreateHandle handle = new TLinPointListDynamicFreehandCreateHandle( list, modelReference, PropertyKeys.POINT_INDEX );
    handle.setMinPointCount( TLinEditContextAccessorProvider.getAccessor( aContext ).getMinimumPointCount() );
    handle.setMaxPointCount( TLinEditContextAccessorProvider.getAccessor( aContext ).getMaximumPointCount() );
    // The mode is read once, when the handle is built; changing it later only affects handles
    // created afterwards.
    handle.setCreationMode( getCreationMode() );
    handles.add( handle );

    // The static create handle wraps the freehand handle, which does the actual point input.
    return new TLspStaticCreateHandle( object, handles );
  }

  /**
   * Returns the creation mode for the editor that instantiates shapes containing some points.
   *
   * @return the current creation mode
   */
  public ELspCreationMode getCreationMode() {
    return creationMode;
  }

  /**
   * Sets the creation mode for the editor that instantiates shapes containing some points.
   * This property is used by the create handle of this editor.
   *
   * @param aCreationMode the new creation mode
   */
  public void setCreationMode( ELspCreationMode aCreationMode ) {
    creationMode = aCreationMode;
  }

  @Override
  protected TLspEditOperationResult editImpl( TLspEditOperation aOperation,
                                              ELspInteractionStatus aInteractionStatus,
                                              TLspEditContext aContext ) {
    return pointListEditHelper.editImpl( aOperation, aInteractionStatus, aContext );
  }

  private static class PointListEditHelper extends AbstractPointListEditHelper<ILcd2DEditablePointList> {

    public PointListEditHelper( Object aPointIndexPropertyKey ) {
      super( aPointIndexPropertyKey );
    }

    @Override
    public boolean canEditGeometry( TLspEditContext aContext ) {
      return aContext.getGeometry() instanceof ILcd2DEditablePointList;
    }

    @Override
    protected TLspEditOperationResult movePoint( ILcd2DEditablePointList aPointList, int aIndex, ILcdPoint aPoint ) {
      aPointList.move2DPoint( aIndex, aPoint.getX(), aPoint.getY() );
      return TLspEditOperationResult.SUCCESS;
    }

    @Override
    protected TLspEditOperationResult insertPoint( ILcd2DEditablePointList aPointList, int aIndex, ILcdPoint aPoint ) {
      aPointList.insert2DPoint( aIndex, aPoint.getX(), aPoint.getY() );
      // Inserting shifts the indices stored in the point handles, so the handles have to be
      // rebuilt.
      return TLspEditOperationResult.SUCCESS_HANDLES_INVALID;
    }

    @Override
    protected TLspEditOperationResult removePoint( ILcd2DEditablePointList aPointList, int aIndex ) {
      // Removal at the minimum count is skipped but reported as SUCCESS, so the interaction goes
      // on and the handles stay valid.
      if ( aPointList.getPointCount() <= minimumPointCount( aPointList ) ) {
        return TLspEditOperationResult.SUCCESS;
      }
      aPointList.removePointAt( aIndex );
      return TLspEditOperationResult.SUCCESS_HANDLES_INVALID;
    }

    @Override
    protected TLspEditOperationResult translatePoints( ILcd2DEditablePointList aPointList,
                                                       ILcdPoint aStartPoint,
                                                       ILcdPoint aTargetPoint,
                                                       ILcdModelReference aModelReference,
                                                       ELinPointListTranslatorMode aTranslationMode ) {
      // Model-reference translation is the default for non-geographic references; for a geographic
      // reference only a grid reference keeps it.
      boolean modelReferenceTranslation = true;
      ILcdEllipsoid ellipsoid = null;

      if ( aModelReference instanceof ILcdGeoReference ) {
        ILcdGeoReference geoReference = (ILcdGeoReference) aModelReference;
        modelReferenceTranslation = geoReference instanceof ILcdGridReference ? true : false;
        // The ellipsoid stays null unless the reference is geographic.
        ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();
      }

      // The start point is cloned only to get a 3D editable point, which then holds the delta; for
      // example, a start of (1,2,0) and a target of (4,6,0) give (3,4,0).
      ILcd3DEditablePoint translation = aStartPoint.cloneAs3DEditablePoint();
      translation.move3D(
              aTargetPoint.getX() - aStartPoint.getX(),
              aTargetPoint.getY() - aStartPoint.getY(),
              aTargetPoint.getZ() - aStartPoint.getZ() );

      // SHAPE mode always forces model-reference translation, even for a geodetic reference.
      modelReferenceTranslation |= aTranslationMode == ELinPointListTranslatorMode.SHAPE;

      PointListTranslator.translatePointList( modelReferenceTranslation, aStartPoint, aTargetPoint, translation, ellipsoid, aPointList );

      return TLspEditOperationResult.SUCCESS;
    }

    private static int minimumPointCount( ILcdPointList aPointList ) {
      int minimumPointCount;
      if ( aPointList instanceof ILcdPolygon ) {
        // A polygon needs at least three points and any other point list at least two, which is
        // the floor that removePoint enforces.
        minimumPointCount = 3;
      } else {
        minimumPointCount = 2;
      }
      return minimumPointCount;
    }
  }
}
