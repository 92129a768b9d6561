package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This panel actually lays out the customizers of the style customizer panel. At all times, it will
 * lay out the available customizers in the best possible way.
 */
class CustomizerLayoutPanel extends JPanel {

  /**
   * Recreated on each layoutCustomizers call. setObject works on the latest one and needs
   * layoutCustomizers to have run first.
   */
  private JPanel upperLeftPanel;
  /**
   * Rows are reset to the number of customizers 1 to 5 in layoutCustomizers. Zero rows is allowed
   * because the column count is 1.
   */
  private final GridLayout gridLayout = new GridLayout( 5, 1, 0, 10 );

  /**
   * Slots 1 to 5 go in the upper-left grid and 6 and 7 are stacked upper right. Slot 9 is lower
   * left and slot 8 is lower right.
   */
  private JComponent secondCustomizer = null;
  private JComponent fourthCustomizer = null;
  private JComponent sixthCustomizer = null;
  private JComponent fifthCustomizer = null;
  private JComponent thirdCustomizer = null;
  private JComponent firstCustomizer = null;
  private JComponent ninthCustomizer = null;
  private JComponent eighthCustomizer = null;
  private JComponent seventhCustomizer = null;

  /**
   * Get a customizer for the given id.
   * @param aID The customizer id.
   * @return The customizer component.
   * @throws IllegalArgumentException an invalid id was given.
   */
  public JComponent getCustomizer( int aID ) {
    switch ( aID ) {
    case 1:
      return firstCustomizer;
    case 2:
      return secondCustomizer;
    case 3:
      return thirdCustomizer;
    case 4:
      return fourthCustomizer;
    case 5:
      return fifthCustomizer;
    case 6:
      return sixthCustomizer;
    case 7:
      return seventhCustomizer;
    case 8:
      return eighthCustomizer;
    case 9:
      return ninthCustomizer;
    default:
      throw new IllegalArgumentException( "Unknown customizer id: " + aID );
    }
  }

  /**
   * Set a customizer for the given id.
   * @param aID The customizer id.
   * @param customizer The customizer.
   */
  public void setCustomizer( int aID, JComponent customizer ) {
    // Ids outside 1 to 9 are ignored here, while getCustomizer throws for them. Passing null
    // clears a slot.
    switch ( aID ) {
    case 1:
      firstCustomizer = customizer;
      break;
    case 2:
      secondCustomizer = customizer;
      break;
    case 3:
      thirdCustomizer = customizer;
      break;
    case 4:
      fourthCustomizer = customizer;
      break;
    case 5:
      fifthCustomizer = customizer;
      break;
    case 6:
      sixthCustomizer = customizer;
      break;
    case 7:
      seventhCustomizer = customizer;
      break;
    case 8:
      eighthCustomizer = customizer;
      break;
    case 9:
      ninthCustomizer = customizer;
      break;
    }
  }

  /**
   * Returns the number of customizers that were set.
   * @return int The amount of customizers in the panel.
   */
  public int getCustomizerCount() {
    int customizer_count = 0;

    if ( firstCustomizer != null ) {
      customizer_count++;
    }
    if ( secondCustomizer != null ) {
      customizer_count++;
    }
    if ( thirdCustomizer != null ) {
      customizer_count++;
    }
    if ( fourthCustomizer != null ) {
      customizer_count++;
    }
    if ( fifthCustomizer != null ) {
      customizer_count++;
    }
    if ( sixthCustomizer != null ) {
      customizer_count++;
    }
    if ( seventhCustomizer != null ) {
      customizer_count++;
    }
    if ( eighthCustomizer != null ) {
      customizer_count++;
    }
    if ( ninthCustomizer != null ) {
      customizer_count++;
    }
    return customizer_count;
  }

  /**
   * Layout the added components
   */
  public void layoutCustomizers() {
    // There's a lot of spots to put customizers, but we don't want the extreme layouts
    // where every component ends up on his own and does not display efficiently.
    // Therefore, we reduce the amount of layouts by grouping everything into 2 or 4
    // panels and have the best mix based on a number of rules. In order to facilitate
    // this, below booleans are used. Depending on their true/false values, a certain
    // layout is applied to the components.
    boolean left_upper_panel_active = false;
    // Each lower panel is a single customizer, so it is active exactly when that customizer is
    // set.
    boolean left_lower_panel_active = ninthCustomizer != null;
    boolean right_upper_panel_active = false;
    boolean right_lower_panel_active = eighthCustomizer != null;

    upperLeftPanel = new JPanel( gridLayout );
    JPanel right_upper_panel = new JPanel();
    right_upper_panel.setLayout( new BoxLayout( right_upper_panel, BoxLayout.Y_AXIS ) );
    int combobox_components = 0;

    /*Add the components to the panel. Each one will return a panel that is as small as possible
     * however available size for panels will be dynamic.
     */
    if ( firstCustomizer != null ) {
      upperLeftPanel.add( firstCustomizer );
      combobox_components++;
    }
    if ( secondCustomizer != null ) {
      upperLeftPanel.add( secondCustomizer );
      combobox_components++;
    }
    if ( thirdCustomizer != null ) {
      upperLeftPanel.add( thirdCustomizer );
      combobox_components++;
    }
    if ( fourthCustomizer != null ) {
      upperLeftPanel.add( fourthCustomizer );
      combobox_components++;
    }
    if ( fifthCustomizer != null ) {
      upperLeftPanel.add( fifthCustomizer );
      combobox_components++;
    }
    // The row count matches the added customizers, so the grid has no empty rows.
    gridLayout.setRows( combobox_components );

    if ( combobox_components > 0 ) left_upper_panel_active = true;

    if ( sixthCustomizer != null ) {
      right_upper_panel.add( sixthCustomizer );
      right_upper_panel_active = true;
    }
    if ( seventhCustomizer != null ) {
      if ( sixthCustomizer != null ) {
        right_upper_panel.add( Box.createVerticalStrut( 10 ) );
      }
      right_upper_panel.add( seventhCustomizer );
      right_upper_panel_active = true;
    }

    LayoutManager global_layout = null;
    // Let's layout the components depending on the booleans;
    if ( ( left_upper_panel_active ^ right_upper_panel_active ) &&
         ( left_lower_panel_active ^ right_lower_panel_active ) ) {
      // Start off with a simple one, group everything into single JPanels and display them.
      global_layout = new BorderLayout( 10, 10 );
      this.setLayout( global_layout );
      if ( left_upper_panel_active ) add( upperLeftPanel, BorderLayout.NORTH );
      else if ( right_upper_panel_active ) add( right_upper_panel, BorderLayout.NORTH );
      if ( left_lower_panel_active ) add( ninthCustomizer, BorderLayout.CENTER );
      else if ( right_lower_panel_active ) add( eighthCustomizer, BorderLayout.CENTER );
    }
    else if ( ( left_upper_panel_active && right_upper_panel_active ) && ( left_lower_panel_active ^ right_lower_panel_active ) ) {
      // When having an upper area with different active panels, we need to make sure that
      // we apply a fixed size, in order to allow for the lower panels to scale properly.
      if ( seventhCustomizer == null ) {
        // Without the seventh customizer, we make a new panel, add the
        // upperleftpanel and rightupperpanel with a vertical strut and top align them all.
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
        panel.add( upperLeftPanel );
        panel.add( Box.createVerticalStrut( 10 ) );
        panel.add( right_upper_panel );
        global_layout = new BorderLayout( 10, 10 );
        this.setLayout( global_layout );
        add( panel, BorderLayout.NORTH );
        if ( left_lower_panel_active ) {
          add( ninthCustomizer );
        }
        else if ( right_lower_panel_active ) {
          add( eighthCustomizer );
        }
      }
      else { // We will need to be smarter to do the layout.

        // The left column holds the combobox grid, fixed at the top, and the right upper panel,
        // which takes the remaining height. The lower customizer in column 1 takes all extra
        // width.
        global_layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints(
                0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 10, 0 ), 0, 0
        );

        this.setLayout( global_layout );

        // Group the combobox panel and the right upper panel in one panel on the left.
        JPanel panel = new JPanel();
        panel.setLayout( new GridBagLayout() );
        panel.add( upperLeftPanel, gbc );

        gbc.gridy = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets( 0, 0, 0, 0 );
        panel.add( right_upper_panel, gbc );

        // GridBagLayout copies the constraints on add, so reusing gbc does not affect components
        // already added. Every field that differs must still be reset here.
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets( 0, 0, 0, 10 );
        this.add( panel, gbc );

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets( 0, 0, 0, 0 );

        if ( left_lower_panel_active ) {
          add( ninthCustomizer, gbc );
        }
        else if ( right_lower_panel_active ) {
          add( eighthCustomizer, gbc );
        }

      }
    }
    else if ( ( left_upper_panel_active && right_upper_panel_active && !left_lower_panel_active && !right_lower_panel_active )
              ^ ( !left_upper_panel_active && !right_upper_panel_active && left_lower_panel_active && right_lower_panel_active ) ) {
      // Only the upper or only the lower row is active: stack the upper row, or put the lower row side by side.
      if ( left_upper_panel_active ) {
        global_layout = new BorderLayout( 10, 10 );
        this.setLayout( global_layout );
        add( upperLeftPanel, BorderLayout.NORTH );
        add( right_upper_panel, BorderLayout.CENTER );
      }
      else {
        global_layout = new GridLayout( 1, 2, 10, 10 );
        this.setLayout( global_layout );
        add( ninthCustomizer );
        add( eighthCustomizer );
      }
    }
    else if ( ( ( !left_upper_panel_active && !left_lower_panel_active ) || // If any of the left/right sides aren't active, we use a gridlayout
                ( !right_upper_panel_active && !right_lower_panel_active ) ) ) {
      // Something will need to be empty, so for when one or more of the sides is empty,
      // we will use a GridLayout in order to utilize the full space.
      global_layout = new GridLayout( 1, 1, 10, 10 );
      this.setLayout( global_layout );
      if ( left_upper_panel_active ) add( upperLeftPanel );
      if ( right_upper_panel_active ) add( right_upper_panel );
      if ( left_lower_panel_active ) add( ninthCustomizer );
      if ( right_lower_panel_active ) add( eighthCustomizer );
    }
    else {
      // For the least amount of space this can be done with, grid layout and a combination of
      // border layout and box layout will be applied to prevent too much empty space.
      global_layout = new GridLayout( 1, 2, 10, 10 );
      this.setLayout( global_layout );

      JPanel first_panel = new JPanel( new BorderLayout( 10, 10 ) );
      if ( left_upper_panel_active ) first_panel.add( upperLeftPanel, BorderLayout.NORTH );
      if ( left_lower_panel_active ) first_panel.add( ninthCustomizer, BorderLayout.CENTER );
      JPanel second_panel = new JPanel();
      second_panel.setLayout( new BoxLayout( second_panel, BoxLayout.Y_AXIS ) );
      if ( right_upper_panel_active ) second_panel.add( right_upper_panel );
      if ( right_upper_panel_active && right_lower_panel_active ) second_panel.add( Box.createVerticalStrut( 10 ) );
      if ( right_lower_panel_active ) second_panel.add( eighthCustomizer );

      add( first_panel );
      add( second_panel );
    }
    this.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
  }

  /**
   * The fifth customizer is shown only for styled symbols. The grid gains or loses one row with it
   * so no row stays empty. Objects that are not editable leave the panel unchanged.
   */
  public void setObject( Object aObject ) {
    if ( aObject instanceof ILcdEditableMS2525bCoded ) {
      if ( ( aObject instanceof ILcdStyledMilitarySymbol ) &&
           ( fifthCustomizer != null ) ) {
        boolean is_present = false;
        Component[] components = upperLeftPanel.getComponents();
        for ( int i = 0; i < components.length; i++ ) {
          if ( components[i] == fifthCustomizer )
            is_present = true;
        }
        if ( !is_present ) {
          // Appended at the end, which matches its place as the last of slots 1 to 5.
          upperLeftPanel.add( fifthCustomizer );
          gridLayout.setRows( gridLayout.getRows() + 1 );
        }

      }
      else {
        boolean is_present = false;
        Component[] components = upperLeftPanel.getComponents();
        for ( int i = 0; i < components.length; i++ ) {
          if ( components[i] == fifthCustomizer )
            is_present = true;
        }
        if ( is_present ) {
          upperLeftPanel.remove( fifthCustomizer );
          gridLayout.setRows( gridLayout.getRows() - 1 );
        }
      }

    }
  }
}
