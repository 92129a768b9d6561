package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.OrientationCustomizerPanel;
import com.luciad.internal.lucy.addons.print.PrintingAreaBounds;
import com.luciad.internal.lucy.addons.print.PrintingAreaCustomizerPanel;
import com.luciad.internal.lucy.addons.print.PrintPropertiesEdit;
import com.luciad.internal.lucy.addons.print.PrintSupport;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * <p>
 * This factory can create the panel for editing the settings for printing the view.
 * Only if the user selected a print area for a given print context this panel is active.
 * </p>
 */
public class TLcyPrintAreaCustomizerFactory implements ILcyObjectCustomizerFactory, ILcyCustomizerPanelFactory {

  /**
   * ID to identify the printer setings panel.
   */
  public static final int PRINTER_SETTINGS_PANEL = 10;
  /**
   * getPanel subtracts this id to find an array slot, so the panel ids must stay consecutive and
   * start at this value.
   */
  private static final int printerSettingsPanelId = PRINTER_SETTINGS_PANEL;

  /**
   * ID to identify the print area panel.
   */
  public static final int PRINTING_AREA_PANEL = 11;

  /**
   * Order must match the ids: slot 0 holds id 10 and slot 1 holds id 11, as getPanel computes aID
   * - 10.
   */
  private static final int[] panelIds = {printerSettingsPanelId, PRINTING_AREA_PANEL};
  private static final ILcdFilter printAreaFilter = new PrintAreaContextFilter();

  /**
   * Filled only while createPrintAreaCustomizerPanel runs and reset to null afterwards, so
   * getPanel works only during createPrintAreaCustomizerPanelContent.
   */
  private ILcyCustomizerPanel[] panels;

  private ILcyLucyEnv fLucyEnv;

  public TLcyPrintAreaCustomizerFactory() {
  }

  /**
   * Constructs a customizer factory for editing print area settings.
   * @param aLucyEnv the Lucy environment.
   */
  public TLcyPrintAreaCustomizerFactory( ILcyLucyEnv aLucyEnv ) {
    setLucyEnv( aLucyEnv );
  }

  public void setLucyEnv( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  @Deprecated
  public String createObjectCustomizerDisplayName( Object aObject, ILcdModel aModel, ILcdGXYView aView ) {
    return TLcyLang.getString( "Print Area" );
  }

  @Override
  @Deprecated
  public boolean canCreateObjectCustomizer( Object aObject, ILcdModel aModel, ILcdGXYView aView ) {
    return ( aObject instanceof PrintingAreaBounds );
  }

  @Override
  @Deprecated
  public Customizer createObjectCustomizer( Object aObject, ILcdModel aModel, ILcdGXYView aGXYView ) {
    // The cast to PrintingAreaBounds further down depends on this check.
    if ( !canCreateObjectCustomizer( aObject, aModel, aGXYView ) ) {
      throw new IllegalArgumentException( "Can't create customizer" );
    }

    Customizer prop_cust = createPrintContextCustomizer( ( (PrintingAreaBounds) aObject ).getPrintContext(), aObject, aModel, aGXYView );

    // The wrapper takes a PrintingAreaBounds and forwards its print context, because the inner customizer
    // edits the print context.
    return new PropertiesCustomizerWrapper( prop_cust );
  }

  @Deprecated
  protected Customizer createPrintContextCustomizer( TLcyPrintContext aPrintContext,
                                                     Object aObject, ILcdModel aModel, ILcdGXYView aGXYView ) {
    // Throws a NullPointerException if the model has no layer in this view.
    ILcdLayer layer = aGXYView.layerOf( aModel );
    TLcyDomainObjectContext context = new TLcyDomainObjectContext( aObject, layer.getModel(), layer, aGXYView );
    return new EditableAwareCustomizer( createPrintAreaCustomizerPanel( aPrintContext, context ), aGXYView );
  }

  private static class PropertiesCustomizerWrapper extends JPanel implements Customizer {

    private Customizer propertiesCustomizer;

    public PropertiesCustomizerWrapper( Customizer aPropertiesCustomizer ) {
      setLayout( new BorderLayout() );
      add( (Component) aPropertiesCustomizer, BorderLayout.NORTH );
      propertiesCustomizer = aPropertiesCustomizer;
    }

    @Override
    public void setObject( Object aBean ) {
      // A null bean is forwarded as null, which clears the inner customizer.
      if ( aBean != null ) {
        if ( !( aBean instanceof PrintingAreaBounds ) ) {
          throw new IllegalArgumentException( "setObject: Only accepts print area objects" );
        }
        propertiesCustomizer.setObject( ( (PrintingAreaBounds) aBean ).getPrintContext() );
      } else {
        propertiesCustomizer.setObject( null );
      }
    }
  }

  private static class EditableAwareCustomizer extends JPanel implements Customizer {

    /**
     * Attached only to the wrapped panel, to follow its pending changes.
     */
    private final PropertyChangeListener panelPropertyListener = new PendingChangesListener();
    /**
     * Keeps the panel's enabled state in step with the print layer's "editable" property after the
     * customizer is built.
     */
    private final PropertyChangeListener editableListener = new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( "editable".equals( evt.getPropertyName() ) ) {
          ALinGUIUtil.updateComponentTreeEnabledState( (Container) EditableAwareCustomizer.this.customizerPanel, ( ( Boolean ) evt.getNewValue() ).booleanValue() );
        }
      }
    };

    private ILcyCustomizerPanel customizerPanel = null;

    public EditableAwareCustomizer( ILcyCustomizerPanel aPrintContextCustomizer, ILcdGXYView aGXYView ) {
      customizerPanel = aPrintContextCustomizer;
      customizerPanel.addPropertyChangeListener( panelPropertyListener );
      ILcdLayer layer = PrintSupport.findPrintAreaLayer( aGXYView );
      // The listener is never removed, so the layer keeps a reference to this customizer for as
      // long as the layer lives.
      layer.addPropertyChangeListener( editableListener );
      // The starting state needs editing to be both supported and switched on.
      ALinGUIUtil.updateComponentTreeEnabledState( (Container) customizerPanel, layer.isEditableSupported() && layer.isEditable() );

      setLayout( new BorderLayout() );
      add( (Component) customizerPanel, BorderLayout.NORTH );
    }

    @Override
    public void setObject( Object aObject ) {
      customizerPanel.setObject( aObject );
    }
  }

  @Override
  public boolean canCreateCustomizerPanel( Object aObject ) {
    return printAreaFilter.accept( aObject );
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    if ( !canCreateCustomizerPanel( aObject ) ) {
      throw new IllegalArgumentException( "Cannot create CustomizerPanel for this object." );
    }

    // These casts rely on canCreateCustomizerPanel, which accepts only domain object contexts that
    // hold a PrintingAreaBounds.
    TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
    PrintingAreaBounds print_area = (PrintingAreaBounds) context.getDomainObject();
    ILcyCustomizerPanel customizer_panel = createPrintAreaCustomizerPanel( print_area.getPrintContext(), context );
    return new PrintAreaDomainCustomizerPanel( customizer_panel );
  }

  /**
   * This will take care of creating the different sub-customizer panels and adding them as customizer panels,
   * allowing for automatic application and cancellation of changes to the underlying objects.
   * @param aPrintContext the print context containing the objects to adjust
   * @param aContext the context to pass in the sub-customizers creation to.
   * @return the created customizer
   */
  protected ILcyCustomizerPanel createPrintAreaCustomizerPanel( TLcyPrintContext aPrintContext, TLcyDomainObjectContext aContext ) {
    // Panels are built up front so that the content method can fetch them by id through getPanel.
    panels = new ILcyCustomizerPanel[panelIds.length];
    for ( int i = 0; i < panelIds.length; i++ ) {
      panels[i] = createPanel( panelIds[i], aPrintContext );
    }

    ILcyCustomizerPanel content = createPrintAreaCustomizerPanelContent( aPrintContext, aContext );

    //clear the panels array again.
    panels = null;
    return content;
  }

  /**
   * Creates the content of the print area customizer panel.
   * Override this method if you want to layout the different panels differently.
   * @param aPrintContext the print context containing the objects to adjust
   * @param aContext the context to pass in the sub-customizers creation to.
   * @return the created panel
   */
  protected ILcyCustomizerPanel createPrintAreaCustomizerPanelContent( TLcyPrintContext aPrintContext, TLcyDomainObjectContext aContext ) {
    TLcyCompositeCustomizerPanel prop_cust = new TLcyCompositeCustomizerPanel( TLcyLang.getString( "Printing Area" ) );
    prop_cust.setLayout( new BorderLayout() );

    ILcyCustomizerPanel printer_settings = getPanel( printerSettingsPanelId );
    // A subclass's createPanel may return null for an id; that panel is then left out.
    if ( printer_settings != null ) {
      // With false the sub-panel is registered for apply and cancel without being laid out here;
      // it is placed in the titled panel on the next line.
      prop_cust.addCustomizerPanel( printer_settings, false );
      prop_cust.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Printer Settings" ), (Component) printer_settings ), BorderLayout.NORTH );
    }

    ILcyCustomizerPanel printing_area = getPanel( PRINTING_AREA_PANEL );
    if ( printing_area != null ) {
      prop_cust.addCustomizerPanel( printing_area, false );
      prop_cust.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Printing Area" ), (Component) printing_area ), BorderLayout.CENTER );
    }

    return prop_cust;
  }

  /**
   * Creates the panel indicated by the given id.
   * @param aID the panel to create
   * @return The created panel or null if it is not supported
   */
  protected ILcyCustomizerPanel createPanel( int aID, TLcyPrintContext aPrintContext ) {
    switch ( aID ) {
    // The constant is allowed as a case label because it is a compile-time constant equal to
    // PRINTER_SETTINGS_PANEL.
    case printerSettingsPanelId: {
      ALcyCustomizerPanel orientation_panel = new OrientationCustomizerPanel();
      // The guard makes the panel accept only this exact print context instance.
      return new PrintContextGuardPanel( aPrintContext, orientation_panel );
    }
    case PRINTING_AREA_PANEL: {
      ALcyCustomizerPanel print_area_panel = new PrintingAreaCustomizerPanel( "printArea", fLucyEnv );
      return new PrintContextGuardPanel( aPrintContext, print_area_panel );
    }
    default:
      return null;
    }
  }

  /**
   * Gets an already created panel: the panel for the given id as created during the current
   * invocation of createPrintAreaCustomizerPanel.
   * @param aID the panel to retrieve.
   * @return The already created customizer panel, or null if none was created for that id
   */
  protected ILcyCustomizerPanel getPanel( int aID ) {
    // Maps id 10 to slot 0 and 11 to slot 1; any other id goes out of bounds, and a call outside
    // panel creation throws a NullPointerException.
    return panels[aID - printerSettingsPanelId];
  }

  private static class PrintAreaDomainCustomizerPanel extends ALcyDomainObjectCustomizerPanel {

    private ILcyCustomizerPanel contentPanel;

    private PropertyChangeListener changesPendingListener = new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent aEvent ) {
        // Only a change to true is passed on; clearing is left to the base class when changes are
        // applied or cancelled.
        if ( "changesPending".equals( aEvent.getPropertyName() ) &&
            Boolean.TRUE.equals( aEvent.getNewValue() ) ) {
          setChangesPending( true );
        }
      }
    };

    public PrintAreaDomainCustomizerPanel( ILcyCustomizerPanel aPrintContextCustomizerPanel ) {
      super( new PrintAreaContextFilter(), TLcyLang.getString( "Print Area" ) );
      contentPanel = aPrintContextCustomizerPanel;
      contentPanel.addPropertyChangeListener( changesPendingListener );
      setLayout( new BorderLayout() );
      add( (Component) contentPanel, BorderLayout.NORTH );
    }

    @Override
    protected void updateCustomizerPanelFromObject( boolean aPanelEditable ) {
      // With no context set, the panel keeps its current contents.
      if ( getDomainObjectContext() != null ) {
        contentPanel.setObject( ( (PrintingAreaBounds) getDomainObjectContext().getDomainObject() ).getPrintContext() );
        ALinGUIUtil.updateComponentTreeEnabledState( this, aPanelEditable );
      }
    }

    @Override
    protected boolean applyChangesImpl() {
      PrintPropertiesEdit undoable = new PrintPropertiesEdit( TLcyLang.getString( "Edit Print Properties" ),
                                                              getDomainObjectContext().getDomainObject(),
                                                              getDomainObjectContext().getLayer(),
                                                              ( (PrintingAreaBounds) getDomainObjectContext().getDomainObject() ).getPrintContext().getProperties() );
      // The edit records the print properties before and after, so the changes made by
      // applyChanges become one undoable step.
      undoable.saveBeforeState();
      contentPanel.applyChanges();
      undoable.saveAfterState();
      // An edit that cannot be undone is discarded instead of being fired.
      if ( undoable.canUndo() ) {
        fireUndoableHappened( undoable );
      } else {
        undoable.die();
      }

      return true;
    }

    @Override
    public void cancelChanges() {
      // The inner panels are reverted first, then the base class clears its own state.
      contentPanel.cancelChanges();
      super.cancelChanges();
    }
  }

  private static class PrintContextGuardPanel extends TLcyCompositeCustomizerPanel {

    private Object expectedObject;

    public PrintContextGuardPanel( Object aObject, ALcyCustomizerPanel aWrappedCustomizer ) {
      expectedObject = aObject;
      setLayout( new BorderLayout() );
      addCustomizerPanel( aWrappedCustomizer, BorderLayout.CENTER );
    }

    @Override
    public boolean canSetObject( Object aObject ) {
      // Compares by reference, so an equal but separate print context is refused.
      return aObject == expectedObject && super.canSetObject( aObject );
    }
  }

  private static class PrintAreaContextFilter extends PrintAreaFilter {

    @Override
    public boolean accept( Object aObject ) {
      // Only a PrintingAreaBounds in a GXY layer and GXY view is accepted; the context's model is then
      // checked by the PrintAreaFilter base class.
      if ( aObject instanceof TLcyDomainObjectContext ) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        if ( context.getDomainObject() instanceof PrintingAreaBounds &&
             context.getLayer() instanceof ILcdGXYLayer &&
             context.getView() instanceof ILcdGXYView ) {
          return super.accept( context.getModel() );
        }
      }
      return false;
    }
  }

}
