package com.luciad.internal.lucy.frontend.mapcentric.nimbus;

import com.luciad.internal.samples.lucy.frontend.mapcentric.nimbus.NimbusLookAndFeelAddOnBase;

/**
 * Lucy Frontend Nimbus look and feel add-on.
 */
public class TLinNimbusLookAndFeelAddOn extends NimbusLookAndFeelAddOnBase {
}
