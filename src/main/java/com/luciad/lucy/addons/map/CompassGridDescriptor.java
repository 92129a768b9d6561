/*
 * Model descriptor for the compass grid model, using the same localized "Screen Kilo" string for
 * all three constructor arguments.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.util.language.Language;
import com.luciad.model.TLcdModelDescriptor;

class CompassGridDescriptor extends TLcdModelDescriptor {
    /**
     * Creates the compass grid model descriptor.
     */
    public CompassGridDescriptor() {
        super(Language.getString("Screen Kilo"), Language.getString("Screen Kilo"), Language.getString("Screen Kilo"));
    }
}
