/*
 * Swaps a map's frame for a print preview window and back again. `actionPerformed` flushes pending
 * model changes, checks its inputs and the print service, and builds the printable component and
 * the context through the subclass hook. It also saves the before-state of an undoable
 * print-properties edit. On the event thread it then builds a preview frame that copies the map
 * frame's decoration, bounds, icons and window state, shows it, and hides the map frame. Closing
 * the preview, by title bar or Cancel, runs two listeners: one restores the map frame and disposes
 * the window and context, the other records the after-state and fires the edit to undo listeners
 * when it can be undone.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.model.ModelChangeNotifier;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.ALcyPrintPreviewFactory;
import com.luciad.lucy.addons.print.ALcyPrintableMapComponentFactory;
import com.luciad.lucy.addons.print.TLcyPrintableMapComponent;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.print.PrintService;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public abstract class PrintPreviewAction<V extends ILcdView> extends ALcdAction implements ILcdUndoableSource {

  protected ILcyLucyEnv fLucyEnv;
  protected ALcyPrintableMapComponentFactory printableComponentFactory;
  protected ILcyGenericMapComponent mapComponent;
  protected ALcyPrintPreviewFactory printPreviewFactory;
  /**
   * Uses this action as the event source; listeners added through `addUndoableListener` receive
   * the edit fired when a preview closes.
   */
  private TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );

  public PrintPreviewAction( ALcyPrintPreviewFactory aPrintPreviewFactory, ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent aMapComponent, ALcyPrintableMapComponentFactory aPrintableComponentFactory ) {
    super();

    printPreviewFactory = aPrintPreviewFactory;
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    printableComponentFactory = aPrintableComponentFactory;
    setName( TLcyLang.getString( "Print Preview..." ) );
    setDisplayName( TLcyLang.getString( "Print Preview..." ) );
    setIcon( TLcdIconFactory.create( "print_preview" ) );
  }

  /**
   * `Frame.setUndecorated` is only allowed while the frame is not displayable, which is why
   * callers check `isDisplayable` first.
   */
  private static void copyUndecorated( Object aFromObject, Object aToObject ) {
    if ( aFromObject instanceof JFrame && aToObject instanceof JFrame ) {
      ( (JFrame) aToObject ).setUndecorated( ( (JFrame) aFromObject ).isUndecorated() );
    }
  }

  /**
   * Null or non-component arguments skip the copy; bounds are copied first, then icons and the
   * extended state when both are frames.
   */
  private static void copyWindowState( Object aFromObject, Object aToObject ) {
    if ( aFromObject instanceof Component && aToObject instanceof Component ) {
      Component from_component = (Component) aFromObject;
      Component to_component = (Component) aToObject;
      to_component.setLocation( from_component.getLocation() );
      to_component.setSize( from_component.getSize() );
    }
    if ( aFromObject instanceof Frame && aToObject instanceof Frame ) {
      Frame from_frame = (Frame) aFromObject;
      Frame to_frame = (Frame) aToObject;
      to_frame.setIconImages( from_frame.getIconImages() );
      to_frame.setExtendedState( from_frame.getExtendedState() );
    }
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.removeUndoableListener( aUndoableListener );
  }

  /**
   * Creates a print context for the given printable map component.
   *
   * @param aPrintableComponent a printable map component
   * @param aProperties a set of print properties, produced by {@link #getPrintProperties()}
   * @return a print context for the given printable map component
   */
  protected abstract ALcyPrintContext createPrintContext( TLcyPrintableMapComponent<V> aPrintableComponent, TLcyProperties aProperties );

  private static class CancelAction extends ALcdAction {

    private final Frame frameToClose;

    public CancelAction( Frame aFrameToClose ) {
      super( TLcyLang.getString( "Cancel" ) );
      frameToClose = aFrameToClose;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      // Posting `WINDOW_CLOSING` makes Cancel run the same window listeners as the close button,
      // so the map frame is restored and the edit recorded.
      frameToClose.dispatchEvent( new WindowEvent( frameToClose, WindowEvent.WINDOW_CLOSING ) );
    }
  }

  private static class PreviewWindowCloseListener extends WindowAdapter {

    private ILcyLucyEnv fLucyEnv;
    private Frame mapFrame;
    private ALcyPrintContext printContext;

    public PreviewWindowCloseListener( ILcyLucyEnv aLucyEnv, Frame aMapComponentFrame, ALcyPrintContext aPrintContext ) {
      fLucyEnv = aLucyEnv;
      mapFrame = aMapComponentFrame;
      printContext = aPrintContext;
    }

    @Override
    public void windowClosing( WindowEvent aEvent ) {
      Window window = aEvent.getWindow();
      // Unregistered first, so this cleanup runs once even if another closing event arrives for
      // the window.
      window.removeWindowListener( this );
      //
      // Copy the decoration of the preview window to the map frame,
      // in case the map frame is not displayable yet.
      //
      if ( mapFrame != null && !mapFrame.isDisplayable() ) {
        copyUndecorated( window, mapFrame );
      }
      // With no map frame nothing is copied, because the `instanceof` checks fail on null.
      copyWindowState( window, mapFrame );

      if ( mapFrame != null ) {
        mapFrame.setVisible( true );
      }
      window.setVisible( false );
      // Called after the map frame is shown and the preview hidden, but before the preview window
      // is disposed.
      PrintSupport.switchContainer( fLucyEnv, window, mapFrame );
      window.dispose();

      // The references are cleared so the closed window's listener no longer holds the
      // environment, frame or context.
      fLucyEnv = null;
      mapFrame = null;

      printContext.dispose();
      printContext = null;
    }
  }

  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    // Make sure all pending model changes are available before creating the print preview
    ModelChangeNotifier modelUpdateService = ModelChangeNotifier.getInstance( fLucyEnv );
    // Flushed first so that the printable component built below sees all pending model changes.
    modelUpdateService.fireChange();

    final Object source = aActionEvent.getSource();
    final TLcyProperties properties = getPrintProperties();
    if ( mapComponent == null || properties == null || printableComponentFactory == null || printPreviewFactory == null ) {
      // The components that define this action are not initialized. A print preview cannot be called upon.
      return;
    }
    // Check if there's a print service
    PrintService print_service = PrintSupport.getPrintService( properties );
    if ( print_service == null ) {
      JOptionPane.showMessageDialog(
          TLcdAWTUtil.findParentFrame( source ),
          TLcyLang.getString( "Could not initialize printing because:" ) + "\n" +
          TLcyLang.getString( "No printers are installed." ),
          TLcyLang.getString( "Warning" ),
          JOptionPane.WARNING_MESSAGE );
      return;
    }

    final TLcyPrintableMapComponent print_comp = printableComponentFactory.createPrintableComponent( mapComponent, properties );
    final ALcyPrintContext context = createPrintContext( print_comp, properties );
    final Component map_component = mapComponent.getComponent();

    // `createPrintArea` may return null, in which case no undo is recorded for this preview.
    final PrintPropertiesEdit undoable = PrintSupport.createPrintArea( mapComponent.getMainView(), TLcyLang.getString( "Edit Print Properties" ), context.getProperties() );
    if ( undoable != null ) {
      // The before-state is captured now, before the preview can change the print properties.
      undoable.saveBeforeState();
    }

    // Frame construction is deferred to the event dispatch thread; it uses only the final locals
    // captured above.
    TLcdAWTUtil.invokeLater( new Runnable() {
      @Override
      public void run() {

        final Frame map_frame = TLcdAWTUtil.findParentFrame( map_component );

        // With a map frame, the title becomes "<map title> - Print Preview" and the preview opens
        // on the map frame's screen configuration.
        JFrame frame = map_frame != null ? new JFrame( map_frame.getTitle() + " - " + TLcyLang.getString( "Print Preview" ), map_frame.getGraphicsConfiguration() )
                                         : new JFrame( TLcyLang.getString( "Print Preview" ) );
        frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
        frame.addWindowListener( new PreviewWindowCloseListener( fLucyEnv, map_frame, context ) );

        ILcdAction close_action = new CancelAction( frame );

        Component print_previewer = printPreviewFactory.createPrintPreview( context, close_action );

        frame.getContentPane().setLayout( new BorderLayout() );
        frame.getContentPane().add( print_previewer, BorderLayout.CENTER );
        //
        // Move the map frame properties to the print preview frame
        //
        if ( !frame.isDisplayable() ) {
          copyUndecorated( map_frame, frame );
        }
        frame.pack();
        // The frame is maximized first, then `copyWindowState` overrides the bounds and state with
        // the map frame's when one exists; without one it stays maximized.
        frame.setExtendedState( Frame.MAXIMIZED_BOTH );
        copyWindowState( map_frame, frame );

        frame.setVisible( true );

        // This second closing listener records the after-state; an edit that cannot be undone is
        // discarded with `die` instead of being fired.
        frame.addWindowListener( new WindowAdapter() {
          @Override
          public void windowClosing( WindowEvent e ) {
            if ( undoable != null ) {
              undoable.saveAfterState();
              if ( undoable.canUndo() ) {
                undoSupport.fireUndoableHappened( undoable );
              }
              else {
                undoable.die();
              }
            }
          }
        } );

        // Hide the map frame last
        if ( map_frame != null ) {
          // The map frame is hidden only after the preview is visible.
          map_frame.setVisible( false );
        }
      }
    } );
  }

  public ILcyGenericMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Supplies the print properties; a null result makes `actionPerformed` return without a preview.
   */
  protected abstract TLcyProperties getPrintProperties();
}
