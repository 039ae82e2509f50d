package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppMenu;

class MenuSwitchMap {
    static final int[] $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu = new int[AppMenu.values().length];

    static {
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[AppMenu.QNA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[AppMenu.DELIVERY.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[AppMenu.INVITE.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[AppMenu.REVIEW.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[AppMenu.PUSH.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$quavalio$powerapp$fourevamall$util$AppMenu[AppMenu.MORE.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
    }
}
