/*
 * Shows the elements of an array in a content component and edits the selected element with a
 * nested customizer, which implements the bean Customizer contract. setObject copies the array's
 * items into the element list and passes them to the list model. On its first call it also adds
 * the labelled content component at the top. The nested customizer sits in the center, and
 * refreshCustomizer pushes the current selection into it. Subclasses must set contentComponent and
 * listModel before setObject or setEnabled is called, because both use them without a null check.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.Customizer;
import java.lang.reflect.Array;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import com.luciad.customizer.CustomizerFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;

/**
 * Superclass for the reference choosers: a panel showing the elements of an array
 * and a customizer for the selected element.
 */
abstract class AbstractReferenceChooser extends JPanel implements Customizer {

  protected JComponent contentComponent;
  protected Object array;
  protected final ArrayList elements = new ArrayList();
  protected Customizer customizer;
  protected ILcdFilter filter;
  protected ReferenceListModel listModel;

  /**
   * Guards setObject so the labelled content component is added to the panel only once.
   */
  protected boolean initialized = false;

  protected ReferenceListEventHandler listener;
  /**
   * Current selection, read by getSelectedElement and refreshCustomizer; subclasses and the list
   * listener write it directly.
   */
  protected Object aSelectedElement;

  @Override
  public void updateUI() {
    super.updateUI();
    if ( contentComponent != null ) {
      SwingUtilities.updateComponentTreeUI( contentComponent );
    }
  }

  public ILcdFilter getFilter() {
    return filter;
  }

  public void setFilter( ILcdFilter aFilter ) {
    this.filter = aFilter;
    // Only re-pushes the current selection to the customizer; the filter itself is consulted in
    // acceptElement.
    refreshCustomizer();
  }

  public Customizer getCustomizer() {
    return customizer;
  }

  public void setCustomizer( Customizer aCustomizer ) {
    // The previous customizer is removed so only one component occupies CENTER; the cast requires
    // every customizer to be a Component.
    if ( customizer != null ) {
      remove( (Component) customizer );
    }
    this.customizer = aCustomizer;
    if ( this.customizer != null ) {
      add( (Component) customizer, BorderLayout.CENTER );
    }
    refreshCustomizer();
  }

  @Override
  public void setEnabled( boolean flag ) {
    super.setEnabled( flag );
    // The renderer's enabled state is kept in step so list cells also paint as disabled.
    contentComponent.setEnabled( flag );
    ListCellRenderer renderer = getCellRenderer2();
    if ( renderer instanceof Component ) {
      ( (Component) renderer ).setEnabled( isEnabled() );
    }
  }

  public abstract ListCellRenderer getCellRenderer2();

  public abstract void setCellRenderer2( ListCellRenderer cellRenderer );

  public Component getContentComponent() {
    return contentComponent;
  }

  public Object getSelectedElement() {
    return aSelectedElement;
  }

  public abstract void setSelectedElement( Object element );

  /**
   * This method can be overwritten by subclasses if the creation of the
   * customizer component has some special requirements.
   */
  protected Customizer createCustomizer( Object sampleObject ) {
    // A null sample yields no customizer, so refreshCustomizer then does nothing.
    if ( sampleObject != null ) {
      return CustomizerFactory.createCustomizer( sampleObject );
    }
    else {
      return null;
    }
  }

  protected Component wrapWithLabel( Component c ) {
    JPanel panel = new JPanel( new BorderLayout() );
    panel.add( new JLabel( Language.getString( "Select:" ) + " " ), BorderLayout.WEST );
    panel.add( c, BorderLayout.CENTER );
    // A 5-pixel rigid area below the label and content separates them from the customizer.
    panel.add( Box.createRigidArea( new Dimension( 5, 5 ) ), BorderLayout.SOUTH );
    return panel;
  }

  public Object getObject() {
    return array;
  }

  @Override
  public void setObject( Object object ) {
    // A non-array is rejected here; a null argument fails earlier with a NullPointerException from
    // getClass.
    if ( !object.getClass().isArray() ) {
      throw new IllegalArgumentException( "Only accepts arrays" );
    }
    if ( initialized == false ) {
      Component wrappedComponent = wrapWithLabel( contentComponent );
      if ( wrappedComponent != null ) {
        add( wrappedComponent, BorderLayout.NORTH );
      }
      initialized = true;
    }
    this.array = object;
    elements.clear();
    // Array.get boxes primitive items, so an int[] {1, 2} becomes the Integers 1 and 2.
    for ( int i = 0; i < Array.getLength( object ); i++ ) {
      elements.add( Array.get( object, i ) );
    }
    // The model keeps this same list as its backing list, so clearing elements on the next call
    // also clears the model's data.
    listModel.setElements( elements );
    // A customizer is built from the first element only when none exists yet; later arrays keep
    // the existing customizer.
    if ( getCustomizer() == null && !elements.isEmpty() ) {
      setCustomizer( createCustomizer( elements.get( 0 ) ) );
    }
    listModel.refresh();
  }

  public void refreshCustomizer() {
    // Nothing happens before setObject has stored an array or while no customizer is set.
    if ( customizer != null && array != null ) {
      Object obj = getSelectedElement();
      customizer.setObject( obj );
      // Passing null as the old value makes the event fire on every call, even when the selection
      // is unchanged.
      firePropertyChange( "selectedElement", null, obj );
    }
  }

  /**
   * Null elements are always rejected; without a filter every non-null element is accepted.
   */
  protected boolean acceptElement( Object description ) {
    if ( description == null ) {
      return false;
    }
    if ( filter != null ) {
      if ( !filter.accept( description ) ) {
        return false;
      }
    }
    return true;
  }
}
