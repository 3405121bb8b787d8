/*
 * Declares one callback per touch phase (down, move, up and cancel), each taking the Android
 * MotionEvent and returning a boolean.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchListener {
	   boolean onTouchDown(MotionEvent event);

	   boolean onTouchMove(MotionEvent event);

	   boolean onTouchUp(MotionEvent event);

	   boolean onTouchCancel(MotionEvent event);

	}
