package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.TLcdAWTEvent;

/**
 * An event used to signal a handle to jump to the next step in the geometry creation.
 */
public class TLspNextCreateStepEvent extends TLcdAWTEvent {
}
