package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.ui.popup.PopupMenuButton;
import com.luciad.util.TLcdConstant;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class keeps the scale shown in a button and a label synchronized with the scale of an
 * {@link com.luciad.view.gxy.ILcdGXYView}.
 *
 * @deprecated the Print AddOn is deprecated.
 */
@Deprecated
class ScaleSelector {

  /**
   * Matched case-insensitively against property names, so both "Scale" and "scale" events refresh
   * the text.
   */
  private String scaleProperty = "Scale";
  private ILcdGXYView gxyView;

  // GUI elements
  private JPopupMenu scaleMenu = new JPopupMenu();
  private PopupMenuButton scaleButton = new PopupMenuButton();
  private JLabel scaleLabel = new JLabel();

  // Class instancing specifications
  private String prefix;
  /**
   * Defaults to 1.0, so view and printed scales convert with no extra factor until setScaleFactor
   * is called.
   */
  private double scaleFactor = 1.0;
  private int[] scales;

  /**
   * Default constructor. The prefix of the scale text is an empty string.
   */
  public ScaleSelector() {
    prefix = "";
  }

  /**
   * Set the scale factor of this scale selector. The scale factor is used to convert between
   * the scale of the view and the scale of the printed map.
   *
   * @param aScaleFactor the new scale factor for this graphics component.
   */
  public void setScaleFactor( double aScaleFactor ) {
    // The shown text is not refreshed here; it changes only on the next view scale event or
    // setPrefix call.
    scaleFactor = aScaleFactor;
  }

  /**
   * Returns the prefix String contained in the scaleLabel and scaleButton of this scale selector.
   *
   * @return the prefix string
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Sets the prefix String of the scaleButton and the scaleLabel. This can be used to set a prefix
   * such as "Scale 1 : " or "S:". This prefix text is directly appended to the scale value and
   * shown in a button and a label.
   *
   * @param aPrefix The prefix string.
   */
  public void setPrefix( String aPrefix ) {
    prefix = aPrefix;
    updateScaleText();
  }

  /**
   * Returns the GXY view connected with this scale selector.
   *
   * @return the GXY view.
   */
  public ILcdGXYView getView() {
    return gxyView;
  }

  /**
   * Sets the LCD GXY view that should be connected with this scale selector.
   *
   * @param aView The LCD GXY view.
   */
  public void setView( ILcdGXYView aView ) {
    // aView must not be null, because the listener is registered on it below. The text is updated
    // first, so it shows the current scale before any scale event arrives.
    gxyView = aView;
    updateScaleText();
    gxyView.addPropertyChangeListener( new ViewScaleListener() );
  }

  /**
   * Sets the scales values used in this scale selector. If the given scales are equal to null, no
   * scale items will be shown in the popup menu of the scaleButton. If a new set of scales is
   * given, then new MenuItems are constructed and added to the popup for selection.
   *
   * @param aScales the set of scale values
   */
  public void setScales( int[] aScales ) {
    scales = aScales;
    if ( scales == null ) {
      scaleButton.setPopupMenu( null );
    }
    else {
      // Clears items from earlier calls so they do not pile up. With null scales the old items
      // stay in scaleMenu, but the menu is detached from the button.
      scaleMenu.removeAll();

      for ( int counter = 0; counter < scales.length; counter++ ) {
        // The prefix is baked in when the item is built, so a later setPrefix does not relabel the
        // menu items.
        String the_text = prefix + scales[ counter ];
        JMenuItem menu_item = new JMenuItem( the_text );

        // The listener keeps the index, and reads scales[fIndex] only when the item is clicked.
        menu_item.addActionListener( new ScaleMenuItemListener( counter, the_text ) );
        scaleMenu.add( menu_item );
      }
      scaleButton.setPopupMenu( scaleMenu );
    }
  }

  /**
   * An <code>ActionListener</code> which sets the scale of the GXY view
   * to the correct value when the corresponding menu item is selected.
   */
  private class ScaleMenuItemListener implements ActionListener {
    private int fIndex;
    private String fText;

    public ScaleMenuItemListener( int aIndex, String aText ) {
      fIndex = aIndex;
      fText = aText;
    }

    @Override
    public void actionPerformed( ActionEvent aEvent ) {
      double scale_of_printed_map = 1.0 / scales[ fIndex ];
      // 72 / 2.54 * 100 ≈ 2834.6, the number of 1/72-inch points in a metre. For example,
      // scales[i] = 10000 with scaleFactor 1 gives 1/10000 * 2834.6 ≈ 0.2835.
      double scale_of_preview_map = scale_of_printed_map / scaleFactor * 72.0 / TLcdConstant.I2CM * 100.0;
      gxyView.setScale( scale_of_preview_map );
    }
  }

  /**
   * Returns a PopUpMenuButton element containing the scale items as selectable menu items.
   *
   * @return a pop up menu button
   */
  public PopupMenuButton getScaleButton() {
    return scaleButton;
  }

  /**
   * Returns a JLabel containing the scale value.
   *
   * @return a label with the scale value
   */
  public JLabel getScaleLabel() {
    return scaleLabel;
  }

  /**
   * Sets the current printed map scale of the GXY view in the scale button and scale label of
   * this ScaleSelector instance. The scaleLabel shows the scale in combination with the set
   * prefix string. The same goes for the text on the scaleButton. The button also gets the
   * same text as tool tip text.
   */
  private void updateScaleText() {
    if ( gxyView != null ) {
      // This is the inverse of the menu item conversion. For example, a view scale of 0.2835 with
      // scaleFactor 1 gives round(1 / (0.2835 / 2834.6)) = 10000.
      long the_printed_map_scale = Math.round( 1.0 / ( gxyView.getScale() * scaleFactor / 72 * TLcdConstant.I2CM / 100 ) );

      String the_text = prefix + the_printed_map_scale;
      scaleButton.setText( the_text );
      scaleButton.setToolTipText( the_text );
      scaleLabel.setText( the_text );
    }
  }

  /**
   * The class is responsible for updating the scale text when the property scale has been changed.
   *
   * @see ScaleSelector#updateScaleText()
   */
  private class ViewScaleListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      if ( aEvent.getPropertyName().equalsIgnoreCase( scaleProperty ) ) {
        updateScaleText();
      }
    }
  }
}
