/*
 * Java Beans customizer that shows a customizer panel and keeps that panel's editability in step
 * with the print preview layer of the given view. The constructor sets the initial editable state
 * from the layer, and EditablePropertyListener updates it on every later "editable" change;
 * setObject forwards the bean to the panel.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.customizer.CustomizerPropertyListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

class PrintAreaCustomizer extends JPanel implements java.beans.Customizer {

  private final PropertyChangeListener objectListener = new CustomizerPropertyListener();
  private final PropertyChangeListener editableListener = new EditablePropertyListener(this);

  com.luciad.lucy.gui.customizer.ILcyCustomizerPanel editorPanel = null;

  public PrintAreaCustomizer(com.luciad.lucy.gui.customizer.ILcyCustomizerPanel aEditorPanel, com.luciad.view.gxy.ILcdGXYView aView) {
    editorPanel = aEditorPanel;

    editorPanel.addPropertyChangeListener(objectListener);

    com.luciad.view.ILcdLayer lPreviewLayer = PrintUtils.findPreviewLayer(aView);
    lPreviewLayer.addPropertyChangeListener(editableListener);

    // The panel starts editable only when the preview layer both supports editing and is currently
    // editable.
    ComponentLabels.setEditable(
        (Container) editorPanel, 
        lPreviewLayer.isEditableSupported() && lPreviewLayer.isEditable()
    );

    setLayout(new BorderLayout());
    add((Component) editorPanel, BorderLayout.NORTH);

  }

  @Override
  public void setObject(Object aObject) {
    editorPanel.setObject(aObject);
  }

}
