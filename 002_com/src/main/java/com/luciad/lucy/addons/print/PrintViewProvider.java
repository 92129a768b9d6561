package com.luciad.lucy.addons.print;

import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.JComponent;

/**
 * Supplies the header, the body and the layout sizes of a print page around a view.
 */
@Deprecated
interface PrintViewProvider {
  
  public JComponent getHeaderComponent();
  
  public JComponent getBodyPanel();
  
  public int getPreferredHeight(int gapHint);
  
  public int getPreferredWidth(int gapHint);
  
  public int getHorizontalGap();
  
  public int getVerticalGap();
  
  public void setGXYView(ILcdGXYView aGXYView);

  public void setScale(double scale);
      
}
