/*
 * Orders OpenCL devices for context creation. Devices whose type query reports a GPU sort before
 * all others. When the types tie, the device whose OpenGL binding equals the binding given at
 * construction comes first, then PRIMARY or SECONDARY, then any other binding. The raw compare
 * casts both arguments to Device, so it should only sort device lists.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.render.capture.OpenGlBindings;
import com.luciad.internal.view.opencl.Device;
import com.luciad.internal.view.opengl.binding.GlBindingType;

import java.util.Comparator;

class BindingComparator implements Comparator {
    private final GlBindingType preferredBinding;

    BindingComparator( GlBindingType aPreferredBinding ) {
        preferredBinding = aPreferredBinding;
    }

    /**
     * Returns a negative value when aD1 should come first, and 0 when both the type rank and the
     * binding priority tie.
     */
    public int compareBindings( Device aD1, Device aD2 ) {
        int r;
        // 1. GPU devices first (4096 is CL_DEVICE_TYPE)
        r = Integer.compare( typeRank( aD1.getIntInfo( 4096 ) ), typeRank( aD2.getIntInfo( 4096 ) ) );
        if ( r != 0 ) {
            return r;
        }

        GlBindingType b1 = OpenGlBindings.createBindingFromContext( aD1 );
        GlBindingType b2 = OpenGlBindings.createBindingFromContext( aD2 );

        // 2. OpenGL binding
        r = Integer.compare( bindingPriority( b1 ), bindingPriority( b2 ) );
        if ( r != 0 ) {
            return r;
        }

        return 0;
    }

    private static int typeRank( int aType ) {
        // 4 is CL_DEVICE_TYPE_GPU
        return aType == 4 ? 0 : 1;
    }

    /**
     * The preferred binding scores 0 even when it is PRIMARY or SECONDARY. For example, with
     * SECONDARY preferred, SECONDARY scores 0, PRIMARY 1 and anything else 2.
     */
    private int bindingPriority( GlBindingType aBinding ) {
        if ( aBinding == preferredBinding ) {
            return 0;
        }
        switch ( aBinding ) {
            case PRIMARY:
                return 1;
            case SECONDARY:
                return 1;
            default:
                return 2;
        }

    }

    @Override
    public int compare( Object aO1, Object aO2 ) {
        return compareBindings( ( Device )aO1, ( Device )aO2 );
    }
}
