package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.ILcdAIXMHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMModelDecoder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.aixm.AixmHandlers;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyDataSourceListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.TLcyDataSourceEvent;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TLcyConfigurableAIXMSnapshotDecoder implements ILcyDataSourceListener, ILcdModelDecoder {

  private ILcyLucyEnv fLucyEnv;
  Frame frame;
  private final AixmModelCallback modelHandler;

  TLcdAIXMModelDecoder aixmDecoder = new TLcdAIXMModelDecoder();
  /**
   * Indexed in parallel with AixmHandlers.getDescriptorNames() and checkBoxes; both arrays are sized once,
   * at construction.
   */
  boolean[] selectedTypes; //represents the checkbox selected state
  JCheckBox[] checkBoxes; //checkboxes for aixm types, present in the prompt dialog

  private boolean multipleSourcesHandled = false;
  private boolean filterEnabled = false;

  public TLcyConfigurableAIXMSnapshotDecoder( Frame frame, ILcyLucyEnv lucyEnv, AixmModelCallback modelHandler ) {
    this.selectedTypes = new boolean[AixmHandlers.getDescriptorNames().length];
    this.checkBoxes = new JCheckBox[AixmHandlers.getDescriptorNames().length];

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
    return aixmDecoder.canDecodeSource( source );
  }

  /**
   * Decodes the given source name.  Unless filtering is enabled, the user is first prompted to specify which objects
   * should be decoded.  See {@link #decode(String,boolean)}.
   *
   * @param source the source to be decoded.
   * @return the resulting model.
   */
  @Override
  public ILcdModel decode( String source ) throws IOException {
    return decode( source, true );
  }

  // Implementations for DataSourcesListener.

  /**
   * Updates the multiple sources and filter state after sources were handled.
   */
  @Override
  public void dataSourcesHandled( TLcyDataSourceEvent event ) {
    // HANDLING_STARTED records whether more than one source was handled together, and null names count as a
    // single source. HANDLING_ENDED clears both flags.
    if ( event.getID() == TLcyDataSourceEvent.HANDLING_STARTED ) {
      setMultipleSourcesHandled( event.getDataSources() != null && event.getDataSources().length > 1 );
    }
    else if ( event.getID() == TLcyDataSourceEvent.HANDLING_ENDED ) {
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
    aixmDecoder.setInputStreamFactory( inputStreamFactory );
  }

  ILcdModel decode( String source, boolean displayOptions ) throws IOException {
    // Stays null when no type handler is registered, for example when no type was selected.
    ILcdModel model = null;

    // With filtering enabled, the prompt is skipped and the decoder uses whatever handlers are
    // registered at this point.
    if ( displayOptions && !isFilterEnabled() ) {
      // compile an optional selection of objects to decode.
      prepareDecoder();
    }

    // decode the source, if there is at least one type handler
    if ( aixmDecoder.getHandlerForTypeToBeDecodedCount() > 0 ) {
      try {
        model = aixmDecoder.decode( source );
        modelHandler.onModelDecoded( aixmDecoder, model );
      }
      finally {
        // Runs even when decoding fails, so AixmTypes state never carries over into the next decode;
        // handlers carry over only while filtering is enabled.
        AixmHandlers.reset();
        if ( !isFilterEnabled() ) {
          aixmDecoder.removeAllHandlersForTypeToBeDecoded();
        }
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
    aixmDecoder.removeAllHandlersForTypeToBeDecoded();

    // Blocks until OpenSnapshotTask has run on the event thread; selectedTypes is read right
    // after, so this must stay synchronous.
    runOnEventThread();

    // Indexes selectedTypes with the decoder index. getTypeDecoders() must be no longer than
    // getTypeNames(), which sized selectedTypes.
    for ( int i = 0; i < AixmHandlers.getHandlers().length; i++ ) {
      if ( selectedTypes[i] ) {
        ILcdAIXMHandler typeDecoder = AixmHandlers.getHandlers()[i];
        aixmDecoder.addHandlerForTypeToBeDecoded( typeDecoder );
      }
    }
    // The same fixed bounds filter is applied on every decode.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds( -180, -90, 360, 180 );
    aixmDecoder.setBoundsToFilterOn( bounds );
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
    allCheckBox.setAction( new SelectAllAction( this, TLcyLang.getString( "Select all" ) ) );
    OkButtonUpdater updater = new OkButtonUpdater( this );
    optionsPanel.add( allCheckBox );
    // The empty label fills one grid row, separating select-all from the type boxes.
    optionsPanel.add( new JLabel( "" ) ); //spacer
    for ( int i = 0; i < AixmHandlers.getDescriptorNames().length; i++ ) {
      String name = AixmHandlers.getDescriptorNames()[i];
      // Each box starts from the stored selection, so choices persist between prompts; index i
      // ties it back to selectedTypes.
      AixmHandlers.IndexedCheckBox checkBox = new AixmHandlers.IndexedCheckBox( TLcyLang.getString( name ), selectedTypes[i], i );
      checkBoxes[i] = checkBox;
      checkBox.addItemListener( updater );
      optionsPanel.add( checkBox );
    }
    Component panel = TLcyCommonWidgetFactory.getSharedInstance()
                                           .createTitledPanel(TLcyLang.getString( "Choose AIXM objects to decode" ), optionsPanel );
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
      TLcdAWTUtil.invokeAndWaitWithExc( new OpenSnapshotTask( this ) );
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
