/*
 * Panel with one labeled location field for a buffer whose base shape is an editable point.
 * updateCustomizerPanelFromObject refreshes the field from the current base point, whether or not
 * the geometry flag is set. Edits typed into the field reach the shape through
 * BufferLocationChangeListener.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.AbstractShapeCustomizerPanel;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.util.language.Language;

import java.beans.PropertyChangeListener;

class BufferLocationCustomizerPanel
    extends AbstractShapeCustomizerPanel {
  private static final String[] LOCATION_LABELS = new String[]{
          Language.getString( "Location" )
  };

  /**
   * Created with this panel as owner, so the listener can read the customized shape and set
   * pending changes.
   */
  private PropertyChangeListener locationListener = new BufferLocationChangeListener( this );

  /**
   * Field initialisers run after the superclass constructor returns, so getFormatSettings and
   * getLucyEnv are called on a fully built superclass. The default format is replaced by the
   * location format on the first update.
   */
  private FormattedValueField locationEditor = new FormattedValueField( getFormatSettings().getDefaultFormat(),
                                                        getLucyEnv() );

  public BufferLocationCustomizerPanel( ShapeFormat aShapeFormat, com.luciad.util.ILcdFilter aFilter, com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super( aShapeFormat, aFilter, aLucyEnv );
    locationEditor.addPropertyChangeListener( "value", locationListener );
    ComponentLabels.addLabeledComponent( this, LOCATION_LABELS[ 0 ], locationEditor );
  }

  public com.luciad.shape.shape2D.ILcd2DEditablePoint getBufferBase() {
    com.luciad.shape.B shape = ( com.luciad.shape.B ) getCustomizedShape();
    // Returns null when no shape is being customized; otherwise the cast requires the base to be
    // an ILcd2DEditablePoint, which BufferOfSurfaceFilter checks for the factory that creates this
    // panel.
    return shape == null ? null : ( com.luciad.shape.shape2D.ILcd2DEditablePoint ) shape.getBaseShape();
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aGeometryFlag ) {
    updateEditor();
  }

  private void updateEditor() {
    com.luciad.shape.shape2D.ILcd2DEditablePoint bufferBase = getBufferBase();
    // When no shape is being customized, the field keeps its previous format, value and
    // editability.
    if ( bufferBase != null ) {
      // The listener is detached while the format, value and editability are set, so a value
      // change caused by this refresh neither moves the base nor marks changes pending. It is
      // re-attached afterwards.
      locationEditor.removePropertyChangeListener( "value", locationListener );
      locationEditor.setFormat( getFormatSettings().getLocationFormat(), bufferBase );
      locationEditor.setEditable( isPanelEditable() );
      locationEditor.addPropertyChangeListener( "value", locationListener );
    }
  }
}
