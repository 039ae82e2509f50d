/*
 * Declares one no-argument hook, refresh(), which implementers use to redo their work after they
 * are notified.
 */
package com.quavalio.powerapp.fourevamall;

/**
 * Told by MainActivity when the configuration (orientation, screen size) changes.
 */
interface ConfigChangeListener {
	void refresh();
}
