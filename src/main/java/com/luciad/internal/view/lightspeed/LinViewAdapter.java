/*
 * Abstract ALspViewAdapter subclass that declares no members of its own.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.view.lightspeed.ALspViewAdapter;

public abstract class LinViewAdapter extends ALspViewAdapter {
}
