package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.ILcdGLSelectionModel;
import com.luciad.view.opengl.controller.TLcdGLHitRecord;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * An implementation of {@link ILcdGLSelectionModel ILcdGLSelectionModel} that shows
 * a popup menu on a right mouse click.
 */
public class PopupSelectionModel implements ILcdGLSelectionModel {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PopupSelectionModel.class.getName() );

  private ILcyPopupMenu popupMenu;
  private boolean multipleSelectionAllowed = false;

  /**
   * Create model that never shows a popup menu.
   */
  public PopupSelectionModel() {
    this( null );
  }

  /**
   * Create model that displays the given popup menu for a right mouse click.
   *
   * @param aPopupMenu Popup menu that may be shown on right mouse click.
   */
  public PopupSelectionModel( ILcyPopupMenu aPopupMenu ) {
    setPopupMenu( aPopupMenu );
  }

  //Implementation of ILcdGLSelectionModel

  @Override
  public void chooseAndSelectObject( TLcdGLHitRecord[] aPotentialSelection, MouseEvent aMouseEvent, ILcdGLView aGLView ) {
    if ( aPotentialSelection == null ) {
      throw new IllegalArgumentException( "Potential selections array must not be null" );
    }
    if ( aMouseEvent == null ) {
      throw new IllegalArgumentException( "Mouse event must not be null" );
    }
    if ( aGLView == null ) {
      throw new IllegalArgumentException( "View must not be null" );
    }

    if ( isDefaultActionGesture( aMouseEvent ) ) {
      triggerDefaultAction( aMouseEvent );
    } else {
      // show popup menu if applicable
      boolean showPopupMenu = isPopupGesture( aMouseEvent );
      if ( showPopupMenu ) {
        showPopupMenu( aMouseEvent, aGLView );
      }

      //pick closest, selectable objects
      List<TLcdGLHitRecord> filteredHitRecords = filterSelectable( aPotentialSelection );
      // When nothing selectable was hit, every layer's selection is cleared.
      if ( filteredHitRecords.isEmpty() ) {
        sLogger.trace( "No selectable objects" );
        for ( Iterator<ILcdGLLayer> layers = layerIterator( aGLView ); layers.hasNext(); ) {
          ILcdGLLayer layer = layers.next();
          // Mode 0 is passed here and in the toggle below; selectObject's single-selection path
          // uses 1 and then fires the collected changes.
          layer.clearSelection( 0 );
        }
      } else {
        sLogger.trace( "Choosing from " + filteredHitRecords.size() + " hit records" );
        TLcdGLHitRecord recordToSelect = pickClosest( filteredHitRecords );
        // pickClosest returns null only for an empty list, which was excluded above. The check is
        // kept as a guard.
        if ( recordToSelect != null ) {
          Object object = recordToSelect.getObject();
          ILcdLayer layer = recordToSelect.getLayer();
          // Hits whose layer is not a GL layer are ignored, leaving the selection as it was.
          if ( layer instanceof ILcdGLLayer ) {
            ILcdGLLayer glLayer = ( ILcdGLLayer ) layer;
            sLogger.trace( "Selecting " + object + " in layer " + glLayer );
            selectObject( aGLView, glLayer, object, isMultiSelectGesture( aMouseEvent ), showPopupMenu );
          }
        }
      }
    }

    // The view is invalidated on every path, including the default action.
    aGLView.invalidate( true, null, null );
  }

  //Helpers

  protected void selectObject( ILcdGLView aGLView, ILcdGLLayer aGLLayer, Object aObject, boolean aMultipleSelection, boolean aShowPopupMenu ) {
    // On a right click over an already selected object, the existing selection is kept, so the
    // popup acts on the full multi-selection.
    if ( aShowPopupMenu && aGLLayer.isSelected( aObject ) ) {
      //don't change selection if we're only about to show the popup
      return;
    }

    // With the multi-select gesture, the object is toggled in its layer; otherwise all layers are
    // cleared and only this object stays selected.
    if ( aMultipleSelection && isMultipleSelectionAllowed() ) {
      aGLLayer.selectObject( aObject, !aGLLayer.isSelected( aObject ), 0 );
    } else {
      // clear old selection
      for ( Iterator<ILcdGLLayer> layers = layerIterator( aGLView ); layers.hasNext(); ) {
        ILcdGLLayer layer = layers.next();
        layer.clearSelection( 1 );
      }

      // select new object
      aGLLayer.selectObject( aObject, true, 1 );

      // fire event for all layers
      for ( Iterator<ILcdGLLayer> layers = layerIterator( aGLView ); layers.hasNext(); ) {
        ILcdGLLayer layer = layers.next();
        layer.fireCollectedSelectionChanges();
      }
    }
  }

  protected void triggerDefaultAction( MouseEvent aMouseEvent ) {
    // The gesture is checked again because this method is protected and may be called directly.
    // That check also guarantees the popup menu is not null.
    if ( isDefaultActionGesture( aMouseEvent ) ) {
      Object firstDefaultActionItem = TLcyActionBarUtil.findFirstDefaultActionItem( getPopupMenu() );
      if ( firstDefaultActionItem instanceof ILcdAction ) {
        ILcdAction action = ( ILcdAction ) firstDefaultActionItem;
        if ( action.isEnabled() ) {
          action.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "triggerDefaultAction" ) );
        }
      } else if ( firstDefaultActionItem instanceof ILcyActiveSettable ) {
        ILcyActiveSettable activeSettable = ( ILcyActiveSettable ) firstDefaultActionItem;
        if ( activeSettable.isEnabled() ) {
          activeSettable.setActive( !activeSettable.isActive() );
        }
      }
    }
  }

  protected void showPopupMenu( MouseEvent aMouseEvent, ILcdGLView aGLView ) {
    // The popup is shown only when the view is an AWT Component, since show needs a component to
    // place it.
    if ( isPopupGesture( aMouseEvent ) && aGLView instanceof Component ) {
      Component component = ( Component ) aGLView;
      getPopupMenu().show( component, aMouseEvent.getX(), aMouseEvent.getY() );
    }
  }

  /**
   * Null hit records, records without a layer, and records on non-selectable layers are dropped.
   * Input order is kept.
   */
  protected List<TLcdGLHitRecord> filterSelectable( TLcdGLHitRecord[] aPotentialSelection ) {
    List<TLcdGLHitRecord> result = new ArrayList<TLcdGLHitRecord>();
    for ( TLcdGLHitRecord hitRecord : aPotentialSelection ) {
      if ( hitRecord != null && hitRecord.getLayer() != null && hitRecord.getLayer().isSelectable() ) {
        result.add( hitRecord );
      }
    }
    return result;
  }

  //Getters/setters

  public ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * Sets the popup menu that will be shown on a right mouse click.
   *
   * @param aPopupMenu Popup menu that will be shown on right mouse click.
   */
  public void setPopupMenu( ILcyPopupMenu aPopupMenu ) {
    popupMenu = aPopupMenu;
  }

  //Helpers

  protected boolean isPopupGesture( MouseEvent aMouseEvent ) {
    // BUTTON3_MASK is a right click. Requiring a popup menu means no popup gesture is ever seen
    // when the menu is null.
    return ( aMouseEvent.getModifiers() & InputEvent.BUTTON3_MASK ) != 0
           && aMouseEvent.getClickCount() == 1
           && getPopupMenu() != null;
  }

  protected boolean isDefaultActionGesture( MouseEvent aMouseEvent ) {
    return ( aMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK ) != 0
           && aMouseEvent.getClickCount() == 2
           && getPopupMenu() != null;
  }

  public boolean isMultipleSelectionAllowed() {
    return multipleSelectionAllowed;
  }

  /**
   * Sets whether multiple selection is allowed.
   * If set to true, multiple selection can be established by holding SHIFT while
   * selecting an object. If set to false, selecting an object will deselect all others.
   * The default is false.
   *
   * @param aMultipleSectionAllowed indicates whether multiple selection by SHIFT
   */
  public void setMultipleSelectionAllowed( boolean aMultipleSectionAllowed ) {
    multipleSelectionAllowed = aMultipleSectionAllowed;
  }

  protected boolean isMultiSelectGesture( MouseEvent aMouseEvent ) {
    // The gesture also requires the allowed flag, so SHIFT does nothing when multiple selection is
    // off.
    return isMultipleSelectionAllowed() && aMouseEvent.isShiftDown();
  }

  /**
   * The record with the smallest minimum depth wins; on equal depths the first one found is kept.
   * For an empty list the result is null.
   */
  protected TLcdGLHitRecord pickClosest( List<TLcdGLHitRecord> aHitRecords ) {
    TLcdGLHitRecord result = null;
    long minz = Long.MAX_VALUE;
    for ( TLcdGLHitRecord aHitRecord : aHitRecords ) {
      sLogger.trace( "Evaluating hit record for object " + aHitRecord.getObject() );
      sLogger.trace( "Layer: " + aHitRecord.getLayer().getLabel() );
      sLogger.trace( "MinZ: " + aHitRecord.getMinz() );
      sLogger.trace( "MaxZ: " + aHitRecord.getMaxz() );
      if ( aHitRecord.getMinz() < minz ) {
        minz = aHitRecord.getMinz();
        result = aHitRecord;
      }
    }

    return result;
  }

  /**
   * Wraps the view's Enumeration and casts each element to ILcdGLLayer, so a layer of another type
   * throws ClassCastException. remove is not overridden.
   */
  private Iterator<ILcdGLLayer> layerIterator( ILcdGLView aGLView ) {
    final Enumeration layers = aGLView.layers();
    return new Iterator() {
      @Override
      public boolean hasNext() {
        return layers.hasMoreElements();
      }

      public ILcdGLLayer nextLayer() {
        return ( ILcdGLLayer ) layers.nextElement();
      }

      @Override
      public Object next() {
        return nextLayer();
      }
    };
  }
}
