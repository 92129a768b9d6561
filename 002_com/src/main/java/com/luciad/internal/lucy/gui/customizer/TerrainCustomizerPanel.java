/*
 * Wraps a delegate customizer for a ViewLayer. morph keeps the original context and gives the
 * delegate a context for the inner layer with no view. After changes are applied, a warning dialog
 * lists any settings the checker reports as unsupported.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.GuiUtil;
import com.luciad.internal.lucy.earth.terrain.ViewLayer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

class TerrainCustomizerPanel extends FilteredCustomizerPanel {
  private LayerContext currentObject;
  private final LayerValueProvider unsupportedChecker;

  public TerrainCustomizerPanel( ILcyCustomizerPanel aDelegate, LayerValueProvider aUnsupportedChecker ) {
    super( null, aDelegate, null );
    unsupportedChecker = aUnsupportedChecker;
  }

  @Override
  public boolean applyChanges() {
    boolean result = super.applyChanges();

    //now check for unsupported values
    ViewLayer ltcylayer = (ViewLayer) currentObject.getLayer();

    // Without a checker the list is empty and no warning appears. currentObject must already have
    // been set by morph.
    List unsupported = unsupportedChecker != null ? unsupportedChecker.getLayerNames( ltcylayer ) : new ArrayList<>();

    if ( !unsupported.isEmpty() ) {
      //at least one property is not supported, open a warning dialog
      String pMessage = Language.getString( "The settings {0} are not supported and will not be applied" );
      pMessage = new MessageFormat( pMessage ).format( new Object[]{unsupported.toString()} );
      // Deferred to the event thread, so applyChanges returns the delegate's result without
      // waiting for the dialog. With unsupported names a and b, the untranslated message reads The
      // settings [a, b] are not supported and will not be applied.
      GuiUtil.invokeLater( new WarningDialogRunnable( this, pMessage ) );
    }
    return result;
  }

  @Override
  protected Object morph( Object aLayerContext ) {
    //remember the original LayerContext for applying changes

    currentObject = (LayerContext) aLayerContext;
    ViewLayer ltcylayer = (ViewLayer) currentObject.getLayer();
    return new LayerContext( ltcylayer.getLayer(), null );
  }

}
