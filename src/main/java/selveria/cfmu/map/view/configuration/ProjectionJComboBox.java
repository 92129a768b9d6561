/*
 * A combo box listing, in order, the values the shared ProjectionFormat instance supplies. The
 * model holds the raw values, so getSelectedItem returns them unformatted, while a custom renderer
 * displays each one as the shared format's string.
 */
package selveria.cfmu.map.view.configuration;

import selveria.cfmu.chmi.preference.ProjectionFormat;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public final class ProjectionJComboBox extends JComboBox {

     private static final long serialVersionUID = 1L;

     public ProjectionJComboBox() {
          // The values are read once, at construction time.
          Object[] projection_values = ProjectionFormat.getSharedInstance().getFormatValues();

          for (int i = 0; i < projection_values.length; i++) {
               addItem(projection_values[i]);
          }

          setRenderer(new MyDefaultListCellRenderer());
     }

     /**
      * A static nested class, so it holds no reference to the combo box and only reformats the
      * value it is given.
      */
     private static class MyDefaultListCellRenderer extends DefaultListCellRenderer {
          private static final long serialVersionUID = 1L;

          /**
           * Create a new instance of MyDefaultListCellRenderer.
           */
          public MyDefaultListCellRenderer() {

          }

          /**
           * Return a component that has been configured to display the specified
           * value, formatted by the shared projection format.
           */
          public Component getListCellRendererComponent(
                  JList list,
                  Object value,
                  int index,
                  boolean isSelected,
                  boolean cellHasFocus) {
              // Replacing the parameter before delegating makes the default renderer show the
              // formatted string, while the item held in the model stays unformatted.
              value = ProjectionFormat.getSharedInstance().format(value);
              return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          }
      }

}
