/*
 * Keeps the magnifier in step with property changes, chosen by property name. Width, height and
 * scale changes recompute its bounds. A rotation change copies the source view's rotation to the
 * magnifier view. A world reference change refreshes the view settings, and a background change
 * copies the new colour. Any other property name is ignored.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.graphics.RotatableGXYView;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MagnifierPropertyListener implements PropertyChangeListener
{
  final private static String WIDTH_PROPERTY           = "width";
  final private static String HEIGHT_PROPERTY          = "height";
  final private static String SCALE_PROPERTY           = "scale";
  final private static String ROTATION_PROPERTY        = "rotation";
  final private static String XYWORLD_REFERENCE_PROPERTY = "XYWorldReference";
  final private static String BACKGROUND_PROPERTY      = "background";

  final Magnifier magnifier;

  MagnifierPropertyListener( Magnifier aMagnifier )
  {
  magnifier = aMagnifier;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt )
  {
  String name = evt.getPropertyName();
  if (WIDTH_PROPERTY.equals( name ) ||
      HEIGHT_PROPERTY.equals( name ) ||
      SCALE_PROPERTY.equals( name ) )
  {
    magnifier.updateBounds();
  }
  else if (ROTATION_PROPERTY.equals( name ) )
  {
    // The rotation is copied only when both views are RotatableGXYView; otherwise the event has no
    // effect.
    if ( ( magnifier.magnifierView instanceof RotatableGXYView )
        && ( magnifier.view instanceof RotatableGXYView ) )
    {
      ( (RotatableGXYView) magnifier.magnifierView  ).setRotation( ( (RotatableGXYView)magnifier.view  ).getRotation() );
    }
  }
    else if (XYWORLD_REFERENCE_PROPERTY.equals( name ) )
    {
    magnifier.updateViewSettings();
  }
  else if (BACKGROUND_PROPERTY.equals( name ) )
  {
    // The event's new value is cast to Color, so this property's events must carry a Color.
    magnifier.magnifierView.setBackground( (Color) evt.getNewValue() );
  }
 }
}
