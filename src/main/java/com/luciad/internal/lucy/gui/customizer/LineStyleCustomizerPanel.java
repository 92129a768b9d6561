/*
 * Edits the normal and selection colours and the normal and selection line widths of a painter
 * style wrapped in a PainterStyleInfo. The static filter passed to the superclass limits it to
 * TLcdG2DLineStyle and TLcdGXYPainterColorStyle. updateCustomizerPanelFromObject copies the
 * style's values into two colour pickers and two width combo boxes while their listeners are
 * detached. After the listeners are attached again, only user edits mark changes as pending.
 * applyChangesImpl writes the widget values back into the style and invalidates the view. For a
 * colour style the width boxes are disabled, because only the line-style branch reads or writes
 * widths.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.TLinColorPick;
import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Customizer panel to edit the properties of a PainterStyleInfo that pertains to a ILcdGXYPainterStyle.
 */
public class LineStyleCustomizerPanel
    extends PainterStyleCustomizerPanel {

  /**
   * Rejects anything that is not a PainterStyleInfo, including null, and rejects a wrapped style
   * that isSupportedStyle does not accept.
   */
  private static final ILcdFilter styleFilter = new ILcdFilter() {
    public boolean accept( Object aObject ) {
      return aObject instanceof PainterStyleInfo && LineStyleCustomizerPanel.isSupportedStyle( ( (PainterStyleInfo) aObject ).getPainterStyle() );
    }
  };

  /**
   * One range is shared by both width boxes, both for their construction and for the items that
   * initGUI adds.
   */
  private static final ILcdInterval widthRange = new TLcdInterval( 1, 10 );
  private TLinColorPick colorPick;
  private TLinColorPick selectionColorPick;
  private TLinValidatingComboBox lineWidthBox;
  private TLinValidatingComboBox selectionLineWidthBox;

  /**
   * Both colour pickers share one listener instance, and both width boxes share the other. This
   * lets updateCustomizerPanelFromObject remove and re-add the exact same objects.
   */
  private ColorChangeListener colorListener = new ColorChangeListener();
  private ItemChangeListener itemListener = new ItemChangeListener();


  public LineStyleCustomizerPanel( ILcyLucyEnv aLucyEnv ) {
    this( aLucyEnv, TLcyLang.getString( "Line style" ) );
  }

  public LineStyleCustomizerPanel( ILcyLucyEnv aLucyEnv,
                                   String aName ) {
    super( aName, styleFilter );
    colorPick = new TLinColorPick( aLucyEnv );
    selectionColorPick = new TLinColorPick( aLucyEnv );
    lineWidthBox = new TLinValidatingComboBox( widthRange, aLucyEnv );
    selectionLineWidthBox = new TLinValidatingComboBox( widthRange, aLucyEnv );
    // Runs only after all four widgets exist, because it fills and lays them out.
    initGUI();
  }

  private void initGUI() {
    lineWidthBox.setEditable( true );
    selectionLineWidthBox.setEditable( true );

    // The upper bound is exclusive, so with the range 1 to 10 the items added are 1 through 9.
    // Other values can still be typed, because the boxes are editable.
    for ( int i = (int) widthRange.getMin(); i < (int) widthRange.getMax(); i++ ) {
      lineWidthBox.addItem( i );
      selectionLineWidthBox.addItem( i );
    }

    JPanel properties_panel = new JPanel();
    ALinGUIUtil.addRow( properties_panel, TLcyLang.getString( "Line width" ), lineWidthBox );
    ALinGUIUtil.addRow( properties_panel, TLcyLang.getString( "Selection line width" ), selectionLineWidthBox );
    ALinGUIUtil.addRow( properties_panel, TLcyLang.getString( "Line Color" ), colorPick );
    ALinGUIUtil.addRow( properties_panel, TLcyLang.getString( "Selection line color" ), selectionColorPick );
    setLayout( new BorderLayout() );
    add( properties_panel, BorderLayout.NORTH );
  }

  protected void updateCustomizerPanelFromObject() {
    // With no info set, the widgets keep whatever they showed before.
    if ( getPainterStyleInfo() != null ) {
      ILcdGXYPainterStyle painter_style = getPainterStyle();

      // Ignore the listeners while initializing the components,
      // so that restoring the values does not mark changes as pending.
      colorPick.removePropertyChangeListener( colorListener );
      selectionColorPick.removePropertyChangeListener( colorListener );
      lineWidthBox.removeItemListener( itemListener );
      selectionLineWidthBox.removeItemListener( itemListener );
      // The else branch casts without a check and relies on the style being one of the two types
      // that the filter admits.
      if ( painter_style instanceof TLcdGXYPainterColorStyle ) {
        TLcdGXYPainterColorStyle color_style = (TLcdGXYPainterColorStyle) painter_style;

        colorPick.setColor( color_style.getDefaultColor() );
        selectionColorPick.setColor( color_style.getSelectionColor() );

        // A colour style has no width in this code, so the width boxes are disabled and keep their
        // previous selection.
        setWidthBoxesEditable( false );
      } else {
        TLcdG2DLineStyle line_style = (TLcdG2DLineStyle) painter_style;

        colorPick.setColor( line_style.getColor() );
        selectionColorPick.setColor( line_style.getSelectionColor() );

        setWidthBoxesEditable( true );

        // Widths are doubles truncated to int so that they match the Integer items. For example, a
        // width of 2.7 selects item 2.
        lineWidthBox.setSelectedItem( (int) line_style.getLineWidth() );
        selectionLineWidthBox.setSelectedItem( (int) line_style.getSelectionLineWidth() );
      }

      // Listeners come back only after every widget holds the restored value, so none of the
      // setColor or setSelectedItem calls above set changes pending.
      colorPick.addPropertyChangeListener( colorListener );
      selectionColorPick.addPropertyChangeListener( colorListener );
      lineWidthBox.addItemListener( itemListener );
      selectionLineWidthBox.addItemListener( itemListener );
    }
  }

  /**
   * Enabled and editable are switched together, so a disabled box cannot keep a typed value
   * either.
   */
  private void setWidthBoxesEditable( boolean aEditable ) {
    lineWidthBox.setEnabled( aEditable );
    lineWidthBox.setEditable( aEditable );
    selectionLineWidthBox.setEnabled( aEditable );
    selectionLineWidthBox.setEditable( aEditable );
  }

  /**
   * Returns true in every case, including when no info is set and nothing is written.
   */
  protected boolean applyChangesImpl() {
    if ( getPainterStyleInfo() != null ) {
      ILcdGXYPainterStyle painter_style = getPainterStyle();

      // Branches the same way as updateCustomizerPanelFromObject, so each style type only receives
      // the properties it showed.
      if ( painter_style instanceof TLcdGXYPainterColorStyle ) {
        TLcdGXYPainterColorStyle color_style = (TLcdGXYPainterColorStyle) painter_style;

        // Apply the properties
        color_style.setDefaultColor( colorPick.getColor() );
        color_style.setSelectionColor( selectionColorPick.getColor() );

        // A colour style has no width, so the width boxes are disabled for it. This state is also
        // updated when an object is loaded.
        setWidthBoxesEditable( false );
      } else {
        TLcdG2DLineStyle line_style = (TLcdG2DLineStyle) painter_style;

        // Apply the properties
        line_style.setColor( colorPick.getColor() );
        line_style.setSelectionColor( selectionColorPick.getColor() );

        setWidthBoxesEditable( true );

        try {
          // The selected item must be a Number. If a NumberFormatException occurs, the box reverts
          // to the width the style still holds.
          line_style.setLineWidth( ( (Number) lineWidthBox.getSelectedItem() ).doubleValue() );
        } catch ( NumberFormatException e ) {
          lineWidthBox.setSelectedItem( (int) line_style.getLineWidth() );
        }
        try {
          line_style.setSelectionLineWidth( ( (Number) selectionLineWidthBox.getSelectedItem() ).doubleValue() );
        } catch ( NumberFormatException e ) {
          selectionLineWidthBox.setSelectedItem( (int) line_style.getSelectionLineWidth() );
        }
      }

      // Trigger a view change.
      getView().invalidate( true, this, "ILcdGXYPainterStyle updated." );
    }
    // Apply is always reported as succeeded, whichever branch ran.
    return true;
  }

  private class ColorChangeListener
      implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent e ) {
      // Only events for the "color" property count. Any other property change fired by a colour
      // picker is ignored.
      if ( "color".equals( e.getPropertyName() ) ) {
        setChangesPending( true );
      }
    }

  }

  private class ItemChangeListener
      implements ItemListener {

    public void itemStateChanged( ItemEvent aEvent ) {
      // A selection change also fires DESELECTED for the old item, and only the SELECTED event
      // sets pending changes.
      if ( aEvent.getStateChange() == ItemEvent.SELECTED ) {
        setChangesPending( true );
      }
    }
  }

  /**
   * Used by the static filter. It accepts exactly the two style types that the update and apply
   * branches handle.
   */
  public static boolean isSupportedStyle( Object aObject ) {
    return aObject instanceof TLcdG2DLineStyle ||
           aObject instanceof TLcdGXYPainterColorStyle;
  }
}
