/*
 * Binder interface of four remote calls, each able to throw RemoteException: a string getter, a
 * lookup by name, a void call taking a name and a boolean, and a boolean-to-boolean call.
 */
package com.google.android.a.c;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface a_2
        extends IInterface {
    public abstract String a()
            throws RemoteException;

    public abstract String a(String name)
            throws RemoteException;

    public abstract void a(String name, boolean value)
            throws RemoteException;

    public abstract boolean a(boolean value)
            throws RemoteException;
}
