/*
 * Holds the popup image's pixel height and width, set by PopupLoadTask.
 */
package com.quavalio.powerapp.fourevamall;

class PopupSizeHolder
{

    final PopupActivity activity;
    int height;
    int width;

    PopupSizeHolder(PopupActivity popupactivity)
    {
        super();
        activity = popupactivity;
    }
}
