package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.addons.app6a.EditableAPP6AObjectContextFilter;
import com.luciad.internal.lucy.addons.milstd2525b.EditableMS2525bObjectContextFilter;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.TLcdVectorModel;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import java.lang.reflect.Proxy;
import javax.swing.JLabel;
import org.junit.jupiter.api.Test;

/**
 * Parts of the MIL-STD 2525 and APP-6 object customizers that the add-ons' customizer panels
 * show: which selected objects they edit, the restricted text fields of the text modifiers, and
 * the layout panel that shows the style customizer for styled symbols only. The symbols are
 * stand-ins of the interfaces: creating a real symbol starts the licence check.
 */
class SymbolCustomizerPartsTest {

  private static Object symbol(Class<?>... aInterfaces) {
    return Proxy.newProxyInstance(SymbolCustomizerPartsTest.class.getClassLoader(), aInterfaces,
                                  (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : null);
  }

  @Test
  void customizerPanelsEditTheSelectedSymbolsOfTheirStandard() {
    TLcdVectorModel model = new TLcdVectorModel();
    TLcyDomainObjectContext ms2525 = new TLcyDomainObjectContext(symbol(ILcdEditableMS2525bCoded.class), model);
    TLcyDomainObjectContext app6 = new TLcyDomainObjectContext(symbol(ILcdEditableAPP6ACoded.class), model);
    TLcyDomainObjectContext other = new TLcyDomainObjectContext("text", model);

    EditableMS2525bObjectContextFilter ms2525Filter = new EditableMS2525bObjectContextFilter();
    assertTrue(ms2525Filter.accept(ms2525));
    assertFalse(ms2525Filter.accept(app6));
    assertFalse(ms2525Filter.accept(other));
    assertFalse(ms2525Filter.accept(ms2525.getDomainObject()), "only a context is accepted");

    EditableAPP6AObjectContextFilter app6Filter = new EditableAPP6AObjectContextFilter();
    assertTrue(app6Filter.accept(app6));
    assertFalse(app6Filter.accept(ms2525));
  }

  @Test
  void restrictedTextFieldsKeepToTheirFormatAndLength() {
    RestrictedTextField number = new RestrictedTextField(0, 3, "N", "");
    number.setText("");
    number.replaceSelection("1a2");
    assertEquals("12", number.getRawText(), "letters are refused in a number field");
    number.setCaretPosition(2);
    number.replaceSelection("345");
    assertEquals("123", number.getText(), "at most 3 characters");

    RestrictedTextField text = new RestrictedTextField(0, 20, "I", "");
    text.setValue("Bravo 2/3 (élite)");
    assertTrue(text.isValidText());
    assertEquals("Bravo 2/3 (élite)", text.getStringValue());
    text.setValue("A\u0001");
    assertEquals("A", text.getRawText(), "control characters are no input");
  }

  @Test
  void layoutPanelShowsTheStyleCustomizerForStyledSymbolsOnly() {
    CustomizerLayoutPanel panel = new CustomizerLayoutPanel(ILcdEditableMS2525bCoded.class, ILcdMS2525bStyled.class);
    JLabel affiliation = new JLabel("affiliation");
    JLabel style = new JLabel("style");
    panel.setCustomizer(CustomizerLayoutPanel.CUST_1, affiliation);
    panel.setCustomizer(CustomizerLayoutPanel.CUST_STYLED, style);
    panel.layoutCustomizers();
    assertEquals(2, panel.countCustomizers());
    assertSame(style, panel.getCustomizer(CustomizerLayoutPanel.CUST_STYLED));

    panel.setObject(symbol(ILcdEditableMS2525bCoded.class));
    assertFalse(isShowing(panel, style));
    assertTrue(isShowing(panel, affiliation));
    panel.setObject(symbol(ILcdEditableMS2525bCoded.class, ILcdMS2525bStyled.class));
    assertTrue(isShowing(panel, style));
    panel.setObject("no symbol");
    assertTrue(isShowing(panel, style), "other objects leave the panel as it is");
  }

  private static boolean isShowing(java.awt.Container aContainer, java.awt.Component aComponent) {
    for (java.awt.Component c = aComponent.getParent(); c != null; c = c.getParent()) {
      if (c == aContainer) {
        return true;
      }
    }
    return false;
  }
}
