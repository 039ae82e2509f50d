/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavalio.powerapp.fourevamall;

class Placeholder {

}
