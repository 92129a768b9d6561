/*
 * Drawing tool whose create, edit, commit, cancel, paint, snapping, cursor and undo calls are all
 * passed to a CurveCreationDelegate, while the tool manages which curve type gets drawn. It also
 * serves as the delegate's TextTarget, so the curve type is read and set as text, and changes fire
 * a "curveType" property change. The constructor builds a CurveConnectionHelper from the format's
 * providers, then the delegate, then one ActivatableItem per domain object supplier. create
 * inserts those items into the configured action bars and weakly remembers the object being drawn;
 * commit and cancel remove the items and forget the object. The super* methods reach the
 * superclass implementations that the forwarding overrides hide.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.gui.p;
import com.luciad.internal.lucy.addons.drawing.editor2.actions.ActivatableItem;
import com.luciad.internal.lucy.addons.drawing.format.SldFormat;
import com.luciad.internal.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.internal.lucy.addons.drawing.interaction.ActiveItemGroup;
import com.luciad.internal.lucy.addons.drawing.interaction.CurveConnectionHelper;
import com.luciad.internal.lucy.addons.drawing.interaction.TextTarget;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.a_2;
import com.luciad.lucy.gui.Z;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.F;
import com.luciad.view.gxy.b.B;
import com.luciad.view.gxy.b.C;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class CurveTypeDrawingTool extends DomainObjectDrawingTool implements TextTarget {

  /**
   * Holds the listeners that firePropertyChange notifies, for example of "curveType" changes from
   * updateCurveType.
   */
  private PropertyChangeSupport changeSupport;
  private SldFormat drawingFormatHelper;
  private CurveConnectionHelper curveConnector;
  private ActiveItemGroup actionHandler;
  private CurveCreationDelegate creationDelegate;
  private String curveType;
  /**
   * Weak so the tool does not keep an object alive; set on each create and edit, cleared on commit
   * and cancel, and read by setText to retarget the object in progress.
   */
  private WeakReference<Object> lastCreatedObject = new WeakReference<Object>(null);
  private String domainObjectId;
  private TLcyDrawingAddOn addOn2;
  private ILcyMapComponent map;
  /**
   * One item per domain object supplier, built once in createCurveActions; applyActions and
   * removeActions insert and remove these same instances.
   */
  ArrayList<com.luciad.lucy.gui.C> curveActions = new ArrayList<com.luciad.lucy.gui.C>();

  /**
   * Creates a new tool.
   *
   * @param aFormat    the domain object format.
   * @param aLayerSrc  the layer source.
   * @param aMapPanel  the map panel.
   * @param aShpHandler the shape format handler.
   */
  public CurveTypeDrawingTool( a_2 aFormat, TLcyDrawingAddOn anAddOn, com.luciad.lucy.gui.b.a aLayerSrc, ILcyMapComponent aMapPanel, ActiveItemGroup aShpHandler, com.luciad.lucy.map.a.g aRegistry ) {
    // Order matters here: drawingFormatHelper must exist before curveConnector is built from its
    // providers, curveConnector before createCreationDelegate reads it through getConnector, and
    // actionHandler and domainObjectId before createCurveActions uses them.
    super( aFormat, anAddOn, aLayerSrc, aMapPanel, aRegistry );
    map = aMapPanel;
    drawingFormatHelper = CurveConnectionHelper.unwrapCurveFormat( aFormat );
    actionHandler = aShpHandler;
    domainObjectId = aFormat.getDomainObjectID();
    addOn2 = anAddOn;
    changeSupport = new PropertyChangeSupport( this );
    curveConnector = new CurveConnectionHelper(
            drawingFormatHelper.getCurveConnectorProvider(),
            drawingFormatHelper.createPainterProvider(),
            drawingFormatHelper.createEditorProvider()
    );
    // Called while this constructor is still running, so an override can only rely on state set up
    // to this point.
    creationDelegate = createCreationDelegate();
    creationDelegate.setTextTarget( this );
    createCurveActions();
  }

  /**
   * Default delegate with null mode and layer, wired to the shared connector.
   */
  protected CurveCreationDelegate createCreationDelegate() {
    return new CurveCreationDelegate( null, null, getConnector() );
  }

  protected CurveCreationDelegate getCreationDelegate() {
    return creationDelegate;
  }

  protected CurveConnectionHelper getConnector() {
    return curveConnector;
  }

  @Override
  public Object create( int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    // The curve type items go into the action bars on every create call and leave them on commit
    // or cancel.
    applyActions();
    Object result =  creationDelegate.create( aMode, aGraphics, aMe, aVC, aCC );
    // keep a weak reference to the last created.
    lastCreatedObject = new WeakReference<Object>( result );
    return result;
  }

  @Override
  public B getCreationStatus( Object aCreated, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return creationDelegate.getCreationStatus( aCreated, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public Object edit( Object aToEdit, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    Object result =  creationDelegate.edit( aToEdit, aMode, aGraphics, aMe, aVC, aCC );
    // keep a weak reference to the last created.
    lastCreatedObject = new WeakReference<Object>( result );
    return result;
  }

  @Override
  public boolean shouldCommit( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return creationDelegate.shouldCommit( aTarget, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public boolean shouldEdit( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return creationDelegate.shouldEdit( aTarget, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public boolean shouldUndo( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return creationDelegate.shouldUndo( aTarget, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public void commit( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    // avoid keeping a weak reference (can't retrieve last created object anymore).
    lastCreatedObject = new WeakReference<Object>( null );
    removeActions();
    creationDelegate.commit( aTarget, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public void cancel( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    // avoid keeping a weak reference (can't retrieve last created object anymore).
    lastCreatedObject = new WeakReference<Object>( null );
    removeActions();
    creationDelegate.cancel( aTarget, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public void paint( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    creationDelegate.paint( aTarget, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  protected com.luciad.gui.o createCommitUndoable( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return creationDelegate.createCommitUndoable( aTarget, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  protected C snapTarget( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return creationDelegate.snapTarget( aTarget, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public Cursor mouseCursor( Object aTarget, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return creationDelegate.mouseCursor( aTarget, aMode, aGraphics, aMe, aVC, aCC );
  }

  @Override
  public void addUndoableListener( p aL ) {
    creationDelegate.addUndoableListener( aL );
  }

  @Override
  public void removeUndoableListener( p aL ) {
    creationDelegate.removeUndoableListener( aL );
  }

  @Override
  protected void fireUndoableHappened( com.luciad.gui.o anUndoable ) {
    // Only calls the superclass version.
    super.fireUndoableHappened( anUndoable );
  }

  /**
   * Returns null when there is no current layer, when no curve type is set, when the type has no
   * ShapeFormat, or when that format cannot create a shape in the layer's model; in that last case
   * the curve type is also cleared, which fires a "curveType" change.
   */
  protected ILcdCurve createShape() {
    // create the shape for the current curve type.
    ILcdGXYLayer current = getCurrentLayer();
    if ( current == null ) {
      return null;
    }
    // This tool is the selected text target of actionHandler only while the shape is being built.
    setEditing( true );
    ILcdCurve result = null;
    if ( curveType != null ) {
      ShapeFormat shpFormat = drawingFormatHelper.findFormatByShapeId( curveType );
      if ( shpFormat != null ) {
        if ( shpFormat.canCreateShape( current.getModel() ) ) {
          result = shpFormat.createDomainShape( current.getModel() );
        }
        else {
          updateCurveType( null );
        }
      }
    }
    setEditing( false );
    return result;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // TextTarget implementation
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public String getText() {
    return curveType;
  }

  @Override
  public boolean isAvailableFor( String aText ) {
    if ( aText == null ) {
      return false;
    }
    ShapeFormat shpFormat = drawingFormatHelper.findFormatByShapeId( aText );
    if(shpFormat == null){
      return false;
    }
    ILcdGXYLayer current = getCurrentLayer();
    if ( current == null ) {
      return false;
    }
    ILcdModel model = current.getModel();
    if ( model == null ) {
      return false;
    }
    if ( !shpFormat.canCreateShape( model ) ) {
      return false;
    }
    return true;
  }

  @Override
  public void setText( String aText ) {
    // Unavailable types are ignored silently, so the curve type stays as it was.
    if ( !isAvailableFor( aText ) ) {
      return;
    }

    // Setting the same type again does nothing, so the object in progress is not rebuilt.
    if ( curveType == null || !curveType.equals( aText ) ) {
      updateCurveType( aText );
      // apply the new curve type to the object currently being created, if any.
      Object toUpdate = lastCreatedObject.get();
      if ( toUpdate == null ) {
        return;
      }
      // The first composite of the object in progress gets its shape replaced, using
      // CurveCreationMode.DUMMY and the current layer's model reference.
      creationDelegate.replaceShape( CurveCreationMode.DUMMY, toShape( toUpdate ), getCurrentLayer().getModel().getModelReference() );
    }
  }

  /**
   * PropertyChangeSupport sends nothing when the old and new values are equal and non-null.
   */
  private void updateCurveType( String aText ) {
    String oldVal = curveType;
    curveType = aText;
    firePropertyChange( "curveType", oldVal, curveType );
  }

  /**
   * Passing false clears the selected target; item states are refreshed only when this tool is
   * selected.
   */
  private void setEditing( boolean aFlag ) {
    actionHandler.selectTarget( aFlag ? this : null );
    if ( aFlag ) {
      actionHandler.updateItemStates();
    }
  }

  protected ILcdCompositeCurve toShape( Object aFromTool ) {
    return CurveConnectionHelper.getFirstShape( aFromTool );
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Curve type actions
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  protected void applyActions() {
    // The action bar manager and preferences are read fresh on each call.
    Z reg = addOn2.getLucyEnv().getUserInterfaceManager().getActionBarManager();
    Iterator<com.luciad.lucy.gui.C> it = curveActions.iterator();
    while ( it.hasNext() ) {
      TLcyActionBarUtil.insertInConfiguredActionBars( it.next(), map, reg, addOn2.getPreferences() );
    }
  }

  protected void removeActions() {
    // remove these actions from the registry.
    Z reg = addOn2.getLucyEnv().getUserInterfaceManager().getActionBarManager();
    Iterator<com.luciad.lucy.gui.C> it = curveActions.iterator();
    while ( it.hasNext() ) {
      TLcyActionBarUtil.removeFromConfiguredActionBars( it.next(), map, reg, addOn2.getPreferences() );
    }
  }

  /**
   * With domainObjectId "X" and a supplier ID "Y", the item ID is
   * "TLcyDrawingAddOn.X.curveTypeActiveSettable.Y", and it serves as both the map action ID and
   * the help ID. Each item's value is the supplier's domain object ID, and it is registered with
   * actionHandler and kept in curveActions.
   */
  private void createCurveActions() {
    Iterator<a_2> it = addOn2.getDrawingFormat().getDomainObjectSuppliers().iterator();
    while ( it.hasNext() ) {
      a_2 item = it.next();
      String actionId = "TLcyDrawingAddOn." + domainObjectId + ".curveTypeActiveSettable." + item.getDomainObjectID();
      ActivatableItem toAdd = new ActivatableItem( actionHandler, item.getDomainObjectID() );
      toAdd.putValue( "LuciadMapActionID", actionId );
      toAdd.putValue( "HelpID", actionId );
      curveActions.add( toAdd );
      actionHandler.addItem( toAdd );
    }
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    changeSupport.addPropertyChangeListener( listener );
  }

  /**
   * The named-property variants let listeners track only "curveType".
   */
  public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
    changeSupport.addPropertyChangeListener( propertyName, listener );
  }

  public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
    changeSupport.removePropertyChangeListener( propertyName, listener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    changeSupport.removePropertyChangeListener( listener );
  }

  protected void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
    changeSupport.firePropertyChange( propertyName, oldValue, newValue );
  }

  //---------- direct access to the super class implementations ---------------

  public Object superCreate( int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    // Runs DomainObjectDrawingTool.create directly, which creates a domain object from the format
    // and starts listening to the layer model's styles, bypassing the delegate.
    return super.create( aMode, aGraphics, aMe, aVC, aCC );
  }

  public ILcdGXYLayer superGetGXYLayer( Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return super.getGXYLayer( aGraphics, aMe, aVC, aCC );
  }

  public void superAddUndoableListener( p aLstnr ) {
    super.addUndoableListener( aLstnr );
  }

  /**
   * Runs the superclass commit, which stops style listening and may activate the selection editor,
   * bypassing the delegate.
   */
  public void superCommit( Object aGeomToCommit, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    super.commit( aGeomToCommit, aMode, aGraphics, aMe, aVC, aCC );
  }

  public Object superEdit( Object aGeomToEdit, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return super.edit( aGeomToEdit, aMode, aGraphics, aMe, aVC, aCC );
  }

  protected void superFireUndoableHappened( com.luciad.gui.o anUndoable ) {
    super.fireUndoableHappened( anUndoable );
  }

  public B superGetCreationStatus( Object aGeomToCreate, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return super.getCreationStatus( aGeomToCreate, aMode, aGraphics, aMe, aVC, aCC );
  }

  public Cursor superMouseCursor( Object aGeomToCreate, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return super.mouseCursor( aGeomToCreate, aMode, aGraphics, aMe, aVC, aCC );
  }

  public void superPaint( Object aGeomToPaint, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    super.paint( aGeomToPaint, aMode, aGraphics, aMe, aVC, aCC );
  }

  public void superRemoveUndoableListener( p aLstnr ) {
    super.removeUndoableListener( aLstnr );
  }

  public boolean superShouldCommit( Object aGeomToCommit, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return super.shouldCommit( aGeomToCommit, aMode, aGraphics, aMe, aVC, aCC );
  }

  public boolean superShouldEdit( Object aGeomToCommit, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return super.shouldEdit( aGeomToCommit, aMode, aGraphics, aMe, aVC, aCC );
  }

  public boolean superShouldUndo( Object aGeomToUndo, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return super.shouldUndo( aGeomToUndo, aMode, aGraphics, aMe, aVC, aCC );
  }

  public void superCancel( Object aGeomToCreate, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    super.cancel( aGeomToCreate, aMode, aGraphics, aMe, aVC, aCC );
  }

  public com.luciad.gui.o superCreateCommitUndoable( Object aGeomToUndo, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    return super.createCommitUndoable( aGeomToUndo, aMode, aGraphics, aMe, aVC, aCC );
  }

  public C superSnapTarget( Object aGeomToUndo, int aMode, Graphics aGraphics, MouseEvent aMe, F aVC, ILcdGXYContext aCC ) {
    // Like the other super* methods, this skips the delegate forwarding in this class.
    return super.snapTarget( aGeomToUndo, aMode, aGraphics, aMe, aVC, aCC );
  }
}
