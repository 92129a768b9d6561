/*
 * Checks that an EqualTableFilter with parameter "x" does not accept a null value.
 */
package selveria.cfmu.util.table;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class EqualTableFilterTest {

  @Test
  void nullValueIsRejected() {
    EqualTableFilter filter = new EqualTableFilter();
    filter.setParam("x");

    assertFalse(filter.accept(null));
  }
}
