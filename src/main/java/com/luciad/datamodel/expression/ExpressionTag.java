package com.luciad.datamodel.expression;

/**
 * Marker interface without members.
 */
interface ExpressionTag {}
