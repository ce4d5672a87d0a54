/*
 * A sliding window of text: append keeps only the last capacity characters, so endsWith can test
 * for a marker without storing the whole input.
 */
package com.mivorio.dev86290.app255876;

/**
 * The latest characters read, at most capacity of them.
 */
final class HeaderBuffer {
	private final int capacity;
	private final StringBuilder text = new StringBuilder();

	HeaderBuffer(int capacity) {
		this.capacity = capacity;
	}

	void append(char c) {
		text.append(c);
		if (text.length() > capacity)
			text.delete(0, text.length() - capacity);
	}

	boolean endsWith(String suffix) {
		return text.length() >= suffix.length() && text.substring(text.length() - suffix.length()).equals(suffix);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
