/*
 * Renders a projection list entry as one reused opaque label, in the list's selection or normal
 * colours, with text taken from the owner's parallel projections and projectionNames arrays.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.projection.Projection;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ProjectionCellRenderer extends JLabel implements ListCellRenderer {

  final ProjectionChooser owner;

  public ProjectionCellRenderer(ProjectionChooser owner) {
    super();
    this.owner = owner;
    setOpaque( true );
  }

  @Override
  public Component getListCellRendererComponent( JList aList, Object aObject, int aIndex, boolean aIsSelected, boolean aHasFocus ) {
    if ( aIsSelected ) {
      setBackground( aList.getSelectionBackground() );
      setForeground( aList.getSelectionForeground() );
    } else {
      setBackground( aList.getBackground() );
      setForeground( aList.getForeground() );
    }
    // Matching runs in two passes: first by equals against each prototype, then by exact class. An
    // instance that is not equal to its prototype but has the same class still gets that
    // prototype's name.
    boolean displayed = false;
    for ( int i = 0; !displayed && i < owner.projections.length; i++ ) {
      if ( owner.projections[i].equals( aObject ) ) {
        setText( owner.projectionNames[i] );
        displayed = true;
      }
    }
    if ( !displayed && aObject != null ) {
      // The cast assumes every non-null entry is a Projection; any other object throws a
      // ClassCastException here.
      Projection obj = (Projection) aObject;
      for ( int i = 0; !displayed && i < owner.projections.length; i++ ) {
        if ( owner.projections[i].getClass().equals( obj.getClass() ) ) {
          setText( owner.projectionNames[i] );
          displayed = true;
        }
      }
    }
    // Null or unmatched entries get empty text, so they do not keep the text of the previous cell
    // rendered by this same label.
    if ( !displayed ) {
      setText( "" ); //$NON-NLS-1$
    }
    return this;
  }
}
