package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.PropertyComponent;
import com.luciad.internal.lucy.addons.tea.ShapeContextFilter;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.gui.ComponentUtil;
import com.luciad.lucy.util.context.Context;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

/**
 * Enabled only while at least one shape of the shape list passes the shape filter.
 */
class ShapeListEnabler extends PropertyComponent {
  /**
   * Shared by every enabler. A shape counts only when this filter accepts the context stored for
   * it.
   */
  public static final ILcdFilter SHAPE_FILTER = new ShapeContextFilter();

  private String propertyPrefix;
  private ShapeListListener propertyListener = new ShapeListListener( this );

  /**
   * Constructs an enabler (registers it as a property change listener).
   *
   * @param aProperties The properties to search in.
   * @param aPropertyPrefix the prefix of the shape list.
   */
  public ShapeListEnabler( ALcyProperties aProperties, String aPropertyName, String aPropertyPrefix ) {
    // Sets the enabled state right away, so it is correct before any property change event
    // arrives.
    super( aProperties, aPropertyName );
    propertyPrefix = aPropertyPrefix;
    String[] p_shapes = ShapeListProperties.getShapeNames( aProperties, propertyPrefix, null );
    updateEnabledState( p_shapes );
    // Listens only to the shape list property of this prefix. Changes to the context of a single
    // shape do not refresh the state.
    aProperties.addPropertyChangeListener( ShapeListProperties.shapeListPropertyName( propertyPrefix ), propertyListener );
  }

  /**
   * A null or empty list disables the component. The loop stops at the first shape the filter
   * accepts, so later contexts are never read.
   */
  final void updateEnabledState( String[] p_shapes ) {
    boolean must_be_enabled = false;
    if ( p_shapes != null ) {
      for ( int i = 0 ; i < p_shapes.length && !must_be_enabled ; i++ ) {
        Context p_context = ShapeListProperties.getShapeContext( getProperties(), propertyPrefix, p_shapes[ i ] );
        must_be_enabled = SHAPE_FILTER.accept( p_context );
      }
    }
    ComponentUtil.setEnabled( this, must_be_enabled );
  }
}
