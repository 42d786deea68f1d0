package com.telneza.SimpleGame;

/**
 * A touch as native code receives it: the MotionEvent action and position.
 */
public class IrrlichtEvent {
	public int mAction;
	public float mX;
	public float mY;
}
