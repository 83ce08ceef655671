/*
 * Declares an empty public class with no fields or methods.
 */
package com.shockwave.pdfium.b;

public class a {
}
