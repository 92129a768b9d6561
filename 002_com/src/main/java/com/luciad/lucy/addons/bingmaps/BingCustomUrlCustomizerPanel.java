/*
 * Shows only localized instructions for entering a custom Bing Maps URL: http or https, with a
 * required {quadkey} placeholder and an optional {culture} placeholder. The panel holds no
 * editable state, so applying always succeeds and updating from the object does nothing.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.lucy.gui.customizer.AbstractCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

class BingCustomUrlCustomizerPanel extends AbstractCustomizerPanel {

  final TLcyBingMapsAddOn addOn;

  public BingCustomUrlCustomizerPanel(TLcyBingMapsAddOn aAddOn, ILcdFilter aFilter) {
    super(aFilter);
    addOn = aAddOn;
    setLayout(new BorderLayout());
    JLabel lText = new JLabel();
    lText.setText("<html>" + Language.getString("Enter a valid BingMaps url:") +
                  "<ul>" +
                  "<li>" + Language.getString("Must be a valid http or https url") + "</li>" +
                  "<li>" + Language.getString("Must contain {quadkey}: a placeholder for tile identifiers") + "</li>" +
                  "<li>" + Language.getString("Can optionally contain {culture}: a placeholder for the culture") + "</li>" +
                  "</ul></html>");
    lText.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(lText, BorderLayout.CENTER);
  }

  @Override
  protected boolean applyChangesImpl() {
    // There are no fields to apply, so the change is reported as accepted.
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
  }
}
