/*
 * Exposes a PropertyPanelBuilder's parallel lists as form rows, where row i pairs labels[i] with
 * components[i].
 */
package com.luciad.beaneditor;

import com.luciad.gui.FormModel;

import java.awt.Component;

class RowModel implements FormModel {

    final PropertyPanelBuilder owner;

    RowModel( PropertyPanelBuilder owner ) {
      this.owner = owner;
    }

    @Override
    public int getRowCount() {
      // Before the builder's initialize has run the list is null, so the count is 0 instead of an
      // exception.
      if (owner.components != null) {
        return owner.components.size();
      }
      else {
        return 0;
      }
    }

    @Override
    public String getLabel( int row ) {
      return (String) owner.labels.get( row );
    }

    @Override
    public java.awt.Component  getComponent( int row ) {
      return (Component) owner.components.get( row );
    }
  }
