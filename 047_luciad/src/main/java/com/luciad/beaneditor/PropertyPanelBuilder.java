/*
 * Collects property rows for a form: initialize creates fresh label and component lists and a
 * FormScrollPane, each addProperty appends a display name and its component at matching positions,
 * and build hands the pane a RowModel that reads this builder. initialize must run before
 * addProperty, build or getComponent, since those use the lists and pane it creates. A translator
 * set before initialize is applied when the pane is created, and one set afterwards is applied at
 * once.
 */
package com.luciad.beaneditor;

import com.luciad.beanedit.EditorPanelHost;
import com.luciad.gui.swing.FormScrollPane;
import com.luciad.util.ILcdStringTranslator;

import java.awt.Component;
import java.beans.BeanDescriptor;
import java.util.Vector;

/**
 * @deprecated
 * A help class that constructs the UI for the property editor parts.
 *
 */
@Deprecated
class PropertyPanelBuilder implements EditorPanelHost {

  private FormScrollPane panel;

///////////////////////////////////////////
// attributes

  Vector labels;
  Vector components;

  private ILcdStringTranslator i18n;

  @Override
  public void initialize( final Object bean, final BeanDescriptor descriptor ) {
    labels = new Vector();
    components = new Vector();

    panel = new FormScrollPane();
    if ( i18n != null ) {
      panel.setTranslator( i18n );
    }
  }

  public final void setTranslator( ILcdStringTranslator t ) {
    i18n = t;
    if ( panel != null ) {
      panel.setTranslator( i18n );
    }
  }

  @Override
  public void addProperty( final java.beans.PropertyDescriptor desc, final java.beans.PropertyEditor editor, final java.awt.Component component ) {
    // Label and component are appended together so that index i of both lists describes the same
    // row; the editor argument is not stored.
    this.labels.add( desc.getDisplayName() );
    this.components.add( component );
  }

  @Override
  public void build() {
    // RowModel reads the two lists from this builder on each call rather than copying them.
    panel.setForm( new RowModel( this ) );
  }

  @Override
  public Component getComponent() {
    return panel.getComponent();
  }

  @Override
  public String getTitle() {
    return null;
  }
}
