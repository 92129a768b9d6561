package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.AbstractSelectionAction;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.lucy.undo.ElementUndoableFactory;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Generic style change action.</p>
 */
final class ChangeStyleAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends AbstractSelectionAction<S, T> {

  private StyleChangeLogic changeStyleLogic;
  private ALcyFormatBar formatBar;
  private final TLcyDrawingAddOn drawingAddOn;

  /**
   * Constructor of the style change action.
   *
   * @param aView           the view on which selection takes place.
   * @param aDrawingAddOn   the used {@link TLcyDrawingAddOn}.
   * @param aFormatBar      the format bar.
   */
  public ChangeStyleAction( S aView,
                            TLcyDrawingAddOn aDrawingAddOn,
                            ALcyFormatBar aFormatBar,
                            StyleChangeLogic aChangeStyleLogic ) {
    super( aView, DrawingUtil.createDrawingLayerFilter( aDrawingAddOn ) );
    this.drawingAddOn = aDrawingAddOn;
    this.changeStyleLogic = aChangeStyleLogic;
    this.formatBar = aFormatBar;
  }

  @Override
  protected boolean isValidObjectForAction( Object aOject, T aLayer ) {
    // Only SLD domain objects that hold at least one leaf whose style can be changed are eligible
    // for the action.
    return aOject instanceof TLcySLDDomainObject && hasChangeableStyle( (TLcySLDDomainObject) aOject, aLayer );
  }

  //check if there is an object whose style can be changed in the selection
  private boolean hasChangeableStyle( TLcySLDDomainObject aShape, ILcdLayer aLayer ) {
    List<TLcySLDDomainObject> objectsToCheck = new ArrayList<>();
    collectDomainObjects( aShape, objectsToCheck );
    for ( TLcySLDDomainObject domainObject : objectsToCheck ) {
      if ( changeStyleLogic.canChangeStyle( domainObject, aLayer.getModel() ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void apply( Map<T, List<Object>> aSelection, Frame aParent ) {
    boolean emptySelection = aSelection.isEmpty();
    // With an empty selection the default style for new shapes is changed; a preference can make
    // every change also update that default.
    boolean shouldChangeDefaultStyle = emptySelection || isAlwaysChangeDefaultStyle();
    // The selection is changed before the default style, so both happen as part of one apply call.
    if ( !emptySelection ) {
      applyToSelection( aSelection, aParent );
    }
    if ( shouldChangeDefaultStyle ) {
      changeDefaultStyle();
    }
  }

  private boolean isAlwaysChangeDefaultStyle() {
    return drawingAddOn.getPreferencesTool()
                       .getCompositeWorkspacePreferences()
                       .getBoolean( drawingAddOn.getShortPrefix() + "alwaysChangeDefaultStyle", false );
  }

  private void applyToSelection( Map<T, List<Object>> aSelection, Frame aParent ) {
    super.apply( aSelection, aParent );
  }

  private void changeDefaultStyle() {
    ILcdLayer drawingLayer = formatBar.getLayer();
    if ( drawingLayer != null ) {
      ModelSldStyles newDrawingStyle = ModelSldStyles.getForModel( drawingLayer.getModel() );
      changeStyleLogic.applyDefaultStyle( newDrawingStyle );
    }
  }

  @Override
  protected void applyOnObject( Object aObject, T aLayer, TLcdCompositeUndoable aCompositeUndoable, Frame aParentFrame ) {
    // Each object gets its own composite undoable, so only objects that really changed produce a
    // model event and an undo entry.
    TLcdCompositeUndoable elementUndoable = UndoUtil.createEmptyCompositeUndoable( changeStyleLogic.getUndoName() );
    applyStyleToObject( (TLcySLDDomainObject) aObject, aLayer, elementUndoable );
    elementUndoable.finish();
    if ( elementUndoable.canUndo() ) {
      // The element change is fired only when at least one style was applied, so unchanged objects
      // cause no model notification.
      aLayer.getModel().elementChanged( aObject, 1 );
      aCompositeUndoable.addUndoable(
          ElementUndoableFactory.create( elementUndoable, aObject, aLayer
          .getModel(), aLayer ) );
    }
  }

  private void applyStyleToObject( TLcySLDDomainObject aShape, ILcdLayer aLayer, TLcdCompositeUndoable aUndoable ) {
    List<TLcySLDDomainObject> domainObjectsToChange = new ArrayList<>();
    collectDomainObjects( aShape, domainObjectsToChange );

    // Leaves are tested one by one, and each changeable leaf gets its own new style.
    for ( TLcySLDDomainObject domainObject : domainObjectsToChange ) {
      ILcdModel model = aLayer.getModel();
      if ( changeStyleLogic.canChangeStyle( domainObject, model ) ) {
        TLcdSLDFeatureTypeStyle style = changeStyleLogic.computeStyle( domainObject, model );
        TLinCheck.checkNotNull( style, "The changed style must not be null. Check implementation of [" + changeStyleLogic + "]" );
        // The undoable is registered before the style is set so that it can record the style in
        // place before the change.
        aUndoable.addUndoable( new StyleChangeUndoable( domainObject, style ) );
        domainObject.setStyle( style );
      }
    }
  }

  private void collectDomainObjects( TLcySLDDomainObject aDomainObjectToUnpack, List<TLcySLDDomainObject> aContainingDomainObjectsSFCT ) {
    ILcdShape delegateShape = aDomainObjectToUnpack.getDelegateShape();
    // Complex polygons are shape lists but are treated as one leaf; other shape lists are unpacked
    // recursively, and any child that is not an SLD domain object is skipped.
    if ( delegateShape instanceof ILcdShapeList && !( delegateShape instanceof ILcdComplexPolygon ) ) {
      ILcdShapeList shapeList = (ILcdShapeList) delegateShape;
      for ( int i = 0; i < shapeList.getShapeCount(); i++ ) {
        ILcdShape child = shapeList.getShape( i );
        if ( child instanceof TLcySLDDomainObject ) {
          TLcySLDDomainObject childDS = (TLcySLDDomainObject) child;
          collectDomainObjects( childDS, aContainingDomainObjectsSFCT );
        }
      }
    }
    else {
      aContainingDomainObjectsSFCT.add( aDomainObjectToUnpack );
    }
  }

  @Override
  protected boolean isSelectionValid( Map<T, List<Object>> aSelectedObjectsPerLayer ) {
    // Every selection is accepted here; which objects qualify is decided per object in
    // isValidObjectForAction.
    return true;
  }

  @Override
  protected void fireUndoableHappened( ILcdUndoable aUndoable ) {
    changeStyleLogic.fireUndoableHappened( aUndoable );
  }

  @Override
  public String getUndoName() {
    return changeStyleLogic.getUndoName();
  }

  /**
   * <p>Small helper interface to change the style of an object.</p>
   */
  public static interface StyleChangeLogic {
    /**
     * @param aDomainObject the {@link TLcySLDDomainObject} to check.
     * @param aModel        the {@link ILcdModel} to which the aDomainObject belongs.
     * @return true if a domain object can change its style. Otherwise false.
     */
    public boolean canChangeStyle( TLcySLDDomainObject aDomainObject, ILcdModel aModel );

    /**
     * @param aDomainObject the {@link TLcySLDDomainObject} to change.
     * @param aModel        the {@link ILcdModel} to obtain the style from.
     * @return the computed {@link TLcdSLDFeatureTypeStyle}
     */
    public TLcdSLDFeatureTypeStyle computeStyle( TLcySLDDomainObject aDomainObject, ILcdModel aModel );

    public String getUndoName();

    /**
     * @param aUndoable the {@link ILcdUndoable} to consume.
     */
    public void fireUndoableHappened( ILcdUndoable aUndoable );

    /**
     * Applies the default style to assign to new shapes of the drawing model.
     *
     * @param aDrawingStyle the styles of the drawing model
     */
    public void applyDefaultStyle( ModelSldStyles aDrawingStyle );
  }
}
