package com.luciad.internal.lucy.frontend.mapcentric.errorlog;

import com.luciad.internal.samples.lucy.frontend.mapcentric.errorlog.ErrorLogAddOnBase;

/**
 * Lucy Frontend error log add-on.
 */
public class TLinErrorLogAddOn extends ErrorLogAddOnBase {
}
