package com.luciad.format.database.measure;

// Tag interface
interface Measured {
}
