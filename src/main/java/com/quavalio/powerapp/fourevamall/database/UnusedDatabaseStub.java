/*
 * Declares an empty package-private class with no members.
 */
package com.quavalio.powerapp.fourevamall.database;

class UnusedDatabaseStub {
}
