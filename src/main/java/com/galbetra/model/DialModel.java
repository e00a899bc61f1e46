package com.galbetra.model;

import java.util.ArrayList;

/**
 * The wheel's model: a ring of nicks. A rotation of several nicks reaches the listeners as one
 * step (+1 clockwise, -1 anticlockwise) per nick.
 */
public class DialModel {
	private static final int TOTAL_NICKS = 20;

	public interface Listener {
		void onDialPositionChanged(DialModel sender, int nicksChanged);
	}

	private final ArrayList<Listener> listeners = new ArrayList<Listener>();

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * A rotation of zero nicks notifies no one. rotate(-3) sends -1 to every listener three times,
	 * once per nick.
	 */
	public void rotate(int nicks) {
		int step = Integer.signum(nicks);
		for (int i = 0; i < Math.abs(nicks); i++) {
			// The loop walks a copy, so a listener may add or remove listeners during the callback
			// without breaking it.
			for (Listener listener : new ArrayList<Listener>(listeners)) {
				listener.onDialPositionChanged(this, step);
			}
		}
	}

	public int getTotalNicks() {
		return TOTAL_NICKS;
	}
}
