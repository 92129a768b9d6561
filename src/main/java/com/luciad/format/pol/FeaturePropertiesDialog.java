/*
 * Shows a modal form for a new or edited POL geometry, with its name, type, display color,
 * altitude range and altitude unit, and writes the values back to the geometry when the user
 * presses OK. showFeatureDialog builds the widgets and wires their listeners. It blocks on a
 * JOptionPane dialog and returns 0 for OK or 2 for cancel. A ColorIcon swatch holds the chosen
 * color and a "set" flag; type changes, the palette chooser dialog and the icon's own listener
 * keep these in step. NumericDocument restricts the altitude fields to numeric text, and UnitNames
 * maps the one-letter unit codes stored on the geometry to the labels shown in the unit combo box.
 */
package com.luciad.format.pol;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dialog to edit the properties of a POL geometry.
 */
 class FeaturePropertiesDialog {

  /**
   * Reference on target layer.
   */
  private TLcdPOLLayer polLayer;
  /**
   * Kept so that a cancelled dialog can ask this view to repaint.
   */
  private ILcdGXYView  gxyView;

  /**
   * Reference on parent frame
   */
  private Frame parentFrame;

  /**
   * Features dialog reference
   */
  private JDialog featuresDialog;

  /**
   * Type combo box model
   */
  private DefaultComboBoxModel typeModel = new DefaultComboBoxModel();

  /**
   * OK/CANCEL options.
   */
  public static final int OK_OPTION     = 0;
  /**
   * The values match JOptionPane.OK_OPTION and JOptionPane.CANCEL_OPTION, so the option pane's
   * result can be returned and compared without translation.
   */
  public static final int CANCEL_OPTION = 2;

  public FeaturePropertiesDialog( ILcdGXYView aGXYView ) {
    // The frame found from the view's component tree becomes the owner of the modal dialogs.
    parentFrame = TLcdAWTUtil.findParentFrame( aGXYView );
    gxyView = aGXYView;
  }

  /**
   * Help dialog to set feature properties
   *
   * @param aGXYLayer
   * @param aObject
   */
  public int showFeatureDialog( ILcdGXYLayer aGXYLayer, Object aObject ) {
    // Both altitudes default to "0.0", which the full overload treats as "no value": the two
    // altitude fields then start empty and disabled.
    return showFeatureDialog( aGXYLayer, aObject, "No name", "", "0.0", "0.0" );
  }

  /**
   * Help dialog to hold feature properties
   *
   * @param aGXYLayer
   * @param aObject
   */
  public int showFeatureDialog( ILcdGXYLayer aGXYLayer, Object aObject, String aName, String aType, String aMinimum, String aMaximum ) {
    // Only TLcdPOLLayer targets are accepted. The casts below also require a
    // TLcdPOLModelDescriptor on the model and an ILcdEditablePOLGeometry object, and otherwise
    // throw ClassCastException.
    if ( !( aGXYLayer instanceof TLcdPOLLayer )) {
      throw new IllegalArgumentException( "Target layer must be instance of TLcdPOLLayer" );
    }
    else {
      polLayer = ( TLcdPOLLayer ) aGXYLayer;
      final ILcdPOLTypeTable typeTable = (( TLcdPOLModelDescriptor ) polLayer.getModel().getModelDescriptor()).getTypeTable();
      final ILcdPOLColorTable colorTable = polLayer.getColorTable();

      featuresDialog = new JDialog( parentFrame, "Set features", true );
      final JPanel panel = new JPanel();
      ILcdEditablePOLGeometry pol_geometry = (ILcdEditablePOLGeometry ) aObject;

      final GridBagLayout gbl = new GridBagLayout();
      final GridBagConstraints gbc = new GridBagConstraints();

      panel.setLayout( gbl );

      // Set components
      final JLabel name_lbl = new JLabel( "Name : " );
      final JLabel type_lbl = new JLabel( "Type : ");
      final JLabel min_lbl = new JLabel( "Min Altitude : " );
      final JLabel max_lbl = new JLabel( "Max Altidude : " );
      final JLabel unit_lbl = new JLabel( "Unit : ");
      // The order here is the order of the unit combo box. "N/A" is also the value toUnitLongName
      // returns for an unknown code, so setSelectedItem below always finds a match.
      final Object[] units = {UnitNames.DEGREES, UnitNames.NAUTICAL_MILES, UnitNames.METERS, UnitNames.FEET, UnitNames.NOT_AVAILABLE};

      final JTextField name_txt = new JTextField( aName );
      // Each field gets its own NumericDocument, so each tracks its own decimal point.
      final JTextField min_txt = new JTextField( new NumericDocument(), "", 0 );
      final JTextField max_txt = new JTextField( new NumericDocument(), "", 0 );

      // The string "0.0" means "unset": the field is left blank and disabled rather than showing
      // 0.0. Any other text, such as "1500", is shown and editable.
      if (!"0.0".equalsIgnoreCase(aMinimum)) {
        min_txt.setText(aMinimum);
      }
      else {
        min_txt.setText("");
        min_txt.setEnabled(false);
      }
      if (!"0.0".equalsIgnoreCase(aMaximum)) {
        max_txt.setText(aMaximum);
      }
      else {
        max_txt.setText("");
        max_txt.setEnabled(false);
      }

      final JComboBox type_combo_box = createTypeComboBox();
      final JComboBox unit_combo_box = new JComboBox( units );
      // Set preselected component
      unit_combo_box.setSelectedItem( UnitNames.toUnitLongName( pol_geometry.getAltitudeUnit() ));
      unit_combo_box.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // Item listeners fire for both the deselected and the newly selected item. Both runs
          // read the current selection, so they reach the same state. Choosing N/A blanks and
          // disables both fields; any real unit re-enables them and restores the texts passed in,
          // including a literal "0.0".
          if (UnitNames.NOT_AVAILABLE.equalsIgnoreCase(unit_combo_box.getSelectedItem().toString())) {
            min_txt.setEnabled(false);
            max_txt.setEnabled(false);
            min_txt.setText("");
            max_txt.setText("");
          }
          else {
            min_txt.setEnabled(true);
            max_txt.setEnabled(true);
            min_txt.setText(aMinimum);
            max_txt.setText(aMaximum);
          }
        }
      });

      // Check type set color
      boolean set_color = pol_geometry.isSetColor();

      // A geometry with its own color uses its stored palette index; otherwise the color comes
      // from the index its type maps to in the type table.
      int type_color_index;
      if (set_color)
        type_color_index = pol_geometry.getColorIndex();
      else
        type_color_index = typeTable.getTypeColorIndex( pol_geometry.getType() );

      Color type_color = colorTable.getColor( type_color_index );

      final ColorIcon color_icon = new ColorIcon( type_color, set_color );
      final JLabel color_lbl = new JLabel( color_icon );
      color_lbl.setBorder( BorderFactory.createEtchedBorder() );

      // Snapshot of the whole color table, in index order, which the palette chooser panel offers
      // as its choices.
      Color[] colors = new Color[colorTable.getColorCount()];
      for ( int index = 0; index < colors.length; index++ ) {
        colors[index] = colorTable.getColor( index );
      }
      final JColorChooser color_chooser = new JColorChooser();
      final PolColorChooserPanel color_chooser_panel = new PolColorChooserPanel( colors, type_color_index );
      color_chooser_panel.setBorder( BorderFactory.createTitledBorder( "Choose color" ));
      AbstractColorChooserPanel[] color_chooser_panels = {color_chooser_panel};
      color_chooser.setChooserPanels( color_chooser_panels );
      // On OK the chosen color is copied into the icon; cancel only restores the palette index the
      // chooser opened with, so the icon keeps its color.
      final int[] kept_index = { type_color_index };
      // Modal chooser dialog. OK runs ColorChooserListener, which copies the chosen color into the
      // icon; that fires "Color changed", and the icon listener below then decides the "set" flag.
      // Cancel resets the panel to the index saved just before the dialog opened.
      final JDialog color_dialog = JColorChooser.createDialog( featuresDialog, null, true, color_chooser, new ColorChooserListener( color_chooser_panel, color_icon ), new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          color_chooser_panel.setSelectedIndex( kept_index[0] );
        }
      } );
      color_dialog.setResizable( false );

      // Listen type combo box and pre-select represent value
      if (!"".equalsIgnoreCase(aType))
        type_combo_box.setSelectedItem( aType );

      // Attached after the aType preselection, so that preselection does not recolor the icon; the
      // selection made just below does fire it.
      type_combo_box.addItemListener( new ItemListener() {
        public void itemStateChanged( ItemEvent e ) {
          String item_string = e.getItem().toString();
          updateColorForType(item_string, typeTable, colorTable, color_icon, panel);
        }
      } );

      // A geometry without a type falls back to the first type in the list.
      if ( pol_geometry.getType() == null || pol_geometry.getType().length() == 0)
        type_combo_box.setSelectedIndex( 0 );
      else
        type_combo_box.setSelectedItem( pol_geometry.getType() );

      // Run explicitly because selecting an item that is already selected fires no item event, and
      // the icon must still show the type's color.
      updateColorForType((String)type_combo_box.getSelectedItem(), typeTable, colorTable, color_icon, panel);

      // Color handling
      color_lbl.addMouseListener( new MouseAdapter() {
        public void mousePressed( MouseEvent e ) {

          // The palette is rebuilt on every click, so the chooser reflects the color table as it
          // is now.
          Color[] colors = new Color[colorTable.getColorCount()];
          for ( int index = 0; index < colors.length; index++ ) {
            colors[index] = colorTable.getColor( index );
          }

          color_chooser_panel.setColors( colors );

          // With no explicit color, the chooser opens on the palette entry of the currently
          // selected type rather than on its last selection.
          if (!color_icon.isSetColor()) {
            // Get new selected color
            int typeColorIndex = typeTable.getTypeColorIndex( type_combo_box.getSelectedItem().toString() );
            color_chooser_panel.setSelectedIndex( typeColorIndex );
          }

          // Remembered so that the cancel action of the chooser can restore it. setVisible then
          // blocks until the chooser closes, because the dialog is modal.
          kept_index[0] = color_chooser_panel.getSelectedIndex();
          color_dialog.setVisible( true );
        }
      } );

      color_icon.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          // Only color changes matter here; the "set Color changed" events fired by setSetColor
          // are ignored. The flag becomes true when the icon's Color is not the same object the
          // color table returns for the selected type's index.
          if ( e.getActionCommand().equals( "Color changed" ) )
          {
            Color type_color = colorTable.getColor( typeTable.getTypeColorIndex( type_combo_box.getSelectedItem().toString() ) );
            if ( color_icon.getColor() != type_color ) {
              color_icon.setSetColor( true );
            }
            else
              color_icon.setSetColor( false );
          }
        }
      } );

      // Set Constraints
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // Four-column grid: each label sits in column 0 and its field spans columns 1 to 3. The type
      // row splits this span into the color swatch in column 1 and the type combo box across
      // columns 2 and 3.
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbl.setConstraints( name_lbl, gbc );
      panel.add( name_lbl );

      gbc.gridwidth = 3;
      gbc.gridx = 1;
      gbl.setConstraints( name_txt, gbc );
      panel.add( name_txt );

      gbc.gridwidth = 1;
      gbc.gridx = 0;
      gbc.gridy++;
      gbl.setConstraints( type_lbl, gbc );
      panel.add( type_lbl );

      gbc.gridx = 1;
      gbl.setConstraints( color_lbl, gbc );
      panel.add( color_lbl );

      gbc.gridwidth = 2;
      gbc.gridx = 2;
      gbl.setConstraints( type_combo_box, gbc );
      panel.add( type_combo_box );

      gbc.gridwidth = 1;
      gbc.gridx = 0;
      gbc.gridy++;
      gbl.setConstraints( min_lbl, gbc );
      panel.add( min_lbl );

      gbc.gridwidth = 3;
      gbc.gridx = 1;
      gbl.setConstraints( min_txt, gbc );
      panel.add( min_txt );

      gbc.gridwidth = 1;
      gbc.gridx = 0;
      gbc.gridy++;
      gbl.setConstraints( max_lbl, gbc );
      panel.add( max_lbl );

      gbc.gridwidth = 3;
      gbc.gridx = 1;
      gbl.setConstraints( max_txt, gbc );
      panel.add( max_txt );

      gbc.gridwidth = 1;
      gbc.gridx = 0;
      gbc.gridy++;
      gbl.setConstraints( unit_lbl, gbc );
      panel.add( unit_lbl );

      gbc.gridwidth = 3;
      gbc.gridx = 1;
      gbl.setConstraints( unit_combo_box, gbc );
      panel.add( unit_combo_box );

      gbc.gridwidth = 4;
      gbc.gridx = 0;
      gbc.gridy++;

      // A 2-pixel strut spanning all four columns adds space below the unit row.
      Component strut = Box.createVerticalStrut( 2 );
      gbl.setConstraints( strut, gbc );
      panel.add( strut, gbc );
      // ---------------------------

      JOptionPane optionPane = new JOptionPane( panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION );
      // createDialog returns a modal dialog, so setVisible(true) does not return until the user
      // presses a button or closes the window.
      featuresDialog = optionPane.createDialog( parentFrame, "Set features" );

      featuresDialog.setResizable( false );
      featuresDialog.setVisible( true );

      // A null value, as when the window is closed without a button, is treated as cancel.
      int result = JOptionPane.CANCEL_OPTION;
      if (optionPane.getValue() != null)
        result = (Integer) optionPane.getValue();

      if ( result == OK_OPTION ) {
        // Retrieve settings
        pol_geometry.setName( name_txt.getText() );
        String type = type_combo_box.getSelectedItem().toString();
        pol_geometry.setType( type );
        double min, max;
        // Text that does not parse becomes 0. This includes the empty text of a disabled field, so
        // an unset altitude is stored as 0.0, while "12." parses to 12.0.
        try {
          min = Double.parseDouble( min_txt.getText() );
        }
        catch ( NumberFormatException e1 ) {
          min = 0;
        }
        try {
          max = Double.parseDouble( max_txt.getText() );
        }
        catch ( NumberFormatException e1 ) {
          max = 0;
        }
        pol_geometry.setMinAltitude( min );
        pol_geometry.setMaxAltitude( max );

        // Update set color
        boolean isSetColor = color_icon.isSetColor();
        pol_geometry.setSetColor( isSetColor );

        // Update color
        int colorIndex = -1;
        // The geometry always receives a concrete palette index: the chooser's index when the
        // color was set explicitly, otherwise its type's index.
        if ( isSetColor ) {
          pol_geometry.setColorIndex( colorIndex = color_chooser_panel.getSelectedIndex() );
        }
        else {
          pol_geometry.setColorIndex( colorIndex = typeTable.getTypeColorIndex( type ) );
        }

        String combo_box_item = unit_combo_box.getSelectedItem().toString();
        // When N/A is selected, the geometry keeps whatever altitude unit it had.
        if (!UnitNames.NOT_AVAILABLE.equalsIgnoreCase(combo_box_item))
          pol_geometry.setAltitudeUnit( UnitNames.toUnitShortName(combo_box_item) );

        // Select added object
        polLayer.selectObject(pol_geometry, true, ILcdFireEventMode.FIRE_NOW);
      }
      else {
        // On cancel or close, the view is invalidated with repaint requested.
        gxyView.invalidate(true, null, "");
      }

      return result;
    }
  }

  /**
   * Only recolors when the icon has no explicit color, so a user-chosen color survives type
   * changes. setColor fires "Color changed", which can switch the flag on; the reset to false
   * afterwards applies because this color comes from the type.
   */
  private void updateColorForType( String aItem_string, ILcdPOLTypeTable aTypeTable, ILcdPOLColorTable aColorTable, ColorIcon aColor_icon, JPanel aPanel ) {
    // Get new selected color
    if ( !aColor_icon.isSetColor() ) {
      int typeColorIndex = aTypeTable.getTypeColorIndex( aItem_string );
      Color type_col = aColorTable.getColor( typeColorIndex );
      aColor_icon.setColor( type_col );
      aColor_icon.setSetColor( false );
      aPanel.repaint();
    }
  }

  /**
   * Create and return new JComboBox with types.
   *
   * @return typeCombo,  new created combo box
   */
  private JComboBox createTypeComboBox() {
    // The combo box starts on the shared typeModel field. For a POL descriptor a fresh model
    // replaces it, so repeated calls do not accumulate duplicate types. Any other descriptor
    // leaves the combo box on the existing model.
    JComboBox combo_box = new JComboBox( typeModel );
    ILcdModelDescriptor descriptor = polLayer.getModel().getModelDescriptor();
    if ( descriptor instanceof TLcdPOLModelDescriptor ) {
      typeModel = new DefaultComboBoxModel();
			combo_box.setModel( typeModel );

      TLcdPOLModelDescriptor pol_descriptor = ( TLcdPOLModelDescriptor ) descriptor;
      // Types are copied in type-table index order, which becomes the combo box order, so index 0
      // is the fallback type used above.
      String[] types = new String[pol_descriptor.getTypeTable().getTypeCount()];

      for ( int index = 0; index < types.length; index++ ) {
        types[index] = pol_descriptor.getTypeTable().getType( index );
      }

      for ( String type : types ) {
        typeModel.addElement( type );
      }
    }
    return combo_box;
  }

  /**
   * static class for the contant of the Unit Names.
   */
  private static class UnitNames {
    public static final String DEGREES = "Degrees";
    public static final String NAUTICAL_MILES = "Nautical miles";
    public static final String METERS = "Meters";
    public static final String FEET = "Feet";
    public static final String DEGREES_SHORT = "d";
    public static final String NAUTICAL_MILES_SHORT = "n";
    public static final String METERS_SHORT = "m";
    public static final String FEET_SHORT = "f";
    public static final String NOT_AVAILABLE = "N/A";

    /**
     *
     * Translate from long name into short name.
     *
     * @param aUnit
     * @return the short name, or "N/A" if unknown
     */
    public static String toUnitShortName(final String aUnit) {
      // Matching ignores case, so "meters" gives "m". "N/A" or any unknown label also gives "N/A".
      String unit_name = "N/A";
      if (DEGREES.equalsIgnoreCase(aUnit))
        unit_name = DEGREES_SHORT;
      else if (NAUTICAL_MILES.equalsIgnoreCase(aUnit))
        unit_name = NAUTICAL_MILES_SHORT;
      else if (METERS.equalsIgnoreCase(aUnit))
        unit_name = METERS_SHORT;
      else if (FEET.equalsIgnoreCase(aUnit))
        unit_name = FEET_SHORT;
      return unit_name;
    }

    /**
     *
     * Translate from short name into long name,
     * ignoring case in the comparison.
     *
     * @param aUnitShort
     * @return the long name, or "N/A" if unknown
     */
    public static String toUnitLongName(final String aUnitShort) {
      // Inverse of toUnitShortName for the four known units, so "F" gives "Feet". A null or
      // unknown code gives "N/A".
      String unit_name;
      if (DEGREES_SHORT.equalsIgnoreCase(aUnitShort))
        unit_name = DEGREES;
      else if (NAUTICAL_MILES_SHORT.equalsIgnoreCase(aUnitShort))
        unit_name = NAUTICAL_MILES;
      else if (METERS_SHORT.equalsIgnoreCase(aUnitShort))
        unit_name = METERS;
      else if (FEET_SHORT.equalsIgnoreCase(aUnitShort))
        unit_name = FEET;
      else
        unit_name = "N/A";
      return unit_name;
    }
  }

  /**
   * Copies the color picked in the color chooser into the color icon.
   */
  private static class ColorChooserListener implements ActionListener {
    private PolColorChooserPanel colorChooserPanel;
    private ColorIcon colorIcon;

    public void actionPerformed( ActionEvent e )
    {
      // Reads the color from the panel's selection model, which holds the palette entry picked in
      // the chooser.
      Color selected_color = colorChooserPanel.getColorSelectionModel().getSelectedColor();
      colorIcon.setColor(selected_color);
    }

    public ColorChooserListener( PolColorChooserPanel aColorChooserPanel, ColorIcon aColorIcon ) {
      colorChooserPanel = aColorChooserPanel;
      colorIcon = aColorIcon;
    }
  }

  /**
   * Icon filled with a color, marked "set" when the color is set explicitly.
   */
  private static class ColorIcon implements Icon {

    private Color color;
    private boolean colorSet;
    /**
     * Blocks re-entrant notification. The icon listener in showFeatureDialog calls setSetColor
     * while handling a color change, and the guard suppresses the nested "set Color changed"
     * event.
     */
    private boolean notifying = false;
    private Vector<ActionListener> listeners = new Vector<ActionListener>();

    public Color getColor() {
      return color;
    }

    public void setColor( Color aIconColor ) {
      this.color = aIconColor;
      fireActionEvent( "Color changed" );
    }

    public boolean isSetColor() {
      return colorSet;
    }

    public void setSetColor( boolean aSetColor ) {
      this.colorSet = aSetColor;
      fireActionEvent( "set Color changed" );
    }

    public void addActionListener( ActionListener aActionListener ) {
      listeners.addElement( aActionListener );
    }

    private void fireActionEvent( String aCommand ) {
      if ( !notifying ) {
        notifying = true;
        ActionEvent e = null;
        // The event object is created lazily and then shared by all listeners, so no event is
        // built when the icon has no listeners.
        for ( ActionListener fActionListener : listeners) {
          if ( e == null ) {
            e = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, aCommand );
          }
          fActionListener.actionPerformed( e );
        }
        notifying = false;
      }
    }

    /**
     * The swatch is filled from the origin of the Graphics, not at x and y, across the full 21 by
     * 21 icon.
     */
    public void paintIcon( Component c, Graphics g, int x, int y ) {
      g.setColor( color );
      g.fillRect( 0, 0, getIconWidth(), getIconHeight() );

      if (colorSet) {

        // Chooses the text color for contrast: if at least two RGB components exceed 128 the text
        // is black, else white. Example: (200, 200, 50) has two light components, giving black.
        int nbLightComponents = 0;
        if (color.getRed() > 128)
          nbLightComponents++;
        if (color.getBlue() > 128)
          nbLightComponents++;
        if (color.getGreen() > 128)
          nbLightComponents++;
        if (nbLightComponents >= 2)
          g.setColor(Color.black);
        else
          g.setColor(Color.white);

        String str = "set";
        FontMetrics fontMetrics = g.getFontMetrics();
        int width = fontMetrics.stringWidth(str);
        // Scales the font so "set" spans the icon width. If it measures 14 pixels, the ratio is
        // 21/14 = 1.5. The original font is restored afterwards so other painting is unaffected.
        float ratio = (float)getIconWidth()/width;
        Font oldFont = g.getFont();
        g.setFont(oldFont.deriveFont(AffineTransform.getScaleInstance(ratio, ratio)));
        g.drawString(str, 0, getIconHeight());
        g.setFont(oldFont);
      }
    }

    public int getIconWidth() {
      return 21;
    }

    public int getIconHeight() {
      return 21;
    }

    public ColorIcon( Color aIconColor, boolean aIsSetColor ) {
      color = aIconColor;
      colorSet = aIsSetColor;
    }
  }

  /**
   * create a numeric document listener
   */
  private static class NumericDocument extends PlainDocument {

    /**
     * True while the text holds a '.', so that at most one decimal point can be typed. It is set
     * by isValid or by inserting a multi-character string containing '.', and cleared when removed
     * text includes a '.'.
     */
    private boolean decimalPointTyped = false;

    public void insertString( int aOffset, String aString, AttributeSet aAttributeSet ) throws BadLocationException {
      // Single characters, such as keystrokes, are accepted only as digits or a first '.'. A
      // leading '-' is therefore rejected when typed one character at a time.
      if ( aString.length() == 1 ) {
        if ( isValid( aString ) ) {
          super.insertString( aOffset, aString, aAttributeSet );
        }
      }
      else { //  Test for pasting and other insert methods
        // Longer strings are inserted whole only if Double.parseDouble accepts them, so a pasted
        // "1e3" or "-2.5" is allowed. An empty string fails to parse and is dropped.
        try {
          Double.parseDouble( aString );
          super.insertString( aOffset, aString, aAttributeSet );
          if ( aString.indexOf( '.' ) != -1 ) {
            decimalPointTyped = true;
          }
        }
        catch ( NumberFormatException e ) {
          return;
        }
      }
    }

    public void remove( int offs, int len ) throws BadLocationException {
      // Clearing the flag whenever the removed range contains a '.' allows a new decimal point
      // after the old one is deleted.
      if ( getText( offs, len ).indexOf( '.' ) != -1 ) {
        decimalPointTyped = false;
      }
      super.remove( offs, len );
    }

    private boolean isValid( String aString ) {
      // Returns true for one of the ten digit strings. A '.' is accepted only if none has been
      // seen, and accepting it sets decimalPointTyped as a side effect. Typing 1, ., 5, . accepts
      // the first three and rejects the second point.
      if ( !("0".equalsIgnoreCase(aString)) && !("1".equalsIgnoreCase(aString)) && !("2".equalsIgnoreCase(aString)) && !("3".equalsIgnoreCase(aString)) &&
            !("4".equalsIgnoreCase(aString)) && !("5".equalsIgnoreCase(aString)) && !("6".equalsIgnoreCase(aString)) && !("7".equalsIgnoreCase(aString)) &&
            !("8".equalsIgnoreCase(aString)) && !("9".equalsIgnoreCase(aString)) ) {
        if ( ".".equalsIgnoreCase(aString) ) {
          if ( decimalPointTyped )
            return false;
          else {
            decimalPointTyped = true;
            return true;
          }
        }
        return false;
      }
      else
        return true;
    }
  }

  public static final Dimension ICON_SIZE = new Dimension( 23, 23 );
}
