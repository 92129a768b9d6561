/*
 * Moves the selected shape from one shape list to another, with both lists kept in a shared
 * ALcyProperties under their own list prefixes and selection keys. A ShapeMoveListener on the
 * 'from' selection keeps the action enabled only while that selection exists. actionPerformed
 * reads the selected shape's context, drops the shape and its name from the 'from' list and clears
 * that selection. It then stores the context under a free name in the 'to' list and selects it
 * there.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.UnwrappingEncoderMorpher;
import com.luciad.lucy.util.context.Context;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Moves selected elements from the "from" polygon List to the "to" polygon list,
 * and vice-versa.
 */
class ShapeMoveAction extends ALcdAction {
  private ALcyProperties properties;
  private String fromSelectionKey;
  private String fromListPrefix;
  private String toSelectionKey;
  private String toListPrefix;
  /**
   * Created by the field initialiser, which runs after super() and before the constructor body, so
   * it already exists when it is registered below.
   */
  private ShapeMoveListener listener = new ShapeMoveListener( this );

  /**
   * Constructs a new action (registers it as a property change listener).
   *
   * @param aProperties the properties to search in.
   */
  protected ShapeMoveAction( ALcyProperties aProperties, com.luciad.gui.ILcdIcon aIcon, String aFromSelectionKey,
                             String aFromListPrefix, String aToSelectionKey, String aToListPrefix ) {
    super();
    setName( null );
    setIcon( aIcon );
    fromSelectionKey = aFromSelectionKey;
    fromListPrefix = aFromListPrefix;
    toSelectionKey = aToSelectionKey;
    toListPrefix = aToListPrefix;
    properties = aProperties;
    properties.addPropertyChangeListener( ShapeListProperties.selectionPropertyName( fromSelectionKey ), listener );
    updateEnabled();
  }

  public static ShapeMoveAction create( ALcyProperties aProperties, com.luciad.gui.ILcdIcon aIcon,
                                        String aFromSelectionKey, String aFromListPrefix,
                                        String aToSelectionKey, String aToListPrefix ) {
    return new ShapeMoveAction( aProperties, aIcon, aFromSelectionKey, aFromListPrefix, aToSelectionKey, aToListPrefix );
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    String p_selection = ShapeListProperties.getSelection( properties, fromSelectionKey, (String) null );
    if ( p_selection != null ) {
      //get the shape
      Context p_context = ShapeListProperties.getShapeContext( properties, fromListPrefix, p_selection );

      //remove from 'from' list
      Set p_listWithoutSelection = new HashSet( Arrays.asList( ShapeListProperties.getShapeNames( properties, fromListPrefix, new String[]{} ) ) );
      p_listWithoutSelection.remove( p_selection );
      // Runs only after the context has been fetched, and is given the selected shape's own
      // prefix, such as fromListPrefix + "Shape1.".
      UnwrappingEncoderMorpher.removeProperties( properties, fromListPrefix + p_selection + "." );
      ShapeListProperties.setSelection( properties, fromSelectionKey, null );
      // An emptied list is stored as null rather than as an empty array; going through a HashSet
      // also drops the list's former order.
      ShapeListProperties.setShapeNames( properties, fromListPrefix, p_listWithoutSelection.isEmpty() ? null
                                                                           : (String[]) p_listWithoutSelection.toArray(
                                                                               new String[p_listWithoutSelection.size()] ) );

      //add to 'to' list, in unique slot
      int p_index = 0;
      String p_slot = p_selection;
      Set p_toList = new HashSet( Arrays.asList( ShapeListProperties.getShapeNames( properties, toListPrefix, new String[]{} ) ) );
      // Keeps the original name if the 'to' list lacks it, otherwise tries Shape1, Shape2 and so
      // on in turn; moving "A" into a list holding "A" and "Shape1" ends at "Shape2".
      while ( p_toList.contains( p_slot ) ) {
        p_slot = "Shape" + ( ++p_index );
      }
      p_toList.add( p_slot );
      // The context is stored before the new name list is written, so anything reacting to the
      // list change can already find it.
      ShapeListProperties.setShapeContext( properties, toListPrefix, p_slot, p_context );
      ShapeListProperties.setSelection( properties, toSelectionKey, p_slot );
      ShapeListProperties.setShapeNames( properties, toListPrefix, p_toList.isEmpty() ? null
                                                           : (String[]) p_toList.toArray( new String[p_toList.size()] ) );
    }
  }

  private boolean hasSelectedShape() {
    return hasFromSelection();
  }

  private boolean hasFromSelection() {
    return ShapeListProperties.getSelection( properties, fromSelectionKey, (String) null ) != null;
  }

  /**
   * Called at construction and by ShapeMoveListener whenever the 'from' selection property
   * changes.
   */
  final void updateEnabled() {
    setEnabled( hasSelectedShape() );
  }
}
