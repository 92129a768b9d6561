/*
 * Swaps the 'from' and 'to' shape lists within one ALcyProperties, together with each shape's
 * context and each list's selection. actionPerformed first reads both name lists, both selections
 * and both context arrays. It then removes everything under both list prefixes, and only
 * afterwards writes the contexts, the selections and finally the name lists under the opposite
 * prefix. A SwapShapeListsListener on layerFromKey and layerToKey keeps the action enabled while
 * either property holds a non-empty array.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.addons.tea.ShapeContextUtil;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.UnwrappingEncoderMorpher;
import com.luciad.lucy.util.context.Context;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;

/**
 * Swaps shape lists and their selection between the "from" polygons
 * and the "to" polygons.
 */
class SwapShapeListsAction extends ALcdAction {
  private ALcyProperties properties;
  private SwapShapeListsListener listener = new SwapShapeListsListener( this );

  protected SwapShapeListsAction( ALcyProperties aProperties ) {
    super();
    setName( null );
    setIcon( com.luciad.gui.TLcdIconFactory.create( "swap" ) );
    properties = aProperties;
    properties.addPropertyChangeListener( TLcyVisibilityAddOn.layerFromKey, listener );
    properties.addPropertyChangeListener( TLcyVisibilityAddOn.layerToKey, listener );
    updateEnabled();
  }

  public static SwapShapeListsAction create( ALcyProperties aProperties ) {
    return new SwapShapeListsAction( aProperties );
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    //get lists
    String[] p_from_list = ShapeListProperties.getShapeNames( properties, "TLcyVisibilityAddOn.layer.tea.from.", null );
    String[] p_to_list = ShapeListProperties.getShapeNames( properties, "TLcyVisibilityAddOn.layer.tea.to.", null );
    //get selection
    String p_from_selection = ShapeListProperties.getSelection( properties, "TLcyVisibilityAddOn.gui.from.", (String) null );
    String p_to_selection = ShapeListProperties.getSelection( properties, "TLcyVisibilityAddOn.gui.to.", (String) null );

    //get contexts
    Context[] p_from_contexts = ShapeContextUtil.getShapeContexts( properties, "TLcyVisibilityAddOn.layer.tea.from.",
                                                                                p_from_list );
    Context[] p_to_contexts = ShapeContextUtil.getShapeContexts( properties, "TLcyVisibilityAddOn.layer.tea.to.",
                                                                              p_to_list );
    //remove contexts
    UnwrappingEncoderMorpher.removeProperties( properties, "TLcyVisibilityAddOn.layer.tea.from." );
    // Every context was already read into the arrays above, so both prefixes can be emptied before
    // the swapped data is written back.
    UnwrappingEncoderMorpher.removeProperties( properties, "TLcyVisibilityAddOn.layer.tea.to." );
    //set swapped contexts
    if ( p_from_contexts != null ) {
      // Pairs p_from_list[i] with p_from_contexts[i], so the context array must follow the name
      // list's order and length.
      for ( int i = 0 ; i < p_from_contexts.length ; i++ ) {
        ShapeListProperties.setShapeContext( properties, "TLcyVisibilityAddOn.layer.tea.to.", p_from_list[ i ], p_from_contexts[ i ] );
      }
    }
    if ( p_to_contexts != null ) {
      for ( int i = 0 ; i < p_to_contexts.length ; i++ ) {
        ShapeListProperties.setShapeContext( properties, "TLcyVisibilityAddOn.layer.tea.from.", p_to_list[ i ], p_to_contexts[ i ] );
      }
    }
    //set swapped selection
    ShapeListProperties.setSelection( properties, "TLcyVisibilityAddOn.gui.from.", p_to_selection );
    ShapeListProperties.setSelection( properties, "TLcyVisibilityAddOn.gui.to.", p_from_selection );
    //set swapped lists
    ShapeListProperties.setShapeNames( properties, "TLcyVisibilityAddOn.layer.tea.from.", p_to_list );
    ShapeListProperties.setShapeNames( properties, "TLcyVisibilityAddOn.layer.tea.to.", p_from_list );
  }

  private boolean hasSelection() {
    return hasAnySelection();
  }

  /**
   * True when at least one of the two properties holds a non-empty array; from null and to
   * {"Shape1"} enables the action, while both null or empty disables it.
   */
  private boolean hasAnySelection() {
    String[] p_from_list = (String[]) properties.get( TLcyVisibilityAddOn.layerFromKey, null, String[].class );
    String[] p_to_list = (String[]) properties.get( TLcyVisibilityAddOn.layerToKey, null, String[].class );
    return ( p_from_list != null && p_from_list.length != 0 ) ||
           ( p_to_list != null && p_to_list.length != 0 );
  }

  final void updateEnabled() {
    setEnabled( hasSelection() );
  }
}
