/*
 * Declares an empty class with no fields or methods.
 */
package com.quavalio.powerapp.fourevamall.util;

class PlaceholderHolder {
}
