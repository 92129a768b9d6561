package com.luciad.lucy.addons.print;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Customizer;

import javax.swing.JPanel;

/**
 * Customizer for print area objects that passes the print layout view of the
 * print area to a wrapped customizer.
 */
class PrintAreaCustomizerWrapper extends JPanel implements Customizer {
   /**
    * Receives the print layout view rather than the shape itself.
    */
   private Customizer wrappedCustomizer;

   public PrintAreaCustomizerWrapper(Customizer aWrapped) {
      setLayout(new BorderLayout());
      add((Component)aWrapped, BorderLayout.NORTH);
      wrappedCustomizer = aWrapped;
   }

   @Override
   public void setObject(Object aBean) {
      // Null is passed on to the wrapped customizer, any other type than PrintAreaShape throws,
      // and a shape is replaced by its layout view.
      if (aBean != null) {
         if (aBean instanceof com.luciad.internal.lucy.addons.print.PrintAreaShape) {
           wrappedCustomizer.setObject( ((com.luciad.internal.lucy.addons.print.PrintAreaShape)aBean).getPrintAddOn() );
         } else throw new IllegalArgumentException("setObject: Only accepts print area objects");
      } else wrappedCustomizer.setObject(null);
   }
}
