/*
 * Checks that a print service combo box built with one service and then given a list of two lets
 * the second be selected, even though both services answer almost every call with null.
 */
package com.luciad.internal.lucy.addons.print;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import javax.print.PrintService;
import org.junit.jupiter.api.Test;

class PrintServiceComboBoxTest {

  /**
   * Each call makes a new dynamic proxy: equals is identity and hashCode the identity hash, so two
   * proxies never compare equal; every other method, getName included, returns null.
   */
  private static PrintService service() {
    return (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(), new Class<?>[]{PrintService.class}, (proxy, method, args) -> switch (method.getName()) {
      case "equals" -> proxy == args[0];
      case "hashCode" -> System.identityHashCode(proxy);
      default -> null;
    });
  }

  @Test
  void pickingAServiceWithoutPropertiesAfterSetServices() {
    PrintService first = service();
    PrintService second = service();
    PrintServiceComboBox comboBox = new PrintServiceComboBox(null, first);

    // The list is replaced after construction, and the selection below must reach the second
    // service, not stay on the one passed to the constructor.
    comboBox.setServices(new PrintService[]{first, second});
    comboBox.setSelectedItem(second);

    assertSame(second, comboBox.getSelectedItem());
  }
}
