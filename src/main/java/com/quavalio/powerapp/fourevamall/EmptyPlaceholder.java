/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package com.quavalio.powerapp.fourevamall;

class EmptyPlaceholder
{
    EmptyPlaceholder()
    {
    }
}
