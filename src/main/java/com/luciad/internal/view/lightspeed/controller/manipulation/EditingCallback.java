package com.luciad.internal.view.lightspeed.controller.manipulation;

/**
 * The callback that an edit context hands on to the edits made in it. The context only stores it
 * and copies it to the contexts derived from it (see {@link ILinEditContextAccessor}).
 */
public interface EditingCallback {
}
