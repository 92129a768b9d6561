package com.luciad.view.animation;

/**
 * Simple marker interface that allows controllers and views to identify, and treat differently, which objects attached to them or view are considered to be
 * animations rather than static objects.
 * This interface is meant for internal use only.
 */
interface AnimationMarker {
}
