/*
 * Holds a lookup table, indexed by MenuType ordinal, that maps each menu constant to a small case
 * number, from 1 for QNA to 6 for MORE.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.MenuType;

class MenuSwitchMap {
    /**
     * Sized from MenuType.values() when the class loads, so any slot not assigned below stays 0.
     */
    static final int[] $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu = new int[MenuType.values().length];

    static {
        // Each entry sits in its own try, so a missing MenuType constant raises NoSuchFieldError
        // for that entry only. The error is swallowed and the remaining entries are still filled.
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[MenuType.QNA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[MenuType.DELIVERY.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[MenuType.INVITE.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[MenuType.REVIEW.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[MenuType.PUSH.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[MenuType.MORE.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
    }
}
