package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.util.ILcdFilter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This class allows the user to visualize the buffer of an ILcdGeoBuffer Shape and manipulate its
 * width. The width is displayed in the current format, the user interface updates automatically when
 * the format changes. A drop-down list is presented for choosing the end cap style.
 *
 */
public class GeoBufferCustomizer extends ShapeCustomizer {
  private static final String[] labels = {
      TLcyLang.getString( "Width" ),
      TLcyLang.getString( "End cap style" ),
  };

  private FormattedValueField widthField;

  /**
   * Ignored while listening is false so programmatic updates in updateFields don't write back into
   * the buffer.
   */
  private PropertyChangeListener widthListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( listening ) {
        double width = (Double) evt.getNewValue();
        setBufferWidth( getEditableGeoBuffer(), width );
        setChangesPending( true );
      }
    }
  };

  // End cap style 1 is the round end cap
  private JComboBox endCapStyleBox = createEndCapStyleBox( 1 );
  private ActionListener endCapListener = new ActionListener() {
    @Override
    public void actionPerformed( ActionEvent e ) {
      if ( listening ) {
        JComboBox box = (JComboBox) e.getSource();
        getEditableGeoBuffer().setEndCapStyle( (Integer) box.getSelectedItem() );
        setChangesPending( true );
      }
    }
  };
  /**
   * Starts false, so edits are ignored until updateFields has run once for a buffer.
   */
  protected boolean listening = false;

  /**
   * Creates a GeoBufferCustomizer.
   *
   * @param aShapeSupplier     The editing helper for this customizer.
   * @param aShapeContextFilter Filter used to determine if an event on a shape context should activate this editing helper.
   * @param aLucyEnv           A reference to the Lucy environment.
   */
  public GeoBufferCustomizer( ALcyShapeSupplier aShapeSupplier, ILcdFilter aShapeContextFilter, ILcyLucyEnv aLucyEnv ) {
    super( aShapeSupplier, aShapeContextFilter, aLucyEnv );

    this.widthField = new FormattedValueField( getCustomizer().getDistanceFormat(), aLucyEnv );
    widthField.addPropertyChangeListener( "value", widthListener );
    endCapStyleBox.addActionListener( endCapListener );
    ALinGUIUtil.addRow( this, labels[ 0 ], widthField );
    ALinGUIUtil.addRow( this, labels[ 1 ], endCapStyleBox );

  }

  private void updateFields() {
    ILcd2DEditableGeoBuffer buffer = getEditableGeoBuffer();
    if ( buffer != null ) {
      // Listening is switched off around the field updates so that setting the width and end cap
      // does not call the listeners and flag changes.
      disableListening();
      widthField.setFormat( getCustomizer().getDistanceFormat(), getBufferWidth( buffer ) );
      endCapStyleBox.setSelectedItem( buffer.getEndCapStyle() );
      widthField.setEditable( isPanelEditable() );
      endCapStyleBox.setEnabled( isPanelEditable() );
      enableListening();
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
    updateFields();
  }

  /**
   * Returns the current ILcdGeoBuffer for the handler.
   *
   * @return the current ILcdGeoBuffer
   */
  private ILcd2DEditableGeoBuffer getEditableGeoBuffer() {
    return (ILcd2DEditableGeoBuffer) getShape();
  }

  /**
   * Sets the buffer width of the given ILcdShape to the given value.
   */
  private void setBufferWidth( ILcdShape aShape, double aWidth ) {
    // The first branch already covers every editable geo buffer; other shapes throw
    // IllegalArgumentException.
    if ( aShape instanceof ILcd2DEditableGeoBuffer ) {
      ( (ILcd2DEditableGeoBuffer) aShape ).setWidth( aWidth );
    } else if ( aShape instanceof TLcdLonLatBuffer ) {
      ( (TLcdLonLatBuffer) aShape ).setWidth( aWidth );
    } else {
      throw new IllegalArgumentException( "ILcdShape " + aShape + " is not an ILcdGeoBuffer or TLcdLonLatBuffer." );
    }
  }

  /**
   * Returns the buffer width of the given ILcdShape.
   */
  private double getBufferWidth( ILcdShape aShape ) {
    if ( aShape instanceof ILcdGeoBuffer ) {
      return ( (ILcdGeoBuffer) aShape ).getWidth();
    } else if ( aShape instanceof TLcdLonLatBuffer ) {
      return ( (TLcdLonLatBuffer) aShape ).getWidth();
    } else {
      throw new IllegalArgumentException( "ILcdShape " + aShape + " is not an ILcdGeoBuffer or TLcdLonLatBuffer." );
    }
  }

  protected void enableListening() {
    this.listening = true;
  }

  protected void disableListening() {
    this.listening = false;
  }

  /**
   * Creates and returns a JComboBox that shows the possible end cap styles in a view mode
   * "Butt end cap" and "Round end cap". The returned JComboBox selects the end cap style
   * aDefaultStyle by default.
   *
   * @param aDefaultStyle the default end cap style that is selected in the returned JComboBox
   * @return a JComboBox containing the possible end cap styles
   */
  public static JComboBox createEndCapStyleBox( int aDefaultStyle ) {
    // Style codes and names are paired by index: 2 is the butt cap and 1 the round cap.
    Integer[] bufferstyles = {2, 1};
    String[] bufferstylenames = {TLcyLang.getString( "Butt end cap" ), TLcyLang.getString( "Round end cap" )};
    JComboBox box = new JComboBox( bufferstyles );
    // A value not in the list leaves the selection unchanged.
    box.setSelectedItem( aDefaultStyle );
    box.setRenderer( new EndCapStyleRenderer( bufferstylenames, bufferstyles ) );
    return box;
  }

  private static class EndCapStyleRenderer extends JLabel implements ListCellRenderer {
    private String[] displayValues;
    private Object[] values;

    public EndCapStyleRenderer( String[] aDisplayValues, Object[] aValues ) {
      this.setOpaque( true );
      displayValues = aDisplayValues;
      values = aValues;
    }

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
      // Set the background and foreground
      if ( isSelected ) {
        setBackground( list.getSelectionBackground() );
        setForeground( list.getSelectionForeground() );
      } else {
        setBackground( list.getBackground() );
        setForeground( list.getForeground() );
      }

      // Find the correct label for the value
      for ( int i = 0; i < values.length; i++ ) {
        if ( values[ i ].equals( value ) ) {
          setText( displayValues[ i ] );
          break;
        }
      }

      return this;
    }
  }
}
