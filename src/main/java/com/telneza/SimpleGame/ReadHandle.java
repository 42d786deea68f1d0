/*
 * Open read stream with its byte count at open and its path, kept so ReadFile can reopen to
 * rewind.
 */
package com.telneza.SimpleGame;

import java.io.InputStream;

final class ReadHandle {
	public InputStream stream;
	public int size;
	public String path;

	ReadHandle(InputStream s, int size, String aPath) {
		this.stream = s;
		this.size = size;
		this.path = aPath;
	}
}
