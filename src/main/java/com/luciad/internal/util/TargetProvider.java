/*
 * Supplies the target component; queried again for every dispatched event.
 */
package com.luciad.internal.util;

import java.awt.Component;

public interface TargetProvider {

  Component getTargetComponent();
}
