/*
 * Renders the nodes of an AIS feature tree. The label comes from the node's parent: for a child of
 * an aerodrome or of a DAFIF node, it is the descriptor's label at the node's index. The text
 * shown then depends on the node's own object. setDescriptor must run before any child of an
 * aerodrome is drawn, because that path reads the descriptor without a null check.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.AisAerodrome;
import com.luciad.ais.model.aerodrome.category.AerodromeCategory;
import com.luciad.format.dafif.model.source.DafifAirportSource;
import com.luciad.format.dafif.model.source.DafifNavaidSource;
import com.luciad.internal.lucy.gui.AirportPlaceholder;
import com.luciad.internal.lucy.gui.FeatureModelAware;
import com.luciad.internal.lucy.gui.IndexedPathNode;
import com.luciad.util.DafifNode;
import com.luciad.util.FeatureModelDescriptor;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class AisTreeCellRenderer extends DefaultTreeCellRenderer implements FeatureModelAware {
  private FeatureModelDescriptor descriptor;
  /**
   * Only replaced when the descriptor is a DAFIF airport or navaid source; for any other
   * descriptor the previous value stays.
   */
  private FeatureModelDescriptor dafifDescriptor = null;

  /**
   * Joins a label and a value as "label: value".
   */
  private static final MessageFormat labelFormat = new MessageFormat( "{0}: {1}" );

  @Override
  public void setDescriptor( FeatureModelDescriptor aDescriptor ) {
    descriptor = aDescriptor;
    if ( descriptor instanceof DafifAirportSource ) {
      dafifDescriptor = ((DafifAirportSource) descriptor).getDescriptor();
    } else if ( descriptor instanceof DafifNavaidSource ) {
      dafifDescriptor = ((DafifNavaidSource) descriptor).getDescriptor();
    }
  }

  @Override
  public Component getTreeCellRendererComponent( JTree aJTree, Object aObject, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus ) {
    // Every node given to this renderer must be an IndexedPathNode, otherwise the cast throws.
    IndexedPathNode pn = (IndexedPathNode) aObject;
    Object po = pn.getObject();
    IndexedPathNode parent = pn.getParent();
    Object pp = null;
    if ( parent != null ) {
      pp = parent.getObject();
    }

    String label;
    if ( pp instanceof AisAerodrome ) {
      label = descriptor.getLabel( pn.getIndex() );
    } else if ( pp instanceof DafifNode && dafifDescriptor != null ) {
      label = dafifDescriptor.getLabel( pn.getIndex() );
    } else if ( pp instanceof List ) {
      label = po.toString();
    } else if ( pp == null && po instanceof AisAerodrome ) {
      label = "irrelevant";
    } else {
      label = "";
    }

    String text;
    if ( po instanceof AisAerodrome ) {
      AisAerodrome af = (AisAerodrome) po;
      AerodromeCategory category = af.getCategory();
      if ( category != null ) {
        text = category.toString();
      } else {
        text = "Aerodrome";
      }
    } else if ( po instanceof AirportPlaceholder ) {
      text = "Please select an airport or heliport";
    } else if ( po instanceof DafifNode || po instanceof List ) {
      text = label;
    } else {
      // Example: a node at index 2 under an aerodrome holding the string "ABC" shows "L: ABC",
      // where L is the descriptor's label at index 2; a null object shows "L: -".
      text = labelFormat.format( new Object[]{label, po != null ? po.toString() : "-"} );
    }

    // The superclass call applies the selection colours and icon; the computed text then replaces
    // its default text.
    JLabel renderer = (JLabel) super.getTreeCellRendererComponent( aJTree, aObject, aSelected, aExpanded, aLeaf, aRow, aHasFocus );
    renderer.setText( text );
    return renderer;
  }
}
