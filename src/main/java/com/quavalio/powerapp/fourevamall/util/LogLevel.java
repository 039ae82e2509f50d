/*
 * Four severity levels passed to AppUtils logging, whose final method has an empty body.
 */
package com.quavalio.powerapp.fourevamall.util;

public enum LogLevel {
    ERROR,
    INFO,
    WARN,
    DEBUG
}
