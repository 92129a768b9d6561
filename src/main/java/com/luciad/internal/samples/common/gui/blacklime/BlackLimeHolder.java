package com.luciad.internal.samples.common.gui.blacklime;

/**
 * Empty package-private class with no fields or methods.
 */
class BlackLimeHolder {
}
