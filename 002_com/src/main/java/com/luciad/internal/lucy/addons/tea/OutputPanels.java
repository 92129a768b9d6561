package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Factory methods for creating standard TEA Output panels and rows.
 */
public class OutputPanels {
  /**
   * Create a panel for a given output component(s).
   */
  public static JPanel createOutputPanel( Component outputComponent ) {
    return createLabeledPanel( Language.getString( "Output" ), outputComponent );
  }

  /**
   * Creates a panel that shows the given component under the given label, or returns
   * <code>null</code> when the component is <code>null</code>.
   */
  public static JPanel createLabeledPanel( String label, Component component ) {
    // A null component yields null instead of an empty panel, so callers must handle null.
    if ( component != null ) {
      JPanel panel = new JPanel( new BorderLayout() );
      panel.add( "Center", LabeledPanels.getInstance().createLabeledPanel( label, component ) );
      return panel;
    }
    else {
      return null;
    }
  }

  /**
   * Create a row for an output component.
   * In a properties panel such a row looks like this:
   * [label][glue][default component][value component]
   * Returns <code>null</code> when all given components are <code>null</code>.
   */
  public static JPanel createRow( Component label, Component valueComponent, Component defaultComponent ) {
    // A row is built when at least one component is given; absent slots are simply left out.
    if ( label != null || valueComponent != null || defaultComponent != null ) {
      // Leaves a 5-pixel horizontal gap between the default component and the value component.
      JPanel rightPanel = new JPanel( new BorderLayout( 5, 0 ) );
      if ( defaultComponent != null ) {
        rightPanel.add( "West", defaultComponent );
      }
      if (valueComponent != null) {
        rightPanel.add( "East", valueComponent );
      }
      JPanel inputPanel = new JPanel( new BorderLayout() );
      if ( label != null ) {
        inputPanel.add( "West", label );
      }
      // The glue fills the center, keeping the label on the left and the components on the right.
      inputPanel.add( "Center", Box.createGlue() );
      inputPanel.add( "East", rightPanel );
      JPanel panel = new JPanel( new BorderLayout() );
      // The row is wrapped without a label; any label is part of the row itself.
      panel.add( "Center", LabeledPanels.getInstance().createLabeledPanel( null, inputPanel ) );
      return panel;
    }
    else {
      return null;
    }
  }

}
