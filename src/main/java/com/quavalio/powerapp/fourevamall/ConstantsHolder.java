/*
 * Declares a final class with no members, so it holds nothing.
 */
package com.quavalio.powerapp.fourevamall;

public final class ConstantsHolder
{
}
