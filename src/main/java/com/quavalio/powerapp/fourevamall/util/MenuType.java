/*
 * Eight menu choices, stored in AppState through setMenu and read through getMenu.
 */
package com.quavalio.powerapp.fourevamall.util;

public enum MenuType {
    MAIN, DELIVERY, PUSH, INVITE, MORE, NONE, QNA, REVIEW
}
