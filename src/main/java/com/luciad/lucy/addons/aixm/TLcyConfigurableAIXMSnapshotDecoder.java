package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.AIXMTypeHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMModelDecoder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.aixm.AixmTypeCheckBox;
import com.luciad.internal.lucy.addons.aixm.AixmTypes;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.DataSourcesListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.MapComponentEvent;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TLcyConfigurableAIXMSnapshotDecoder implements DataSourcesListener, ILcdModelDecoder {

  private ILcyLucyEnv fLucyEnv;
  Frame frame;
  private final MilitarySymbolModelProvider modelHandler;

  TLcdAIXMModelDecoder modelDecoder = new TLcdAIXMModelDecoder();
  /**
   * Indexed in parallel with AixmTypes.getTypeNames() and checkBoxes; both arrays are sized once,
   * at construction.
   */
  boolean[] selectedTypes; //represents the checkbox selected state
  JCheckBox[] checkBoxes; //checkboxes for aixm types, present in the prompt dialog

  private boolean multipleSourcesHandled = false;
  private boolean filterEnabled = false;

  public TLcyConfigurableAIXMSnapshotDecoder( Frame frame, ILcyLucyEnv lucyEnv, MilitarySymbolModelProvider modelHandler ) {
    this.selectedTypes = new boolean[AixmTypes.getTypeNames().length];
    this.checkBoxes = new JCheckBox[AixmTypes.getTypeNames().length];

    this.frame = frame;
    this.fLucyEnv = lucyEnv;
    this.modelHandler = modelHandler;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv( ILcyLucyEnv lucyEnv ) {
    fLucyEnv = lucyEnv;
  }

  @Override
  public String getDisplayName() {
    return "AIXM 3/4 Snapshot";
  }

  /**
   * Delegates to the wrapped AIXM model decoder.
   *
   * @param source the source to be decoded.
   * @return true if the source can be decoded, false otherwise.
   * @see ILcdModelDecoder#canDecodeSource(String)
   */
  @Override
  public boolean canDecodeSource( String source ) {
    return modelDecoder.canDecodeSource( source );
  }

  /**
   * Decodes the given source name.  Unless filtering is enabled, the user is first prompted to specify which objects
   * should be decoded.  See {@link #decodeSource(String,boolean)}.
   *
   * @param source the source to be decoded.
   * @return the resulting model.
   */
  @Override
  public ILcdModel decode( String source ) throws IOException {
    return decodeSource( source, true );
  }

  // Implementations for DataSourcesListener.

  /**
   * Updates the multiple sources and filter state after sources were handled.
   */
  @Override
  public void dataSourcesHandled( MapComponentEvent event ) {
    // ID 0 records whether more than one source was handled together, and null names count as a
    // single source. ID 1 clears both flags.
    if ( event.getID() == 0 ) {
      setMultipleSourcesHandled( event.getNames() != null && event.getNames().length > 1 );
    }
    else if ( event.getID() == 1 ) {
      setMultipleSourcesHandled( false );
      setFilterEnabled( false );
    }
  }

  /**
   * Sets the {@link ILcdInputStreamFactory} used by the wrapped AIXM model decoder.
   *
   * @param inputStreamFactory the input stream factory to use
   */
  public void setInputStreamFactory( ILcdInputStreamFactory inputStreamFactory ) {
    modelDecoder.setInputStreamFactory( inputStreamFactory );
  }

  ILcdModel decodeSource( String source, boolean displayOptions ) throws IOException {
    // Stays null when no type handler is registered, for example when no type was selected.
    ILcdModel model = null;

    // With filtering enabled, the prompt is skipped and the decoder uses whatever handlers are
    // registered at this point.
    if ( displayOptions && !isFilterEnabled() ) {
      // compile an optional selection of objects to decode.
      prepareDecoder();
    }

    // decode the source, if there is at least one type handler
    if ( modelDecoder.getHandlerForTypeToBeDecodedCount() > 0 ) {
      try {
        model = modelDecoder.decode( source );
        modelHandler.handleDecodedModel( modelDecoder, model );
      }
      finally {
        // Runs even when decoding fails, so handlers and AixmTypes state never carry over into the
        // next decode.
        AixmTypes.reset();
        modelDecoder.removeAllHandlersForTypeToBeDecoded();
      }
    }
    return model;
  }

  final boolean isMultipleSourcesHandled() {
    return multipleSourcesHandled;
  }

  private void setMultipleSourcesHandled( boolean multipleSourcesHandled ) {
    this.multipleSourcesHandled = multipleSourcesHandled;
  }

  private boolean isFilterEnabled() {
    return filterEnabled;
  }

  final void setFilterEnabled( boolean filterEnabled ) {
    this.filterEnabled = filterEnabled;
  }

  private void prepareDecoder() throws InterruptedIOException {
    // Starts from an empty handler set, so only the current selection applies.
    modelDecoder.removeAllHandlersForTypeToBeDecoded();

    // Blocks until OpenSnapshotTask has run on the event thread; selectedTypes is read right
    // after, so this must stay synchronous.
    runOnEventThread();

    // Indexes selectedTypes with the decoder index. getTypeDecoders() must be no longer than
    // getTypeNames(), which sized selectedTypes.
    for ( int i = 0; i < AixmTypes.getTypeDecoders().length; i++ ) {
      if ( selectedTypes[i] ) {
        AIXMTypeHandler typeDecoder = AixmTypes.getTypeDecoders()[i];
        modelDecoder.addTypeHandler( typeDecoder );
      }
    }
    // The same fixed bounds filter is applied on every decode.
    ILcd2DEditableBounds bounds = new ILcd2DEditableBounds( -180, -90, 360, 180 );
    modelDecoder.setBoundsToFilterOn( bounds );
  }

  final void clearSelection() {
    for ( int i = 0; i < selectedTypes.length; i++ ) {
      selectedTypes[i] = false;
    }
  }

  final Component createSelectionPanel() {
    // Zero rows means a single column that grows to any number of rows.
    JPanel optionsPanel = new JPanel( new GridLayout( 0, 1 ) );
    JCheckBox allCheckBox = new JCheckBox();
    allCheckBox.setAction( new SelectAllAction( this, Language.getString( "Select all" ) ) );
    OkButtonUpdater updater = new OkButtonUpdater( this );
    optionsPanel.add( allCheckBox );
    // The empty label fills one grid row, separating select-all from the type boxes.
    optionsPanel.add( new JLabel( "" ) ); //spacer
    for ( int i = 0; i < AixmTypes.getTypeNames().length; i++ ) {
      String name = AixmTypes.getTypeNames()[i];
      // Each box starts from the stored selection, so choices persist between prompts; index i
      // ties it back to selectedTypes.
      AixmTypeCheckBox checkBox = new AixmTypeCheckBox( Language.getString( name ), selectedTypes[i], i );
      checkBoxes[i] = checkBox;
      checkBox.addItemListener( updater );
      optionsPanel.add( checkBox );
    }
    Component panel = LabeledPanels.getInstance()
                                           .createLabeledPanel(Language.getString( "Choose AIXM objects to decode" ), optionsPanel );
    return panel;
  }

  final int countSelectedTypes() {
    int count = 0;
    for ( int i = 0; i < selectedTypes.length; i++ ) {
      if ( selectedTypes[i] ) {
        count++;
      }
    }
    return count;
  }

  private void runOnEventThread() throws InterruptedIOException {
    try {
      TLcdAWTUtil.invokeAndWait( new OpenSnapshotTask( this ) );
    }
    catch ( InterruptedException e ) {
      // On interruption the flag is restored and the method returns normally, so prepareDecoder
      // continues with the current selection.
      Thread.currentThread().interrupt(); // restore the interrupted state
    }
    catch ( InvocationTargetException e ) {
      // Intentionally rethrown.
      if ( e.getTargetException() instanceof Error ) {
        throw (Error) e.getTargetException();
      }
      else if ( e.getTargetException() instanceof RuntimeException ) {
        RuntimeException ex = (RuntimeException) e.getTargetException();
        // An InterruptedIOException wrapped by the task is unwrapped and rethrown as a checked
        // exception from decode.
        if ( ex.getCause() instanceof InterruptedIOException ) {
          throw (InterruptedIOException) ex.getCause();
        }
        throw ex;
      }
      // Any other checked cause is wrapped unchecked.
      throw new RuntimeException( e.getTargetException() );
    }
  }
}
