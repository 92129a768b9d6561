package com.luciad.reference.format;

// just a marker interface.
interface FormatMarker {}
