/*
 * Declares an empty package-private interface that only marks implementing types.
 */
package com.luciad.view.lightspeed.controller;

interface ControllerMarker {

}
