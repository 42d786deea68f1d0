/*
 * One playing sound: its track, start time in milliseconds, estimated length in seconds and id.
 */
package com.telneza.SimpleGame;

import android.media.AudioTrack;

final class SoundEntry {
	public AudioTrack track;
	long startTime;
	long durationSeconds;
	int id;
}
