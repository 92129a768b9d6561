package com.luciad.format.database.style;

// Tag interface
interface Styled {
}
